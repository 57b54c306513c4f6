/*
 * Collects a withdrawal amount and trade password, checks them on the device, and posts them to
 * the withdraw endpoint. init fills the card-holder name, bank label and bank icon from the
 * launching Intent's extras, so the caller must supply userName, bank_show and a bankId string
 * that parses as an integer. btn_step validates both fields, converts the amount with yuan2fen
 * into amount_str, then calls withdraw, which reads amount_str and the password field and sends
 * the request. On code "200" the response's data object is handed as text to
 * FundsWithdrawResultActivity and this screen finishes; any other outcome keeps the user here.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
 * 资金提现页
 * 
 */
public class FundsWithdrawActivity extends BaseActivity{
	
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.et_num)
	private EditText et_num;
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	@ViewInject(R.id.btn_step)
	private Button btn_step;
	@ViewInject(R.id.iv_bank)
	private ImageView iv_bank;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_bank)
	private TextView tv_bank;
	
	
	/**
	 * 选中的提现金额
	 */
	private long amount_str = 0;
	/**
	 * Holds the launching Intent after init, and withdraw overwrites it with the login Intent when
	 * no user id is found.
	 */
	private Intent mIntent;
	
	 /**
	  * Set while a withdraw request is pending; closeDialog dismisses it and resets it to null, so
	  * a repeated close does nothing.
	  */
	 private ProgressDialog pDialog;
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_funds_withdraw);
		// Injection must follow setContentView so the annotated views exist, and precede init,
		// which dereferences them.
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		tvTitle.setText(getString(R.string.withdraw_deposit));
		InputFilter[] filters={new CashierInputFilter()}; 
        et_num.setFilters(filters);
		
        mIntent = getIntent();
		tv_name.setText(StringUtils.encryptStr(mIntent.getStringExtra("userName"), 1));
		tv_bank.setText(mIntent.getStringExtra("bank_show"));
        // Integer.parseInt throws NumberFormatException if the bankId extra is absent or not an
        // integer, so the caller must always pass it.
        int bankId = Integer.parseInt(mIntent.getStringExtra("bankId"));
        BitmapUtil.setBankIcon(this, bankId, iv_bank);
	}


	@OnClick(R.id.tv_forget_pwd)
    private void tv_forget_pwd(View v)
    {
        Intent mIntent = new Intent(this,FundsPwdForgetActivity.class);
        startActivity(mIntent);
    }
	
	
	@OnClick(R.id.btn_step)
	public void btn_step(View v){
		String num = et_num.getText().toString();
		String pwd = et_pwd.getText().toString();
		// Checks run in order: empty amount, above 5000, zero or below, then empty password, and
		// only the first failure is toasted; for example 5000 passes the upper check while 5000.01
		// is rejected.
		if(num.equals("")){
			EventHandler.showToast(FundsWithdrawActivity.this, getString(R.string.input_price_num));
		}else {
			double amount_double = Double.parseDouble(num);
			if(amount_double > 5000){
				EventHandler.showToast(FundsWithdrawActivity.this, getString(R.string.price_num_max));
			}else if (amount_double <= 0) {
				EventHandler.showToast(FundsWithdrawActivity.this, getString(R.string.price_num_min));
			}else{
				 try
	             {
					// If the conversion throws, the error is only logged and amount_str keeps the
					// value it held before.
					amount_str =  StringUtils.yuan2fen(num);
	             }
	             catch (Exception e)
	             {
	                 LogUtil.logError(e);
	             }
				if(pwd.equals("")){
					EventHandler.showToast(FundsWithdrawActivity.this, getString(R.string.input_funds_pwd));
				}else{
					withdraw();	
				}
			}
		}
	}
	
	/**
	 * 确认提现
	 */
	private void withdraw() {
		// getUser_2 is inherited from BaseActivity; a null or empty id sends the user to login
		// instead of making a request.
		String user_id = getUser_2().getuId();
		if (user_id != null && !user_id.equals("")) {
			pDialog = EventHandler.showProgress(FundsWithdrawActivity.this,
					getString(R.string.loading), true, true);
			RequestParams params = new RequestParams();
			params.addBodyParameter("domain", "www.farmland.example");
			// The value sent is the converted amount_str, not the text typed into et_num.
			params.addBodyParameter("amount", amount_str+"");
			params.addBodyParameter("trade_password", et_pwd.getText()
					.toString());
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("timestamp",
					String.valueOf(System.currentTimeMillis()));

			// The logged query string leaves out trade_password and timestamp.
			LogUtil.system(
					TAG,
					Consts.WITHDRAW
							+ "?domain=www.farmland.example" + "&" + "amount="
							+ amount_str + "&" + "user_id="
							+ user_id);

			HttpUtils http = new HttpUtils();
			http.configTimeout(Consts.TIME_OUT);
			http.send(HttpRequest.HttpMethod.POST,
					Consts.WITHDRAW, params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Both callbacks close the progress dialog first, before any other
							// handling.
							closeDialog();
							LogUtil.system(TAG, responseInfo.result);
							try {
								JSONObject result = new JSONObject(
										responseInfo.result);
								String code = result.getString("code");
								// Only the string "200" counts as success; every other code goes
								// to EventHandler.toNext with 0.
								if (code.equals("200")) {
									
									JSONObject data = result.getJSONObject("data");
									 Intent mIntent = new Intent(FundsWithdrawActivity.this, FundsWithdrawResultActivity.class);
									 // The data object travels as its JSON text, and finish
									 // removes this form so pressing back on the result screen
									 // does not return to it.
									 mIntent.putExtra("data", data+"");
									 startActivity(mIntent);
									 finish();
									
								} else {
									EventHandler.toNext(
											FundsWithdrawActivity.this, result,
											0);
								}
							} catch (JSONException e) {
								// A malformed body, or a missing code or data key, raises
								// JSONException and is shown as a network error.
								EventHandler.showToast(
										FundsWithdrawActivity.this,
										getString(R.string.net_error));
								LogUtil.logError(e);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							closeDialog();
							EventHandler.showToast(FundsWithdrawActivity.this,
									getString(R.string.net_error));
							LogUtil.logError(error);
						}
					});

		} else {
			EventHandler.showToast(FundsWithdrawActivity.this,
					getString(R.string.to_login));
			 mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
		}
	}
	
	

	   private void closeDialog() {
	        if (null != pDialog) {
	            pDialog.dismiss();
	            pDialog = null;
	        }
	    }
	
	
	@OnClick(R.id.ll_back)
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
        // Returning true consumes the back key, so the default handling does not also run after
        // back finishes the activity.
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
