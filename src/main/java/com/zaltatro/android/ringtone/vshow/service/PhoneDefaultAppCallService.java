/*
 * Serves as the in-call service: it tracks each telecom Call through PhoneCallManager and opens
 * PhoneCallActivity for incoming and outgoing calls. onCallAdded registers callCallback on each
 * call, and that callback turns state changes into app broadcasts for the call page; onCallRemoved
 * undoes the registration. In the other direction, callActionReceiver turns broadcasts from the
 * call page into answer, hang-up, speaker and mute actions. onCreate registers it with a
 * permission and onDestroy unregisters it.
 */
package com.zaltatro.android.ringtone.vshow.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.telecom.TelecomManager;
import android.util.Log;

import com.zaltatro.android.ringtone.ringcommon.callhelper.PhoneCallManager;
import com.zaltatro.android.ringtone.ringcommon.logging.LogUtils;
import com.zaltatro.android.ringtone.util.PreferenceUtils;
import com.zaltatro.android.ringtone.vshow.activity.PhoneCallActivity;
import com.zaltatro.common.permission.PermissionUtils;

@RequiresApi(api = Build.VERSION_CODES.M)
public class PhoneDefaultAppCallService extends InCallService {

    /**
     * Main-looper handler used to delay the activity launch in onCallAdded.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Receives broadcasts only from senders that hold the permission passed in onCreate.
     */
    private BroadcastReceiver callActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() != null) {
                if ("com.zaltatro.android.coolwallpaper.acceptCall".equals(intent.getAction())) {
                    PhoneCallManager.answer();
                } else if ("com.zaltatro.android.coolwallpaper.rejectCall".equals(intent.getAction())) {
                    PhoneCallManager.disconnect();
                } else if ("com.zaltatro.android.coolwallpaper.call_default_page_set_speaker".equals(intent.getAction())) {
                    // The extra carries the current speaker state, so the route flips: when it is
                    // off the route goes to speaker, and when it is on the route goes back to
                    // wired headset or earpiece.
                    boolean isSpeakerOn = intent.getBooleanExtra("isSpeakerOn", false);
                    if (!isSpeakerOn) {
                        setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                    } else {
                        setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
                    }
                } else if ("com.zaltatro.android.coolwallpaper.call_default_page_set_mute".equals(intent.getAction())) {
                    boolean isMute = intent.getBooleanExtra("isMute", false);
                    // This is the same kind of toggle: the extra is the current mute state, and
                    // the opposite state is applied.
                    setMuted(!isMute);
                }
            }

        }
    };

    public PhoneDefaultAppCallService() {

    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.e("z", intent.toString());
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.zaltatro.android.coolwallpaper.call_default_page_set_speaker");
            filter.addAction("com.zaltatro.android.coolwallpaper.call_default_page_set_mute");
            filter.addAction("com.zaltatro.android.coolwallpaper.acceptCall");
            filter.addAction("com.zaltatro.android.coolwallpaper.rejectCall");
            // A registration failure is only logged, and the service keeps running without the
            // call-page actions.
            registerReceiver(callActionReceiver, filter, "com.zaltatro.android.coolwallpaper.permission.CALL_PAGE", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }}

    @Override
    public void onConnectionEvent(Call call, String event, Bundle extras) {
        Log.e("z", event + extras);
        super.onConnectionEvent(call, event, extras);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The field is cleared after unregistering, and any exception from unregisterReceiver
            // is swallowed.
            if (callActionReceiver != null) {
                unregisterReceiver(callActionReceiver);
                callActionReceiver = null;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * One callback is shared by all calls; the call argument identifies which call changed.
     */
    private Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);

            LogUtils.info("PhoneDefaultAppCallService", "onStateChanged state:" + call.getState());
            // States other than holding, active and disconnected send no broadcast.
            switch (state) {
                case Call.STATE_HOLDING:
                    sendBroadcast(new Intent("com.zaltatro.android.coolwallpaper.call_default_refresh_notify"));
                    break;
                case Call.STATE_ACTIVE:
                    // Checks that the call object's current state is not connecting, then tells
                    // the page the call went active and refreshes it.
                    if (call.getState() != Call.STATE_CONNECTING) {
                        sendBroadcast(new Intent("com.zaltatro.android.coolwallpaper.call_active_state_notify"));
                        sendBroadcast(new Intent("com.zaltatro.android.coolwallpaper.call_default_refresh_notify"));
                    }
                    break;
                case Call.STATE_DISCONNECTED:
                    // The call is removed here on disconnect as well as in onCallRemoved, so the
                    // manager drops it as soon as it ends.
                    PhoneCallManager.removeCall(call);
                    sendBroadcast(new Intent("com.zaltatro.android.coolwallpaper.call_default_page_close_notify"));
                    break;

            }
        }
    };

    @SuppressLint("MissingPermission")
    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        LogUtils.info("PhoneDefaultAppCallService", "onCallAdded");
        // Unless the video_open preference is on or the device brand is meitu, the process kills
        // itself here and none of the handling below runs.
        if (!PreferenceUtils.getBoolean(this, "video_open", false) && !Build.BRAND.equalsIgnoreCase("meitu")) {
            Process.killProcess(Process.myPid());
        }
        call.registerCallback(callCallback);
        PhoneCallManager.addCall(call);
        LogUtils.info("PhoneDefaultAppCallService", call.toString());
        CallType callType = null;
        // Ringing means incoming and dialing or connecting means outgoing; any other state leaves
        // callType null, unless the account-selection branch below sets it.
        if (call.getState() == Call.STATE_RINGING) {
            callType = CallType.CALL_IN;
        } else if (call.getState() == Call.STATE_DIALING || call.getState() == Call.STATE_CONNECTING) {
            callType = CallType.CALL_OUT;
        }

        // When a SIM account must be chosen, the process is killed if more than one call-capable
        // account exists; with one account, or if the lookup throws, the call counts as outgoing.
        // Without READ_PHONE_STATE, callType stays as set above.
        if (call.getState() == Call.STATE_SELECT_PHONE_ACCOUNT) {
            TelecomManager telecomManager = null;
            try {
                telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
                if (null != telecomManager && PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                    if (telecomManager.getCallCapablePhoneAccounts().size() > 1) {
                        Process.killProcess(Process.myPid());
                    } else {
                        callType = CallType.CALL_OUT;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                callType = CallType.CALL_OUT;
            }
        }
        if (null != callType) {
            Call.Details details = call.getDetails();
            if (null != details && null != details.getHandle()) {
                // The scheme-specific part of the handle is the number; for example, "tel:12345"
                // gives "12345".
                final String number = details.getHandle().getSchemeSpecificPart();
                final CallType finalCallType = callType;
                // The page launches 100 ms later on the main looper; the final copies are needed
                // for use inside the anonymous Runnable.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PhoneCallActivity.launch(PhoneDefaultAppCallService.this, number, finalCallType);
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        LogUtils.debug("PhoneDefaultAppCallService", "onCallRemoved");
        try {
            // Unregistering can throw; the error is logged so that the call is still removed from
            // the manager below.
            call.unregisterCallback(callCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PhoneCallManager.removeCall(call);
    }
}
