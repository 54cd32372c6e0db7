/*
 * Receives broadcasts and does nothing with them.
 */
package com.zaltatro.android.ringtone.wReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainDaemonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
