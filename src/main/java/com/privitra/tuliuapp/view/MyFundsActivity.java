/*
 * Shows the signed-in user's account money: total, available balance, margin, linked bank card and
 * whether a trade password is set. Each time the screen comes back into view, onResume asks the
 * server for the account, and fills in the shared bank list once if it is still empty. setValue
 * copies the account reply into the views and into the string and boolean fields. The click
 * handlers read those fields to choose the next screen: bind a card, charge, withdraw, set a
 * password or manage the card. Until a reply arrives the fields hold their empty defaults, so
 * withdrawing does nothing and the card buttons lead to card binding.
 */
package com.privitra.tuliuapp.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资金
 */
public class MyFundsActivity extends BaseActivity {

	// 返回
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;

	// 标题
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	// 总资产
	@ViewInject(R.id.tv_total_amount)
	private TextView tv_total_amount;

	// 可用余额
	@ViewInject(R.id.tv_available_balance)
	private TextView tv_available_balance;

	// 保证金
	@ViewInject(R.id.tv_margin_num)
	private TextView tv_margin_num;

	// 银行卡号
	@ViewInject(R.id.tv_bank_card)
	private TextView tv_bank_card;

	// 交易密码
	@ViewInject(R.id.tv_trade_password)
	private TextView tv_trade_password;

	// 充值
	@ViewInject(R.id.tv_charge_now)
	private TextView tv_charge_now;

	// 提现
	@ViewInject(R.id.tv_withdraw_deposit)
	private TextView tv_withdraw_deposit;

	// 加载动画
	@ViewInject(R.id.view_loading)
	private View view_loading;

	/**
	 * Shared by the click handlers, and reassigned before each startActivity.
	 */
	private Intent mIntent;

