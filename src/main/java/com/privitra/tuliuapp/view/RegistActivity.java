/*
 * Registration screen: it binds its views with xUtils, watches the phone, password and code
 * fields, runs a 120-second countdown for requesting an SMS code, and posts the registration form
 * to the server. Text watchers set the phone_null, pwd_null and valikey_null flags, and
 * checkRegBtnState turns them into the button's background and reg_able. Requesting a code starts
 * a Timer whose task, on its own thread, decrements secondTotal and posts message 1 to mHandler,
 * which updates the label on the main thread and ends the countdown at zero. registButtonClick
 * checks every field again itself rather than reading reg_able.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.util.CommonUtil;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity {
	@ViewInject(R.id.ll_regist_layout)
	private LinearLayout ll_regist_layout;
	@ViewInject(R.id.iv_account_clear)
	private ImageView iv_account_clear; // 清除账号
	@ViewInject(R.id.et_phone)
	private EditText et_phone; // 手机号
	@ViewInject(R.id.et_password)
	private EditText et_password; // 密码
	@ViewInject(R.id.iv_change_pwd_type)
	private ImageView iv_change_pwd_type;// 明文或密码显示
	@ViewInject(R.id.et_valikey)
	private EditText et_valikey;
	@ViewInject(R.id.iv_yanjing)
	private ImageView iv_yanjing;
	@ViewInject(R.id.iv_pwd_clear)
	private ImageView iv_pwd_clear; // 清除密码
	@ViewInject(R.id.btn_reg)
	private Button btn_reg;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_reg_clause)
	private TextView tv_reg_clause;
	// 登录
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	// 获取验证码
	@ViewInject(R.id.tv_get_valikey)
	private TextView tv_get_valikey;
	/**
	 * Shown while the registration request is in flight and dismissed in both the success and
	 * failure callbacks.
	 */
	public ProgressDialog progressDialog = null;
	/**
	 * Each *_null flag is true while its field fails its check; all start true, so the button
	 * starts in its disabled look.
	 */
	private boolean phone_null = true;
	private boolean pwd_null = true;
	private boolean valikey_null = true;
	private boolean reg_able = false; // true表示注册按钮可用
	private Timer timer;
	/**
	 * Seconds left in the code-request countdown; it is decremented on the Timer thread and read
	 * and reset on the main thread through mHandler.
	 */
	private int secondTotal = 120;
	/**
	 * True when a new code may be requested; false from the start of a countdown until it reaches
	 * zero.
	 */
	private boolean timeAble = true;
	private boolean pwdType = false; // true是可见密码，false是密文

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		// Binds the @ViewInject fields and @OnClick methods; it runs after setContentView so the
		// ids resolve, and before init, which uses the fields.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// Each clear icon is visible only while its own field has focus.
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					iv_pwd_clear.setVisibility(View.VISIBLE);
				} else {
					iv_pwd_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					iv_account_clear.setVisibility(View.VISIBLE);
				} else {
					iv_account_clear.setVisibility(View.INVISIBLE);
				}
			}
		});

		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A number that passes StringUtils.isPhoneNum clears phone_null, and this watcher
				// then recomputes the register button state from all three flags.
				String phone = et_phone.getText().toString();
				if (StringUtils.isPhoneNum(phone)) {
					phone_null = false;
				} else {
					phone_null = true;
				}
				checkRegBtnState();
			}
		});
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String password = et_password.getText().toString();
				// Sets pwd_null from StringUtils.checkPwd alone, without showing any message while
				// typing.
				if (!StringUtils.checkPwd(password)) {
					pwd_null = true;
				} else {
					pwd_null = false;
				}
			}
		});
		et_valikey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String valikey = et_valikey.getText().toString();
				// Any non-empty text, even whitespace, counts as an entered code.
				if ("".equals(valikey)) {
					valikey_null = true;
				} else {
					valikey_null = false;
				}
			}
		});
	}

	/**
	 * The button looks enabled only when all three flags are false; the background and reg_able
	 * always change together.
	 */
	private void checkRegBtnState() {
		if (!phone_null && !pwd_null && !valikey_null) {
			btn_reg.setBackgroundResource(R.drawable.btn_regist);
			reg_able = true;
		} else {
			btn_reg.setBackgroundResource(R.drawable.btn_regist_unable);
			reg_able = false;
		}
	}

	@OnClick(R.id.tv_get_valikey)
	public void tv_get_valikey(View v) {
		// Taps while a countdown is running are ignored.
		if (timeAble) {
			String phone = et_phone.getText().toString();
			if (phone.trim().equals("")) {
				EventHandler.showToast(this, getString(R.string.phone_null));
			} else {
				if (StringUtils.isPhoneNum(phone)) {
					// Sends the request, then shows 120 seconds in the label and greys it; the
					// first tick comes after 1000 ms and then every 1000 ms.
					getValikey();
					tv_get_valikey.setText(String.format(
							getString(R.string.get_valikey_time), secondTotal));
					tv_get_valikey.setTextColor(0xffc8c8c8);
					// A new Timer is made for each countdown, since mHandler cancels the previous
					// one when it reaches zero.
					timer = new Timer();
					timeAble = false;
					timer.schedule(new MyTask(), 1000, 1000);
				} else {
					EventHandler.showToast(this, getString(R.string.phone_error));
				}
			}

		}
	}

	/**
	 * 获取验证码
	 */
	private void getValikey() {
		// msgSend runs on a new thread, and HttpUtils.send reports its result through the
		// callbacks below.
		new Thread(new Runnable() {
			@Override
			public void run() {
				msgSend(); // 请求发送短信SMS
			}
		}).start();
	}

	private void msgSend() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("c_phone", et_phone.getText().toString());
		params.addBodyParameter("smstype", "6");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Consts.SERVER_URL_MESSAGE_SEND, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, "responseInfo.result:["
								+ responseInfo.result + "]");
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// The parsed reply is passed to EventHandler.toLogin with 0; a body
							// that is not JSON shows the network error toast instead.
							EventHandler.toLogin(RegistActivity.this,
									jsonObject, 0);
						} catch (Exception e) {
							LogUtil.logError(e);
							EventHandler.showToast(RegistActivity.this,
									getString(R.string.net_error));
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						LogUtil.logError(e);
						EventHandler.showToast(RegistActivity.this,
								getString(R.string.net_error));
					}
				});

	}

	/**
	 * Runs on the Timer thread, so it touches no views and only posts message 1 to mHandler.
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			secondTotal--;
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_get_valikey.setText(String.format(
						getString(R.string.get_valikey_time), secondTotal));
				// Example: starting at 120, the 120th tick brings secondTotal to 0; the label
				// briefly shows the count, then the get-again text in orange, the count resets to
				// 120 and requests are allowed again.
				if (secondTotal == 0) {
					secondTotal = 120;
					timer.cancel();
					timeAble = true;
					tv_get_valikey
							.setText(getString(R.string.get_valikey_again));
					tv_get_valikey.setTextColor(0xffff9f00);
				}
				break;
			default:
				break;
			}
		}
	};

	// 点击返回
	@OnClick(R.id.tv_back)
	public void backImageViewClick(View v) {
		finish();
	}

	// 点击直接登录
	@OnClick(R.id.btn_login)
	public void btn_login(View v) {
		finish();
	}

	// 点击清空手机号
	@OnClick(R.id.iv_account_clear)
	public void iv_account_clear(View v) {
		et_phone.setText("");
	}

	// 点击清空密码
	@OnClick(R.id.iv_pwd_clear)
	public void iv_pwd_clear(View v) {
		et_password.setText("");
	}

	// 点击显示密码或隐藏密码
	@OnClick(R.id.iv_change_pwd_type)
	public void iv_change_pwd_type(View v) {
		try {
			pwdType = !pwdType;
			// The cursor goes to the trimmed text length, which is the end of the text unless it
			// has trailing whitespace.
			int index = et_password.getText().toString().trim().length();
			// Visible mode uses HideReturnsTransformationMethod to show plain text; the two eye
			// icons always swap together.
			if (pwdType) {
				et_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				et_password.setSelection(index);
				et_password.requestFocus();
				iv_change_pwd_type.setImageResource(R.drawable.icon_pwd_unable);
				iv_yanjing.setImageResource(R.drawable.icon_kaiyan);
			} else {
				et_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				et_password.setSelection(index);
				et_password.requestFocus();
				iv_change_pwd_type.setImageResource(R.drawable.icon_pwd_able);
				iv_yanjing.setImageResource(R.drawable.icon_biyan);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}

	}

	// 点击查看免责条款
	@OnClick(R.id.tv_reg_clause)
	public void tv_reg_clause(View v) {
		Intent mIntent = new Intent(this, ClauseActivity.class);
		startActivity(mIntent);
	}

	// 点击注册按钮
	@OnClick(R.id.btn_reg)
	public void registButtonClick(View v) {
		LogUtil.system(TAG, "version_app: " + PriviTraApplication.versionName);
		// Rapid repeat taps are dropped before any validation or request.
		if (CommonUtil.isFastDoubleClick()) {
			return;
		}
		String phone = et_phone.getText().toString();
		if (!StringUtils.isPhoneNum(phone)) {
			EventHandler.showToast(this,getString(R.string.phone_error));
			return;
		}
		String password = et_password.getText().toString();
		// This checkPwd overload takes the activity; no toast is shown here when it fails.
		if (!StringUtils.checkPwd(this, password)) {
			return;
		}
		String valikey = et_valikey.getText().toString();
		if ("".equals(valikey)) {
			EventHandler.showToast(this, getString(R.string.input_valikey));
			return;
		}
		// Checks run in the order phone, password, code, and the first failure returns before the
		// dialog or the request.
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		RequestParams params = new RequestParams();
		params.addBodyParameter("valikey", valikey);
		params.addBodyParameter("password", password);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("regtype", "1");
		params.addBodyParameter("jpid", PriviTraApplication.jpid);
		params.addBodyParameter("areaid", Consts.CHOOSE_CITY_ID);
		params.addBodyParameter("version_app", PriviTraApplication.versionName);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Consts.SERVER_URL_USER_REGIST, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						LogUtil.log(TAG, "responseInfo.result:["
								+ responseInfo.result + "]");
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// A status of "0" counts as failure and goes to EventHandler.toLogin;
							// any other status counts as success.
							if ("0".equals(jsonObject.getString("status"))) {
								// 注册失败
								progressDialog.dismiss();
								EventHandler.toLogin(RegistActivity.this,
										jsonObject, 0);
							} else {
								// 注册成功
								progressDialog.dismiss();
								EventHandler.showToast(RegistActivity.this,
										getString(R.string.regist_success));
								finish();
								// The "USER" preferences are wiped before the returned datas
								// object is passed to CommonUtil.setUserInfo.
								SharedPreferences settings = getSharedPreferences(
										"USER", 0);
								settings.edit().clear().commit();
								JSONObject datasJsonObject = new JSONObject(
										jsonObject.getString("datas"));
								CommonUtil.setUserInfo(RegistActivity.this,
										datasJsonObject);
							}
						} catch (Exception e) {
							// A missing status or datas key, or a body that is not JSON, ends here
							// with the server-failure toast.
							LogUtil.logError(e);
							progressDialog.dismiss();
							EventHandler.showToast(RegistActivity.this,
									getString(R.string.regist_fail_server));
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						LogUtil.logError(e);
						progressDialog.dismiss();
						EventHandler.showToast(RegistActivity.this,
								getString(R.string.regist_fail));
					}
				});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Cancelling stops MyTask from posting more ticks once the activity is gone.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
}
