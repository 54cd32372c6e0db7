/*
 * Explains one runtime permission in a dialog before asking the system for it. requestWithTip runs
 * onGranted at once if the permission is already held. Otherwise the positive button registers an
 * onReturn check and then requests the permission. When the activity resumes after the system
 * prompt, the check runs onGranted, or shows deniedTip and runs onDenied. request applies this to
 * external storage with fixed text.
 */
package com.zaltatro.android.ringtone.ringcommon.util.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;

import com.zaltatro.android.ringtone.permission.PermissionRequester;
import com.zaltatro.android.ringtone.ringcommon.helper.ToastUtil;
import com.zaltatro.common.permission.PermissionUtils;

/**
 * 先弹框说明，再申请系统权限
 */
public class PermissionDialogHelper {
    public static final String[] CONTACTS = {Manifest.permission.READ_CONTACTS};
    public static final String[] CALL_PHONE = {Manifest.permission.CALL_PHONE};

    /**
     * 已有权限直接执行onGranted；否则弹出提示，确定后申请权限：通过执行onGranted，拒绝则提示deniedTip并执行onDenied（可为null）
     */
    public static void requestWithTip(final Activity activity, final String permission, String tipHtml, final String deniedTip, final Runnable onGranted, final Runnable onDenied) {
        // onGranted must be non-null, since it runs on both granted paths; only onDenied may be
        // null.
        if (PermissionUtils.hasPermission(activity, permission)) {
            onGranted.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(Html.fromHtml(tipHtml))
                .setNegativeButton("取消", null)
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Registered before requestPermissions, so the resume that follows the
                        // system prompt is caught; the activity's result callback is not needed.
                        PermissionRequester.onReturn(activity, new Runnable() {
                            @Override
                            public void run() {
                                // The permission is checked again after the return, so a prompt
                                // that is dismissed or refused counts as denied.
                                if (PermissionUtils.hasPermission(activity, permission)) {
                                    onGranted.run();
                                } else {
                                    ToastUtil.show(activity, deniedTip);
                                    if (onDenied != null) {
                                        onDenied.run();
                                    }
                                }
                            }
                        });
                        // Request code 1 is fixed; the outcome is read through the onReturn check
                        // instead.
                        activity.requestPermissions(new String[]{permission}, 1);
                    }
                })
                .show();
    }

    /**
     * 申请存储权限，deniedTip为null时用默认提示
     */
    public static void request(Activity activity, Runnable onGranted, Runnable onDenied, String deniedTip) {
        // For example, request(activity, ok, null, null) uses the default denial message and skips
        // onDenied when storage is refused.
        requestWithTip(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "温馨提醒:<br/><br/>设置视频需要<font color='#00E284'><b>[存储]</b></font>权限<br/><br/>开启权限后炫壁纸才能正常运作",
                deniedTip != null ? deniedTip : "不赋予相关权限，炫壁纸无法正常设置视频", onGranted, onDenied);
    }
}
