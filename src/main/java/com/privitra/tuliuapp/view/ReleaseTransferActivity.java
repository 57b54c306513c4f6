/*
 * Runs a two-step form for publishing a land transfer listing. The first step takes area, term,
 * price, photos and extra details; the second takes contact name, sex, phone and an SMS
 * verification code. Every child screen is launched with the same request code, so
 * onActivityResult uses the static WAITTING_FOR_WHICH, set just before each launch, to tell which
 * screen answered. validate(4) gates moving to step two and validate(5) gates submission. A code
 * the server accepts posts message 4 to mHandler, which runs publish() to send the accumulated
 * PublishBean. Photo paths live in the shared PriviTraApplication.listPath map, which is reset
 * after a successful publish and on destroy.
 */
package com.privitra.tuliuapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.HttpFacade;
import com.privitra.tuliuapp.common.ImageTools;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.model.PublishBean;
import com.privitra.tuliuapp.util.CommonUtil;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.NetworkUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Handles clicks for the views it registers in init() and receives Baidu geocoding results for a
 * chosen region.
 */
public class ReleaseTransferActivity extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {

	private static final String TAG = "ReleaseTransferActivity";
	/**
	 * Request code shared by every startActivityForResult call here; results are told apart by
	 * WAITTING_FOR_WHICH, not by this value.
	 */
	public static final int REQUSET = 1;
	/**
	 * Set before each launch: 0 map location, 1 photo capture, 2 photo preview, 3 land type, 4
	 * region, 6 more info, 7 flow type, 8 description. Branch 5 finishes this screen. Being
	 * static, it is shared by every instance of this activity.
	 */
	private static Integer WAITTING_FOR_WHICH = 0;
	private LinearLayout ll_back;
	private ImageView addpic;
	private ImageView pic1;
	private ImageView pic2;
	private ImageView pic3;
	private ImageView pic4;
	private ImageView pic5;
	private Intent intent;
	private TextView tv_change_area_size;
	private TextView tv_area_size_unit;
	private EditText et_area_size;
	private EditText et_flow_year;
	private EditText et_price;
	private Button btn_next_step;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_valikey;
	private LinearLayout ll_step_end_layout;
	private RelativeLayout rl_step_start_layout;

	private String sid = "";
	/**
	 * Sent as the request type by validate(); "add" marks a new listing.
	 */
	private String reqtype = "add";
	/**
	 * tid and locid are replaced in init() by the launching intent's extras and later by land-type
	 * or region picks; validate() parses both as ints.
	 */
	private String did = "";
	private String tid = "";

	/**
	 * Parsed from the prefix before ':' of the selected FLOW_TYPE_SUPPLY entry in
	 * changeFlowType().
	 */
	private int rent_type = 1;
	private String locid = "";

	/**
	 * baidu_map_x holds latitude and baidu_map_y longitude, copied from Consts.currentpointer;
	 * validate() treats an x of 0 as no location chosen.
	 */
	private double baidu_map_x = 0;
	private double baidu_map_y = 0;
	private int station_status = 0;

	/**
	 * Area unit code: 2 goes with the area_unit_meter label and 1 with area_unit_mu in
	 * setAreaPriceUnitOld; also rewritten from the result of StringUtils.setAreaPriceUnit.
	 */
	private int mj_type = 1;
	/**
	 * Flipped by each tap on tv_change_area_size, which then sets mj_type to match.
	 */
	private boolean isMu = true;
	/**
	 * Price mode taken from the second field of StringUtils.setAreaPriceUnit's result and passed
	 * to validatePrice.
	 */
	private int price_type = 1;
	private String price;
	private String c_name;
	private int c_sex = 1;
	private String c_phone;
	private String valid_num;
	/**
	 * Sent as valid_type to the validation endpoint; smstype holds the same value for the send
	 * endpoint.
	 */
	private String valid_type = "5";
	private SharedPreferences preferences;
	private Button btn_next;
	private ImageView iv_gender_man;
	private ImageView iv_gender_woman;
	private TextView tv_get_valikey;
	private PublishBean publish;
	private GeoCoder mSearch;
	private String locaddress;
	private String smstype = "5";
	private RelativeLayout rl_more;
	/**
	 * Filled by the more-info screen (branch 6) and cleared with qzYear when the land-type group
	 * changes; qzYear is passed to validateFlowYear.
	 */
	private String land_highpro = "";
	private int qzYear = 0;
	private TextView tv_price_type;
	private ImageView iv_agent_state;
	/**
	 * Flips with each tap on iv_agent_state and chooses its selected or unselected icon.
	 */
	private boolean agentSelete = true;
	private String content = "";
	private RelativeLayout rl_describe;
	/**
	 * True while step two is shown; back handling then returns to step one instead of finishing.
	 */
	private boolean showEnd = false;
	private LinearLayout ll_price_tip;
	private LinearLayout ll_agent_layout;
	private TextView tv_land_describe;
	private ImageView iv_agent_tips;
	private TextView tv_flow_type;
	/**
	 * Index into Consts.FLOW_TYPE_SUPPLY; init() starts it at 5 and the flow-type screen replaces
	 * it.
	 */
	private int check_index;
	private TextView tv_title;
	private Dialog dialog;
	private TextView tv_dial;
	/**
	 * Countdown seconds for the resend link, decremented by MyTask on the timer thread and reset
	 * to 120 by mHandler when it reaches 0. timeAble stays false while the countdown runs, which
	 * blocks new code requests.
	 */
	private int secondTotal = 120;
	private boolean timeAble = true;
	private TextView tv_price_unit;
	private Timer timer;
	private EditText et_negotiable_price;
	private ProgressDialog pDialog;

