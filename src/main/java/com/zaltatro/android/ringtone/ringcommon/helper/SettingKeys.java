package com.zaltatro.android.ringtone.ringcommon.helper;

/**
 * PreferenceUtils 中的设置项
 */
public class SettingKeys {
    /**
     * 是否显示“不感兴趣”，1 显示
     */
    public static final String SHOW_NO_LIKE = "show_no_like";
}
