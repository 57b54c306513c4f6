/*
 * Binds a phone number to an account in one of two modes chosen by the "type" extra. With type
 * "0", the password row is hidden, the SMS code is sent with smstype "1" and the user's sid, and
 * the bind posts to the update-phone URL. Any other type shows the password row, sends smstype
 * "6", and registers the user with the openid, avatar and realname extras. The code button starts
 * a 120-second countdown: MyTask lowers secondTotal on a Timer thread and posts message 1 to
 * mHandler, which redraws the label on the main thread and resets everything at zero. A successful
 * bind stores the returned "datas" through CommonUtil.setUserInfo and finishes with RESULT_OK,
 * while both back paths finish with RESULT_CANCELED.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.util.CommonUtil;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @description 绑定手机号
 */
public class BindingActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
    // 手机号码
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
    //密码框
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.rl_password)
	private RelativeLayout rl_password;
	// 手机验证码
	@ViewInject(R.id.et_valikey)
	private EditText et_valikey;

	@ViewInject(R.id.tv_get_valikey)
	private TextView tv_get_valikey;

	@ViewInject(R.id.btn_reg)
	private Button btn_reg;
	
	@ViewInject(R.id.iv_account_clear)
	private ImageView iv_account_clear;
	
	@ViewInject(R.id.iv_pwd_clear)
	private ImageView iv_pwd_clear;
	
	@ViewInject(R.id.iv_change_pwd_type)
	private ImageView iv_change_pwd_type;
	
	/**
	 * Shown once the bind request starts and dismissed in every callback branch.
	 */
	public ProgressDialog progressDialog = null;
	/**
	 * Filled only in the non-"0" mode, where it is checked and sent as "password".
	 */
	private String password = "";
	/**
	 * false means the password is masked; iv_change_pwd_type flips it on each tap.
	 */
	private boolean pwdType = false;
	/**
	 * Seconds left on the countdown. MyTask lowers it by one each second, and mHandler resets it
	 * to 120 when it reaches zero.
	 */
	private int secondTotal = 120; //时间
	private Timer timer;
	/**
	 * Set to false while a countdown runs so that extra taps on the code button do nothing;
	 * mHandler sets it back to true at zero.
	 */
	private boolean timeAble = true;//能否点击标记
	/**
	 * Taken from the "type" extra. "0" picks the update-phone flow, and any other value picks the
	 * register flow, which also uses that value as the request "type".
	 */
	private String bind_type;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_bind);

		ViewUtils.inject(this);
		init();
	}


	private void init() {
		// The launching intent must carry a "type" string extra, because bind_type is used with
		// equals() throughout the screen.
		bind_type=getIntent().getExtras().getString("type");
		if(bind_type.equals("0")){
			rl_password.setVisibility(View.GONE);
		}else{
			rl_password.setVisibility(View.VISIBLE);
		}
		tvTitle.setText(this.getString(R.string.account_bind));
		
		// Each clear icon is visible only while its own field has focus.
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					iv_pwd_clear.setVisibility(View.VISIBLE);
				}else{
					iv_pwd_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					iv_account_clear.setVisibility(View.VISIBLE);
				}else{
					iv_account_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		et_phone.addTextChangedListener(new TextWatcher(){ 
            @Override 
            public void afterTextChanged(Editable arg0) { 
            } 

            @Override 
            public void beforeTextChanged(CharSequence s, int start, 
                    int count, int after) { 

            } 

            @Override 
            public void onTextChanged(CharSequence s, int start, int before, 
                    int count) { 

            } 
		});
	}

	/**
	 * 注册协议 Titile:tv_reg_clause
	 */
	@OnClick(value = { R.id.tv_reg_clause })
	public void tv_reg_clause(View v) {
		Intent mIntent = new Intent(BindingActivity.this, ClauseActivity.class);
		this.startActivity(mIntent);
	}
	/**
	 * 发送手机验证码 Titile:tv_get_valikey
	 */
	@OnClick(value = { R.id.tv_get_valikey })
	public void tv_get_valikey(View v) {
		// While a countdown is running, taps are ignored.
		if (timeAble) {
			String phone = et_phone.getText().toString();
			// A blank or whitespace-only number shows phone_null; any other input must pass
			// StringUtils.isPhoneNum before a code is requested.
			if (phone.trim().equals("")) {
				EventHandler.showToast(this, getString(R.string.phone_null));
			} else if (StringUtils.isPhoneNum(phone)) {
				this.getValikey();
				tv_get_valikey.setText(String.format(
						getString(R.string.get_valikey_time), secondTotal));
				tv_get_valikey.setTextColor(0xffC8C8C8); // 颜色
				// A cancelled Timer cannot be scheduled again, so each countdown gets a new one.
				timer = new Timer();
				timeAble = false;
				// The first tick comes after 1000 ms and then one every 1000 ms, so 120 ticks
				// bring secondTotal to zero after about two minutes.
				timer.schedule(new MyTask(), 1000, 1000);
			} else {
				EventHandler.showToast(this, getString(R.string.phone_error));
			}
		}
	}

	/**
	 * 获取验证码业务处理
	 */
	private void getValikey() {
		// msgSend() is started on a new thread rather than on the main thread.
		Thread downLoadThread = new Thread(new Runnable() {
			public void run() {
				BindingActivity.this.msgSend();
			}
		});
		downLoadThread.start();
	}

	/**
	 * 发送手机验证码
	 */
	private void msgSend() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("c_phone", et_phone.getText().toString());
		String smstype="";
		// The mode picks the SMS type: "1" with the user's sid for type "0", and "6" with no sid
		// otherwise.
		if(bind_type.equals("0")){
			smstype="1";
			params.addBodyParameter("sid", getUser_2().getsId());
		}else{
			smstype="6";
		}
		params.addBodyParameter("smstype", smstype);
		LogUtil.system(TAG, Consts.SERVER_URL_MESSAGE_SEND
				+ "?c_phone=" + et_phone.getText().toString()
				+ "&smstype="+smstype);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Consts.SERVER_URL_MESSAGE_SEND,
				params,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, "responseInfo.result:[" + responseInfo.result + "]");
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
							// The parsed reply goes to EventHandler.toLogin; a body that fails to
							// parse shows the network error toast.
							EventHandler.toLogin(BindingActivity.this, jsonObject, 0);
						} catch (Exception e) {
							LogUtil.logError(e);
							EventHandler.showToast(BindingActivity.this, getString(R.string.net_error));
						}
					}

					public void onFailure(HttpException error,
							String msg) {
						LogUtil.logError(error);
						EventHandler.showToast(BindingActivity.this, getString(R.string.net_error));
					}
				});
	}
	
	@OnClick(value = {R.id.ll_back})
	public void ll_back(View v){

		// Leaving through the back button reports RESULT_CANCELED, just like the back key below.
		BindingActivity.this.setResult(RESULT_CANCELED);
		BindingActivity.this.finish();
		
	}
	
	
	/**
	 * 处理按返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class MyTask extends TimerTask {
		@Override
		public void run() {
			// This runs on the Timer thread, so the label is changed through mHandler, which was
			// created on the main thread.
			secondTotal = secondTotal - 1;
			mHandler.sendEmptyMessage(1);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_get_valikey.setText(String.format(
						getString(R.string.get_valikey_time), secondTotal));
				// At zero the count goes back to 120, the timer stops, taps are allowed again and
				// the label changes to the retry text.
				if (secondTotal == 0) {
					secondTotal = 120;
					timer.cancel();
					timeAble = true;
					tv_get_valikey
							.setText(getString(R.string.get_valikey_again));
					tv_get_valikey.setTextColor(0xffFF9F00); // 颜色
				}
				break;
			}
		}
	};

	/**
	 * 清空帐号
	 * @param v
	 */
	@OnClick(value={R.id.iv_account_clear})
	public void iv_account_clear(View v){
		et_phone.setText("");
	}
	
	
	/**
	 * 清空密码
	 * @param v
	 */
	@OnClick(value={R.id.iv_pwd_clear})
	public void iv_pwd_clear(View v){
		et_password.setText("");
	}
	
	/**
	 * 变换密码类型
	 * @param v
	 */
	@OnClick(value={R.id.iv_change_pwd_type})
	public void iv_change_pwd_type(View v){
		try {
			pwdType = !pwdType;
			// The cursor is put back at the end of the trimmed text after the display mode
			// changes.
			int index = et_password.getText().toString().trim().length();
			if(pwdType){
				// HideReturnsTransformationMethod shows the password as plain text;
				// PasswordTransformationMethod below masks it again.
				et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());  
				et_password.setSelection(index); 
				et_password.requestFocus(); 
				iv_change_pwd_type.setImageResource(R.drawable.icon_pwd_unable);
			}else{
				et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());  
				et_password.setSelection(index); 
				et_password.requestFocus(); 
				iv_change_pwd_type.setImageResource(R.drawable.icon_pwd_able);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
	
	
	/**
	 * 手机绑定
	 * @param v
	 */
	@OnClick({ R.id.btn_reg })
	public void bindingButtonClick(View v) {
		try {
			// CommonUtil.isFastDoubleClick filters out quick repeat taps, so one quick burst sends
			// at most one request.
			if(!CommonUtil.isFastDoubleClick()){
				String phone = et_phone.getText().toString();
				if (!StringUtils.isPhoneNum(phone)) {
					EventHandler.showToast(this, getString(R.string.phone_error));
					return;
				}
				String valikey = et_valikey.getText().toString();
				if ("".equals(valikey)) {
					EventHandler.showToast(this, getString(R.string.input_valikey));
					return;
				}

				// The password is required and checked by StringUtils.checkPwd only in the non-"0"
				// mode; a failed check returns before any dialog or request.
				if(!bind_type.equals("0")){
					password = et_password.getText().toString();
					if (!StringUtils.checkPwd(this, password)) {
						return;
					}
				
				}
				// The dialog opens only after every check has passed, so none of the early returns
				// leaves a dialog on screen.
				progressDialog = android.app.ProgressDialog.show(this, "",getString(R.string.loading));
				
				RequestParams params = new RequestParams();
				params.addBodyParameter("valikey", valikey);
				params.addBodyParameter("phone", phone);
				params.addBodyParameter("regtype", "1");
				params.addBodyParameter("jpid", PriviTraApplication.jpid);
				params.addBodyParameter("areaid", Consts.CHOOSE_CITY_ID);
				params.addBodyParameter("version_app", PriviTraApplication.versionName);
				
				String url;
				// The register flow forwards the password, the type and the openid, avatar and
				// realname extras; the update flow sends only the sid.
				if(!bind_type.equals("0")){
					params.addBodyParameter("password", password);
					params.addBodyParameter("type",bind_type);
					params.addBodyParameter("openid",getIntent().getExtras().getString("openid"));
					params.addBodyParameter("avatar",getIntent().getExtras().getString("avatar"));
					params.addBodyParameter("realname",getIntent().getExtras().getString("realname"));

					url=Consts.SERVER_URL_USER_REGIST;
					LogUtil.system("",Consts.SERVER_URL_USER_REGIST + "?type=" + bind_type + "&avatar="
							+ getIntent().getExtras().getString("avatar"));
				}else{
					params.addBodyParameter("sid", getUser_2().getsId());
					url=Consts.SERVER_URL_USER_UPDATEPHONE;
				}
				
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST,url,
						params,
						new RequestCallBack<String>() {
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogUtil.system(TAG, "binding.result:[" + responseInfo.result + "]");
								try {
									JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
									
									String status=jsonObject.getString("status");

									// Status "0" is handed to EventHandler.toLogin. Any other
									// status must come with a "datas" JSON string, and if it is
									// missing or bad the catch shows bind_fail_server.
									if ("0".equals(status)) {
										progressDialog.dismiss();
										EventHandler.toLogin(BindingActivity.this, jsonObject, 0);
									} else {
										// "datas" arrives as a string holding JSON, so it is
										// parsed a second time before the user info is saved.
										JSONObject datasJsonObject = NBSJSONObjectInstrumentation.init(jsonObject.getString("datas"));
										
										CommonUtil.setUserInfo(BindingActivity.this, datasJsonObject);
										progressDialog.dismiss();
										EventHandler.showToast(BindingActivity.this, getString(R.string.bind_success));
										// RESULT_OK tells the caller that the bind succeeded and
										// the user info was saved.
										BindingActivity.this.setResult(RESULT_OK);
										BindingActivity.this.finish();
									}
								} catch (Exception e) {
									LogUtil.logError(e);
									progressDialog.dismiss();
									EventHandler.showToast(BindingActivity.this, getString(R.string.bind_fail_server));
								}
							}

							public void onFailure(HttpException error,
									String msg) {
								LogUtil.logError(error);
								progressDialog.dismiss();
								EventHandler.showToast(BindingActivity.this,getString(R.string.bind_fail));
							}
						});
			}
		} catch (Exception e) {
			// An error thrown while building the request is only logged; no toast is shown.
			LogUtil.logError(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			// Cancelling here stops MyTask from posting to mHandler after the screen is destroyed,
			// and setting the field to null stops it from being cancelled twice.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
}
