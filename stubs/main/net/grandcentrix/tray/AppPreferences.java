/*
 * Stand-in for net.grandcentrix.tray.AppPreferences of the Tray library (net.grandcentrix.tray:tray 0.12), which is
 * not served by any repository. Only the members V2Preferences calls, read-only: it reads the store the 2.x app left,
 * databases/tray.db, table TrayPreferences, rows whose MODULE is the package name, straight through SQLite (the real
 * library goes through its TrayContentProvider and also stamps the store's version; neither is done here).
 * A missing or unreadable tray.db reads as an empty store: every key is not found.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import net.grandcentrix.tray.core.ItemNotFoundException;

import java.io.File;

public class AppPreferences {

    private final File database;
    private final String module;

    public AppPreferences(Context context) {
        this.database = context.getDatabasePath("tray.db");
        this.module = context.getPackageName();
    }

    public String getString(String key) throws ItemNotFoundException {
        if (database.exists()) {
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor cursor = db.query("TrayPreferences", new String[]{"VALUE"}, "MODULE = ? AND KEY = ?",
                         new String[]{module, key}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (SQLiteException e) {
                // unreadable store: same as no store
            }
        }
        throw new ItemNotFoundException("Value for Key <" + key + "> not found");
    }

    /**
     * Values are stored as text; one that is not an int throws NumberFormatException.
     */
    public int getInt(String key) throws ItemNotFoundException {
        return Integer.parseInt(getString(key));
    }
}
