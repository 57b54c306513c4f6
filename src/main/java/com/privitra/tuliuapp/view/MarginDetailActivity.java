/*
 * Shows the details of one record whose id comes from the JSON string in the "data" extra. The id
 * is substituted into the Consts.BOND_DETAIL URL and fetched with a GET while a progress dialog is
 * shown. A reply whose code is "200" fills the text views from its "data" object. Other codes go
 * to EventHandler.toNext, and network or JSON failures show an error toast and close the screen.
 */
package com.privitra.tuliuapp.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MarginDetailActivity extends BaseActivity {

	/**
	 * tvTitle and tv_title are both injected from R.id.tv_title, so they refer to the same view;
	 * init sets the heading through tvTitle.
	 */
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.tv_order_id)
	private TextView tv_order_id;
	@ViewInject(R.id.tv_create_time)
	private TextView tv_create_time;
	@ViewInject(R.id.tv_appoint_time)
	private TextView tv_appoint_time;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_state)
	private TextView tv_state;
	@ViewInject(R.id.tv_number)
	private TextView tv_number;
	@ViewInject(R.id.tv_type)
	private TextView tv_type;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	private Intent mIntent;
	private String id;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_margin_detail);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvTitle.setText(getString(R.string.margin_info));
		mIntent = getIntent();
		// A missing extra or a missing id key is caught here and leaves id null, but getDetail
		// still runs.
		try {
			JSONObject intentJsonObject = new JSONObject(
					mIntent.getStringExtra("data"));
			id = intentJsonObject.getString("id");
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		getDetail();
	}

	private void getDetail() {
		pDialog = EventHandler.showProgress(this,
				getString(R.string.loading), true, true);
		String url = Consts.BOND_DETAIL;
		try {
			// Fills the :bond_detail_id placeholder. If id is null, replace throws, and the catch
			// keeps the URL with its placeholder.
			url = url.replace(":bond_detail_id", id);
			LogUtil.system(TAG, url);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("domain","www.example");
		// Adds the current time in milliseconds, so each request differs from the last.
		params.addQueryStringParameter("timestamp",String.valueOf(System.currentTimeMillis()));

		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				LogUtil.system(TAG, responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// getString throws when code is missing; that JSONException is caught below,
					// which shows a toast and finishes.
					if (obj.getString("code").equals("200")) {
						setValue(obj);
					} else {
						EventHandler.toNext(MarginDetailActivity.this, obj,
								-1);
					}
				} catch (JSONException e) {
					EventHandler.showToast(MarginDetailActivity.this,
							getString(R.string.net_error));
					LogUtil.logError(e);
					finish();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				closeDialog();
				EventHandler.showToast(MarginDetailActivity.this,
						getString(R.string.net_error));
				LogUtil.logError(e);
				finish();
			}
		});
	}

	private void setValue(JSONObject obj) {
		try {
			JSONObject data = obj.getJSONObject("data");
			String categoryDescription = data
					.optString("categoryDescription");
			tv_type.setText(categoryDescription);
			String price = data.optString("price");
			String category = data.optString("category");
			// The sign comes from category: "+" when it equals the BOND_REFUND string, "-" for
			// BOND_FREEZE, none otherwise. For example, price "50" with the freeze category shows
			// "-50".
			if (category.equals(getString(R.string.BOND_REFUND))) {
				price = "+" + price;
			}
			if (category.equals(getString(R.string.BOND_FREEZE))) {
				price = "-" + price;
			}
			tv_price.setText(price);
			tv_state.setText(data.optString("statusDescription"));
			// createTime is passed as a string to StringUtils.timeStamp2Date with an empty second
			// argument.
			tv_create_time.setText(StringUtils.timeStamp2Date(
					data.optString("createTime"), ""));
			tv_order_id.setText(data.optString("id"));
			tv_number.setText(data.optString("serialNumber"));

		} catch (Exception e) {
			LogUtil.logError(e);
		}

	}

	private void closeDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	@OnClick(R.id.ll_back)
	public void backClick(View v) {
		back();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// Any child activity returning RESULT_OK closes this screen as well.
		if (response == Activity.RESULT_OK) {
			this.finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void back() {
		this.finish();
	}

}
