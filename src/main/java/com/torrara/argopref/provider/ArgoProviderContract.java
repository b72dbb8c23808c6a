package com.torrara.argopref.provider;

import android.net.Uri;

/**
 * ArgoProviderContract defines the contract constants for accessing the ArgoPreferencesProvider.
 * This class provides URIs and column names used to interact with the content provider.
 * The authority can be set at runtime.
 */
public final class ArgoProviderContract {

    /**
     * The name of the table used in the database.
     */
    static final String TABLE_NAME = "pref_entries";

    /**
     * The column for the key in the key-value store.
     */
    static final String COLUMN_KEY = "key_name";

    /**
     * The column for the value corresponding to the key.
     */
    static final String COLUMN_VALUE = "value_data";

    /**
     * The default content path for accessing key-value pairs.
     */
    static final String CONTENT_PATH = "preferences";

    /**
     * The base authority for the content provider. This can be changed at runtime.
     */
    private static String authority = "com.torrara.argovpn.preferences.provider";

    /**
     * Private constructor to prevent instantiation of the ArgoProviderContract class.
     */
    private ArgoProviderContract() {
    }

    /**
     * Returns the current authority for the provider.
     *
     * @return The current authority as a string.
     */
    public static String getAuthority() {
        // The value is read on every call, so URIs and MIME types follow any later setAuthority.
        return authority;
    }

    /**
     * Returns the content type for a single key-value entry.
     *
     * @return The content type for a single entry as a string.
     */
    public static String getContentItemType() {
        return "vnd.android.cursor.item/vnd." + authority + "." + CONTENT_PATH;
    }

    /**
     * Returns the content type for collections of key-value entries.
     *
     * @return The content type for collections as a string.
     */
    public static String getContentType() {
        return "vnd.android.cursor.dir/vnd." + authority + "." + CONTENT_PATH;
    }

    /**
     * Returns the content URI for the provider, which is used to access the key-value store.
     *
     * @return The content URI as a Uri object.
     */
    public static Uri getContentUri() {
        return Uri.parse("content://" + authority + "/" + CONTENT_PATH);
    }

    /**
     * Sets a custom authority for the provider at runtime.
     *
     * @param CUSTOM_AUTHORITY The custom authority string to be set.
     */
    public static void setAuthority(String CUSTOM_AUTHORITY) {
        // Set this before the provider resolves any URI; the authority must also match the one
        // declared for the provider, or resolver calls find nothing.
        authority = CUSTOM_AUTHORITY;
        // Reconfigure the UriMatcher with the new authority
        ArgoPreferencesProvider.configureUriMatcher();
    }
}
