/*
 * Starts VideoShowService on any broadcast unless serviceRunning is set, using
 * startForegroundService on Android O and later.
 */
package com.zaltatro.android.ringtone.wReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zaltatro.android.ringtone.vshow.service.VideoShowService;

public class PhoneStateReceiver extends BroadcastReceiver {

    public PhoneStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception from starting the service is swallowed, so the receiver never throws.
        try {
            if (!VideoShowService.serviceRunning) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(new Intent(context, VideoShowService.class));
                } else {
                    context.startService(new Intent(context, VideoShowService.class));
                }
            }
        } catch (Exception e) {
        }

    }

}
