/*
 * Runs as a foreground service with a low-importance notification and reports through a static
 * flag whether an instance is alive.
 */
package com.zaltatro.android.ringtone.vshow.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.zaltatro.android.ringtone.R;

/**
 * 来电视频常驻服务，以前台通知运行
 */
public class VideoShowService extends Service {
    /**
     * Static, so it reflects only this process; it is set in onCreate and cleared in onDestroy.
     */
    public static boolean serviceRunning;
    private static final String CHANNEL_ID = "video_show";
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceRunning = true;
        Notification.Builder builder;
        // Android O and later need a channel before the notification is posted; creating an
        // existing channel again with the same values does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("来电视频运行中");
        // Calling startForeground in onCreate runs it once per service instance, before any
        // onStartCommand.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        serviceRunning = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
