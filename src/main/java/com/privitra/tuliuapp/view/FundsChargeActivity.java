/*
 * Collects a top-up amount for the bank card chosen earlier, checks it, and asks the server to
 * send a card verification code, then hands the new order to FundsChargeValikeyActivity. btn_step
 * writes the amount and uid fields on the UI thread before it starts the sendvalidationcode
 * runnable, and the runnable reads them when it builds the POST. A progress dialog opened in
 * btn_step is closed by closeDialog on each outcome. The screen finishes only when the server
 * answers with code 200.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.BitmapUtil;
import com.privitra.tuliuapp.util.CashierInputFilter;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值金额
 * 
 */
public class FundsChargeActivity extends BaseActivity {

	/** 充值金额 | 获取验证码 */
	@ViewInject(R.id.btn_step)
	private Button btn_step;
	/** 充值金额输入框*/
	@ViewInject(R.id.et_num)
	private EditText et_num;
	/** 银行图标 */
	@ViewInject(R.id.iv_bank)
	private ImageView iv_bank;
	/** 标题 */
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	/**
	 * Intent that started this screen; init reads the bankId extra from it.
	 */
	private Intent mIntent;
	/** 请稍后对话框 */
	private ProgressDialog pDialog;
	/**
	 * Shared with the sendvalidationcode runnable: btn_step sets uid and amount before starting
	 * the thread, so the request carries the values from the latest click. amount stays in yuan as
	 * typed, e.g. "120.5".
	 */
	private String uid = "";
	private String amount = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_funds_charge);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化信息
	 */
	private void init() {
		tvTitle.setText(getString(R.string.charge));
		mIntent = getIntent();
		// The caller must put bankId as a decimal string; a missing or non-numeric extra makes
		// parseInt throw, and onCreate fails.
		int bankId = Integer.parseInt(mIntent.getStringExtra("bankId"));
		BitmapUtil.setBankIcon(this, bankId, iv_bank);
		// CashierInputFilter is the only filter on the field, so whatever it lets through is what
		// btn_step later parses.
		InputFilter[] filters = new InputFilter[] { new CashierInputFilter() };
		et_num.setFilters(filters);
		et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The button label follows the input live: typing "100" shows the confirm text
				// followed by 100, and clearing the field leaves only the confirm text.
				btn_step.setText(getString(R.string.charge_confirm)
						+ s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * @Title: tv_forget_pwd
	 * @Description: 忘记密码
	 * @param view
	 */
	@OnClick(R.id.tv_forget_pwd)
	private void tv_forget_pwd(View view) {
		Intent mIntent = new Intent(this, FundsPwdForgetActivity.class);
		startActivity(mIntent);
	}

	/**
	 * 获取验证码按钮
	 * */
	@OnClick(R.id.btn_step)
	public void btn_step(View v) {
		// Only the empty case is rejected here; the range check below works on the parsed number.
		amount = et_num.getText().toString();
		if (amount.equals("")) {
			EventHandler.showToast(this, getString(R.string.input_price_num));
			return;
		}
		double amount_double = Double.parseDouble(amount);
		// Both bounds are inclusive and in yuan: 49.99 and 5000.01 are refused with a toast, while
		// 50 and 5000 pass.
		if (amount_double < 50) {
			EventHandler.showToast(this, getString(R.string.charge_min));
			return;
		} else if (amount_double > 5000) {
			EventHandler.showToast(this, getString(R.string.charge_max));
			return;
		}
		// The dialog is shown before the login check, so both branches below end with it either
		// handed to the request or closed.
		pDialog = ProgressDialog.show(this, "", getString(R.string.loading));
		// The user id comes from the logged-in user kept by BaseActivity; a null or empty id sends
		// the user to login and leaves this screen open.
		uid = getUser_2().getuId();
		if (uid != null && !(uid.equals(""))) {
			// The request is started from a new thread; its callback, not this method, closes the
			// dialog.
			new Thread(sendvalidationcode).start();
		} else {
			closeDialog();
			EventHandler.showToast(this, getString(R.string.to_login));

			Intent mIntent = new Intent(FundsChargeActivity.this, LoginActivity.class);
			startActivity(mIntent);
		}

	}

	/**
	 * @Title: sendvalidationcode
	 * @Description: 获取验证码
	 */
	private Runnable sendvalidationcode = new Runnable() {

		@Override
		public void run() {
			RequestParams params = new RequestParams();
			params.addBodyParameter("domain", "www.landapp.example");
			params.addBodyParameter("user_id", uid);
			// 金额以分为单位提交
			params.addBodyParameter("amount",
					StringUtils.yuan2fen(amount.toString()) + "");
			params.addBodyParameter("timestamp", System.currentTimeMillis()
					+ "");
			// Logs the request as a query string for debugging; the call below sends the same
			// values as POST body fields.
			LogUtil.system(TAG,
					Consts.SEND_VALIDATION_CODE + "?domain=www.landapp.example&user_id="
							+ uid
							+ "&amount="
							+ StringUtils.yuan2fen(amount.toString()));
			HttpUtils http = new HttpUtils();
			http.configTimeout(Consts.TIME_OUT);
			http.send(HttpRequest.HttpMethod.POST,
					Consts.SEND_VALIDATION_CODE, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog is closed first, so it goes away whatever the response
							// holds.
							closeDialog();
							LogUtil.system(TAG, responseInfo.result);
							JSONObject obj;
							try {
								obj = new JSONObject(responseInfo.result);
								// code is compared as a string; a missing code, data or orderId
								// throws JSONException and ends in the network error toast below.
								if (obj.getString("code").equals("200")) {
									EventHandler.showToast(
											FundsChargeActivity.this,
											getString(R.string.yibao_send_valikey_tip));
									String order_id = obj.getJSONObject("data")
											.getString("orderId"); // 获取验证码时新建的订单流水号
									LogUtil.system(TAG, "order_id:" + order_id);
									// The next screen needs user_id, the amount in yuan and the
									// order number; it later submits that order id with the typed
									// code.
									Intent mIntent = new Intent(
											FundsChargeActivity.this,
											FundsChargeValikeyActivity.class);
									mIntent.putExtra("user_id", uid);
									mIntent.putExtra("amount", amount);
									mIntent.putExtra("order_id", order_id);
									startActivity(mIntent);
									// Finishing removes this screen, so leaving the code screen
									// does not return here.
									finish();
								} else {
									// Any code other than 200 is handed to EventHandler.toNext
									// together with the whole response.
									EventHandler.toNext(FundsChargeActivity.this,
											obj, 0);
								}
							} catch (JSONException e) {
								EventHandler.showToast(
										FundsChargeActivity.this,
										getString(R.string.net_error));
								LogUtil.logError(e);

							}

						}

						@Override
						public void onFailure(HttpException e, String msg) {
							closeDialog();
							EventHandler.showToast(FundsChargeActivity.this,
									getString(R.string.net_error));
							LogUtil.logError(e);

						}
					});

		}
	};

	/**
	 * @Title: closeDialog
	 * @Description: 关闭网络请求对话框
	 */
	private void closeDialog() {
		try {
			// The null check and reset make repeated calls harmless; both callback paths and the
			// login branch call this.
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}

	}

	/**
	 * 返回按钮
	 * */
	@OnClick(R.id.ll_back)
	public void backClick(View v) {
		back();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed through back(), which finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 回退
	 */
	private void back() {
		finish();
	}
}
