/*
 * Returns true only when every rule in PermissionRegistry is granted, and stops at the first rule
 * that is not; an empty list yields true.
 */
package com.zaltatro.android.ringtone.ringcommon.util.permission.fix;

import android.content.Context;

import com.zaltatro.android.ringtone.ringcommon.util.permission.PermissionRegistry;

public class PermissionFixChecker {

    public static boolean isAllGranted(Context context) {
        for (PermissionRule rule : PermissionRegistry.getRules()) {
            if (!rule.isGranted(context)) {
                return false;
            }
        }
        return true;
    }
}
