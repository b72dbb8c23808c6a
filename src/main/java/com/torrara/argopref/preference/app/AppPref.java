package com.torrara.argopref.preference.app;

import com.torrara.argopref.ArgoPref;
import com.torrara.argopref.provider.KeyValueManager;

/**
 * A centralized utility to manage general application state and UI-related preferences.
 * This class is designed as a singleton to provide a single point of access for managing keys
 * defined in {@link AppPrefKeys}.
 */
public class AppPref {
    /**
     * Unused in this class.
     */
    private static final String TAG = "AppPref";

    // Private constructor to enforce Singleton pattern
    private AppPref() {
        // The preferences manager is obtained from the application's central container
        this.preferences = ArgoPref.getInstance().getKeyValueManager();
    }

    // Key-value store backing these preferences
    private final KeyValueManager preferences;
    // Thread-safe lazy holder for the singleton instance
    public static class LazyHolder { static final AppPref INSTANCE = new AppPref(); private LazyHolder() {} }
    // Public method to get the singleton instance
    public static AppPref getInstance() { return LazyHolder.INSTANCE; }

    /**
     * Retrieves the application's version code that was last saved.
     * @return The saved app version code, or -1 if none is found.
     */
    public int getSavedAppVersion() {
        // -1 is the value for "never saved", for example on a first install. Real version codes
        // are positive, so callers can tell the two apart.
        return preferences.getInt(AppPrefKeys.KEY_APP_VERSION, -1);
    }

    /**
     * Saves the application's current version code.
     * @param versionCode The current integer version code of the app.
     */
    public void saveCurrentAppVersion(int versionCode) {
        // Overwrites the previous value; call this after comparing with getSavedAppVersion,
        // otherwise the comparison sees the new value.
        preferences.putInt(AppPrefKeys.KEY_APP_VERSION, versionCode);
    }

    /**
     * Sets a flag indicating whether a postponed landing page should be shown.
     * @param hasPending True if a landing page is pending, false otherwise.
     */
    public void setHasPendingLandingPage(boolean hasPending) {
        // Stays true until it is set back to false, so the pending page persists across restarts.
        preferences.putBoolean(AppPrefKeys.KEY_POSTPONED_LANDING_PAGE_SHOW, hasPending);
    }

    /**
     * Checks the flag indicating whether a postponed landing page is scheduled to be shown.
     * @return True if a landing page is pending, otherwise false.
     */
    public boolean hasPendingLandingPage() {
        // Defaults to false, so nothing is pending until something sets the flag.
        return preferences.getBoolean(AppPrefKeys.KEY_POSTPONED_LANDING_PAGE_SHOW, false);
    }

    /**
     * Sets the timestamp of when the last landing page was shown to the user.
     * @param timestamp The timestamp.
     */
    public void setLastLandingPageShownTime(long timestamp) {
        // The unit is whatever the caller passes; this class does not convert it.
        preferences.putLong(AppPrefKeys.KEY_LAST_LANDING_PAGE_SHOWN_TIME, timestamp);
    }

    /**
     * Gets the timestamp of when the last landing page was shown to the user.
     * @return The timestamp, or 0 if not set.
     */
    public long getLastLandingPageShownTime() {
        // 0 means "never shown", so any elapsed-time check against it treats the page as long
        // overdue.
        return preferences.getLong(AppPrefKeys.KEY_LAST_LANDING_PAGE_SHOWN_TIME, 0);
    }

    /**
     * Sets the visibility of the message shown when the notification permission is denied.
     * @param shouldShow True to show the message, false to hide it.
     */
    public void setNotificationPermissionDeniedMessageVisibility(boolean shouldShow) {
        // Storing false suppresses the message for later reads as well.
        preferences.putBoolean(AppPrefKeys.KEY_SHOW_DENIED_NOTIFICATION_PERMISSION_MESSAGE, shouldShow);
    }

    /**
     * Checks if the "Notification Denied" message should be shown.
     * @return True if the message should be displayed, otherwise false.
     */
    public boolean shouldShowNotificationPermissionDeniedMessage() {
        // Defaults to true, so the message shows until it is explicitly turned off.
        return preferences.getBoolean(AppPrefKeys.KEY_SHOW_DENIED_NOTIFICATION_PERMISSION_MESSAGE, true);
    }

    /**
     * Sets the flag indicating that the first-run language selection dialog has been displayed to the user.
     * @param isShown True if the dialog has been shown, false otherwise.
     */
    public void setFirstRunLanguageDialogShown(boolean isShown) {
        // Persisting this keeps the dialog from appearing again on later launches.
        preferences.putBoolean(AppPrefKeys.KEY_LANGUAGE_DIALOG_SHOWN, isShown);
    }

    /**
     * Checks if the first-run language selection dialog has already been shown to the user.
     * @return True if the dialog has been shown, otherwise false.
     */
    public boolean isFirstRunLanguageDialogShown() {
        // Defaults to false, so a fresh install shows the dialog once.
        return preferences.getBoolean(AppPrefKeys.KEY_LANGUAGE_DIALOG_SHOWN, false);
    }
}
