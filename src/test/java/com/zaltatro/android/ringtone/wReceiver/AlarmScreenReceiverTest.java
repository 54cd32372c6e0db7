/*
 * Robolectric test of the alarm broadcast path with the screen off and the keyguard locked. The
 * broadcast must take a wake lock and disable the keyguard at once, start DismissKeyguardActivity
 * only after a short delay, and that activity must show over the lock screen and finish once the
 * keyguard unlocks. The main looper is driven by hand so each of these steps is checked in its own
 * order.
 */
package com.zaltatro.android.ringtone.wReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager.LayoutParams;

import com.zaltatro.android.ringtone.lockscreen_carousel.DismissKeyguardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreenReceiverTest {

    @Test
    public void alarmOpensDismissKeyguard() {
        Application app = RuntimeEnvironment.getApplication();
        String action = "com.zaltatro.android.coolwallpaper.alarmclock";
        // Screen off and keyguard locked together set up a sleeping, locked device before the
        // broadcast arrives.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setKeyguardLocked(true);

        app.sendBroadcast(new Intent(action));
        // idle() runs only what is due now (the broadcast delivery), not delayed posts, so the
        // activity start is still pending at the null check below.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one acquire is expected for this single alarm.
        assertEquals(1, shadowOf(ShadowPowerManager.getLatestWakeLock()).getTimesHeld());
        // Robolectric hands back one shared KeyguardLock whatever the tag, so this observes the
        // lock the receiver disabled.
        assertFalse(shadowOf(km.newKeyguardLock("t")).isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Advancing the clock 100 ms runs the delayed start, so the receiver's delay must be at
        // most 100 ms for this to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DismissKeyguardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(action, started.getAction());

        Activity page = Robolectric.buildActivity(DismissKeyguardActivity.class, started).setup().get();
        int flags = LayoutParams.FLAG_SHOW_WHEN_LOCKED | LayoutParams.FLAG_TURN_SCREEN_ON | LayoutParams.FLAG_DISMISS_KEYGUARD;
        // Masking with the same bits checks that all three window flags are set while ignoring any
        // others.
        assertEquals(flags, page.getWindow().getAttributes().flags & flags);
        assertFalse(page.isFinishing());
        // No looper idle follows the unlock, so the activity must begin finishing directly from
        // what the shadow triggers on unlock.
        shadowOf(km).setKeyguardLocked(false);
        assertTrue(page.isFinishing());
    }
}
