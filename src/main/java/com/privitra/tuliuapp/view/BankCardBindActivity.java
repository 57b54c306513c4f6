/*
 * Runs a multi-step form that binds a bank card through SMS verification. A non-empty
 * identification number in the intent locks the prefilled name and id, giving two steps: identity
 * plus card details, then the code. Otherwise there are three steps: identity, card, code.
 * btn_step checks the current step with checkValue, increments step and redraws through
 * changeLayout. On the last step it calls validphone, which calls tobind only when the account
 * phone is reported valid. tv_get_valikey requests a code through msgSend, which stores the
 * sms_order_id that tobind later sends, and starts a 120-second countdown driven by MyTask and
 * mHandler.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardBindActivity extends BaseActivity {

	@ViewInject(R.id.ll_first_layout)
	private LinearLayout ll_first_layout;
	@ViewInject(R.id.ll_second_layout)
	private LinearLayout ll_second_layout;
	@ViewInject(R.id.ll_third_layout)
	private LinearLayout ll_third_layout;
	@ViewInject(R.id.btn_step)
	private Button btn_step;
	@ViewInject(R.id.et_bank_num)
	private EditText et_bank_num;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_valikey)
	private EditText et_valikey;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_get_valikey)
	private TextView tv_get_valikey;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.tv_bank)
	private TextView tv_bank;

	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_sfz)
	private EditText et_sfz;

	private Timer timer;

	public ProgressDialog progressDialog = null;
	// 验证码获取剩余时间
	private int secondTotal = 120;
	/**
	 * This is false while a countdown is running, so tv_get_valikey cannot start a second request
	 * or a second timer.
	 */
	private boolean timeAble = true;
	private String name = "";
	private String sfz = "";
	private String bank = "";
	private String bank_card = "";
	private String bank_phone = "";
	private String valikey_num = "";
	private String sms_order_id = "";
	private String uid = "";
	private String tip_phone = "";
	private ProgressDialog pDialog;
	// 当前第几步
	private int step = 1;
	private Intent mIntent;
	// 是否验证了名字和身份证
	private boolean name_valikey = true;
	// 选中的银行
	private int bank_seleted = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bankcard_bind);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvTitle.setText(getString(R.string.bankcard_bind));
		mIntent = getIntent();
		name = mIntent.getStringExtra("userName");
		sfz = mIntent.getStringExtra("identificationNumber");

		// The identificationNumber extra must be present, because equals on a null sfz would throw
		// here.
		name_valikey = !sfz.equals("");
		if (name_valikey) {
			// The fields show encryptStr output and are disabled. checkValue(1) is never called on
			// this path, so the name and sfz fields keep the raw extras, and those are what the
			// requests send.
			et_name.setText(StringUtils.encryptStr(name, 1));
			et_name.setTextColor(0xff030303);
			et_name.setEnabled(false);

			et_sfz.setText(StringUtils.encryptStr(sfz, 2));
			et_sfz.setTextColor(0xff030303);
			et_sfz.setEnabled(false);
		}

		changeLayout();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// uid and tip_phone are filled only here, when the activity restarts after being stopped.
		// Until then they keep their empty initial values.
		uid = getUser_2().getuId();
		if (uid != null && !uid.equals("")) {
			tip_phone = getUser_2().getPhone();
		} else {
			EventHandler.showToast(this, getString(R.string.to_login));
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
		}
	}

	@OnClick({ R.id.tv_get_valikey })
	public void tv_get_valikey(View v) {
		if (!timeAble) {
			return;
		}
		// Card number, reserved phone and bank choice must pass before a code is requested,
		// because msgSend sends them.
		if (!checkValue(2)) {
			return;
		}
		getValikey();
		// The label shows the full count at once, and the first tick follows one second later,
		// e.g. 120, then 119.
		tv_get_valikey.setText(String.format(getString(R.string.get_valikey_time), secondTotal));
		tv_get_valikey.setTextColor(0xffC8C8C8);
		timer = new Timer();
		timeAble = false;
		timer.schedule(new MyTask(), 1000, 1000);
	}

	private void getValikey() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request is started from a new thread rather than the calling click handler.
				msgSend();
			}
		}).start();
	}

	private void msgSend() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("bank", bank);
		params.addBodyParameter("card_number", bank_card);
		params.addBodyParameter("domain", "www.app.example");
		params.addBodyParameter("identification_number", sfz);
		params.addBodyParameter("phone_number", getUser_2().getPhone());
		params.addBodyParameter("reserved_phone_number", bank_phone);
		params.addBodyParameter("user_id", uid);
		params.addBodyParameter("user_name", name);
		params.addBodyParameter("timestamp", String.valueOf(System.currentTimeMillis()));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.BINDCARD_VALIDATION, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, "responseInfo.result:[" + responseInfo.result + "]");
						try {
							// A code of "200" yields the SMS order id. Any other code leaves
							// sms_order_id unchanged and is handed to EventHandler.toNext along
							// with the response.
							JSONObject obj = new JSONObject(responseInfo.result);
							if (obj.getString("code").equals("200")) {
								JSONObject data = obj.getJSONObject("data");
								sms_order_id = data.getString("id");
							}
							EventHandler.toNext(BankCardBindActivity.this, obj, 0);
						} catch (Exception e) {
							LogUtil.logError(e);
							EventHandler.showToast(BankCardBindActivity.this, getString(R.string.net_error));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.logError(error);
						EventHandler.showToast(BankCardBindActivity.this, getString(R.string.net_error));
					}
				});
	}

	@OnClick({ R.id.btn_step })
	private void btn_step(View v) {
		if (name_valikey) {
			if (step == 1) {
				// On this path identity is already known, so the first step checks the card
				// details (case 2), not case 1.
				if (checkValue(2)) {
					step++;
					changeLayout();
				}
			} else {
				// 验证短信验证码是否正确
				if (checkValue(3)) {
					validphone();
				}
			}
		} else {
			// In the three-step flow, step 1 checks identity and step 2 checks the card, so
			// checkValue is passed the current step number.
			if (step < 3) {
				if (checkValue(step)) {
					step++;
					changeLayout();
				}
			} else {
				// 验证短信验证码是否正确
				if (checkValue(3)) {
					validphone();
				}
			}
		}
	}

	private void tobind() {
		pDialog = EventHandler.showProgress(this, getString(R.string.loading), true, true);
		RequestParams params = new RequestParams();
		// This local shadows the bank field. The field holds the bank text shown in tv_bank, while
		// this holds the code looked up by bank_seleted.
		String bank = "";
		// The code comes from the bank list held in PriviTraApplication when it is non-empty, and
		// from Consts.BANK_CODE otherwise. bank_seleted must be a valid index for whichever source
		// is used.
		if (PriviTraApplication.bankArray.length() > 0) {
			try {
				bank = PriviTraApplication.bankArray.getJSONObject(bank_seleted).getString("code");
				params.addBodyParameter("bank", bank);
			} catch (Exception e) {
				// If the lookup throws, the error is only logged and the request is still sent
				// without a bank parameter.
				LogUtil.logError(e);
			}
		} else {
			bank = Consts.BANK_CODE[bank_seleted];
			params.addBodyParameter("bank", bank);
		}
		params.addBodyParameter("domain", "www.app.example");
		params.addBodyParameter("card_number", bank_card);
		params.addBodyParameter("reserved_phone_number", bank_phone);
		params.addBodyParameter("timestamp", Calendar.getInstance().getTimeInMillis() + "");
		params.addBodyParameter("user_id", uid);
		params.addBodyParameter("user_name", name);
		params.addBodyParameter("identification_number", sfz);
		params.addBodyParameter("sms_order_id", sms_order_id);
		params.addBodyParameter("validation_code", valikey_num);
		params.addBodyParameter("timestamp", String.valueOf(System.currentTimeMillis()));
		LogUtil.system(TAG, Consts.BANKCARD_BIND + "?bank=" + bank + "&card_number=" + bank_card
				+ "&sms_order_id=" + sms_order_id + "&uid=" + uid);
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpRequest.HttpMethod.POST, Consts.BANKCARD_BIND, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						LogUtil.system(TAG, responseInfo.result);
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							if (obj.getString("code").equals("200")) {
								EventHandler.showToast(BankCardBindActivity.this, getString(R.string.bankcard_bind_success));
								// RESULT_OK tells the launching screen that a card is now bound
								// before this one closes.
								BankCardBindActivity.this.setResult(RESULT_OK);
								finish();
							} else {
								EventHandler.toNext(BankCardBindActivity.this, obj, 0);
							}
						} catch (JSONException e) {
							EventHandler.showToast(BankCardBindActivity.this, getString(R.string.net_error));
							LogUtil.logError(e);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
						EventHandler.showToast(BankCardBindActivity.this, getString(R.string.net_error));
						LogUtil.logError(error);
					}
				});
	}

	private void validphone() {
		// This dialog is closed in every callback. When the phone is valid, tobind then opens its
		// own dialog for the bind request.
		pDialog = EventHandler.showProgress(this, getString(R.string.loading), true, true);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", getUser_2().getsId());
		params.addBodyParameter("version_app", PriviTraApplication.versionName);
		params.addBodyParameter("apptype", "0");
		params.addBodyParameter("entrance", "2");
		params.addBodyParameter("currentMillions", String.valueOf(System.currentTimeMillis()));

		LogUtil.system(TAG, Consts.USER_VALIDPHONE);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.USER_VALIDPHONE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				LogUtil.system(TAG, responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					String status = jsonObject.getString("status");

					// Status "1" with phonevalid "1" moves on to binding. With any other
					// phonevalid value, the launch intent is redirected to BindingActivity, so its
					// original extras go along with type "0".
					if ("1".equals(status)) {
						JSONObject datas = jsonObject.getJSONObject("datas");
						if (datas.getString("phonevalid").equals("1")) {
							tobind();
						} else {
							mIntent.setClass(BankCardBindActivity.this, BindingActivity.class);
							mIntent.putExtra("type", "0");
							startActivity(mIntent);
						}
					} else {
						// closeDialog is null-checked, so calling it again after the earlier call
						// does nothing.
						closeDialog();
						EventHandler.toLogin(BankCardBindActivity.this, jsonObject, 0);
					}
				} catch (Exception e) {
					closeDialog();
					LogUtil.logError(e);
					EventHandler.showToast(BankCardBindActivity.this, getString(R.string.net_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				LogUtil.logError(error);
				EventHandler.showToast(BankCardBindActivity.this, getString(R.string.net_error));
			}
		});
	}

	/**
	 * Clearing pDialog after dismissing makes repeated calls harmless and lets tobind assign a
	 * fresh dialog.
	 */
	private void closeDialog() {
		if (null != pDialog) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * 检查每个步骤的值是否正确
	 */
	private boolean checkValue(int step) {
		// Each case reads its fields into the shared state used by msgSend and tobind, and stops
		// at the first failing rule with a toast. Later cases do not re-check earlier ones.
		switch (step) {
		case 1:
			name = et_name.getText().toString().trim();
			sfz = et_sfz.getText().toString().trim();
			if (name.equals("")) {
				EventHandler.showToast(this, getString(R.string.please_input_name));
				return false;
			}
			if (!StringUtils.isChineseChar(name)) {
				EventHandler.showToast(this, getString(R.string.name_error));
				return false;
			}
			if (sfz.equals("")) {
				EventHandler.showToast(this, getString(R.string.please_input_sfz));
				return false;
			}
			// Only 15- or 18-character ids pass, e.g. 18 passes and 17 fails.
			if (sfz.length() != 15 && sfz.length() != 18) {
				EventHandler.showToast(this, getString(R.string.sfz_error));
				return false;
			}
			break;
		case 2:
			bank_card = et_bank_num.getText().toString().trim();
			bank_phone = et_phone.getText().toString().trim();

			// bank is only set from BankChooseActivity's result, so this rejects the form until a
			// bank has been chosen.
			if (bank.equals("")) {
				EventHandler.showToast(this, getString(R.string.please_choose_bank));
				return false;
			}
			if (bank_card.equals("")) {
				EventHandler.showToast(this, getString(R.string.please_input_bank_card));
				return false;
			}
			// This is a length check only: a 16-character entry passes and 15 fails.
			if (bank_card.length() < 16) {
				EventHandler.showToast(this, getString(R.string.bank_card_error));
				return false;
			}
			if (bank_phone.equals("")) {
				EventHandler.showToast(this, getString(R.string.please_input_bank_phone));
				return false;
			}
			if (!StringUtils.isPhoneNum(bank_phone)) {
				EventHandler.showToast(this, getString(R.string.phone_error));
				return false;
			}
			break;
		case 3:
			valikey_num = et_valikey.getText().toString().trim();
			if (valikey_num.equals("")) {
				EventHandler.showToast(this, getString(R.string.input_valikey));
				return false;
			}
			// Codes shorter than six characters are rejected. Longer ones are accepted here and
			// checked by the server.
			if (valikey_num.length() < 6) {
				EventHandler.showToast(this, getString(R.string.valikey_error));
				return false;
			}
			break;
		}
		return true;
	}

	/**
	 * 切换布局
	 */
	private void changeLayout() {
		switch (step) {
		case 1:
			// In the two-step flow, step 1 shows identity and card layouts together. In the
			// three-step flow, only the identity layout is shown.
			if (name_valikey) {
				ll_first_layout.setVisibility(View.VISIBLE);
				ll_second_layout.setVisibility(View.VISIBLE);
				ll_third_layout.setVisibility(View.GONE);
				tv_tip.setText(getString(R.string.input_bankcard_tip));

			} else {
				ll_first_layout.setVisibility(View.VISIBLE);
				ll_second_layout.setVisibility(View.GONE);
				ll_third_layout.setVisibility(View.GONE);
				tv_tip.setText(getString(R.string.innput_bankcard_info_tip));
			}
			btn_step.setText(getString(R.string.next_step));
			break;
		case 2:
			if (name_valikey) {
				ll_first_layout.setVisibility(View.GONE);
				ll_second_layout.setVisibility(View.GONE);
				ll_third_layout.setVisibility(View.VISIBLE);
				btn_step.setText(getString(R.string.bankcard_valikey));
				// tip_phone is the account phone set in onRestart, so it stays empty if the
				// activity has not restarted.
				tv_tip.setText(String.format(getString(R.string.bankcard_valikey_tip), tip_phone));
			} else {
				tv_tip.setText(getString(R.string.innput_bankcard_info_tip));
				ll_first_layout.setVisibility(View.GONE);
				ll_second_layout.setVisibility(View.VISIBLE);
				ll_third_layout.setVisibility(View.GONE);
				btn_step.setText(getString(R.string.next_step));
			}
			break;
		case 3:
			ll_first_layout.setVisibility(View.GONE);
			ll_second_layout.setVisibility(View.GONE);
			ll_third_layout.setVisibility(View.VISIBLE);
			btn_step.setText(getString(R.string.bankcard_valikey));
			tv_tip.setText(String.format(getString(R.string.bankcard_valikey_tip), tip_phone));
			break;
		}
	}

	@OnClick({ R.id.ll_back })
	public void backClick(View v) {
		back();
	}

	@OnClick({ R.id.tv_bank })
	public void tv_bank(View v) {
		Intent mIntent = new Intent(BankCardBindActivity.this, BankChooseActivity.class);
		mIntent.putExtra("bank_seleted", bank_seleted);
		mIntent.putExtra("bank", bank);
		startActivityForResult(mIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The request code is not checked, since the bank chooser is the only screen started for a
		// result here. bank and bank_seleted are updated together so tobind's index matches the
		// displayed bank.
		if (resultCode == RESULT_OK) {
			bank = intent.getStringExtra("bank");
			tv_bank.setText(bank);
			bank_seleted = intent.getIntExtra("bank_seleted", -1);
		}
	}

	/**
	 * Runs on the Timer's thread every second. It only changes the count and posts message 1,
	 * leaving view updates to mHandler.
	 */
	class MyTask extends TimerTask {
		public MyTask() {
		}

		@Override
		public void run() {
			secondTotal--;
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Handles tick messages on the thread that created it. At zero it restores 120, cancels the
	 * timer and re-enables the code request label.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_get_valikey.setText(String.format(getString(R.string.get_valikey_time), secondTotal));
				if (secondTotal == 0) {
					secondTotal = 120;
					timer.cancel();
					timeAble = true;
					tv_get_valikey.setText(getString(R.string.get_valikey_again));
					tv_get_valikey.setTextColor(0xffFF9F00);
				}
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Both branches act alike: step 1 closes the screen, and any later step goes back one step and
	 * redraws, so the back key never skips a step.
	 */
	private void back() {
		if (name_valikey) {
			if (step == 1) {
				finish();
			} else {
				step--;
				changeLayout();
			}
		} else {
			if (step == 1) {
				finish();
			} else {
				step--;
				changeLayout();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Cancelling here stops MyTask from posting ticks to mHandler after the screen is
			// destroyed.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
}
