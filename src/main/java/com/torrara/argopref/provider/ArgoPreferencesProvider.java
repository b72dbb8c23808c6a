package com.torrara.argopref.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.torrara.argopref.exception.NullContextException;

/**
 * ArgoPreferencesProvider is a ContentProvider that manages key-value preferences
 * in a SQLite database. It allows querying, inserting, updating, and deleting
 * preferences using standard ContentResolver operations.
 */
public class ArgoPreferencesProvider extends ContentProvider {

    private static final int KEY_VALUES = 1;
    private static final int KEY_VALUE_ID = 2;
    /**
     * This is static and rebuilt by setAuthority, so every provider instance shares one matcher
     * for the current authority.
     */
    private static UriMatcher uriMatcher;
    private DbHelper dbHelper;

    /**
     * Configures the URI matcher for key-value access.
     */
    public static void configureUriMatcher() {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(ArgoProviderContract.getAuthority(), ArgoProviderContract.CONTENT_PATH, KEY_VALUES);
        uriMatcher.addURI(ArgoProviderContract.getAuthority(), ArgoProviderContract.CONTENT_PATH + "/*", KEY_VALUE_ID);
    }

    /**
     * Notifies ContentResolver of a data change.
     *
     * @param context the current Context
     * @param uri     the URI that was changed
     * @param observer optional observer to skip notification
     * @throws NullContextException if the provided context is null
     */
    private void notifyChange(Context context, Uri uri, ContentObserver observer) {
        if (context == null) {
            throw new NullContextException("Context is null when trying to notify change.");
        }
        context.getContentResolver().notifyChange(uri, observer);
    }

    /**
     * Deletes preference(s) from the database.
     *
     * @param uri uri of the key-value item(s) to delete
     * @param selection additional selection
     * @param selectionArgs selection arguments
     * @return number of rows deleted
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsDeleted;
        switch (uriMatcher.match(uri)) {
            case KEY_VALUES:
                rowsDeleted = db.delete(ArgoProviderContract.TABLE_NAME, selection, selectionArgs);
                break;
            case KEY_VALUE_ID:
                // The last path segment is the preference key, bound as an argument and not
                // concatenated into the SQL.
                rowsDeleted = db.delete(ArgoProviderContract.TABLE_NAME, ArgoProviderContract.COLUMN_KEY + " = ?", new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified only when a row was actually removed.
        if (rowsDeleted != 0) notifyChange(getContext(), uri, null);
        return rowsDeleted;
    }

    /**
     * Returns the content type based on the URI.
     *
     * @param uri URI of the data
     * @return MIME type string
     */
    @Override
    public String getType(@NonNull Uri uri) {
        switch (uriMatcher.match(uri)) {
            case KEY_VALUES:
                return ArgoProviderContract.getContentType();
            case KEY_VALUE_ID:
                return ArgoProviderContract.getContentItemType();
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Inserts a new preference into the database.
     *
     * @param uri URI of the content
     * @param values key-value pair to insert
     * @return the URI of the new item
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id;
        switch (uriMatcher.match(uri)) {
            case KEY_VALUES:
                // The key column is the primary key, so CONFLICT_REPLACE turns every insert into
                // an upsert; KeyValueManager.putString depends on this.
                id = db.insertWithOnConflict(ArgoProviderContract.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notification always happens on insert, even when the value did not change.
        notifyChange(getContext(), uri, null);
        // The key is appended to the collection URI, matching how the single-item match reads
        // that segment.
        return ArgoProviderContract.getContentUri().buildUpon().appendPath(values.getAsString(ArgoProviderContract.COLUMN_KEY)).build();
    }

    /**
     * Called when the provider is first started.
     *
     * @return true if the provider was successfully loaded
     */
    @Override
    public boolean onCreate() {
        // Configure the URI matcher
        configureUriMatcher();

        Context context = getContext();
        if (context == null) {
            // Throwing here stops the provider from starting without a database helper.
            throw new NullContextException("Context is null during provider initialization.");
        }
        dbHelper = new DbHelper(context);
        return true;
    }

    /**
     * Queries the database for preferences based on the given parameters.
     *
     * @param uri URI of the content
     * @param projection columns to return
     * @param selection a filter declaring which rows to return
     * @param selectionArgs selection arguments
     * @param sortOrder optional sort order
     * @return a Cursor with query results
     */
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        switch (uriMatcher.match(uri)) {
            case KEY_VALUES:
                cursor = db.query(ArgoProviderContract.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case KEY_VALUE_ID:
                cursor = db.query(ArgoProviderContract.TABLE_NAME, projection, ArgoProviderContract.COLUMN_KEY + " = ?", new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        Context context = getContext();
        if (context == null) {
            throw new NullContextException("Context is null when trying to set notification URI in ContentProvider.");
        }
        // Registering the notification URI lets cursor observers see later notifyChange calls for
        // this URI.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    /**
     * Updates preference(s) in the database.
     *
     * @param uri URI of the key-value item(s) to update
     * @param values new values for the key-value item(s)
     * @param selection optional selection clause
     * @param selectionArgs selection arguments
     * @return number of rows updated
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated;
        switch (uriMatcher.match(uri)) {
            case KEY_VALUES:
                rowsUpdated = db.update(ArgoProviderContract.TABLE_NAME, values, selection, selectionArgs);
                break;
            case KEY_VALUE_ID:
                rowsUpdated = db.update(ArgoProviderContract.TABLE_NAME, values, ArgoProviderContract.COLUMN_KEY + " = ?", new String[]{uri.getLastPathSegment()});
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (rowsUpdated != 0) notifyChange(getContext(), uri, null);
        return rowsUpdated;
    }
}
