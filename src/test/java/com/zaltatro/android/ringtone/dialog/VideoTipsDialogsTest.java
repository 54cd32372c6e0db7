/*
 * Drives the permission-tips and video-tips dialogs under an xxhdpi configuration and reads their
 * views through ShadowDialog. The listener records each callback together with whether the dialog
 * was still showing at that moment. One string therefore captures both the order of the button
 * presses and whether each callback ran before the dialog was dismissed.
 */
package com.zaltatro.android.ringtone.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class VideoTipsDialogsTest {
    Context ctx = RuntimeEnvironment.getApplication();
    StringBuilder calls = new StringBuilder();
    /**
     * A cancel press while the dialog is open appends "canceltrue". It would append "cancelfalse"
     * if the dialog were dismissed before the callback ran.
     */
    VideoPermissionTipsDialog.PermissionTipsListener listener = new VideoPermissionTipsDialog.PermissionTipsListener() {
        public void onCancel(View v) { calls.append("cancel" + ShadowDialog.getLatestDialog().isShowing()); }
        public void onConfirm(View v) { calls.append("confirm" + ShadowDialog.getLatestDialog().isShowing()); }
    };

    /**
     * Presses a view in the most recently shown dialog and requires that press to dismiss the
     * dialog.
     */
    Dialog click(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        assertFalse(d.isShowing());
        return d;
    }

    @Test
    public void permissionTips() {
        VideoPermissionTipsDialog.show(ctx, listener);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // At xxhdpi the density is 3, so 780 pixels is a 260dp width.
        assertEquals(780, d.getWindow().getAttributes().width);
        assertEquals("炫壁纸", ((TextView) d.findViewById(R.id.title)).getText().toString());
        Spanned text = (Spanned) ((TextView) d.findViewById(R.id.permission_open_text)).getText();
        StringBuilder green = new StringBuilder();
        // Collects the text under every foreground-colour span, in the order getSpans returns
        // them, each followed by '|'.
        for (ForegroundColorSpan s : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            green.append(text.subSequence(text.getSpanStart(s), text.getSpanEnd(s))).append('|');
        }
        assertEquals("读取联系人权限|联系人|号码归属地|", green.toString());
        // A second show while the first dialog is still visible reuses that dialog instead of
        // opening a new one.
        VideoPermissionTipsDialog.show(ctx);
        assertSame(d, ShadowDialog.getLatestDialog());

        click(R.id.permission_cancel);
        VideoPermissionTipsDialog.show(ctx, listener);
        click(R.id.permission_open);
        // Each callback ran once, in press order, while its dialog was still showing.
        assertEquals("canceltrueconfirmtrue", calls.toString());
        // With a null listener, the confirm press must still dismiss the dialog without throwing.
        VideoPermissionTipsDialog.show(ctx, null);
        click(R.id.permission_open);

        // Once no dialog is open, the one-argument show builds a variant: a single acknowledge
        // button, a cancel button set INVISIBLE so it keeps its layout space, and text that
        // includes a settings path.
        VideoPermissionTipsDialog.show(ctx);
        d = ShadowDialog.getLatestDialog();
        assertEquals("我知道了", ((TextView) d.findViewById(R.id.permission_open)).getText().toString());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.permission_cancel).getVisibility());
        assertTrue(((TextView) d.findViewById(R.id.permission_open_text)).getText().toString().contains("修复路径：设置-应用管理-炫壁纸-权限管理-读取联系人-点击允许"));
        click(R.id.permission_open);
    }

    @Test
    public void videoTips() {
        // The video-tips dialog is built on a fully set-up Activity rather than on the application
        // context.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        new VideoTipsDialog(a, 3).show();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("1.接收方需安装炫壁纸app并开启相关权限\n2.由于系统限制，iOS用户无法看到去电视频",
                ((TextView) d.findViewById(R.id.video_tip_content)).getText().toString());
        click(R.id.video_tips_ok);
    }
}
