package com.torrara.argopref.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DbHelper is a SQLite helper class used to create and manage the database
 * and table used to store key-value preferences for the ArgoPref ContentProvider.
 */
public class DbHelper extends SQLiteOpenHelper {

    // The name of the database file
    private static final String DATABASE_NAME = "argopref.db";
    /**
     * onUpgrade is empty, so bumping this version keeps the old table unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    // SQL query to create the preferences table
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + ArgoProviderContract.TABLE_NAME + " (" +
                    ArgoProviderContract.COLUMN_KEY + " TEXT PRIMARY KEY, " +
                    ArgoProviderContract.COLUMN_VALUE + " TEXT)";

    /**
     * Constructor for the DbHelper class.
     * Pass the database name and version to the super constructor.
     *
     * @param context The context to use to open or create the database.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called when the table needs to be created.
     * Executes the SQL script defined in SQL_CREATE_ENTRIES.
     *
     * @param db The database in which the table(s) should be created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // key_name is the primary key, which gives one row per preference and makes
        // replace-on-insert work.
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    /**
     * Called when the database needs to be updated (i.e., when a new version is detected).
     * This method does nothing.
     *
     * @param db         The database.
     * @param oldVersion The old version number.
     * @param newVersion The new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
