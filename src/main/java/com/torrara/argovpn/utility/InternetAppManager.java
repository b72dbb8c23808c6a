/*
 * Holds a context, a single-thread executor and a running flag, plus a listener interface for
 * receiving a loaded app list or an integer error code.
 */
package com.torrara.argovpn.utility;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class InternetAppManager {

    /**
     * Listener interface for receiving loaded apps
     */
    public interface InternetAppManagerListener {
        void onAppsLoaded(ArrayList internetApps);
        void onError(int errorCode);
    }

    public final Context context;
    public final ExecutorService executor;
    /**
     * Starts false; because it is atomic, it can be checked and flipped across threads.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    public InternetAppManager(Context context) {
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
    }

}
