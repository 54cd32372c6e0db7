/*
 * Dialog base whose window, once super.onCreate has run, sits at the bottom edge at full width.
 */
package com.zaltatro.android.ringtone.video.merge.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.zaltatro.android.ringtone.R;

/**
 * 底部弹出的对话框，子类在 super.onCreate 前设置布局
 */
public class BaseVideoDialog extends Dialog {

    public BaseVideoDialog(Activity activity) {
        super(activity, R.style.dialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // MATCH_PARENT width with WRAP_CONTENT height makes the window span the screen and grow
        // only as tall as its layout.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
