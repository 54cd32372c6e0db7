/*
 * Holds the content URI for appinfo data; its column interface adds nothing beyond BaseColumns'
 * _ID and _COUNT.
 */
package com.zaltatro.android.ringtone.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class AppInfoContract {

    public interface AppInfoColumns extends BaseColumns {
    }

    public static final class AppInfo implements AppInfoColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zaltatro.android.coolwallpaper.start_assistant_ringtone/appinfo");

    }

}