	private String mj_num;
	private int field_droit;
	/**
	 * Created on the thread that builds the activity, so its messages run there. Messages are 1
	 * for a countdown tick, 2 for a network or parse error, 3 for a rejected code and 4 for an
	 * accepted code, which triggers publish().
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Shows the remaining seconds on each tick; at 0 it restores 120, stops the timer
				// and re-enables the link for another request.
				tv_get_valikey.setText(String.format(
						getString(R.string.get_valikey_time), secondTotal));
				if (secondTotal == 0) {
					secondTotal = 120;
					timer.cancel();
					timeAble = true;
					tv_get_valikey.setText(getString(R.string.get_valikey_again));
					tv_get_valikey.setTextColor(Color.parseColor("#ff9f00"));
				}
				break;
			case 2:
				closeDialog();
				EventHandler.showToast(ReleaseTransferActivity.this,
						getString(R.string.net_error));
				break;
			case 3:
				closeDialog();
				EventHandler.showToast(ReleaseTransferActivity.this, "\u9a8c\u8bc1\u7801\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
				break;
			case 4:
				// publish() only builds parameters and queues an asynchronous HTTP request, so
				// this thread ends quickly.
				new Thread(new Runnable() {
					public void run() {
						publish();
					}
				}).start();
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
		setContentView(R.layout.activity_release_land);

		// Runs xUtils view injection before init() looks up the views by id.
		ViewUtils.inject(this);

		init();
	}

	private void init() {

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.release_step4));

		tv_dial = (TextView) findViewById(R.id.tv_dial);
		tv_dial.setVisibility(View.VISIBLE);
		tv_dial.setOnClickListener(this);

		tv_change_area_size = (TextView) findViewById(R.id.tv_change_area_size);
		tv_change_area_size.setOnClickListener(this);

		tv_area_size_unit = (TextView) findViewById(R.id.tv_area_size_unit);
		et_area_size = (EditText) findViewById(R.id.et_area_size);
		et_flow_year = (EditText) findViewById(R.id.et_flow_year);
		et_price = (EditText) findViewById(R.id.et_price);

		addpic = (ImageView) findViewById(R.id.addpic);
		addpic.setOnClickListener(this);

		pic1 = (ImageView) findViewById(R.id.pic1);
		pic1.setOnClickListener(this);
		pic2 = (ImageView) findViewById(R.id.pic2);
		pic2.setOnClickListener(this);
		pic3 = (ImageView) findViewById(R.id.pic3);
		pic3.setOnClickListener(this);
		pic4 = (ImageView) findViewById(R.id.pic4);
		pic4.setOnClickListener(this);
		pic5 = (ImageView) findViewById(R.id.pic5);
		pic5.setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.et_name);
		iv_gender_man = (ImageView) findViewById(R.id.iv_gender_man);
		iv_gender_man.setOnClickListener(this);
		iv_gender_woman = (ImageView) findViewById(R.id.iv_gender_woman);
		iv_gender_woman.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_valikey = (EditText) findViewById(R.id.et_valikey);
		tv_get_valikey = (TextView) findViewById(R.id.tv_get_valikey);
		tv_get_valikey.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		tv_flow_type = (TextView) findViewById(R.id.tv_flow_type);
		tv_flow_type.setOnClickListener(this);

		rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		rl_more.setOnClickListener(this);

		ll_price_tip = (LinearLayout) findViewById(R.id.ll_price_tip);
		tv_price_type = (TextView) findViewById(R.id.tv_price_type);
		tv_price_unit = (TextView) findViewById(R.id.tv_price_unit);
		et_negotiable_price = (EditText) findViewById(R.id.et_negotiable_price);

		iv_agent_state = (ImageView) findViewById(R.id.iv_agent_state);
		iv_agent_state.setOnClickListener(this);

		tv_land_describe = (TextView) findViewById(R.id.tv_land_describe);

		btn_next_step = (Button) findViewById(R.id.btn_next_step);
		btn_next_step.setOnClickListener(this);

		ll_step_end_layout = (LinearLayout) findViewById(R.id.ll_step_end_layout);
		rl_step_start_layout = (RelativeLayout) findViewById(R.id.rl_step_start_layout);
		rl_describe = (RelativeLayout) findViewById(R.id.rl_describe);
		rl_describe.setOnClickListener(this);

		iv_agent_tips = (ImageView) findViewById(R.id.iv_agent_tips);
		iv_agent_tips.setOnClickListener(this);

		ll_agent_layout = (LinearLayout) findViewById(R.id.ll_agent_layout);

		// A non-empty stored username marks a logged-in user, whose stored contact details prefill
		// step two.
		preferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
		String username = preferences.getString("username", "");
		if (!"".equals(username)) {
			String phone = preferences.getString("phone", "");
			String nickName = preferences.getString("nickname", "");
			// A nickname equal to the stored phone leaves the name field blank instead of showing
			// the number as a name.
			et_name.setText(nickName.equals(phone) ? "" : nickName);
			et_phone.setText(phone);
			// A stored sex of 0 becomes 1 with the male icon checked; 1 checks male and any other
			// value checks female.
			c_sex = preferences.getInt("sex", 0);
			if (c_sex == 0) {
				c_sex = 1;
				iv_gender_man.setImageResource(R.drawable.icon_rb_check);
				iv_gender_woman.setImageResource(R.drawable.icon_rb_uncheck);
			} else {
				if (c_sex == 1) {
					iv_gender_man.setImageResource(R.drawable.icon_rb_check);
					iv_gender_woman.setImageResource(R.drawable.icon_rb_uncheck);
				} else {
					iv_gender_man.setImageResource(R.drawable.icon_rb_uncheck);
					iv_gender_woman.setImageResource(R.drawable.icon_rb_check);
				}
			}

			// Stored agents ("1") do not see the agent option row.
			String is_agent = preferences.getString("is_agent", "0");
			if (is_agent.equals("1")) {
				ll_agent_layout.setVisibility(View.GONE);
			}

		}

		// The geocoder is released in onDestroy; its results arrive in onGetGeoCodeResult.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable e) {
			}
		});

		// Intent
		intent = getIntent();
		// Launch extras from the earlier publishing steps; the map coordinates default to 0 when
		// absent.
		tid = intent.getStringExtra("tid");
		locid = intent.getStringExtra("locid");

		baidu_map_x = intent.getDoubleExtra("baidu_map_x", 0);
		baidu_map_y = intent.getDoubleExtra("baidu_map_y", 0);
		station_status = intent.getIntExtra("station_status", 0);
		LogUtil.system(TAG, "data:" + tid + "&" + locid + "&" + baidu_map_x
				+ "&" + baidu_map_y + "&" + station_status);

		// set_flow
		check_index = 5;
		changeFlowType();
	}

	/**
	 * Nulls pDialog after dismissing, so repeated calls from different result paths do nothing.
	 * Exceptions from dismiss are only logged.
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
	 * Runs msgSend on a new thread; the request itself is asynchronous.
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
	 * Asks the server to text a code to the phone in the field, adding the session id only for a
	 * logged-in user. A "0" status is handed to EventHandler.toLogin; other statuses are ignored,
	 * and a failed request only shows a toast.
	 */
	private void msgSend() {
		RequestParams params = new RequestParams();
		if (!"".equals(preferences.getString("username", ""))) {
			params.addBodyParameter("sid", preferences.getString("sid", ""));
		}
		params.addBodyParameter("c_phone", et_phone.getText().toString());
		params.addBodyParameter("smstype", smstype);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_MESSAGE_SEND, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, "responseInfo.result:["
								+ responseInfo.result + "]");
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
							String code = jsonObject.getString("status");
							if ("0".equals(code)) {
								EventHandler.toLogin(ReleaseTransferActivity.this, jsonObject, 0);
							}
						} catch (Exception e) {
							LogUtil.logError(e);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.logError(error);
						EventHandler.showToast(ReleaseTransferActivity.this,
								getString(R.string.network_error));
					}
				});
	}

	/**
	 * Builds up the shared PublishBean and returns false at the first failed check after showing a
	 * toast. Common fields are checked on every call. Flag 4 adds the step-one fields and flag 5
	 * the contact fields. Because the same bean object is kept across calls, step-one data set by
	 * validate(4) is still there when validate(5) runs before submission.
	 */
	private boolean validate(int flag) {
		boolean validate = false;
		if (publish == null) {
			publish = new PublishBean();
		}
		publish.setReqtype(reqtype);
		publish.setRent_type(rent_type);
		if (tid.equals("")) {
			EventHandler.showToast(this, "\u8bf7\u9009\u62e9\u571f\u5730\u7c7b\u578b");
			return validate;
		}
		publish.setTid(Integer.parseInt(tid));
		if (locid.equals("")) {
			EventHandler.showToast(this, "\u8bf7\u9009\u62e9\u533a\u57df");
			return validate;
		}
		publish.setLocid(Integer.parseInt(locid));
		// Only the x coordinate is checked; 0 means no location was chosen.
		if (baidu_map_x == 0) {
			EventHandler.showToast(this, "\u8bf7\u9009\u62e9\u4f4d\u7f6e");
			return validate;
		}
		publish.setBaidu_map_x(baidu_map_x);
		publish.setBaidu_map_y(baidu_map_y);
		publish.setStation_status(station_status);

		if (flag == 4) {
			mj_num = et_area_size.getText().toString();
			if (!StringUtils.validateArea(this, mj_num, mj_type)) {
				return validate;
			}
			publish.setMj_num(mj_num);
			publish.setMj_type(mj_type);

			String fieldDroitStr = et_flow_year.getText().toString();
			if (!StringUtils.validateFlowYear(this, fieldDroitStr, qzYear)) {
				return validate;
			}

			// Parsed only after validateFlowYear has accepted the text.
			field_droit = Integer.valueOf(fieldDroitStr);
			publish.setField_droit(field_droit);

			price = et_price.getText().toString();
			if (!StringUtils.validatePrice(this, price, price_type)) {
				return validate;
			}

			publish.setPrice(price);

			// Each photo is converted by ImageTools.Bitmap2File and its length is added as whole
			// megabytes, since it is divided by 1024 twice as a long. For example, a 5 MB file
			// adds 5, which exceeds 4 and stops validation, while a 0.9 MB file adds 0.
			Map<Integer, String> filePath = PriviTraApplication.listPath;
			if (!filePath.isEmpty()) {
				List<File> files = new ArrayList<File>();
				long freeSpace = 0;
				for (String pathName : filePath.values()) {
					File smallfile = ImageTools.Bitmap2File(pathName);
					freeSpace = (freeSpace + smallfile.length() / 1024 / 1024);
					if (freeSpace > 4) {
						EventHandler.showToast(this, "\u56fe\u7247\u9644\u4ef6\u4e0d\u80fd\u8d85\u8fc74MB, \u76ee\u524d\u4e3a: "
								+ freeSpace + "MB");
						return validate;
					}
					files.add(smallfile);
				}
				publish.setPic(files);
			} else {
				publish.setPic(new ArrayList<File>());
			}

			// Optional details are copied into the bean only when non-empty.
			if (!land_highpro.equals("")) {
				publish.setHighpro(land_highpro);
			}

			if (!content.equals("")) {
				publish.setDetail(content);
			}
		}

		if (flag == 5) {
			c_name = et_name.getText().toString();
			if (StringUtils.isEmpty(c_name)) {
				EventHandler.showToast(this, getString(R.string.contactor_null_tip));
				return validate;
			}
			
			// A true result from checkText rejects the name.
			if (StringUtils.checkText(c_name)) {
				EventHandler.showToast(this, getString(R.string.contactor_error_tip));
				return validate;
			}
			
			publish.setC_name(c_name);
			publish.setC_sex(c_sex);
			c_phone = et_phone.getText().toString();
			if (!StringUtils.isPhoneNum(c_phone)) {
				EventHandler.showToast(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801");
				return validate;
			}
			publish.setC_phone(c_phone);
			// Only emptiness is checked here; the code is verified by checkValikey, which reads
			// the c_phone and valid_num stored by this call, so validate(5) must run first.
			valid_num = et_valikey.getText().toString();
			if (valid_num.equals("")) {
				EventHandler.showToast(this, "\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801");
				return validate;
			}
		}

		validate = true;
		return validate;
	}

	/**
	 * Posts the phone, code and app identifiers for server verification. Status "1" first stores
	 * any returned "datas" user info through CommonUtil.setUserInfo and then posts message 4 to
	 * publish. Any other status posts 3, and a parse error or failed request posts 2. All outcomes
	 * go through mHandler so the dialog and toast are handled on its thread.
	 */
	private void checkValikey() {
		RequestParams params = new RequestParams();
		if (!"".equals(preferences.getString("username", ""))) {
			String sid = preferences.getString("sid", "");
			params.addBodyParameter("sid", sid);
		}
		params.addBodyParameter("c_phone", c_phone);
		params.addBodyParameter("valid_num", valid_num);
		params.addBodyParameter("valid_type", valid_type);
		params.addBodyParameter("regtype", "1");
		params.addBodyParameter("version_app", PriviTraApplication.versionName);
		params.addBodyParameter("jpid", PriviTraApplication.jpid);
		params.addBodyParameter("areaid", Consts.CHOOSE_CITY_ID);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_MESSAGE_VALIDATE, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, "responseInfo.result:["
								+ responseInfo.result + "]");
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
									responseInfo.result);
							String code = jsonObject.getString("status");
							if ("1".equals(code)) {
								if (jsonObject.has("datas")) {
									JSONObject datasJsonObject = NBSJSONObjectInstrumentation.init(
											jsonObject.getString("datas"));
									CommonUtil.setUserInfo(
											ReleaseTransferActivity.this,
											datasJsonObject);
								}

								mHandler.sendEmptyMessage(4);
							} else {
								mHandler.sendEmptyMessage(3);
							}
						} catch (Exception e) {
							LogUtil.logError(e);
							mHandler.sendEmptyMessage(2);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.logError(error);
						mHandler.sendEmptyMessage(2);
					}
				});
	}

	/**
	 * Adds the session id for a logged-in user, converts the bean with HttpFacade.bean2Params and
	 * posts it. A "0" status goes to EventHandler.toLogin. Any other status counts as success: it
	 * shows a toast, clears the photo list, opens MyLandReleaseActivity, sets RESULT_OK and
	 * finishes. Parse errors, failed requests and errors while building the request all end with
	 * the publish_fail toast.
	 */
	public void publish() {
		try {
			if (!"".equals(preferences.getString("username", ""))) {
				String sid = preferences.getString("sid", "");
				publish.setSid(sid);
			}
			LogUtil.system(TAG, Consts.SERVER_URL_MYLANDS_TRFSAVE
					+ publish.toString());
			RequestParams params = HttpFacade.bean2Params(publish);
			LogUtil.system(TAG, params.toString());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_MYLANDS_TRFSAVE,
					params, new RequestCallBack<String>() {
						@SuppressLint("NewApi")
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							closeDialog();
							LogUtil.system(TAG,
									"publish: " + responseInfo.result);
							try {
								JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
										responseInfo.result);
								String status = jsonObject.getString("status");
								if ("0".equals(status)) {
									EventHandler.toLogin(
											ReleaseTransferActivity.this,
											jsonObject, 1);
								} else {
									EventHandler.showToast(
											ReleaseTransferActivity.this,
											getString(R.string.publish_success));
									PriviTraApplication.resetPic();
									intent = new Intent(
											ReleaseTransferActivity.this,
											MyLandReleaseActivity.class);
									startActivity(intent);
									setResult(RESULT_OK);
									finish();
								}

							} catch (Exception e) {
								EventHandler.showToast(
										ReleaseTransferActivity.this,
										getString(R.string.publish_fail));
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							closeDialog();
							EventHandler.showToast(
									ReleaseTransferActivity.this,
									getString(R.string.publish_fail));
						}
					});
		} catch (Exception e) {
			closeDialog();
			EventHandler.showToast(ReleaseTransferActivity.this, getString(R.string.publish_fail));
		}

	}

	/**
	 * Entries have the form "id:label"; an entry such as "2:label" shows the label and sets
	 * rent_type 2. StringUtils.setAreaPriceUnit updates the unit and price views and returns
	 * "mj&price", so "1&3" gives mj_type 1 and price_type 3.
	 */
	private void changeFlowType() {
		String flow_type = Consts.FLOW_TYPE_SUPPLY[check_index];
		tv_flow_type.setText(flow_type.split(":")[1]);
		rent_type = Integer.parseInt(flow_type.split(":")[0]);

		String result = StringUtils.setAreaPriceUnit(this, et_price,
				et_negotiable_price, ll_price_tip, tv_area_size_unit,
				tv_price_unit, tv_price_type, mj_type, rent_type, tid,
				price_type);
		String[] type_array = result.split("&");
		mj_type = Integer.parseInt(type_array[0]);
		price_type = Integer.parseInt(type_array[1]);

	}

	/**
	 * Branches on WAITTING_FOR_WHICH, the screen launched last, because every launch shares
	 * REQUSET.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (WAITTING_FOR_WHICH == 0) {

			if (requestCode == REQUSET) {

				// The map screen's chosen point is read from the shared Consts.currentpointer;
				// only station_status comes from the returned intent.
				if (resultCode == Activity.RESULT_OK
						&& Consts.currentpointer != null) {
					baidu_map_x = Consts.currentpointer.latitude;
					baidu_map_y = Consts.currentpointer.longitude;
					station_status = data.getIntExtra("station_status", 0);
				}
			}

		} else if (WAITTING_FOR_WHICH == 1) {

			if (resultCode == Activity.RESULT_OK && requestCode == REQUSET) {

				// Hides all five thumbnails, then shows one per stored path in the map's iteration
				// order. The add button refuses a sixth photo, which keeps the index within the
				// five views.
				ImageView[] picArr = new ImageView[] { pic1, pic2, pic3, pic4,
						pic5 };
				for (int i = 0; i < picArr.length; i++) {
					picArr[i].setVisibility(View.GONE);
				}
				Map<Integer, String> filePath = PriviTraApplication.listPath;

				if (!filePath.isEmpty()) {
					int index = 0;
					for (String pathName : filePath.values()) {
						Bitmap bm = ImageTools.getImageBitmap(pathName);
						picArr[index].setImageBitmap(bm);
						picArr[index].setVisibility(View.VISIBLE);
						index++;
					}
				}

			}

		} else if (WAITTING_FOR_WHICH == 2) {

			if (resultCode == Activity.RESULT_OK && requestCode == REQUSET) {

				ImageView[] picArr = new ImageView[] { pic1, pic2, pic3, pic4,
						pic5 };
				for (int i = 0; i < picArr.length; i++) {
					picArr[i].setVisibility(View.GONE);
				}
				Map<Integer, String> filePath = PriviTraApplication.listPath;

				if (!filePath.isEmpty()) {
					int index = 0;
					for (String pathName : filePath.values()) {
						Bitmap bm = ImageTools.getImageBitmap(pathName);
						picArr[index].setImageBitmap(bm);
						picArr[index].setVisibility(View.VISIBLE);
						index++;
					}
				}

			}

		} else if (WAITTING_FOR_WHICH == 3) {

			if (resultCode == Activity.RESULT_OK && requestCode == REQUSET) {
				String typename = data.getStringExtra("typename");
				String typeid = data.getStringExtra("typeid");
				// A new type from a different land group clears the more-info data and term limit,
				// which belonged to the old group.
				if (StringUtils.getLandType(typeid) != StringUtils
						.getLandType(tid)) {
					land_highpro = "";
					qzYear = 0;
				}
				tid = typeid;

				// The unit and price labels depend on tid, so they are recomputed for the new
				// type.
				String result = StringUtils.setAreaPriceUnit(this, et_price,
						et_negotiable_price, ll_price_tip, tv_area_size_unit,
						tv_price_unit, tv_price_type, mj_type, rent_type, tid,
						price_type);
				String[] type_array = result.split("&");
				mj_type = Integer.parseInt(type_array[0]);
				price_type = Integer.parseInt(type_array[1]);
			}

		} else if (WAITTING_FOR_WHICH == 4) {

			if (resultCode == Activity.RESULT_OK && requestCode == REQUSET) {
				String chooseName = data.getStringExtra("chooseName");
				String chooseId = data.getStringExtra("chooseId");
				locid = chooseId;
				// Region "3250" gets a fixed coordinate; any other region is geocoded by name as
				// both city and address. Only Consts.currentpointer changes here, either now or in
				// onGetGeoCodeResult; baidu_map_x and baidu_map_y are copied from it only in
				// branch 0.
				if (chooseId.equals("3250")) {
					Consts.currentpointer = new LatLng(25.050000, 121.500000);
				} else {
					mSearch.geocode(new GeoCodeOption().city(chooseName)
							.address(chooseName));
				}
			}

		} else if (WAITTING_FOR_WHICH == 5) {

			if (resultCode == Activity.RESULT_OK && requestCode == REQUSET) {
				finish();
			}

		} else if (WAITTING_FOR_WHICH == 6) {

			if (resultCode == Activity.RESULT_OK && requestCode == REQUSET) {
				land_highpro = data.getStringExtra("land_highpro");
				qzYear = data.getIntExtra("qzYear", 0);
			}

		} else if (WAITTING_FOR_WHICH == 7) {

			if (resultCode == Activity.RESULT_OK && requestCode == REQUSET) {
				check_index = data.getIntExtra("check_index", 0);
				changeFlowType();
			}

		} else if (WAITTING_FOR_WHICH == 8) {

			if (resultCode == Activity.RESULT_OK && requestCode == REQUSET) {
				content = data.getStringExtra("content");
				tv_land_describe.setText(content);
			}

		}
	}

	/**
	 * Resets price inputs and sets mj_type to 1 before choosing. Rent types 2, 4 and 5 use a
	 * negotiable total with no unit and clear et_price. Listed parent groups use a total per mu.
	 * Rent types 1, 3 and 9 use a total, except tid "73" (square meters) and "24" (single price
	 * per mu). Other rent types use a single price per square meter for "73" and per mu otherwise.
	 * A rent type 1 tid matching none of these keeps the previous labels and price_type.
	 */
	private void setAreaPriceUnitOld() {
		et_price.setVisibility(View.VISIBLE);
		et_negotiable_price.setVisibility(View.GONE);
		ll_price_tip.setVisibility(View.VISIBLE);
		mj_type = 1;
		if (rent_type == 2 || rent_type == 4 || rent_type == 5) {
			price_type = 4;
			tv_area_size_unit.setText(getString(R.string.area_unit_mu));
			tv_price_unit.setText("");
			tv_price_type.setText(getString(R.string.total_price));

			et_price.setText("");
			et_price.setVisibility(View.GONE);
			et_negotiable_price.setVisibility(View.VISIBLE);
			ll_price_tip.setVisibility(View.GONE);

		} else {
			String super_tid = StringUtils.getSuperLandTid(tid);
			if (super_tid.equals("11") || super_tid.equals("66")
					|| super_tid.equals("55") || super_tid.equals("32")
					|| super_tid.equals("41") || super_tid.equals("47")
					|| super_tid.equals("65")) {
				price_type = 3;
				tv_area_size_unit.setText(getString(R.string.area_unit_mu));
				tv_price_unit.setText(getString(R.string.price_total_unit));
				tv_price_type.setText(getString(R.string.total_price));
			} else if (rent_type == 1 || rent_type == 3 || rent_type == 9) {
				if (super_tid.equals("1") || super_tid.equals("19")
						|| super_tid.equals("29") || tid.equals("25")
						|| tid.equals("26") || tid.equals("27")) {
					price_type = 3;
					tv_area_size_unit.setText(getString(R.string.area_unit_mu));
					tv_price_unit.setText(getString(R.string.price_total_unit));
					tv_price_type.setText(getString(R.string.total_price));
				} else {
					if (tid.equals("73")) {
						mj_type = 2;
						price_type = 3;
						tv_area_size_unit.setText(getString(R.string.area_unit_meter));
						tv_price_unit.setText(getString(R.string.price_total_unit));
						tv_price_type.setText(getString(R.string.total_price));
					} else {
						if (tid.equals("24")) {
							price_type = 1;
							tv_area_size_unit.setText(getString(R.string.area_unit_mu));
							tv_price_unit.setText(getString(R.string.price_single_mu_unit));
							tv_price_type.setText(getString(R.string.single_price));
						}
					}
				}
			} else {
				if (tid.equals("73")) {
					mj_type = 2;
					price_type = 2;
					tv_area_size_unit.setText(getString(R.string.area_unit_meter));
					tv_price_unit.setText(getString(R.string.price_single_meter_unit));
					tv_price_type.setText(getString(R.string.single_price));
				} else {
					price_type = 1;
					tv_area_size_unit.setText(getString(R.string.area_unit_mu));
					tv_price_unit.setText(getString(R.string.price_single_mu_unit));
					tv_price_type.setText(getString(R.string.single_price));
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Every path must reach onClickEventExit exactly once, so early returns call it
		// themselves.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_land_type:
			// setClass reuses the current intent object, so its existing extras, such as the
			// launch data, go to the child screen too.
			intent.setClass(this, TabLandTypeActivity.class);
			WAITTING_FOR_WHICH = 3;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.tv_get_valikey:
			if (!NetworkUtil.isNetworkAvailable(this)) {
				EventHandler.showToast(this, getString(R.string.network_error));
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// Ignored while a countdown runs. A valid phone starts the request and a timer whose
			// first tick comes after one second, showing 119.
			if (timeAble) {
				String phone = et_phone.getText().toString();
				if (phone.trim().equals("")) {
					EventHandler.showToast(this, getString(R.string.phone_null));
					break;
				}
				if (StringUtils.isPhoneNum(phone)) {
					getValikey();
					tv_get_valikey.setText(String.format(
							getString(R.string.get_valikey_time), secondTotal));
					tv_get_valikey
							.setTextColor(Color.parseColor("#c8c8c8"));
					timer = new Timer();
					timeAble = false;
					timer.schedule(new MyTask(), 1000, 1000);
				} else {
					EventHandler.showToast(this, getString(R.string.phone_error));
				}
			}
			break;
		case R.id.btn_next_step:
			// Step two is shown only after the step-one fields pass validate(4).
			if (!validate(4)) {
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			showEnd = true;
			changeStep();
			break;
		case R.id.ll_back:
			if (showEnd) {
				showEnd = false;
				changeStep();
			} else {
				finish();
			}
			break;
		case R.id.tv_change_area_size:
			isMu = !isMu;
			if (isMu) {
				tv_area_size_unit.setText("\u4ea9");
				mj_type = 1;
			} else {
				tv_area_size_unit.setText("\u5e73\u65b9\u7c73");
				mj_type = 2;
			}
			break;
		case R.id.iv_gender_man:
			c_sex = 1;
			iv_gender_man.setImageResource(R.drawable.icon_rb_check);
			iv_gender_woman.setImageResource(R.drawable.icon_rb_uncheck);
			break;
		case R.id.iv_gender_woman:
			c_sex = 2;
			iv_gender_man.setImageResource(R.drawable.icon_rb_uncheck);
			iv_gender_woman.setImageResource(R.drawable.icon_rb_check);
			break;
		case R.id.iv_agent_state:
			if (agentSelete) {
				agentSelete = false;
				iv_agent_state.setImageResource(R.drawable.icon_dx_unselete);
			} else {
				agentSelete = true;
				iv_agent_state.setImageResource(R.drawable.icon_dx_selete);
			}
			break;
		case R.id.btn_next:
			// The progress dialog is shown before validation, so a failed check closes it here.
			// Otherwise it is closed by mHandler messages 2 and 3 or by publish's callbacks.
			pDialog = ProgressDialog.show(this, "", "\u63d0\u4ea4\u4e2d...");
			if (validate(5)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						checkValikey();
					}
				}).start();
			} else {
				closeDialog();
			}
			break;
		case R.id.pic1:
			intent.setClass(this, PreviewActivity.class);
			WAITTING_FOR_WHICH = 2;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.pic2:
			intent.setClass(this, PreviewActivity.class);
			WAITTING_FOR_WHICH = 2;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.pic3:
			intent.setClass(this, PreviewActivity.class);
			WAITTING_FOR_WHICH = 2;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.pic4:
			intent.setClass(this, PreviewActivity.class);
			WAITTING_FOR_WHICH = 2;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.pic5:
			intent.setClass(this, PreviewActivity.class);
			WAITTING_FOR_WHICH = 2;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.addpic:
			// Limits local photos to five; onResume also counts Consts.webPicList when hiding this
			// button.
			if (PriviTraApplication.listPath.size() >= 5) {
				EventHandler.showToast(this,
						getString(R.string.photo_max_size));
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			intent.setClass(this, TakePhotoActivity.class);
			WAITTING_FOR_WHICH = 1;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.rl_more:
			// The more-info screen depends on the land group, so a type must be chosen first.
			// Groups 1 and 2 use LandMoreInfoActivity and the rest use LandOtherMoreInfoActivity.
			if (tid.equals("")) {
				EventHandler.showToast(this, "\u8bf7\u5148\u9009\u62e9\u571f\u5730\u7c7b\u578b");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			int landType = StringUtils.getLandType(tid);
			if (landType == 1 || landType == 2) {
				intent.setClass(this, LandMoreInfoActivity.class);
			} else {
				intent.setClass(this, LandOtherMoreInfoActivity.class);
			}
			intent.putExtra("land_highpro", land_highpro);
			intent.putExtra("land_type", landType);
			WAITTING_FOR_WHICH = 6;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.rl_describe:
			// These two cases replace the intent field with a new Intent, so later setClass
			// launches reuse this one and its extras.
			intent = new Intent(this, ReleaseDescribeActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("type", 1);
			WAITTING_FOR_WHICH = 8;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.tv_flow_type:
			intent = new Intent(this, ChooseTypeActivity.class);
			intent.putExtra("flow_type", 0);
			intent.putExtra("check_index", check_index);
			WAITTING_FOR_WHICH = 7;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.tv_area:
			intent.setClass(this, LocationActivity.class);
			WAITTING_FOR_WHICH = 4;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.tv_location:
			intent.setClass(this, PublishMapChooseActivity.class);
			WAITTING_FOR_WHICH = 0;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.tv_dial:
			// Asks for confirmation before starting a phone call with ACTION_CALL.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.dial_title))
					.setMessage(getResources().getString(R.string.dial_tip))
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.dial_now),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:4001112222"));
									startActivity(intent);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			break;
		case R.id.iv_agent_tips:
			// The tip dialog is built on first use and reused; its button only cancels it.
			if (dialog == null) {
				dialog = new Dialog(this, R.style.dialog);
				View view = getLayoutInflater().inflate(
						R.layout.dialog_agent_tip, null);
				TextView tv_i_know = (TextView) view
						.findViewById(R.id.tv_i_know);
				tv_i_know.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						if (dialog != null) {
							dialog.cancel();
						}
						NBSEventTraceEngine.onClickEventExit();
					}
				});
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(false);
			}
			dialog.show();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Switches between the two form steps, updating the title; the dial button appears only on
	 * step one.
	 */
	private void changeStep() {
		if (showEnd) {
			tv_title.setText(getString(R.string.release_step5));
			ll_step_end_layout.setVisibility(View.VISIBLE);
			rl_step_start_layout.setVisibility(View.GONE);
			tv_dial.setVisibility(View.GONE);
		} else {
			tv_title.setText(getString(R.string.release_step4));
			ll_step_end_layout.setVisibility(View.GONE);
			rl_step_start_layout.setVisibility(View.VISIBLE);
			tv_dial.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Local and web photos together cap the set at five, so the add button is hidden once the
		// sum reaches five.
		if ((PriviTraApplication.listPath.size() + Consts.webPicList.size()) >= 5) {
			addpic.setVisibility(View.GONE);
		} else {
			addpic.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		// Releases the geocoder, dismisses any progress dialog, clears the shared photo list and
		// stops the countdown timer.
		super.onDestroy();
		if (mSearch != null) {
			mSearch.destroy();
		}
		try {
			closeDialog();
			PriviTraApplication.resetPic();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed or empty lookup is only logged and leaves Consts.currentpointer unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			LogUtil.system(TAG, "onGetGeoCodeResult null\uff01");
		} else {
			LogUtil.system(
					TAG,
					"onGetGeoCodeResult\uff1a"
							+ result.getAddress() + ":" + result.getLocation());
			Consts.currentpointer = result.getLocation();
		}
	}

	/**
	 * Required by the listener interface; this class starts no reverse lookup.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

		} else {
		}
	}

	/**
	 * Runs on the Timer's thread, so it only decrements the counter and lets mHandler update the
	 * view and stop at zero.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			secondTotal--;
			mHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key behaves like ll_back and is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (showEnd) {
				showEnd = false;
				changeStep();
			} else {
				finish();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
