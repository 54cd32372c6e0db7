/*
 * Wakes the screen, unlocks the device and shows DismissKeyguardActivity when the broadcast
 * arrives. If another app's task is on top, it first brings this app's task to the front. It then
 * posts the activity launch 100 ms later, and meanwhile wakes the screen and disables the
 * keyguard. isAppForeground judges the foreground by comparing the top activity of the first
 * running task with this package name.
 */
package com.zaltatro.android.ringtone.wReceiver;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import com.zaltatro.android.ringtone.app.KGRingApplication;
import com.zaltatro.android.ringtone.lockscreen_carousel.DismissKeyguardActivity;
import com.zaltatro.android.ringtone.ringcommon.logging.LogUtils;

import java.util.Iterator;
import java.util.List;

//接收闹钟广播，保持常开与解锁
public class AlarmScreenReceiver extends BroadcastReceiver {

    Context receiverContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("debug","AlarmReceiver");
        receiverContext = context;
        // The action is copied into the intent of the launched activity.
        final String action = intent.getAction();

        // 如果app在后台，则把app切换到前台
        if(!isAppForeground(context)) {
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans up to 100 tasks in the order returned and moves the first one whose top
            // activity belongs to this package to the front.
            List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(100);
            Iterator<ActivityManager.RunningTaskInfo> i = tasks.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningTaskInfo task = i.next();

                if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                    mActivityManager.moveTaskToFront(task.id, 0);
                    break;
                }
            }
        }

        //启动锁屏显示页
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, DismissKeyguardActivity.class);
                intent.setAction(action);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }
        }, 100);

        //点亮屏幕
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        // Acquiring with ACQUIRE_CAUSES_WAKEUP turns the screen on; the lock is released right
        // away, so only the wake-up itself takes effect.
        if(!isScreenOn){
            LogUtils.debug("debug","screenOn111111");
            PowerManager.WakeLock mWakeLock= powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "AlarmScreenReceiver");
            mWakeLock.acquire(10*1000);
            mWakeLock.release();
        }

        //解锁
        KeyguardManager keyguardManager = (KeyguardManager)KGRingApplication.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("unLock");
        // The KeyguardLock comes from the application context, and nothing here re-enables the
        // keyguard.
        keyguardLock.disableKeyguard();
    }

    /**
     * Returns false for a null context, an empty package name, or when no running task is
     * reported.
     */
    public static boolean isAppForeground(Context context) {
        if(context==null||TextUtils.isEmpty(context.getPackageName()))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am
                .getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ComponentName componentInfo = runningTaskInfos.get(0).topActivity;
            if (context.getPackageName().equals(
                    componentInfo.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
