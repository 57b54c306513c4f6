/*
 * Static helpers for user feedback: toasts, a spinner progress dialog, a reflection hook on a
 * dialog's showing flag, handling of server JSON error replies, and a confirm-then-dial dialog.
 * The class is also a singleton Handler reached through getInstance. toLogin and toNext pick a
 * message from the reply or fall back to R.string.server_error, always show it as a toast, and
 * finish the activity when requestcode is -1.
 */
package com.privitra.tuliuapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.view.LoginActivity;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class EventHandler extends Handler {
	private static EventHandler instance;

	private EventHandler() {
		super();
	}

	public synchronized static EventHandler getInstance() {
		if (instance == null) {
			instance = new EventHandler();
		}
		return instance;
	}
	public static void showToast(Context ctx, String msg) {
		Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	public static void showToast(Context ctx, String msg, int duration) {
		Toast toast = Toast.makeText(ctx, msg, duration);
		toast.show();
	}

	/**
	 * Shows a spinner dialog at once and returns it so the caller can dismiss it; it is always
	 * non-cancelable.
	 */
	public static ProgressDialog showProgress(Context context, String message, boolean cancelable, boolean indeterminate) {
		final ProgressDialog progressBar = new ProgressDialog(context);
		progressBar.setMax(100);
		progressBar.setMessage(message);
		progressBar.setCancelable(false);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setIndeterminate(indeterminate);
		progressBar.show();
		return progressBar;
	}
	
	/**
	 * Writes the private mShowing flag declared on android.app.Dialog. ProgressDialog extends
	 * AlertDialog, so it needs one extra getSuperclass step to reach Dialog; any reflection
	 * failure is only logged.
	 */
	public static void allowDialogDismissed(DialogInterface _dialog, boolean _bool) {
		try {
			Class<?> superDialog = _dialog.getClass().getSuperclass();
			if (_dialog instanceof ProgressDialog) {
				superDialog = superDialog.getSuperclass();
			}
			Field f = superDialog.getDeclaredField("mShowing");
			f.setAccessible(true);
			f.set(_dialog, _bool);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
	
	/**
	 * Uses the reply's "msg" first. When "errcode" is present, the message is replaced by the
	 * properties entry for that code, and code "10001" also clears the "USER" preferences and
	 * opens LoginActivity for a result.
	 */
	public static void toLogin(Activity ctx, JSONObject jsonObject,int requestcode) throws JSONException{
		String msg = ctx.getString(R.string.server_error);
		try {
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
			if(jsonObject.has("errcode")){
				String errcode=jsonObject.getString("errcode");
				if(errcode.equals("10001")){
					SharedPreferences mySharePre = ctx.getSharedPreferences("USER", Context.MODE_PRIVATE);
					Editor editor = mySharePre.edit();
					editor.clear();
					editor.commit();
					Intent intent=new Intent();
					intent.setClass(ctx, LoginActivity.class);
					ctx.startActivityForResult(intent,requestcode);
				}
				
				msg=PropertiesUtil.getProperties(ctx.getApplicationContext()).getProperty(errcode);
			}
		} catch (Exception e) {
			msg = ctx.getString(R.string.server_error);
			LogUtil.logError(e);
		}finally {
			// A missing property or empty msg falls back to the generic server error, so a toast
			// always has text.
			if (msg == null || msg.equals("")) {
				msg = ctx.getString(R.string.server_error);
			}
			showToast(ctx, msg);
			if(requestcode==-1)ctx.finish();
		}
	}
	
	/**
	 * Same message choice and finish rule as toLogin, without the error-code lookup or login
	 * redirect.
	 */
	public static void toNext(Activity ctx, JSONObject jsonObject,int requestcode)throws JSONException{
		String msg = ctx.getString(R.string.server_error);
		try {
			if (jsonObject.has("msg")) {
				msg = jsonObject.getString("msg");
			}
		} catch (Exception e) {
			msg = ctx.getString(R.string.server_error);
			LogUtil.logError(e);
		}finally {
			if (msg == null || msg.equals("")) {
				msg = ctx.getString(R.string.server_error);
			}
			showToast(ctx, msg);
			if(requestcode==-1)ctx.finish();
		}
	}
	
	public static void call(final Context ctx,final String contactPhone, String title, String msg){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		// title must be non-null; an empty title leaves the dialog without one.
		if (!title.equals("")) {
			builder.setTitle(title);
		}

		builder.setMessage(msg).setCancelable(false).setPositiveButton(ctx.getResources().getString(R.string.dial_now), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

				// 拨打电话
				String uri = "tel://" + contactPhone;
				LogUtil.system("", " 型号：" + android.os.Build.MODEL + " 产商："
						+ android.os.Build.MANUFACTURER);
				if (android.os.Build.MODEL.equals("MI 5")) {
					uri = uri.replaceAll("#", "");
				} else if (android.os.Build.MODEL.equals("Redmi Note 3")) {
					
				} else {
					uri = uri.replaceAll("#", "%23");
				}
				LogUtil.system("", "uri:" + uri);
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
				ctx.startActivity(intent);
			}
		}).setNegativeButton(ctx.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	

}
