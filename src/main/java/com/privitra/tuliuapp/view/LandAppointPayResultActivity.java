/*
 * Shows the outcome of a land-viewing appointment, either a payment or a plain booking, chosen by
 * the "type" intent extra. init reads the extras once: for a payment it labels the fee and reads
 * the payment status from the "recharge_obj" JSON, which is the response text passed on by
 * LandAppointPayValikeyActivity. For a booking it shows a fixed success message. Both the bottom
 * button and the back key go through toOrder, so every way out leads to MyOrderActivity.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看地预约支付结果
 */
public class LandAppointPayResultActivity extends BaseActivity {
	
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_state)
	private TextView tv_state;
	@ViewInject(R.id.tv_fee_type)
	private TextView tv_fee_type;
	@ViewInject(R.id.tv_fee)
	private TextView tv_fee;
	@ViewInject(R.id.tv_description)
	private TextView tv_description;
	@ViewInject(R.id.tv_pay_tip)
	private TextView tv_pay_tip;
	@ViewInject(R.id.btn_step)
	private Button btn_step;
	@ViewInject(R.id.iv_state)
	private ImageView iv_state;
	@ViewInject(R.id.ll_fee_layout)
	private LinearLayout ll_fee_layout;
	/**
	 * Overwritten in init by the "type" extra; "0" selects the payment-result layout and any other
	 * value the booking-result layout.
	 */
	private String type = "0";
	/**
	 * Holds the response's "msg" field, which is shown only when the payment status is FAILURE.
	 */
	private String pay_fail_desc = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_land_pay_result);
		// Fills the @ViewInject fields and binds the @OnClick handler, so init can only run after
		// this.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// The title-bar back and save controls are hidden, so the user can leave only through the
		// button or the hardware back key.
		ll_back.setVisibility(View.INVISIBLE);	
		tv_save.setVisibility(View.INVISIBLE);
		Intent mIntent = getIntent();
		type = mIntent.getStringExtra("type");
		if(type.equals("0")){
			tvTitle.setText("支付结果");
			try {
				if(mIntent.hasExtra("payType")){
					String pay_type = mIntent.getStringExtra("payType");
					// A payType of "0" is labelled as the viewing deposit, and every other value
					// as the viewing service fee.
					tv_fee_type.setText(pay_type.equals("0") ? "看地保证金" : "看地服务费");
					tv_fee.setText("￥"+ mIntent.getStringExtra("amount") +"元");
					// A service-fee payment that arrives without an order_id extra is shown as
					// succeeded straight away and returns before recharge_obj is read.
					if(pay_type.equals("1") && !mIntent.hasExtra("order_id")){
						tvTitle.setText("支付结果");
						iv_state.setImageResource(R.drawable.icon_funds_ok);
						tv_state.setText("支付成功");
						tv_description.setVisibility(View.GONE);
						tv_pay_tip.setText("支付成功后，预计三小时内土地经纪人会接单处理，请耐心等待！");
						return;
					}
				}
				// Expects a body shaped like {"msg":..., "data":{"status":...}}; for example
				// status "FAILURE" gives the failure icon with msg as the description, and any
				// status other than SUCCESS or FAILURE shows the pending "in progress" state.
				JSONObject recharge_obj = new JSONObject(mIntent .getStringExtra("recharge_obj"));
				pay_fail_desc = recharge_obj.getString("msg");
				String pay_status = recharge_obj.getJSONObject("data").getString("status");
				if(pay_status.equals("SUCCESS")){
					iv_state.setImageResource(R.drawable.icon_funds_ok);
					tv_state.setText("支付成功");
					tv_description.setVisibility(View.GONE);
					tv_pay_tip.setText("支付成功后，预计三小时内土地经纪人会接单处理，请耐心等待！");
				}else if(pay_status.equals("FAILURE")){
					iv_state.setImageResource(R.drawable.icon_funds_fail);
					tv_state.setText("支付失败");
					tv_description.setText(pay_fail_desc);
					tv_pay_tip.setVisibility(View.GONE);
				}else {
					iv_state.setImageResource(R.drawable.icon_funds_loading);
					tv_state.setText("交易中");
					tv_description.setText("等待银行处理中，请勿重复预约");
					tv_pay_tip.setText("支付成功后，预计三小时内土地经纪人会接单处理，请耐心等待！");
				}
			} catch (JSONException e) {
				// A malformed response is only logged; the views keep whatever the layout or
				// earlier lines set.
				LogUtil.logError(e);
			}
		}else {
			tvTitle.setText("预约结果");
			iv_state.setImageResource(R.drawable.icon_funds_ok);
			tv_state.setText("预约成功");
			tv_description.setText("预计三小时内土地经纪人会接单处理，请耐心等待！");
			// A booking has no fee, so the fee row and the payment tip are hidden.
			ll_fee_layout.setVisibility(View.GONE);
			tv_pay_tip.setVisibility(View.GONE);
		}
	}
	
	@OnClick(R.id.btn_step)
	public void btn_step(View v){
		toOrder();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and leads to the same place as the button, so this screen is
		// never popped back onto the payment screens.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			toOrder();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void toOrder(){
		Intent mIntent = new Intent(this, MyOrderActivity.class);
		// Passes page index 1 to MyOrderActivity, then finishes so this result cannot be returned
		// to.
		mIntent.putExtra("choose_page", 1);
		startActivity(mIntent);
		finish();
	}
}
