/*
 * Shows the outcome of a top-up, using the recharge response and the amount passed in by
 * FundsChargeValikeyActivity. init turns data.status from that response into an icon and a state
 * text, and for pending orders it also changes the button label. status is kept in a field so that
 * back() can decide whether to open the order list before finishing.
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

import org.json.JSONObject;

/**
 * 充值结果 和 充值失败
 * 
 */
public class FundsChargeResultActivity extends BaseActivity {

	/** 充值结果*/
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	/** 充值额度*/
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	/** 充值结果状态信息*/
	@ViewInject(R.id.tv_state)
	private TextView tv_state;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	/** 返回 || 查看*/
	@ViewInject(R.id.btn_step)
	private Button btn_step;

	/** 充值结果状态图片*/
	@ViewInject(R.id.iv_state)
	private ImageView iv_state;
	/** 返回*/
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	/**
	 * Stays empty if the response cannot be read; back() then just finishes.
	 */
	private String status = "";

	private String amount_str = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_funds_charge_result);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化充值结果视图
	 */
	private void init() {
		tvTitle.setText(getString(R.string.charge_result));
		ll_back.setVisibility(View.INVISIBLE);
		tv_save.setVisibility(View.INVISIBLE);

		Intent mIntent = getIntent();
		try {
			JSONObject recharge_obj = new JSONObject(
					mIntent.getStringExtra("recharge_obj"));

			// String.valueOf turns a missing amount extra into the text null, so the caller is
			// expected to pass it.
			String amount = String.valueOf(mIntent.getStringExtra("amount"));
			amount_str = amount + getString(R.string.yuan);

			tv_num.setText(amount_str);

			// The amount is shown before the status is read. A response without data.status
			// therefore still shows the amount, while the catch below leaves the state views
			// unset.
			status = recharge_obj.getJSONObject("data").getString("status");
			if (status.equals("SUCCESS")) {// 成功
				iv_state.setImageResource(R.drawable.icon_funds_ok);
				tv_state.setText(getString(R.string.charge_success));
			} else if (status.equals("FAILURE") || status.equals("EXPIRED")
					|| status.equals("CLOSED")) {
				// Failure states read the message from the top level of the response, not from
				// data, and format it into the charge_fail text.
				iv_state.setImageResource(R.drawable.icon_funds_fail);
				tv_state.setText(String.format(
						getString(R.string.charge_fail),
						recharge_obj.getString("msg")));
			} else {// 处理中
				// Any other status, such as one still in progress, is treated as pending, and the
				// button label switches to the see text.
				iv_state.setImageResource(R.drawable.icon_funds_loading);
				tv_state.setText(getString(R.string.charging));
				btn_step.setText(getString(R.string.see));
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}

	}

	/**
	 * 返回按钮 || 查看
	 * */
	@OnClick(R.id.btn_step)
	public void btn_step(View v) {
		// Unlike the back key, this button goes through back(), which may open the order list
		// first.
		back();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 回退，状态匹配时先打开订单列表
	 */
	private void back() {
		if(status.equals(getString(R.string.in_transaction_result))){
			Intent mIntent = new Intent(this, MyOrderActivity.class);
			startActivity(mIntent);
		}
		finish();
	}

}
