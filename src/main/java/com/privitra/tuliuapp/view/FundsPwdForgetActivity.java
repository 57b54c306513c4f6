/*
 * Runs a two-step reset of the trade password for the user loaded in onResume. Step one takes an
 * ID number and an SMS code: tapping the code link posts the phone, ID and user id, keeps the
 * returned order id, and starts a 120-second countdown that a Timer and mHandler drive. The step
 * button then posts the ID, code and order id, and a "200" reply swaps ll_first_layout for
 * ll_second_layout and clears first_step. Step two checks the two password fields and posts the
 * new password. The back key and back link return from step two to step one before they close the
 * screen.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回交易密码
 * 
 */
public class FundsPwdForgetActivity extends BaseActivity {

        @ViewInject(R.id.tv_title)
        private TextView tvTitle;// 标题
        @ViewInject(R.id.et_password)
        private EditText et_password;// 新密码
        @ViewInject(R.id.et_password_confirm)
        private EditText et_password_confirm;// 确认密码
    	@ViewInject(R.id.iv_pwd_clear)
    	private ImageView iv_pwd_clear;// 密码框清除
    	@ViewInject(R.id.iv_pwd_confirm_clear)
    	private ImageView iv_pwd_confirm_clear;// 确认密码框清除
    	@ViewInject(R.id.iv_account_clear)
    	private ImageView iv_account_clear;// 手机号清除
    	@ViewInject(R.id.iv_change_pwd_type)
    	private ImageView iv_change_pwd_type;// 修改新密码显示状态
    	@ViewInject(R.id.iv_change_pwd_confirm_type)
    	private ImageView iv_change_pwd_confirm_type;// 修改确认密码显示状态
    	
    	@ViewInject(R.id.et_sfz)
    	private EditText et_sfz;// 身份证
    	@ViewInject(R.id.et_valikey)
    	private EditText et_valikey;// 验证码
    	/**
    	 * Shown while first_step is true; it holds the ID and SMS code fields, and back() and the
    	 * validate callback toggle it opposite ll_second_layout.
    	 */
    	@ViewInject(R.id.ll_first_layout)
    	private LinearLayout ll_first_layout;// 下一步之前的子布局
    	@ViewInject(R.id.ll_second_layout)
    	private LinearLayout ll_second_layout;// 下一步的子布局
    	@ViewInject(R.id.tv_get_valikey)
    	private TextView tv_get_valikey;// 获取验证码
    	@ViewInject(R.id.tv_phone)
    	private TextView tv_phone;// 手机号
    	@ViewInject(R.id.btn_step)
    	private Button btn_step;// 下一步
    	
        public ProgressDialog progressDialog = null;
        
