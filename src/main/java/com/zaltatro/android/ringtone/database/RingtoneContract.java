/*
 * Collects the content URIs that callers pass to ContentResolver for the ringtone tables, one
 * nested class per table. The column interfaces declare nothing of their own, so each class
 * carries only BaseColumns' _ID and _COUNT besides its URI. The URIs span four authorities. A URI
 * reaches a provider only if that provider's matcher registers the same authority and path.
 */
package com.zaltatro.android.ringtone.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class RingtoneContract {

    public interface RingtoneColumns extends BaseColumns {
    }

    public interface RingtoneConfigColumns extends BaseColumns {
    }

    public interface RingtoneSearchColumns extends BaseColumns {
    }

    public interface PackRingtoneColumns extends BaseColumns {
    }

    public static final class Ringtones implements RingtoneColumns {

        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zaltatro.android.coolwallpaper.ringtoneProvider/ringtones");

    }

    public static final class PackRingtones implements PackRingtoneColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zaltatro.android.coolwallpaper.packRingtoneProvider/packRingtones");
    }

    /**
     * Shares the ringtoneProvider authority with Ringtones and RingtoneConfig and differs from
     * them only in its path.
     */
    public static final class RingtoneCache implements RingtoneColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zaltatro.android.coolwallpaper.ringtoneProvider/ringtoneCache");
    }

    public static final class RingtoneConfig implements RingtoneConfigColumns {

        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zaltatro.android.coolwallpaper.ringtoneProvider/ringtoneConfig");

    }

    /**
     * Its authority equals RingtoneSearchProvider's AUTHORITY, and that provider appends new row
     * ids to this constant when an insert succeeds.
     */
    public static final class RingtoneSearch implements RingtoneSearchColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zaltatro.android.coolwallpaper.RingtoneSearchProvider/ringtoneSearch");
    }

    /**
     * RingtoneRecord and RingtoneMake use the ringtoneProviders authority that RingtoneProviders
     * matches. RingtoneProviders builds the URIs it returns from insert by appending the new row
     * id to these constants.
     */
    public static final class RingtoneRecord implements RingtoneColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zaltatro.android.coolwallpaper.ringtoneProviders/ringtoneRecord");
    }

    public static final class RingtoneMake implements RingtoneColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.zaltatro.android.coolwallpaper.ringtoneProviders/ringtoneMake");
    }

}
