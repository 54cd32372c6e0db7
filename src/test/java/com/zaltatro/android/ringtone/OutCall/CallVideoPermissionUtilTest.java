/*
 * Walks CallVideoPermissionUtil's request chain on a plain activity. Each permission first shows
 * an explanatory dialog, its positive button issues the system request, and a pause followed by a
 * resume lets the utility check again and move on. The run covers a refusal, the one-time
 * answer-calls request, the hand-off to overlay settings and the shortcut when everything is
 * granted.
 */
package com.zaltatro.android.ringtone.OutCall;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.zaltatro.android.ringtone.vshow.service.VideoShowService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallVideoPermissionUtilTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * setup() brings the activity to the resumed state, so pause().resume() in step can trigger
     * the utility's check on resume.
     */
    ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup();
    Activity a = c.get();

    /** Confirms the shown tip (checking its text), then answers the system request. */
    void step(String tip, String perm, boolean grant) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(shadowOf(d).getMessage().toString().contains(tip));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted, so the system request exists
        // before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(perm, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        if (grant) shadowOf(app).grantPermissions(perm);
        c.pause().resume();
    }

    @Test
    public void requestFlow() {
        ShadowSettings.setCanDrawOverlays(false);
        // A null activity never needs the permission, while a real activity does as long as
        // overlays are not allowed.
        assertFalse(CallVideoPermissionUtil.needsCallPermission(null));
        assertTrue(CallVideoPermissionUtil.needsCallPermission(a));
        int[] called = {0};
        CallVideoPermissionUtil.requestPermissions(a, () -> called[0]++);
        step("[读取联系人]", READ_CONTACTS, true);
        step("[电话]", ANSWER_PHONE_CALLS, false);
        // Denying answer-calls ends the chain with a toast, closes the dialog and leaves the
        // callback uncalled.
        assertEquals("不赋予相关权限，炫壁纸无法正常设置去电视频", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // answer-calls is asked once only: the next run goes on to call-phone
        CallVideoPermissionUtil.requestPermissions(a);
        step("[拨打电话]", CALL_PHONE, true);
        assertTrue(CallVideoPermissionUtil.needsCallPermission(a));
        step("[读取通话记录]", READ_CALL_LOG, true);
        // After the last runtime grant, the utility starts VideoShowService and opens overlay
        // settings; the permission is still needed until overlays are allowed.
        assertEquals(VideoShowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(CallVideoPermissionUtil.needsCallPermission(a));

        ShadowLog.clear();
        ShadowSettings.setCanDrawOverlays(true);
        // Resuming with overlays allowed completes the chain, with a success toast and one log
        // line tagged Report.
        c.pause().resume();
        assertEquals("权限开启成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("Report").get(0).msg.equals("PERMISSION_OPENED {source=去电视频}"));
        assertFalse(CallVideoPermissionUtil.needsCallPermission(a));

        // all granted: the toast, the callback right away, a null callback is fine
        CallVideoPermissionUtil.requestPermissions(a);
        assertEquals("权限开启成功，下次TA打来电话你就能看到去电视频啦", ShadowToast.getTextOfLatestToast());
        CallVideoPermissionUtil.requestPermissions(a, () -> called[0]++);
        CallVideoPermissionUtil.requestPermissions(a, null);
        // Only the callback passed once everything was granted ran: the refusal run never called
        // back, and the null callback is skipped.
        assertEquals(1, called[0]);
    }
}