	// 银行卡号
	private String bankCardNumber = "";
	// 是否设置交易密码
	private boolean hasTradePassword = false;
	// 身份证号
	private String identificationNumber = "";
	// 真实姓名
	private String userName = "";
	// 银行卡ID
	private String bankCardId = "";
	// 银行ID
	private String bankId = "";
	// 银行名称
	private String bank = "";
	// 卡号后四位--提现时与bank拼接起来显示
	private String bank_show = "";
	// 可用余额
	private String balance = "";
	// 总额
	private String totalAmount = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_funds);
		ViewUtils.inject(this);

		init();
	}

	/**
	 * 屏幕初始化
	 */
	private void init() {
		tv_title.setText(getString(R.string.my_funds));
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 如果银行列表为空
		if (PriviTraApplication.bankArray.length() == 0) {
			getBanklist();
		}
		getUserAccount();
	}

	/**
	 * 银行列表
	 */
	private void getBanklist() {
		String url = Consts.BANKLIST;
		RequestParams params = new RequestParams();
		// The escrow_service_id is fixed at 1. The timestamp parameter changes on every call, so
		// each request URL is different.
		params.addQueryStringParameter("domain", "www.landtrade.example");
		params.addQueryStringParameter("escrow_service_id", "1");
		params.addQueryStringParameter("timestamp",
				String.valueOf(System.currentTimeMillis()));
		LogUtil.system(TAG, url + "?domain=" + "www.landtrade.example");
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						LogUtil.system(TAG, responseInfo.result);
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// The shared bank list is replaced only when code is "200". Any other
							// code, bad JSON or a network failure leaves it empty, so the next
							// onResume asks again.
							if (obj.getString("code").equals("200")) {
								PriviTraApplication.bankArray = obj
										.getJSONArray("data");
							}
						} catch (JSONException e) {
							LogUtil.logError(e);
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						LogUtil.logError(e);
					}
				});
	}

	/**
	 * 获取用户账户信息
	 */
	private void getUserAccount() {
		String uid = getUser_2().getuId();
		// Without a user id, the loading view stays hidden and the login screen opens. The account
		// is then fetched on the next onResume.
		if (uid != null && !uid.equals("")) {
			// 开始加载
			view_loading.setVisibility(View.VISIBLE);

			String url = Consts.USER_ACCOUNT;
			try {
				// The account URL holds a ":user_id" placeholder, which is swapped for the current
				// user's id.
				url = url.replace(":user_id", uid);
				LogUtil.system(TAG, url);
			} catch (Exception e) {
				LogUtil.logError(e);
			}
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("domain", "www.landtrade.example");
			params.addQueryStringParameter("timestamp",
					String.valueOf(System.currentTimeMillis()));
			LogUtil.system(TAG, url + "?domain=www.landtrade.example");
			HttpUtils http = new HttpUtils();
			http.configTimeout(Consts.TIME_OUT);
			http.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							closeDialog();
							LogUtil.system(TAG, responseInfo.result);
							try {
								JSONObject obj = new JSONObject(
										responseInfo.result);
								// Replies with a code other than "200" go to EventHandler.toNext
								// and this screen stays open. A reply that is not valid JSON
								// closes the screen, as a failed request does.
								if (obj.getString("code").equals("200")) {
									setValue(obj);
								} else {
									EventHandler.toNext(MyFundsActivity.this,
											obj, -1);
								}
							} catch (JSONException e) {
								EventHandler.showToast(MyFundsActivity.this,
										getString(R.string.net_error));
								LogUtil.logError(e);
								finish();
							}
						}

						@Override
						public void onFailure(HttpException e, String msg) {
							closeDialog();
							EventHandler.showToast(MyFundsActivity.this,
									getString(R.string.net_error));
							LogUtil.logError(e);
							finish();
						}
					});
		} else {
			EventHandler.showToast(this, getString(R.string.to_login));
			mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
		}
	}

	/**
	 * 关闭加载动画
	 */
	private void closeDialog() {
		view_loading.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置页面数据
	 */
	private void setValue(JSONObject obj) {
		try {
			JSONObject data = obj.getJSONObject("data");
			totalAmount = data.getString("totalAmount");
			tv_total_amount.setText(totalAmount);
			balance = data.getString("balance");
			tv_available_balance.setText(balance + "");
			// The withdraw button is greyed when the balance is zero or less. For example, "0.00"
			// parses to 0 and gives grey, while "12.5" gives orange text on white.
			if (Double.parseDouble(balance) <= 0) {
				tv_withdraw_deposit.setTextColor(0xff9a9a9a);
				tv_withdraw_deposit
						.setBackgroundResource(R.drawable.btn_gray_corner3);
			} else {
				tv_withdraw_deposit.setTextColor(0xffff9800);
				tv_withdraw_deposit
						.setBackgroundResource(R.drawable.btn_white_corner3);
			}
			tv_margin_num.setText(data.getString("bond"));

			JSONObject attributes = obj.getJSONObject("attributes");
			identificationNumber = attributes.getString("identificationNumber");
			// org.json returns a JSON null as the text "null" from getString. It is turned into ""
			// here, so rl_trade_password can test for an empty string only.
			identificationNumber = identificationNumber
					.equals("null") ? "" : identificationNumber;
			bankId = attributes.getString("bankId");
			bank = attributes.getString("bank");
			hasTradePassword = attributes.getBoolean("hasTradePassword");
			// The label changes only when a password exists. Otherwise the layout's own text
			// stays.
			if (hasTradePassword) {
				tv_trade_password.setText(getString(R.string.pwd_setted));
			}

			bankCardId = attributes.getString("bankCardId");
			// With no card id, the label asks the user to bind a card. With a card id but an empty
			// number, the label is left unchanged.
			if (!bankCardId.equals("")) {
				bankCardNumber = attributes.getString("bankCardNumber");
				if (!bankCardNumber.equals("")) {
					// Built as the bank name plus the last four digits in brackets. For example,
					// bank "X" and card "6222000011112222" give "X(2222)". This text is passed on
					// to the withdraw and card screens.
					bank_show = bank
							+ "("
							+ bankCardNumber.substring(bankCardNumber.length() - 4)
							+ ")";
					tv_bank_card.setText(bank_show);
				}
			} else {
				tv_bank_card.setText(getString(R.string.tied_card));
			}
			userName = attributes.getString("userName");
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	// -----------------------------事件
	// ----------------------------------------------------
	// 充值
	@OnClick(R.id.tv_charge_now)
	private void tv_charge_now(View v) {
		// Both "" and the text "null" count as no card here, because setValue does not normalize
		// bankCardId.
		if (bankCardId.equals("null") || bankCardId.equals("")) {
			mIntent = new Intent(this, BankCardBindActivity.class);
			mIntent.putExtra("userName", userName);
			mIntent.putExtra("identificationNumber", identificationNumber);
		} else {
			mIntent = new Intent(this, FundsChargeActivity.class);
			mIntent.putExtra("bankId", bankId);
		}
		startActivity(mIntent);
	}

	// 提现
	@OnClick(R.id.tv_withdraw_deposit)
	private void tv_withdraw_deposit(View v) {
		// 如果可用余额大于0元才能提现
		if (balance.equals("") || Double.parseDouble(balance) <= 0) {
			return;
		}
		// Several checks come in order: first a card is needed, then a trade password. Only when
		// both exist does the withdraw screen open, with the name, card label and bank id.
		if (bankId.equals("")) {
			EventHandler.showToast(this, "请先绑卡");
		} else {
			if (!hasTradePassword) {
				mIntent = new Intent(this, FundsPwdSetActivity.class);
			} else {
				mIntent = new Intent(this, FundsWithdrawActivity.class);
				mIntent.putExtra("userName", userName);
				mIntent.putExtra("bank_show", bank_show);
				mIntent.putExtra("bankId", bankId);
			}
			startActivity(mIntent);
		}
	}

	// 保证金说明
	@OnClick(R.id.tv_margin_tip)
	private void tv_margin_tip(View v) {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog);
			View view_dialog = getLayoutInflater().inflate(
					R.layout.dialog_margin_tip, null);
			tv_i_know = (TextView) view_dialog.findViewById(R.id.tv_i_know);
			tv_i_know.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.cancel();
					}
				}
			});
			dialog.setContentView(view_dialog);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}
	private Dialog dialog;
	private TextView tv_i_know;

	// 资金流水
	@OnClick(R.id.rl_funds_details)
	private void rl_funds_details(View v) {
		Intent mIntent = new Intent(this, FundsListActivity.class);
		startActivity(mIntent);
	}

	// 保证金详情
	@OnClick(R.id.rl_margin_details)
	private void rl_margin_details(View v) {
		Intent mIntent = new Intent(this, MarginListActivity.class);
		startActivity(mIntent);
	}

	// 我的银行卡
	@OnClick(R.id.rl_bank_card)
	private void rl_bank_card(View v) {
		// With no card, only the name and ID number go to the binding screen. With a card, the
		// card, password and amount details are added as well.
		if (bankCardId.equals("null") || bankCardId.equals("")) {
			mIntent = new Intent(this, BankCardBindActivity.class);
		} else {
			mIntent = new Intent(this, BankCardActivity.class);
			mIntent.putExtra("bank_show", bank_show);
			mIntent.putExtra("hasTradePassword", hasTradePassword);
			mIntent.putExtra("bankId", bankId);
			mIntent.putExtra("bankCardId", bankCardId);
			mIntent.putExtra("totalAmount", totalAmount);
		}
		mIntent.putExtra("userName", userName);
		mIntent.putExtra("identificationNumber", identificationNumber);
		startActivity(mIntent);
	}

	// 交易密码
	@OnClick(R.id.rl_trade_password)
	private void rl_trade_password(View v) {
		// A trade password can be set or managed only once an ID number has come back from the
		// server.
		if (identificationNumber.equals("")) {
			EventHandler.showToast(this, "请先绑卡实名认证");
		} else {
			if (!hasTradePassword) {
				mIntent = new Intent(this, FundsPwdSetActivity.class);
			} else {
				mIntent = new Intent(this, FundsPwdManageActivity.class);
			}
			startActivity(mIntent);
		}
	}

	// 返回
	@OnClick(R.id.ll_back)
	private void ll_back(View v) {
		finish();
	}
	// ----------------------------------------------------------------------------
}
