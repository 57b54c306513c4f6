/*
 * Lets the user change the trade password by entering the old one and the new one twice. Save runs
 * btn_save_ViewClick, then checkPassword, then changePassword. changePassword shows a progress
 * dialog and, given a user id, starts changePwd on a new thread. That thread posts the old and new
 * passwords to Consts.TRADEPASSWORD_UPDATE through xUtils HttpUtils. The callback closes the
 * dialog, finishes on code "200" and hands any other response to EventHandler.toNext; with no user
 * id the screen opens LoginActivity. The old-password visibility icon switches the masking of all
 * three fields at once.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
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
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改资金密码
 */
public class FundsPwdUpdateActivity extends BaseActivity {

	@ViewInject(R.id.tv_title) private TextView tvTitle;
	@ViewInject(R.id.tv_save) private TextView tv_save;
	@ViewInject(R.id.tv_back) private TextView tvBack;
	@ViewInject(R.id.et_old_password) private EditText et_old_password;
	@ViewInject(R.id.et_password) private EditText et_password;
	@ViewInject(R.id.et_password_confirm) private EditText et_password_confirm;
	@ViewInject(R.id.iv_oldpwd_clear) private ImageView iv_oldpwd_clear;//旧密码清空内容
	@ViewInject(R.id.iv_pwd_clear) private ImageView iv_pwd_clear;//新密码清空内容
	@ViewInject(R.id.iv_pwd_confirm_clear) private ImageView iv_pwd_confirm_clear;//重复新密码清空内容
	@ViewInject(R.id.iv_change_oldpwd_type) private ImageView iv_change_oldpwd_type;//旧密码是否可见
	@ViewInject(R.id.iv_change_pwd_type) private ImageView iv_change_pwd_type;//新密码是否可见
	@ViewInject(R.id.iv_change_pwd_confirm_type) private ImageView iv_change_pwd_confirm_type;//重复新密码是否可见
	
	/**
	 * Although named for the old field, it drives the masking of all three fields; it starts
	 * false, so every field begins masked.
	 */
	private boolean old_pwd_type = false;//旧密码是否可见
	private boolean pwd_type = false;//新密码是否可见
	private boolean pwd_confirm_type = false;//重复新密码是否可见
	
    private ProgressDialog pDialog;
    /**
     * Set by changePassword from the current user before the request thread starts; the runnable
     * sends it as user_id.
     */
    private String uid = "";

    
	/**
	 * Message 2 logs changePwdResult and closes the dialog; message 4 calls changePassword
	 * directly, skipping checkPassword.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:// 修改密码接口
				LogUtil.system(TAG, "修改密码：" + changePwdResult);
				closeDialog();
				break;
			case 4:
				changePassword();
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_funds_pwd_update);
		// Binding must follow setContentView so the injected views exist, and init uses them, so
		// it runs last.
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		tvTitle.setText(getString(R.string.update_funds_pwd));
		
		// Each of the three clear icons is visible only while its own field has focus.
		et_old_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					iv_oldpwd_clear.setVisibility(View.VISIBLE);
				}else{
					iv_oldpwd_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					iv_pwd_clear.setVisibility(View.VISIBLE);
				}else{
					iv_pwd_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_password_confirm.setOnFocusChangeListener(new OnFocusChangeListener() {
					
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					iv_pwd_confirm_clear.setVisibility(View.VISIBLE);
				}else{
					iv_pwd_confirm_clear.setVisibility(View.INVISIBLE);
				}
			}
		});		
	}
	
	@OnClick(R.id.iv_oldpwd_clear)
	public void iv_oldpwd_clear(View view){
		et_old_password.setText("");
	}
	
	@OnClick(R.id.iv_pwd_clear)
	public void iv_pwd_clear(View view){
		et_password.setText("");
	}
	
	@OnClick(R.id.iv_pwd_confirm_clear)
	public void iv_pwd_confirm_clear(View view){
		et_password_confirm.setText("");
	}
	
	@OnClick(R.id.iv_change_oldpwd_type)
	public void iv_change_oldpwd_type(View view){
		try {
			old_pwd_type = !old_pwd_type;
			// Only the old field gets its cursor put back and takes focus. The length is read
			// before the swap and restored with setSelection, while the two new-password fields
			// switch masking alongside it.
			int index = et_old_password.getText().toString().trim().length();
			if(old_pwd_type){//设置密码可见
				et_old_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				et_password_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				et_old_password.setSelection(index);
				et_old_password.requestFocus();
				iv_change_oldpwd_type.setImageResource(R.drawable.icon_pwd_unable);
			}else{
				et_old_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				et_password_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
				et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				et_old_password.setSelection(index);
				et_old_password.requestFocus();
				iv_change_oldpwd_type.setImageResource(R.drawable.icon_pwd_able);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
	
	@OnClick(R.id.btn_save)
	public void btn_save_ViewClick(View v){
		// No request is made unless all three fields pass the checks and the two new entries
		// match.
		if(checkPassword()){
			changePassword();
		}
	}
	
	/**
	 * 检查修改密码是否合法
	 * @return 输入均合法且两次新密码一致时返回 true
	 */
   private boolean checkPassword(){
		   boolean result = false;
			// The old password passes through the same checkpwd test and is never compared with
			// the new one. The && stops at the first failing field, and the match test uses the
			// untrimmed text.
			if(StringUtils.checkpwd(this, et_old_password.getText().toString(),"旧密码")
				&& StringUtils.checkpwd(this, et_password.getText().toString(),"新密码")
				&& StringUtils.checkpwd(this, et_password_confirm.getText().toString(),"密码确认")){
				if(!et_password.getText().toString().equals(et_password_confirm.getText().toString())){
					EventHandler.showToast(getApplicationContext(), 
							getString(R.string.pwd_again_error));
				}else{
					result = true;
				}
			}
	   return result;
   }
   
