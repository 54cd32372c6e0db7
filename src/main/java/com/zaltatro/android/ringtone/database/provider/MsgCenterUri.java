/*
 * Exposes one constant: the shared content provider's URI for its msg_center path.
 */
package com.zaltatro.android.ringtone.database.provider;

import android.net.Uri;

public class MsgCenterUri {

	public final static Uri CONTENT_URI = Uri.parse("content://com.zaltatro.android.coolwallpaper.ringtoneProvider/msg_center");
}
