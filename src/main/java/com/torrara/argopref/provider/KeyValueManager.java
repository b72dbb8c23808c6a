package com.torrara.argopref.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * KeyValueManager provides methods to manage key-value preferences stored in ArgoPref
 * through a ContentProvider. It supports storing and retrieving data of various types,
 * such as strings, integers, floats, doubles, long, and booleans.
 */
public class KeyValueManager {

    private final Context context;

    /**
     * Constructor for KeyValueManager.
     *
     * @param context The context used to interact with the ContentResolver.
     */
    public KeyValueManager(@NonNull Context context) {
        // The application context is kept so the manager does not hold an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Retrieves a string value associated with the given key.
     *
     * @param key The key whose associated value is to be returned.
     * @return The string value associated with the key, or null if not found.
     * @throws IllegalArgumentException If the provider info cannot be found.
     */
    @Nullable
    private String getString(@NonNull String key) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ArgoProviderContract.getContentUri(), key);
        String[] projection = {ArgoProviderContract.COLUMN_VALUE};

        // The single-item URI limits the query to the row whose key equals the key argument.
        Cursor cursor = resolver.query(uri, projection, null, null, null);

        if (cursor == null) {
            // The resolver returns a null cursor when no provider is registered for the authority.
            throw new IllegalArgumentException("Failed to find provider info for " + ArgoProviderContract.getAuthority());
        } else {
            String cursorValue = null;
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(ArgoProviderContract.COLUMN_VALUE);
                // A stored SQL NULL reads back as null, which looks the same as a missing key to
                // the typed getters.
                cursorValue = cursor.getString(columnIndex);
            }

            // The cursor is closed on the normal path only; an exception from
            // getColumnIndexOrThrow leaves it open.
            cursor.close();
            return cursorValue;
        }
    }

    /**
     * Retrieves a boolean value associated with the given key.
     *
     * @param key The key whose associated value is to be returned.
     * @return The boolean value associated with the key, or false if not found.
     */
    public boolean getBoolean(@NonNull String key) {
        return getBoolean(key, false);
    }

    /**
     * Retrieves a double value associated with the given key.
     *
     * @param key The key whose associated value is to be returned.
     * @return The double value associated with the key, or 0.0 if not found.
     */
    public double getDouble(@NonNull String key) {
        String value = getString(key);
        // A stored value that is not a number throws NumberFormatException, and the default is not
        // used.
        return value != null ? Double.parseDouble(value) : 0;
    }

    /**
     * Retrieves a float value associated with the given key.
     *
     * @param key The key whose associated value is to be returned.
     * @return The float value associated with the key, or 0.0f if not found.
     */
    public float getFloat(@NonNull String key) {
        String value = getString(key);
        return value != null ? Float.parseFloat(value) : 0;
    }

    /**
     * Retrieves an integer value associated with the given key.
     *
     * @param key The key whose associated value is to be returned.
     * @return The integer value associated with the key, or 0 if not found.
     */
    public int getInt(@NonNull String key) {
        return getInt(key, 0);
    }

    /**
     * Retrieves a long value associated with the given key.
     *
     * @param key The key whose associated value is to be returned.
     * @return The long value associated with the key, or 0 if not found.
     */
    public long getLong(@NonNull String key) {
        return getLong(key, 0);
    }

    /**
     * Stores a boolean value with the given key.
     *
     * @param key   The key under which the boolean value will be stored.
     * @param value The boolean value to store.
     */
    public void putBoolean(@NonNull String key, boolean value) {
        // Every type is stored as text and parsed back on read, so the getter has to match the
        // type used by the put.
        putString(key, Boolean.toString(value));
    }

    /**
     * Stores a double value with the given key.
     *
     * @param key   The key under which the double value will be stored.
     * @param value The double value to store.
     */
    public void putDouble(@NonNull String key, double value) {
        putString(key, Double.toString(value));
    }

    /**
     * Stores a float value with the given key.
     *
     * @param key   The key under which the float value will be stored.
     * @param value The float value to store.
     */
    public void putFloat(@NonNull String key, float value) {
        putString(key, Float.toString(value));
    }

    /**
     * Stores an integer value with the given key.
     *
     * @param key   The key under which the integer value will be stored.
     * @param value The integer value to store.
     */
    public void putInt(@NonNull String key, int value) {
        putString(key, Integer.toString(value));
    }

    /**
     * Stores a long value with the given key.
     *
     * @param key   The key under which the long value will be stored.
     * @param value The long value to store.
     */
    public void putLong(@NonNull String key, long value) {
        putString(key, Long.toString(value));
    }

    /**
     * Stores a string value with the given key.
     *
     * @param key   The key under which the string value will be stored.
     * @param value The string value to store.
     */
    public void putString(@NonNull String key, @Nullable String value) {
        ContentValues values = new ContentValues();
        values.put(ArgoProviderContract.COLUMN_KEY, key);
        values.put(ArgoProviderContract.COLUMN_VALUE, value);
        // The insert relies on the provider's replace-on-conflict behaviour to overwrite an
        // existing key.
        context.getContentResolver().insert(ArgoProviderContract.getContentUri(), values);
    }

    /**
     * Retrieves a boolean value associated with the given key.
     *
     * @param key             The key whose associated value is to be returned.
     * @param defaultBooleanValue The default value to return if the key is not found.
     * @return The boolean value associated with the key, or defaultBooleanValue if not found.
     */
    public boolean getBoolean(@NonNull String key, boolean defaultBooleanValue) {
        String storedValue = getString(key);
        // Boolean.parseBoolean returns false for any text other than "true", ignoring case, so a
        // corrupt value reads as false.
        return storedValue != null ? Boolean.parseBoolean(storedValue) : defaultBooleanValue;
    }

    /**
     * Retrieves an integer value associated with the given key.
     *
     * @param key             The key whose associated value is to be returned.
     * @param defaultIntValue The default value to return if the key is not found.
     * @return The integer value associated with the key, or defaultIntValue if not found.
     */
    public int getInt(@NonNull String key, int defaultIntValue) {
        String storedValue = getString(key);
        // Text that is not an int throws NumberFormatException; callers in UserPref catch it only
        // for the enum-backed values.
        return storedValue != null ? Integer.parseInt(storedValue) : defaultIntValue;
    }

    /**
     * Retrieves a long value associated with the given key.
     *
     * @param key              The key whose associated value is to be returned.
     * @param defaultLongValue The default value to return if the key is not found.
     * @return The long value associated with the key, or defaultLongValue if not found.
     */
    public long getLong(@NonNull String key, int defaultLongValue) {
        String storedValue = getString(key);
        return storedValue != null ? Long.parseLong(storedValue) : defaultLongValue;
    }

    /**
     * Retrieves a string value associated with the given key.
     *
     * @param key                   The key whose associated value is to be returned.
     * @param defaultStringValue    The default value to return if the key is not found.
     * @return The string value associated with the key, or defaultStringValue if not found.
     */
    @Nullable
    public String getString(@NonNull String key, String defaultStringValue) {
        String storedValue = getString(key);
        // The default is returned only for a missing key or a NULL value; an empty stored string
        // is returned as it is.
        return storedValue != null ? storedValue : defaultStringValue;
    }
}
