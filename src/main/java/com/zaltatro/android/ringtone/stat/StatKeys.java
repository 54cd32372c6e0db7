/*
 * Holds the measurement keys shared by ApmManager start calls and StatHelper.
 */
package com.zaltatro.android.ringtone.stat;

/**
 * ApmManager 的统计项
 */
public class StatKeys {
    public static final String SET_VIDEO = "set_video";
}
