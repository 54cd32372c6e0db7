/*
 * Starts activities from any kind of context, stores the outgoing-call video only after
 * CallVideoPermissionUtil reports every permission granted, and applies a video through VideoDao.
 */
package com.zaltatro.android.ringtone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zaltatro.android.ringtone.OutCall.CallVideoPermissionUtil;
import com.zaltatro.android.ringtone.database.dao.VideoDao;
import com.zaltatro.android.ringtone.model.VideoShow;
import com.zaltatro.android.ringtone.video.detail.dialog.MoreDialog;
import com.zaltatro.common.login.LoginActivity;

public class RingUtil {

    /**
     * 用浏览器打开网页；第三个参数调用处都传false，未见其用途
     */
    public static void openWebPage(Context context, String url, boolean flag) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 打开登录服务的页面；后三个参数是登录服务的选项（调用处都传0, false, false），替身页面不用
     */
    public static void startLogin(Context context, int from, boolean flag1, boolean flag2) {
        start(context, new Intent(context, LoginActivity.class));
    }

    /**
     * A context that is not an activity has no task of its own, so FLAG_ACTIVITY_NEW_TASK is
     * added; activity contexts start into their current task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 去电视频所需权限全部开启后，设为去电视频
     */
    public static void setOutCallVideo(Activity activity, final VideoShow videoShow, String fo) {
        CallVideoPermissionUtil.requestPermissions(activity, new CallVideoPermissionUtil.GrantCallback() {
            @Override
            public void onGranted() {
                // Runs only inside the grant callback, so nothing is stored under OUT_CALL while
                // any required permission is still missing.
                VideoDao.getInstance().keep(VideoDao.OUT_CALL, videoShow);
            }
        });
    }

    /**
     * 应用视频（壁纸），callback 收到结果
     */
    public static void applyVideo(Activity activity, VideoShow videoShow, MoreDialog.ResultCallback callback) {
        // clear() always runs before apply(), and apply() reports its outcome to callback.
        VideoDao.getInstance().clear();
        VideoDao.getInstance().apply(videoShow, callback);
    }
}
