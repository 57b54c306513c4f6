/*
 * Shows the details of one fund-flow record. init reads the record id from the JSON string extra
 * "obj", and getOrderDetail sends a GET for that id. When the reply carries code "200", setValue
 * fills the labels. The status string picks one of three displayed states. The category picks the
 * sign put before the price and whether the trade-type row or the bank-card row appears. A network
 * or parse failure shows a toast and finishes the activity, while a missing user id shows a toast
 * and opens LoginActivity instead.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金流水详情
 */
public class OrderFundsDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;// 订单状态
	@ViewInject(R.id.tv_water_number)
	private TextView tv_water_number;// 流水号
	@ViewInject(R.id.tv_create_time)
	private TextView tv_create_time;// 创建时间
	@ViewInject(R.id.tv_order_id)
	private TextView tv_order_id;// 订单号
	@ViewInject(R.id.tv_price)
	private TextView tv_price;// 价格
	@ViewInject(R.id.tv_water_type)
	private TextView tv_water_type;// 流水类型
	@ViewInject(R.id.ll_trade_layout)
	private LinearLayout ll_trade_layout;// 交易类型
	@ViewInject(R.id.tv_trade_type)
	private TextView tv_trade_type;// 资金类型
	@ViewInject(R.id.rl_bank_layout)
	private RelativeLayout rl_bank_layout;// 提现/充值银行卡信息
	@ViewInject(R.id.tv_bank_num)
	private TextView tv_bank_num;// 银行卡号
	@ViewInject(R.id.ll_btn_layout)
	private LinearLayout ll_btn_layout;// 底部功能按钮
	@ViewInject(R.id.tv_land_title)
	private TextView tv_land_title;// 房源标题
	@ViewInject(R.id.tv_trade_object)
	private TextView tv_trade_object;// 交易对象

	@ViewInject(R.id.ll_land_info_layout)
	private LinearLayout ll_land_info_layout;// 房源信息

	/**
	 * Record id taken from the "id" field of the "obj" extra and substituted into the detail URL
	 * template.
	 */
	private String order_id;

	private Intent mIntent;

	private ProgressDialog pDialog = null;
	/**
	 * Query parameters for the single detail request; getOrderDetail adds "domain" and "timestamp"
	 * to it.
	 */
	private RequestParams params = new RequestParams();// 请求参数
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将标题栏去除
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_order_funds_detail);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 
	 * <strong>初始化参数</strong><br>
	 * Description:初始化参数<br>
	 */
	private void init() {
		tvTitle.setText(getString(R.string.order_info));
		mIntent = getIntent();
		try {
			// A missing or malformed extra throws here and is only logged, so the two hide calls
			// below are skipped and the request is still sent.
			order_id = new JSONObject(mIntent.getStringExtra("obj"))
					.optString("id");
			ll_btn_layout.setVisibility(View.GONE);// 隐藏底部功能按钮
			ll_land_info_layout.setVisibility(View.GONE);// 隐藏房源信息
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		getOrderDetail();
	}

	/**
	 * 
	 * <strong>获取订单详情</strong><br>
	 * Description:获取订单详情<br>
	 */
	private void getOrderDetail() {
		// 获取用户信息
		String uid = getUser_2().getuId();
		// The request needs a logged-in user; with a null or empty uid the activity stays open and
		// LoginActivity is started over it.
		if (uid != null && !uid.equals("")) {
			// Kept in pDialog so either callback can dismiss it through closeDialog.
			pDialog = EventHandler
					.showProgress(this, getString(R.string.loading), true, true);
			url = Consts.ORDER_DETAIL;
			try {
				// 订单详情url
				url = url.replace(":order_id", order_id);
				LogUtil.system(TAG, url);
			} catch (Exception e) {
				LogUtil.logError(e);
			}
			// 域名参数
			params.addQueryStringParameter("domain", "www.landfirm.example");
			LogUtil.system(TAG, url + "?domain=www.landfirm.example");
			// 参数中追加当前时间戳
			params.addQueryStringParameter("timestamp",
					String.valueOf(System.currentTimeMillis()));
			HttpUtils http = new HttpUtils();
			http.configTimeout(Consts.TIME_OUT); // 设置请求超时
			http.send(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Dismissed first so the dialog closes on every outcome, including the
							// parse failure below.
							closeDialog();
							LogUtil.system(TAG, responseInfo.result);
							try {
								JSONObject obj = new JSONObject(
										responseInfo.result);
								String code = obj.getString("code");
								// getString throws JSONException when "code" is absent, which
								// lands in the catch below like a malformed body.
								if (code.equals("200")) {
										setValue(obj);
								} else {
									EventHandler.toNext(OrderFundsDetailActivity.this,
											obj, -1);
								}
							} catch (JSONException e) {
								EventHandler
										.showToast(
												OrderFundsDetailActivity.this,
												getString(R.string.net_error));
								LogUtil.logError(e);
								finish();
							}

						}

						@Override
						public void onFailure(HttpException e, String msg) {
							closeDialog();
							EventHandler.showToast(OrderFundsDetailActivity.this,
									getString(R.string.net_error));
							LogUtil.logError(e);
							finish();
						}

					});
		} else {
			// 未登录
			EventHandler.showToast(OrderFundsDetailActivity.this,
					getString(R.string.to_login));
			mIntent = new Intent(OrderFundsDetailActivity.this,
					LoginActivity.class);
			OrderFundsDetailActivity.this.startActivity(mIntent);
		}
	}

	/**
	 * Nulls the field after dismissing, so a second call does nothing.
	 */
	private void closeDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * 
	 * <strong>将数据填充到界面</strong><br>
	 * Description:将数据填充到界面<br>
	 */
	private void setValue(JSONObject obj) {
		try {
			JSONObject data = obj.getJSONObject("data");
			// 获取交易状态
			String status = data.optString("status");
			// "SUCCESS" shows success and the five listed statuses show failure. Any other value
			// shows in-progress, including "" when optString finds no "status".
			if (status.equals("SUCCESS")) {
				tv_order_state.setText("交易成功");
			} else if (status.equals("TRANSACTION_FAILURE")
					|| status.equals("FAILURE")
					|| status.equals("APPLY_FAILURE")
					|| status.equals("EXPIRED") || status.equals("CLOSED")) {
				tv_order_state.setText("交易失败");
			} else {
				tv_order_state.setText("交易中");
			}
			tv_water_number.setText(data.optString("serialNumber"));
			tv_create_time.setText(StringUtils.timeStamp2Date(
					data.optString("createTime"), ""));
			tv_order_id.setText(data.optString("id"));
			// Each category is compared with a string resource, and the price gets a sign from it,
			// e.g. a REFUND match with price "12.00" gives "+12.00". A category matching none of
			// the four leaves the type label empty and the price unsigned.
			String category = data.optString("category");
			String category_value = "";
			String price = data.optString("price");
			// 流水类型
			if (category.equals(getString(R.string.PAYMENT))) {
				// 支付
				category_value = getString(R.string.pay);
				// Only PAYMENT shows the trade-type row, filled from
				// "secondaryCategoryDescription".
				price = "-" + price;
				// 显示流水类型
				ll_trade_layout.setVisibility(View.VISIBLE);
				// 资金类型
				tv_trade_type.setText(data
						.optString("secondaryCategoryDescription"));
			}
			if (category.equals(getString(R.string.REFUND))) {
				// 退款
				category_value = getString(R.string.refund);
				price = "+" + price;
			}
			if (category.equals(getString(R.string.WITHDRAW_CASH))) {
				// 提现
				category_value = getString(R.string.withdraw_deposit);
				// 提现
				price = "-" + price;
				// 显示提现卡号
				setBankValue(obj);
			}
			if (category.equals(getString(R.string.RECHARGE))) {
				// 充值
				category_value = getString(R.string.charge);
				// 充值
				price = "+" + price;
				// 显示用户充值卡号
				setBankValue(obj);
			}
			tv_price.setText(price);
			// 流水类型
			tv_water_type.setText(category_value);
		} catch (Exception e) {
			// Labels set before a failure keep their values; the rest keep their layout defaults.
			LogUtil.logError(e);
		}
	}

	/**
	 * 
	 * <strong>填充提现/充值流水中的银行卡信息</strong><br>
	 * Description:填充提现/充值流水中的银行卡信息<br>
	 */
	private void setBankValue(JSONObject obj) throws JSONException {
		// Made visible before "attributes" is read, so the row shows even if reading fails.
		rl_bank_layout.setVisibility(View.VISIBLE);
		JSONObject attributes = obj.getJSONObject("attributes");
		String bank_value = "";
		// Each part is added only if its key exists. With neither key present the label is set to
		// an empty string.
		if (attributes.has("bankName")) {
			String bankName = attributes.optString("bankName");
			bank_value += bankName;
		}
		if (attributes.has("bankCardNumber")) {
			String bankCardNumber = attributes.optString("bankCardNumber");
			if (!bankCardNumber.equals("")) {
				// Keeps only the last four characters. For example, bankName "Bank" with number
				// "1234567812345678" gives "Bank(5678)".
				bankCardNumber = bankCardNumber.substring(bankCardNumber
						.length() - 4);
				bank_value += "(" + bankCardNumber + ")";
			}
		}
		tv_bank_num.setText(bank_value);
	}

	@OnClick(R.id.ll_back)
	public void backClick(View v) {
		back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child activity started for a result that returns RESULT_OK closes this screen as
		// well.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed to back(); every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 
	 * <strong>返回上一页</strong><br>
	 * Description:返回上一页<br>
	 */
	private void back() {
		// Shared by the back button and the back key.
		finish();
	}

}
