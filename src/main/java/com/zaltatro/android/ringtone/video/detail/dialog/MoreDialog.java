/*
 * Shows a menu of extra actions for one video and carries them out: setting the call video,
 * setting the outgoing-call video, "no like", report, delete, and the wallpaper and lock-screen
 * flows. The caller supplies the video through setVideoShow and the report dialog through
 * setReportDialog before show(), and show() decides which buttons are visible. The wallpaper and
 * lock-screen entry points record an action code in actionType and then go through
 * downloadAndApply. That method uses the local file or downloads one, shows progress in the
 * caller's loading view through the handler, and applies the result. Outcomes and failures are
 * sent through ReportManager, with the event chosen from actionType.
 */
package com.zaltatro.android.ringtone.video.detail.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.common.TextUtil;
import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.AlarmPrefKeys;
import com.zaltatro.android.ringtone.GlobalPreference.PreferenceHolder;
import com.zaltatro.android.ringtone.stat.StatHelper;
import com.zaltatro.android.ringtone.stat.StatKeys;
import com.zaltatro.android.ringtone.app.KGRingApplication;
import com.zaltatro.android.ringtone.database.dao.VideoDao;
import com.zaltatro.android.ringtone.dialog.ReportDialog;
import com.zaltatro.android.ringtone.http.download.DownloadListener;
import com.zaltatro.android.ringtone.http.download.DownloadManager;
import com.zaltatro.android.ringtone.model.VideoShow;
import com.zaltatro.android.ringtone.permission.PermissionRequester;
import com.zaltatro.android.ringtone.permission.callback.PermissionCallback;
import com.zaltatro.android.ringtone.ringcommon.event.BusEvent;
import com.zaltatro.android.ringtone.ringcommon.event.ActivityTracker;
import com.zaltatro.android.ringtone.ringcommon.helper.SettingKeys;
import com.zaltatro.android.ringtone.ringcommon.helper.IdUtil;
import com.zaltatro.android.ringtone.ringcommon.helper.ToastUtil;
import com.zaltatro.android.ringtone.ringcommon.logging.PageStatistics;
import com.zaltatro.android.ringtone.ringcommon.util.permission.PermissionDialogHelper;
import com.zaltatro.android.ringtone.util.RingUtil;
import com.zaltatro.android.ringtone.util.ToolUtils;
import com.zaltatro.android.ringtone.util.PreferenceUtils;
import com.zaltatro.android.ringtone.util.EncryptUtil;
import com.zaltatro.android.ringtone.video.VideoCoverUtil;
import com.zaltatro.android.ringtone.video.merge.view.BaseVideoDialog;
import com.zaltatro.apmlib.stat.ReportBuilder;
import com.zaltatro.apmlib.stat.ReportEvent;
import com.zaltatro.apmlib.stat.ReportManager;
import com.zaltatro.apmlib.apm.ApmManager;
import com.zaltatro.apmlib.apm.util.ErrorUtil;

import java.io.File;

/**
 * Every button handler and both apply flows read the mutable videoShow and actionType fields, so
 * one instance acts on one video at a time.
 */
public class MoreDialog extends BaseVideoDialog {
    private boolean hideDelete;
    private Activity activity;
    private TextView progressText;
    private View loadingView;
    private VideoShow videoShow;
    private ReportDialog reportDialog;
    private View noLikeButton;
    private View deleteButton;
    private View reportButton;
    /**
     * 1 for setWallpaper, 2 for the lock screen, 3 for the outgoing-call button. reportAction and
     * reportError only map 1 and 2, and ignore 3 and the initial 0.
     */
    private int actionType;
    /**
     * Set to true only by the grant callback in requestLockScreenPermission. applyVideoRing reads
     * it to send the extra permission-page event when actionType is 2.
     */
    public boolean permissionGranted;

