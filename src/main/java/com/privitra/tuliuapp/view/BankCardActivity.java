/*
 * Shows an already bound bank card from the launching intent's extras and lets the user start
 * unbinding it. The step button chooses a path. Without a trade password it opens the password
 * setup screen with request code 0. With a password it refuses while the balance is above zero,
 * and otherwise opens the unbind screen with request code 1, passing the card id. onActivityResult
 * records a newly set password so the next press can reach the unbind path, and closes this screen
 * once unbinding reports success.
 */
package com.privitra.tuliuapp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.BitmapUtil;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.StringUtils;

public class BankCardActivity extends BaseActivity {

	// 是否设置了交易密码
	private boolean hasTradePassword = false;
	private int bankId = 0;
	private String bankCardId = "";
	private String totalAmount = "";

	@ViewInject(R.id.iv_bank)
	private ImageView iv_bank;
	@ViewInject(R.id.btn_step)
	private Button btn_step;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_sfz)
	private TextView tv_sfz;
	@ViewInject(R.id.tv_bank)
	private TextView tv_bank;

	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bank_card);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvTitle.setText(getString(R.string.bank_card));
		mIntent = getIntent();

		tv_name.setText(StringUtils.encryptStr(mIntent.getStringExtra("userName"), 1));
		tv_sfz.setText(StringUtils.encryptStr(mIntent.getStringExtra("identificationNumber"), 2));
		tv_bank.setText(mIntent.getStringExtra("bank_show"));

		hasTradePassword = mIntent.getBooleanExtra("hasTradePassword", false);
		// The bankId extra must be a numeric string, because parseInt throws on null or other text
		// and onCreate would end before the icon is set.
		bankId = Integer.parseInt(mIntent.getStringExtra("bankId"));
		
		bankCardId = mIntent.getStringExtra("bankCardId");
		totalAmount = mIntent.getStringExtra("totalAmount");
		
		BitmapUtil.setBankIcon(this, bankId, iv_bank);

	}

	@OnClick({ R.id.btn_step })
	public void btn_step(View v) {
		if (hasTradePassword) {
			// The balance is parsed again on each press. For example, "0.00" parses to 0.0 and
			// allows unbinding, while "12.5" shows the unbind tip instead.
			if (Double.parseDouble(totalAmount) > 0) {
				EventHandler.showToast(this, getString(R.string.bank_card_unbind_tip));
			} else {
				mIntent = new Intent(this, BankCardUnbindActivity.class);
				mIntent.putExtra("bankCardId", bankCardId);
				startActivityForResult(mIntent, 1);
			}
		} else {
			EventHandler.showToast(this, getString(R.string.set_pwd_first));
			mIntent = new Intent(this, FundsPwdSetActivity.class);
			startActivityForResult(mIntent, 0);
		}

	}

	@OnClick({ R.id.ll_back })
	public void backClick(View v) {
		back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 0 matches the password setup launch and 1 matches the unbind launch in
		// btn_step.
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				// Only the flag changes here, so the user must press the step button again to
				// reach the unbind branch.
				hasTradePassword = true;
			}
		} else if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				this.finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through back(), so it behaves the same as the header
		// back view.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		this.finish();
	}

}
