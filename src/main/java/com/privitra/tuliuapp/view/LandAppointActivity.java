/*
 * Shows one land listing and lets a logged-in user book a viewing of it, choosing a time, a remark
 * and how to pay. init fills the listing card from the JSON passed in the launching intent, then
 * querySoilBrok loads the agent and fee data, and setValue and getAgentInfo apply them. A wheel
 * picker built once in getDataPick writes the chosen time into tv_appoint_time. btn_ok reads that
 * text and the shared fields pay_type, isBond, bond, remark and uid, then addTakeLook posts the
 * booking. After the first success, later submissions go to the edit endpoint.
 */
package com.privitra.tuliuapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.byl.datepicker.wheelview.OnWheelScrollListener;
import com.byl.datepicker.wheelview.WheelView;
import com.byl.datepicker.wheelview.adapter.NumericWheelAdapter;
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
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;
import com.privitra.tuliuapp.util.ViewManagerUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LandAppointActivity extends AbActivity {
	/**
	 * Mirrors whether ll_date_choose_layout is visible; only chageDateState changes it, and both
	 * back paths read it to close the picker before leaving.
	 */
	private boolean dateViewShow = false;

	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.ll_date_choose_layout)
	private LinearLayout ll_date_choose_layout;
	private LayoutInflater inflater = null; // 装载layout布局
	/**
	 * The wheels are created in getDataPick; initDay and the scroll listener assume day and month
	 * are already assigned.
	 */
	private WheelView month, day, min, sec;
	private TextView tv_choosedate_cancel, tv_choosedate_ok;
	/**
	 * getDataPick overwrites these with the current year, the 1-based month and the day of month;
	 * mYear is the only year the picker ever uses.
	 */
	private int mYear = 1996, mMonth = 0, mDay = 1;
	@ViewInject(R.id.view_loading)
	private View view_loading;
	@ViewInject(R.id.land_item_iv_image)
	private ImageView land_item_iv_image;
	@ViewInject(R.id.tv_item_land_title)
	private TextView tv_item_land_title;
	@ViewInject(R.id.tv_item_land_address)
	private TextView tv_item_land_address;
	@ViewInject(R.id.tv_item_flow_year)
	private TextView tv_item_flow_year;
	@ViewInject(R.id.tv_item_land_price)
	private TextView tv_item_land_price;
	@ViewInject(R.id.tv_item_land_area)
	private TextView tv_item_land_area;
	@ViewInject(R.id.tv_item_land_type)
	private TextView tv_item_land_type;
	@ViewInject(R.id.tv_item_flow_type)
	private TextView tv_item_flow_type;
	@ViewInject(R.id.tv_agent_name)
	private TextView tv_agent_name;
	@ViewInject(R.id.tv_agent_phone)
	private TextView tv_agent_phone;
	@ViewInject(R.id.tv_land_status)
	private TextView tv_land_status;
	@ViewInject(R.id.rl_time)
	private RelativeLayout rl_time;
	@ViewInject(R.id.tv_appoint_time)
	private TextView tv_appoint_time;
	@ViewInject(R.id.rl_remark)
	private RelativeLayout rl_remark;
	@ViewInject(R.id.tv_remark)
	private TextView tv_remark;
	@ViewInject(R.id.tv_appoint_fee)
	private TextView tv_appoint_fee;
	@ViewInject(R.id.tv_margin_fee)
	private TextView tv_margin_fee;

	/**
	 * Reassigned for several navigations, so later code works on whichever intent was stored last.
	 */
	private Intent mIntent;
	private String uid = "";
	/**
	 * 1 lets the user choose either fee; 2 greys out the service fee and lets only the deposit
	 * path run. If the server field is missing, it keeps this default of 1.
	 */
	private int isBond = 1;
	/**
	 * Both stay as strings from the server and are only shown or formatted, never parsed.
	 */
	private String bond = "0";
	private String fee = "0";
	private ViewManagerUtil manager = ViewManagerUtil.getInstance();
	private Dialog dialog;
	private String phone = "";
	private String remark = "";
	private String lid = "";
	/**
	 * 1 means the service fee is selected and 0 the deposit. It stays 0 when isBond is 2, because
	 * getAgentInfo then never calls changFee.
	 */
	private int pay_type = 0;
	private String appoint_time;
	/**
	 * 1 selects the first set of JSON keys in init; any other value, including this default,
	 * selects the second set.
	 */
	private int page_source = 0;
	/**
	 * Empty until a booking succeeds; once set, addTakeLook switches to the edit request.
	 */
	private String takeLookId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_land_appoint);
		// Fills the @ViewInject fields and binds the @OnClick methods, so it must follow
		// setContentView and come before init, which uses those views.
		ViewUtils.inject(this);
		// Paired with popActivity in onDestroy.
		manager.pushActivity(this);
		init();
	}

	private void init() {
		tv_title.setText("预约看地");
		mIntent = getIntent();

		// getDataPick inflates with this inflater, so it has to be assigned first.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		ll_date_choose_layout.addView(getDataPick()); // 设置日期滚轮
		chageDateState(false); // 初始化时隐藏滚轮界面

		try {
			// Any missing key or bad JSON below jumps to the catch, leaving the rest of the card
			// empty and lid possibly "".
			JSONObject land = NBSJSONObjectInstrumentation.init(mIntent.getStringExtra("land_data"));
			LogUtil.system("", "wori:" + land);
			// The fallback of 1 is never used, because the call runs only when the extra exists.
			if(mIntent.hasExtra("page_source")){
				page_source = mIntent.getIntExtra("page_source", 1);
			}
			if(page_source==1){
				lid = land.getInt("id") + "";
				final String logoUrl = land.getString("logourl");
				// 设置imgurl显示在ImageView上
				if (!"".equals(logoUrl)) {
					try {
						AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
						asyncImageLoader.setCache2File(true);
						asyncImageLoader.setCachedDir(this.getCacheDir().getAbsolutePath());
						// The bitmap is shown only if it loaded and belongs to the requested URL;
						// otherwise the default image is used.
						asyncImageLoader.downloadImage(logoUrl, true, new AsyncImageLoader.ImageCallback() {
							@Override
							public void onImageLoaded(Bitmap bitmap, String imageUrl) {
								if ((bitmap != null) && imageUrl.equals(logoUrl)) {
									land_item_iv_image.setImageBitmap(bitmap);
								} else {
									land_item_iv_image.setImageResource(R.drawable.default_img_land);
								}
							}
						});
					} catch (Exception e) {
						land_item_iv_image.setImageResource(R.drawable.default_img_land);
						LogUtil.logError(e);
					}
				} else {
					land_item_iv_image.setImageResource(R.drawable.default_img_land);
				}

				tv_item_land_title.setText(land.getString("title"));
				tv_item_land_address.setText(land.getString("s_address"));
				tv_item_land_area.setText(land.getString("s_new_mj"));
				String price = land.getString("s_price");
				// The negotiable text is shown plainly; any other price goes through
				// StringUtils.setTextSizeSpan.
				if (price.equals(getString(R.string.negotiable))) {
					tv_item_land_price.setText(price);
				} else {
					tv_item_land_price.setText(StringUtils.setTextSizeSpan(this, price));
				}
				tv_item_flow_year.setText(land.getString("s_user_life"));
				tv_item_land_type.setText(land.getString("lt_name"));
				tv_item_flow_type.setText(land.getString("rt_name"));
			}else{
				lid = land.getInt("id") + "";
				final String logoUrl = land.getString("firstPic");
				if (!"".equals(logoUrl)) {
					try {
						AsyncImageLoader asyncImageLoader = new AsyncImageLoader(this);
						asyncImageLoader.setCache2File(true);
						asyncImageLoader.setCachedDir(this.getCacheDir().getAbsolutePath());
						asyncImageLoader.downloadImage(logoUrl, true, new AsyncImageLoader.ImageCallback() {
							@Override
							public void onImageLoaded(Bitmap bitmap, String imageUrl) {
								if ((bitmap != null) && imageUrl.equals(logoUrl)) {
									land_item_iv_image.setImageBitmap(bitmap);
								} else {
									land_item_iv_image.setImageResource(R.drawable.default_img_land);
								}
							}
						});
					} catch (Exception e) {
						land_item_iv_image.setImageResource(R.drawable.default_img_land);
						LogUtil.logError(e);
					}
				} else {
					land_item_iv_image.setImageResource(R.drawable.default_img_land);
				}

				tv_item_land_title.setText(land.getString("title"));
				tv_item_land_address.setText(land.getString("locationName"));
				String mjNum = land.getString("mjNum");
				// optInt gives 0 when the key is absent, so a missing mjType shows the
				// square-metre label.
				int mjType = land.optInt("mjType");
				String mjType_str;
				if (mjType == 1) {
					mjType_str = "亩";
				} else {
					mjType_str = "平方米";
				}
				tv_item_land_area.setText(mjNum + mjType_str);
				String price = land.getString("price");
				// The server's "0" is shown as the negotiable text rather than a price.
				if (price.equals("0")) {
					tv_item_land_price.setText(getString(R.string.negotiable));
				} else {
					int priUnit = land.optInt("priUnit");
					String priUnit_str;
					if (priUnit == 0) {
						priUnit_str = "元";
					} else if (priUnit == 1) {
						priUnit_str = "万元";
					} else {
						priUnit_str = "亿元";
					}
					// Example: price "500", priUnit 0, mjType 1 and priTp 1 give "500元/亩/年". With
					// priTp 0 it is "500元/亩", and any other priTp drops the area unit.
					int priTp = land.optInt("priTp");
					if (priTp == 0) {
						price = price + priUnit_str + "/" + mjType_str;
					} else if (priTp == 1) {
						price = price + priUnit_str + "/" + mjType_str + "/年";
					} else {
						price = price + priUnit_str;
					}
					tv_item_land_price.setText(StringUtils.setTextSizeSpan(this, price));
				}
				tv_item_flow_year.setText(land.getString("fieldDroit")+ "年");
				tv_item_land_type.setText(land.getString("soilTypeName"));
				tv_item_flow_type.setText(land.getString("rentTypeName"));
			}
			
		} catch (Exception e) {
			// Errors are only logged, so querySoilBrok still runs with whatever lid was set.
			LogUtil.logError(e);
		}
		querySoilBrok();
	}

	// 查询服务费，保证金字段
	private void querySoilBrok() {
		// Without a stored uid it sends the user to login and skips the fee request, so the fee
		// views keep their layout text and isBond stays 1.
		SharedPreferences sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
		uid = sp.getString("uid", ""); // 读取SharedPreferences中需要的数据
		if (uid == null || uid.equals("")) {
			EventHandler.showToast(this, getString(R.string.to_login));
			mIntent = new Intent(LandAppointActivity.this, LoginActivity.class);
			startActivity(mIntent);
		} else {
			this.view_loading.setVisibility(View.VISIBLE);
			String url = Consts.TAKELOOK_QUERYSOILBROK;
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("soil_id", lid);
			params.addQueryStringParameter("uid", uid);
			// A millisecond timestamp makes each GET URL distinct.
			params.addQueryStringParameter("timestamp", String.valueOf(System.currentTimeMillis()));
			LogUtil.system("", url + "?uid=" + uid + "&soil_id=" + lid);
			HttpUtils http = new HttpUtils();
			http.configTimeout(Consts.TIME_OUT);
			http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					hideLoading();
					LogUtil.system("", responseInfo.result);

					try {
						JSONObject obj = NBSJSONObjectInstrumentation.init(responseInfo.result);
						String code = obj.getString("code");
						// Only "200" carries usable data; other codes go to EventHandler.toNext
						// with -1.
						if (code.equals("200")) {
							JSONObject data = obj.getJSONObject("data");
							setValue(data);
						} else {
							EventHandler.toNext(LandAppointActivity.this, obj, -1);
						}
					} catch (JSONException e) {
						EventHandler.showToast(LandAppointActivity.this, getString(R.string.net_error));
						LogUtil.logError(e);
						LandAppointActivity.this.finish();
					}
				}

				@Override
				public void onFailure(HttpException e, String msg) {
					hideLoading();
					EventHandler.showToast(LandAppointActivity.this, getString(R.string.net_error));
					LogUtil.logError(e);
					LandAppointActivity.this.finish();
				}
			});

		}
	}

	/**
	 * The fields are read in order, so an exception stops at the first missing key and leaves the
	 * rest, including isBond, at their earlier values.
	 */
	private void setValue(JSONObject data) {
		try {
			tv_agent_name.setText("经纪人：" + data.getString("brokName"));
			phone = data.getString("brokTel");
			tv_agent_phone.setText("电话：" + phone);
			bond = data.getString("bond");
			// An empty bond or fee is shown as "0.00"; for example, bond "" becomes "0.00" in both
			// the label and the later dialog text.
			bond = bond.equals("") ? "0.00" : bond;
			fee = data.getString("lookPrice");
			fee = fee.equals("") ? "0.00" : fee;
			tv_appoint_fee.setText("带看服务费\n￥" + fee);
			tv_margin_fee.setText("带看保证金\n￥" + bond);
			isBond = data.getInt("isBond");
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// Called outside the try, so the fee selection state is always applied, even after a parse
		// error.
		getAgentInfo();
	}

	private void hideLoading() {
		// INVISIBLE rather than GONE keeps the overlay's space in the layout.
		view_loading.setVisibility(View.INVISIBLE);
	}

	/**
	 * With isBond 2 the deposit is marked selected and shown as zero while pay_type keeps its
	 * value; otherwise the service fee is preselected through changFee(1).
	 */
	private void getAgentInfo() {
		if (isBond == 2) {
			tv_appoint_fee.setBackgroundResource(R.drawable.bg_unselete_radius12);
			tv_appoint_fee.setTextColor(0xFF9A9A9A);
			tv_margin_fee.setSelected(true);
			tv_margin_fee.setText("带看保证金\n￥0.00");
		} else {
			changFee(1);
		}
	}

	@OnClick(R.id.rl_time)
	private void rl_time(View v) {// 选择时间
		chageDateState(true);
	}

	@OnClick(R.id.rl_remark)
	private void rl_remark(View v) {
		// Reuses the current mIntent, so any extras it already holds, such as land_data from the
		// launch, travel along with the remark.
		mIntent.setClass(this, LandAppointRemarkActivity.class);
		mIntent.putExtra("remark", remark);
		// Request code 1 is what onActivityResult checks before accepting the returned remark.
		startActivityForResult(mIntent, 1);
	}

	@OnClick({R.id.tv_appoint_fee_tips,R.id.tv_margin_fee_tips})
	private void cost_description(View v){
		mIntent = new Intent(this,CostDescriptionActivity.class);
		startActivity(mIntent);
	}
	
	@OnClick(R.id.tv_appoint_fee)
	private void tv_appoint_fee(View v) {
		// Ignored when isBond is 2, so the greyed fee cannot be selected.
		if (isBond == 1) {
			changFee(1);
		}
	}

	@OnClick(R.id.tv_margin_fee)
	private void tv_margin_fee(View v) {
		changFee(0);
	}

	/**
	 * Keeps pay_type and the two selected states in step; exactly one of the fee views is selected
	 * after each call.
	 */
	private void changFee(int flag) {
		pay_type = flag;
		if (flag == 1) {
			tv_appoint_fee.setSelected(true);
			tv_margin_fee.setSelected(false);
		} else {
			tv_appoint_fee.setSelected(false);
			tv_margin_fee.setSelected(true);
		}
	}

	@OnClick(R.id.iv_dial)
	private void iv_dial(View v) {
		// Stays empty until setValue reads brokTel, so tapping before the fee data arrives does
		// nothing.
		if (!phone.equals("")) {
			EventHandler.call(this, phone, "", "是否确认拨打电话" + phone + "?");
		}
	}

	/**
	 * Rechecks login here because the user may have logged in after querySoilBrok sent them to
	 * LoginActivity.
	 */
	@OnClick(R.id.btn_ok)
	private void btn_ok(View v) {
		// 检查登录状态
		SharedPreferences sp = getSharedPreferences("USER", Context.MODE_PRIVATE);
		uid = sp.getString("uid", ""); // 读取SharedPreferences中需要的数据
		if (uid == null || uid.equals("")) {
			EventHandler.showToast(this, getString(R.string.to_login));
			mIntent = new Intent(LandAppointActivity.this, LoginActivity.class);
			startActivity(mIntent);
		} else {
			appoint_time = tv_appoint_time.getText().toString();
			if (appoint_time.equals("")) {
				EventHandler.showToast(this, "请选择预约看地时间");
			} else {
				// Deposit with isBond 2 submits at once; deposit otherwise asks for confirmation
				// showing bond; the service fee submits at once.
				if (pay_type == 0) {
					if (isBond == 2) {
						addTakeLook();
					} else {
						// The dialog is built only once and then reused, so its text keeps the
						// bond value it had at the first tap.
						if (dialog == null) {
							dialog = new Dialog(this, R.style.dialog);
							View view = getLayoutInflater().inflate(R.layout.dialog_charge_cancel, null);
							TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
							tv_tips.setText(String.format(getString(R.string.land_appoint_pay_tip), bond));
							TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
							tv_yes.setText(getString(R.string.ok));
							TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
							tv_no.setText(getString(R.string.cancel));
							tv_yes.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									NBSEventTraceEngine.onClickEventEnter(view, this);
									if (dialog != null) {
										dialog.dismiss();
									}
									addTakeLook();
									NBSEventTraceEngine.onClickEventExit();
								}
							});
							tv_no.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									NBSEventTraceEngine.onClickEventEnter(view, this);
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
					}
				} else {
					addTakeLook();
				}
			}
		}

	}

	/**
	 * Sends the form fields collected in the activity; appoint_time must already be set by btn_ok.
	 */
	private void addTakeLook() {
		this.view_loading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addBodyParameter("bak", remark);
		params.addBodyParameter("pay_type", pay_type + "");
		params.addBodyParameter("reser_vation_date", appoint_time);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("timestamp", String.valueOf(System.currentTimeMillis()));
		String url = Consts.TAKELOOK_ADDTAKELOOK;
		// A non-empty takeLookId turns this into an edit of the earlier booking and sends it
		// instead of soil_id.
		if(!takeLookId.equals("")){
			url = Consts.TAKELOOK_EDITTAKELOOK;
			params.addBodyParameter("take_look_id", takeLookId);
		}else{
			params.addBodyParameter("soil_id", lid);
		}
		LogUtil.system("", url + "?uid=" + uid + "&soil_id=" + lid + "&bak=" + remark + "&pay_type=" + pay_type
				+ "&reser_vation_date=" + appoint_time+"&take_look_id="+takeLookId);
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				hideLoading();
				LogUtil.system("", responseInfo.result);

				try {
					JSONObject obj = NBSJSONObjectInstrumentation.init(responseInfo.result);
					String code = obj.getString("code");
					if (code.equals("200")) {
						// Kept so that returning here from the payment screen and submitting again
						// edits the same booking.
						takeLookId = obj.getJSONObject("data").getString("takeLookId");
						// On the deposit path the booking is complete, so the result screen opens
						// and this activity finishes; on the fee path the activity stays open
						// behind the payment screen.
						if (pay_type == 0) {
							EventHandler.showToast(LandAppointActivity.this, "订单提交成功");
							Intent mIntent = new Intent(LandAppointActivity.this, LandAppointPayResultActivity.class);
							mIntent.putExtra("type", "1");
							startActivity(mIntent);
							LandAppointActivity.this.finish();
						} else {
							Intent mIntent = new Intent(LandAppointActivity.this, LandAppointPayActivity.class);
							mIntent.putExtra("data", NBSJSONObjectInstrumentation.toString(obj.getJSONObject("data")));
							mIntent.putExtra("payType", pay_type + "");
							startActivity(mIntent);
						}
					} else if(code.equals("223")){
						Intent mIntent = new Intent(LandAppointActivity.this, LandAppointPayActivity.class);
						mIntent.putExtra("data", NBSJSONObjectInstrumentation.toString(obj.getJSONObject("data")));
						mIntent.putExtra("payType", pay_type + "");
						startActivity(mIntent);
					} else {
						// Other codes go to EventHandler.toNext with 0, unlike the -1 used for the
						// fee query.
						EventHandler.toNext(LandAppointActivity.this, obj, 0);
					}
				} catch (JSONException e) {
					EventHandler.showToast(LandAppointActivity.this, getString(R.string.net_error));
					LogUtil.logError(e);
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				hideLoading();
				EventHandler.showToast(LandAppointActivity.this, getString(R.string.net_error));
				LogUtil.logError(e);
			}
		});
	}

	@OnClick(R.id.ll_back)
	private void ll_back(View v) {
		// The on-screen back button first closes an open picker, like the hardware back key in
		// onKeyDown.
		if (dateViewShow) {
			chageDateState(false);
		} else {
			finish();
		}
	}

	// 設置日期的變更監聽事件
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {

		}

		// Attached to the month, min and sec wheels; whenever any of them stops, the day wheel is
		// rebuilt for the selected month of mYear.
		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Wheel items start at 0, so item 1 is month 2.
			int n_month = month.getCurrentItem() + 1;
			initDay(mYear, n_month);
		}
	};

	/**
	 * Set once in getDataPick; the OK handler compares against this instant, not the time of the
	 * click.
	 */
	private Calendar calendar;

	// 滾輪功能
	private View getDataPick() {
		// Builds the picker view, sets all wheel ranges and starting items, and attaches the
		// cancel and OK handlers.
		calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		int curYear = mYear;
		int curMonth = mMonth;
		int curDate = mDay;
		View view = inflater.inflate(R.layout.choose_date, null);
		month = (WheelView) view.findViewById(R.id.month);
		// Offers values 1 to 12; item index = month − 1.
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);

		day = (WheelView) view.findViewById(R.id.day);
		// Uses the day field, so day must be assigned first.
		initDay(curYear, curMonth);
		day.setCyclic(true);

		min = (WheelView) view.findViewById(R.id.min);
		// min offers 0 to 23 and sec 0 to 59; they supply the hour and the minute parts of
		// appoint_time.
		NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(this, 0, 23, "%02d");
		numericWheelAdapter3.setLabel("时");
		min.setViewAdapter(numericWheelAdapter3);
		min.setCyclic(true);
		min.addScrollingListener(scrollListener);

		sec = (WheelView) view.findViewById(R.id.sec);
		NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(this, 0, 59, "%02d");
		numericWheelAdapter4.setLabel("分");
		sec.setViewAdapter(numericWheelAdapter4);
		sec.setCyclic(true);
		sec.addScrollingListener(scrollListener);

		month.setVisibleItems(7);
		day.setVisibleItems(7);
		min.setVisibleItems(7);
		sec.setVisibleItems(7);
		// Starts the month and day wheels at today; min and sec keep the wheel's own starting
		// item.
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);

		tv_choosedate_cancel = (TextView) view.findViewById(R.id.tv_choosedate_cancel);
		tv_choosedate_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				chageDateState(false);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		tv_choosedate_ok = (TextView) view.findViewById(R.id.tv_choosedate_ok);
		tv_choosedate_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				chageDateState(false);
				// Example: month item 2, day item 4, min 9 and sec 7 give mYear + "-03-05
				// 09:07:00", matching the format parsed below.
				appoint_time = mYear + "-"
						+ (month.getCurrentItem() + 1 < 10 ? ("0" + (month.getCurrentItem() + 1))
								: (month.getCurrentItem() + 1))
						+ "-"
						+ (day.getCurrentItem() + 1 < 10 ? ("0" + (day.getCurrentItem() + 1)) : (day.getCurrentItem() + 1))
						+ " "
						+ (min.getCurrentItem() < 10 ? ("0" + min.getCurrentItem()) : min.getCurrentItem())
						+ ":"
						+ (sec.getCurrentItem() < 10 ? ("0" + sec.getCurrentItem()) : sec.getCurrentItem())
						+ ":00";
				// Uses the time the picker was built, so a time picked earlier that day still
				// counts as past.
				long now_time = calendar.getTimeInMillis();

				try {
					SimpleDateFormat sdf_before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					long choose_time = sdf_before.parse(appoint_time).getTime();
					// A time before that instant is moved one year forward, so the booking is
					// never in the past. For example, a month before the current one goes to next
					// year.
					if (now_time > choose_time) {
						Calendar cal = Calendar.getInstance();
						Date dt = sdf_before.parse(appoint_time);
						cal.setTime(dt);
						cal.add(Calendar.YEAR, 1);
						appoint_time = sdf_before.format(cal.getTime());
					}
				} catch (Exception e) {
					// If parsing fails, appoint_time keeps the unadjusted text.
					LogUtil.logError(e);
				}

				tv_appoint_time.setText(appoint_time);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		return view;
	}

	/**
	 * The only place that changes dateViewShow, keeping the flag and the picker's visibility in
	 * step.
	 */
	private void chageDateState(boolean flag) {
		dateViewShow = flag;
		ll_date_choose_layout.setVisibility(flag ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns 31, 30, 28 or 29; month is 1-based.
	 */
	private int getDay(int year, int month) {
		int day;
		boolean flag;
		// Any year divisible by 4 counts as a leap year here, so February 2024 gives 29.
		switch (year % 4) {
			case 0:
				flag = true;
				break;
			default:
				flag = false;
				break;
		}
		switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				day = 31;
				break;
			case 2:
				day = flag ? 29 : 28;
				break;
			default:
				day = 30;
				break;
		}
		return day;
	}

	/**
	 * Replaces the day adapter with range 1 to getDay(year, month), for example 1 to 30 for month
	 * 4.
	 */
	private void initDay(int year, int month) {
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1, getDay(year, month), "%02d");
		numericWheelAdapter1.setLabel("日");
		day.setViewAdapter(numericWheelAdapter1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the remark screen's code 1 with RESULT_OK is accepted; data is assumed present in
		// that case.
		if (resultCode == RESULT_OK && requestCode == 1) {
			remark = data.getStringExtra("remark");
			tv_remark.setText(remark);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key while the picker is open, so it closes the picker instead of the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && dateViewShow) {
			chageDateState(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry that onCreate pushed onto the shared ViewManagerUtil.
		manager.popActivity(this);
	}
}
