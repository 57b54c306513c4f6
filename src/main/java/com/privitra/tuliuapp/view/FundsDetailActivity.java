/*
 * Shows the details of one account transaction. The row JSON passed in the "obj" extra supplies an
 * id, which fills the detail URL for a GET request. Control runs from onCreate through init and
 * getOrderDetail, then the async callback calls setValue, which fills the labels from the reply's
 * data object. A progress dialog held in pDialog stays open for the request, and either callback
 * closes it. A failed or unparsable reply shows a network-error toast and closes the screen; a
 * reply whose code is not "200" is handed to EventHandler.toNext.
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
 * 交易流水详情
 */
public class FundsDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	@ViewInject(R.id.tv_order_state)
	private TextView tv_order_state;
	
	@ViewInject(R.id.tv_create_time)
	private TextView tv_create_time;
	
	@ViewInject(R.id.tv_order_id)
	private TextView tv_order_id;
	
	@ViewInject(R.id.tv_water_number)
	private TextView tv_water_number;
	
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	
	@ViewInject(R.id.tv_water_type)
	private TextView tv_water_type;
	
	@ViewInject(R.id.tv_trade_type)
	private TextView tv_trade_type;
	
	@ViewInject(R.id.tv_trade_object)
	private TextView tv_trade_object;
	
	@ViewInject(R.id.ll_trade_layout)
	private LinearLayout ll_trade_layout;
	
	@ViewInject(R.id.rl_bank_layout)
	private RelativeLayout rl_bank_layout;
	
	@ViewInject(R.id.tv_bank_num)
	private TextView tv_bank_num;
	
	//提现失败布局
	@ViewInject(R.id.rl_withdraw_fail_layout)
	private RelativeLayout rl_withdraw_fail_layout;
	
	//提现失败原因
	@ViewInject(R.id.tv_withdraw_fail_reason)
	private TextView tv_withdraw_fail_reason;
	
	/**
	 * Set by getOrderDetail and cleared by closeDialog, so the null check there makes a second
	 * close do nothing.
	 */
	private ProgressDialog pDialog;
	
	private Intent mIntent;
	
	/**
	 * Transaction id read from the extra; it stays null if the extra is missing or is not JSON.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_funds_detail);
		// Binds the @ViewInject fields and @OnClick handlers; it must follow setContentView so the
		// views exist before init uses them.
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		tvTitle.setText(getString(R.string.order_info));
		mIntent = getIntent();
		try {
		    // If this parse fails, the error is only logged and the request below is still sent.
		    JSONObject	obj = new JSONObject(mIntent.getStringExtra("obj"));
		    id = obj.optString("id");
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		getOrderDetail();
	}
	
	private void getOrderDetail() {
		pDialog = EventHandler.showProgress(this, getString(R.string.loading), true, true);
		String url = Consts.USER_ACCOUNT_DETAIL;  
	     try {
	         // With a null id, replace throws, the error is logged, and the request goes out with
	         // the placeholder still in the URL.
	         url = url.replace(":account_detail_id", id);
	         LogUtil.system(TAG, url);
	     } catch (Exception e) {
	    	 LogUtil.logError(e);
	     }
	     RequestParams params = new RequestParams();
	     params.addQueryStringParameter("domain", "www.example");
	     // The current time in milliseconds makes each request URL differ from the last.
	     params.addQueryStringParameter("timestamp", String.valueOf(System.currentTimeMillis()));
	     HttpUtils http = new HttpUtils();
	     http.configTimeout(Consts.TIME_OUT);
	     http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				LogUtil.system(TAG, responseInfo.result);
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					// A reply with no "code" key throws JSONException, which the catch below turns
					// into a toast and closes the screen.
					if (obj.getString("code").equals("200")) {
						setValue(obj);
					} else {
						EventHandler.toNext(FundsDetailActivity.this, obj, -1);
					}
				} catch (JSONException e) {
					EventHandler.showToast(FundsDetailActivity.this, getString(R.string.net_error));
					LogUtil.logError(e);
					finish();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				closeDialog();
				EventHandler.showToast(FundsDetailActivity.this, getString(R.string.net_error));
				LogUtil.logError(e);
				finish();
			}
	     });
	}
	
	private void closeDialog() {
	    if (pDialog != null) {
			pDialog.dismiss();	//关闭对话框
			pDialog = null;
		}
	}
	
	private void setValue(JSONObject obj) {
		try {
		    // A missing data object throws here; the catch at the end logs any exception, and
		    // every label after the failing step stays unset.
		    JSONObject data = obj.getJSONObject("data");
		    tv_order_state.setText(data.optString("statusDescription")); 
		    tv_create_time.setText(StringUtils.timeStamp2Date(data.optString("createTime"), "")); 
		    tv_order_id.setText(data.optString("id")); 
		    tv_water_number.setText(data.optString("serialNumber")); 
		    String category = data.optString("category");
		    String category_value = "";
		    // Raw price text; the category branches below prefix a sign.
		    String price = data.optString("price");
		    
		   // Category is compared with string resources. For example, a payment priced "12.00"
		   // shows "-12.00" and also reveals the trade-type row. A category matching no branch
		   // leaves the type label empty and the price unsigned.
		   if (category.equals(getString(R.string.PAYMENT))) {
			   category_value = getString(R.string.pay);
			   price = "-" + price;
			   ll_trade_layout.setVisibility(View.VISIBLE);
			   tv_trade_type.setText(data.optString("secondaryCategoryDescription"));
		   }
		   
		   if (category.equals(getString(R.string.REFUND))) {
			   category_value = getString(R.string.refund);
			   price = "+" + price;
		   }
		   
		   if (category.equals(getString(R.string.WITHDRAW_CASH))) {
			   category_value = getString(R.string.withdraw_deposit);
			   price = "-" + price;
			   rl_bank_layout.setVisibility(View.VISIBLE);
			   // The failure reason is shown only for withdrawals whose status is FAILURE.
			   if (data.optString("status").equals("FAILURE")) {
				   rl_withdraw_fail_layout.setVisibility(View.VISIBLE);
				   tv_withdraw_fail_reason.setText(data.optString("failureReason"));
			   }
		   }
		   
		   if (category.equals(getString(R.string.RECHARGE))) {
			   category_value = getString(R.string.charge);
			   price = "+" + price;
			   rl_bank_layout.setVisibility(View.VISIBLE);
			   // Bank details come from the top-level reply's attributes, not from data; if
			   // attributes is absent this throws, so price and type stay unset.
			   JSONObject attributes = obj.getJSONObject("attributes");
			   String bank_value = "";
			   if (attributes.has("bankName")) {
				   String bankName = attributes.optString("bankName");
				   bank_value += bankName;
			   }
			   if (attributes.has("bankCardNumber")) {
				   String bankCardNumber = attributes.optString("bankCardNumber");
				   if (!bankCardNumber.equals("")) {
					   // Keeps the last four characters, so a card ending in 5678 shows as the
					   // bank name followed by "(5678)"; a number shorter than four characters
					   // throws and is caught below.
					   bankCardNumber = bankCardNumber.substring(bankCardNumber.length() - 4);
				       bank_value = bank_value + "(" + bankCardNumber + ")";
				   }
			   }
			   tv_bank_num.setText(bank_value);
		   }
		   
		   tv_price.setText(price); 
		   tv_water_type.setText(category_value); 
		    
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
	
	
	@OnClick(R.id.ll_back)
	public void backClick(View v) {
		back();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from any activity started from here also closes this screen.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key finishes the screen the same way the header back button does;
		// returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
	}

	private void back() {
		finish();
	}
}
