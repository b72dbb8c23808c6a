/*
 * Logs foreground and background transitions at verbose level from onStart and onStop. The other
 * four lifecycle callbacks are empty, and every override is final, so a subclass cannot change
 * them.
 */
package com.torrara.argovpn.application;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torrara.argocommon.logger.Logger;

public class AppLifecycleObserver implements DefaultLifecycleObserver {

    @Override
    public final void onCreate(@NonNull LifecycleOwner owner) {
    }

    @Override
    public final void onStart(@NonNull LifecycleOwner owner) {
        // App moved to the foreground.
        Logger.verbose("AppLifecycleObserver", "App moved to foreground", null);
    }

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {

    }

    @Override
    public final void onPause(@NonNull LifecycleOwner owner) {

    }

    @Override
    public final void onStop(@NonNull LifecycleOwner owner) {
        // App moved to the background.
        Logger.verbose("AppLifecycleObserver", "App moved to background", null);
    }

    @Override
    public final void onDestroy(@NonNull LifecycleOwner owner) {
    }

    /**
     * Declares no methods.
     */
    public interface AppLifecycleCallback {

    }

}
