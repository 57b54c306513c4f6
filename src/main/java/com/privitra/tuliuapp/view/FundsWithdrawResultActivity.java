/*
 * Shows the result screen reached after a successful withdrawal. init hides the back area, shows
 * tv_save with the "complete" text, and parses the data extra passed by FundsWithdrawActivity,
 * only logging a JSONException. Pressing btn_step opens FundsListActivity for a result with
 * request code 1, and the hardware back key finishes this screen.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
 * 资金提现结果页面
 * 
 */
public class FundsWithdrawResultActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.btn_step)
	private Button btn_step;

	private Intent mIntent;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_funds_withdraw_result);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvTitle.setText(getString(R.string.withdraw_result));
		// INVISIBLE rather than GONE keeps the back area's space in the header while hiding it.
		ll_back.setVisibility(View.INVISIBLE);
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setText(getString(R.string.complete));

		mIntent = getIntent();
		try {
			new JSONObject(mIntent.getStringExtra("data"));
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
	}



	@OnClick(R.id.btn_step)
	public void btn_step(View v) {
		Intent mIntent = new Intent(FundsWithdrawResultActivity.this,
				FundsListActivity.class);
		// Request code 1 is used, but onActivityResult here only delegates to the superclass.
		startActivityForResult(mIntent, 1);
	}
	
	@OnClick(2131165393)
    public void backClick(View v){
        back();
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
        // The back key is consumed and finishes this screen directly instead of running the
        // default handling.
        case KeyEvent.KEYCODE_BACK:
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	private void back(){
        this.finish();
    }
}
