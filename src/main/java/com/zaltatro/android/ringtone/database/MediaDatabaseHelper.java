/*
 * Finds a media store row id by matching a file path against the DATA column of the given content
 * uri.
 */
package com.zaltatro.android.ringtone.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaDatabaseHelper {

    /**
     * @return 媒体库中该文件的id，没有为-1
     */
    public static long getMediaId(Context context, Uri uri, String path) {
        // Any exception from the query is printed and swallowed, so a failed query and a missing
        // row both end as -1.
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            // Only the first matching row is used; other rows with the same path are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }
}
