/*
 * A dialog for entering a trading password with a grid input. The close icon dismisses it, and the
 * forgot link dismisses it and opens FundsPwdForgetActivity. onCreate sizes the window, shows the
 * soft keyboard and focuses the grid. Callers react to the input through the public gpv_pwd field.
 */
package com.privitra.tuliuapp.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jungly.gridpasswordview.GridPasswordView;
import com.privitra.tuliuapp.view.FundsPwdForgetActivity;
import com.privitra.tuliuapp.R;

/**
 * 输入交易密码对话框, 调用方通过 gpv_pwd 监听输入完成
 */
public class InputPwdDialog extends Dialog {

	/**
	 * Public so that callers can attach their own input listener; this class sets none.
	 */
	public GridPasswordView gpv_pwd;

	public static InputPwdDialog getInstance(Context context) {
		return new InputPwdDialog(context);
	}

	/**
	 * The context is final because the forgot-password listener captures it to start the activity.
	 */
	public InputPwdDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(context, R.layout.dialog_confirm_password, null);
		gpv_pwd = (GridPasswordView) view.findViewById(R.id.gpv_pwd);
		// 关闭
		view.findViewById(R.id.iv_close_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// 忘记密码
		view.findViewById(R.id.ll_forget_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the new activity starts, so it does not stay over
				// the screen on return.
				dismiss();
				Intent intent = new Intent(context, FundsPwdForgetActivity.class);
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK, or Android throws.
				if (!(context instanceof android.app.Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
		setContentView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = window.getAttributes();
			// For example, a 1080 px wide screen gives a dialog 918 px wide.
			lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			window.setGravity(Gravity.CENTER);
			// 弹出时显示软键盘
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
					| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		// Focus goes to the grid so the keyboard that is shown types straight into it.
		gpv_pwd.requestFocus();
	}
}
