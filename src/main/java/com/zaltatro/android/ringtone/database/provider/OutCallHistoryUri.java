/*
 * Exposes one constant: the shared content provider's URI for its out_call_history path.
 */
package com.zaltatro.android.ringtone.database.provider;

import android.net.Uri;

public class OutCallHistoryUri{

	public final static Uri CONTENT_URI = Uri
			.parse("content://com.zaltatro.android.coolwallpaper.ringtoneProvider/out_call_history");
}
