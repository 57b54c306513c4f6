/*
 * Resets a forgotten password in two steps: requesting an SMS verification code for the entered
 * phone number, then submitting the phone, the code and the new password. The code button starts a
 * one-second Timer whose MyTask decrements secondTotal and posts to mHandler. mHandler refreshes
 * the label on the main thread and, at zero, stops the timer and re-enables the button through
 * timeAble. The submit button checks all three fields before sending, and onDestroy cancels any
 * running timer.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnFocusChangeListener;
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
import com.privitra.tuliuapp.util.CommonUtil;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_get_valikey)
	private TextView tv_get_valikey;
	@ViewInject(R.id.iv_account_clear)
	private ImageView iv_account_clear;
	@ViewInject(R.id.iv_change_pwd_type)
	private ImageView iv_change_pwd_type;
	
	@ViewInject(R.id.et_phone)
	private EditText et_phone;
	@ViewInject(R.id.et_valikey)
	private EditText et_valikey;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.btn_reg)
	private Button btn_reg;
	@ViewInject(R.id.iv_pwd_clear)
	private ImageView iv_pwd_clear;
	
	/**
	 * Created in bindingButtonClick and dismissed on each response path of the update request.
	 */
	public ProgressDialog progressDialog = null;
	
	/**
	 * Replaced by a new Timer on each accepted code request; cancelled when the count hits 0 or in
	 * onDestroy.
	 */
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_pwd);
		ViewUtils.inject(this);
		init();
	}
	/**
	 * 初始化
	 */
	private void init(){
		tvTitle.setText(getString(R.string.get_pwd));
		
		// Each clear icon is visible only while its own field has focus.
		et_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					iv_pwd_clear.setVisibility(View.VISIBLE);
				}else{
					iv_pwd_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_phone.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if(arg1){
					iv_account_clear.setVisibility(View.VISIBLE);
				}else{
					iv_account_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	/**
	 * 获取验证码
	 * @param v
	 */
	@OnClick(R.id.tv_get_valikey)
	public void tv_get_valikey(View v){
		// timeAble is false while a countdown runs, so taps during it are ignored.
		if(timeAble){
			String phone = et_phone.getText().toString();
			if(phone.trim().equals("")){
				//手机号码为空
				EventHandler.showToast(this, getString(R.string.phone_null));
			}else{
				//验证手机号码
				boolean ret = StringUtils.isPhoneNum(phone);
				if(ret){
					getValikey();
					// The label shows the full count at once, for example 120, because the first
					// tick comes only one second later.
					tv_get_valikey.setText(String.format(getString(R.string.get_valikey_time), secondTotal));
					tv_get_valikey.setTextColor(Color.rgb(200, 200, 200));
					
					timer = new Timer();
					timeAble = false;
					// The first run comes after 1000 ms, then one every 1000 ms; starting from
					// 120, the count reaches 0 after about 120 seconds.
					timer.schedule(new MyTask(),1000,1000);
				}else{
					//手机号错误
					EventHandler.showToast(this, getString(R.string.phone_error));
				}
			}
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void getValikey(){
		// msgSend runs on its own thread; the request itself goes out through HttpUtils with a
		// callback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				msgSend();
			}
		}).start();
	}
	
	/**
	 * 发短信
	 */
	private void msgSend() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("c_phone", et_phone.getText().toString());
		params.addBodyParameter("smstype", "4");
		
		//利用当前毫秒数
		params.addQueryStringParameter("currentMillions", String.valueOf(System.currentTimeMillis()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_MESSAGE_SEND, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "responseInfo.result:["+responseInfo.result+"]");
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Every parsed reply, whatever its status, is passed to EventHandler.toLogin
					// with flag 0. Only unparsable bodies and network failures show the
					// network-error toast here.
					EventHandler.toLogin(ForgetPwdActivity.this, jsonObject, 0);
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(ForgetPwdActivity.this, getString(R.string.net_error));
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				LogUtil.logError(e);
				EventHandler.showToast(ForgetPwdActivity.this, getString(R.string.net_error));
			}
		});
	}
	
	/**
	 * 返回
	 * @param v
	 */
	@OnClick(R.id.tv_back)
	public void backClick(View v){
		finish();
	}
	
	/**
	 * 清空用户名
	 * @param v
	 */
	@OnClick(R.id.iv_account_clear)
	public void iv_account_clear(View v){
		et_phone.setText("");
	}
	
	/**
	 * 清空密码
	 * @param v
	 */
	@OnClick(R.id.iv_pwd_clear)
	public void iv_pwd_clear(View v){
		et_password.setText("");
	}
	
	/**
	 * false means the password is masked; each tap flips it.
	 */
	private boolean pwdType = false;
	/**
	 * 密码的明文和密文切换
	 * @param v
	 */
	@OnClick(R.id.iv_change_pwd_type)
	public void iv_change_pwd_type(View v){
		try {
			pwdType = !pwdType;
			
			// After the transformation method is switched, the cursor is set to this index and the
			// field refocused. The trimmed length equals the end of the text unless the text has
			// leading or trailing spaces.
			int index = et_password.getText().toString().trim().length();
			//明文显示 
			if(pwdType){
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
	 * 更新密码按钮
	 * @param v
	 */
	@OnClick(R.id.btn_reg)
	public void bindingButtonClick(View v){
		// Taps in quick succession are dropped through CommonUtil.isFastDoubleClick. The phone is
		// checked again because it can be edited after the code was requested.
		if(!CommonUtil.isFastDoubleClick()){
			String phone = et_phone.getText().toString();
			if(!StringUtils.isPhoneNum(phone)){
				//手机不对
				EventHandler.showToast(this, getString(R.string.phone_error));
			}else{
				String valikey = et_valikey.getText().toString();
				// Only emptiness is checked here; whether the code is correct is decided by the
				// server.
				if("".equals(valikey)){
					//请输入验证码
					EventHandler.showToast(this, getString(R.string.input_valikey));
				}else{
					String password = et_password.getText().toString();
					// The request is sent only when StringUtils.checkPwd accepts the password.
					if(StringUtils.checkPwd(ForgetPwdActivity.this, password)){
						progressDialog = ProgressDialog.show(ForgetPwdActivity.this, "", getString(R.string.loading));
						//提交更新密码
						RequestParams params = new RequestParams();
						params.addBodyParameter("valikey", valikey);
						params.addBodyParameter("password", password);
						params.addBodyParameter("phone", phone);
						
						//xUtils
						HttpUtils http = new HttpUtils();
						http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_USER_UPDATEPASSWORD, params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								LogUtil.log(TAG, "responseInfo.result:["+responseInfo.result+"]");
								
								try {
									JSONObject jsonObject = new JSONObject(responseInfo.result);
									// Status 0 goes to EventHandler.toLogin with flag 0. Any other
									// status counts as success, shows the success toast and closes
									// the screen.
									if("0".equals(jsonObject.getString("status"))){
										//更新失败
										progressDialog.dismiss();
										EventHandler.toLogin(ForgetPwdActivity.this, jsonObject, 0);
									}else{
										progressDialog.dismiss();
										EventHandler.showToast(ForgetPwdActivity.this, getString(R.string.update_pwd_success));
										finish();
									}
								} catch (Exception e) {
									// A body that is not JSON, or that lacks status, lands here
									// and shows the server-failure toast.
									LogUtil.logError(e);
									progressDialog.dismiss();
									//服务器异常
									EventHandler.showToast(ForgetPwdActivity.this, getString(R.string.update_pwd_fail_server));
								}
							}

							@Override
							public void onFailure(HttpException e, String arg1) {
								LogUtil.logError(e);
								progressDialog.dismiss();
								EventHandler.showToast(ForgetPwdActivity.this, getString(R.string.update_pwd_fail));
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * 倒计时
	 */
	class MyTask extends TimerTask{
		@Override
		public void run() {
			// Runs on the Timer's thread, so it only decrements the count and leaves the label
			// update to mHandler on the main thread.
			secondTotal--;
			mHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Countdown start in seconds; it is set back to 120 when it reaches 0.
	 */
	private int secondTotal = 120;
	private boolean timeAble = true;
	/**
	 * 刷新数据
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				tv_get_valikey.setText(String.format(getString(R.string.get_valikey_time), secondTotal));
				// At 0 the timer is stopped and the count restored, so the next request starts
				// again from 120.
				if(secondTotal==0){
					secondTotal = 120;
					timer.cancel();
					timeAble = true;
					tv_get_valikey.setText(getString(R.string.get_valikey_again));
					tv_get_valikey.setTextColor(Color.rgb(255, 159, 0));
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Cancelling here stops MyTask from posting ticks after the activity is destroyed.
			if(timer!= null){
				timer.cancel();
				timer=null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
}
