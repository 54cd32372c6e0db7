/*
 * Shows a modal with a transparent background whose content is chosen by a position code, and
 * closes itself when its OK view is tapped. Back can close it, but outside taps cannot.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;

public class VideoTipsDialog extends Dialog {
	
	public VideoTipsDialog(Activity context, int position) {
		super(context, R.style.dialogStyle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable with color 0 is fully transparent, so only the layout's own background
		// shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);
		// Position 3 is the one case handled: it loads the video tips layout and fills its content
		// text with two numbered notes.
		switch(position){
		case 3:
			setContentView(R.layout.dialog_video_tips);
			((TextView) findViewById(R.id.video_tip_content)).setText("1.接收方需安装炫壁纸app并开启相关权限\n" +
					"2.由于系统限制，iOS用户无法看到去电视频");
			break;
		}
		// The OK view from the inflated layout dismisses the dialog directly; no callback reaches
		// the caller.
		findViewById(R.id.video_tips_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
