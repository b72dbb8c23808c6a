package com.torrara.argovpn.utility;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Listener class for handling In-App Update task results.
 */
public final class InAppUpdateTaskListener implements OnSuccessListener, OnFailureListener {
    /**
     * Every task outcome is routed to this one callback.
     */
    public final InAppUpdateManager.AppUpdateCallback callback;

    public InAppUpdateTaskListener(InAppUpdateManager.AppUpdateCallback callback) {
        this.callback = callback;
    }
}
