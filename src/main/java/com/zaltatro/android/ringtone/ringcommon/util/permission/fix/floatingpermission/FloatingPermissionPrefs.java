/*
 * Stores boolean flags in a private preferences file named floating_permission, reached through
 * KGRingApplication's context on every call.
 */
package com.zaltatro.android.ringtone.ringcommon.util.permission.fix.floatingpermission;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.android.ringtone.app.KGRingApplication;

public class FloatingPermissionPrefs {

    private static SharedPreferences get() {
        return KGRingApplication.getContext().getSharedPreferences("floating_permission", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        // def is returned when the key has never been written.
        return get().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        get().edit().putBoolean(key, value).apply();
    }
}
