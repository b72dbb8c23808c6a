/*
 * Handles two simple LiveData streams. Kind 0 logs each remote config fetch status by name. Every
 * other kind ignores the value and clears the stored flag for the notification-permission-denied
 * message.
 */
package com.torrara.argovpn.ui.activity;

import androidx.lifecycle.Observer;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argopref.preference.app.AppPref;
import com.torrara.snowbase.core.state.FetchStatus;

public final class MainStatusObserver implements Observer {
    public final int kind;

    public MainStatusObserver(int kind) {
        this.kind = kind;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0:
                FetchStatus fetchStatus = (FetchStatus) value;
                Logger.info("MainActivity", "Remote config fetch state: " + fetchStatus.name(), null);
                return;
            default:
                AppPref.getInstance().setNotificationPermissionDeniedMessageVisibility(false);
                return;
        }
    }
}
