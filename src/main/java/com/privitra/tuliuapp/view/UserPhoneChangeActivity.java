/*
 * Lets a user replace their phone number. A number of exactly 11 characters is checked locally, a
 * button requests an SMS code and starts a 120-second countdown, and save POSTs the number and the
 * code. A Timer thread decrements secondTotal and posts message 1 to mHandler, which redraws the
 * button and, at zero, cancels the timer and allows a new request; timeAble and valikeyAble gate
 * those requests. Each request shows pDialog first and closes it with message 2. After a
 * successful update the returned user data is stored, the phone is passed back with result code
 * rc_userphone, and the activity finishes.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.CommonUtil;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserPhoneChangeActivity extends BaseActivity implements
		View.OnClickListener {	

	/**
	 * Runs on the Timer's own thread, so it reaches the views only by posting message 1 to
	 * mHandler.
	 */
	class MyTask extends TimerTask {
		public void run() {
			secondTotal--;
			mHandler.sendEmptyMessage(1);
		}
	}

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_back)
	private TextView tvBack;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.ima_137)
	private ImageView ima_137;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.btn_getcode)
	private Button btn_getcode;
	private ProgressDialog pDialog;
	/**
	 * Seconds left in the countdown, starting at 120 and restored to 120 when it reaches zero.
	 */
	private int secondTotal = 120;
	/**
	 * Must be true, together with timeAble, before a new code can be requested; it also decides
	 * whether the button colour is restored when the countdown ends.
	 */
	private boolean valikeyAble = true;
	/**
	 * False while a countdown is running, which blocks repeat code requests.
	 */
	private boolean timeAble = true;
	private Timer timer;
	/**
	 * Sent as valid_type by checkCode, while smstype is sent by msgSend.
	 */
	private String valid_type = "1";
	private String smstype = "1";
	/**
	 * Result code passed to setResult on success; toLogin receives rc_userphone - 1, which is 1.
	 */
	int rc_userphone = 2;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The first tick shows 119, because MyTask decrements before it posts.
				btn_getcode.setText(String.format(
						getString(R.string.get_valikey_time), secondTotal));
				// After 120 ticks, about two minutes, the timer is cancelled and the button text
				// and state are reset.
				if (secondTotal <= 0) {
					secondTotal = 120;
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					timeAble = true;
					btn_getcode.setText(getString(R.string.get_valikey));
					if (valikeyAble) {
						btn_getcode.setBackgroundColor(Color.parseColor("#2EC535"));
					}
				}
				break;

			case 2:
				closeDialog();
				break;
			case 4:
				changePhone();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userphone_change);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvTitle.setText("修改手机号");

		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ima_137.setVisibility(View.VISIBLE);
				} else {
					ima_137.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@OnClick(R.id.ima_137)
	public void phone_clear_ViewClick(View v) {
		et_phone.setText("");
	}

	@OnClick(R.id.btn_getcode)
	public void btn_getcode_ViewClick(View v) {

		// Repeat taps during a countdown do nothing because timeAble is false.
		if (checkPhone()) {
			if (timeAble && valikeyAble) {
				getValikey();
				btn_getcode.setText(String.format(
						getString(R.string.get_valikey_time), secondTotal));
				btn_getcode.setBackgroundColor(Color.parseColor("#C8C8C8"));
				timer = new Timer();
				timeAble = false;
				// The first tick comes after one second and the rest every second after that; the
				// text set above already shows 120.
				timer.schedule(new MyTask(), 1000, 1000);
			}
		}
		
	}

	@OnClick(R.id.btn_save)
	public void btn_save_ViewClick(View v) {
		// Save checks only the phone field; the code is sent as entered, even if empty.
		if (checkPhone()) {
			changePhone();
		}

	}

	private void closeDialog() {
		try {
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	
	/**
	 * The dialog is shown on the calling thread, and the worker thread only starts the HttpUtils
	 * request.
	 */
	private void getValikey() {

		pDialog = ProgressDialog.show(this, "", "正在发送验证码");
		new Thread(new Runnable() {

			@Override
			public void run() {
				msgSend();

			}
		}).start();
	}

	private void msgSend() {
		RequestParams params = new RequestParams();
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"USER", 0);
		// A sid is added only when a username is stored in the "USER" preferences.
		if (!"".equals(sp.getString("username", ""))) {
			String sid = sp.getString("sid", "");
			params.addBodyParameter("sid", sid);
		}
		params.addBodyParameter("c_phone", et_phone.getText().toString());
		params.addBodyParameter("smstype", smstype);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_MESSAGE_SEND, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, "responseInfo.result:["
								+ responseInfo.result + "]");
						// The dialog is closed before parsing, so a parse error cannot leave it
						// showing.
						mHandler.sendEmptyMessage(2);
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
									responseInfo.result);
							// Status "1" has an empty branch, so a sent code is signalled only by
							// the running countdown; status "0" goes to toLogin with request code
							// 0.
							if ("0"
									.equals(jsonObject.getString("status"))) {
								EventHandler.toLogin(
										UserPhoneChangeActivity.this,
										jsonObject, 0);
							} else if ("1"
									.equals(jsonObject.getString("status"))) {

							}

						} catch (Exception e) {
							LogUtil.logError(e);
							EventHandler.showToast(
									UserPhoneChangeActivity.this,
									getString(R.string.net_error));
						}

					}

					@Override
					public void onFailure(HttpException e, String msg) {
						mHandler.sendEmptyMessage(2);
						LogUtil.logError(e);
						EventHandler.showToast(UserPhoneChangeActivity.this,
								getString(R.string.net_error));
					}
				});
	}

	/**
	 * On status "1" it posts message 4, which runs changePhone on the handler's thread and shows a
	 * new dialog there.
	 */
	private void checkCode() {

		pDialog = ProgressDialog.show(this, "", "正在较检验证码");
		RequestParams params = new RequestParams();
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"USER", 0);
		if (!"".equals(sp.getString("username", ""))) {
			String sid = sp.getString("sid", "");
			params.addBodyParameter("sid", sid);
		}
		params.addBodyParameter("c_phone", et_phone.getText().toString());
		params.addBodyParameter("valid_num", et_code.getText().toString());
		params.addBodyParameter("valid_type", valid_type);
		params.addBodyParameter("regtype", "1");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_MESSAGE_VALIDATE, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						mHandler.sendEmptyMessage(2);
						LogUtil.system(TAG, "responseInfo.result:["
								+ responseInfo.result + "]");
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
									responseInfo.result);
							if ("0"
									.equals(jsonObject.getString("status"))) {
								EventHandler.toLogin(
										UserPhoneChangeActivity.this,
										jsonObject, -1);
							} else if ("1"
									.equals(jsonObject.getString("status"))) {
								mHandler.sendEmptyMessage(4);
							}
						} catch (Exception e) {
							// The toast shows the exception's own message text.
							LogUtil.logError(e);
							EventHandler.showToast(getApplicationContext(),
									e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						LogUtil.logError(e);
						mHandler.sendEmptyMessage(2);
						EventHandler.showToast(getApplicationContext(),
								e.getMessage());
					}
				});

	}

	/**
	 * Only emptiness and a length of exactly 11 are checked; for example, a 10-character entry
	 * gets the length toast and returns false.
	 */
	private boolean checkPhone() {

		if (et_phone.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入新手机号", 1000).show();
		} else if (et_phone.getText().toString().length() != 11) {
			Toast.makeText(getApplicationContext(), "手机号输入错误", 1000).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Posts the new phone as "phone" and the entered code as "valikey", with the sid under the
	 * same rule as the other requests.
	 */
	private void changePhone() {

		pDialog = ProgressDialog.show(this, "", "正在修改手机号");

		RequestParams params = new RequestParams();
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"USER", 0);
		if (!"".equals(sp.getString("username", ""))) {
			String sid = sp.getString("sid", "");
			params.addBodyParameter("sid", sid);
		}
		params.addBodyParameter("phone", et_phone.getText().toString());
		params.addBodyParameter("valikey", et_code.getText().toString());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_USER_UPDATEPHONE, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed first so that it is gone whichever status comes
						// back.
						mHandler.sendEmptyMessage(2);
						LogUtil.system(TAG, "responseInfo.result:["
								+ responseInfo.result + "]");
						try {

							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
									responseInfo.result);
							if ("0"
									.equals(jsonObject.getString("status"))) {
								EventHandler.toLogin(
										UserPhoneChangeActivity.this,
										jsonObject, rc_userphone - 1);
							}
							// This is a separate if rather than an else-if, but a status cannot
							// equal both "0" and "1", so at most one branch runs.
							if ("1"
									.equals(jsonObject.getString("status"))) {
								EventHandler.showToast(getApplicationContext(), "修改手机成功");
								// "datas" is read as a string and parsed again, which works
								// whether the server nests it as an object or as a JSON string.
								JSONObject datasJsonObject = NBSJSONObjectInstrumentation.init(
										jsonObject.getString("datas"));
								CommonUtil.setUserInfo(
										UserPhoneChangeActivity.this,
										datasJsonObject);
								Intent rintent = new Intent();
								rintent.putExtra("phone",
										et_phone.getText().toString());
								// The result is set before finish, so the caller gets result code
								// 2 with the new number in the "phone" extra.
								setResult(rc_userphone, rintent);
								finish();
							}

						} catch (Exception e) {
							// Errors here are only logged, so a reply that breaks after the
							// success toast leaves the screen open.
							LogUtil.logError(e);
						}

					}

					@Override
					public void onFailure(HttpException e, String msg) {
						LogUtil.logError(e);
						mHandler.sendEmptyMessage(2);
						EventHandler.showToast(getApplicationContext(),
								e.getMessage());
					}
				});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@OnClick(R.id.tv_back)
	public void backTextViewClick(View v) {
		finish();
	}

	@Override
	public void onClick(View view) {
		// Only reports the click to the trace engine; actual handling is done by the @OnClick
		// methods.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		NBSEventTraceEngine.onClickEventExit();
	}
}
