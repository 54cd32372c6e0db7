/*
 * Drives the periodic statistics wakeups by handing AlarmManager a PendingIntent that starts a
 * service.
 */
package com.zaltatro.android.ringtone.statistic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class StatisticAlarmHelper {

    /**
     * 每隔intervalMs以action启动一次该服务，再次调用时替换原有闹钟
     */
    public static void scheduleService(Context context, long intervalMs, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // Request code 0 with FLAG_UPDATE_CURRENT maps equal service intents to one PendingIntent,
        // which is why a second call replaces the earlier alarm.
        PendingIntent operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run comes one full interval after the call; for example, 3,600,000 ms first
        // fires an hour from now.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalMs, intervalMs, operation);
    }
}
