/*
 * Follows one heartbeat cycle. StatisticAlarmHelper schedules an alarm for StatisticService with
 * action "a", the shadow AlarmManager fires it, and the resulting start request is replayed
 * through a service controller. The log is cleared before onStartCommand runs, so the heartbeat
 * entry found afterwards can only come from that call.
 */
package com.zaltatro.android.ringtone.statistic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatisticServiceTest {

    /** The fired alarm starts StatisticService, which sends a heartbeat and stops itself. */
    @Test
    public void heartbeat() {
        Application app = RuntimeEnvironment.getApplication();
        // The 600000 ms argument is ten minutes.
        StatisticAlarmHelper.scheduleService(app, 600000, StatisticService.class, "a");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the alarm only records a start request. Nothing creates the service, so the
        // controller below has to build it from that intent.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("a", started.getAction());
        ShadowLog.clear();
        // The call passes start flags 0 and start id 1. The service must call stopSelf during this
        // command for isStoppedBySelf to hold.
        StatisticService service = Robolectric.buildService(StatisticService.class, started).create().startCommand(0, 1).get();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.tag.equals("Analytics") && l.msg.equals("event: heartbeat")));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
