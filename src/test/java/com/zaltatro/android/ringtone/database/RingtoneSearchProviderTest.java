/*
 * Checks the search-history provider: an insert notifies observers with the new item URI, queries
 * filter and order on search_name and modify_time, update and delete return counts, and getType
 * answers only for the directory URI.
 */
package com.zaltatro.android.ringtone.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RingtoneSearchProviderTest {

    private static final Uri U = RingtoneContract.RingtoneSearch.CONTENT_URI;

    @Test
    public void searchHistory() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // The list is read straight after the insert returns, so the change notification must
        // reach this observer synchronously under Robolectric.
        final List<Uri> heard = new ArrayList<>();
        cr.registerContentObserver(U, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                heard.add(uri);
            }
        });
        Uri x = cr.insert(U, RingtoneProvidersTest.row("search_name", "x", "modify_time", 2));
        assertEquals(ContentUris.withAppendedId(U, ContentUris.parseId(x)), x);
        assertEquals(x, heard.get(0));

        cr.insert(U, RingtoneProvidersTest.row("search_name", "y", "modify_time", 1));
        cr.insert(U, RingtoneProvidersTest.row("search_name", "x", "modify_time", 3));
        // Two rows are named x, with times 2 and 3. DESC order puts 3 first, and y (time 1) is
        // filtered out.
        Cursor c = cr.query(U, new String[]{"modify_time"}, "search_name=?", new String[]{"x"}, "modify_time DESC");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals(3, c.getInt(0));
        c.close();
        // Both x rows are renamed to z, so the delete by z removes two rows and only y remains.
        assertEquals(2, cr.update(U, RingtoneProvidersTest.row("search_name", "z", "modify_time", 4), "search_name=?", new String[]{"x"}));
        assertEquals(2, cr.delete(U, "search_name=?", new String[]{"z"}));
        assertEquals(1, cr.query(U, null, null, null, null).getCount());

        assertEquals("vnd.android.cursor.dir/com.zaltatro.android.ringtone.RingtoneSearchProvider.ringtoneSearch", cr.getType(U));
        // An item URI has no MIME type, so getType returns null for it even though the row exists.
        assertNull(cr.getType(x));
    }
}
