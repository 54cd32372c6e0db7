/*
 * Robolectric tests of the app's broadcast receivers: each sends a real broadcast and idles the
 * main looper so delivery has finished before checking what the receivers started or scheduled.
 * One test follows boot and phone-state broadcasts into VideoShowService and its static
 * serviceRunning flag, which must keep a second broadcast from starting the service again. The
 * other checks which broadcasts schedule the repeating StatisticService alarm, and with what
 * interval and action.
 */
package com.zaltatro.android.ringtone.wReceiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zaltatro.android.ringtone.statistic.StatisticService;
import com.zaltatro.android.ringtone.vshow.service.VideoShowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Robolectric gives each test a fresh application, so started services and alarms do not leak
     * between test methods.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * sendBroadcast only queues delivery; idling the main looper runs the receivers before the
     * caller asserts.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Boot and phone state start VideoShowService once; not again while it runs. */
    @Test
    public void videoShowStarts() {
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, "android.intent.action.PHONE_STATE"}) {
            // serviceRunning is static and outlives each loop pass, so it and the started-service
            // list are reset to make each action start from a stopped service.
            VideoShowService.serviceRunning = false;
            shadowOf(app).clearStartedServices();
            send(action);
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(VideoShowService.class.getName(), started.getComponent().getClassName());
            // A second queued start would mean the broadcast started the service twice.
            assertNull(shadowOf(app).getNextStartedService());

            // Creating the service from its own start intent, then start command with flags 0 and
            // startId 1, is what must set serviceRunning and post a foreground notification.
            ServiceController<VideoShowService> service = Robolectric.buildService(VideoShowService.class, started).create().startCommand(0, 1);
            assertTrue(VideoShowService.serviceRunning);
            assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
            // With serviceRunning still true, the same broadcast must start nothing.
            send(action);
            assertNull(shadowOf(app).getNextStartedService());
            // Destroying must clear the flag, or a stopped service would block every later start.
            service.destroy();
            assertFalse(VideoShowService.serviceRunning);
        }
    }

    /** Boot and network up schedule the 10-minute StatisticService alarm; network down none. */
    @Test
    public void statisticAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Each case is action, active network (null for offline), and whether an alarm is
        // expected; e.g. a connectivity change with no network schedules none.
        Object[][] cases = {{Intent.ACTION_BOOT_COMPLETED, null, true},
                {ConnectivityManager.CONNECTIVITY_ACTION, null, false},
                {ConnectivityManager.CONNECTIVITY_ACTION, up, true}};
        for (Object[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo((NetworkInfo) c[1]);
            send((String) c[0]);
            // getNextScheduledAlarm removes the alarm it returns, so a later case does not see an
            // earlier case's alarm.
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            // The expected Boolean and the boxed result compare by equals, so true must match a
            // scheduled alarm and false its absence.
            assertEquals(c[2], alarm != null);
            if (alarm == null) continue;
            // 600000 ms is the 10-minute repeat interval.
            assertEquals(600000, alarm.getIntervalMs());
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(StatisticService.class.getName(), intent.getComponent().getClassName());
            assertEquals("com.zaltatro.android.ringtone.statistic.statisticService", intent.getAction());
        }
    }
}
