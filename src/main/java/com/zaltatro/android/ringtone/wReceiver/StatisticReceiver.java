/*
 * Schedules StatisticService through StatisticAlarmHelper after boot, and again whenever a
 * connectivity change arrives while the network is available. Both calls pass the same interval
 * value and action string.
 */
package com.zaltatro.android.ringtone.wReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zaltatro.android.ringtone.statistic.StatisticAlarmHelper;
import com.zaltatro.android.ringtone.statistic.StatisticService;
import com.zaltatro.android.ringtone.util.ToolUtils;

public class StatisticReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            StatisticAlarmHelper.scheduleService(context,600000,StatisticService.class,"com.zaltatro.android.ringtone.statistic.statisticService");

        }
        // A connectivity change with no available network leaves the schedule unchanged.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            if(ToolUtils.isNetworkAvailable(context)){
                StatisticAlarmHelper.scheduleService(context,600000,StatisticService.class,"com.zaltatro.android.ringtone.statistic.statisticService");
            }
        }
    }
}
