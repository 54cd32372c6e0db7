/*
 * Writes reports and event ids to the log under AnalyticsHelper's tag, with report and event
 * prefixes to tell them apart.
 */
package com.zaltatro.android.ringtone.ringcommon.logging;

import android.content.Context;
import android.util.Log;

/**
 * 页面与事件统计，经AnalyticsHelper的日志发出
 */
public class PageStatistics {

    public static void report(Context context, String msg) {
        Log.i(AnalyticsHelper.TAG, "report: " + msg);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(AnalyticsHelper.TAG, "event: " + eventId);
    }
}
