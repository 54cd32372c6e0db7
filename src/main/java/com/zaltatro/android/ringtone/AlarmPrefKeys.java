/*
 * Holds the string keys under which alarm settings are saved through PreferenceUtils. Callers read
 * and write each setting by these exact names, so changing a value leaves any data saved under the
 * old name unreachable.
 */
package com.zaltatro.android.ringtone;

/**
 * 闹钟设置在PreferenceUtils中的键
 */
public class AlarmPrefKeys {
    public static final String ALARM_ENABLED = "alarm_enabled";
    public static final String HOUR = "alarm_hour";
    public static final String MINUTE = "alarm_minute";
    public static final String SNOOZE_HOUR = "alarm_snooze_hour";
    public static final String SNOOZE_MINUTE = "alarm_snooze_minute";
    public static final String REPEAT_DAYS = "alarm_repeat_days";
    public static final String RINGTONE_PATH = "alarm_ringtone_path";
    public static final String RING_MODE = "alarm_ring_mode";
    public static final String VIBRATE_MODE = "alarm_vibrate_mode";
    public static final String SNOOZE_COUNT = "alarm_snooze_count";
    public static final String LABEL = "alarm_label";
    public static final String NEXT_ALARM_TIME = "alarm_next_time";
    /**
     * Unlike the keys above, this one has no alarm_ prefix, so it does not share their naming
     * pattern.
     */
    public static final String LOCK_SCREEN_TITLE = "lock_screen_title";
}
