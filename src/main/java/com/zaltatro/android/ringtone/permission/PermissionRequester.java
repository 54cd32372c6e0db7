/*
 * Handles the settings-page permissions listed in PermissionRegistry. checkAndRequest opens the
 * settings screen of the first rule not granted. Through onReturn, it checks all rules again when
 * the activity comes back and calls the listener only if every one is now on. onReturn installs a
 * one-shot lifecycle callback on the Application; PermissionDialogHelper also uses it for runtime
 * permissions.
 */
package com.zaltatro.android.ringtone.permission;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zaltatro.android.ringtone.permission.callback.PermissionCallback;
import com.zaltatro.android.ringtone.ringcommon.util.permission.PermissionRegistry;
import com.zaltatro.android.ringtone.ringcommon.util.permission.fix.PermissionFixChecker;
import com.zaltatro.android.ringtone.ringcommon.util.permission.fix.PermissionRule;

/**
 * 检查并申请需在系统设置中开启的权限（悬浮窗等）
 */
public class PermissionRequester {

    /**
     * @return true 权限已全部开启；否则打开第一项未开启权限的设置页，返回本页面时若已全部开启则回调onGranted
     */
    public static boolean checkAndRequest(final Activity activity, final PermissionCallbacks.OnGrantedListener listener) {
        // Stops at the first missing rule, so each call opens at most one settings page. For
        // example, with two rules missing, only the first page opens, and the listener is not
        // called until both are on.
        for (PermissionRule rule : PermissionRegistry.getRules()) {
            if (!rule.isGranted(activity)) {
                // Registered before startActivity, so the resume after leaving the settings page
                // cannot be missed.
                onReturn(activity, new Runnable() {
                    @Override
                    public void run() {
                        // Rechecks every rule, not just this one, so onGranted never fires while
                        // another rule is still off.
                        if (PermissionFixChecker.isAllGranted(activity)) {
                            listener.onGranted();
                        }
                    }
                });
                activity.startActivity(rule.requestIntent(activity));
                return false;
            }
        }
        return true;
    }

    /**
     * @param request false 时只检查不申请
     */
    public static boolean check(Activity activity, PermissionCallback callback, boolean request) {
        // callback can act as the listener because PermissionCallback extends OnGrantedListener.
        return request ? checkAndRequest(activity, callback) : PermissionFixChecker.isAllGranted(activity);
    }

    /**
     * activity 下次回到前台（系统权限页关闭后）时执行一次 action
     */
    public static void onReturn(final Activity activity, final Runnable action) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity a) {
                // Other activities resuming are ignored. The callback removes itself before
                // running action, so action runs at most once.
                if (a == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    action.run();
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }
}
