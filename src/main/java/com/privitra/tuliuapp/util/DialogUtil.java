/*
 * Shows one confirm/cancel dialog. Confirm dismisses it and finishes the given activity; cancel
 * only closes the dialog.
 */
package com.privitra.tuliuapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.privitra.tuliuapp.R;

/**
 * 通用对话框
 */
public class DialogUtil {

	/**
	 * 确认后关闭当前界面
	 */
	public static void showConfirmDialog(final Activity activity, int msgResId) {
		new AlertDialog.Builder(activity)
				.setMessage(msgResId)
				.setPositiveButton(R.string.baseactivity_confirm_btn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismissing before finish keeps the dialog from outliving its activity's
						// window.
						dialog.dismiss();
						activity.finish();
					}
				})
				.setNegativeButton(R.string.baseactivity_cancel_btn, null)
				.show();
	}
}
