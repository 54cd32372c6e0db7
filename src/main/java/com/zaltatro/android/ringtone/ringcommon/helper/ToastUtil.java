/*
 * Shows a toast with the given text: show uses the long duration and showShort the short one.
 */
package com.zaltatro.android.ringtone.ringcommon.helper;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
