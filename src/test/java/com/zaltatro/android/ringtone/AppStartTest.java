/*
 * Robolectric checks of application startup. The default run must come up as the main process,
 * with its wrapper, its stored pid and its patch settings, and startAs replays startup under other
 * process names. MultiProcessApplication keeps the process type and wrapper in static fields, so
 * startAs resets them by reflection before each replay, and processTypes relies on its calls
 * running in order.
 */
package com.zaltatro.android.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.zaltatro.android.ringtone.app.KGRingApplication;
import com.zaltatro.android.ringtone.app.LocalProcessWrapper;
import com.zaltatro.android.ringtone.app.MultiProcessApplication;
import com.zaltatro.android.ringtone.app.PlayerProcessWrapper;
import com.zaltatro.android.ringtone.app.ServiceProcessWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The preferences file where startup records each process's pid; reads use -1 as the value for
     * a pid that was never written.
     */
    private SharedPreferences global() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("global_preference", Context.MODE_PRIVATE);
    }

    /** The manifest's Application starts KGRingApplication as the main process. */
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("started: " + app.getClass().getName() + " -> " + MultiProcessApplication.getInstance().getClass().getName()
                + ", wrapper " + MultiProcessApplication.getApplicationWrapper());
        assertTrue(MultiProcessApplication.getInstance() instanceof KGRingApplication);
        assertSame(app, MultiProcessApplication.getContext());
        assertTrue(MultiProcessApplication.isLocalProcess());
        assertTrue(MultiProcessApplication.getApplicationWrapper() instanceof LocalProcessWrapper);
        // During startup the main process writes its own pid under local_process_id.
        assertEquals(Process.myPid(), global().getInt("local_process_id", -1));
        assertTrue(Beta.enableHotfix && Beta.canAutoDownloadPatch && Beta.canAutoPatch);
        assertFalse(Beta.canNotifyUserRestart);
        assertNotNull(Bugly.applicationContext);

        // Clearing the log first means a match can only come from this listener call, which must
        // log a report line with the failure reason appended.
        ShadowLog.clear();
        Beta.betaPatchListener.onDownloadFailure("timeout");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("report: 补丁下载失败:timeout")));
    }

    private MultiProcessApplication startAs(String processName) throws Exception {
        // Setting sProcessType to -1 and mAppWrapper to null makes onCreate detect the process
        // type again instead of keeping the previous run's result.
        Field type = MultiProcessApplication.class.getDeclaredField("sProcessType");
        type.setAccessible(true);
        type.setInt(null, -1);
        Field wrapper = MultiProcessApplication.class.getDeclaredField("mAppWrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // A single running-process entry, with the current pid and the requested name, makes
        // ActivityManager report this pid under that name.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        // commit() clears the file synchronously, so every pid checked afterwards was written by
        // this replay.
        global().edit().clear().commit();
        MultiProcessApplication application = new KGRingApplication(app, 0, false, 0, 0, null);
        application.onCreate();
        return application;
    }

    @Test
    public void processTypes() throws Exception {
        MultiProcessApplication player = startAs("com.zaltatro.android.coolwallpaper:player");
        assertTrue(MultiProcessApplication.isPlayerProcess());
        assertTrue(MultiProcessApplication.getApplicationWrapper() instanceof PlayerProcessWrapper);
        // The player process stores the value of getPlayProcessId under player_process_id.
        assertEquals(player.getPlayProcessId(), global().getInt("player_process_id", -1));

        startAs("com.zaltatro.android.coolwallpaper:vshow");
        assertTrue(MultiProcessApplication.isServiceProcess());
        assertTrue(MultiProcessApplication.getApplicationWrapper() instanceof ServiceProcessWrapper);
        assertEquals(Process.myPid(), global().getInt("service_process_id", -1));

        // An unrecognized process name leaves the type uninitialized and installs no wrapper.
        MultiProcessApplication unknown = startAs("com.zaltatro.android.coolwallpaper:other");
        assertFalse(unknown.isProcessTypeInited());
        assertNull(MultiProcessApplication.getApplicationWrapper());
    }
}