    	/**
    	 * Seconds left before a new code may be requested. MyTask lowers it once per second, and
    	 * mHandler puts it back to 120 when it reaches 0.
    	 */
    	private int secondTotal = 120;
    	/** 倒计时的计时器 */
    	private Timer timer;
    	/** 是否可以重新发送验证码 */
    	private boolean timeAble = true;
        /** 密码是否可见 */
        private boolean pwdType = false;
        /** 密码是否可见 */
        private boolean pwdType_confirm = false;
        /**
         * Chooses what btn_step and back() do: true means the ID/code step is showing, false means
         * the new-password step is showing.
         */
        private boolean first_step = true;
        private String uid = "";
        /**
         * Filled by checkFirst from et_sfz, already trimmed, and sent both when requesting the
         * code and when validating it.
         */
        private String sfz = "";
        private String phone = "";
        private String valikey_num = "";
        /**
         * The id from the data object of a "200" code-request reply. It stays empty until one
         * request succeeds and is sent back in the validate request.
         */
        private String sms_order_id = "";
        /** 进度条 */
        private ProgressDialog pDialog;
    	/**
         * 验证码倒计时
         */
        private Handler mHandler = new Handler() {
            // Runs on the main thread because the Handler is created while the activity is built,
            // so the countdown text is set here and not on the Timer thread that posts the
            // messages.
            public void handleMessage(android.os.Message msg) {
            	switch (msg.what) {
    			case 1:
    				tv_get_valikey.setText(String.format(getString(R.string.get_valikey_time), secondTotal));
    				// At 0 the label is first set to the 0 count and then replaced at once by the
    				// retry text. The timer is cancelled and timeAble re-opens the link, so after
    				// 120 ticks a new request is allowed.
    				if (secondTotal == 0) {
    					secondTotal = 120;
    					timer.cancel();
    					timeAble = true;
    					tv_get_valikey.setText(getString(R.string.get_valikey_again));
    					tv_get_valikey.setTextColor(Color.rgb(0xff, 0x9f, 0x00));
    				}
    				break;
    			default:
    				break;
    			}
            };
        };
    	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Window features must be requested before setContentView, or Android throws.
			requestWindowFeature(getWindow().FEATURE_NO_TITLE);//不显示系统的标题栏 
			setContentView(R.layout.activity_funds_pwd_forget);
			// Fills the @ViewInject fields and binds the @OnClick methods, so it has to run before
			// init() touches tvTitle or the EditTexts.
			ViewUtils.inject(this); // 注入view和事件
			init();
		}
		
    	private void init() {
        	tvTitle.setText(getString(R.string.get_funds_pwd));
			// Each password field shows its clear icon only while it has focus, so the icon taps
			// clear the field that was being edited.
			et_password.setOnFocusChangeListener(new OnFocusChangeListener() {			
				@Override
				public void onFocusChange(View v, boolean hasFocus) {				
					if (hasFocus) {
			        	iv_pwd_clear.setVisibility(View.VISIBLE);
			        } else {
			        	iv_pwd_clear.setVisibility(View.INVISIBLE);
			        }
				}
			});
				    
		    et_password_confirm.setOnFocusChangeListener(new OnFocusChangeListener() {			
				@Override
				public void onFocusChange(View v, boolean hasFocus) {				
					if (hasFocus) {
						iv_pwd_confirm_clear.setVisibility(View.VISIBLE);
			        } else {
			        	iv_pwd_confirm_clear.setVisibility(View.INVISIBLE);
			        }
				}
			});
		}
    	
    	@Override
    	protected void onResume() {
    		super.onResume();	
    		// Read on every resume, so coming back from LoginActivity picks up a user who has just
    		// signed in. The phone number is shown through StringUtils.encryptStr with 3.
    		uid = getUser_2().getuId();
    		if (uid != null && !uid.equals("")) {
    			phone = getUser_2().getPhone();
        		tv_phone.setText(StringUtils.encryptStr(phone, 3));
    		} else {
    			// With no user id, this shows a toast and opens LoginActivity but does not finish
    			// this activity, so it is shown again afterwards.
    			EventHandler.showToast(this, getString(R.string.to_login));
        		Intent mIntent = new Intent(this, LoginActivity.class);
                startActivity(mIntent);
    		}	
    	}
    	
    	/**
         * 获取验证码；
         * 
         * @param view
         */
        @OnClick(R.id.tv_get_valikey)
        public void tv_get_valikey(View view) {
        	// timeAble is false while a countdown runs, so taps during the 120 seconds do nothing.
        	if (timeAble) {
        		// Flag 0 checks only the ID number, since the SMS code has not been sent yet.
        		if (checkFirst(0)) {
        			getValikey();
            		tv_get_valikey.setText(String.format(getString(R.string.get_valikey_time), secondTotal));
            		tv_get_valikey.setTextColor(Color.rgb(0xc8, 0xc8, 0xc8));
            		// A fresh Timer is made for each countdown because a cancelled java.util.Timer
            		// cannot schedule again.
            		timer = new Timer();
            		timeAble = false;
            		// The first tick comes one second after the tap and then once a second; each
            		// tick is one MyTask run.
            		timer.schedule(new MyTask(), 1000, 1000);
        		}
    		}
        }
        
        /**
         * 获取验证码
         */
        private void getValikey() {	
        	// Runs msgSend on a new thread. The countdown starts in the caller at once, whether or
        	// not this request succeeds.
        	new Thread(new Runnable() {
    			@Override
    			public void run() {
    				msgSend();
    			}
    		}).start();	
        }
            
    	private void msgSend() {
    		RequestParams params = new RequestParams();
    		// The phone comes from onResume, and sfz was just set by checkFirst(0).
    		params.addBodyParameter("phone_number", phone);
    		params.addBodyParameter("identification_number", sfz);
    		params.addBodyParameter("user_id", uid);
    		params.addBodyParameter("domain", "www.landtrade.example");
    		// This request puts the timestamp in the query string, while the validate and reset
    		// requests put it in the body.
    		params.addQueryStringParameter("timestamp", String.valueOf(System.currentTimeMillis()));
    		LogUtil.system(TAG, Consts.FORGET_TRADE_PWD_VALIDATION + "?phone_number=" + phone + 
    				"&identification_number=" + sfz + 
    				"&domain=" + "www.landtrade.example" + 
    				"&user_id=" + uid + 
    				"&timestamp=" + String.valueOf(System.currentTimeMillis()));
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.POST,
                    Consts.FORGET_TRADE_PWD_VALIDATION, params,
            		new RequestCallBack<String>() {
            			@Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                    		LogUtil.system(TAG, "responseInfo.result:[" + responseInfo.result + "]");
                			try {
                				JSONObject obj = new JSONObject(responseInfo.result);
                				String code = obj.getString("code");
                				// sms_order_id is updated only on "200". On any other code it
                				// keeps its old value, and in every parsed case the reply goes on
                				// to EventHandler.toNext.
                				if ("200".equals(code)) {
                					JSONObject data = obj.getJSONObject("data");
                					sms_order_id = data.getString("id");
                				}
                				EventHandler.toNext(FundsPwdForgetActivity.this, obj, 0);
                			} catch (Exception e) {                			
                				LogUtil.logError(e);
                				EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.net_error));
                			}
                        }
                        
                        @Override
                        public void onFailure(HttpException error, String msg) {
                			LogUtil.logError(error);
                			EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.net_error));                			                	
                        }
            		});
    	}
    	
    	/**
         * 下一步
         * 
         * @param view
         */
        @OnClick(R.id.btn_step)
    	private void btn_step(View view) {
        	// One button serves both steps, and first_step picks which check and request run.
        	if (first_step) {
        		// Flag 1 also requires the SMS code, which the validate request sends.
        		if (checkFirst(1)) {
        			validatepwdandid();
    			}
        	} else {
        		if (checkPassword()) {
        			changePassword();
    			}
        	}
    	}
        
        private void validatepwdandid() {
	       	// The dialog is shown on the main thread before the thread starts. Both validate
	       	// callbacks dismiss it through closeDialog.
	       	pDialog = ProgressDialog.show(this, "", getString(R.string.loading));
	       	new Thread(validate).start();
		}
        
        private Runnable validate = new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
	    		params.addBodyParameter("domain", "www.landtrade.example");
	    		params.addBodyParameter("timestamp", System.currentTimeMillis() + "");
	    		params.addBodyParameter("user_id", uid);
	    		params.addBodyParameter("identification_number", sfz);
	    		// If no code request has succeeded, this sends an empty string.
	    		params.addBodyParameter("sms_order_id", sms_order_id);
	    		params.addBodyParameter("validation_code", valikey_num);
	    		LogUtil.system(TAG, Consts.TRADEPASSWORD_VALIDATEPWDANDID + 
	    				"?domain=" + "www.landtrade.example" + 
	    				"&sms_order_id=" + sms_order_id + 
	    				"&validation_code=" + valikey_num +
	    				"&user_id=" + uid + 
	    				"&identification_number=" + sfz);
				HttpUtils http = new HttpUtils();
			    http.configTimeout(Consts.TIME_OUT);
			    http.send(HttpMethod.POST, Consts.TRADEPASSWORD_VALIDATEPWDANDID, params, new RequestCallBack<String>() {
			              
			    	@Override
			          public void onSuccess(ResponseInfo<String> responseInfo) {
			        	closeDialog();
						LogUtil.system(TAG, responseInfo.result);
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// Only "200" moves to step two. Other codes stay on step one and go to
							// EventHandler.toNext.
							if (obj.getString("code").equals("200")) {
								first_step = false;
								ll_first_layout.setVisibility(View.GONE);
								ll_second_layout.setVisibility(View.VISIBLE);
								// back() puts the next_step string back on this button when the
								// user returns to step one.
								btn_step.setText("设置提交");
	            			} else {
	                			EventHandler.toNext(FundsPwdForgetActivity.this, obj, 0);
	            			}
						} catch (JSONException e1) {
							EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.net_error));
							LogUtil.logError(e1);
						}
			          }
			              
			          @Override
			          public void onFailure(HttpException error, String msg) {
			        	closeDialog();
			        	EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.net_error));
			        	LogUtil.logError(error);
			          }
			    });
			}
		};
        
		/**
		 * Checks the fields, shows a toast for the first problem found and returns false, or
		 * returns true. For example, an ID "12345" has length 5, which is neither 15 nor 18, so it
		 * fails. With falg 1 and ID length 18, a code "12345" fails the at-least-6 check and
		 * "123456" passes. Any falg other than 1 skips the code check.
		 */
		private boolean checkFirst(int falg) {
			boolean result = false;
			sfz = et_sfz.getText().toString().trim();
			if (sfz.equals("")) {
				EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.please_input_sfz));
			} else if (sfz.length() != 15 && sfz.length() != 18) {
				 EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.sfz_error));
			} else if (falg == 1) {
				valikey_num = et_valikey.getText().toString().trim();
				if (valikey_num.equals("")) {
					EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.input_valikey));
				} else if (valikey_num.length() < 6) {
					 EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.valikey_error));
				} else {
					result = true;
				}
			} else {
				result = true;
			}
			return result;
		}
		
		private boolean checkPassword() {
			boolean result = false;
			// Each field goes through StringUtils.checkpwd with its own label, and the check stops
			// at the first failure.
			if (!StringUtils.checkpwd(this, et_password.getText().toString(), "交易密码")) {
				return result;
			}
			if (!StringUtils.checkpwd(this, et_password_confirm.getText().toString(), "密码确认")) {
				return result;
			}
			// Compares the untrimmed texts exactly, so "abc" and "abc " do not match.
			if (!et_password.getText().toString().equals(et_password_confirm.getText().toString())) {
				EventHandler.showToast(getApplicationContext(), getString(R.string.pwd_again_error));
				return result;
			}
			result = true;
			return result;
		}
		
		private void changePassword() {
			pDialog = ProgressDialog.show(this, "", getString(R.string.loading));
			// The user id is read again here because the user may have signed out since onResume.
			// Without one, the dialog just shown is closed before redirecting to login.
			uid = getUser_2().getuId();
			if (uid != null && !uid.equals("")) {
				new Thread(resetPwd).start();
			} else {
				closeDialog();
				EventHandler.showToast(this, getString(R.string.to_login));
	    		Intent mIntent = new Intent(this, LoginActivity.class);
	            startActivity(mIntent);
			}
		}
		
		private Runnable resetPwd = new Runnable() {
			
			@Override
			public void run() {
				RequestParams params = new RequestParams();
	    		params.addBodyParameter("domain", "www.landtrade.example");
	    		params.addBodyParameter("timestamp", System.currentTimeMillis() + "");
	    		// The password is read from the EditText when the runnable runs on the background
	    		// thread, not when the button was tapped.
	    		params.addBodyParameter("trade_password", et_password.getText().toString());
	    		params.addBodyParameter("user_id", uid);
	    		LogUtil.system(TAG, Consts.TRADEPASSWORD_RESET + 
	    				"?domain=" + "www.landtrade.example" + 
	    				"&trade_password=***" + 
	    				"&user_id=" + uid);
				HttpUtils http = new HttpUtils();
			    http.configTimeout(Consts.TIME_OUT);
			    http.send(HttpMethod.POST, Consts.TRADEPASSWORD_RESET, params, new RequestCallBack<String>() {
			              
			    	@Override
			          public void onSuccess(ResponseInfo<String> responseInfo) {
			        	closeDialog();
						LogUtil.system(TAG, responseInfo.result);
						try {
							JSONObject obj = new JSONObject(responseInfo.result);
							// On "200" a toast confirms the reset and the activity finishes. Other
							// codes go to EventHandler.toNext, and the screen stays on step two.
							if (obj.getString("code").equals("200")) {
								EventHandler.showToast(FundsPwdForgetActivity.this, "重置成功");
								finish();
	            			} else {
	                			EventHandler.toNext(FundsPwdForgetActivity.this, obj, 0);
	            			}
						} catch (JSONException e1) {
							EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.net_error));
							LogUtil.logError(e1);
						}
			          }
			              
			          @Override
			          public void onFailure(HttpException error, String msg) {
			        	closeDialog();
			        	EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.net_error));
			        	LogUtil.logError(error);
			          }
			    });
			}
		};
		
		/**
		 * Sets pDialog to null after dismissing it, so a second call does nothing. Exceptions from
		 * dismiss are logged and not thrown.
		 */
		private void closeDialog() {
			try {
				if (pDialog != null) {
					pDialog.dismiss();
					pDialog = null;
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}

        /**
         * 返回;
         * 
         * @param view
         */
        @OnClick(R.id.tv_back)
        public void backClick(View view) {
        	back();
        }

    	@OnClick(R.id.iv_account_clear)
    	public void iv_account_clear(View view) {
    	}
    	
    	@OnClick(R.id.iv_pwd_clear)
    	public void iv_pwd_clear(View view) {
    		et_password.setText("");	
    	}
    	
    	@OnClick(R.id.iv_pwd_confirm_clear)
    	public void iv_pwd_confirm_clear(View view) {
    		et_password_confirm.setText("");	
    	}
    	
    	@OnClick(R.id.iv_change_pwd_type)
    	public void iv_change_pwd_type(View view) {
    		// Each tap flips pwdType. True shows the text plainly with
    		// HideReturnsTransformationMethod, and false masks it again; the icon is switched to
    		// match.
    		try {
    			pwdType = !pwdType;
    			// The cursor goes to the trimmed length. For "abc " that is 3, which puts the
    			// cursor before the trailing space.
    			int index = et_password.getText().toString().trim().length();
    			if (pwdType) {
    				et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 设置密码为可显示的状态
    				et_password.setSelection(index);
    				et_password.requestFocus();
    				iv_change_pwd_type.setImageResource(R.drawable.icon_pwd_unable);// 设置密码显示图标
    			} else {
    				et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置密码为隐藏的状态
    				et_password.setSelection(index);
    				et_password.requestFocus();
    				iv_change_pwd_type.setImageResource(R.drawable.icon_pwd_able);// 设置密码不显示图标
    			}
    		} catch (Exception e) {
    			LogUtil.logError(e);
    		}
    	}
    	
    	@OnClick(R.id.iv_change_pwd_confirm_type)
    	public void iv_change_pwd_confirm_type(View view) {
    		// Does the same as iv_change_pwd_type, but for the confirm field and its own
    		// pwdType_confirm flag.
    		try {
    			pwdType_confirm = !pwdType_confirm;
    			int index = et_password_confirm.getText().toString().trim().length();
    			if (pwdType_confirm) {
    				et_password_confirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 设置密码为可显示的状态
    				et_password_confirm.setSelection(index);
    				et_password_confirm.requestFocus();
    				iv_change_pwd_confirm_type.setImageResource(R.drawable.icon_pwd_unable);// 设置密码显示图标
    			} else {
    				et_password_confirm.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置密码为隐藏的状态
    				et_password_confirm.setSelection(index);
    				et_password_confirm.requestFocus();
    				iv_change_pwd_confirm_type.setImageResource(R.drawable.icon_pwd_able);// 设置密码不显示图标
    			}
    		} catch (Exception e) {
    			LogUtil.logError(e);
    		}
    	}
    	
    	/**
         * 更新按钮
         * @param view
         */
        public void bindingButtonClick(View view) {
        	// CommonUtil.isFastDoubleClick is checked first, so rapid repeat taps return before
        	// any check or request.
        	if(CommonUtil.isFastDoubleClick()){
        		return;
        	}
        	String valikey = et_valikey.getText().toString();
        	if("".equals(valikey)){
        		EventHandler.showToast(this, getString(R.string.input_valikey));
        		return;
        	}
        	String password = et_password.getText().toString();
        	if(!StringUtils.checkPwd(this, password))
        		return;
        	String password_confirm = et_password_confirm.getText()
					.toString();
			if(!StringUtils.checkPwd(this, password_confirm))
        		return;
			progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
			// 发送忘记密码请求
	        RequestParams params = new RequestParams();
	        params.addBodyParameter("valikey", valikey);
	        params.addBodyParameter("password", password);
	        params.addBodyParameter("phone", phone);
	        HttpUtils http = new HttpUtils();
	        http.send(HttpMethod.POST, Consts.SERVER_URL_USER_UPDATEPASSWORD, params,
			        new RequestCallBack<String>() {
			        	@Override
			        	public void onSuccess(ResponseInfo<String> responseInfo) {
			        		LogUtil.log(TAG,
			        			"responseInfo.result:[" + responseInfo.result + "]");
			        		try {
			        			JSONObject jsonObject = new JSONObject(responseInfo.result);
			        			// Status "0" dismisses the dialog and hands the reply to
			        			// EventHandler.toLogin. Any other status is treated as success: a
			        			// toast is shown and the activity finishes.
			        			if ("0".equals(jsonObject.getString("status"))) {
			        				progressDialog.dismiss();
			        				EventHandler.toLogin(FundsPwdForgetActivity.this, jsonObject, 0);// 未登陆
			        			} else {
			        				// 修改密码服务器端反馈成功
			        				progressDialog.dismiss();
			        				EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.update_pwd_success));
			        				finish();
			        			}
			        		} catch (Exception e) {
			        			// 修改密码本客户端异常
			        			LogUtil.logError(e);
			        			progressDialog.dismiss();
			        			EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.update_pwd_fail_server));
			        		}
			        	}

			        	@Override
			        	public void onFailure(HttpException error, String msg) {
			        		// 修改密码失败
			        		LogUtil.logError(error);
			        		progressDialog.dismiss();
			        		EventHandler.showToast(FundsPwdForgetActivity.this, getString(R.string.update_pwd_fail));
			        	}
			        });
		}

    	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Returns true for the back key, so the system does not also close the activity.
			// back() decides whether to close it or go back a step.
			boolean b = true;
			if (keyCode == event.KEYCODE_BACK) {//返回
				back();
			} else {
				b = super.onKeyDown(keyCode, event);
			}
			return b;
		}
    	
    	private void back() {
    		// On step one this closes the activity. On step two it restores the step-one layout
    		// and button text and sets first_step again, keeping the entered ID and code.
    		if (first_step) {
    			finish();
    		} else {
    			first_step = true;
    			ll_first_layout.setVisibility(View.VISIBLE);
				ll_second_layout.setVisibility(View.GONE);
				btn_step.setText(getString(R.string.next_step));
    		}
    	}
    	
    	/**
    	 * Runs on the Timer's own thread. It changes only the counter and leaves all view updates
    	 * to mHandler on the main thread.
    	 */
    	class MyTask extends TimerTask {
    		 
            @Override
            public void run() {
            	secondTotal = secondTotal - 1;
                mHandler.sendEmptyMessage(1);
            }
    	}
    	@Override
    	public void onDestroy() {
    		super.onDestroy();
    		try {
    			// Cancelling stops any further ticks after the activity is destroyed. The timer is
    			// null if the code link was never tapped.
    			if (timer != null) {
    				timer.cancel();
					timer = null;
				} 
    		} catch (Exception e) {
    			LogUtil.logError(e);
    		}	
    	}
}
