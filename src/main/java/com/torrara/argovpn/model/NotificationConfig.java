package com.torrara.argovpn.model;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Builder-style settings for the service notification. The channel id is fixed, timestamps are
 * ongoing by default, and actions start empty.
 */
public class NotificationConfig {

    public final String channelId;
    /**
     * The list reference is fixed and has no setter; callers add actions to it directly.
     */
    public final ArrayList<NotificationCompat.Action> actions;
    public String title;
    public String text;
    /**
     * subText, contentIntent and category have no setters and stay null unless assigned directly.
     */
    public String subText;
    public PendingIntent contentIntent;
    public String category;
    /**
     * color and smallIconResId stay 0 until their setters run.
     */
    public int color;
    public int smallIconResId;
    public boolean ongoing;

    public NotificationConfig() {
        this.actions = new ArrayList<>();
        this.ongoing = true;
        this.channelId = "ARGOVPN.SERVICE_NOTIFICATION_CHANNEL";
    }

    /**
     * Each setter returns this so calls chain, for example new
     * NotificationConfig().setTitle(t).setText(s).setOngoing(false).
     */
    public NotificationConfig setSmallIconResId(int smallIconResId) {
        this.smallIconResId = smallIconResId;
        return this;
    }

    public NotificationConfig setAccentColor(int color) {
        this.color = color;
        return this;
    }

    public NotificationConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationConfig setText(String text) {
        this.text = text;
        return this;
    }

    public NotificationConfig setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }
}
