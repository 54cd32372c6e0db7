/*
 * Table test of AlarmScheduler. For each row it fixes the clock, sets the alarm time, the repeat
 * days and an optional snooze, enables the alarm, and then checks the single alarm-clock alarm it
 * schedules, the time stored under NEXT_ALARM_TIME and the receiver intent. Disabling at the end
 * must cancel the alarm and store 0. The default time zone is switched for the run so that the
 * last two rows cross a daylight-saving jump.
 */
package com.zaltatro.android.ringtone.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.zaltatro.android.ringtone.AlarmPrefKeys;
import com.zaltatro.android.ringtone.util.PreferenceUtils;
import com.zaltatro.android.ringtone.wReceiver.AlarmScreenReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/** System.currentTimeMillis() in this package reads SystemClock (instrumented); Calendar.getInstance() is mocked. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zaltatro.android.ringtone.b")
public class AlarmSchedulerTest {
    /**
     * The mocked Calendar.getInstance reads this on every call, so each row's value takes effect
     * without stubbing again.
     */
    private long now;

    /** "d HH:mm": day d counted from 1 January 2024 (a Monday), in New York time. */
    private static long at(String s) {
        String[] p = s.split("[ :]");
        // GregorianCalendar is lenient by default, so a day past the month's end rolls into later
        // months; it uses the default zone, which has already been switched whenever at runs.
        return new GregorianCalendar(2024, 0, Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).getTimeInMillis();
    }

    @Test
    public void nextAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // now, repeat days, snooze time (vibrate mode "1") or null, next alarm; the alarm is 07:30
        String[][] rows = {
                {"1 07:00", "0", null, "1 07:30"},
                {"1 07:00", "2,4", null, "1 07:30"},
                {"1 08:00", "0", null, "2 07:30"},
                {"1 08:00", "2,4", null, "3 07:30"},
                {"1 08:00", "1,3", null, "2 07:30"},
                {"6 08:00", "2,3", null, "8 07:30"},
                {"6 09:00", "0", "09:10", "6 09:15"},
                {"6 09:00", "0", "08:58", "6 09:03"},
                // clocks go forward at 02:00 on Sunday 10 March (day 70)
                {"69 08:00", "0", null, "70 07:30"},
                {"69 08:00", "2", null, "71 07:30"},
        };
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // CALLS_REAL_METHODS leaves every other Calendar static real, and the stub builds a
        // GregorianCalendar directly, so it never calls itself.
        try (MockedStatic<Calendar> cal = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
            cal.when(Calendar::getInstance).thenAnswer(i -> {
                Calendar c = new GregorianCalendar();
                c.setTimeInMillis(now);
                return c;
            });
            for (String[] r : rows) {
                now = at(r[0]);
                SystemClock.setCurrentTimeMillis(now);
                // Every row starts from vibrate mode 0; only snooze rows switch to 1 before
                // setting the snooze time.
                AlarmScheduler.setVibrateMode(app, "0");
                AlarmScheduler.setHour(app, 7);
                AlarmScheduler.setMinute(app, 30);
                AlarmScheduler.setRepeatDays(app, r[1]);
                if (r[2] != null) {
                    // Snooze rows put the alarm five minutes after the snooze time, even one
                    // already past: 09:10 gives 09:15 and 08:58 gives 09:03.
                    AlarmScheduler.setVibrateMode(app, "1");
                    AlarmScheduler.setSnoozeHour(app, Integer.parseInt(r[2].substring(0, 2)));
                    AlarmScheduler.setSnoozeMinute(app, Integer.parseInt(r[2].substring(3)));
                }
                AlarmScheduler.setAlarmEnabled(app, true);
                // getNextScheduledAlarm consumes the alarm it returns, so the null check proves
                // the row left exactly one pending alarm.
                ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
                assertNull(am.getNextScheduledAlarm());
                // Repeat days follow Calendar day-of-week numbers with Sunday as 1. From Monday,
                // day 1, at 08:00, "2,4" gives Wednesday, day 3, and "1,3" gives Tuesday, day 2.
                // "0" gives the next 07:30, today or tomorrow.
                assertEquals(r[0] + " " + r[1], at(r[3]), alarm.getAlarmClockInfo().getTriggerTime());
                assertEquals(at(r[3]), PreferenceUtils.getLong(app, AlarmPrefKeys.NEXT_ALARM_TIME));
                // The alarm's PendingIntent must target AlarmScreenReceiver with the alarm-clock
                // action.
                Intent intent = shadowOf(alarm.operation).getSavedIntent();
                assertEquals(AlarmScreenReceiver.class.getName(), intent.getComponent().getClassName());
                assertEquals("com.zaltatro.android.coolwallpaper.alarmclock", intent.getAction());
            }
        } finally {
            TimeZone.setDefault(zone);
        }
        AlarmScheduler.setAlarmEnabled(app, false);
        assertNull(am.getNextScheduledAlarm());
        // Disabling cancels the alarm and also writes 0 as the stored next time.
        assertEquals(0, PreferenceUtils.getLong(app, AlarmPrefKeys.NEXT_ALARM_TIME));
    }
}
