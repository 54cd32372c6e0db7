/*
 * Keeps telecom calls in the order they were added, and answers or disconnects the newest one.
 * With no calls, both actions do nothing.
 */
package com.zaltatro.android.ringtone.ringcommon.callhelper;

import android.annotation.TargetApi;
import android.os.Build;
import android.telecom.Call;
import android.telecom.VideoProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认拨号应用下的通话，当前通话为最后加入的一个
 */
@TargetApi(Build.VERSION_CODES.M)
public class PhoneCallManager {

    /**
     * Order matters because current is the last element. For example, after adding A then B,
     * answer acts on B until B is removed, and then on A.
     */
    private static final List<Call> calls = new ArrayList<>();

    public static void addCall(Call call) {
        calls.add(call);
    }

    public static void removeCall(Call call) {
        calls.remove(call);
    }

    private static Call current() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    public static void answer() {
        Call call = current();
        if (call != null) {
            // Answers with audio only, even when the incoming call offers video.
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    public static void disconnect() {
        Call call = current();
        if (call != null) {
            call.disconnect();
        }
    }
}
