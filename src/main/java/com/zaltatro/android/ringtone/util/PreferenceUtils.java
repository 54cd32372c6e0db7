/*
 * Typed get and put helpers over one private SharedPreferences file. Each call looks the file up
 * by name, and within a process the framework returns the same cached instance for that name, so
 * reads see earlier puts at once. Puts use apply(), which updates memory immediately and writes to
 * disk in the background.
 */
package com.zaltatro.android.ringtone.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置，存于同一个preferences文件
 */
public class PreferenceUtils {
    private static final String NAME = "ringtone_settings";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The short getters fall back to false, 0, an empty string and 0L when the key is absent.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * Reading a key as a different type from the one it was stored as throws ClassCastException,
     * so each key must keep a single type.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    /**
     * apply() returns before the disk write finishes, so a process killed right after may lose the
     * value.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defValue) {
        return get(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }
}
