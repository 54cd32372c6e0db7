/*
 * Checks and requests the runtime permissions the outgoing-call video setup depends on. The
 * permissions are read contacts, answer phone calls (Android O and later, with the dialog shown
 * only while the stored "PhoneCallKey" flag is false), call phone and read call log, followed by
 * fix-up checks and registered rules. needsCallPermission reports whether any of these is still
 * missing. The two requestPermissions overloads walk the same ordered chain, show one tip dialog
 * for the first missing permission, and re-enter themselves from the dialog's callback so the
 * chain resumes at the next gap. Once the basic steps pass, PermissionRequester.checkAndRequest
 * handles the rest, and success is signalled by a toast or a GrantCallback plus a stats report.
 */
package com.zaltatro.android.ringtone.OutCall;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.zaltatro.android.ringtone.app.KGRingApplication;
import com.zaltatro.android.ringtone.permission.PermissionCallbacks;
import com.zaltatro.android.ringtone.permission.PermissionRequester;
import com.zaltatro.android.ringtone.ringcommon.helper.ToastUtil;
import com.zaltatro.android.ringtone.ringcommon.util.permission.PermissionDialogHelper;
import com.zaltatro.android.ringtone.ringcommon.util.permission.PermissionRegistry;
import com.zaltatro.android.ringtone.ringcommon.util.permission.fix.PermissionFixChecker;
import com.zaltatro.android.ringtone.ringcommon.util.permission.fix.PermissionRule;
import com.zaltatro.android.ringtone.ringcommon.util.permission.fix.floatingpermission.FloatingPermissionPrefs;
import com.zaltatro.apmlib.stat.ReportBuilder;
import com.zaltatro.apmlib.stat.ReportEvent;
import com.zaltatro.apmlib.stat.ReportManager;
import com.zaltatro.common.permission.PermissionUtils;

import java.util.ArrayList;

/**
 * 去电视频所需权限工具类
 */
public class CallVideoPermissionUtil {

