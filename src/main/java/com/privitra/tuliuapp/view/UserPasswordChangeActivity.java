/*
 * Lets a signed-in user change their password. Three password fields are checked locally, then a
 * POST carrying the old and new password is started from a worker thread. The JSON reply leads to
 * one of three outcomes: a success toast followed by LoginTimeOut, a hand-off to
 * EventHandler.toLogin, or an error toast. A progress dialog is shown before the request and is
 * closed through mHandler message 2 from both callbacks, so pDialog is state shared between the
 * click path and the request. The views are bound by ViewUtils.inject in onCreate, and that must
 * happen before init or any click handler touches them.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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

import org.json.JSONObject;

public class UserPasswordChangeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_back)
	private TextView tvBack;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.et_old_password)
	private EditText et_old_password;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_password_confirm)
	private EditText et_password_confirm;
	@ViewInject(R.id.iv_change_oldpwd_type)
	private ImageView iv_change_oldpwd_type;
	@ViewInject(R.id.iv_change_pwd_type)
	private ImageView iv_change_pwd_type;
	@ViewInject(R.id.iv_change_pwd_confirm_type)
	private ImageView iv_change_pwd_confirm_type;

	@ViewInject(R.id.iv_oldpwd_clear)
	private ImageView iv_oldpwd_clear;
	@ViewInject(R.id.iv_pwd_clear)
	private ImageView iv_pwd_clear;
	@ViewInject(R.id.iv_pwd_confirm_clear)
	private ImageView iv_pwd_confirm_clear;

	/**
	 * Set by changePassword and reset to null by closeDialog, so a second close finds null and
	 * does nothing.
	 */
	private ProgressDialog pDialog;
	/**
	 * Filled in onCreate from the launching intent's "phone" extra.
	 */
	private String phone = "";
	/**
	 * Request code handed to EventHandler.toLogin when the server answers with status "0".
	 */
	private int rc_userinfo = 1;
	/**
	 * True while the three password fields show plain text; iv_change_oldpwd_type flips it on each
	 * tap, starting from masked.
	 */
	private boolean old_pwd_type = false;
	private boolean pwd_type = false;
	private boolean pwd_confirm_type = false;
	/**
	 * Built in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity. Message 2 logs and closes the dialog, 4 starts another changePassword, and any
	 * other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				LogUtil.system(TAG, "修改密码：" + changePwdResult);
				closeDialog();
				break;
			case 4:
				changePassword();
				break;

			default:
				break;
			}
		}
	};
	private String changePwdResult = "";
	/**
	 * Started on a fresh Thread by changePassword; it reads the edit texts and the "USER"
	 * preferences, then hands the POST to HttpUtils, whose callbacks report back through mHandler.
	 */
	private Runnable changePwd = new Runnable() {
		public void run() {

			RequestParams params = new RequestParams();
			SharedPreferences sp = getApplicationContext()
					.getSharedPreferences("USER", 0);
			// A sid is added only when a username is stored, so without a stored username the
			// request goes out with no session id.
			if (!"".equals(sp.getString("username", ""))) {
				String sid = sp.getString("sid", "");
				params.addBodyParameter("sid", sid);
			}
			params.addBodyParameter("oldpassword", et_old_password.getText()
					.toString());
			params.addBodyParameter("newpassword", et_password.getText()
					.toString());

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_USER_CHANGEPASSWORD,
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Message 2 is posted before parsing, so the dialog is closed even if
							// the JSON handling below throws.
							mHandler.sendEmptyMessage(2);
							LogUtil.system(TAG, "responseInfo.result:["
									+ responseInfo.result + "]");
							try {

								JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
										responseInfo.result);
								// Only statuses "0" and "1" are acted on; any other status only
								// closes the dialog, with no toast.
								if ("0"
										.equals(jsonObject.getString("status"))) {
									EventHandler.toLogin(
											UserPasswordChangeActivity.this,
											jsonObject, rc_userinfo);
								} else if ("1"
										.equals(jsonObject.getString("status"))) {
									EventHandler
											.showToast(
													getApplicationContext(),
													getString(R.string.update_success));
									// Runs only after the success toast; it is inherited from
									// BaseActivity.
									LoginTimeOut();
								}

							} catch (Exception e) {
								// Reached when the body is not JSON or lacks "status", since
								// JSONObject.getString throws when a key is missing.
								LogUtil.logError(e);
								EventHandler
										.showToast(
												UserPasswordChangeActivity.this,
												getString(R.string.update_fail_server));
							}

						}

						@Override
						public void onFailure(HttpException e, String msg) {
							LogUtil.logError(e);
							// The failure path also closes the dialog, so it never stays up after
							// a failed request.
							mHandler.sendEmptyMessage(2);
							EventHandler
									.showToast(
											getApplicationContext(),
											getString(R.string.update_fail));
						}
					});

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userpassword_change);
		// Must come before init, which dereferences the injected fields.
		ViewUtils.inject(this);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry an extras bundle, because getExtras returns null
		// otherwise and this line would throw.
		phone = bundle.getString("phone");

		init();
	}

	/**
	 * Each field shows its clear icon only while it has focus and hides it again, keeping its
	 * space in the layout, when focus leaves.
	 */
	private void init() {
		tvTitle.setText("修改密码");
		et_old_password
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							iv_oldpwd_clear.setVisibility(View.VISIBLE);
						} else {
							iv_oldpwd_clear.setVisibility(View.INVISIBLE);
						}
					}
				});
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					iv_pwd_clear.setVisibility(View.VISIBLE);
				} else {
					iv_pwd_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_password_confirm
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							iv_pwd_confirm_clear.setVisibility(View.VISIBLE);
						} else {
							iv_pwd_confirm_clear.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	@OnClick(R.id.iv_oldpwd_clear)
	public void iv_oldpwd_clear(View v) {
		et_old_password.setText("");
	}

	@OnClick(R.id.iv_pwd_clear)
	public void iv_pwd_clear(View v) {
		et_password.setText("");
	}

	@OnClick(R.id.iv_pwd_confirm_clear)
	public void iv_pwd_confirm_clear(View v) {
		et_password_confirm.setText("");
	}

	/**
	 * One toggle drives all three fields at once; focus and the cursor go back to the old-password
	 * field in both branches.
	 */
	@OnClick(R.id.iv_change_oldpwd_type)
	public void iv_change_oldpwd_type(View v) {

		try {
			old_pwd_type = !old_pwd_type;
			// The cursor target is the trimmed length, so for "abc  " it is 3 and the cursor lands
			// before the trailing spaces.
			int index = et_old_password.getText().toString().trim().length();
			if (old_pwd_type) {

				et_old_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				et_password_confirm
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				et_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				et_old_password.setSelection(index);
				et_old_password.requestFocus();
				iv_change_oldpwd_type.setImageResource(R.drawable.icon_pwd_unable);

			} else {

				et_old_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				et_password_confirm
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				et_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				et_old_password.setSelection(index);
				et_old_password.requestFocus();
				iv_change_oldpwd_type.setImageResource(R.drawable.icon_pwd_able);
			}
		} catch (Exception e) {
			// Any exception here is only logged, and the flag keeps its flipped value.
			LogUtil.logError(e);
		}
	}

	@OnClick(R.id.btn_save)
	public void btn_save_ViewClick(View v) {
		// The request is sent only after every local check passes.
		if (checkPassword()) {
			changePassword();
		}

	}

	/**
	 * The checks run in order and return at the first failure, so at most one toast appears. The
	 * match between the new and confirmation fields is an exact, case-sensitive string comparison.
	 */
	private boolean checkPassword() {

		boolean result = false;
		if (!checkpwd(et_old_password.getText().toString(), "旧密码")) {
			return result;
		}
		if (!checkpwd(et_password.getText().toString(), "新密码")) {
			return result;
		}
		if (!checkpwd(et_password_confirm.getText().toString(), "密码确认")) {
			return result;
		}

		if (!et_password.getText().toString()
				.equals(et_password_confirm.getText().toString())) {
			EventHandler.showToast(getApplicationContext(),
					getString(R.string.pwd_again_error));
			return result;
		}
		result = true;
		return result;
	}

	/**
	 * Rules in order: the password must be non-empty, contain no space character, and be at least
	 * 6 characters long. For example, "ab cd" fails on the space before its length is checked, and
	 * "abc12" fails on length 5. Only the plain space is tested, and msg is the label placed into
	 * each toast.
	 */
	public boolean checkpwd(String pwd, String msg) {
		boolean result = false;
		if (pwd.isEmpty()) {
			EventHandler.showToast(getApplicationContext(), "请输入" + msg);
		} else if (pwd.contains(" ")) {
			EventHandler.showToast(getApplicationContext(), msg + "不能输入空格");
		} else if (pwd.length() < 6) {
			EventHandler.showToast(getApplicationContext(), msg + "至少需要6位");
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Dismiss errors are logged rather than thrown, so callers on message 2 never fail here.
	 */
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
	 * Shows the dialog on the calling thread, which has to be able to show UI, then starts the
	 * request thread.
	 */
	private void changePassword() {
		pDialog = ProgressDialog.show(this, "", getString(R.string.loading));
		new Thread(changePwd).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Empty override without a super call, so results coming back to this activity are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@OnClick(R.id.tv_back)
	public void backTextViewClick(View v) {
		finish();
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		NBSEventTraceEngine.onClickEventExit();
	}

}
