/*
 * Signs a user in, either with account and password or through a Sina Weibo or QZone authorization
 * obtained via ShareSDK, and reports the outcome to the caller through the activity result. Both
 * paths POST to the same login endpoint. On success they store the returned user data with
 * CommonUtil.setUserInfo and finish with RESULT_OK. For some replies (a phoneflag of "0" on the
 * password path, error code "20007" on the third-party path) BindingActivity is started for a
 * result instead. onActivityResult then either finishes or, when binding was cancelled, logs out
 * by clearing the USER preferences and calling the logout endpoint. ShareSDK is initialised in
 * onCreate and stopped in onDestroy, so platform authorization only works between the two.
 */
package com.privitra.tuliuapp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.util.CommonUtil;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.NetworkUtil;
import com.privitra.tuliuapp.util.PropertiesUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own Handler.Callback so UIHandler can route authorization messages back into
 * handleMessage. It is also the PlatformActionListener for every Platform passed to authorize.
 */
public class LoginActivity extends BaseActivity implements Handler.Callback,
		PlatformActionListener {

	@ViewInject(R.id.ll_login_layout)
	private LinearLayout ll_login_layout;

	@ViewInject(R.id.iv_yanjing)
	private ImageView iv_yanjing;

	/**
	 * Shared by password login and authorize; each ProgressDialog.show replaces the reference, and
	 * the HTTP and platform callbacks dismiss whichever dialog it holds last.
	 */
	public ProgressDialog progressDialog = null;
	/**
	 * Created only by toLogout; closeDialog dismisses it and sets it back to null.
	 */
	private ProgressDialog pDialog;

	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.et_account)
	private EditText et_account;
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.tv_forget_pwd)
	private TextView tv_forget_pwd;
	@ViewInject(R.id.btn_reg)
	private TextView btn_reg;

	@ViewInject(R.id.iv_clear)
	private ImageView iv_clear;
	@ViewInject(R.id.iv_pwd_clear)
	private ImageView iv_pwd_clear;
	@ViewInject(R.id.iv_change_pwd_type)
	private ImageView iv_change_pwd_type;

	@ViewInject(R.id.activity_login_iv_sina)
	private ImageView sinaImageView;

	@ViewInject(R.id.activity_login_iv_qq)
	private ImageView qqImageView;

	/**
	 * True while the password is shown in plain text; starts false to match the masked field.
	 */
	private boolean pwdType = false;

	/**
	 * The platform callbacks send MSG_AUTH_COMPLETE, MSG_AUTH_ERROR and MSG_AUTH_CANCEL through
	 * UIHandler, and handleMessage maps each code to a toast string.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * One Intent serves as result data for setResult and, on the password path, as the launch
	 * Intent for BindingActivity, so the extra and component set there travel back with a later
	 * result.
	 */
	private Intent intent = new Intent();

	/**
	 * Request codes onActivityResult switches on: 1 for binding after third-party login, 2 for
	 * binding after password login, 3 for registration.
	 */
	private final int AUTO_LOGIN_REQ_CODE = 1;
	private final int LOGIN_REQ_CODE = 2;
	private final int REGIST_REQ_CODE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		ShareSDK.initSDK(this);

		// Binds the @ViewInject fields and @OnClick methods; it has to follow setContentView so
		// the views exist, and init relies on the fields being set.
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		// Pre-fills the account with the last saved username, or leaves it empty when none was
		// stored.
		et_account.setText(getSharedPreferences(
				"LAST_USERNAME", Context.MODE_PRIVATE)
				.getString("last_username", ""));
		// Each clear icon is visible only while its own field has focus.
		et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					iv_pwd_clear.setVisibility(View.VISIBLE);
				} else {
					iv_pwd_clear.setVisibility(View.INVISIBLE);
				}
			}
		});

		et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@OnClick(R.id.iv_change_pwd_type)
	public void iv_change_pwd_type(View v) {
		try {
			// Flips the state first, so the branch below applies the new mode: false to true shows
			// plain text, true to false masks again.
			pwdType = ((!pwdType));
			// The cursor goes back to the trimmed length after the transformation changes; for "ab
			// " that is 2, so the cursor lands before the trailing spaces.
			int index = et_pwd.getText().toString().trim().length();
			if (pwdType) {
				// HideReturnsTransformationMethod shows the characters, so a true pwdType pairs
				// with the open-eye icons.
				et_pwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				et_pwd.setSelection(index);
				et_pwd.requestFocus();

				iv_change_pwd_type.setImageResource(R.drawable.icon_pwd_unable);
				iv_yanjing.setImageResource(R.drawable.icon_kaiyan);

			} else {
				et_pwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				et_pwd.setSelection(index);
				et_pwd.requestFocus();
				iv_change_pwd_type.setImageResource(R.drawable.icon_pwd_able);
				iv_yanjing.setImageResource(R.drawable.icon_biyan);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@OnClick(R.id.tv_back)
	public void tvBackClick(View v) {
		// The back arrow and the hardware back key both finish with RESULT_CANCELED, so the caller
		// sees no login.
		this.setResult(Activity.RESULT_CANCELED, intent);
		this.finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(Activity.RESULT_CANCELED, intent);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.iv_clear)
	public void iv_clear(View v) {
		et_account.setText("");
	}

	@OnClick(R.id.iv_pwd_clear)
	public void iv_pwd_clear(View v) {
		et_pwd.setText("");
	}

	@OnClick(R.id.tv_forget_pwd)
	public void tv_forget_pwd(View v) {
		Intent intent = new Intent();
		intent.setClass(this, ForgetPwdActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.btn_reg)
	public void btn_reg(View v) {
		Intent intent = new Intent();
		intent.setClass(this, RegistActivity.class);
		// On return, onActivityResult finishes only if getUser_2 then yields a user.
		startActivityForResult(intent, REGIST_REQ_CODE);
	}

	/**
	 * Login sets type to "10", or to "11" for QZone, before each third-party request. The binding
	 * intent reuses type and openId from inside the callback.
	 */
	public String type = "10";
	public String openId = "";

	/**
	 * 登录
	 */
	@OnClick(R.id.btn_login)
	public void btn_login(View v) {
		// Returns early when CommonUtil.isFastDoubleClick reports true, before any field is read.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		final String account = et_account.getText().toString();
		// Only a completely empty field is rejected; whitespace-only input is sent as typed.
		if ("".equals(account)) {
			EventHandler.showToast(this, getString(R.string.input_account));
			return;
		}

		final String password = et_pwd.getText().toString();

		if ("".equals(password)) {
			EventHandler.showToast(this, getString(R.string.input_pwd));
			return;
		}

		// Shown before the request; both the success and the failure callback dismiss it.
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		// 用户登录访问服务器的显示
		RequestParams params = new RequestParams();
		params.addBodyParameter("uname", account);
		params.addBodyParameter("pwd", password);
		params.addBodyParameter("apptype", "0");
		params.addBodyParameter("jpid", PriviTraApplication.jpid);
		params.addBodyParameter("areaid",Consts.CHOOSE_CITY_ID);
		// Only the URL, account and jpid are logged; the password goes in the POST body.
		LogUtil.system(TAG, Consts.SERVER_URL_USER_LOGIN + "?uname=" + account
				+ "&jpid=" + PriviTraApplication.jpid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_USER_LOGIN, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						LogUtil.system(TAG, "login.result:["
								+ responseInfo.result + "]");
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// A status of "0" passes the whole reply to EventHandler.toLogin. Any
							// other status is expected to carry a "datas" object with a phoneflag.
							if ("0".equals(jsonObject
									.getString("status"))) {
								progressDialog.dismiss();
								EventHandler.toLogin(LoginActivity.this,
										jsonObject, 0);
							} else {
								JSONObject datasJsonObject = new JSONObject(
										jsonObject.getString("datas"));
								String phoneflag = datasJsonObject
										.getString("phoneflag");
								// With phoneflag "0" the user data is stored first, then
								// BindingActivity starts with type "0"; its result arrives under
								// LOGIN_REQ_CODE.
								if (phoneflag.equals("0")) {
									CommonUtil.setUserInfo(LoginActivity.this,
											datasJsonObject);
									intent.putExtra("type", "0");
									intent.setClass(LoginActivity.this,
											BindingActivity.class);
									startActivityForResult(intent,
											LOGIN_REQ_CODE);
								} else {
									// Any other phoneflag completes login here: store the user,
									// show a toast, return RESULT_OK.
									CommonUtil.setUserInfo(LoginActivity.this,
											datasJsonObject);
									EventHandler.showToast(
											LoginActivity.this,
											LoginActivity.this
													.getString(R.string.login_success));
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							}
						} catch (Exception e) {
							// Malformed JSON or a missing datas or phoneflag key ends here with
							// the server-failure toast; the dialog was already dismissed at the
							// top of onSuccess.
							LogUtil.logError(e);
							EventHandler.showToast(
									LoginActivity.this,
									LoginActivity.this
											.getString(R.string.login_fail_server));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.logError(error);
						progressDialog.dismiss();
						EventHandler.showToast(LoginActivity.this,
								LoginActivity.this.getString(R.string.login_fail));
					}
				});
	}

	@OnClick(R.id.activity_login_iv_sina)
	public void sinaImageViewClick(View v) {
		// Authorization starts only when a network is available; otherwise a toast appears and no
		// dialog is shown.
		if (NetworkUtil.isNetworkAvailable(this)) {
			Platform weibo = new SinaWeibo(this);
			authorize(weibo);
		} else {
			EventHandler
					.showToast(this, getString(R.string.net_error));
		}
	}

	@OnClick(R.id.activity_login_iv_qq)
	public void qqImageViewClick(View v) {
		if (NetworkUtil.isNetworkAvailable(this)) {
			Platform qzone = new QZone(this);
			authorize(qzone);
		} else {
			EventHandler
					.showToast(this, getString(R.string.net_error));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		String text = null;
		// Each case turns the code into a toast, and MSG_LOGIN formats its string with msg.obj.
		// Every path returns false.
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			text = getString(R.string.userid_found);
			EventHandler.showToast(this, text);
		}
			break;
		case MSG_LOGIN: {
			text = getString(R.string.logining, msg.obj);
			EventHandler.showToast(this, text);
		}
			break;
		case MSG_AUTH_CANCEL: {
			text = getString(R.string.auth_cancel);
			EventHandler.showToast(this, text);
		}
			break;
		case MSG_AUTH_ERROR: {
			text = getString(R.string.auth_error);
			EventHandler.showToast(this, text);
		}
			break;
		case MSG_AUTH_COMPLETE: {
			text = getString(R.string.auth_complete);

			EventHandler.showToast(this, text);
		}
			break;

		}
		return false;
	}

	private void authorize(Platform plat) {
		// onComplete, onError and onCancel each dismiss this dialog.
		progressDialog = ProgressDialog.show(this, "", "授权中...");
		// Clears any account the platform already holds before user info is requested.
		if (plat.isValid()) {
			plat.removeAccount();
		}

		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		// The outcome arrives through the listener set above; only results whose action is
		// ACTION_USER_INFOR are acted on.
		plat.showUser(null);
	}

	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		progressDialog.dismiss();
		// Only user-info results go on: the toast is routed through UIHandler, and login sends the
		// platform user id to the server.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform, res);

		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		progressDialog.dismiss();
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		progressDialog.dismiss();
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	private void login(final Platform platform,
			HashMap<String, Object> userInfo) {
		LogUtil.system(
				TAG,
				"头像：" + platform.getDb().getUserIcon() + "&"
						+ platform.getDb().getUserName() + "&"
						+ platform.getDb().getUserGender());
		// The platform's user id is sent as openid; together with type it identifies the account
		// on the server.
		openId = platform.getDb().getUserId();
		// Reset on each call so an earlier QZone login cannot leave "11" behind for Sina Weibo.
		type = "10";
		if (platform.getName().equals(QZone.NAME)) {
			type = "11";
		}

		// 用户登录访问服务器的显示
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", type);
		params.addBodyParameter("openid", openId);
		params.addBodyParameter("apptype", "0");
		params.addBodyParameter("jpid", PriviTraApplication.jpid);
		params.addBodyParameter("areaid",Consts.CHOOSE_CITY_ID);
		LogUtil.system(TAG, Consts.SERVER_URL_USER_LOGIN + "?type=" + type
				+ ",openid=" + openId);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_USER_LOGIN, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, "第三方登录:[" + responseInfo.result + "]");
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// On status "0" with an errcode, "20007" opens BindingActivity with
							// type, openid and the platform's icon and name. Other codes show the
							// text looked up in PropertiesUtil. Status "0" without an errcode
							// shows msg.
							if ("0".equals(jsonObject.getString("status"))) {
								if (jsonObject.has("errcode")) {
									String errCode = jsonObject
											.getString("errcode");
									// getProperty returns null when the properties hold no entry
									// for the code; the value is shown only for codes other than
									// "20007".
									String errMsg = PropertiesUtil
											.getProperties(
													getApplicationContext())
											.getProperty(errCode);
									if ("20007".equals(errCode)) {
										// A local Intent, so the shared intent field is not
										// changed on this path.
										Intent intent = new Intent();
										intent.putExtra("type", type);
										intent.putExtra("openid", openId);
										intent.putExtra("avatar",
												platform.getDb().getUserIcon());
										intent.putExtra("realname",
												platform.getDb().getUserName());
										intent.setClass(LoginActivity.this,
												BindingActivity.class);
										startActivityForResult(intent,
												AUTO_LOGIN_REQ_CODE);
									} else {
										EventHandler.showToast(
												LoginActivity.this, errMsg);
									}

								} else {
									String msg = jsonObject.getString("msg");
									EventHandler.showToast(LoginActivity.this,
											msg);
								}
							} else {
								// Any status other than "0" counts as success: datas is stored and
								// the activity returns RESULT_OK.
								JSONObject datasJsonObject = new JSONObject(
										jsonObject.getString("datas"));
								CommonUtil.setUserInfo(LoginActivity.this,
										datasJsonObject);

								EventHandler.showToast(LoginActivity.this,
										"登录成功！");
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						} catch (Exception e) {
							// Parse failures here show the network-error toast, not the
							// server-failure one used by password login.
							LogUtil.logError(e);
							EventHandler.showToast(
									LoginActivity.this,
									LoginActivity.this
											.getString(R.string.net_error));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.logError(error);
						EventHandler.showToast(LoginActivity.this,
								LoginActivity.this.getString(R.string.net_error));
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both binding request codes behave alike: a cancelled binding undoes the login via
		// toLogout, and any other result just finishes.
		switch (requestCode) {
		case AUTO_LOGIN_REQ_CODE:
			if (resultCode == Activity.RESULT_CANCELED) {
				toLogout();
			} else {
				finish();
			}
			break;
		case LOGIN_REQ_CODE:
			if (resultCode == Activity.RESULT_CANCELED) {
				toLogout();
			} else {
				finish();
			}
			break;
		case REGIST_REQ_CODE:
			// Registration counts as done when getUser_2 returns a user. Consts.isUpdateUser is
			// then set before finishing; otherwise the login screen stays.
			if (getUser_2() != null) {
				Consts.isUpdateUser = true;
				finish();
			}
			break;
		}
	}

	private void toLogout() {
		// The dialog is created on the calling thread before logout runs on a new thread;
		// closeDialog dismisses it when the request ends either way.
		pDialog = EventHandler.showProgress(this,
				getString(R.string.loading), false, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				logout();
			}
		}).start();
	}

	private void logout() {
		RequestParams params = new RequestParams();
		try {
			// getUser_2 may return null, so the sid lookup is caught; in that case the request
			// goes out without sid.
			params.addQueryStringParameter("sid", getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// Local user data is cleared before the server replies, so it is gone even when the
		// request fails.
		getSharedPreferences("USER",
				Context.MODE_PRIVATE).edit().clear().commit();

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_USER_LOGOUT, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
					}
				});
	}

	private void closeDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this); // 将shareSDK结束
		super.onDestroy();
	}

}
