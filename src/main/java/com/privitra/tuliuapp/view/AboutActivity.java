/*
 * Shows the about screen: the app name with its version, then a contact phone and email fetched
 * from the server. onCreate fills the injected views and calls init, which reads the channel from
 * the manifest metadata and calls getaboutinfo. That method sends a GET with the session id and
 * channel. Its callbacks store the reply in fields and post messages to mHandler, which closes the
 * progress dialog (what 2) and copies phone and email into their views (what 1). The phone and
 * email rows act on those same fields when tapped.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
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

import org.json.JSONObject;

/**
 * 关于途流
 */
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	@ViewInject(R.id.tv_app_version)
	private TextView tvAppVersion;
	
	private ProgressDialog pDialog;
	
	@ViewInject(R.id.tv_advertise)
	private TextView tv_advertise;

	@ViewInject(R.id.tv_phone)
	private TextView tv_phone;

	@ViewInject(R.id.tv_email)
	private TextView tv_email;

	/**
	 * phone and email start empty and are filled only by a status "1" reply; the click handlers
	 * below read them as they are, so before that reply they receive empty strings.
	 */
	String phone = "";
	String email = "";
	String appurl = "";
	String cturl = "";
	/**
	 * Set by getChannel, either from the manifest metadata or to the fallback "tuliusite", and
	 * sent as the vid query parameter.
	 */
	String channel = "";

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Both callbacks post what 2 first, so the dialog closes on success and on failure;
			// what 1 is posted only after phone and email were parsed.
			switch(msg.what) {

			case 1:
				tv_phone.setText(phone);
				tv_email.setText(email);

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		// Must follow setContentView so the @ViewInject fields resolve and the @OnClick handlers
		// bind; init dereferences those fields right after.
		ViewUtils.inject(this);

		init();
	}

	private void init() {
		tvTitle.setText(getString(R.string.about_privitra));
		// versionName is appended directly to the app name, with no separator added here.
		tvAppVersion.setText(getString(R.string.app_name) + PriviTraApplication.versionName);	
		
		getChannel();
		getaboutinfo();
	}


	/**
	 * Any failure, such as missing metadata or a missing UMENG_CHANNEL key that makes toString run
	 * on null, lands in the catch and sets "tuliusite", so channel never stays empty after this
	 * runs.
	 */
	private void getChannel() {
		try {
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			channel = appInfo.metaData.get("UMENG_CHANNEL").toString();
		} catch (Exception e) {
			channel = "tuliusite";
			LogUtil.logError(e);
		}
	}
	
	
	/**
	 * Setting pDialog to null after dismiss makes a second call do nothing; an exception from
	 * dismiss is logged instead of thrown.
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
		
	public void getaboutinfo() {
		pDialog = ProgressDialog.show(AboutActivity.this, "", "正在获取信息");
		
		getChannel();

		RequestParams params = new RequestParams();
		try {
			// If getUser_2 or getsId throws, only sid is left out, and the request still goes out
			// with vid alone.
			params.addQueryStringParameter("sid", getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		params.addQueryStringParameter("vid", channel);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_USER_About,
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mHandler.sendEmptyMessage(2);
				
				LogUtil.system(TAG, "responseInfo.result:["
						+ responseInfo.result + "]");
				try {
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
							responseInfo.result);

					String status = jsonObject.getString("status");

					// Status "0" hands the whole reply to EventHandler.toLogin with -1, and "1"
					// carries the data under "datas"; any other status changes nothing and shows
					// nothing.
					if ("0".equals(status)) {
						EventHandler.toLogin(AboutActivity.this, jsonObject,
								-1);

					} else if ("1".equals(status)) {
						JSONObject infos = jsonObject
								.getJSONObject("datas");
						appurl = infos.getString("appurl");
						cturl = infos.getString("cturl");
						phone = infos.getString("tel");
						email = infos.getString("email");
						mHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// Malformed JSON or a missing key ends here with a net_error toast; fields
					// assigned before the failing getString keep their new values, but message 1
					// is not sent.
					LogUtil.logError(e);
					EventHandler.showToast(getApplicationContext(),
							getString(R.string.net_error));
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {	
				mHandler.sendEmptyMessage(2);
				
				LogUtil.logError(e);
				EventHandler.showToast(getApplicationContext(),
						getString(R.string.net_error));
			}
		});
	}

	@OnClick(R.id.tv_back)
	private void tvBackClick(View v) {
		finish();
	}
	
	@OnClick(R.id.rl_phone)
	public void btn_call_phone_Click(View v) {
		
		// Dashes are stripped before dialing, so "400-123-4567" becomes "4001234567".
		String number = phone.replace("-", "");
		CommonUtil.callPhoneByIntent(this, number);
	}
	
	@OnClick(R.id.rl_email)
	public void btn_send_mail_Click(View v) {
		
		CommonUtil.sendMailByIntent(this, email);
	}
	
	@OnClick(R.id.rl_protocal)
	public void onProtocalClicked(View v) {
		
		Intent mIntent = new Intent(AboutActivity.this, ClauseActivity.class);
		startActivity(mIntent);
	}
}
