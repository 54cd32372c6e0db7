/*
 * Shows a modal that explains, in HTML-formatted text, why storage and device-information
 * permissions are needed, and lets the caller attach handlers to its open and close buttons.
 */
package com.zaltatro.android.ringtone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.ringtone.R;

public class PermissionRingtoneDialog extends Dialog
{
	private View openButton;
	private View closeButton;
	public PermissionRingtoneDialog(Context context)
	{
		super(context, R.style.dialogStyle);
		
		setContentView(R.layout.permission_ringtone_open);
		
		TextView textView = (TextView) findViewById(R.id.permission_open_text);
		
		textView.setText(Html.fromHtml("炫壁纸需要获取存储权限和设备信息用于：<br>" +
				"1、音频的正常播放和下载；<br>" +
				"2、读取本地视频，以保证视频铃声的正常使用。"));
		
		openButton = findViewById(R.id.permission_open);
		closeButton = findViewById(R.id.permission_close);
		// Outside taps and the back key are both disabled, and neither button dismisses the dialog
		// by itself, so the attached listeners must close it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}
	
	public void setOpenClickListener(View.OnClickListener listener)
	{
		openButton.setOnClickListener(listener);
	}
	
	public void setCloseClickListener(View.OnClickListener listener)
	{
		closeButton.setOnClickListener(listener);
	}
}
