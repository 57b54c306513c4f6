/*
 * Runs the SMS-verification step of a land-viewing payment. init reads order, user, amount,
 * take_look_id and payType from the intent and starts a 120-second countdown at once, so "get
 * code" can only send a request once it has run out. msgSend asks the SEND_VALIDATION_CODE service
 * for a code and replaces order_id with the one it returns. btn_step then sends that order_id with
 * the typed code to RECHARGE, and on code "200" hands the whole response to
 * LandAppointPayResultActivity. The cancel control confirms in a dialog and then closes the
 * appointment through APPOINT_ORDER_CLOSE. The countdown state is shared: MyTask changes it on the
 * Timer thread and mHandler updates the views on the main thread.
 */
package com.privitra.tuliuapp.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
 * 看地支付短信验证码
 */

public class LandAppointPayValikeyActivity extends BaseActivity {
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.tv_get_valikey)
	private TextView tv_get_valikey;
	@ViewInject(R.id.et_valikey)
	private EditText et_valikey;
	@ViewInject(R.id.btn_step)
	private Button btn_step;

	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	private Dialog dialog;
	private Intent mIntent;
	private ProgressDialog pDialog;
	public ProgressDialog progressDialog = null;
	private Timer timer;
	/**
	 * Seconds left before another code may be requested; MyTask lowers it once a second and
	 * mHandler sets it back to 120 when it reaches zero.
	 */
	private int secondTotal = 120;
	/**
	 * True only when no countdown is running; clicks on "get code" are ignored while it is false.
	 */
	private boolean timeAble = true;
	/**
	 * Starts as the caller's extra and is replaced by data.order_id from a successful send-code
	 * response; whichever value was set last is sent to RECHARGE.
	 */
	private String order_id = "";
	private String uid = "";            //用户ID

	private String  amount="";        //支付金额
	private String take_look_id="" ;
	private String payType="";
	/**
	 * Keeps the last RECHARGE response, whose text is forwarded to the result screen.
	 */
	private JSONObject obj = new JSONObject();
	private boolean toNext = true;
	/**
	 * Created during field initialisation on the main thread, so the messages MyTask posts are
	 * handled where views may be touched.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				// Shows the remaining seconds, e.g. 119 after the first tick; at 0 the text is
				// replaced by the "get again" prompt and the timer is stopped.
				tv_get_valikey.setText(String.format(getString(R.string.get_valikey_time), secondTotal));
				if(secondTotal == 0){
					secondTotal = 120;
					// A cancelled Timer cannot be reused, which is why resetValikeyTime builds a
					// new one each time.
					timer.cancel();
					timeAble = true;
					tv_get_valikey.setText(getString(R.string.get_valikey_again));
					tv_get_valikey.setTextColor(0xffff9f00);
				}
				break;
			case 3:
				getOrderDetail();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_funds_charge_valikey);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 初始化view
	 */
	private void init() {
		tvTitle.setText(getString(R.string.charge_valikey));
		ll_back.setVisibility(View.INVISIBLE);
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setText(getString(R.string.cancel));
		mIntent = getIntent();
		order_id = mIntent.getStringExtra("order_id");
		uid = mIntent.getStringExtra("user_id");
		amount = mIntent.getStringExtra("amount");
		take_look_id = mIntent.getStringExtra("take_look_id");
		payType = mIntent.getStringExtra("payType");
		
		
		// The countdown starts without a code request from this screen, so "get code" stays
		// disabled for the first 120 seconds.
		resetValikeyTime();
	}
	
	/**
	 * 获取验证码
	 */
	@OnClick(R.id.tv_get_valikey)
	public void tv_get_valikey(View v) {
		if (timeAble) {
			getValikey();
			resetValikeyTime();
		}
	}

	private void resetValikeyTime() {
		tv_get_valikey.setText(String.format(getString(R.string.get_valikey_time), secondTotal));
		tv_get_valikey.setTextColor(0xffc8c8c8);
		// Each reset gets a fresh Timer whose first tick comes after one second and then repeats
		// every second.
		timer = new Timer();
		timeAble = false;
		timer.schedule(new MyTask(), 1000, 1000);
	}

	private void getValikey() {
		// 重新获取验证码
		new Thread(new Runnable() {
			@Override
			public void run() {
				msgSend();
			}
		}).start();
	}

	private void msgSend() {
		// 客户端来进行发送短信
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("domain", "www.farmland.example");
		String  category = "BOND_FREEZE"  ;
		
		   
		    
		  // payType "0" requests the deposit-freeze category and any other value the service-fee
		  // category; the local category variable is used only in the log line.
		  if(payType.equals("0")){
			  params.addQueryStringParameter("category", "BOND_FREEZE");   //收取保证金类型
		  }else {
			  category = "LOOKING_SERVICE_FEE"  ;
			  params.addQueryStringParameter("category", "LOOKING_SERVICE_FEE");   //收取服务费类型
		  }
		
		
		params.addQueryStringParameter("out_id", take_look_id);
		params.addQueryStringParameter("user_id", uid);	//用户ID
		// The amount extra goes through StringUtils.yuan2fen before it is sent.
		params.addQueryStringParameter("amount",StringUtils.yuan2fen(amount+"")+"");	   //交易金额
		params.addQueryStringParameter("timestamp",System.currentTimeMillis()+"");
		LogUtil.system(TAG, "http://asset.farmland.example/asset/mapi/sendvalidationcode?domain=www.farmland.example&user_id="+uid+"&amount="+StringUtils.yuan2fen(amount+"")+"&out_id="+take_look_id+"&category="+category);
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);	
		http.send(HttpMethod.GET, Consts.SEND_VALIDATION_CODE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// Only code "200" counts as sent and supplies the order_id later used by
					// recharge; any other code is passed to EventHandler.toNext.
					if(obj.getString("code").equals("200")){
						EventHandler.showToast(LandAppointPayValikeyActivity.this, getString(R.string.yibao_send_valikey_tip));
						order_id= obj.getJSONObject("data").getString("order_id");
					}else {
						EventHandler.toNext(LandAppointPayValikeyActivity.this, obj, 0);
					}
				} catch (JSONException e) {
					EventHandler.showToast(LandAppointPayValikeyActivity.this, getString(R.string.net_error));
					LogUtil.logError(e);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				EventHandler.showToast(LandAppointPayValikeyActivity.this, getString(R.string.net_error));
				LogUtil.logError(error);
			}
		});
	}
	
	
	
	
	/**
	 * 点击取消按钮
	 */
	@OnClick(R.id.tv_save)
	private void tv_save(View v){
		// The confirmation dialog is built on the first tap and then reused, so its listeners are
		// set only once.
		if(dialog == null){
			dialog = new Dialog(this, R.style.dialog);
			View view_dialog =  getLayoutInflater().inflate(R.layout.dialog_charge_cancel, null);
			TextView tv_yes = (TextView) view_dialog.findViewById(R.id.tv_yes);
			TextView tv_no = (TextView) view_dialog.findViewById(R.id.tv_no);
			tv_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog != null)
						dialog.cancel();
					// The dialog is dismissed before the close request starts, and orderClose
					// shows its own progress dialog.
					orderClose();
				}
			});
			tv_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog != null)
						dialog.cancel();
				}
			});
			dialog.setContentView(view_dialog);
			// Touching outside does not dismiss it, so the user must choose yes or no.
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}
	
	
	
	/**
	 * 关闭看地订单
	 */
	private void orderClose(){
		// uid here is the "user_id" extra, or the logged-in id once btn_step has run; when it is
		// empty the user is sent to login and no request is made.
		if(null == uid || uid.equals("") ){
			EventHandler.showToast(LandAppointPayValikeyActivity.this, getString(R.string.to_login));
			mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
			return ;
		}
		
		pDialog = EventHandler.showProgress(this,getString(R.string.loading), true, true);
		String url = Consts.APPOINT_ORDER_CLOSE ; 
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("take_look_id", take_look_id);
		params.addQueryStringParameter("currentMillions", System.currentTimeMillis()+"");
		
		LogUtil.system("", url+"?uid="+uid+"&take_look_id="+take_look_id);
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				LogUtil.system("", responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if(obj.getString("code").equals("200")){
						// A successful close opens MyOrderActivity without a page extra and
						// finishes this screen.
						mIntent = new Intent(LandAppointPayValikeyActivity.this, MyOrderActivity.class);
						startActivity(mIntent);
						finish();
					}else {
						EventHandler.toNext(LandAppointPayValikeyActivity.this, obj, 0);
					}
				} catch (JSONException e) {
					EventHandler.showToast(LandAppointPayValikeyActivity.this, getString(R.string.server_error));
					LogUtil.logError(e);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				EventHandler.showToast(LandAppointPayValikeyActivity.this, getString(R.string.net_error));
				LogUtil.logError(error);
			}
		});
	}

	@OnClick(R.id.btn_step)
	private void btn_step(View v){
		// Repeated fast taps are dropped so that only one RECHARGE request is started.
		if(CommonUtil.isFastDoubleClick()){
			return;
		}
		// An empty code is rejected before the progress dialog or any request starts.
		if(et_valikey.getText().toString().equals("")){
			EventHandler.showToast(this, getString(R.string.input_bank_valikey));
			return;
		}
		pDialog = ProgressDialog.show(this, "", getString(R.string.loading));
		// Replaces the uid from the extra with the current session's user, so both this check and
		// a later orderClose use the logged-in account.
		uid = getUser_2().getuId();
		if(null == uid || uid.equals("") ){
			closeDialog();
			EventHandler.showToast(this, getString(R.string.to_login));
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
			return;
		}
		recharge();
	}
	
	
	private void recharge(){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("domain", "www.farmland.example");	
		params.addQueryStringParameter("order_id", order_id);	
		params.addQueryStringParameter("validation_code", et_valikey.getText().toString());	
		params.addQueryStringParameter("timestamp",System.currentTimeMillis()+"");
		HttpUtils http = new HttpUtils();
		// RECHARGE uses its own timeout constant, unlike the other requests, which use TIME_OUT.
		http.configTimeout(Consts.RECHARGE_TIME_OUT);
		http.send(HttpMethod.GET, Consts.RECHARGE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				LogUtil.system(TAG, responseInfo.result);
				try {
					obj = new JSONObject(responseInfo.result); 
					if(obj.getString("code").equals("200")){
						// Reuses the incoming intent, so its original extras, including order_id,
						// go along with the new ones; the result screen uses whether order_id is
						// present to choose its early-success path.
						mIntent.setClass(LandAppointPayValikeyActivity.this ,LandAppointPayResultActivity.class);
						mIntent.putExtra("type","0");
						// Appending "" turns a null payType into the string "null", so the result
						// screen always finds the extra present.
						mIntent.putExtra("payType",payType+"");
						mIntent.putExtra("recharge_obj", obj.toString());
						mIntent.putExtra("amount",amount);
						startActivity(mIntent);
						finish();
							
					}else{
						EventHandler.toNext(LandAppointPayValikeyActivity.this, obj,0);
					}
				} catch (JSONException e) {
					closeDialog();
					EventHandler.showToast(LandAppointPayValikeyActivity.this, getString(R.string.net_error));
					LogUtil.logError(e);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				EventHandler.showToast(LandAppointPayValikeyActivity.this, getString(R.string.net_error));
				LogUtil.logError(error);
			}
		});
	}

	/**
	 * Clears pDialog after dismissing it so repeated calls do nothing; a failed dismiss is only
	 * logged, and the charge timer is always cancelled afterwards.
	 */
	private void closeDialog() {
		try{
			if(pDialog != null){
				pDialog.dismiss();
				pDialog = null;
			}
		}catch(Exception e){
			LogUtil.logError(e);
		}
		cancelChargeTimer();
	}
	
	private void getOrderDetail(){
	}
	
	private void checkStatus(){
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and handed to back(), so the activity's default finish never
		// runs here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
	}

	/**
	 * Runs on the Timer's own thread, so it only lowers the counter and posts message 1; every
	 * view change happens in mHandler.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			secondTotal--;
			mHandler.sendEmptyMessage(1);
		}
	}
	
	private void cancelChargeTimer(){
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Cancelling on destroy stops ticks from reaching mHandler after the activity has
			// gone; nulling guards against cancelling twice.
			if(timer != null){
				timer.cancel();
				timer = null;
			}
		}catch(Exception e){
			LogUtil.logError(e);
		}
		cancelChargeTimer();
	}
}
