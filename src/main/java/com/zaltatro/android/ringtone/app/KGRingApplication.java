/*
 * Application delegate that runs AppInitializer and then Tinker setup after the base onCreate, and
 * only in the local process. Other processes get just the base behaviour. It also reports login
 * state from the user_id entry in PreferenceUtils, and can restart VideoShowService.
 */
package com.zaltatro.android.ringtone.app;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.util.PreferenceUtils;
import com.zaltatro.android.ringtone.vshow.service.VideoShowService;

public class KGRingApplication extends MultiProcessApplication {
    public static final String KEY_USER_ID = "user_id";

    public KGRingApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Skipped in every other process, so AppInitializer and initTinker run only where
        // isLocalProcess is true.
        if (isLocalProcess()) {
            new AppInitializer(getApplication()).initialize();
            initTinker();
        }
    }

    public static KGRingApplication getMyApplication() {
        // Casts whatever getInstance returns; if that is not a KGRingApplication, the cast throws
        // ClassCastException.
        return (KGRingApplication) getInstance();
    }

    /**
     * @return 登录用户id，未登录为""
     */
    public String getUserId() {
        return PreferenceUtils.getString(getApplication(), KEY_USER_ID);
    }

    public boolean isGuest() {
        // TextUtils.isEmpty treats null and "" alike, so either one counts as a guest.
        return TextUtils.isEmpty(getUserId());
    }

    /**
     * 重启来电视频服务
     */
    public static void reStartVshow() {
        // Stops the service before starting it again, so a running instance is replaced. From
        // Android O the start goes through startForegroundService.
        Intent intent = new Intent(getContext(), VideoShowService.class);
        getContext().stopService(intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getContext().startForegroundService(intent);
        } else {
            getContext().startService(intent);
        }
    }
}
