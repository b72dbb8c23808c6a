package com.torrara.argovpn.utility;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread, e.g. LiveData.setValue from worker threads.
 */
public final class MainThreadExecutor {

    public static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    /**
     * Queues the runnable on the main thread.
     */
    public static void execute(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Queues the runnable on the main thread.
     */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Runs the runnable at once when called on the main thread, otherwise queues it there.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
