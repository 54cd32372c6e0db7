/*
 * One permission enabled from a settings screen: isGranted reports its state, and requestIntent
 * leads to the screen that changes it.
 */
package com.zaltatro.android.ringtone.ringcommon.util.permission.fix;

import android.content.Context;
import android.content.Intent;

/**
 * 需在系统设置中开启的权限
 */
public interface PermissionRule {

    boolean isGranted(Context context);

    /** 打开该权限设置页的Intent */
    Intent requestIntent(Context context);
}
