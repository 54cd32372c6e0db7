package com.zaltatro.android.ringtone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RingUtil {

    /**
     * 用浏览器打开网页；第三个参数调用处都传false，未见其用途
     */
    public static void openWebPage(Context context, String url, boolean flag) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
