/*
 * Tinker application delegate that finds out which of the app's processes it is running in and
 * sets up state for that process. onCreate stores the singleton and the static Context, resolves
 * the current process name to a type through the running-process list, then creates the matching
 * ProcessWrapper and records the process id in GlobalPreference. onCreate must finish before the
 * static is*Process checks, getContext or getApplicationWrapper give useful answers. initTinker
 * separately sets Bugly's hot-patch options and listener and then initializes Bugly.
 */
package com.zaltatro.android.ringtone.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.zaltatro.android.ringtone.ringcommon.logging.LogUtils;
import com.zaltatro.android.ringtone.ringcommon.logging.PageStatistics;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MultiProcessApplication extends DefaultApplicationLike {
    public static final int LOCAL_PROCESS = 0;
    public static final int BD_MAP_PROCESS = 1;
    public static final int PLAYER_PROCESS = 2;
    public static final int XG_PROCESS = 3;
    public static final int DAEMON_PROCESS = 4;
    public static final int VSHOW_PROCESS = 5;
    /**
     * Set in onCreate, so getInstance returns null before that runs.
     */
    private static MultiProcessApplication instance;
    /**
     * The names after this one are this name plus a colon suffix; initProcessType compares the
     * current process name against each of them to pick a type constant.
     */
    private final String LOCAL_PROCESS_NAME = "com.zaltatro.android.coolwallpaper";
    private final String BD_MAP_PROCESS_NAME = "com.zaltatro.android.coolwallpaper:bdmap";
    private final String PLAYER_PROCESS_NAME = "com.zaltatro.android.coolwallpaper:player";
    private final String DAEMON_PROCESS_NAME = "com.zaltatro.android.coolwallpaper:daemon";
    private final String VSHOW_PROCESS_NAME = "com.zaltatro.android.coolwallpaper:vshow";
    /**
     * 运行进程类型
     * {@link #LOCAL_PROCESS}{@link #BD_MAP_PROCESS}...
     */
    private static int sProcessType = -1;//进程初始值
    /**
     * Static so code without an instance can reach it through getContext; it is null until
     * onCreate runs.
     */
    protected static Context mContext;
    /**
     * Stays null in processes whose type gets no wrapper in onCreate, such as the bdmap and daemon
     * processes or a process whose name matched nothing.
     */
    private static ProcessWrapper mAppWrapper = null;
    private String process;// 进程名称，初始为null

    public static MultiProcessApplication getInstance() {
        return instance;
    }

    public MultiProcessApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // 只需要初始化一次Context
        mContext = getApplication();

        // Must come before the branches below, because they read sProcessType, which stays -1
        // until this runs.
        initProcessType();

        if (isPlayerProcess()) {
            Log.d("test", "backprocess application onCreate");
            mAppWrapper = new PlayerProcessWrapper(getApplication());
            // The player process stores the pid found by name in the running-process list, where
            // the other branches use myPid. With this process's own entry listed the result is the
            // same id; with no entry it is 0.
            int playProcessId = getPlayProcessId();
            com.zaltatro.android.ringtone.GlobalPreference.PreferenceHolder.getInstance().setPlayerProcessId(playProcessId);
        } else if (isLocalProcess()) {
            Log.d("test", "foreprocess application onCreate");
            mAppWrapper = new LocalProcessWrapper(getApplication());
            int localPId = android.os.Process.myPid();
            com.zaltatro.android.ringtone.GlobalPreference.PreferenceHolder.getInstance().setLocalProcessId(localPId);
        } else if (isServiceProcess()){
            mAppWrapper = new ServiceProcessWrapper(getApplication());
            int servicePId = android.os.Process.myPid();
            com.zaltatro.android.ringtone.GlobalPreference.PreferenceHolder.getInstance().setServiceProcessId(servicePId);
        }

    }


    public void setProcessName(String name) {
        process = name;
    }

    public static Context getContext() {
        return mContext;
    }

    public static ProcessWrapper getApplicationWrapper() {
        return mAppWrapper;
    }

    public static boolean isLocalProcess() {
        return (sProcessType == LOCAL_PROCESS);
    }

    public static boolean isBdMapProcess() {
        return (sProcessType == BD_MAP_PROCESS);
    }

    public static boolean isPlayerProcess() {
        return (sProcessType == PLAYER_PROCESS);
    }

    public static boolean isDaemonProcess() {
        return (sProcessType == DAEMON_PROCESS);
    }

    public static boolean isServiceProcess(){
        return sProcessType == VSHOW_PROCESS;
    }

    /**
     * 看当前进程是否被初始化
     */
    public boolean isProcessTypeInited() {
        // False before onCreate, and also after it when the current name matched none of the five
        // names, since initProcessType then leaves -1.
        return sProcessType != -1;
    }

    private void initProcessType() {
        // An empty name from getCurrentProcessName matches no constant, so the type keeps its
        // previous value.
        String currentName = getCurrentProcessName();
        if (LOCAL_PROCESS_NAME.equals(currentName)) {
            sProcessType = LOCAL_PROCESS;
        } else if (BD_MAP_PROCESS_NAME.equals(currentName)) {
            sProcessType = BD_MAP_PROCESS;
        } else if (PLAYER_PROCESS_NAME.equals(currentName)) {
            sProcessType = PLAYER_PROCESS;
        } else if (DAEMON_PROCESS_NAME.equals(currentName)) {
            sProcessType = DAEMON_PROCESS;
        } else if (VSHOW_PROCESS_NAME.equals(currentName)){
            sProcessType = VSHOW_PROCESS;
        }
    }

    /**
     * @return 当前进程名
     */
    public String getCurrentProcessName() {

        // Looks up this process's own pid among the running processes and returns that entry's
        // name. It gives "" when the list is null or empty or holds no entry with this pid.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.size() <= 0) {
            return "";
        }
        Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
        while (it.hasNext()) {
            ActivityManager.RunningAppProcessInfo next = it.next();
            if (next.pid == pid) {
                return next.processName;
            }
        }
        return "";
    }

    /**
     * Scans the running processes for the ":player" name and returns the pid of the first match,
     * or 0 when none is listed.
     */
    public int getPlayProcessId(){
        ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo info:runningAppProcesses){
            if (PLAYER_PROCESS_NAME.equals(info.processName)){
                return info.pid;
            }
        }
        return 0;
    }

    protected void exit() {

    }


    /**
     * Assigns Bugly's Beta hot-fix flags and patch listener before Bugly.init below, so they are
     * already set when the SDK is initialized. Patches download and apply automatically, but the
     * user is not prompted to restart.
     */
    public void initTinker() {
        // 是否开启热更新
        Beta.enableHotfix = true;
        // 是否自动下载补丁
        Beta.canAutoDownloadPatch = true;
        // 是否自动合成补丁
        Beta.canAutoPatch = true;
        // 是否提示用户重启
        Beta.canNotifyUserRestart = false;

        // 补丁状态监听
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String patchFileUrl) {
                if (LogUtils.isDebug()) {
                    Toast.makeText(getApplication(), "补丁下载地址" + patchFileUrl, Toast.LENGTH_SHORT).show();
                    Log.d("tinker", "onPatchReceived  :" + patchFileUrl);

                }
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {

                if (LogUtils.isDebug()) {
                    // The progress percent is savedLength*100/totalLength, and a zero total is
                    // shown as 0. For 512 of 2048 bytes this gives 25.
                    Toast.makeText(getApplication(),
                            String.format(Locale.getDefault(), "%s %d%%",
                                    Beta.strNotificationDownloading,
                                    (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)), Toast.LENGTH_SHORT).show();
                    Log.d("tinker", "onDownloadReceived  :" + (totalLength == 0 ? 0 : savedLength * 100 / totalLength));
                }
            }

            @Override
            public void onDownloadSuccess(String msg) {

                if (LogUtils.isDebug()) {
                    Toast.makeText(getApplication(), "补丁下载成功:" + msg, Toast.LENGTH_SHORT).show();
                    Log.d("tinker", "onDownloadSuccess  :" + msg);
                }
            }

            @Override
            public void onDownloadFailure(String msg) {

                if (LogUtils.isDebug()) {
                    Toast.makeText(getApplication(), "补丁下载失败:" + msg, Toast.LENGTH_SHORT).show();
                    Log.d("tinker", "onDownloadFailure  :" + msg);
                }
                // The failure is reported to PageStatistics in every build, while the toast and
                // log above appear only in debug builds.
                PageStatistics.report(getApplication(), "补丁下载失败:" + msg);
            }

            @Override
            public void onApplySuccess(String msg) {

                if (LogUtils.isDebug()) {
                    Toast.makeText(getApplication(), "补丁应用成功:" + msg, Toast.LENGTH_SHORT).show();
                    Log.d("tinker", "onApplySuccess  :" + msg);

                }
            }

            @Override
            public void onApplyFailure(String msg) {

                if (LogUtils.isDebug()) {
                    Toast.makeText(getApplication(), "补丁应用失败:" + msg, Toast.LENGTH_SHORT).show();
                    Log.d("tinker", "onApplyFailure  :" + msg);
                }
                PageStatistics.report(getApplication(), "补丁应用失败:" + msg);
            }

            @Override
            public void onPatchRollback() {

                if (LogUtils.isDebug()) {
                    Toast.makeText(getApplication(), "补丁回滚", Toast.LENGTH_SHORT).show();
                    Log.d("tinker", "onPatchRollback  补丁回滚");
                }
                // As with the two failure callbacks, a rollback is reported in release builds too.
                PageStatistics.report(getApplication(), "补丁回滚 ");
            }
        };
        // Marks the device as a development device exactly when LogUtils.isDebug() is true; the
        // same flag is passed below as Bugly.init's debug argument.
        Bugly.setIsDevelopmentDevice(getApplication(), LogUtils.isDebug());
        // 初始化 Bugly SDK，调试模式下开启 debug
        if (LogUtils.isDebug()) {
            Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", true);
        } else {
            Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
        }
    }
}
