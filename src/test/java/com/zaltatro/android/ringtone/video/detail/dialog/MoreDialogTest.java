/*
 * Tests MoreDialog, the menu for a single video, against a local HttpServer that serves video
 * bytes in two halves. setUp starts the server, builds a started Activity, grants permissions,
 * subscribes to ActivityTracker events and creates a dialog for a status-1 video owned by u1,
 * while the signed-in user is "me". Tests then change settings, press buttons or call
 * setLockScreen and setWallpaper. Because downloads run off the main thread, await polls while
 * pumping the main looper. Results are checked through VideoDao's applied video, the file on disk,
 * toasts, logged text and tracker events.
 */
package com.zaltatro.android.ringtone.video.detail.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.ringtone.AlarmPrefKeys;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.database.dao.VideoDao;
import com.zaltatro.android.ringtone.dialog.ReportDialog;
import com.zaltatro.android.ringtone.model.VideoShow;
import com.zaltatro.android.ringtone.ringcommon.event.ActivityTracker;
import com.zaltatro.android.ringtone.ringcommon.event.BusEvent;
import com.zaltatro.android.ringtone.ringcommon.helper.SettingKeys;
import com.zaltatro.android.ringtone.util.EncryptUtil;
import com.zaltatro.android.ringtone.util.PreferenceUtils;
import com.zaltatro.android.ringtone.util.StoragePaths;
import com.zaltatro.common.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MoreDialogTest {
    /**
     * The body is 20000 zero bytes. The server sends it in two 10000-byte halves, and the tests
     * compare the downloaded file with it byte for byte.
     */
    static final byte[] BODY = new byte[20000];
    Application app = RuntimeEnvironment.getApplication();
    ActivityController<Activity> ctrl;
    Activity act;
    View loading;
    VideoShow v;
    MoreDialog d;
    HttpServer server;
    String base;
    /**
     * The default count of 0 lets the server send both halves at once. A test that sets a count of
     * 1 holds the second half until it counts down, which leaves the download at 10000 of 20000
     * bytes, or 50%.
     */
    CountDownLatch gate = new CountDownLatch(0);
    List<Integer> events = new ArrayList<>();
    BusEvent last;
    /**
     * Records each tracker event type in arrival order and keeps the latest event so its data can
     * be checked.
     */
    ActivityTracker.OnEventListener page = e -> { events.add(e.type); last = e; };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            // Only paths ending in .mp4 succeed. Every other path gets a 404 with length -1,
            // meaning no body.
            boolean ok = path.endsWith(".mp4");
            // 0: chunked, with no Content-Length
            x.sendResponseHeaders(ok ? 200 : 404, path.equals("/chunked.mp4") ? 0 : ok ? BODY.length : -1);
            // The first half is flushed before waiting on gate, so the client sees a partial
            // download. For /v.mp4 the declared 20000-byte length lets the client compute a
            // percentage.
            if (ok) {
                x.getResponseBody().write(BODY, 0, 10000);
                x.getResponseBody().flush();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                }
                x.getResponseBody().write(BODY, 10000, 10000);
            }
            // Closing the exchange ends the response, which for the chunked path is the only
            // end-of-body signal the client gets.
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ctrl = Robolectric.buildActivity(Activity.class).setup();
        act = ctrl.get();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_CONTACTS",
                "android.permission.ANSWER_PHONE_CALLS", "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG");
        // Overlay drawing is allowed by default. lockScreenOverLoopback switches it off to reach
        // the settings detour.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityTracker.subscribe(page);
        // "me" is the signed-in user that showVisibility compares with the owner id. menuButtons
        // later clears it to act as a guest.
        PreferenceUtils.putString(app, "user_id", "me");
        // VideoDao is a singleton that outlives each test, so it is emptied here and applied()
        // stays null until the code under test applies a video.
        VideoDao.getInstance().clear();
        dialog(1, false);
    }

    @After
    public void tearDown() {
        server.stop(0);
        ActivityTracker.unsubscribe(page);
    }

    /**
     * Each call builds a fresh video whose url points at the server's /v.mp4, plus a newly
     * inflated loading view. Passing that view into the dialog lets tests watch its visibility and
     * progress text.
     */
    void dialog(int status, boolean hideDelete) {
        v = new VideoShow();
        v.video_id = "v1";
        v.status = status;
        v.content = "hello";
        v.cover_url = "http://c/1.jpg";
        v.url = base + "/v.mp4";
        v.account = new VideoShow.Account();
        v.account.user_id = "u1";
        v.account.kugou_id = "k1";
        loading = LayoutInflater.from(act).inflate(R.layout.video_setting_loading, null);
        d = new MoreDialog(act, loading, hideDelete);
        d.setVideoShow(v);
    }

    int vis(int id) {
        return d.findViewById(id).getVisibility();
    }

    boolean reported(String s) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (String.valueOf(item.msg).contains(s)) return true;
        return false;
    }

    /**
     * Polls up to 500 times at 10 ms intervals, about five seconds, and idles the main looper on
     * each pass so posted UI updates and callbacks run. The final assert fails if the condition
     * never held.
     */
    void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    VideoShow applied() {
        return VideoDao.getInstance().get(VideoDao.APPLIED);
    }

    @Test
    public void showVisibility() {
        // status, SHOW_NO_LIKE, hideDelete, owner id -> no-like, report, delete
        Object[][] rows = {
                {1, 1, false, "me", View.VISIBLE, View.GONE, View.VISIBLE},
                {1, 1, false, "x", View.VISIBLE, View.VISIBLE, View.VISIBLE},
                {1, 0, true, "x", View.GONE, View.VISIBLE, View.GONE},
                {0, 1, true, "me", View.GONE, View.GONE, View.VISIBLE},
                {-1, 1, false, "x", View.GONE, View.GONE, View.VISIBLE},
        };
        // The rows expect no-like to show only for status 1 with SHOW_NO_LIKE 1. Report shows only
        // for status 1 with an owner other than "me". Delete is hidden only when hideDelete is set
        // and the status is 1, so row 4 still shows it.
        for (Object[] r : rows) {
            PreferenceUtils.putInt(app, SettingKeys.SHOW_NO_LIKE, (Integer) r[1]);
            dialog((Integer) r[0], (Boolean) r[2]);
            // The owner is set after dialog(), which resets it to u1, and before show, which reads
            // it.
            v.account.user_id = (String) r[3];
            d.show();
            assertArrayEquals(new int[]{(Integer) r[4], (Integer) r[5], (Integer) r[6]},
                    new int[]{vis(R.id.video_no_like), vis(R.id.report), vis(R.id.delete)});
        }
        assertTrue(reported("MORE_DIALOG_SHOW"));
    }

    @Test
    public void lockScreenOverLoopback() throws Exception {
        gate = new CountDownLatch(1);
        // With overlays denied, setLockScreen first opens the overlay-permission settings screen
        // instead of downloading.
        ShadowSettings.setCanDrawOverlays(false);
        d.show();
        d.setLockScreen();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // The test expects the activity's resume after the grant to continue the pending
        // lock-screen setup and close the dialog.
        ctrl.pause().resume();
        assertFalse(d.isShowing());
        TextView progress = loading.findViewById(R.id.setting_progress);
        // While gate holds the second half, the loading view must show a percentage, which should
        // be 50 here.
        await(() -> loading.getVisibility() == View.VISIBLE && progress.getText().toString().matches("视频下载中 +\\d+%"));
        gate.countDown();
        await(() -> applied() != null && loading.getVisibility() == View.GONE);
        // The downloaded file is named ring_ plus the video id, under StoragePaths.rootPath.
        File file = new File(StoragePaths.rootPath, "ring_v1");
        assertEquals(file.getAbsolutePath(), applied().url);
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        assertEquals("http://c/1.jpg", applied().cover_url);
        assertEquals("hello", app.getSharedPreferences("global_preference", Context.MODE_PRIVATE).getString(AlarmPrefKeys.LOCK_SCREEN_TITLE, null));
        assertTrue(PreferenceUtils.getBoolean(app, "video_open"));
        // The exact tracker event types, and their order, are fixed for a lock-screen setup that
        // needed the overlay detour.
        assertEquals(List.of(101, 73, 113), events);
        assertTrue(reported("LOCK_SCREEN_SET") && reported("LOCK_SCREEN_PERMISSION_SET"));
    }

    @Test
    public void progressOnlyWithKnownLength() throws Exception {
        List<String> shown = new ArrayList<>();
        ((TextView) loading.findViewById(R.id.setting_progress)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { shown.add(s.toString()); }
            public void afterTextChanged(Editable s) { }
        });
        // path -> whether 100% is shown
        Object[][] rows = {{"/chunked.mp4", false}, {"/v.mp4", true}};
        for (Object[] r : rows) {
            shown.clear();
            // VideoDao is cleared for each row, so await waits for this row's apply and not the
            // previous one.
            VideoDao.getInstance().clear();
            v.url = base + r[0];
            d.setLockScreen();
            await(() -> applied() != null && loading.getVisibility() == View.GONE);
            shadowOf(Looper.getMainLooper()).idle();
            // Every shown text must be a whole percentage from 0 to 100 with four spaces, so any
            // value above 100 fails. The chunked path, which has no known length, must never reach
            // 100%.
            for (String text : shown) assertTrue(text, text.matches("视频下载中    ([1-9]?\\d|100)%"));
            assertEquals(r[1], shown.contains("视频下载中    100%"));
            assertArrayEquals(BODY, Files.readAllBytes(new File(applied().url).toPath()));
        }
    }

    @Test
    public void wallpaper() throws Exception {
        // With an empty video id, the file name falls back to ring_ followed by 32 lowercase hex
        // characters.
        v.video_id = "";
        d.setWallpaper();
        await(() -> applied() != null);
        assertTrue(applied().url, new File(applied().url).getName().matches("ring_[0-9a-f]{32}"));
        // A wallpaper set marks the applied video with isUse 1.
        assertEquals(1, applied().isUse);
        assertTrue(reported("WALLPAPER_SET_RESULT"));
    }

    @Test
    public void errors() throws Exception {
        // The temporary file is a path that already exists locally, so the first row can be
        // applied without downloading.
        File local = File.createTempFile("local", ".mp4");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that rows needing a network can restore it after a
        // row has set it to null.
        NetworkInfo net = cm.getActiveNetworkInfo();
        // url, local, status, network -> toast (null: applied in place)
        Object[][] rows = {
                {local.getPath(), 1, 1, false, null},
                {base + "/v.mp4", 0, 1, false, "网络异常，请重试"},
                {base + "/missing", 0, 1, true, "下载失败"},
                {base + "/v.mp4", 0, 2, true, "视频已下架或删除"},
                {base + "/v.mp4", 0, -1, true, "视频已下架或删除"},
                {"", 0, 1, true, "无效视频地址"},
        };
        for (Object[] r : rows) {
            ShadowToast.reset();
            shadowOf(cm).setActiveNetworkInfo((Boolean) r[3] ? net : null);
            dialog((Integer) r[2], false);
            v.url = (String) r[0];
            v.local = (Integer) r[1];
            // Empty content makes the lock-screen title fall back to the fixed text that is
            // checked after the loop.
            v.content = "";
            d.setLockScreen();
            // Each row either applies in place or produces its own toast. The toast is reset
            // first, so an earlier row's text cannot satisfy the wait.
            await(() -> r[4] == null ? applied() != null : r[4].equals(ShadowToast.getTextOfLatestToast()));
        }
        // VideoDao is not cleared between rows, so the applied video still being the local file
        // shows that none of the failing rows applied anything.
        assertEquals(local.getPath(), applied().url);
        assertEquals("已设置", app.getSharedPreferences("global_preference", Context.MODE_PRIVATE).getString(AlarmPrefKeys.LOCK_SCREEN_TITLE, null));
        assertTrue(reported("HTTP 404"));
    }

    @Test
    public void menuButtons() {
        d.show();
        // The call-video button sends tracker event 121 and dismisses the dialog.
        d.findViewById(R.id.set_call_video).performClick();
        assertEquals(121, last.type);
        assertFalse(d.isShowing());
        d.show();
        // The delete button sends event 115 carrying the same VideoShow object.
        d.findViewById(R.id.delete).performClick();
        assertEquals(115, last.type);
        assertSame(v, last.data);
        // A ReportDialog is attached before the report button is pressed, and its positive button
        // confirms the report.
        d.setReportDialog(new ReportDialog(act));
        d.show();
        d.findViewById(R.id.report).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reported("VIDEO_REPORT") && reported("v1"));
        d.show();
        d.findViewById(R.id.video_no_like).performClick();
        // The no-like press logs the owner id joined with the encrypted kugou_id, shows a toast
        // and dismisses the dialog.
        assertTrue(reported("u1:" + EncryptUtil.encrypt("k1")));
        assertEquals("操作成功，将减少此类视频推荐", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
        // out-call: status -> toast; status 1 is kept as the out-call video
        String[][] rows = {{"0", "视频待审核"}, {"3", "视频待审核"}, {"-1", "视频已下架"}, {"2", "视频已删除"}};
        // The out-call button is pressed without calling show again, so its handler reads the
        // current status from the dismissed dialog's video.
        for (String[] r : rows) {
            v.status = Integer.parseInt(r[0]);
            d.findViewById(R.id.set_out_call_video).performClick();
            assertEquals(r[1], ShadowToast.getTextOfLatestToast());
        }
        v.status = 1;
        d.findViewById(R.id.set_out_call_video).performClick();
        assertEquals("v1", VideoDao.getInstance().get(VideoDao.OUT_CALL).video_id);
        // a guest is sent to sign-in
        PreferenceUtils.putString(app, "user_id", "");
        d.show();
        d.findViewById(R.id.video_no_like).performClick();
        d.findViewById(R.id.set_out_call_video).performClick();
        // Both guest presses start LoginActivity, and they are read back in order.
        for (int i = 0; i < 2; i++) {
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
