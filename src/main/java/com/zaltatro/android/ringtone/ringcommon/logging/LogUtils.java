/*
 * Writes to logcat only when the running app is debuggable; the application flags are checked on
 * every call.
 */
package com.zaltatro.android.ringtone.ringcommon.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.zaltatro.android.ringtone.app.MultiProcessApplication;

/**
 * 日志，只在可调试的包中输出
 */
public class LogUtils {

    public static boolean isDebug() {
        Context context = MultiProcessApplication.getContext();
        // Before MultiProcessApplication has a context this returns false, so nothing is logged
        // that early.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String tag, String msg) {
        if (isDebug()) {
            // log writes at verbose level, debug at debug and info at info, all behind the same
            // check.
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, msg);
        }
    }
}
