/*
 * A confirmation dialog with a title, a message, a cancel button and an OK button. The constructor
 * inflates the layout and wires both buttons to close the dialog. onCreate sizes the window when
 * the dialog is first shown. Callers set the texts and can replace the OK action through
 * setOkClick.
 */
package com.privitra.tuliuapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privitra.tuliuapp.R;

/**
 * 确认对话框: 标题, 内容, 取消(关闭对话框) 和 确定(由调用方设置点击事件)
 */
public class ConfirmDialog extends Dialog {

	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_cancel;
	private TextView tv_ok;

	public static ConfirmDialog getInstance(Context context) {
		return new ConfirmDialog(context);
	}

	/**
	 * requestWindowFeature must run before setContentView, because Android rejects window features
	 * once content is set.
	 */
	public ConfirmDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.dialog_confirm, null);
		tv_title = (TextView) view.findViewById(R.id.title);
		tv_content = (TextView) view.findViewById(R.id.content);
		tv_cancel = (TextView) view.findViewById(R.id.cancel);
		tv_ok = (TextView) view.findViewById(R.id.ok);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 未设置时, 确定也只是关闭对话框
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		// Tapping outside the dialog closes it, just as the cancel button does.
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = window.getAttributes();
			// For example, a 1080 px wide screen gives a dialog 864 px wide.
			lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
	}

	public void setTitle(String title) {
		tv_title.setText(title);
		// A null or empty title hides the title view, so the dialog shows only the message.
		tv_title.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public void setContent(String content) {
		tv_content.setText(content);
	}

	/**
	 * Replaces the default dismiss listener, so a listener passed here must call dismiss itself if
	 * the dialog should close.
	 */
	public void setOkClick(View.OnClickListener listener) {
		tv_ok.setOnClickListener(listener);
	}
}