    /**
     * The loading view belongs to the caller and must contain R.id.setting_progress, whose text
     * handler message 11 overwrites during downloads.
     */
    public MoreDialog(Activity activity, View loadingView, boolean hideDelete) {
        super(activity);
        this.activity = activity;
        this.loadingView = loadingView;
        progressText = loadingView.findViewById(R.id.setting_progress);
        this.hideDelete = hideDelete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set first because every findViewById below depends on it.
        setContentView(R.layout.dialog_detail_more);
        super.onCreate(savedInstanceState);
        findViewById(R.id.set_call_video).setOnClickListener(clickListener);
        findViewById(R.id.set_out_call_video).setOnClickListener(clickListener);
        noLikeButton = findViewById(R.id.video_no_like);
        noLikeButton.setOnClickListener(clickListener);
        reportButton = findViewById(R.id.report);
        reportButton.setOnClickListener(clickListener);

        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(clickListener);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // True only when the account and its user id are non-null and the id equals the signed-in
        // user id. show() still reads videoShow.status, so setVideoShow must run first.
        boolean isMyVideo = videoShow != null && videoShow.account != null && videoShow.account.getUser_id() != null && videoShow.account.getUser_id().equals(KGRingApplication.getMyApplication().getUserId());
        if (hideDelete) {
            deleteButton.setVisibility(View.GONE);
        }
        // Only status 1 shows the report button, and it shows "no like" only when SHOW_NO_LIKE
        // (default 1) equals 1. The block below then wins: a signed-in owner loses report and gets
        // delete even if hideDelete hid it. Example: status 1, setting 0, own video gives no-like
        // gone, report gone, delete visible.
        int noLikeStatus = PreferenceUtils.getInt(activity, SettingKeys.SHOW_NO_LIKE, 1);
        if (videoShow.status == 1) {
            if (noLikeStatus == 1) {
                noLikeButton.setVisibility(View.VISIBLE);
            } else {
                noLikeButton.setVisibility(View.GONE);
            }
            reportButton.setVisibility(View.VISIBLE);
        } else {
            noLikeButton.setVisibility(View.GONE);
            reportButton.setVisibility(View.GONE);
        }
        if (!KGRingApplication.getMyApplication().isGuest() && isMyVideo) {
            reportButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        reportEvent(ReportEvent.MORE_DIALOG_SHOW, null);
    }

    /**
     * The action code is stored before the permission check, because the grant callback re-enters
     * requestLockScreenPermission and only downloads while actionType is still 2.
     */
    public void setLockScreen() {
        actionType = 2;
        requestLockScreenPermission();
        reportEvent(ReportEvent.LOCK_SCREEN_CLICK, null);
    }

    /**
     * Action 1 goes straight to downloadAndApply with no permission step here. In that flow,
     * action 1 hands the video copy to setAsCallRing.
     */
    public void setWallpaper() {
        actionType = 1;
        downloadAndApply(1);
        PageStatistics.onEvent(KGRingApplication.getMyApplication().getApplication().getApplicationContext(), "V443_set_wallpaper_click");
    }

    /**
     * One listener serves all action buttons and dispatches on the clicked view id. Close has its
     * own listener.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.set_call_video:
                    ActivityTracker.post(new BusEvent(121));
                    dismiss();
                    break;
                case R.id.set_out_call_video:
                    // Code 3 is stored, but reportAction and reportError produce nothing for it.
                    actionType = 3;
                    // Checks run in order. Guests are dismissed and sent to login. Statuses 0 or
                    // 3, -1, and 2 each show a toast and keep the dialog open. Any other status,
                    // such as 1, sets the outgoing-call video with its fo source and dismisses.
                    if (KGRingApplication.getMyApplication().isGuest()) {
                        dismiss();
                        RingUtil.startLogin(activity, 0, false, false);
                    } else if (videoShow.status == 0 || videoShow.status == 3) {
                        ToastUtil.showShort(activity, "视频待审核");
                    } else if (videoShow.status == -1) {
                        ToastUtil.showShort(activity, "视频已下架");
                    } else if (videoShow.status == 2) {
                        ToastUtil.showShort(activity, "视频已删除");
                    } else {
                        RingUtil.setOutCallVideo(activity, videoShow, videoShow.fo);
                        dismiss();
                    }
                    break;
                case R.id.video_no_like:
                    try {
                        // The return leaves onClick entirely, so a guest gets neither the toast
                        // nor a dismiss.
                        if (KGRingApplication.getMyApplication().isGuest()) {
                            RingUtil.startLogin(KGRingApplication.getMyApplication().getApplication(), 0, false, false);
                            return;
                        }
                        // User info is sent as user_id + ":" + kugou_id, with kugou_id passed
                        // through EncryptUtil.encrypt only when non-empty. With no account the
                        // value is ":". A user id of 42 with an empty kugou_id gives "42:".
                        String user_id = "";
                        String kugou_id = "";
                        if (videoShow != null && videoShow.account != null) {
                            user_id = videoShow.account.getUser_id();
                            kugou_id = videoShow.account.kugou_id;
                            if (!TextUtil.isEmpty(kugou_id)) {
                                kugou_id = EncryptUtil.encrypt(kugou_id);
                            }
                        }
                        ReportManager.getInstance().report(new ReportBuilder(KGRingApplication.getContext(), ReportEvent.VIDEO_NO_LIKE).setVideoId(videoShow.video_id).setUserInfo(user_id + ":" + kugou_id).setRecommendInfo(videoShow.getRecommendInfo()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtil.show(KGRingApplication.getMyApplication().getApplication(), "操作成功，将减少此类视频推荐");
                    dismiss();
                    break;
                case R.id.report:
                    // Needs setReportDialog to have been called earlier.
                    reportDialog.report(videoShow.video_id);
                    dismiss();
                    break;
                case R.id.delete:
                    // Nothing is deleted here. The video is posted on bus event 115 for a listener
                    // to handle.
                    BusEvent busEvent = new BusEvent(115);
                    busEvent.data = videoShow;
                    ActivityTracker.post(busEvent);
                    dismiss();
                    break;
            }
        }
    };

    /**
     * Builds the same user-info string as the no-like handler and adds the source only when fo is
     * non-empty. Any exception, including one from a null videoShow, is printed and swallowed.
     */
    private void reportEvent(ReportEvent reportEvent, String fo) {
        try {
            String user_id = "";
            String kugou_id = "";
            if (videoShow.account != null) {
                user_id = videoShow.account.getUser_id();
                kugou_id = videoShow.account.kugou_id;
                if (!TextUtil.isEmpty(kugou_id)) {
                    kugou_id = EncryptUtil.encrypt(kugou_id);
                }
            }
            ReportBuilder builder = new ReportBuilder(KGRingApplication.getContext(), reportEvent).setVideoId(videoShow.video_id).setUserInfo(user_id + ":" + kugou_id).setRecommendInfo(videoShow.getRecommendInfo());
            if (!TextUtils.isEmpty(fo)) {
                builder.setSource(fo);
            }
            ReportManager.getInstance().report(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before show() and before any action, since almost every path dereferences
     * this field.
     */
    public void setVideoShow(VideoShow videoShow) {
        this.videoShow = videoShow;
    }

    public void setReportDialog(ReportDialog reportDialog) {
        this.reportDialog = reportDialog;
    }

    /**
     * Passed to VideoDao.apply and RingUtil.applyVideo. Whatever string they return is reported as
     * the fail reason for the current actionType.
     */
    private ResultCallback resultCallback = new ResultCallback() {
        @Override
        public void onResult(String msg) {
            reportAction(msg);
        }
    };

    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that built
     * the dialog. Only what 11 with a String obj is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    if (msg.obj != null && progressText != null) {
                        String text = (String) msg.obj;
                        progressText.setText(text);
                    }
                    break;
            }
        }
    };

    /**
     * The stored title is the video's content, or a fixed default when the content is empty. Then
     * bus events 101 and 73 carry the video, the video_open flag is set, and LOCK_SCREEN_SET is
     * reported with a fixed source string.
     */
    private void applyLockScreen() {
        String title = "已设置";
        if (!TextUtils.isEmpty(videoShow.content)) {
            title = videoShow.content;
        }
        PreferenceHolder.getInstance().putString(AlarmPrefKeys.LOCK_SCREEN_TITLE, title);
        BusEvent busEvent = new BusEvent(101);
        busEvent.data = videoShow;
        ActivityTracker.post(busEvent);
        PreferenceUtils.putBoolean(KGRingApplication.getMyApplication().getApplication(), "video_open", true);
        busEvent = new BusEvent(73);
        busEvent.data = videoShow;
        ActivityTracker.post(busEvent);
        reportEvent(ReportEvent.LOCK_SCREEN_SET, "视频详情页");
        PageStatistics.onEvent(getContext(), "V445_lockscreen_success");
    }

    /**
     * Bus event 113 with the current field value, not the argument given to applyVideoRing.
     */
    private void postVideoEvent() {
        BusEvent busEvent = new BusEvent(113);
        busEvent.data = videoShow;
        ActivityTracker.post(busEvent);
    }

    /**
     * VideoDao is cleared before apply, then the lock-screen steps and bus event follow.
     * StatHelper.onSuccess uses the same SET_VIDEO key that downloadAndApply starts with
     * ApmManager.
     */
    private void applyVideoRing(VideoShow videoShow) {
        VideoDao.getInstance().clear();
        VideoDao.getInstance().apply(videoShow, resultCallback);
        applyLockScreen();
        postVideoEvent();
        if (actionType == 2 && permissionGranted) {
            reportEvent(ReportEvent.LOCK_SCREEN_PERMISSION_SET, "锁屏权限页");
        }
        StatHelper.onSuccess(StatKeys.SET_VIDEO, 4);
    }

    /**
     * Called both from resultCallback and from the failure paths. The fail string becomes the fail
     * reason. When actionType is neither 1 nor 2, the user info is still built but nothing is
     * sent.
     */
    private void reportAction(String fail) {
        ReportEvent reportEvent = null;
        switch (actionType) {
            case 1:
                reportEvent = ReportEvent.WALLPAPER_SET_RESULT;
                break;
            case 2:
                reportEvent = ReportEvent.LOCK_SCREEN_SET_RESULT;
                break;
        }
        try {
            String user_id = "";
            String kugou_id = "";
            if (videoShow.account != null) {
                user_id = videoShow.account.getUser_id();
                kugou_id = videoShow.account.kugou_id;
                if (!TextUtil.isEmpty(kugou_id)) {
                    kugou_id = EncryptUtil.encrypt(kugou_id);
                }
            }
            if (reportEvent != null) {
                ReportBuilder builder = new ReportBuilder(KGRingApplication.getContext(), reportEvent).setVideoId(videoShow.video_id).setUserInfo(user_id + ":" + kugou_id).setFailReason(fail);
                ReportManager.getInstance().report(builder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result string returns through resultCallback and so reaches reportAction.
     */
    private void setAsCallRing(VideoShow videoShow) {
        RingUtil.applyVideo(activity, videoShow, resultCallback);
    }

    /**
     * The parameter shadows the field. Branches below use the parameter, while reportAction and
     * reportError read the field. Both callers pass the same value they just stored in the field.
     */
    private void downloadAndApply(final int actionType) {
        if (videoShow != null && !TextUtils.isEmpty(videoShow.url)) {
            // Statuses 2 and -1 stop here, before any permission request.
            if (videoShow.status == 2 || videoShow.status == -1) {
                ToastUtil.showShort(KGRingApplication.getMyApplication().getApplication(), "视频已下架或删除");
                reportAction("视频已下架或删除");
                return;
            }
            // The runnable holds the whole apply flow and only runs once PermissionDialogHelper
            // lets it proceed. The two trailing arguments are null.
            PermissionDialogHelper.request(activity, new Runnable() {
                @Override
                public void run() {
                    // The copy, marked isUse = 1, is what action 1 applies and what a download is
                    // written into. The local lock-screen branch passes the original videoShow
                    // instead.
                    final VideoShow videoCopy = videoShow.copy();
                    videoCopy.isUse = 1;
                    ApmManager.getInstance().start(StatKeys.SET_VIDEO, -2L);
                    // A local video whose file exists needs no network. Otherwise there must be
                    // network, and only URLs starting with "http" download. Any other non-local
                    // URL ends with no toast or report.
                    if (videoShow.local == 1 && new File(videoShow.url).exists()) {
                        if (actionType == 1) {
                            setAsCallRing(videoCopy);
                        } else if (actionType == 2) {
                            applyVideoRing(videoShow);
                        }
                    } else if (!ToolUtils.isNetworkAvailable(activity)) {
                        ToastUtil.show(activity, "网络异常，请重试");
                        reportAction("无网络");
                    } else if (videoShow.url.startsWith("http")) {
                        // The download name is "ring_" plus the video id, or plus
                        // IdUtil.generate() when the id is empty, for example "ring_" + "123".
                        String fileName = videoShow.video_id;
                        if (TextUtils.isEmpty(fileName)) {
                            fileName = IdUtil.generate();
                        }

                        DownloadManager.getInstance().download(videoShow, "ring_" + fileName, new DownloadListener() {
                            @Override
                            public void onSuccess(File file, String url) {
                                // Each callback moves onto the handler's thread before touching
                                // the copy or any view.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoCopy.local = 1;
                                        videoCopy.is_from_net = 1;
                                        videoCopy.url = file.getAbsolutePath();
                                        if (actionType == 1) {
                                            setAsCallRing(videoCopy);
                                        } else if (actionType == 2) {
                                            // Only the lock-screen path computes a cover URL for
                                            // the downloaded copy.
                                            videoCopy.cover_url = VideoCoverUtil.getCoverUrl(videoCopy);
                                            applyVideoRing(videoCopy);
                                        }
                                        loadingView.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final Exception e, final String fail) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingView.setVisibility(View.GONE);
                                        ToastUtil.show(getContext(), "下载失败");
                                        reportError(e);
                                        reportAction(fail);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onStart() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Shows the caller's loading view and resets its text to
                                        // 0%.
                                        loadingView.setVisibility(View.VISIBLE);
                                        showProgress(0);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(long total, long count) {
                                // The percentage uses float division, so 512 of 2048 bytes gives
                                // 25.
                                showProgress((int) ((count * 100) / (float) total));
                            }

                            private void showProgress(int progress) {
                                // Progress is sent as message 11 rather than set directly, so
                                // onProgress may be called from any thread.
                                Message message = new Message();
                                message.what = 11;
                                message.obj = "视频下载中    " + progress + "%";
                                handler.sendMessage(message);
                            }
                        });
                    }
                }
            }, null, null);
        } else {
            // Reached when videoShow is null or its url is empty.
            ToastUtil.show(getContext(), "无效视频地址");
            reportAction("无效视频地址");
        }
    }

    /**
     * Maps actionType 1 to 3 and 2 to 4, otherwise 0. The mapped value goes in as the "para"
     * parameter before the failure is recorded with the error code derived from the exception and
     * "00".
     */
    private void reportError(Exception e) {
        int setType = 0;
        if (actionType == 1) {
            setType = 3;
        } else if (actionType == 2) {
            setType = 4;
        }
        ApmManager.getInstance().addParam(StatKeys.SET_VIDEO, "para", String.valueOf(setType));
        StatHelper.onFailure(StatKeys.SET_VIDEO, ErrorUtil.getErrorCode(e), "00");
    }

    /**
     * When check returns true and the action is still 2, the download-and-apply flow starts and
     * the dialog is dismissed. The grant callback sets permissionGranted and calls this method
     * again, so check runs a second time before anything downloads.
     */
    public void requestLockScreenPermission() {
        boolean result = PermissionRequester.check(activity, new PermissionCallback() {
            @Override
            public void onGranted() {
                permissionGranted = true;
                requestLockScreenPermission();
            }
        }, true);
        if (activity != null && result && actionType == 2) {
            downloadAndApply(2);
            dismiss();
        }
    }

    /**
     * Only read in show(), so a change takes effect the next time the dialog is shown.
     */
    public void setHideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
    }

    /**
     * Implemented here by resultCallback. Its one argument is reported as the fail reason.
     */
    public interface ResultCallback {
        public void onResult(String fail);
    }
}
