/*
 * Asks the user to confirm a report. Only the positive button sends a VIDEO_REPORT event carrying
 * the video id through ReportManager; the negative button just closes the dialog.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zaltatro.android.ringtone.app.KGRingApplication;
import com.zaltatro.apmlib.stat.ReportBuilder;
import com.zaltatro.apmlib.stat.ReportEvent;
import com.zaltatro.apmlib.stat.ReportManager;

/**
 * 举报视频：确认后上报
 */
public class ReportDialog {
    private Activity activity;

    public ReportDialog(Activity activity) {
        this.activity = activity;
    }

    public void report(final String videoId) {
        new AlertDialog.Builder(activity)
                .setMessage("确定举报该视频？")
                .setPositiveButton("举报", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // videoId is captured when report is called, and nothing is sent if the
                        // dialog is cancelled or dismissed.
                        ReportManager.getInstance().report(new ReportBuilder(KGRingApplication.getContext(), ReportEvent.VIDEO_REPORT).setVideoId(videoId));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
