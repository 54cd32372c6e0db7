/*
 * Checks that KGRingApplication.reStartVshow stops VideoShowService and then starts it again
 * through the application context.
 */
package com.zaltatro.android.ringtone.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.zaltatro.android.ringtone.vshow.service.VideoShowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReStartVshowTest {

    @Test
    public void stopsThenStarts() {
        Application app = RuntimeEnvironment.getApplication();
        KGRingApplication.reStartVshow();
        String name = VideoShowService.class.getName();
        // The shadow keeps stopped and started services in separate queues, so each queue is
        // checked on its own.
        assertEquals(name, shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(name, shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
