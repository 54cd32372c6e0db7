/*
 * In-call screen for one number. It plays the applied video behind the controls, turns taps into
 * broadcasts that the call service acts on, and listens for broadcasts that close the screen or
 * hide the answer button. Both receivers are registered in onCreate and unregistered in onDestroy,
 * so those calls must stay paired. Recording is toggled through CallRecordHelper and stopped on
 * destroy if it is still running.
 */
package com.zaltatro.android.ringtone.vshow.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.database.dao.VideoDao;
import com.zaltatro.android.ringtone.model.VideoShow;
import com.zaltatro.android.ringtone.vshow.service.CallType;

/**
 * 默认拨号应用的通话页，操作由PhoneDefaultAppCallService执行
 */
public class PhoneCallActivity extends Activity implements View.OnClickListener {

    /**
     * Both flags start false and are not saved, so a recreated screen starts again from false.
     */
    private boolean isSpeakerOn;
    private boolean isMute;

    /**
     * Ignores the intent's contents and only finishes the screen.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    // 接通或保持后来电不再响铃，隐藏接听
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            findViewById(R.id.call_answer).setVisibility(View.GONE);
        }
    };

    /**
     * NEW_TASK lets callers without an activity, such as a service, open this screen; number and
     * callType travel as extras that onCreate reads.
     */
    public static void launch(Context context, String number, CallType callType) {
        Intent intent = new Intent(context, PhoneCallActivity.class);
        intent.putExtra("number", number);
        intent.putExtra("callType", callType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call);
        ((TextView) findViewById(R.id.call_number)).setText(getIntent().getStringExtra("number"));
        // A missing callType reads as null, which is not CALL_IN, so the answer button is hidden
        // in that case as well.
        if (getIntent().getSerializableExtra("callType") != CallType.CALL_IN) {
            findViewById(R.id.call_answer).setVisibility(View.GONE);
        }
        for (int id : new int[]{R.id.call_answer, R.id.call_hangup, R.id.call_speaker, R.id.call_mute, R.id.call_record}) {
            findViewById(id).setOnClickListener(this);
        }
        // Passing a permission means only senders that hold it can deliver these broadcasts to the
        // screen.
        registerReceiver(closeReceiver, new IntentFilter("com.zaltatro.android.coolwallpaper.call_default_page_close_notify"),
                "com.zaltatro.android.coolwallpaper.permission.CALL_PAGE", null);
        // Both the active-state action and the refresh action hide the answer button through
        // stateReceiver.
        IntentFilter stateFilter = new IntentFilter("com.zaltatro.android.coolwallpaper.call_active_state_notify");
        stateFilter.addAction("com.zaltatro.android.coolwallpaper.call_default_refresh_notify");
        registerReceiver(stateReceiver, stateFilter, "com.zaltatro.android.coolwallpaper.permission.CALL_PAGE", null);
        // 播放已设置的来电视频
        VideoShow video = VideoDao.getInstance().get(VideoDao.APPLIED);
        // With no applied video, the VideoView is left untouched and nothing plays.
        if (video != null) {
            VideoView videoView = (VideoView) findViewById(R.id.call_video);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(video.url);
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
        unregisterReceiver(stateReceiver);
        // 挂断时仍在录音则停止，保存录音文件
        if (CallRecordHelper.isRecording()) {
            CallRecordHelper.stopRecording();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.call_answer) {
            sendBroadcast(new Intent("com.zaltatro.android.coolwallpaper.acceptCall"));
        } else if (id == R.id.call_hangup) {
            sendBroadcast(new Intent("com.zaltatro.android.coolwallpaper.rejectCall"));
        } else if (id == R.id.call_speaker) {
            // The extra carries the flag's value before this tap flips it, so the first tap sends
            // false and later taps alternate.
            sendBroadcast(new Intent("com.zaltatro.android.coolwallpaper.call_default_page_set_speaker").putExtra("isSpeakerOn", isSpeakerOn));
            isSpeakerOn = !isSpeakerOn;
        } else if (id == R.id.call_mute) {
            sendBroadcast(new Intent("com.zaltatro.android.coolwallpaper.call_default_page_set_mute").putExtra("isMute", isMute));
            isMute = !isMute;
        } else if (id == R.id.call_record) {
            // A single button starts or stops recording, depending on CallRecordHelper's current
            // state.
            if (CallRecordHelper.isRecording()) {
                CallRecordHelper.stopRecording();
            } else {
                CallRecordHelper.startRecording();
            }
        }
    }
}
