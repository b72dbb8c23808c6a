package com.torrara.argovpn.utility;

import android.app.Notification;
import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import com.torrara.argovpn.model.NotificationConfig;
import com.torrara.argovpn.service.ArgoVpnService;

import java.util.ArrayList;

public class NotificationUtils {

    /**
     * Builds the notification by filling the builder's fields one by one; the later assignments to
     * m and n replace the zeros set earlier.
     */
    public static NotificationCompat.Builder buildNotification(ArgoVpnService service, NotificationConfig config) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder();
        builder.b = new ArrayList<>();
        builder.c = new ArrayList<>();
        builder.d = new ArrayList<>();
        builder.h = true;
        builder.m = 0;
        builder.n = 0;
        Notification notification = new Notification();
        builder.q = notification;
        builder.a = service;
        builder.o = config.channelId;
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = -1;
        builder.r = new ArrayList<>();
        builder.p = true;
        builder.k = config.subText;
        builder.n = 1;
        // Toggle Notification.FLAG_ONGOING_EVENT
        if (config.showTimestamp) {
            // Bit 2 is the ongoing flag, which here follows showTimestamp.
            notification.flags |= 2;
        } else {
            notification.flags &= ~2;
        }
        notification.icon = config.smallIconResId;
        builder.m = config.priority;
        builder.e = NotificationCompat.Builder.b(config.title);
        builder.f = NotificationCompat.Builder.b(config.text);
        builder.i = false;

        // Attach a big text style showing the full text
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.b = NotificationCompat.Builder.b(config.text);
        // Style and builder point at each other; the checks stop the link from being set twice.
        if (builder.j != style) {
            builder.j = style;
            if (style.a != builder) {
                style.a = builder;
                builder.d(style);
            }
        }
        builder.c();

        PendingIntent contentIntent = config.contentIntent;
        if (contentIntent != null) {
            builder.g = contentIntent;
        }
        ArrayList actions = config.actions;
        // actions must not be null; null entries in the list are skipped.
        if (!actions.isEmpty()) {
            for (NotificationCompat.Action action : (ArrayList<NotificationCompat.Action>) actions) {
                if (action != null) {
                    builder.b.add(action);
                }
            }
        }
        return builder;
    }

}
