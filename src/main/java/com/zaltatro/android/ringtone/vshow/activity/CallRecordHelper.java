/*
 * Records microphone audio into a .3gp file during a phone call and adds the finished file to the
 * media store. startRecording subscribes a PhoneStateListener and prepares a MediaRecorder. It
 * starts recording at once if the last known call state is off-hook; otherwise it waits, and
 * updateCallState starts it when the listener reports off-hook. All state is static and shared, so
 * only one recording exists at a time. stopRecording must follow to release the recorder and
 * unsubscribe the listener, and it posts the media-store insert to the main thread if audio was
 * captured.
 */
package com.zaltatro.android.ringtone.vshow.activity;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zaltatro.android.ringtone.app.KGRingApplication;
import com.zaltatro.android.ringtone.database.MediaDatabaseHelper;
import com.zaltatro.android.ringtone.util.FileNameUtils;
import com.zaltatro.android.ringtone.util.StoragePaths;

import java.io.File;

public class CallRecordHelper {

    /**
     * The single shared recorder, non-null from startRecording until stopRecording releases it.
     */
    private static MediaRecorder recorder = null;
    /**
     * Holds the last TelephonyManager CALL_STATE value pushed by the listener; startRecording
     * reads it to decide whether to start immediately.
     */
    private static int callState = 0;// 0, idle, 1 ,ringing, 2 offhook
    /**
     * stopRecording branches on this: state 1 means prepared but never started, so stop() is
     * skipped and only a cancel toast is shown.
     */
    private static int recordState = 0; // 0 stop, 1 waitForOffHook, 2 record

    /**
     * Main-looper handler, so toasts and the media-store insert run on the UI thread whichever
     * thread calls these methods.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Forwards every call-state change to updateCallState; registered in startRecording and
     * removed in stopRecording.
     */
    private static PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.e("z", "state:" + state);
            updateCallState(state);
        }

    };

    /**
     * These fields are read later by the runnable posted in stopRecording rather than captured, so
     * they must still describe the finished file when that runnable runs.
     */
    private static String outputPath;
    private static String recordName;

    /**
     * Subscribes for call-state changes before preparing, so an off-hook event that arrives later
     * can start a recorder left waiting.
     */
    public static void startRecording() {
        // 电话状态监听器
            TelephonyManager tm = (TelephonyManager) KGRingApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

            // 开始录音
            try {

                recorder = new MediaRecorder();

                // MediaRecorder needs the source, then the output format, then the output file and
                // encoder, then prepare; any other order makes these calls throw.
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

                // mkdir creates only the last directory level, so the root path must already
                // exist.
                final String path = StoragePaths.rootPath + "/record";
                File fPath = new File(path);
               if (!fPath.exists()) {
                    fPath.mkdir();
                }
                // The name is a prefix from FileNameUtils plus a fixed suffix; the same name later
                // becomes the media-store title.
                recordName = FileNameUtils.buildFileNamePrefix() + "通话录音";
                outputPath = StoragePaths.rootPath + "/record" + File.separator + recordName + ".3gp";

                File fOutputPath = new File(outputPath);
                if (!fOutputPath.exists())
                    fOutputPath.createNewFile();

                // 设置音频文件输出文件

                recorder.setOutputFile(outputPath);

                // 设置音频文件的编码
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // If prepare or any step above throws, the catch below hands cleanup to
                // stopRecording.
                recorder.prepare();

                // callState is only as fresh as the last listener callback: a known off-hook state
                // starts recording now, while state 1 leaves the start to updateCallState.
                if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                    recorder.start();
                    recordState = 2;
                    // The toast is posted to the main looper because this method may run off the
                    // UI thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(KGRingApplication.getContext(), "开始录音", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // call is not in using ,monitor onCallStateChanged
                    recordState = 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // 准备失败：释放录音机，停止监听
                stopRecording();
            }
    }

    /**
     * Stores the new state and starts a waiting recorder on the first off-hook report. It acts
     * only while recordState is 1, so later off-hook reports do nothing. For example, a ringing
     * report (1) only updates callState; answering (2) moves recordState from 1 to 2 and starts
     * the recorder.
     */
    public static void updateCallState(int state) {
        callState = state;

        if (recorder != null && recordState == 1 && (state == TelephonyManager.CALL_STATE_OFFHOOK)) {
            recordState = 2;
            recorder.start();
            handler.post(new Runnable() {

                @Override
                public void run() {

                    Toast.makeText(KGRingApplication.getContext(), "开始录音", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Works from any state: with no recorder it only unsubscribes the listener and resets
     * recordState to 0.
     */
    public static void stopRecording() {
        if (recorder != null) {
            // A recorder that was never started is not stopped; a waiting recording is only
            // cancelled, with a toast.
            if (recordState == 1) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(KGRingApplication.getContext(), "取消录音", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                try {
                    // If stop throws, the catch skips the insert and the toast, but release below
                    // still runs.
                    recorder.stop();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Adds the file to the media store before the toast that names the
                            // folder it was saved in.
                            insertAudioToMediaStore(KGRingApplication.getContext(), outputPath, recordName);
                            Toast.makeText(KGRingApplication.getContext(), "录音已保存至sdcard下CoolWallpaper/record文件夾中",
                                    Toast.LENGTH_LONG).show();

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Release runs in both branches; a released recorder cannot be reused, which is why
            // the field is nulled afterwards.
            recorder.release();
        }

        recorder = null;
        TelephonyManager tm = (TelephonyManager) KGRingApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE removes the listener that startRecording registered.
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        recordState = 0;

    }

    // DO NOT RECORD AND RECORD PREPARE STATUS
    public static boolean isRecording() {
        // True while waiting for off-hook or while recording; false after stopRecording.
        return recordState == 1 || recordState == 2;
    }

    /**
     * 将文件信息插入到媒体数据主数据库中，使其立即生效
     *
     * @param context
     * @param filePath   文件目录
     * @param songName   歌名
     */
    public static void insertAudioToMediaStore(Context context, String filePath, String songName) {
        // A null or empty path does nothing. Otherwise the row gets the absolute path, the title,
        // a wildcard audio MIME type and the music flag.
        if (!TextUtils.isEmpty(filePath)) {
            File media = new File(filePath);

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, media.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);

            Uri uri = MediaStore.Audio.Media.getContentUriForPath(media.getAbsolutePath());
            // 仅在媒体库中尚无该文件时插入
            long id = MediaDatabaseHelper.getMediaId(context, uri, media.getAbsolutePath());
            // An id of zero or less counts as not yet in the store; insert failures are ignored
            // silently.
            if(id <= 0) {
                try {
                    context.getContentResolver().insert(uri, values);
                } catch (Exception e) {
                }
            }
        }
    }
}
