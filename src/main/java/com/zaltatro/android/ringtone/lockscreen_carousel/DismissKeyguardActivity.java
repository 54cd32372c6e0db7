/*
 * A short-lived page opened by the alarm. It lights the screen above the lock screen, asks for the
 * keyguard to go away, and then finishes itself. From Android O, finish waits for the
 * KeyguardManager callback; on older releases it is posted to the decor view.
 */
package com.zaltatro.android.ringtone.lockscreen_carousel;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * 闹钟打开的锁屏页: 显示在锁屏之上, 点亮屏幕, 请求解锁后关闭
 */
public class DismissKeyguardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the window is first shown, so the page can appear above the lock
        // screen and wake the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            // All three outcomes call finish, so the page closes whether the unlock succeeds, is
            // cancelled or fails.
            km.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
                @Override
                public void onDismissError() {
                    finish();
                }

                @Override
                public void onDismissSucceeded() {
                    finish();
                }

                @Override
                public void onDismissCancelled() {
                    finish();
                }
            });
        } else {
            // FLAG_DISMISS_KEYGUARD 在窗口显示后生效, 之后再关闭
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
