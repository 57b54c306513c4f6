/*
 * Lets the user whose id getUser_2 returns set a trade password. The screen has two entry fields
 * with clear and show/hide icons, and a save button that posts the password to
 * Consts.TRADEPASSWORD_SET once both entries pass checks and match. Save runs btn_save_ViewClick,
 * then checkPassword, then changePassword. changePassword shows a progress dialog, reads the user
 * id and starts the changePwd runnable on a new thread; with no id it opens LoginActivity instead.
 * The runnable sends a POST through xUtils HttpUtils. Its callback closes the dialog, then
 * finishes with RESULT_OK on code "200" or passes the response to EventHandler.toNext. pDialog and
 * uid carry state between these steps.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置资金密码
 */
public class FundsPwdSetActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_password_confirm)
	private EditText et_password_confirm;
	@ViewInject(R.id.iv_oldpwd_clear)
	private ImageView iv_oldpwd_clear;// 旧密码清空内容
	@ViewInject(R.id.iv_pwd_clear)
	private ImageView iv_pwd_clear;// 新密码清空内容
	@ViewInject(R.id.iv_pwd_confirm_clear)
	private ImageView iv_pwd_confirm_clear;// 重复新密码清空内容
	@ViewInject(R.id.iv_change_oldpwd_type)
	private ImageView iv_change_oldpwd_type;// 旧密码是否可见
	@ViewInject(R.id.iv_change_pwd_type)
	private ImageView iv_change_pwd_type;// 新密码是否可见
	@ViewInject(R.id.iv_change_pwd_confirm_type)
	private ImageView iv_change_pwd_confirm_type;// 重复新密码是否可见

	/**
	 * Filled by changePassword just before the request thread starts and read by the runnable as
	 * user_id, so it must be set before changePwd runs.
	 */
	private String uid = "";
	private int rc_userinfo = 1;

	/**
	 * Toggled by iv_change_pwd_type; it starts false, so et_password is masked until the first
	 * tap.
	 */
	private boolean pwd_type = false;// 新密码是否可见
	private boolean pwd_confirm_type = false;// 重复新密码是否可见

	/**
	 * Shared by changePassword and closeDialog; null means no dialog is showing, and closeDialog
	 * resets it to null after dismissing.
	 */
	private ProgressDialog pDialog;

	/**
	 * Message 2 logs changePwdResult and closes the dialog; message 4 calls changePassword
	 * directly, without running checkPassword first.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 修改密码接口
				LogUtil.system(TAG, "修改密码：" + changePwdResult);
				closeDialog();
				break;
			case 4:// 设置交易密码
				changePassword();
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
		setContentView(R.layout.activity_set_funds_pwd);
		// Injection has to follow setContentView so the @ViewInject fields and @OnClick methods
		// bind to the inflated layout; init uses those fields, so it comes last.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvTitle.setText(getString(R.string.set_funds_pwd));

		// Each clear icon is visible only while its own field has focus, so a tap clears just the
		// field being edited.
		et_password.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					iv_pwd_clear.setVisibility(View.VISIBLE);
				} else {
					iv_pwd_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_password_confirm
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							iv_pwd_confirm_clear.setVisibility(View.VISIBLE);
						} else {
							iv_pwd_confirm_clear.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	@OnClick(R.id.iv_pwd_clear)
	public void iv_pwd_clear(View view) {
		et_password.setText("");
	}

	@OnClick(R.id.iv_pwd_confirm_clear)
	public void iv_pwd_confirm_clear(View view) {
		et_password_confirm.setText("");
	}

	@OnClick(R.id.iv_change_pwd_type)
	public void iv_change_pwd_type(View view) {
		try {
			pwd_type = !pwd_type;
			// The trimmed length is taken before the transformation method is swapped, and
			// setSelection below moves the cursor back to it. For example, with "ab12 " the index
			// is 4, one short of the text end.
			int index = et_password.getText().toString().trim().length();
			if (pwd_type) {// 设置密码可见
				et_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());

				iv_change_pwd_type.setImageResource(R.drawable.icon_pwd_unable);
			} else {
				et_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				iv_change_pwd_type.setImageResource(R.drawable.icon_pwd_able);
			}
			et_password.setSelection(index);

			iv_pwd_confirm_clear.setVisibility(View.INVISIBLE);

		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@OnClick(R.id.iv_change_pwd_confirm_type)
	public void iv_change_pwd_confirm_type(View view) {
		try {
			pwd_confirm_type = !pwd_confirm_type;
			// Same cursor handling as the new-password toggle: the length is read before the
			// masking switch and restored after it.
			int index = et_password_confirm.getText().toString().trim()
					.length();

			if (pwd_confirm_type) {// 设置密码可见
				et_password_confirm
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				iv_change_pwd_confirm_type
						.setImageResource(R.drawable.icon_pwd_unable);
			} else {
				et_password_confirm
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				iv_change_pwd_confirm_type
						.setImageResource(R.drawable.icon_pwd_able);
			}
			et_password_confirm.setSelection(index);

			iv_pwd_clear.setVisibility(View.INVISIBLE);

		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@OnClick(R.id.btn_save)
	public void btn_save_ViewClick(View v) {
		// Nothing is sent unless checkPassword returns true, which needs both fields to pass
		// StringUtils.checkpwd and to match exactly.
		if (checkPassword()) {
			changePassword();
		}
	}

	/**
	 * 检查修改密码是否合法
	 * 
	 * @return 两次输入均合法且一致时返回 true
	 */
	private boolean checkPassword() {
		boolean result = false;
		// The && stops at the first failing field, so the confirm field is checked only after the
		// first passes. The match test is exact and untrimmed, so "abc" and "abc " count as
		// different and show the pwd_again_error toast.
		if (StringUtils.checkpwd(this, et_password.getText().toString(), "交易密码")
				&& StringUtils.checkpwd(this, et_password_confirm.getText()
						.toString(), "密码确认")) {
			if (!et_password.getText().toString()
					.equals(et_password_confirm.getText().toString())) {

				EventHandler.showToast(getApplicationContext(),
						getString(R.string.pwd_again_error));

			} else {
				result = true;
			}
		}
		return result;
	}

	private void closeDialog() {
		try {
			// The null check lets several paths call this in turn: the no-user branch, onSuccess
			// and onFailure. Any exception from dismiss is logged, not thrown.
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	/**
	 * 设置交易密码
	 */
	private void changePassword() {
		// The dialog opens before the user-id check, so each branch must close it. The no-user
		// branch closes it here; the request branch leaves that to the HTTP callbacks.
		pDialog = ProgressDialog.show(this, "", getString(R.string.loading));
		uid = getUser_2().getuId();

		if (uid != null && !uid.equals("")) {
			new Thread(changePwd).start();
		} else {
			closeDialog();
			EventHandler.showToast(this, getString(R.string.to_login));
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
		}
	}

	private String changePwdResult = "";
	private Runnable changePwd = new Runnable() {

		@Override
		public void run() {
			RequestParams params = new RequestParams();
			params.addBodyParameter("domain", "www.farmtrade.example");
			// timestamp and currentMillions are both the current time in milliseconds as decimal
			// strings, read a moment apart.
			params.addBodyParameter("timestamp", Calendar.getInstance()
					.getTimeInMillis() + "");
			// The password goes out untrimmed, exactly as the field holds it when this thread
			// runs.
			params.addBodyParameter("trade_password", et_password.getText()
					.toString());
			params.addBodyParameter("user_id", uid);
			params.addBodyParameter("currentMillions",
					String.valueOf(System.currentTimeMillis()));

			HttpUtils http = new HttpUtils();
			http.configTimeout(Consts.TIME_OUT);
			http.send(HttpRequest.HttpMethod.POST,
					Consts.TRADEPASSWORD_SET, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog is closed before the body is parsed, so it goes away
							// whatever the response holds.
							closeDialog();
							LogUtil.system(TAG, responseInfo.result);
							try {
								JSONObject obj = NBSJSONObjectInstrumentation.init(
										responseInfo.result);
								// Only the string "200" in code counts as success. RESULT_OK lets
								// the starting screen tell a finished setup from a back press; any
								// other code is passed, with the whole object, to
								// EventHandler.toNext.
								if (obj.getString("code").equals("200")) {
									EventHandler.showToast(
											FundsPwdSetActivity.this, "设置成功");
									setResult(RESULT_OK);
									finish();
								} else {
									EventHandler.toNext(
											FundsPwdSetActivity.this, obj, 0);
								}
							} catch (JSONException e) {
								// Reached when the body is not JSON or has no code entry; the user
								// sees the same network-error toast as for a transport failure.
								EventHandler.showToast(
										FundsPwdSetActivity.this,
										getString(R.string.net_error));
								LogUtil.logError(e);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport failures and timeouts past Consts.TIME_OUT land here: the
							// dialog is closed, a toast is shown and the error is logged.
							closeDialog();
							EventHandler.showToast(FundsPwdSetActivity.this,
									getString(R.string.net_error));
							LogUtil.logError(error);
						}

					});
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@OnClick(R.id.tv_back)
	public void backTextViewClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only marks click enter and exit for instrumentation; the real button handling lives in
		// the @OnClick methods.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}
}
