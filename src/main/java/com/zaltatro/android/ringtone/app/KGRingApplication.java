package com.zaltatro.android.ringtone.app;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.util.PreferenceUtils;

public class KGRingApplication extends MultiProcessApplication {
    public static final String KEY_USER_ID = "user_id";

    public KGRingApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isLocalProcess()) {
            new AppInitializer(getApplication()).initialize();
            initTinker();
        }
    }

    public static KGRingApplication getMyApplication() {
        return (KGRingApplication) getInstance();
    }

    /**
     * @return 登录用户id，未登录为""
     */
    public String getUserId() {
        return PreferenceUtils.getString(getApplication(), KEY_USER_ID);
    }

    public boolean isGuest() {
        return TextUtils.isEmpty(getUserId());
    }
}
