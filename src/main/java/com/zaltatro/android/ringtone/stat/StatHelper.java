/*
 * Closes an APM measurement by key: onSuccess tags state 1 with a type, onFailure tags state 0
 * with an error code and position, and both then end that key, so it must match the one that was
 * started.
 */
package com.zaltatro.android.ringtone.stat;

import com.zaltatro.apmlib.apm.ApmManager;

/**
 * 结束 ApmManager.start 开始的统计，带上结果
 */
public class StatHelper {

    public static void onSuccess(String key, int type) {
        ApmManager.getInstance().addParam(key, "state", "1");
        ApmManager.getInstance().addParam(key, "type", String.valueOf(type));
        ApmManager.getInstance().end(key);
    }

    public static void onFailure(String key, String errorCode, String position) {
        ApmManager.getInstance().addParam(key, "state", "0");
        ApmManager.getInstance().addParam(key, "te", errorCode);
        ApmManager.getInstance().addParam(key, "position", position);
        ApmManager.getInstance().end(key);
    }
}
