/*
 * Reads the build channel from manifest meta-data and logs initialization under the Analytics tag.
 * PageStatistics writes under the same tag, so all statistics lines share it.
 */
package com.zaltatro.android.ringtone.ringcommon.logging;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 统计入口。没有统计SDK：事件写入日志。
 */
public class AnalyticsHelper {
    static final String TAG = "Analytics";
    private static final String CHANNEL_KEY = "CHANNEL";

    /**
     * @return manifest中meta-data CHANNEL的渠道号，没有时为""
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle and a missing key both fall through to the empty string.
            if (info.metaData != null && info.metaData.getString(CHANNEL_KEY) != null) {
                return info.metaData.getString(CHANNEL_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package not found is logged, and the method then returns the empty string.
            Log.w(TAG, e);
        }
        return "";
    }

    public static void init(Context context, String appKey) {
        Log.i(TAG, "init " + appKey + " channel " + getChannel(context));
    }
}
