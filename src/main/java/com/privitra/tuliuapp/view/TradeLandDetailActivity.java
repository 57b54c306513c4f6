/*
 * Shows the details of one land trade. It reads the trade id from the JSON string passed in the
 * "obj" extra, fetches the detail record with a GET request, and hands the same JSON text to three
 * fragments paged in a ViewPager. Three tab labels and the pager stay in step through changeState,
 * whether the user taps a label or swipes. When the record's tradeStat is 1 a pay button appears;
 * a successful POST confirming payment hides it and sets isSubmit, so leaving by the back control
 * or back key returns RESULT_OK to the caller. A failed or unreadable detail fetch closes the
 * screen.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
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
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.FragmentAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.fragment.TraLandFirstFragment;
import com.privitra.tuliuapp.fragment.TraLandSecondFragment;
import com.privitra.tuliuapp.fragment.TraLandThirdFragment;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeLandDetailActivity extends BaseActivity {
	/**
	 * 土地交易详情
	 */
	
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_first)
	private TextView tv_first;
	@ViewInject(R.id.tv_second)
	private TextView tv_second;
	@ViewInject(R.id.tv_third)
	private TextView tv_third;
	@ViewInject(R.id.tv_pay)
	private TextView tv_pay;
	@ViewInject(R.id.vp_container)
	private ViewPager vp_container;
	@ViewInject(R.id.view_loading)
	private View view_loading;
	@ViewInject(R.id.null_layout)
	private View null_layout;
	@ViewInject(R.id.rl_detail_layout)
	private RelativeLayout rl_detail_layout;
	@ViewInject(R.id.view_padding_line)
	public View view_padding_line;

	/**
	 * Holds the launching intent during init, and is overwritten with the login intent when no
	 * user id is found.
	 */
	private Intent mIntent;
	/**
	 * Stays empty if the "obj" extra cannot be parsed or has no "id"; requests are then sent with
	 * an empty trade_id.
	 */
	private String trade_id="";
	/**
	 * Set only after a successful detail response, and null until then.
	 */
	public JSONObject detail_data;
	private Fragment firstFg,secondFg,thirdFg;
	
	/**
	 * Becomes true only after the server accepts the payment confirmation; back() reads it to
	 * choose the result code.
	 */
	private boolean isSubmit=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tradeland_detail);

		ViewUtils.inject(this);

		init();
	}

	private void init() {
		tvTitle.setText("交易详情");
		// The loading view stays up until a request callback calls closeDialog.
		view_loading.setVisibility(View.VISIBLE);
		mIntent=getIntent();
		try {
			// The extra is a JSON object string, so for example {"id":"42"} gives a trade_id of
			// "42".
			trade_id=new JSONObject(mIntent.getStringExtra("obj")).getString("id");
		} catch (JSONException e) {
			LogUtil.logError(e);
		}

		getDetail();
	}

	/**
	 * 获取对应内容
	 */
	private void getDetail(){
		// Both requests need a logged-in user id. Without one, the user is sent to the login
		// screen and no request is made.
		String uid =getUser_2().getuId();
		if(uid==null||uid.equals("")){
			EventHandler.showToast(this,this.getString(R.string.to_login));
			mIntent=new Intent(this,LoginActivity.class);
			startActivity(mIntent);
		}else{
			String url = Consts.TRADED_SOIL_DETAIL;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid", uid);
			params.addQueryStringParameter("trade_id", trade_id);
			// The current time in milliseconds makes every request URL distinct.
			params.addQueryStringParameter("currentMillions", String.valueOf(System.currentTimeMillis()));

			LogUtil.system(TAG,url+"?uid="+uid+"&trade_id="+trade_id);

			HttpUtils http = new HttpUtils();
			http.configTimeout(Consts.TIME_OUT);
			http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					closeDialog();
					LogUtil.system(TAG, responseInfo.result);
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						if (obj.getString("code").equals("200")) {//成功
							detail_data=obj.getJSONObject("data");
							// Only a tradeStat of 1 shows the pay button; any other value hides
							// it.
							if(detail_data.getInt("tradeStat")==1){
								tv_pay.setVisibility(View.VISIBLE);
							}else{
								tv_pay.setVisibility(View.GONE);
							}
							ArrayList<Fragment> mFragments=new ArrayList<Fragment>();
							// Each fragment receives the detail as a string rather than the
							// detail_data object itself.
							firstFg=TraLandFirstFragment.newInstance(detail_data.toString());
							mFragments.add(firstFg);
							secondFg=TraLandSecondFragment.newInstance(detail_data.toString());
							mFragments.add(secondFg);
							thirdFg=TraLandThirdFragment.newInstance(detail_data.toString());
							mFragments.add(thirdFg);

							// The order in which the fragments were added fixes page indexes 0, 1
							// and 2, which changeState maps to the first, second and third labels.
							vp_container.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragments));
							vp_container.setOnPageChangeListener(mPageChgListener);

							// Marks the first label as selected, since the pager starts on page 0.
							changeState(0);
						} else {
							EventHandler.toNext(TradeLandDetailActivity.this, obj, -1);
						}

					} catch (JSONException e) {
						// A malformed body or any missing key, including a data object without
						// tradeStat, lands here and closes the screen.
						EventHandler.showToast(TradeLandDetailActivity.this, TradeLandDetailActivity.this.getString(R.string.server_error));
						LogUtil.logError(e);
						TradeLandDetailActivity.this.finish();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					closeDialog();
					EventHandler.showToast(TradeLandDetailActivity.this, TradeLandDetailActivity.this.getString(R.string.net_error));
					LogUtil.logError(e);
					TradeLandDetailActivity.this.finish();
				}
			});
		}
	}

	private void closeDialog() {
		view_loading.setVisibility(View.GONE);
	}

	private ViewPager.OnPageChangeListener mPageChgListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
			// Reads the pager's current item, which is the page just selected, then brings the
			// labels in line with it.
			int vpItem = vp_container.getCurrentItem();
			changeState(vpItem);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Selects exactly one label: 0 selects the first, 1 the second and any other value the third,
	 * so changeState(2) selects tv_third. It then moves the pager only when it is on a different
	 * page, so a call made from onPageSelected, where the pager is already there, does not set the
	 * item again.
	 */
	private void changeState(int vpItem) {
		if(vpItem==0){
			tv_first.setSelected(true);
			tv_second.setSelected(false);
			tv_third.setSelected(false);
		}else if(vpItem==1){
			tv_first.setSelected(false);
			tv_second.setSelected(true);
			tv_third.setSelected(false);
		}else{
			tv_first.setSelected(false);
			tv_second.setSelected(false);
			tv_third.setSelected(true);
		}
		if (vp_container.getCurrentItem() != vpItem) {
			vp_container.setCurrentItem(vpItem);
		}
	}

	@OnClick(R.id.tv_first)
	private void onfirst(View v) {
		changeState(0);
	}
	
	@OnClick(R.id.tv_second)
	private void onsecond(View v) {
		changeState(1);
	}

	@OnClick(R.id.tv_third)
	private void onthird(View v) {
		changeState(2);
	}
	
	@OnClick(R.id.tv_pay)
	private void tv_pay(View v) {
		// Either callback of confirmpay hides the loading view again.
		view_loading.setVisibility(View.VISIBLE);
		confirmpay();
	}

	/**
	 * 确认付款
	 */
	private void confirmpay(){
		String uid =getUser_2().getuId();
		if(uid==null||uid.equals("")){
			EventHandler.showToast(this,this.getString(R.string.to_login));
			mIntent=new Intent(this,LoginActivity.class);
			startActivity(mIntent);
		}else{
			String url = Consts.TRADED_SOIL_CONFIRMPAY;
			RequestParams params = new RequestParams();
			// Unlike the detail fetch, these parameters go in the POST body.
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("trade_id", trade_id);
			params.addBodyParameter("currentMillions", String.valueOf(System.currentTimeMillis()));

			LogUtil.system(TAG,url+"?uid="+uid+"&trade_id="+trade_id);

			HttpUtils http = new HttpUtils();
			http.configTimeout(Consts.TIME_OUT);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					closeDialog();
					LogUtil.system(TAG, responseInfo.result);
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						if (obj.getString("code").equals("200")) {//成功
							// Hiding the button stops the same trade from being confirmed again on
							// this screen.
							isSubmit=true;
							tv_pay.setVisibility(View.GONE);
						} else {
							EventHandler.toNext(TradeLandDetailActivity.this, obj, 0);
						}

					} catch (JSONException e) {
						// Unlike a failed detail fetch, an error here leaves the screen open with
						// the details still shown.
						EventHandler.showToast(TradeLandDetailActivity.this, TradeLandDetailActivity.this.getString(R.string.server_error));
						LogUtil.logError(e);
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					closeDialog();
					EventHandler.showToast(TradeLandDetailActivity.this, TradeLandDetailActivity.this.getString(R.string.net_error));
					LogUtil.logError(e);
				}
			});
		}
	}
	
	/**
	 * 处理返回键事件
	 */
	@OnClick(R.id.ll_back)
	public void backClick(View v) {
		back();
	}
	
	/**
	 * Shared by the on-screen back control and the hardware back key. The result is RESULT_OK only
	 * after a confirmed payment; otherwise the caller gets the default result.
	 */
	private void back() {
		if(isSubmit){
			setResult(RESULT_OK);
		}
		TradeLandDetailActivity.this.finish();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key sends it through back(), so the payment result is set before the
		// activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
