/*
 * Lets the user pay the fee for a land-viewing appointment, either from the account balance or by
 * bank card. init reads the appointment id and an optional choice mode from the launching intent.
 * Every onResume fetches the account, and the first successful fetch chains a one-time fetch of
 * the appointment detail. Those two responses set balance, amount and canCheckBalance, which
 * decide the selected method. tv_ok then branches on type. Balance payment goes through identity
 * and trade-password checks and a password dialog. Card payment requests a validation code and
 * hands over to a code-entry screen, reusing the shared mIntent.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView.OnPasswordChangedListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.InputPwdDialog;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LandAppointPayActivity extends BaseActivity{

	@ViewInject(R.id.iv_yhk)
	private ImageView iv_yhk;

	@ViewInject(R.id.iv_yue)
	private ImageView iv_yue;

	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;

	/**
	 * Starts as the launching intent, then is replaced or retargeted with setClass. The success
	 * handlers reuse whatever intent it last held, extras included, as the next screen's intent.
	 */
	private Intent mIntent;

	@ViewInject(R.id.tv_land_price)
	private TextView tv_land_price;

	@ViewInject(R.id.tv_land_title)
	private TextView tv_land_title;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_yhk_tip)
	private TextView tv_yhk_tip;

	@ViewInject(R.id.tv_yue)
	private TextView tv_yue;

	@ViewInject(R.id.tv_yue_tip)
	private TextView tv_yue_tip;

	/**
	 * Re-read from getUser_2 in getUserAccount and in the card branch of tv_ok, and sent with
	 * every request.
	 */
	private String uid;
	@ViewInject(R.id.view_loading)
	private View view_loading;

	/**
	 * 1 selects balance payment and 2 selects bank card. rl_yue and rl_yhk set it, and tv_ok reads
	 * it to choose the payment path.
	 */
	private int type = 1;
	// 支付金额
	private String amount = "";
	// 单位为分的支付金额
	private long amount_str = 0;
	// 订单ID
	private String take_look_id = "";

	// 用户支付密码
	private String trade_password = "";

	/**
	 * Set once the detail has loaded, so later onResume calls refresh only the account and do not
	 * fetch the detail again.
	 */
	private boolean queryDetail = false;

	private String appoint_data = "";

	// 支付类型
	private String payType = "";

	// 是否有资金管理密码
	private boolean hasTradePassword = false;
	// 身份证
	private String identificationNumber = "";
	// 真实姓名
	private String userName = "";
	// 银行卡ID
	private String bankCardId = "";

	/**
	 * Filled from the account response, which always arrives before the detail request is sent, so
	 * the fee comparison uses this value.
	 */
	private double balance = 0.00;

	/** 是否可使用余额支付 **/
	private boolean canCheckBalance = true;

	/**
	 * "1" from the intent disables balance payment from the start; any other value, or no extra,
	 * leaves both methods available.
	 */
	private String choose_type = "2";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_land_appoint_pay);
		ViewUtils.inject(this);

		init();
	}

	/**
	 * Runs once from onCreate after view injection, because it writes into the injected TextViews.
	 */
	private void init() {
		tv_title.setText("看地支付");
		mIntent = getIntent();
		payType = mIntent.getStringExtra("payType");

		// The "takeLookId" extra wins. Otherwise the id is parsed from the "data" JSON extra, and
		// if that parse fails take_look_id stays "" and later requests send an empty id.
		if (mIntent.hasExtra("takeLookId")) {
			take_look_id = mIntent.getStringExtra("takeLookId");
		} else {
			try {
				JSONObject takelook_obj = new JSONObject(
						mIntent.getStringExtra("data"));
				take_look_id = takelook_obj.getString("takeLookId");
			} catch (JSONException e) {
				LogUtil.logError(e);
			}
		}

		if (mIntent.hasExtra("choose_type")) {
			choose_type = mIntent.getStringExtra("choose_type");
		}
		// Greys out the balance texts and selects the card option. Because canCheckBalance becomes
		// false, neither the later callbacks nor a tap on rl_yue can select balance again.
		if (choose_type.equals("1")) {
			tv_yue_tip.setTextColor(Color.LTGRAY);
			tv_yue.setTextColor(Color.LTGRAY);
			canCheckBalance = false;
			rl_yhk(iv_yhk);
			type = 2;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so returning from the card-binding or password-setting screens
		// reloads identity, password flag and card id before the next tap on tv_ok.
		getUserAccount();
	}

	/**
	 * @method：getUserAccount 
	 * @Description：获取用户账户信息
	 */
	private void getUserAccount() {
		uid = getUser_2().getuId();

		// Without a user id the login screen is started and no request is sent; this activity
		// stays open underneath.
		if (uid == null || uid.equals("")) {
			EventHandler.showToast(this, this.getString(R.string.to_login));
			mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
			return;
		}

		view_loading.setVisibility(View.VISIBLE);
		String url_getAccount = Consts.USER_ACCOUNT;

		try {
			/** @user_id **/
			url_getAccount = url_getAccount.replace(":user_id", uid);
			LogUtil.system(TAG, url_getAccount);
		} catch (Exception e) {
			LogUtil.logError(e);
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("domain", "www.landapp.example");
		params.addQueryStringParameter("timestamp",
				String.valueOf(System.currentTimeMillis()));
		LogUtil.system(TAG, url_getAccount + "?domain=www.landapp.example");

		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpMethod.GET, url_getAccount, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoading();
						LogUtil.system(TAG, responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String code = json.getString("code");

							// On "200" the account fields are stored first, and only then is the
							// detail fetched, so the balance is known when the fee is compared.
							// Other codes are handed to EventHandler.toNext with -1.
							if (code.equals("200")) {
								setValue(json);

								if (!queryDetail)
									queryTakeLookDetail();
							} else {
								EventHandler.toNext(
										LandAppointPayActivity.this, json, -1);
							}
						} catch (JSONException e) {
							EventHandler
									.showToast(
											LandAppointPayActivity.this,
											LandAppointPayActivity.this
													.getString(R.string.net_error));
							LogUtil.logError(e);
							// A malformed account response closes the screen, just as a network
							// failure does.
							finish();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						hideLoading();
						EventHandler.showToast(LandAppointPayActivity.this,
								LandAppointPayActivity.this
										.getString(R.string.net_error));
						LogUtil.logError(e);
						finish();
					}
				});
	}

	/**
	 * @method：queryTakeLookDetail 
	 * @Description：获取看地报名信息
	 */
	private void queryTakeLookDetail() {
		// Called only from the account callback while queryDetail is still false.
		view_loading.setVisibility(View.VISIBLE);
		String url_getAccount = Consts.QUERY_TAKELOOK_DETAIL;

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("take_look_id", take_look_id);
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("timestamp",
				String.valueOf(System.currentTimeMillis()));
		LogUtil.system(TAG, url_getAccount + "?take_look_id=" + take_look_id
				+ "&uid=" + uid);
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpMethod.GET, url_getAccount, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoading();
						LogUtil.system(TAG, responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String code = json.getString("code");

							// Non-200 codes go to EventHandler.toNext with -1, while parse errors
							// and network failures close the screen.
							if (code.equals("200")) {
								queryDetail = true;
								// 报名信息详情
								JSONObject appoint_jb = json
										.getJSONObject("data");
								// getJSONObject always yields a JSONObject, so the instrumentation
								// toString branch is the one taken.
								appoint_data = !(appoint_jb instanceof JSONObject) ? appoint_jb
										.toString() : NBSJSONObjectInstrumentation
										.toString((JSONObject) appoint_jb);
								tv_land_title.setText(appoint_jb
										.getString("soilTitle"));
								amount = appoint_jb.getString("takeFee");
								tv_land_price.setText("￥" + amount + "元");
								// Keeps the fee in the cents unit noted on amount_str, for the
								// validation-code request, while amount keeps the yuan text for
								// display and the next screens.
								amount_str = StringUtils
										.yuan2fen(appoint_jb
												.getString("takeFee"));
								// The comparison is strict. A fee of 100 with a balance of 80
								// switches to card, and a fee of 80 with a balance of 80 selects
								// balance. Once canCheckBalance is false it is never set back to
								// true.
								if (canCheckBalance) {
									if (Double.parseDouble(amount) > balance) {
										canCheckBalance = false;
										rl_yhk(iv_yhk);
									} else {
										canCheckBalance = true;
										rl_yue(iv_yue);
									}
								}
							} else {
								EventHandler.toNext(
										LandAppointPayActivity.this, json, -1);
							}
						} catch (JSONException e) {
							EventHandler
									.showToast(
											LandAppointPayActivity.this,
											LandAppointPayActivity.this
													.getString(R.string.net_error));
							LogUtil.logError(e);
							finish();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						hideLoading();
						EventHandler.showToast(LandAppointPayActivity.this,
								LandAppointPayActivity.this
										.getString(R.string.net_error));
						LogUtil.logError(e);
						finish();
					}
				});
	}

	private void hideLoading() {
		view_loading.setVisibility(View.INVISIBLE);
	}

	/**
	 * Everything sits in one try block, so a missing or unparsable key stops at that point and
	 * leaves the remaining fields at their previous values.
	 */
	private void setValue(JSONObject json) {
		try {
			balance = Double.parseDouble(json.getJSONObject("data").getString(
					"balance"));
			tv_yue.setText(String.valueOf(balance));

			if (canCheckBalance) {
				// A zero or negative balance disables balance payment for the rest of this
				// activity's life and selects the card.
				if (balance <= 0) {
					tv_yue_tip.setTextColor(Color.LTGRAY);
					tv_yue.setTextColor(Color.LTGRAY);
					canCheckBalance = false;
					rl_yhk(iv_yhk);
				}
			}

			JSONObject json_attribute = json.getJSONObject("attributes");
			identificationNumber = json_attribute
					.getString("identificationNumber");
			// A literal "null" text from the server is turned into "", which tv_ok treats as no
			// identity on file.
			identificationNumber = identificationNumber.equals("null") ? ""
					: identificationNumber;
			hasTradePassword = json_attribute.getBoolean("hasTradePassword");
			bankCardId = json_attribute.getString("bankCardId");
			userName = json_attribute.getString("userName");

		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@OnClick(R.id.rl_yue)
	private void rl_yue(View view) {
		if (canCheckBalance) {
			type = 1;
			iv_yue.setVisibility(View.VISIBLE);
			tv_yue_tip.setSelected(true);
			tv_yue.setSelected(true);
			tv_yhk_tip.setSelected(false);
			iv_yhk.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.rl_yhk)
	private void rl_yhk(View view) {
		type = 2;
		iv_yue.setVisibility(View.GONE);
		tv_yue_tip.setSelected(false);
		tv_yue.setSelected(false);
		tv_yhk_tip.setSelected(true);
		iv_yhk.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.tv_ok)
	private void tv_ok(View view) {
		// The balance path checks in order. No identity number leads to card binding, no trade
		// password leads to password setup, and otherwise the password dialog opens.
		if (type == 1) {
			if (identificationNumber.equals("")) {
				// 未绑定银行卡
				mIntent = new Intent(LandAppointPayActivity.this,
						BankCardBindActivity.class);
				mIntent.putExtra("userName", userName);
				mIntent.putExtra("identificationNumber", identificationNumber);
				startActivity(mIntent);

			} else {
				if (!hasTradePassword) {
					mIntent = new Intent(LandAppointPayActivity.this,
							FundsPwdSetActivity.class);
					startActivity(mIntent);

				} else {
					final InputPwdDialog dialog = InputPwdDialog
							.getInstance(this);
					dialog.show();
					// The grid is cleared before the listener is set, so a reopened dialog starts
					// empty.
					dialog.gpv_pwd.clearPassword();
					dialog.gpv_pwd
							.setOnPasswordChangedListener(new OnPasswordChangedListener() {

								@Override
								public void onTextChanged(String psw) {
								}

								// Every completed password entry stores the password and sends a
								// payment request.
								@Override
								public void onInputFinish(String psw) {
									trade_password = psw;
									balancePay();
								}
							});

				}
			}

		} else {

			// The card counts as unbound when its id is empty or the literal "null".
			if (bankCardId.equals("null") || bankCardId.equals("")) {
				// 未绑定银行卡
				mIntent = new Intent(LandAppointPayActivity.this,
						BankCardBindActivity.class);
				mIntent.putExtra("userName", userName);
				mIntent.putExtra("identificationNumber", identificationNumber);
				startActivity(mIntent);

			} else {
				view_loading.setVisibility(View.VISIBLE);

				uid = getUser_2().getuId();

				if (uid == null || uid.equals("")) {
					EventHandler.showToast(this,
							this.getString(R.string.to_login));
					Intent mIntent = new Intent(this, LoginActivity.class);
					startActivity(mIntent);
					return;
				}

				// Starts the validation-code request on a new thread; its callback reads the
				// shared fields when the response arrives.
				new Thread(sendvalidationcode).start();
			}

		}
	}

	/**
	 * @method：balancePay 
	 * @Description：余额支付
	 */
	private void balancePay() {
		// Posts the appointment id, trade password, user id and a timestamp as form body
		// parameters.
		view_loading.setVisibility(View.VISIBLE);
		String url_getAccount = Consts.TAKELOOK_BALANCEPAY;

		RequestParams params = new RequestParams();
		params.addBodyParameter("take_look_id", take_look_id);
		params.addBodyParameter("trade_password", trade_password);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("timestamp",
				String.valueOf(System.currentTimeMillis()));
		LogUtil.system(TAG, url_getAccount + "?take_look_id=" + take_look_id
				+ "&uid=" + uid);
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpMethod.POST, url_getAccount, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						hideLoading();
						LogUtil.system(TAG, responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String code = json.getString("code");

							// Opens the result screen with type "0", payType, the full response
							// text as recharge_obj and the yuan amount. finish removes this
							// screen, so back does not return to payment.
							if ("200".equals(code)) {
								mIntent.setClass(LandAppointPayActivity.this,
										LandAppointPayResultActivity.class);
								// 交易结果
								mIntent.putExtra("type", "0");
								mIntent.putExtra("payType", payType);
								// 充值对象
								mIntent.putExtra("recharge_obj",
										!(json instanceof JSONObject) ? json
												.toString()
												: NBSJSONObjectInstrumentation
														.toString((JSONObject) json));

								mIntent.putExtra("amount", amount);
								startActivity(mIntent);
								finish();
							} else {
								// Unlike the two fetches, payment errors leave the screen open, so
								// the user can enter the password again.
								EventHandler.toNext(
										LandAppointPayActivity.this, json, 0);
							}
						} catch (JSONException e) {
							EventHandler
									.showToast(
											LandAppointPayActivity.this,
											LandAppointPayActivity.this
													.getString(R.string.net_error));
							LogUtil.logError(e);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						hideLoading();
						EventHandler.showToast(LandAppointPayActivity.this,
								LandAppointPayActivity.this
										.getString(R.string.net_error));
						LogUtil.logError(e);
					}
				});
	}

	/**
	 * Sends the card-payment validation code request. Its success opens the code-entry screen
	 * carrying the orderId from the server.
	 */
	private Runnable sendvalidationcode = new Runnable() {

		@Override
		public void run() {
			RequestParams params = new RequestParams();
			params.addBodyParameter("domain", "www.landapp.example");
			String category = "BOND_FREEZE";
			// payType "0" selects the BOND_FREEZE rule, and any other value selects
			// LOOKING_SERVICE_FEE. The local category copy is used only for the log line.
			if (payType.equals("0")) {
				params.addQueryStringParameter("category", "BOND_FREEZE");
				category = "BOND_FREEZE";
			} else {
				/** 看地费支付 规则ID **/
				params.addQueryStringParameter("category", "LOOKING_SERVICE_FEE");
				category = "LOOKING_SERVICE_FEE";
			}
			// out_id carries the appointment id, and amount is sent in cents, not the yuan text.
			params.addQueryStringParameter("out_id", take_look_id);
			params.addBodyParameter("user_id", uid);
			params.addBodyParameter("amount", amount_str + "");
			params.addBodyParameter("timestamp",
					String.valueOf(System.currentTimeMillis()));
			LogUtil.system(TAG, "http://asset.landapp.example/asset/mapi/sendvalidationcode?domain="
					+ "www.landapp.example" + "&user_id=" + uid + "&amount="
					+ amount_str + "&out_id=" + take_look_id + "&category="
					+ category);

			HttpUtils http = new HttpUtils();
			http.configTimeout(Consts.TIME_OUT);
			http.send(HttpMethod.POST, Consts.SEND_VALIDATION_CODE, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							hideLoading();
							LogUtil.system(TAG, responseInfo.result);
							try {
								JSONObject json = new JSONObject(
										responseInfo.result);
								String code = json.getString("code");

								// On success the orderId from data, the user id, appointment id,
								// yuan amount and payType go to the code-entry screen, and this
								// screen closes.
								if (code.equals("200")) {
									EventHandler.showToast(
											LandAppointPayActivity.this,
											getString(R.string.yibao_send_valikey_tip));
									JSONObject data_jb = json
											.getJSONObject("data");
									String order_id = data_jb
											.getString("orderId");
									LogUtil.system(TAG, "order_id:" + order_id);
									mIntent.setClass(
											LandAppointPayActivity.this,
											LandAppointPayValikeyActivity.class);
									mIntent.putExtra("user_id", uid);
									mIntent.putExtra("take_look_id",
											take_look_id);
									mIntent.putExtra("amount", amount);
									mIntent.putExtra("order_id", order_id);
									mIntent.putExtra("payType", payType);
									startActivity(mIntent);
									finish();
								} else if (code.equals("100601")) {
									// 未绑卡
									mIntent = new Intent(
											LandAppointPayActivity.this,
											BankCardBindActivity.class);
									// Here the binding screen gets empty name and identity values,
									// unlike the other binding launches, which pass the loaded
									// values.
									mIntent.putExtra("userName", "");
									mIntent.putExtra("identificationNumber",
											"");
									startActivity(mIntent);

								} else {
									EventHandler.toNext(
											LandAppointPayActivity.this, json, 0);
								}
							} catch (JSONException e) {
								EventHandler
										.showToast(
												LandAppointPayActivity.this,
												LandAppointPayActivity.this
														.getString(R.string.net_error));
								LogUtil.logError(e);
							}
						}

						@Override
						public void onFailure(HttpException e, String msg) {
							hideLoading();
							EventHandler.showToast(LandAppointPayActivity.this,
									LandAppointPayActivity.this
											.getString(R.string.net_error));
							LogUtil.logError(e);
						}
					});
		}
	};

	/**
	 * Leaves without paying. No state is saved, so a new launch fetches account and detail again.
	 */
	@OnClick(R.id.ll_back)
	private void ll_back(View view) {
		finish();
	}

}
