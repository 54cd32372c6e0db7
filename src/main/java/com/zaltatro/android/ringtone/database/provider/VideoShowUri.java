/*
 * Exposes one constant: the shared content provider's URI for its video_show path.
 */
package com.zaltatro.android.ringtone.database.provider;

import android.net.Uri;

public class VideoShowUri {

	public final static Uri CONTENT_URI = Uri.parse("content://com.zaltatro.android.coolwallpaper.ringtoneProvider/video_show");
}
