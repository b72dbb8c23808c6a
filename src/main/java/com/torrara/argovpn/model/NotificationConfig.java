package com.torrara.argovpn.model;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

/**
 * Builder-style settings for the service notification. The channel id is fixed, timestamps are
 * shown by default, and actions start empty.
 */
public class NotificationConfig {

    public final String channelId;
    public final ArrayList<NotificationCompat.Action> actions;
    public String title;
    public String text;
    public String subText;
    public PendingIntent contentIntent;
    public int priority;
    public int smallIconResId;
    public boolean showTimestamp;

    public NotificationConfig() {
        this.actions = new ArrayList<>();
        this.showTimestamp = true;
        // Must match the id of the channel that was registered, or the notification will not show.
        this.channelId = "ARGOVPN.SERVICE_NOTIFICATION_CHANNEL";
    }
}
