/*
 * Fills the list of settings-page permissions once, in a static block; PermissionRequester and
 * PermissionFixChecker both walk it. It holds a single overlay rule.
 */
package com.zaltatro.android.ringtone.ringcommon.util.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.zaltatro.android.ringtone.ringcommon.util.permission.fix.PermissionRule;

import java.util.ArrayList;

/**
 * 去电视频需修复的权限：悬浮窗
 */
public class PermissionRegistry {
    private static final ArrayList<PermissionRule> RULES = new ArrayList<>();

    static {
        RULES.add(new PermissionRule() {
            @Override
            public boolean isGranted(Context context) {
                // Below Android M, drawing overlays needs no settings grant, so the rule reports
                // granted there.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
            }

            @Override
            public Intent requestIntent(Context context) {
                return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            }
        });
    }

    public static ArrayList<PermissionRule> getRules() {
        // The live list is returned, so any change a caller makes to it is seen by every checker.
        return RULES;
    }
}
