package com.torrara.argopref.preference.app;

/**
 * A private utility class to store the keys for application and UI state preferences.
 */
final class AppPrefKeys {

    // Private constructor to prevent instantiation
    private AppPrefKeys() {
        // Throwing here also blocks instantiation through reflection, not just through ordinary
        // code.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Key to store the application's version code.
     */
    public static final String KEY_APP_VERSION = "appVersion";

    /**
     * Key for the timestamp of when the last landing page was shown to the user.
     */
    public static final String KEY_LAST_LANDING_PAGE_SHOWN_TIME = "lastLandingPageShownTime";

    /**
     * Key for a boolean flag indicating if a landing page display has been postponed.
     */
    public static final String KEY_POSTPONED_LANDING_PAGE_SHOW = "postponedLandingPageShow";

    /**
     * Key for the visibility state of the message shown when
     * notification permission is denied.
     */
    public static final String KEY_SHOW_DENIED_NOTIFICATION_PERMISSION_MESSAGE = "showNotificationPermissionDeniedMessage";

    /**
     * Key for a boolean flag indicating if the first-run language selection dialog has been shown.
     */
    public static final String KEY_LANGUAGE_DIALOG_SHOWN = "languageDialogShown";
}
