/*
 * Screen that removes a bound bank card once the user enters a six-digit funds password. The step
 * button copies the password into pwd, and unbind() posts it to the server along with the card id
 * from the launching intent and the logged-in user id. The progress dialog opened in unbind() is
 * kept in pDialog, and closeDialog() dismisses it first in both request callbacks. A "200" code
 * returns RESULT_OK to the caller and closes the screen; any other code is passed to
 * EventHandler.toNext. The back key and the back button close the screen without setting a result.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jungly.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

//解绑
public class BankCardUnbindActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	@ViewInject(R.id.gpv_pwd)
	private GridPasswordView gpv_pwd;
	
	@ViewInject(R.id.tv_forget_pwd)
	private TextView tv_forget_pwd;
	
	@ViewInject(R.id.btn_step)
	private Button btn_step;
	
	/**
	 * Holds the password last read by btn_step so that unbind() can send it; it is empty until the
	 * first tap.
	 */
	private String pwd = "";
	
	/**
	 * Set in unbind() and cleared by closeDialog(), so null means no dialog is showing.
	 */
	private ProgressDialog pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_bank_card_unbind);
		
		// Fields marked @ViewInject stay null until this injection runs, so init() has to come
		// after it.
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		tvTitle.setText(BankCardUnbindActivity.this.getString(R.string.bankcard_unbind));
	}
	
	
	@OnClick(value = { R.id.btn_step })
	public void btn_step(View v) {
		pwd = gpv_pwd.getPassWord();
		// Only the length is checked: five digits shows the funds password error and sends
		// nothing, while six digits goes on to unbind().
		if (pwd.length() < 6) {
			EventHandler.showToast(BankCardUnbindActivity.this,
					getString(R.string.funds_pwd_error));
		} else {
			unbind();
		}
	}
	
	/**
	 * 解绑银行卡
	 */
	private void unbind() {

		String uid = getUser_2().getuId();

		// A null or empty user id counts as not logged in: the user is sent to LoginActivity, no
		// dialog opens and no request is made.
		if (uid == null || uid.equals("")) {
			EventHandler.showToast(this, this.getString(R.string.to_login));
			Intent mIntent = new Intent(BankCardUnbindActivity.this,
					LoginActivity.class);
			BankCardUnbindActivity.this.startActivity(mIntent);
			return;
		}
		
		pDialog = EventHandler.showProgress(BankCardUnbindActivity.this, getString(R.string.loading), true, true);
		
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("domain", "www.app.example");
		// The card id is taken from the "bankCardId" extra that the launching intent must carry.
		params.addBodyParameter("bank_card_id",getIntent().getStringExtra("bankCardId"));
		params.addBodyParameter("trade_password", pwd);
		params.addBodyParameter("user_id", uid);		
		// Each request carries the current time in milliseconds as currentMillions.
		params.addBodyParameter("currentMillions",String.valueOf(System.currentTimeMillis()));
		
		HttpUtils http = new HttpUtils();
	    http.configTimeout(Consts.TIME_OUT); 
		http.send(HttpRequest.HttpMethod.POST,
				Consts.BANKCARD_UNBIND,
				params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed before parsing, so it goes away whether or not the
						// body parses.
						closeDialog();
						LogUtil.system(TAG, responseInfo.result);
						try {
							JSONObject obj=NBSJSONObjectInstrumentation.init(responseInfo.result);
							
							// Success means the "code" field equals the string "200". If the field
							// is missing, a JSONException is thrown and the catch shows the
							// network error toast.
							if(obj.getString("code").equals("200")){
								
								EventHandler.showToast(BankCardUnbindActivity.this, getString(R.string.bankcard_unbind_success));
								// RESULT_OK tells a caller that started this screen for a result
								// that the card was removed.
								BankCardUnbindActivity.this.setResult(RESULT_OK);
								BankCardUnbindActivity.this.finish();
							}else{
								EventHandler.toNext(BankCardUnbindActivity.this, obj, 0);
							}
							
						} catch (JSONException e) {
							EventHandler.showToast(BankCardUnbindActivity.this, getString(R.string.net_error));
							LogUtil.logError(e);
						}
					}

					public void onFailure(HttpException error,
							String msg) {
						closeDialog();
						EventHandler.showToast(
								BankCardUnbindActivity.this,
								BankCardUnbindActivity.this
										.getString(R.string.net_error));
						LogUtil.logError(error);
					}
				});
	}
	
	/**
	 * 关闭进度条
	 */
	private void closeDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			// Clearing the field makes a second call do nothing, because both callbacks call this
			// method.
			pDialog = null;
		}
	}
	
	/**
	 * 忘记密码
	 * @param v
	 */
	@OnClick(value ={R.id.tv_forget_pwd})
	private void tv_forget_pwd(View v){
		Intent mIntent= new Intent(BankCardUnbindActivity.this, FundsPwdForgetActivity.class);
		BankCardUnbindActivity.this.startActivity(mIntent);
	}
	
	@OnClick({ R.id.ll_back })
	public void backClick(View v) {
		this.back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and routed through back(); all other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	private void back(){		
		BankCardUnbindActivity.this.finish();
	}
}
