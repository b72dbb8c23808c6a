/*
 * Turns a NotificationConfig into a NotificationCompat.Builder for ArgoVpnService, copying its
 * channel, texts, icon, color, category, tap intent and action buttons. The builder is returned
 * unbuilt, so callers can still change it before calling build().
 */
package com.torrara.argovpn.utility;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import com.torrara.argovpn.model.NotificationConfig;
import com.torrara.argovpn.service.ArgoVpnService;

import java.util.ArrayList;

public class NotificationUtils {

    /**
     * Builds the notification from the config: public visibility, ongoing as configured, the
     * text also as expanded big text, and no chronometer.
     */
    public static NotificationCompat.Builder buildNotification(ArgoVpnService service, NotificationConfig config) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, config.channelId);
        builder.setSubText(config.subText);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setOngoing(config.ongoing);
        builder.setSmallIcon(config.smallIconResId);
        builder.setColor(config.color);
        builder.setContentTitle(config.title);
        builder.setContentText(config.text);
        builder.setUsesChronometer(false);

        // Attach a big text style showing the full text
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(config.text);
        builder.setStyle(style);
        builder.setCategory(config.category);

        PendingIntent contentIntent = config.contentIntent;
        // A null content intent leaves the notification without a tap action.
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        ArrayList actions = config.actions;
        // config.actions must not be null, since isEmpty is called on it directly; it is a raw
        // list, so the loop casts it and skips any null entries.
        if (!actions.isEmpty()) {
            for (NotificationCompat.Action action : (ArrayList<NotificationCompat.Action>) actions) {
                if (action != null) {
                    builder.addAction(action);
                }
            }
        }
        return builder;
    }

}
