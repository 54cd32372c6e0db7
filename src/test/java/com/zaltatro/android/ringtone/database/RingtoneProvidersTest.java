/*
 * Runs the two ringtone content providers through the application's ContentResolver under
 * Robolectric. One test repeats the same insert, query, update and delete sequence on both table
 * URIs. The other writes an old version-1 database file by hand and checks that the first provider
 * access adds the later columns and keeps the existing rows. The static row helper is also used by
 * the search-provider test, so its text-only values matter to both.
 */
package com.zaltatro.android.ringtone.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingtoneProvidersTest {

    /**
     * JUnit makes a new test object for each method, so each test gets this resolver from the
     * shared Robolectric application.
     */
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Both values pass through String.valueOf, so the integer 1 is stored as "1". The providers
     * must accept text in numeric columns such as status and modify_time, and the selections here
     * compare against the string "1".
     */
    static ContentValues row(String k1, Object v1, String k2, Object v2) {
        ContentValues v = new ContentValues();
        v.put(k1, String.valueOf(v1));
        v.put(k2, String.valueOf(v2));
        return v;
    }

    /** Both tables: insert answers uri/id, query filters and orders, update and delete count; item uris match nothing. */
    @Test
    public void crud() {
        // The same assertions run on both URIs, so the two tables must behave the same for every
        // call below.
        for (Uri u : new Uri[]{RingtoneContract.RingtoneRecord.CONTENT_URI, RingtoneContract.RingtoneMake.CONTENT_URI}) {
            Uri a = cr.insert(u, row("song", "a", "status", 1));
            // Parsing the id out of the returned URI and appending it again must give the same
            // URI, so insert answers the table URI plus the new row id.
            assertEquals(ContentUris.withAppendedId(u, ContentUris.parseId(a)), a);
            cr.insert(u, row("song", "b", "status", 1));
            cr.insert(u, row("song", "c", "status", 0));
            // Rows a and b have status 1 and c has 0, so the filter keeps two rows, and song DESC
            // puts b first. The type column was never written, so the "-1" checked below has to
            // come from a column default.
            Cursor c = cr.query(u, new String[]{"song", "type"}, "status=?", new String[]{"1"}, "song DESC");
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("b", c.getString(0));
            assertEquals("-1", c.getString(1));
            c.close();
            // Both status-1 rows move to status 2, so the delete by status 2 removes exactly those
            // two and only c remains.
            assertEquals(2, cr.update(u, row("status", 2, "flag", "x"), "status=?", new String[]{"1"}));
            assertEquals(2, cr.delete(u, "status=?", new String[]{"2"}));
            assertEquals(1, cr.query(u, null, null, null, null).getCount());

            // An id-suffixed URI is not matched for any operation: query and insert give null, and
            // update and delete count 0, even when a row with that id may exist.
            Uri item = ContentUris.withAppendedId(u, 3);
            assertNull(cr.query(item, null, null, null, null));
            assertNull(cr.insert(item, row("song", "d", "status", 1)));
            assertEquals(0, cr.update(item, row("song", "d", "status", 1), null, null));
            assertEquals(0, cr.delete(item, null, null));
        }
    }

    /** A version-1 ringtones.db gets every later column at first use and keeps its rows. */
    @Test
    public void upgradesOldFile() {
        // The file is created with only _id and song and user_version 1 before any provider opens
        // it, so the provider's database helper must take its upgrade path on first use.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("ringtones.db"), null);
        for (String t : new String[]{"ringtoneMake", "ringtoneRecord"}) {
            db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY,song TEXT)");
            db.execSQL("INSERT INTO " + t + " (song) VALUES ('old')");
        }
        db.setVersion(1);
        db.close();

        // Every list starts with song, type and subtype, so indices 0 to 2 below check the old
        // value and two defaults. The remaining names only have to exist, because a query naming a
        // missing column fails.
        String[] cols = {"song", "type", "subtype", "is_upload", "diy_user_id", "diy_user_headurl",
                "diy_user_nickname", "flag", "is_maked", "song_type", "make_type", "upload_description",
                "upload_tag_id", "kg_hash", "tone_quality", "is_kugou", "category", "from_ring_type"};
        String[] lyric = {"song", "type", "subtype", "lyric_duration", "lyric_hash", "lyric_key", "cut_offset_time"};
        Object[][] table = {
                {RingtoneContract.RingtoneMake.CONTENT_URI, cols},
                {RingtoneContract.RingtoneMake.CONTENT_URI, lyric},
                {RingtoneContract.RingtoneRecord.CONTENT_URI, cols},
                {RingtoneContract.RingtoneRecord.CONTENT_URI, lyric},
        };
        for (Object[] t : table) {
            // The query must return the single pre-existing row from both the ringtoneMake and
            // ringtoneRecord tables, once with each column list.
            Cursor c = cr.query((Uri) t[0], (String[]) t[1], null, null, null);
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("old", c.getString(0));
            assertEquals("-1", c.getString(1));
            assertEquals("-1", c.getString(2));
            c.close();
        }
    }
}
