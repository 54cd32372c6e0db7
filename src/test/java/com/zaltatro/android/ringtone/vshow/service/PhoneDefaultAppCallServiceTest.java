/*
 * Tests the in-call service and its PhoneCallActivity. call builds a real telecom Call through
 * hidden constructors, backed by a proxy IInCallAdapter that records each method name the app
 * invokes, gives it a tel: handle and passes it to onCallAdded. Tests then advance the main looper
 * to see whether and when the call page opens. They press page buttons to check that commands
 * reach the adapter and the audio state, and trigger state changes to read the broadcasts sent for
 * the page.
 */
package com.zaltatro.android.ringtone.vshow.service;

import static android.telecom.Call.*;
import static android.telecom.CallAudioState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Application;
import android.content.*;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.telecom.*;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.internal.telecom.IInCallAdapter;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.database.dao.VideoDao;
import com.zaltatro.android.ringtone.model.VideoShow;
import com.zaltatro.android.ringtone.util.PreferenceUtils;
import com.zaltatro.android.ringtone.vshow.activity.PhoneCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PhoneDefaultAppCallServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    PhoneDefaultAppCallService service = Robolectric.setupService(PhoneDefaultAppCallService.class);
    /**
     * Holds adapter method names in call order and accumulates across clicks within a test.
     */
    List<String> sent = new ArrayList<>();

    Call call(int state) {
        // Every adapter method records its name and returns null, whichever way the condition
        // goes.
        Object adapter = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IInCallAdapter.class},
                (p, m, a) -> sent.add(m.getName()) ? null : null);
        // The reflective constructor call passes a null Phone, call id "1", an InCallAdapter
        // wrapping the recording proxy, and the requested state.
        Call call = callConstructor(Call.class, from(Phone.class, null), from(String.class, "1"),
                from(InCallAdapter.class, callConstructor(InCallAdapter.class, from(IInCallAdapter.class, adapter))),
                from(int.class, state), from(String.class, ""), from(int.class, 28));
        var details = Shadow.newInstanceOf(Details.class);
        // The handle's number is what the page later shows in call_number.
        setField(details, "mHandle", Uri.parse("tel:13800138000"));
        shadowOf(call).setDetails(details);
        service.onCallAdded(call);
        return call;
    }

    /**
     * Advances the main looper by ms and returns the next started activity, or null if there is
     * none.
     */
    Intent page(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void callAddedOpensPage() {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        String brand = Build.BRAND;
        var tm = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        // video_open, brand, state, accounts, killed, page
        Object[][] table = {
                {true, brand, STATE_RINGING, 0, false, CallType.CALL_IN},
                {true, brand, STATE_DIALING, 0, false, CallType.CALL_OUT},
                {true, brand, STATE_SELECT_PHONE_ACCOUNT, 1, false, CallType.CALL_OUT},
                {true, brand, STATE_SELECT_PHONE_ACCOUNT, 2, true, null},
                {false, brand, STATE_RINGING, 0, true, CallType.CALL_IN},
                {false, "meitu", STATE_RINGING, 0, false, CallType.CALL_IN},
        };
        // Expected outcomes by row: ringing opens CALL_IN, dialing opens CALL_OUT, and account
        // selection with one enabled account opens CALL_OUT. With two accounts, no page opens and
        // the process is killed. With video_open false, the device's own brand gets the process
        // killed while the page still opens, and the other brand is not killed.
        for (Object[] row : table) {
            // The killed-process record is cleared so each row's check sees only its own call.
            ShadowProcess.clearKilledProcesses();
            PreferenceUtils.putBoolean(app, "video_open", (Boolean) row[0]);
            // Build.BRAND is a static final field, so it is replaced by reflection and restored
            // after the loop.
            setStaticField(Build.class, "BRAND", row[1]);
            shadowOf(tm).clearAccounts();
            // Registers and enables the row's number of accounts, with distinct ids "0", "1" and
            // so on.
            for (int i = 0; i < (Integer) row[3]; i++) {
                var handle = new PhoneAccountHandle(new ComponentName(app, "sim"), "" + i);
                tm.registerPhoneAccount(PhoneAccount.builder(handle, "sim").build());
                shadowOf(tm).enablePhoneAccount(handle, true);
            }
            call((Integer) row[2]);
            // Nothing opens within the first 99 ms. The extra 1 ms reaches 100 ms, when the page
            // must appear, or must still be missing for the null row.
            assertNull(page(99));
            var intent = page(1);
            assertEquals(row[4], ShadowProcess.wasKilled(Process.myPid()));
            assertEquals(row[5], intent == null ? null : intent.getSerializableExtra("callType"));
        }
        setStaticField(Build.class, "BRAND", brand);
    }

    List<String> click(PhoneCallActivity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    /**
     * Clears earlier broadcasts, applies the state and fires the state callback. It returns each
     * broadcast action from index 40 on, each followed by a space.
     */
    String state(Call call, int state) {
        shadowOf(app).clearBroadcastIntents();
        shadowOf(call).setState(state);
        shadowOf(call).triggerStateChanged(state);
        String actions = "";
        for (Intent i : shadowOf(app).getBroadcastIntents()) actions += i.getAction().substring(40) + " ";
        return actions;
    }

    @Test
    public void pageActionsReachCall() {
        PreferenceUtils.putBoolean(app, "video_open", true);
        var call = call(STATE_RINGING);
        service.onConnectionEvent(call, "event", null); // extras may be null
        // The page is built from the intent the service started after 100 ms.
        var page = Robolectric.buildActivity(PhoneCallActivity.class, page(100)).setup().get();
        assertEquals("13800138000", ((TextView) page.findViewById(R.id.call_number)).getText() + "");
        assertEquals(List.of("answerCall"), click(page, R.id.call_answer));
        // button, route, muted
        int[][] table = {
                {R.id.call_speaker, ROUTE_SPEAKER, 0},
                {R.id.call_mute, ROUTE_SPEAKER, 1},
                {R.id.call_speaker, ROUTE_WIRED_OR_EARPIECE, 1},
                {R.id.call_mute, ROUTE_WIRED_OR_EARPIECE, 0},
        };
        // Speaker switches the route between speaker and wired-or-earpiece, and mute toggles
        // muting without changing the route. Starting unmuted off speaker, the four presses end
        // back at unmuted wired-or-earpiece.
        for (int[] row : table) {
            click(page, row[0]);
            assertEquals(row[1], service.getCallAudioState().getRoute());
            assertEquals(row[2] == 1, service.getCallAudioState().isMuted());
        }
        assertEquals(List.of("answerCall", "disconnectCall"), click(page, R.id.call_hangup));
        // the call's and the page's receivers take only senders holding the app's own permission
        List<String> needed = new ArrayList<>();
        // Collects the broadcast permission of each registered receiver whose first action
        // contains ".call_".
        for (var r : shadowOf(app).getRegisteredReceivers())
            if (r.intentFilter.countActions() > 0 && r.intentFilter.getAction(0).contains(".call_")) needed.add(r.broadcastPermission);
        assertEquals(Collections.nCopies(3, "com.zaltatro.android.coolwallpaper.permission.CALL_PAGE"), needed);

        assertEquals(View.VISIBLE, page.findViewById(R.id.call_answer).getVisibility());
        // Going active sends two notifications, and the page hides the answer button only after
        // the looper runs.
        assertEquals("active_state_notify default_refresh_notify ", state(call, STATE_ACTIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.call_answer).getVisibility());
        assertEquals("default_refresh_notify ", state(call, STATE_HOLDING));
        // Disconnecting sends the close notification. The page finishes only after the looper
        // drains, not during the broadcast.
        assertEquals("default_page_close_notify ", state(call, STATE_DISCONNECTED));
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // After the call ends, pressing answer adds no command, so sent stays at the two earlier
        // names.
        assertEquals(2, click(page, R.id.call_answer).size());

        // An outgoing-call intent hides the answer button from the start.
        var out = Robolectric.buildActivity(PhoneCallActivity.class, new Intent().putExtra("callType", CallType.CALL_OUT)).setup().get();
        assertEquals(View.GONE, out.findViewById(R.id.call_answer).getVisibility());
    }

    @Test
    public void pagePlaysAppliedVideo() {
        VideoShow video = new VideoShow();
        video.url = "/sdcard/CoolWallpaper/ring_1";
        // The apply callback's failure value must be null.
        VideoDao.getInstance().apply(video, fail -> assertNull(fail));
        // The page must load the applied video's path into its VideoView and be playing it.
        VideoView view = Robolectric.buildActivity(PhoneCallActivity.class).setup().get().findViewById(R.id.call_video);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(video.url, shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());
        // VideoDao is a singleton, so it is emptied for later tests.
        VideoDao.getInstance().clear();
    }
}
