/*
 * Keeps the Application only through a weak reference. initialize() then, if the Application is
 * still reachable, reads its channel into channelId and initializes AnalyticsHelper with a fixed
 * key string; otherwise it does nothing.
 */
package com.zaltatro.android.ringtone.app;

import android.app.Application;

import com.zaltatro.android.ringtone.ringcommon.logging.AnalyticsHelper;

import java.lang.ref.WeakReference;

/**
 * 应用基本数据初始化
 */
public class AppInitializer {
    protected WeakReference<Application> applicationRef;
    private String channelId = "";
    public AppInitializer(Application application){
        this.applicationRef = new WeakReference<>(application);
    }

    public void initialize(){
        Application application = applicationRef.get();
        if (application != null){
            this.channelId = AnalyticsHelper.getChannel(application);
            AnalyticsHelper.init(application, "YOUR_APP_KEY");
        }
    }
}
