/*
 * Shows the signed-in user's phone, QQ and email on an account-security screen, partly masked, and
 * opens the phone and password change screens. onCreate injects views and calls getUserInfo, which
 * shows a progress dialog and POSTs the stored sid. The network callback stores the three values
 * in fields and posts messages to mHandler, which closes the dialog and fills the text views
 * through showInfo and hideInfo. A new phone returned through onActivityResult replaces the stored
 * phone and its label.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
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
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONObject;

public class UserSafeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_icon)
	private TextView tv_save;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_back)
	private TextView tvBack;

	@ViewInject(R.id.tv_user_phone)
	private TextView tv_user_phone;
	@ViewInject(R.id.tv_user_qq)
	private TextView tv_user_qq;
	@ViewInject(R.id.tv_user_email)
	private TextView tv_user_email;
	@ViewInject(R.id.rl_user_change_phone)
	private RelativeLayout rl_user_change_phone;
	@ViewInject(R.id.rl_user_change_password)
	private RelativeLayout rl_user_change_password;
	private ProgressDialog pDialog;
	private String phone = "", qq = "", email = "";

	int rc_userinfo = 1;
	int rc_userphone = 2;

	/**
	 * Message 2 closes the progress dialog and message 1 shows the fetched values; the callback
	 * posts these instead of touching views itself, so view work runs on the thread that created
	 * this handler.
	 */
	private Handler mHandler = new Handler() {			
		@Override
		public void handleMessage(Message msg) { 
			switch (msg.what) {		
			case 1: 
				showInfo();
				break;
			case 2:
				closeDialog();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_usersafe);
		// Fills the @ViewInject fields and binds the @OnClick methods, so it has to run before
		// init uses tvTitle.
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		tvTitle.setText("账户安全");		
		
		getUserInfo();
	}

	private void getUserInfo() {
		pDialog = ProgressDialog.show(this, "", "正在读取数据");
		RequestParams params = new RequestParams();
		SharedPreferences pref;
		pref = getApplicationContext().getSharedPreferences("USER", MODE_PRIVATE);
		// The sid is sent only when a username is stored; otherwise the request carries no body
		// parameters.
		if(!"".equals(pref.getString("username", ""))){
			params.addBodyParameter("sid", pref.getString("sid", ""));
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_USER_ACSECURITY, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Closing the dialog first makes it go away whatever the response holds,
						// even when parsing below throws.
						mHandler.sendEmptyMessage(2);
						LogUtil.system(TAG, "responseInfo.result:[" + responseInfo.result + "]");
						try {		
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
							// Status "0" passes the parsed response to EventHandler.toLogin;
							// status "1" with a "datas" object fills the three fields; any other
							// status changes nothing. A missing key throws, and the error is
							// logged and shown as a toast.
							if ("0".equals(jsonObject.getString("status"))) {
								EventHandler.toLogin(UserSafeActivity.this, jsonObject, -1);
							} else if("1".equals(jsonObject.getString("status"))){ 
								if(jsonObject.has("datas")){
									phone = jsonObject.getJSONObject("datas").getString("phone");
									qq = jsonObject.getJSONObject("datas").getString("qq");
									email = jsonObject.getJSONObject("datas").getString("email");
									mHandler.sendEmptyMessage(1);
								}
							}
						} catch (Exception e) {
							LogUtil.logError(e); 
							EventHandler.showToast(getApplicationContext(), e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {			
						mHandler.sendEmptyMessage(2);
						LogUtil.logError(e); 
						EventHandler.showToast(getApplicationContext(), getString(R.string.network_error));
					}
				});
	}
	
	private void showInfo(){
		tv_user_phone.setText(hideInfo(phone));
		tv_user_qq.setText(hideInfo(qq));
		tv_user_email.setText(hideInfo(email));
	}
	
	// Masks the middle of the value with asterisks, keeping any part from the first dot on
	private String hideInfo(String info){
		String format = "";
		// Null gives "", and values of three characters or fewer come back unchanged.
		if(info == null){
			format = "";
		}else{
			if(info.length() > 3){
				String nameHead = "";
				String emailTail = ""; 
				if(info.contains(".")){
					emailTail = info.substring(info.indexOf("."));
					info = info.substring(0, info.indexOf("."));
				}
					
				// The integer division happens before ceil and floor, so both equal length / 3,
				// raised to at least 1. Example: "12345678901" gives 3 and 3, so "12" + "***" +
				// the text from index 6, "78901", makes "12***78901".
				int hsize = (int) Math.ceil(info.length() / 3);
				int ssize = (int) Math.floor(info.length() / 3);
				if(hsize < 1) hsize = 1;	
				if(ssize < 1) ssize = 1;
				nameHead = info.substring(0, ssize - 1);
				for(int i = 0; i < hsize; i++){
					nameHead = nameHead + "*";
				}
				if(info.length() > hsize + ssize + 1){
					nameHead = nameHead + info.substring(hsize + ssize);
				}
				if(emailTail.length() > 0)
					nameHead = nameHead + emailTail;
				
				format = nameHead;			
			}else{
				format = info;
			}
		}
		return format;
	}
	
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
	
	@OnClick(R.id.rl_user_change_password)
	public void rl_user_change_passwordViewClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("phone", phone);
		intent.setClass(UserSafeActivity.this, UserPasswordChangeActivity.class);
		startActivityForResult(intent, rc_userinfo);
	}

	@OnClick(R.id.rl_user_change_phone)
	public void rl_user_change_phoneViewClick(View v) {
		Intent intent = new Intent();
		intent.setClass(UserSafeActivity.this, UserPhoneChangeActivity.class);
		// Shares the password screen's request code; on return only a result code equal to
		// rc_userphone changes anything.
		startActivityForResult(intent, rc_userinfo);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == rc_userinfo){
			if(resultCode == rc_userphone){
				phone = data.getStringExtra("phone");
				tv_user_phone.setText(hideInfo(phone));
			}
		}
	}
	
	@OnClick(R.id.tv_back)
	public void backTextViewClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Only records the click for tracing; the actual clicks are handled by the @OnClick
		// methods bound in onCreate.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		NBSEventTraceEngine.onClickEventExit();
	}

}
