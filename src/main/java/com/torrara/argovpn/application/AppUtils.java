package com.torrara.argovpn.application;

import com.torrara.argopref.preference.app.AppPref;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide holder for the app preferences and the first-run state that
 * ApplicationLoader.onCreate works out.
 */
public class AppUtils {

    /** Set once the initialization has run. */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /** The application settings preferences. */
    public final AppPref appPref;
    /** True if the app is running for the first time. */
    public boolean isFirstRun;

    /**
     * Initializes necessary components like AppPref.
     */
    public AppUtils() {
        this.appPref = AppPref.getInstance();
    }

    /**
     * Returns the singleton instance of AppUtils.
     */
    public static AppUtils getInstance() {
        // The holder class is loaded on first access, so the instance is created lazily and once.
        return AppUtils.LazyHolder.instance;
    }

    public static class LazyHolder {
        public static final AppUtils instance = new AppUtils();
    }

}