    /**
     * 判断是否需要申请去电视频所需权限
     *
     * @return true 需要申请权限，false 不需要
     */
    public static boolean needsCallPermission(Activity activity) {
        // A null activity yields false, meaning no request is needed, so callers without an
        // activity never start the request flow.
        if (activity == null) return false;
        // Checks use the application context rather than the activity and follow the same order as
        // requestPermissions, so a true result here matches the first dialog that method would
        // show.
        if (!PermissionUtils.hasPermission(KGRingApplication.getMyApplication().getApplication(), PermissionDialogHelper.CONTACTS[0])) {
            return true;
        }
        // Once PhoneCallKey is true, a denied ANSWER_PHONE_CALLS no longer counts as missing.
        // Without this, a user who declined once would make this method return true forever.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionUtils.hasPermission(KGRingApplication.getMyApplication().getApplication(), Manifest.permission.ANSWER_PHONE_CALLS) && !FloatingPermissionPrefs.getBoolean("PhoneCallKey", false)) {
            return true;
        }
        if (!PermissionUtils.hasPermission(KGRingApplication.getMyApplication().getApplication(), PermissionDialogHelper.CALL_PHONE[0])) {
            return true;
        }
        // The call log check runs only on API 16 and above; on older devices this step is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !PermissionUtils.hasPermission(KGRingApplication.getMyApplication().getApplication(), Manifest.permission.READ_CALL_LOG)) {
            return true;
        }
        //常规权限通过后，检查其余需修复的权限
        if (!PermissionFixChecker.isAllGranted(activity)) {
            return true;
        }
        // A null rule list is treated as having no rules. The first rule not granted for this
        // activity ends the scan with true.
        ArrayList<PermissionRule> rules = PermissionRegistry.getRules();
        if (rules != null) {
            for (PermissionRule rule : rules) {
                if (!rule.isGranted(activity)) {
                    return true;
                }
            }
        }
        // Reached only when every check above has passed.
        return false;
    }

    /**
     * 主动请求去电视频所需权限（带弹框提示）
     *
     * @param activity 当前Activity
     */
    public static void requestPermissions(Activity activity) {
        // Each missing permission shows a tip dialog and returns. The lambda re-calls this method,
        // so after the user acts the whole chain restarts from the top, and steps that are now
        // granted fall through to the next one.
        if (!PermissionUtils.hasPermission(KGRingApplication.getMyApplication().getApplication(), PermissionDialogHelper.CONTACTS[0])) {
            PermissionDialogHelper.requestWithTip(
                activity,
                PermissionDialogHelper.CONTACTS[0],
                "温馨提醒:<br/><br/>去电视频设置需要<font color='#00E284'><b>[读取联系人]</b></font>权限<br/><br/>开启权限后炫壁纸才能正常运作",
                "不赋予相关权限，炫壁纸无法正常设置去电视频",
                () -> requestPermissions(activity),
                null
            );
            return;
        }
        // This ends up true only on Android O and later, once the answer-calls step is passed
        // because the permission is held or was already asked for. Below O it stays false.
        boolean hasFloatPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PermissionUtils.hasPermission(KGRingApplication.getMyApplication().getApplication(), Manifest.permission.ANSWER_PHONE_CALLS) && !FloatingPermissionPrefs.getBoolean("PhoneCallKey", false)) {
                // The flag is written before the dialog appears. If the user denies, the re-entry
                // and any later call skip this step instead of showing the same dialog again.
                FloatingPermissionPrefs.putBoolean("PhoneCallKey", true);
                PermissionDialogHelper.requestWithTip(
                    activity,
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    "温馨提醒:<br/><br/>去电视频设置需要<font color='#00E284'><b>[电话]</b></font>权限<br/><br/>开启权限后炫壁纸才能正常运作",
                    "不赋予相关权限，炫壁纸无法正常设置去电视频",
                    () -> requestPermissions(activity),
                    null);
                return;
            }
            hasFloatPermission = true;
        }
        if (!PermissionUtils.hasPermission(KGRingApplication.getMyApplication().getApplication(), PermissionDialogHelper.CALL_PHONE[0])) {
            PermissionDialogHelper.requestWithTip(
                activity,
                PermissionDialogHelper.CALL_PHONE[0],
                "温馨提醒:<br/><br/>去电视频设置需要<font color='#00E284'><b>[拨打电话]</b></font>权限<br/><br/>开启权限后炫壁纸才能正常运作",
                "不赋予相关权限，炫壁纸无法正常设置去电视频",
                () -> requestPermissions(activity),
                null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !PermissionUtils.hasPermission(KGRingApplication.getMyApplication().getApplication(), Manifest.permission.READ_CALL_LOG)) {
            PermissionDialogHelper.requestWithTip(
                activity,
                Manifest.permission.READ_CALL_LOG,
                "温馨提醒:<br/><br/>去电视频设置需要<font color='#00E284'><b>[读取通话记录]</b></font>权限<br/><br/>开启权限后炫壁纸才能正常运作",
                "不赋予相关权限，炫壁纸无法正常设置去电视频",
                () -> requestPermissions(activity),
                null);
            return;
        }
        // This runs only when the answer-calls step was reached and passed on Android O or later.
        if (hasFloatPermission) {
            KGRingApplication.reStartVshow();
        }
        // A true return shows the longer success toast below. The listener instead shows a shorter
        // toast and sends a PERMISSION_OPENED report tagged with this feature's source.
        boolean allGranted = PermissionRequester.checkAndRequest(activity, new PermissionCallbacks.OnGrantedListener() {
            @Override
            public void onGranted() {
                ToastUtil.show(activity, "权限开启成功");
                // 上报权限开启结果
                ReportManager.getInstance().report(new ReportBuilder(KGRingApplication.getContext(), ReportEvent.PERMISSION_OPENED)
                    .setSource("去电视频"));
            }
        });
        if (allGranted) {
            ToastUtil.show(activity, "权限开启成功，下次TA打来电话你就能看到去电视频啦");
        }
    }

    /**
     * 主动请求去电视频所有权限（带弹框提示），并提供权限通过回调
     *
     * @param activity 当前Activity
     * @param callback 全部权限通过后的回调
     */
    public static void requestPermissions(Activity activity, GrantCallback callback) {
        // This runs the same chain as the one-argument overload, but the callback is carried
        // through every re-entry lambda, so it survives across the dialogs.
        if (!PermissionUtils.hasPermission(KGRingApplication.getMyApplication().getApplication(), PermissionDialogHelper.CONTACTS[0])) {
            PermissionDialogHelper.requestWithTip(
                activity,
                PermissionDialogHelper.CONTACTS[0],
                "温馨提醒:<br/><br/>去电视频设置需要<font color='#00E284'><b>[读取联系人]</b></font>权限<br/><br/>开启权限后炫壁纸才能正常运作",
                "不赋予相关权限，炫壁纸无法正常设置去电视频",
                () -> requestPermissions(activity, callback),
                null
            );
            return;
        }
        boolean hasFloatPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!PermissionUtils.hasPermission(KGRingApplication.getMyApplication().getApplication(), Manifest.permission.ANSWER_PHONE_CALLS) && !FloatingPermissionPrefs.getBoolean("PhoneCallKey", false)) {
                FloatingPermissionPrefs.putBoolean("PhoneCallKey", true);
                PermissionDialogHelper.requestWithTip(
                    activity,
                    Manifest.permission.ANSWER_PHONE_CALLS,
                    "温馨提醒:<br/><br/>去电视频设置需要<font color='#00E284'><b>[电话]</b></font>权限<br/><br/>开启权限后炫壁纸才能正常运作",
                    "不赋予相关权限，炫壁纸无法正常设置去电视频",
                    () -> requestPermissions(activity, callback),
                    null);
                return;
            }
            hasFloatPermission = true;
        }
        if (!PermissionUtils.hasPermission(KGRingApplication.getMyApplication().getApplication(), PermissionDialogHelper.CALL_PHONE[0])) {
            PermissionDialogHelper.requestWithTip(
                activity,
                PermissionDialogHelper.CALL_PHONE[0],
                "温馨提醒:<br/><br/>去电视频设置需要<font color='#00E284'><b>[拨打电话]</b></font>权限<br/><br/>开启权限后炫壁纸才能正常运作",
                "不赋予相关权限，炫壁纸无法正常设置去电视频",
                () -> requestPermissions(activity, callback),
                null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !PermissionUtils.hasPermission(KGRingApplication.getMyApplication().getApplication(), Manifest.permission.READ_CALL_LOG)) {
            PermissionDialogHelper.requestWithTip(
                activity,
                Manifest.permission.READ_CALL_LOG,
                "温馨提醒:<br/><br/>去电视频设置需要<font color='#00E284'><b>[读取通话记录]</b></font>权限<br/><br/>开启权限后炫壁纸才能正常运作",
                "不赋予相关权限，炫壁纸无法正常设置去电视频",
                () -> requestPermissions(activity, callback),
                null);
            return;
        }
        if (hasFloatPermission) {
            KGRingApplication.reStartVshow();
        }
        boolean allGranted = PermissionRequester.checkAndRequest(activity, new PermissionCallbacks.OnGrantedListener() {
            @Override
            public void onGranted() {
                // The callback is optional, so a null value just skips notification while the
                // report is still sent.
                if (callback != null) {
                    callback.onGranted();
                }
                // 上报权限开启结果
                ReportManager.getInstance().report(new ReportBuilder(KGRingApplication.getContext(), ReportEvent.PERMISSION_OPENED)
                    .setSource("去电视频"));
            }
        });
        // Here the caller's callback takes the place of the other overload's toasts. It runs on a
        // true return and from the listener above.
        if (allGranted && callback != null) {
            callback.onGranted();
        }
    }

    /**
     * 权限全部通过后的回调接口
     */
    public interface GrantCallback {
        /**
         * Invoked without arguments from the grant paths of requestPermissions(Activity,
         * GrantCallback).
         */
        void onGranted();
    }
}
