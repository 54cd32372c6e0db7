/*
 * Checks call recording from PhoneCallActivity's record button. click sets the shadow call state,
 * presses the button, drains the main looper and returns the latest toast, so each assertion reads
 * the result of exactly one press. A press while off-hook starts recording, and a second press or
 * destroying the page saves it. A press while idle waits for off-hook, and a second idle press
 * cancels that wait. Saved files are inserted into the media store through the content resolver.
 */
package com.zaltatro.android.ringtone.vshow.activity;

import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CallRecordHelperTest {
    Context app = RuntimeEnvironment.getApplication();
    ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
    /**
     * The activity is built at field initialisation, so each test gets a fresh started page and
     * record button.
     */
    ActivityController<PhoneCallActivity> page = Robolectric.buildActivity(PhoneCallActivity.class).setup();
    View record = page.get().findViewById(R.id.call_record);

    String click(int callState) {
        // The toast is reset so that null means this press showed nothing.
        ShadowToast.reset();
        tm.setCallState(callState);
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void recordStartStopSave() {
        // The media authority is registered with a null provider, and the inserts read back below
        // come from the shadow resolver's record of them.
        ShadowContentResolver.registerProviderInternal("media", null);
        assertEquals("开始录音", click(CALL_STATE_OFFHOOK));
        assertTrue(click(CALL_STATE_OFFHOOK).startsWith("录音已保存"));
        var saved = shadowOf(app.getContentResolver()).getInsertStatements();
        String path = saved.get(0).getContentValues().getAsString("_data");
        // The saved path is the record folder, an 8-digit date and 6-digit time joined by an
        // underscore, a fixed suffix and .3gp. The file must also exist on disk.
        assertTrue(path, path.matches(StoragePaths.rootPath + "/record/\\d{8}_\\d{6}_通话录音\\.3gp") && new File(path).exists());
        // already in the media store
        shadowOf(app.getContentResolver()).setCursor(saved.get(0).getUri(), new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public long getLong(int i) { return 7; }
            public void close() { }
        });
        CallRecordHelper.insertAudioToMediaStore(app, path, "");
        assertEquals(1, saved.size());
    }

    @Test
    public void hangUpWhileRecordingSaves() {
        ShadowContentResolver.registerProviderInternal("media", null);
        assertEquals("开始录音", click(CALL_STATE_OFFHOOK));
        // Destroying the page during a recording must stop it, save it and insert it just as a
        // second press would.
        page.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CallRecordHelper.isRecording());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("录音已保存"));
        String path = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_data");
        assertTrue(path, path.startsWith(StoragePaths.rootPath + "/record/") && new File(path).exists());
    }

    @Test
    public void waitForOffHookOrCancel() {
        // An idle press shows no toast and arms a wait instead.
        assertNull(click(CALL_STATE_IDLE));
        // The state change alone, with no press, must start the recording.
        tm.setCallState(CALL_STATE_OFFHOOK);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("开始录音", ShadowToast.getTextOfLatestToast());
        // The private static recorder is read by reflection so its release can be checked at the
        // end.
        MediaRecorder saved = getStaticField(CallRecordHelper.class, "recorder");
        assertTrue(click(CALL_STATE_OFFHOOK).startsWith("录音已保存"));
        // A new idle press arms another wait without a toast. The next idle press cancels it, and
        // the recorder is captured in between.
        assertNull(click(CALL_STATE_IDLE));
        MediaRecorder cancelled = getStaticField(CallRecordHelper.class, "recorder");
        assertEquals("取消录音", click(CALL_STATE_IDLE));
        assertFalse(CallRecordHelper.isRecording());
        // both recorders give back the microphone
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(saved).getState());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(cancelled).getState());
    }
}
