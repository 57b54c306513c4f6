/*
 * Runs the last two steps of a land request form and submits it. Step four collects land type,
 * region, flow type, area, years and price, and step five collects the contact name, sex, phone
 * and SMS code. One PublishBean holds the values as validate runs with flag 4 and then flag 5.
 * Submitting checks the SMS code on a worker thread. On status "1" the code posts publishRunable
 * to mHandler, which sends the bean to the request-save endpoint. Every picker uses the same
 * request code, so the static waitting_for_which tells onActivityResult which picker answered.
 */
package com.privitra.tuliuapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.privitra.tuliuapp.common.HttpFacade;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.model.PublishBean;
import com.privitra.tuliuapp.util.CommonUtil;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.NetworkUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Two screens share one layout: showEnd chooses which half is visible, and the back button, back
 * key and next-step button all change it.
 */
public class ReleaseRequireActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_agent_state, iv_gender_woman, iv_gender_man;
	private TextView tv_land_type, tv_area, tv_change_area_size, tv_land_describe, tv_price_type, tv_price_unit,
			tv_area_size_unit, tv_get_valikey, tv_flow_type;
	private EditText et_area_size, et_flow_year, et_price, et_name, et_phone, et_valikey, et_negotiable_price;
	private Button btn_next, btn_next_step;
	private LinearLayout ll_price_tip;
	private ProgressDialog pDialog;
	private SharedPreferences preferences;
	private Intent intent = new Intent();
	/**
	 * reqtype is copied into the bean only once, when validate first creates it. init overwrites
	 * tid and locid from the launching intent, and sid is filled only for a logged-in user.
	 */
	private String sid = "", reqtype = "add", did = "", tid = "", locid = "", price, c_name, c_phone;
	/**
	 * valid_type goes to the validate endpoint and smstype to the send endpoint, and both carry
	 * "5".
	 */
	private String valid_num, valid_type = "5", smstype = "5", mj_num;
	@SuppressWarnings("unused")
	private boolean isMu = true, agentSelete = true;
	/**
	 * mj_type is 1 for mu and 2 for square metres, as the unit toggle sets it. c_sex is 1 for man
	 * and 2 for woman. changeFlowType replaces rent_type, mj_type and price_type as soon as init
	 * runs.
	 */
	private int rent_type = 6, mj_type = 1, price_type = 1, c_sex = 1, check_index, field_droit;
	private RelativeLayout rl_describe;
	private String content = "";
	public static final int REQUSET = 1;
	/**
	 * Static, so its value is shared by every instance of this activity. It holds 3, 4, 7 or 8 for
	 * the picker that was launched last.
	 */
	private static Integer waitting_for_which = 0;
	private PublishBean publish;
	private Timer timer;
	/**
	 * Seconds left before another SMS code can be requested. The handler puts it back to 120 when
	 * it reaches zero.
	 */
	private int secondTotal = 120;
	private boolean timeAble = true;
	/**
	 * Runs on the main thread, so Timer ticks can update the countdown label safely.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick shows the remaining seconds. For example, one second after the tap the
			// label shows 119. At 0 the counter resets to 120, the timer stops, timeAble opens the
			// button again and the label turns back to orange.
			case 1:
				tv_get_valikey.setText(String.format(getString(R.string.get_valikey_time), secondTotal));
				if (secondTotal == 0) {
					secondTotal = 120;
					timer.cancel();
					timeAble = true;
					tv_get_valikey.setText(getString(R.string.get_valikey_again));
					tv_get_valikey.setTextColor(0xffff9f00);
				}
				break;
			case 2:
				closeDialog();
				EventHandler.showToast(ReleaseRequireActivity.this, getString(R.string.net_error));
				break;
			case 3:
				closeDialog();
				EventHandler.showToast(ReleaseRequireActivity.this, "验证码不正确，请重新输入");
				break;
			}
		};
	};

	/**
	 * Nulling the field means a second call does nothing, so the several callbacks and onDestroy
	 * can each call it.
	 */
	private void closeDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	/**
	 * Started on a new Thread by the submit button once validate(5) passes.
	 */
	private Runnable valikeyRunable = new Runnable() {
		@Override
		public void run() {
			checkValikey();
		}
	};
	/**
	 * Posted to mHandler, so publish and its dialog and toast work start from the main thread.
	 */
	private Runnable publishRunable = new Runnable() {
		@Override
		public void run() {
			publish();
		}
	};

	/**
	 * Runs on the Timer's own thread, so it only decrements the counter and leaves the view update
	 * to mHandler.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			secondTotal--;
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Filled by ViewUtils.inject in onCreate, which must run before init because init writes to
	 * tv_title and tv_dial.
	 */
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_dial)
	private TextView tv_dial;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rel_req_land);
		ViewUtils.inject(this);
		init();
	}

	/**
	 * 拨打客服电话
	 * 
	 * @param view
	 */
	@OnClick(R.id.tv_dial)
	public void dial(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.dial_title)).setMessage(getResources().getString(R.string.dial_tip))
				.setCancelable(false).setPositiveButton(getResources().getString(R.string.dial_now), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						// ACTION_CALL dials at once instead of opening the dialer.
						intent.setData(Uri.parse("tel:" + "4000000000"));
						startActivity(intent);

					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	};

	/**
	 * Binds the views and click listeners, then pre-fills the contact from the "USER" preferences
	 * when a username is stored. It reads tid and locid from the launching intent and finally
	 * applies flow type 0, which sets the initial units.
	 */
	private void init() {
		tv_title.setText(getString(R.string.release_step4));
		tv_dial.setVisibility(View.VISIBLE);
		tv_land_type = (TextView) findViewById(R.id.tv_land_type);
		tv_land_type.setOnClickListener(this);

		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area.setOnClickListener(this);

		tv_change_area_size = (TextView) findViewById(R.id.tv_change_area_size);
		tv_change_area_size.setOnClickListener(this);

		tv_area_size_unit = (TextView) findViewById(R.id.tv_area_size_unit);
		et_area_size = (EditText) findViewById(R.id.et_area_size);
		et_flow_year = (EditText) findViewById(R.id.et_flow_year);
		et_price = (EditText) findViewById(R.id.et_price);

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
		ll_step_start_layout = (LinearLayout) findViewById(R.id.ll_step_start_layout);
		rl_describe = (RelativeLayout) findViewById(R.id.rl_describe);
		rl_describe.setOnClickListener(this);
		// 设置个人信息
		preferences = getSharedPreferences("USER", MODE_PRIVATE);
		String username = preferences.getString("username", "");
		if (!"".equals(username)) {
			String phone = preferences.getString("phone", "");
			String nickName = preferences.getString("nickname", "");
			// A nickname equal to the phone number is treated as having no name, so the field
			// stays empty.
			et_name.setText(nickName.equals(phone) ? "" : nickName);
			et_phone.setText(phone);
			// A stored sex of 0 is shown and sent as man (1). Any value other than 0 or 1 selects
			// woman.
			c_sex = preferences.getInt("sex", 0);
			if (c_sex == 0) {
				c_sex = 1;
				iv_gender_man.setImageResource(R.drawable.icon_rb_check);
				iv_gender_woman.setImageResource(R.drawable.icon_rb_uncheck);
			} else if (c_sex == 1) {
				iv_gender_man.setImageResource(R.drawable.icon_rb_check);
				iv_gender_woman.setImageResource(R.drawable.icon_rb_uncheck);
			} else {
				iv_gender_man.setImageResource(R.drawable.icon_rb_uncheck);
				iv_gender_woman.setImageResource(R.drawable.icon_rb_check);
			}
		}
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// The field now holds the launching intent. The land type and region pickers reuse it
		// through setClass, so they get its extras too.
		intent = getIntent();
		tid = intent.getStringExtra("tid");
		locid = intent.getStringExtra("locid");
		LogUtil.system(TAG, "data:" + tid + "&" + locid);
		// Index 0 picks the first entry of FLOW_TYPE_REQUIRE as the default flow type.
		check_index = 0;
		changeFlowType();
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.ll_back:
			if (showEnd) {
				showEnd = false;
				changeStep();
			} else {
				finish();
			}
			break;
		case R.id.tv_land_type:
			intent.setClass(this, TabLandTypeActivity.class);
			// Set before launching, because onActivityResult sorts results by this value and not
			// by request code.
			waitting_for_which = 3;
			intent.putExtra("returnClassName", "FOR_RESULT");
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.tv_flow_type:
			// A fresh intent here, unlike the land type and region cases, so no earlier extras are
			// passed along.
			intent = new Intent(this, ChooseTypeActivity.class);
			intent.putExtra("flow_type", 1);
			intent.putExtra("check_index", check_index);
			waitting_for_which = 7;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.tv_area:
			intent.setClass(this, LocationActivity.class);
			intent.putExtra("showAll", true);
			waitting_for_which = 4;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.tv_change_area_size:
			// Toggling only changes the label and mj_type. The area the user typed is kept and not
			// converted.
			isMu = !isMu;
			if (isMu) {
				tv_area_size_unit.setText("亩");
				mj_type = 1;
			} else {
				tv_area_size_unit.setText("平方米");
				mj_type = 2;
			}
			break;
		case R.id.rl_describe:
			intent = new Intent(this, ReleaseDescribeActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("type", 2);
			waitting_for_which = 8;
			startActivityForResult(intent, REQUSET);
			break;
		case R.id.btn_next_step:
			// Step five opens only when every step-four field passes. Those values go into publish
			// now and are not checked again on submit.
			if (validate(4)) {
				showEnd = true;
				changeStep();
			}

			break;
		case R.id.iv_gender_man:// 男
			c_sex = 1;
			iv_gender_man.setImageResource(R.drawable.icon_rb_check);
			iv_gender_woman.setImageResource(R.drawable.icon_rb_uncheck);
			break;
		case R.id.iv_gender_woman:// 女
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
		case R.id.tv_get_valikey:
			// Without a network the tap does nothing besides the toast, and no countdown starts.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				EventHandler.showToast(this, getString(R.string.network_error));
				break;
			}
			// timeAble is false while the countdown runs, so repeated taps send nothing until it
			// reaches zero.
			if (timeAble) {
				String phone = et_phone.getText().toString();
				if (phone.trim().equals(""))
					EventHandler.showToast(ReleaseRequireActivity.this, getString(R.string.phone_null));
				else if (StringUtils.isPhoneNum(phone)) {
					getValikey();
					tv_get_valikey.setText(String.format(getString(R.string.get_valikey_time), secondTotal));
					tv_get_valikey.setTextColor(0xffc8c8c8);
					timer = new Timer();
					timeAble = false;
					// Waits one second, then fires every second. Each tick sends message 1 to
					// mHandler.
					timer.schedule(new MyTask(), 1000, 1000);
				} else
					EventHandler.showToast(ReleaseRequireActivity.this, getString(R.string.phone_error));
			}
			break;
		case R.id.btn_next:
			// The dialog opens before validation and closes at once if validation fails. Otherwise
			// it stays open until checkValikey or publish closes it in a callback.
			pDialog = ProgressDialog.show(this, "", "提交中...");
			if (validate(5)) {
				// validate(5) checks tid, locid and the step-five fields, and stores c_phone and
				// valid_num for checkValikey to send.
				new Thread(valikeyRunable).start(); // 验证成功之后，验证验证码，然后提交
			} else {
				closeDialog();
			}
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private boolean showEnd = false;
	private LinearLayout ll_step_end_layout, ll_step_start_layout;

	/**
	 * Step five shows the end layout and hides the dial link, and step four reverses both.
	 */
	private void changeStep() {
		if (showEnd) {
			tv_title.setText(getString(R.string.release_step5));
			ll_step_end_layout.setVisibility(View.VISIBLE);
			ll_step_start_layout.setVisibility(View.GONE);
			tv_dial.setVisibility(View.GONE);
		} else {
			tv_title.setText(getString(R.string.release_step4));
			ll_step_end_layout.setVisibility(View.GONE);
			ll_step_start_layout.setVisibility(View.VISIBLE);
			tv_dial.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (showEnd) {
				showEnd = false;
				changeStep();
			} else {
				finish();
			}
			isDown = true;
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}

		return isDown;
	}

	/**
	 * The send request starts from a worker thread. The phone number is read from the field at the
	 * moment of sending.
	 */
	private void getValikey() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				msgSend();
			}
		}).start();
	}

	private void msgSend() {
		RequestParams params = new RequestParams();
		// sid is sent only when a username is stored, so anonymous users send just the phone and
		// SMS type.
		if (!"".equals(preferences.getString("username", ""))) {
			params.addBodyParameter("sid", preferences.getString("sid", ""));
		}
		params.addBodyParameter("c_phone", et_phone.getText().toString());
		params.addBodyParameter("smstype", smstype);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_MESSAGE_SEND, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "responseInfo.result:[" + responseInfo.result + "]");
				try {
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
					// Status "0" goes to EventHandler.toLogin with mode 0. Any other status is
					// only logged, and the countdown keeps running either way.
					if ("0".equals(jsonObject.getString("status"))) {
						EventHandler.toLogin(ReleaseRequireActivity.this, jsonObject, 0);
					}
				} catch (Exception e) {
					LogUtil.logError(e);
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				LogUtil.logError(e);
				EventHandler.showToast(ReleaseRequireActivity.this, getString(R.string.network_error));
			}
		});
	}

	/**
	 * Returns false at the first failing field, usually after a toast, and true only when every
	 * check for the flag passes. Flag 4 covers area, years, price and description, and flag 5
	 * covers the contact. tid and locid are checked for both. The bean is created once and reused,
	 * so step-four values are still there when flag 5 runs.
	 */
	private boolean validate(int flag) {
		boolean isValidate = false;
		if (publish == null) {
			publish = new PublishBean();
			publish.setReqtype(reqtype); // 求购类型
		}
		publish.setRent_type(rent_type);
		// An empty tid shows the land type toast and returns false before locid is checked. For
		// example, tid "" gives false even with a region chosen.
		if (tid.equals("")) {
			EventHandler.showToast(this, "请选择土地类型");
		} else {
			publish.setTid(Integer.parseInt(tid));
			if (locid.equals("")) {
				EventHandler.showToast(this, "请选择区域");
			} else {
				publish.setLocid(Integer.parseInt(locid));
				if (flag == 4) {// 地块面积及面积单位
					mj_num = et_area_size.getText().toString();
					// StringUtils.validateArea decides on the unit given by mj_type and shows its
					// own message, which is why no toast is raised here.
					if (!StringUtils.validateArea(this, mj_num, mj_type))
						return false;
					publish.setMj_num(mj_num);

					publish.setMj_type(mj_type);
					// 地块使用权年限
					String fd_str = et_flow_year.getText().toString();
					if (!StringUtils.validateFlowYear(this, fd_str, 0)) {
						return false;
					}
					// Parsing is done only after validateFlowYear accepts the text.
					field_droit = Integer.valueOf(fd_str);
					publish.setField_droit(field_droit);
					// 地块价格及单位
					price = et_price.getText().toString();
					if (!StringUtils.validatePrice(this, price, price_type)) {
						return false;
					}
					publish.setPrice(price);
					// 地块描述
					if (!content.equals(""))
						publish.setDetail(content);
				}
				if (flag == 5) {
					String contact = et_name.getText().toString();
					if (StringUtils.isEmpty(contact)) {
						EventHandler.showToast(this, getString(R.string.contactor_null_tip));
						return false;
					} else {
						if (StringUtils.checkText(contact)) {
							EventHandler.showToast(this, getString(R.string.contactor_error_tip));
							return false;
						}
					}

					publish.setC_name(contact);
					publish.setC_sex(c_sex);
					// 手机号码及验证码
					c_phone = et_phone.getText().toString();
					if (!StringUtils.isPhoneNum(c_phone)) {
						EventHandler.showToast(this, "请输入正确的手机号码");
						return false;
					}
					publish.setC_phone(c_phone);
					// The code goes into a field for checkValikey, not into the bean.
					valid_num = et_valikey.getText().toString();
					if (valid_num.equals("")) {
						EventHandler.showToast(this, "请输入验证码");
						return false;
					}
				}
				isValidate = true;
			}
		}
		return isValidate;
	}

	/**
	 * 验证验证码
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
		// The chosen city id is read from Consts at send time and not from the form.
		params.addBodyParameter("areaid", Consts.CHOOSE_CITY_ID);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_MESSAGE_VALIDATE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "responseInfo.result:[" + responseInfo.result + "]");
				try {
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
					if ("1".equals(jsonObject.getString("status"))) {
						if (jsonObject.has("datas")) {
							jsonObject = NBSJSONObjectInstrumentation.init(jsonObject.getString("datas"));
							CommonUtil.setUserInfo(ReleaseRequireActivity.this, jsonObject);
						}
						mHandler.post(publishRunable);
					} else {
						closeDialog();
						EventHandler.showToast(ReleaseRequireActivity.this, "验证码不正确，请重新输入");
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					closeDialog();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				LogUtil.logError(e);
				closeDialog();
			}
		});
	}

	@SuppressLint("UseValueOf")
	private void changeFlowType() {
		String type = Consts.FLOW_TYPE_REQUIRE[check_index];
		tv_flow_type.setText(type.split(":")[1]);
		rent_type = Integer.parseInt(type.split(":")[0]);
		String type_str = StringUtils.setAreaPriceUnit(this, et_price, et_negotiable_price, ll_price_tip, tv_area_size_unit, tv_price_unit,
				tv_price_type, mj_type, rent_type, tid, price_type);
		String[] type_array = type_str.split("&");
		mj_type = Integer.parseInt(type_array[0]);
		price_type = Integer.parseInt(type_array[1]);
	}

	/**
	 * Adds sid when logged in, turns the bean into request parameters through
	 * HttpFacade.bean2Params, then posts it. The outer catch closes the dialog if building or
	 * sending the request throws.
	 */
	public void publish() {
		try {
			if (!"".equals(preferences.getString("username", ""))) {
				sid = preferences.getString("sid", "");
				publish.setSid(sid);
			}
			LogUtil.system(TAG, publish.toString());
			RequestParams params = HttpFacade.bean2Params(publish);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_MYLANDS_REQSAVE, params, new RequestCallBack<String>() {
				@SuppressLint("NewApi")
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					closeDialog();
					LogUtil.system(TAG, "responseInfo.result:[ " + responseInfo.result + " ]");
					try {
						JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
						// Status "0" sends the user to login with mode 1. Any other status counts
						// as success: it clears the shared picture selection, opens
						// MyLandReleaseActivity with type "1", sets RESULT_OK and finishes.
						if ("0".equals(jsonObject.getString("status"))) {
							EventHandler.toLogin(ReleaseRequireActivity.this, jsonObject, 1);
						} else {
							EventHandler.showToast(ReleaseRequireActivity.this, getString(R.string.publish_success));
							// 清除自己选择后的图片，拍照的图片。
							PriviTraApplication.resetPic();

							intent = new Intent(ReleaseRequireActivity.this, MyLandReleaseActivity.class);
							intent.putExtra("type", "1");
							startActivity(intent);

							setResult(RESULT_OK);
							finish();
						}
					} catch (Exception e) {
						LogUtil.logError(e);
						EventHandler.showToast(ReleaseRequireActivity.this, getString(R.string.publish_fail));
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					closeDialog();
					EventHandler.showToast(ReleaseRequireActivity.this, getString(R.string.publish_fail));
				}
			});
		} catch (Exception e) {
			closeDialog();
			EventHandler.showToast(ReleaseRequireActivity.this, getString(R.string.publish_fail));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (waitting_for_which == 3) {
			if (resultCode == Activity.RESULT_OK && requestCode == REQUSET) {
				String name = data.getStringExtra("typename");
				String id = data.getStringExtra("typeid");
				tid = id;
				tv_land_type.setText(name);

				// A new land type can change the units, so they are worked out again with the
				// current rent_type and price_type.
				String type_str = StringUtils.setAreaPriceUnit(this, et_price, et_negotiable_price, ll_price_tip, tv_area_size_unit, tv_price_unit,
						tv_price_type, mj_type, rent_type, tid, price_type);
				String[] type_array = type_str.split("&");
				mj_type = Integer.parseInt(type_array[0]);
				price_type = Integer.parseInt(type_array[1]);
			}
		} else if (waitting_for_which == 4) { // 区域
			if (resultCode == Activity.RESULT_OK && requestCode == REQUSET) {
				String name = data.getStringExtra("chooseName");
				String id = data.getStringExtra("chooseId");
				locid = id;
				tv_area.setText(name);
			}
		} else if (waitting_for_which == 7) { // 流转类型
			if (resultCode == Activity.RESULT_OK && requestCode == REQUSET) {
				// The returned index defaults to 0, and changeFlowType applies it to rent_type and
				// the units.
				check_index = data.getIntExtra("check_index", 0);
				changeFlowType();
			}
		} else if (waitting_for_which == 8) { // 编辑描述
			if (resultCode == Activity.RESULT_OK && requestCode == REQUSET) {
				content = data.getStringExtra("content");
				tv_land_describe.setText(content);
			}
		}
	}

	// 按流转类型和土地类型设置面积单位、价格单位（旧版）
	@SuppressWarnings("unused")
	private void setAreaPriceUnitOld() {
		et_price.setVisibility(View.VISIBLE);
		et_negotiable_price.setVisibility(View.GONE);
		ll_price_tip.setVisibility(View.VISIBLE);
		mj_type = 1;

		// Hides the normal price input and clears it, so only the negotiable field is shown.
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
			// 上级tid为11, 66, 55, 32, 41, 47, 65
			if (super_tid.equals("11") || super_tid.equals("66") || super_tid.equals("55") || super_tid.equals("32")
					|| super_tid.equals("41") || super_tid.equals("47") || super_tid.equals("65")) {
				price_type = 3;
				tv_area_size_unit.setText(getString(R.string.area_unit_mu));
				tv_price_unit.setText(getString(R.string.price_total_unit));
				tv_price_type.setText(getString(R.string.total_price));
			} else {
				if (rent_type == 1 || rent_type == 3 || rent_type == 9) {
					if (super_tid.equals("1") || super_tid.equals("19") || super_tid.equals("29") || tid.equals("25") || tid.equals("26")
							|| tid.equals("27")) {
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
						} else if (tid.equals("24")) {
							price_type = 1;
							tv_area_size_unit.setText(getString(R.string.area_unit_mu));
							tv_price_unit.setText(getString(R.string.price_single_mu_unit));
							tv_price_type.setText(getString(R.string.single_price));
						}
					}
				} else {
					// Other rent types price per unit: tid "73" is per square metre (price_type 2)
					// and anything else is per mu (price_type 1).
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
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			closeDialog();
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			mHandler.removeCallbacks(valikeyRunable);
			mHandler.removeCallbacks(publishRunable);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@OnClick(R.id.ll_back)
	private void ll_back(View v) {
		if (showEnd) {
			showEnd = false;
			changeStep();
		} else {
			finish();
		}
	}
}