   private void closeDialog(){
  		  try{
  		  // Several paths call this in turn; the null check and the reset to null let that happen,
  		  // and exceptions are logged, not thrown.
  		  if(pDialog != null){
  		  pDialog.dismiss();
  		  pDialog=null;
  		  }
  		}catch(Exception e){
  			 LogUtil.logError(e);
  		}
  	}
   
   /**
    * 修改交易密码
    */
   private void changePassword(){
   	// The dialog opens before the user-id check, so the no-user branch closes it here and the
   	// request branch leaves that to the HTTP callbacks.
   	pDialog = ProgressDialog.show(this, "", getString(R.string.loading));
       uid = getUser_2().getuId();
       
       if(uid != null && !uid.equals("")){
       	new Thread(changePwd).start();
       } else {
   		closeDialog();
   		EventHandler.showToast(this, getString(R.string.to_login));
   		Intent mIntent = new Intent(this, LoginActivity.class);
   		startActivity(mIntent);
   	}
   }
   private String changePwdResult = "";// 修改密码
   private Runnable changePwd = new Runnable() {

		@Override
		public void run() {
			RequestParams params = new RequestParams();
			params.addBodyParameter("domain", "www.farmtrade.example");
			params.addBodyParameter("timestamp", Calendar.getInstance()
					.getTimeInMillis() + "");
			// Both passwords are sent untrimmed; the confirmation field is not sent, since its
			// only role is the match check in checkPassword.
			params.addBodyParameter("old_trade_password", et_old_password.getText()
					.toString());
			params.addBodyParameter("new_trade_password", et_password.getText()
					.toString());
            params.addBodyParameter("user_id", uid);
            params.addBodyParameter("currentMillions", String.valueOf(System.currentTimeMillis()));

			HttpUtils http = new HttpUtils();
			http.configTimeout(Consts.TIME_OUT);
			http.send(HttpRequest.HttpMethod.POST, Consts.TRADEPASSWORD_UPDATE,
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							closeDialog();
							LogUtil.system(TAG, responseInfo.result);
							try {
								JSONObject obj = NBSJSONObjectInstrumentation.init(
										responseInfo.result);
								// Unlike the set screen, success calls finish without setResult,
								// so the starting activity receives RESULT_CANCELED.
								if (obj.getString("code").equals("200")) {
									EventHandler.showToast(
											FundsPwdUpdateActivity.this, "设置成功");
									finish();
								} else {
									EventHandler.toNext(
											FundsPwdUpdateActivity.this, obj, 0);
								}
							} catch (JSONException e) {
								// Covers a body that is not JSON or has no code entry, shown to
								// the user as the same network error as a failed request.
								EventHandler.showToast(
										FundsPwdUpdateActivity.this,
										getString(R.string.net_error));
								LogUtil.logError(e);
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Transport errors and timeouts past Consts.TIME_OUT end here: the
							// dialog closes, a toast is shown and the error is logged.
							closeDialog();
							EventHandler.showToast(FundsPwdUpdateActivity.this,
									getString(R.string.net_error));
							LogUtil.logError(error);
						}

					});
		}
	};
	
	/**
	 * Back closes the screen with no result set.
	 */
	@OnClick(R.id.tv_back)
	public void backTextViewClick(View view) {
		finish();
	}
}
