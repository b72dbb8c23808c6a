package com.torrara.argovpn.vpnmanager;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.NotificationConfig;
import com.torrara.argovpn.service.ArgoVpnService;
import com.torrara.argovpn.utility.NotificationUtils;

/**
 * Owns one builder for the service's notification; applyChanges posts it under ID 7000 and
 * showNotification posts separate ones under ID 7001, so the two never replace each other.
 */
public final class VpnNotificationManager {

    private static final String TAG = "NotificationHelper";

    public final ArgoVpnService service;
    public NotificationCompat.Builder builder;

    public VpnNotificationManager(final ArgoVpnService service) {
        this.service = service;
    }

    /**
     * Republishes the current builder under ID 7000, replacing whatever that ID shows; it throws
     * if no builder exists, but failures from the system service are only logged.
     */
    public void applyChanges () {
        if (!isBuilderInitialized()) {
            Logger.error(TAG, "NotificationBuilder is not initialized", null);
            throw new IllegalStateException("NotificationBuilder is not initialized. Call createVpnForegroundNotification() first.");
        }
        try {
            final NotificationManager manager = (NotificationManager) service.getSystemService(ArgoVpnService.NOTIFICATION_SERVICE);
            // Reusing the fixed ID 7000 updates the existing notification in place instead of
            // stacking a new one on every call.
            manager.notify(7000, builder.build());
        } catch (Exception e) {
            Logger.error(TAG, "Error on notification applyChanges()", e);
        }
    }

    /**
     * Silently does nothing until a builder exists, so callers may call it before setup without
     * failing.
     */
    public void setContentText (final String text) {
        if (isBuilderInitialized()) {
            builder.setContentText(text);
            // A fresh BigTextStyle each call keeps the expanded view in step with the collapsed
            // text; otherwise the old long text would still show when expanded.
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(text);
            builder.setStyle(style);
        }
    }

    /**
     * Like setContentText, does nothing until a builder exists.
     */
    public void setContentTitle (final String title) {
        if (isBuilderInitialized()) {
            builder.setContentTitle(title);
        }
    }

    /**
     * Sets the accent colour from a colour resource id; does nothing until a builder exists.
     */
    public void setColor (final int colorResId) {
        if (isBuilderInitialized()) {
            builder.setColor(ContextCompat.getColor(service, colorResId));
        }
    }

    // Checks if the notification builder has been initialized.
    public boolean isBuilderInitialized () {
        return builder != null;
    }

    // Clears all action buttons from the notification.
    public void clearActionButtons () {
        try {
            // mActions is the builder's own list, so clearing it removes buttons only from the
            // next build; a null builder lands in the catch and is just logged.
            builder.mActions.clear();
        } catch (Exception e) {
            Logger.error(TAG, "Error on clearing notification action buttons", e);
        }
    }

    // Removes a notification with the given ID.
    public void removeNotification (int notificationId) {
        try {
            final NotificationManager manager = (NotificationManager) service.getSystemService(ArgoVpnService.NOTIFICATION_SERVICE);
            manager.cancel(notificationId);
        } catch (Exception e) {
            Logger.error(TAG, "Error on removeNotification(), ID: " + notificationId, e);
        }
    }

    /**
     * Helper function to create a basic notification.
     * For more control and predefined styles, use NotificationUtils directly.
     *
     * @param title Notification title
     * @param text Notification text
     */
    public void showNotification (String title, String text) {
        // ID 7001 below is separate from the VPN notification's 7000, so this never overwrites it;
        // exceptions here are not caught.
        final int accentColor = androidx.core.content.ContextCompat.getColor(service, R.color.notification_accent);
        final NotificationConfig config = new NotificationConfig()
                .setSmallIconResId(R.drawable.ic_notification)
                .setAccentColor(accentColor)
                .setTitle(title)
                .setText(text)
                .setOngoing(false); // This is a typical notification

        final NotificationCompat.Builder notificationBuilder = NotificationUtils.buildNotification(service, config);
        final NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(7001, notificationBuilder.build());
    }

}
