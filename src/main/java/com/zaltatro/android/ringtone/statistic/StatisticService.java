/*
 * Each start from the alarm sends one heartbeat event through PageStatistics and then ends the
 * service; binding is not supported.
 */
package com.zaltatro.android.ringtone.statistic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zaltatro.android.ringtone.ringcommon.logging.PageStatistics;

/**
 * 由StatisticAlarmHelper的闹钟定时启动：发一次心跳后停止
 */
public class StatisticService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PageStatistics.onEvent(this, "heartbeat");
        // Stopping by startId leaves the service running if a newer start arrived meanwhile, and
        // START_NOT_STICKY means a killed instance is not recreated.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
