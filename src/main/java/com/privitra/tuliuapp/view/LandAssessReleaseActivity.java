/*
 * Publishes an assessed piece of land as a rental supply. Location, type, area and years come
 * read-only from the intent extras, while the price per mu, contact name and phone are editable.
 * The OK button checks the three inputs in order and posts them with the extras to the save
 * endpoint. On success it returns RESULT_OK to the caller and closes. A status of "0" goes to
 * EventHandler.toLogin, and a parse or network failure shows a publish failure toast and keeps the
 * form open.
 */
package com.privitra.tuliuapp.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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

import org.json.JSONObject;

/**
 * 评估后发布：把评估过的土地按评估单价（元/亩/年）作为租赁供应发布。
 * extras（评估结果页或评估详情页）：tid, tname, locid, locname, field_droit, mj_num, price, aid, create_time；
 * 评估结果页另有 unit_price（此时 price 为流转总价）和 high_pro，评估详情页的 price 即评估单价
 */
public class LandAssessReleaseActivity extends BaseActivity {
	/** 租赁（Consts.FLOW_TYPE_SUPPLY），按亩按年计价 */
	private static final String RENT_TYPE = "8";

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_land_location)
	private TextView tv_land_location;
	@ViewInject(R.id.tv_land_type)
	private TextView tv_land_type;
	@ViewInject(R.id.tv_land_area)
	private TextView tv_land_area;
	@ViewInject(R.id.tv_land_flow_year)
	private TextView tv_land_flow_year;
	@ViewInject(R.id.et_price)
	private EditText et_price;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_phone)
	private EditText et_phone;

	/**
	 * Kept from init so btn_ok can read tid, locid, mj_num, field_droit and high_pro when posting.
	 */
	private Bundle extras;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fg_rel_assess_land);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_title.setText("发布土地");
		extras = getIntent().getExtras();
		tv_land_location.setText(extras.getString("locname"));
		tv_land_type.setText(extras.getString("tname"));
		tv_land_area.setText(extras.getString("mj_num") + getString(R.string.mu));
		tv_land_flow_year.setText(extras.getString("field_droit") + getString(R.string.year));
		// unit_price wins when present because in that case price holds the total price, not the
		// per-mu price.
		String price = extras.containsKey("unit_price") ? extras.getString("unit_price") : extras.getString("price");
		// Rounds to the nearest whole number: "1234.6" becomes 1235 and "1234.4" becomes 1234. A
		// missing or non-numeric price throws, is logged, and leaves the field empty for the user
		// to fill.
		try {
			// 每亩价格只收整数（StringUtils.validatePrice）
			et_price.setText(String.valueOf(Math.round(Double.parseDouble(price))));
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// Prefills the stored phone, or an empty field when none is saved.
		et_phone.setText(getSharedPreferences("USER", 0).getString("phone", ""));
	}

	@OnClick(R.id.btn_ok)
	private void btn_ok(View v) {
		String price = et_price.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		// Checks run in the order price, name, phone, and the first failing one returns before any
		// request is built.
		if (!StringUtils.validatePrice(this, price, 1)) {
			return;
		}
		if (name.equals("")) {
			EventHandler.showToast(this, "请输入联系人");
			return;
		}
		if (!StringUtils.isPhoneNum(phone)) {
			EventHandler.showToast(this, "请输入正确的手机号");
			return;
		}
		SharedPreferences settings = getSharedPreferences("USER", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", settings.getString("sid", ""));
		params.addBodyParameter("reqtype", "add");
		params.addBodyParameter("tid", extras.getString("tid"));
		params.addBodyParameter("locid", extras.getString("locid"));
		params.addBodyParameter("mj_num", extras.getString("mj_num"));
		params.addBodyParameter("mj_type", "1");
		params.addBodyParameter("field_droit", extras.getString("field_droit"));
		params.addBodyParameter("rent_type", RENT_TYPE);
		params.addBodyParameter("price", price);
		params.addBodyParameter("c_name", name);
		params.addBodyParameter("c_phone", phone);
		// high_pro is only present in extras from the assessment result screen, so requests
		// started from the detail screen omit highpro.
		if (extras.containsKey("high_pro")) {
			params.addBodyParameter("highpro", extras.getString("high_pro"));
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_MYLANDS_TRFSAVE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "publish:[" + responseInfo.result + "]");
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(responseInfo.result);
					// Only status "0" is treated as failure. Any other status counts as published,
					// sets RESULT_OK and closes the screen.
					if ("0".equals(json.getString("status"))) {
						EventHandler.toLogin(LandAssessReleaseActivity.this, json, 1);
					} else {
						EventHandler.showToast(LandAssessReleaseActivity.this, getString(R.string.publish_success));
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(LandAssessReleaseActivity.this, getString(R.string.publish_fail));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.logError(error);
				EventHandler.showToast(LandAssessReleaseActivity.this, getString(R.string.publish_fail));
			}
		});
	}

	@OnClick(R.id.ll_back)
	private void ll_back(View v) {
		finish();
	}
}
