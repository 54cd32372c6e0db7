/*
 * Static helpers that show one of two system-overlay alert dialogs about a missing contacts-read
 * permission, from an inflated layout, with highlighted key phrases. One show overload builds a
 * two-button prompt that reports the choice through PermissionTipsListener. The other builds a
 * one-button notice whose text adds the settings path for fixing the permission. Both overloads
 * share one static dialog reference, so a new dialog is created only when none is currently
 * showing. Each button reports to the listener, if there is one, and then dismisses the dialog.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;
import com.zaltatro.android.ringtone.util.DensityUtils;

public class VideoPermissionTipsDialog {

    /**
     * Shared by both show overloads; it holds the last dialog created, whichever kind, and is what
     * the is-showing guard checks.
     */
    private static AlertDialog mDialog;

    public static void show(Context context, PermissionTipsListener listener) {
        // Prevents stacking: if either kind of dialog is already visible, this call does nothing,
        // even if the visible one is the other kind.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = createPermissionDialog(context, listener);
            if (mDialog != null) {
                mDialog.show();
                // The width is fixed at 260 dp, converted to pixels by DensityUtils, with height
                // following the content. It is set after show() so it applies to the window that
                // show() created.
                mDialog.getWindow().setLayout(DensityUtils.dp2px(context, 260), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Same guard and sizing as the listener overload, but builds the acknowledge-only notice.
     */
    public static void show(Context context) {
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = createInfoDialog(context);
            if (mDialog != null) {
                mDialog.show();
                mDialog.getWindow().setLayout(DensityUtils.dp2px(context, 260), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Static synchronized methods lock on the class object, so the two builders never run at the
     * same time across threads.
     */
    synchronized
    private static AlertDialog createPermissionDialog(Context context, PermissionTipsListener listener) {

        // Inflated with no parent; the AlertDialog supplies the container through setView.
        View contactView = View.inflate(context, R.layout.dialog_video_permission_tips, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView contentText = (TextView) contactView.findViewById(R.id.permission_open_text);
        TextView titleText = (TextView) contactView.findViewById(R.id.title);
        TextView cancelButton = (TextView) contactView.findViewById(R.id.permission_cancel);

        View yesButton = contactView.findViewById(R.id.permission_open);

        titleText.setText("炫壁纸");

        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

        contentText.setText(buildContactPermissionText(context));

        contentText.setVisibility(View.VISIBLE);

        builder.setView(contactView);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // An overlay window type lets the dialog appear without an activity window behind it. From
        // Android O on, TYPE_APPLICATION_OVERLAY is the type accepted for such windows, and
        // showing any overlay window needs the app's overlay permission.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Wrap-content window attributes are pushed through onWindowAttributesChanged here; the
        // show methods later override the width with a fixed value.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        // setCancelable(false) runs last, so the dialog ends up non-cancelable: neither the back
        // key nor outside taps close it, only the buttons.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);

        // The listener may be null; each button reports to it first and then dismisses the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(v);
                }
                dialog.dismiss();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(v);
                }
                dialog.dismiss();
            }
        });
        return dialog;
    }

    synchronized
    private static AlertDialog createInfoDialog(Context context) {

        View contactView = View.inflate(context, R.layout.dialog_video_permission_tips, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView contentText = (TextView) contactView.findViewById(R.id.permission_open_text);
        TextView titleText = (TextView) contactView.findViewById(R.id.title);
        TextView cancelButton = (TextView) contactView.findViewById(R.id.permission_cancel);

        TextView yesButton = (TextView) contactView.findViewById(R.id.permission_open);
        // The notice variant has a single acknowledge button, relabelled from the shared layout.
        yesButton.setText("我知道了");
        // INVISIBLE rather than GONE keeps the cancel button's space, so the layout matches the
        // two-button variant.
        cancelButton.setVisibility(View.INVISIBLE);

        titleText.setText("炫壁纸");

        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));

        contentText.setText(buildContactRepairText(context));

        contentText.setVisibility(View.VISIBLE);

        builder.setView(contactView);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(false);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Appends text runs and colors three key phrases, each using the length before and after its
     * append as the span range; index1 is reused for each phrase. The context argument is not
     * read.
     */
    private static SpannableStringBuilder buildContactPermissionText(Context context) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        stringBuilder.append("        检测到您未开启");
        int index1 = stringBuilder.length();
        stringBuilder.append("读取联系人权限");
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#11C379")), index1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append("，造成来电时无法正常显示");
        index1 = stringBuilder.length();
        stringBuilder.append("联系人");
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#11C379")), index1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append("和");
        index1 = stringBuilder.length();
        stringBuilder.append("号码归属地");
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#11C379")), index1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append("。\n\n        请及时修复权限，以免影响正常使用。");
        return stringBuilder;
    }

    /**
     * Produces the same text as buildContactPermissionText plus a final paragraph giving the
     * settings path for granting the permission.
     */
    private static SpannableStringBuilder buildContactRepairText(Context context) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        stringBuilder.append("        检测到您未开启");
        int index1 = stringBuilder.length();
        stringBuilder.append("读取联系人权限");
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#11C379")), index1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append("，造成来电时无法正常显示");
        index1 = stringBuilder.length();
        stringBuilder.append("联系人");
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#11C379")), index1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append("和");
        index1 = stringBuilder.length();
        stringBuilder.append("号码归属地");
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#11C379")), index1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.append("。\n\n        请及时修复权限，以免影响正常使用。");
        stringBuilder.append("\n\n        修复路径：设置-应用管理-炫壁纸-权限管理-读取联系人-点击允许。");

        return stringBuilder;
    }


    /**
     * Callbacks for the two-button prompt; each receives the clicked view and is invoked before
     * the dialog is dismissed.
     */
    public interface PermissionTipsListener {

        void onCancel(View v);

        void onConfirm(View v);
    }
}
