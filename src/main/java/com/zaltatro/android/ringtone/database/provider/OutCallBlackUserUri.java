/*
 * Exposes one constant: the shared content provider's URI for its out_call_black_user path.
 */
package com.zaltatro.android.ringtone.database.provider;

import android.net.Uri;

public class OutCallBlackUserUri {

	public final static Uri CONTENT_URI = Uri
			.parse("content://com.zaltatro.android.coolwallpaper.ringtoneProvider/out_call_black_user");
}
