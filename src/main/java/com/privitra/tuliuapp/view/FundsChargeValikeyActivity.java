/*
 * Lets the user enter the card verification code for an order created on the amount screen,
 * submits the recharge, and then opens FundsChargeResultActivity with the server's response. A
 * Timer running MyTask counts secondTotal down once a second and posts to mHandler, which redraws
 * the resend label on the main thread and allows resending at zero. Resending calls the
 * verification code service again and replaces order_id with the value it returns, so the next
 * recharge uses the newest order. The progress dialog opened by btn_step is closed by closeDialog,
 * and onDestroy cancels the timer.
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值验证码
 * 
 */
public class FundsChargeValikeyActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.btn_step)
	private Button btn_step;
	@ViewInject(R.id.tv_get_valikey)
	private TextView tv_get_valikey;
	@ViewInject(R.id.et_valikey)
	private EditText et_valikey;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	/**
	 * Holds the starting intent after init, and is reused for the order-list intent when the
	 * cancel dialog is confirmed.
	 */
	private Intent mIntent;
	/**
	 * Replaced by each resetValikeyTime call; cancelled by the handler at zero and by onDestroy.
	 */
	private Timer timer;
	public ProgressDialog progressDialog = null;
	/**
	 * Seconds left before a new code may be requested; decremented on the timer thread and read on
	 * the main thread by mHandler.
	 */
	private int secondTotal = 120;
	/**
	 * False while a countdown runs, so taps on the resend label are ignored until the handler sets
	 * it back at zero.
	 */
	private boolean timeAble = true;
	/**
	 * Starts as the order number from the amount screen and is replaced by each successful resend.
	 */
	private String order_id = "";
	private String uid = "";
	private String amount = "";
	private JSONObject obj = new JSONObject();
	/** 请稍后对话框 */
	private ProgressDialog pDialog;

	/**
	 * Latest parsed recharge response; its text is what is passed to the result screen.
	 */
	private JSONObject recharge_obj = new JSONObject();

	/**
	 * Cancel confirmation dialog, built on first use and shown again on later taps.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_funds_charge_valikey);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * @Title: init
	 * @Description: 初始化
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
		// The countdown starts at once because the amount screen has just had a code sent.
		resetValikeyTime();
	}

	/** 重新获取验证码 */
	@OnClick(R.id.tv_get_valikey)
	public void tv_get_valikey(View v) {
		// The resend request and a fresh countdown start together, and only after the previous
		// countdown has ended.
		if (timeAble) {
			getValikey();
			resetValikeyTime();
		}
	}

	/**
	 * @Title: resetValikeyTime
	 * @Description: 重置获取验证码倒计时
	 */
	private void resetValikeyTime() {
		tv_get_valikey.setText(String.format(getString(R.string.get_valikey_time),
				secondTotal));
		// Grey marks the label as disabled during the countdown; the handler switches it to orange
		// at zero.
		tv_get_valikey.setTextColor(0xFFC8C8C8);
		timer = new Timer();
		timeAble = false;
		// The first tick fires after one second and then every second, so the label shows 119 one
		// second after showing 120.
		timer.schedule(new MyTask(), 1000, 1000);
	}

	/**
	 * @Title: getValikey
	 * @Description: 重新获取验证码
	 */
	private void getValikey() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				msgSend();
			}
		}).start();
	}

	/**
	 * @Title: msgSend
	 * @Description: 验证码获取
	 */
	private void msgSend() {

		RequestParams params = new RequestParams();
		// Unlike the first request on the amount screen, this one is a GET with query parameters;
		// amount goes through yuan2fen as it does there.
		params.addQueryStringParameter("domain", "www.landapp.example");
		params.addQueryStringParameter("timestamp", Calendar.getInstance()
				.getTimeInMillis() + "");
		params.addQueryStringParameter("user_id", uid);
		params.addQueryStringParameter("amount",
				StringUtils.yuan2fen(String.valueOf(amount)) + "");
		params.addQueryStringParameter("currentMillions",
				System.currentTimeMillis() + "");

		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpRequest.HttpMethod.GET,
				Consts.SEND_VALIDATION_CODE,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, responseInfo.result);
						JSONObject obj;
						try {
							obj = new JSONObject(responseInfo.result);
							if (obj.getString("code").equals("200")) {
								EventHandler.showToast(
										FundsChargeValikeyActivity.this,
										getString(R.string.yibao_send_valikey_tip));
								// The new order number is read from data.order_id and overwrites
								// the field, so a later recharge sends it instead of the earlier
								// one.
								order_id = obj.getJSONObject("data").getString(
										"order_id"); // 获取验证码时新建的订单流水号
							} else {
								// Non-200 codes are passed with the full response to
								// EventHandler.toNext; the countdown keeps running either way.
								EventHandler.toNext(
										FundsChargeValikeyActivity.this, obj, 0);
							}
						} catch (JSONException e) {
							EventHandler.showToast(
									FundsChargeValikeyActivity.this,
									getString(R.string.net_error));
							LogUtil.logError(e);

						}

					}

					@Override
					public void onFailure(HttpException e, String msg) {
						EventHandler.showToast(FundsChargeValikeyActivity.this,
								getString(R.string.net_error));
						LogUtil.logError(e);

					}
				});

	}

	/**
	 * @Title: tv_save
	 * @Description: 取消
	 * @param v
	 */
	@OnClick(R.id.tv_save)
	private void tv_save(View v) {
		if (dialog == null) {
			// Built only once; the listeners below stay attached because the same dialog object is
			// shown on later taps.
			dialog = new Dialog(this, R.style.dialog);
			View view_dialog = getLayoutInflater().inflate(
					R.layout.dialog_charge_cancel, null);
			TextView tv_yes = (TextView) view_dialog.findViewById(R.id.tv_yes);
			TextView tv_no = (TextView) view_dialog.findViewById(R.id.tv_no);
			tv_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirming the cancel opens the order list and finishes this screen; no
					// request is sent from here.
					mIntent = new Intent(FundsChargeValikeyActivity.this, MyOrderActivity.class);
					startActivity(mIntent);
					finish();
				}
			});
			tv_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.cancel();
					}
				}
			});
			dialog.setContentView(view_dialog);
			// Touches outside do not close it, so the user has to pick yes or no.
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}

	/**
	 * @Title: btn_step
	 * @Description: 确认
	 * @param v
	 */
	@OnClick(R.id.btn_step)
	private void btn_step(View v) {
		String valikey = et_valikey.getText().toString();
		// Only an empty code is refused; its format is left to the server.
		if (valikey.equals("")) {
			EventHandler.showToast(this, getString(R.string.input_bank_valikey));
			return;
		}
		pDialog = ProgressDialog.show(this, "", getString(R.string.loading));
		// The user id is read from the logged-in user again, overwriting the one from the intent;
		// a missing id closes the dialog and sends the user to login.
		uid = getUser_2().getuId();
		if (uid != null && !(uid.equals(""))) {
			// The dialog opened above stays up until the callback in recharge closes it.
			recharge(valikey);
		} else {
			closeDialog();
			EventHandler.showToast(this, getString(R.string.to_login));

			Intent mIntent = new Intent(FundsChargeValikeyActivity.this,
					LoginActivity.class);
			startActivity(mIntent);
		}
	}

	/**
	 * @Title: recharge
	 * @Description: 充值
	 * @param validation_code
	 */
	private void recharge(String validation_code) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("domain", "www.landapp.example");
		params.addQueryStringParameter("order_id", order_id);
		params.addQueryStringParameter("validation_code", validation_code);
		params.addQueryStringParameter("timestamp",
				System.currentTimeMillis() + "");

		HttpUtils http = new HttpUtils();
		// The recharge call uses its own timeout constant, separate from the one for code
		// requests.
		http.configTimeout(Consts.RECHARGE_TIME_OUT);
		http.send(HttpRequest.HttpMethod.GET,
				Consts.RECHARGE, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						JSONObject recharge_obj_temp;
						LogUtil.system(TAG, responseInfo.result);
						try {
							recharge_obj_temp = new JSONObject(
									responseInfo.result);
							// The field is replaced only after the reply parses, so a malformed
							// reply leaves the previous value in place.
							recharge_obj = recharge_obj_temp;
							// Only code "200" moves on to the result screen; otherwise the server's
							// message is shown and this screen stays.
							if (recharge_obj.getString("code").equals("200")) {
								Intent mIntent = new Intent(
										FundsChargeValikeyActivity.this,
										FundsChargeResultActivity.class);
								// The result screen receives the whole response as text and the
								// amount in yuan as typed on the amount screen.
								mIntent.putExtra("recharge_obj", recharge_obj.toString());
								mIntent.putExtra("amount", amount);
								startActivity(mIntent);
								finish();
							} else {
								EventHandler.toNext(FundsChargeValikeyActivity.this, recharge_obj, 0);
							}
						} catch (JSONException e) {
							// closeDialog already ran at the top of onSuccess; its null check
							// makes this second call leave the dialog alone.
							closeDialog();
							EventHandler.showToast(
									FundsChargeValikeyActivity.this,
									getString(R.string.net_error));
							LogUtil.logError(e);

						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						closeDialog();
						EventHandler.showToast(FundsChargeValikeyActivity.this,
								getString(R.string.net_error));
						LogUtil.logError(e);

					}
				});
	}

	/**
	 * @Title: closeDialog
	 * @Description: 关闭网络请求对话框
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

		cancelChargeTimer();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 验证码倒计时刷新
			case 1:
				tv_get_valikey.setText(String.format(
						getString(R.string.get_valikey_time), secondTotal));
				// At zero the count is reset to 120 for the next round, the timer stops and
				// resending is allowed again. The label text set just above is then replaced by
				// the request-again text.
				if (secondTotal == 0) {
					secondTotal = 120;
					timer.cancel();
					timeAble = true;
					tv_get_valikey
							.setText(getString(R.string.get_valikey_again));
					tv_get_valikey.setTextColor(0xFFFF9F00);
				}
				break;

			case 3:
				getOrderDetail();
				break;
			}
		}
	};

	/**
	 * Runs on the Timer thread, so it only changes the counter and posts message 1 instead of
	 * touching views.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			secondTotal--;
			mHandler.sendEmptyMessage(1);
		}
	}

	private void checkStatus() {

	}

	private void getOrderDetail() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the system does not finish this screen on its
		// own and only back() runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
	}

	private void cancelChargeTimer() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Cancelling stops MyTask from posting to mHandler after the screen is destroyed.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		cancelChargeTimer();
	}

}
