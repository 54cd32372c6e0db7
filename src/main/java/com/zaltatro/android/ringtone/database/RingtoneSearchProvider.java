/*
 * Serves one table of search entries, each a search_name with a modify_time, from its own SQLite
 * file under a single content-provider path. Each data method matches the URI and runs the
 * SQLiteDatabase call on ringtoneSearch with the caller's arguments. The write methods then notify
 * observers. query alone catches failures and answers null. The inner helper creates the table at
 * version 1, and its upgrade and downgrade hooks do nothing.
 */
package com.zaltatro.android.ringtone.database;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.zaltatro.android.ringtone.ringcommon.logging.LogUtils;

public class RingtoneSearchProvider extends ContentProvider {
    /**
     * Static, yet SearchDatabaseHelper is an inner, non-static class, so the stored helper keeps a
     * reference to the provider instance whose onCreate built it.
     */
    private static SearchDatabaseHelper dbHelper;
    private static final int RingtoneSearch = 1;
    private static final String AUTHORITY = "com.zaltatro.android.coolwallpaper.RingtoneSearchProvider";
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);
    private static final String TABLE_RINGTONE_SEARCH = "ringtoneSearch";
    private static final String DATABASE_NAME_SEARCH = "ringtoneSearch.db";
    private static final int DATABASE_VERSION_SEARCH = 1;

    static {
        uriMatcher.addURI(AUTHORITY, TABLE_RINGTONE_SEARCH,
                RingtoneSearch);
    }

    private class SearchDatabaseHelper extends SQLiteOpenHelper {

        public SearchDatabaseHelper(Context context) {
            super(context, DATABASE_NAME_SEARCH, null, DATABASE_VERSION_SEARCH);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id as INTEGER PRIMARY KEY makes each insert's row id the entry's _id.
            String CREATE_TABLE_SEARCH_RINGTONE = "CREATE TABLE IF NOT EXISTS ringtoneSearch (_id INTEGER PRIMARY KEY,search_name TEXT,modify_time INTEGER);";
            LogUtils.debug("test111", CREATE_TABLE_SEARCH_RINGTONE + "  RingtoneSearchProvider");
            db.execSQL(CREATE_TABLE_SEARCH_RINGTONE);
        }

        /**
         * An empty override replaces SQLiteOpenHelper's default, which throws on downgrade.
         * Opening a file stored at a higher version therefore succeeds and leaves the table
         * untouched.
         */
        @Override
        @SuppressLint("Override")
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * Empty as well, so raising DATABASE_VERSION_SEARCH would change no schema.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        dbHelper = new SearchDatabaseHelper(getContext());
        return dbHelper == null ? false : true;
    }

    /**
     * Returns a directory MIME type for the table path and null for any other URI.
     */
    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {
            case RingtoneSearch:
                type = "vnd.android.cursor.dir/com.zaltatro.android.ringtone.RingtoneSearchProvider.ringtoneSearch";
                break;

        }
        return type;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        try {
            // Opens the writable database even for reads. Any exception here, including one from
            // creating the file, is printed and becomes a null cursor. The other methods let
            // exceptions propagate to the caller.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case RingtoneSearch:
                    cursor = db.query(TABLE_RINGTONE_SEARCH,
                            projection, selection, selectionArgs, null, null,
                            sortOrder);
                    break;
            }
            if (cursor != null) {
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cursor = null;
        }
        return cursor;
    }

    /**
     * Returns RingtoneContract.RingtoneSearch.CONTENT_URI with the new _id appended. It returns
     * null when the URI is unmatched or SQLite reports -1.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Uri retUri = null;
        long rowId;
        switch (uriMatcher.match(uri)) {
            case RingtoneSearch:
                rowId = db.insert(TABLE_RINGTONE_SEARCH,
                        null, values);
                // If record is added successfully
                if (rowId > 0) {
                    // This URI carries an id suffix, which the matcher does not register, so
                    // passing it back to query, update or delete matches nothing.
                    retUri = ContentUris.withAppendedId(
                            RingtoneContract.RingtoneSearch.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
        }
        return retUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case RingtoneSearch:
                count = db.delete(TABLE_RINGTONE_SEARCH,
                        selection, selectionArgs);
                break;
        }
        // Notifies even when count is 0 or the URI matched no table.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case RingtoneSearch:
                count = db.update(TABLE_RINGTONE_SEARCH,
                        values, selection, selectionArgs);
                break;

        }
        // As in delete, observers are told whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
