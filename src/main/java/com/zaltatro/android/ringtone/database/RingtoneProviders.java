/*
 * Exposes two tables of one local SQLite file, ringtoneRecord and ringtoneMake, under a single
 * content-provider authority. The static matcher maps a URI path to a table code. Each of query,
 * insert, update and delete switches on that code and runs the matching SQLiteDatabase call,
 * passing the caller's projection, selection and values through unchanged. The nested
 * DatabaseHelper builds both tables with identical columns on a fresh file, and adds missing
 * columns step by step when it opens an older file. Every data method dereferences the shared
 * helper, so it relies on onCreate having assigned it first.
 */
package com.zaltatro.android.ringtone.database;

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
import com.zaltatro.android.ringtone.util.ToolUtils;

public class RingtoneProviders extends ContentProvider {
    private static final String TAG = "RingtoneProvider";
    /**
     * Static, so it is shared by every instance of this provider in the process; each onCreate
     * replaces it with a new helper for the same ringtones.db file.
     */
    private static DatabaseHelper dbHelper;
    /**
     * Match codes the matcher returns for the two table paths. Any other URI yields
     * UriMatcher.NO_MATCH (-1), which no switch below handles.
     */
    private static final int RingtoneRecord = 2;
    private static final int RingtoneMake = 3;
    /**
     * Must equal the authority in RingtoneContract.RingtoneRecord and RingtoneMake, because insert
     * builds its returned URIs from those constants while matching uses this string.
     */
    private static final String AUTHORITY = "com.zaltatro.android.coolwallpaper.ringtoneProviders";
    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // Only the bare table paths are registered, with no id pattern. A URI with an id appended,
        // such as one insert returns, matches nothing: query then gives null, and update and
        // delete give 0.
        uriMatcher.addURI(AUTHORITY, "ringtoneRecord",
                RingtoneRecord);
        uriMatcher.addURI(AUTHORITY, "ringtoneMake",
                RingtoneMake);
    }

    /**
     * Building the helper does not open the file; creation or upgrade happens on the first
     * getReadableDatabase or getWritableDatabase call. A constructor never yields null, so this
     * always reports true.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return dbHelper == null ? false : true;
    }

    /**
     * Returns a cursor over the matched table, or null when the URI matches neither path. Grouping
     * is never applied. selection and selectionArgs go straight to SQLite, so a null selection
     * returns every row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // The first open of the file can run the helper's onCreate or onUpgrade here, so a schema
        // failure surfaces from this call.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case RingtoneRecord:
                cursor = db.query("ringtoneRecord",
                        projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            case RingtoneMake:
                cursor = db.query("ringtoneMake",
                        projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;

        }
        // Ties the cursor to the request URI, so a later notifyChange for that URI tells its
        // observers the data changed.
        if (cursor != null) {
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;

    }

    /**
     * Reports no MIME type for any URI, matched or not.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts one row and returns the table's contract URI with the new _id appended. It returns
     * null when the URI is unmatched or the insert fails.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Uri retUri = null;
        long rowId;
        switch (uriMatcher.match(uri)) {
            case RingtoneRecord:
                // SQLiteDatabase.insert returns -1 on failure, and the rowId > 0 test also treats
                // 0 as failure. With no nullColumnHack given, empty values make the insert fail.
                // Because _id is INTEGER PRIMARY KEY, rowId is the new row's _id.
                rowId = db.insert("ringtoneRecord",
                        null, values);
                // If record is added successfully
                if (rowId > 0) {
                    // For example, rowId 5 gives RingtoneContract.RingtoneRecord.CONTENT_URI
                    // followed by /5.
                    retUri = ContentUris.withAppendedId(
                            RingtoneContract.RingtoneRecord.CONTENT_URI, rowId);
                    // Notifies on the new row's URI rather than on the table URI passed in, and
                    // only after a successful insert.
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }
                break;
            case RingtoneMake:
                rowId = db.insert("ringtoneMake",
                        null, values);
                // If record is added successfully
                if (rowId > 0) {
                    retUri = ContentUris.withAppendedId(
                            RingtoneContract.RingtoneMake.CONTENT_URI, rowId);
                    getContext().getContentResolver().notifyChange(retUri, null);
                    return retUri;
                }

                break;
        }
        // Reached for an unmatched URI or a failed insert; no notification is sent in either case.
        return null;
    }

    /**
     * Deletes rows of the matched table and returns how many were removed. An unmatched URI
     * deletes nothing and returns 0.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case RingtoneRecord:
                // A null selection removes every row in the table.
                count = db.delete("ringtoneRecord",
                        selection, selectionArgs);
                break;
            case RingtoneMake:
                count = db.delete("ringtoneMake",
                        selection, selectionArgs);
                break;
        }
        // Runs whatever the outcome, so observers of the URI are told even when count is 0 or no
        // table matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Follows delete's pattern. values overwrite only the columns they name, in every row the
     * selection picks, and a null selection means all rows. The return is the number of rows
     * changed, or 0 for an unmatched URI.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case RingtoneRecord:
                count = db.update("ringtoneRecord",
                        values, selection, selectionArgs);
                break;
            case RingtoneMake:
                count = db.update("ringtoneMake",
                        values, selection, selectionArgs);
                break;

        }
        // As in delete, this notifies even when nothing changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Owns the ringtones.db file at schema version 7. A new file gets the full current layout from
     * onCreate. A file at a lower version goes through onUpgrade instead, and onCreate is not run
     * for it. No onDowngrade override is present, so a stored version above 7 makes
     * SQLiteOpenHelper's default throw when the file is opened.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // The 7 passed here arrives as newVersion in onUpgrade. Raising it needs a matching
            // case in the upgrade loop and the new columns in both CREATE statements, so fresh and
            // upgraded files end up alike.
            super(context, "ringtones.db",
                    null,
                    7);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the file has no schema yet, inside the transaction SQLiteOpenHelper
            // opens, so a failure leaves the version unset.
            LogUtils.info(TAG, "createDB");
            // Holds the version 7 column set, and IF NOT EXISTS keeps it from failing if the table
            // already exists. type and subtype default to the text '-1' when an insert omits them.
            db.execSQL("CREATE TABLE IF NOT EXISTS ringtoneRecord (_id INTEGER PRIMARY KEY,singer TEXT,song TEXT,song_download_size INTEGER,song_ext TEXT,song_id TEXT,song_total_size INTEGER,song_url TEXT,status INTEGER,duration INTEGER,download_data TEXT,path TEXT,ext1 TEXT,is_upload TEXT,is_maked TEXT,song_type TEXT,diy_user_id TEXT,diy_user_headurl TEXT,diy_user_nickname TEXT,make_type TEXT,upload_description TEXT,upload_tag_id TEXT,lyric_duration INTEGER,lyric_hash TEXT,lyric_key TEXT,cut_offset_time INTEGER,kg_hash TEXT,tone_quality TEXT,type TEXT DEFAULT '-1',is_kugou TEXT,category TEXT,subtype TEXT DEFAULT '-1',from_ring_type TEXT,flag TEXT,ext2 TEXT);");
            // Same columns and defaults as ringtoneRecord, so both tables can be read with one
            // projection.
            db.execSQL("CREATE TABLE IF NOT EXISTS ringtoneMake (_id INTEGER PRIMARY KEY,singer TEXT,song TEXT,song_download_size INTEGER,song_ext TEXT,song_id TEXT,song_total_size INTEGER,song_url TEXT,status INTEGER,duration INTEGER,download_data TEXT,path TEXT,ext1 TEXT,is_upload TEXT,is_maked TEXT,song_type TEXT,diy_user_id TEXT,diy_user_headurl TEXT,diy_user_nickname TEXT,make_type TEXT,upload_description TEXT,upload_tag_id TEXT,lyric_duration INTEGER,lyric_hash TEXT,lyric_key TEXT,cut_offset_time INTEGER,kg_hash TEXT,tone_quality TEXT,type TEXT DEFAULT '-1',is_kugou TEXT,category TEXT,subtype TEXT DEFAULT '-1',from_ring_type TEXT,flag TEXT,ext2 TEXT);");
        }

        /**
         * Brings a file stored at oldVersion up to newVersion by walking the version cases in
         * ascending order. Each ALTER is guarded by ToolUtils.hasColumn, so a column is added only
         * when that check reports it missing. This guard lets steps repeat without SQLite's
         * duplicate column error.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtils.info(TAG, "old : " + oldVersion + " new : " + newVersion);
            // The loop starts at oldVersion itself, not oldVersion + 1, so the stored version's
            // step runs again. Going from 5 to 7 runs cases 5, 6 and 7. A version with no case,
            // such as 1, passes through the switch doing nothing.
            for (int version = oldVersion; version <= newVersion; version++) {
                switch (version) {
                    // ringtoneMake gains its later columns across steps 2 to 7, while
                    // ringtoneRecord gets none until step 7.
                    case 2:
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "is_upload")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN is_upload VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "diy_user_id")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN diy_user_id VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "diy_user_headurl")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN diy_user_headurl VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "diy_user_nickname")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN diy_user_nickname VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "flag")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN flag VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "is_maked")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN is_maked VARCHAR(256)");
                        }
                        break;
                    // Each case only adds columns and never drops or rewrites data, so existing
                    // rows read null, or the column default, in the new columns.
                    case 3:
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "song_type")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN song_type VARCHAR(256)");
                        }
                        break;
                    case 4:
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "make_type")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN make_type VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "upload_description")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN upload_description VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "upload_tag_id")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN upload_tag_id VARCHAR(256)");
                        }
                        break;
                    case 5:
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "lyric_duration")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN lyric_duration INTEGER");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "lyric_hash")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN lyric_hash VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "lyric_key")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN lyric_key VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "cut_offset_time")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN cut_offset_time INTEGER");
                        }
                        break;
                    case 6:
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "kg_hash")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN kg_hash VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "tone_quality")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN tone_quality VARCHAR(256)");
                        }
                        break;
                    // Because newVersion is 7 and the loop is inclusive, every upgrade reaches
                    // this step. It adds the last ringtoneMake columns, then the ringtoneRecord
                    // columns listed after them.
                    case 7:
                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "type")) {
                            // VARCHAR(256) has TEXT affinity in SQLite, the same as TEXT in the
                            // CREATE statements. With DEFAULT given, rows already present read the
                            // default in the new column.
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN type VARCHAR(256) DEFAULT -1");
                        }

                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "is_kugou")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN is_kugou VARCHAR(256)");
                        }

                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "category")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN category VARCHAR(256)");
                        }

                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "subtype")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN subtype VARCHAR(256) DEFAULT -1");
                        }

                        if (!ToolUtils.hasColumn(db, "ringtoneMake", "from_ring_type")) {
                            db.execSQL("ALTER TABLE ringtoneMake ADD COLUMN from_ring_type VARCHAR(256)");
                        }

                        //record


                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "is_upload")) {
                            // These ringtoneRecord additions, from is_upload to from_ring_type,
                            // match in one pass what steps 2 to 7 gave ringtoneMake.
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN is_upload VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "diy_user_id")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN diy_user_id VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "diy_user_headurl")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN diy_user_headurl VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "diy_user_nickname")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN diy_user_nickname VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "flag")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN flag VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "song_type")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN song_type VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "is_maked")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN is_maked VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "make_type")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN make_type VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "upload_description")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN upload_description VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "upload_tag_id")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN upload_tag_id VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "lyric_duration")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN lyric_duration INTEGER");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "lyric_hash")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN lyric_hash VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "lyric_key")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN lyric_key VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "cut_offset_time")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN cut_offset_time INTEGER");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "kg_hash")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN kg_hash VARCHAR(256)");
                        }
                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "tone_quality")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN tone_quality VARCHAR(256)");
                        }

                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "type")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN type VARCHAR(256) DEFAULT -1");
                        }

                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "is_kugou")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN is_kugou VARCHAR(256)");
                        }

                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "category")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN category VARCHAR(256)");
                        }

                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "subtype")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN subtype VARCHAR(256) DEFAULT -1");
                        }

                        if (!ToolUtils.hasColumn(db, "ringtoneRecord", "from_ring_type")) {
                            db.execSQL("ALTER TABLE ringtoneRecord ADD COLUMN from_ring_type VARCHAR(256)");
                        }
                        break;
                }
            }
        }
    }

}
