/*
 * Runs the splash screen: it shows the app version, chooses between the main screen and the guide,
 * and meanwhile refreshes the region list and reports app-start data to the server. init reads the
 * installed version first, then the saved version code and city from the "CITY" preferences. If a
 * city is saved, it schedules navigation after three seconds. Otherwise it starts Baidu location
 * and a one-second countdown, and either a matched city or the countdown reaching zero calls
 * toNext. toNext posts GO_HOME or GO_GUIDE to mHandler, which starts the target activity and
 * finishes this one.
 */
package com.privitra.tuliuapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.model.RegionBean;
import com.privitra.tuliuapp.model.RegionLevel;
import com.privitra.tuliuapp.service.CityServices;
import com.privitra.tuliuapp.util.BitmapUtil;
import com.privitra.tuliuapp.util.CharacterParser;
import com.privitra.tuliuapp.util.CommonUtil;
import com.privitra.tuliuapp.util.DBHelper;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.ViewManagerUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends InstrumentedActivity {

	private final static String TAG = "WelcomeActivity";
	/**
	 * Delay in milliseconds before leaving the splash when a city was already chosen on an earlier
	 * run.
	 */
	private final static int SPLASH_TIME = 3000;
	/**
	 * GO_HOME and GO_GUIDE are message codes handled by mHandler; case 1 in the handler is the
	 * countdown tick sent by MyTask.
	 */
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int SCREEN_CITY = 1002;
	private String cversion;
	private RelativeLayout rl_welcome;
	private String versionName = "";
	private TextView version_name;
	private List<RegionBean> regions;
	private DBHelper dbHelper;
	/**
	 * Version code stored in preferences, defaulting to 1. toNext compares it with the installed
	 * code to choose between the main screen and the guide.
	 */
	private int oldVersionCode;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new cityLocationListener();
	/**
	 * Seconds left in the location countdown. MyTask decrements it on the timer thread, and the
	 * handler acts when it reads zero.
	 */
	private int secondTotal = 10;
	private Timer timer;

	Handler mHandler = new Handler() {
		// Runs on the main thread, so both navigation paths and the countdown check happen on the
		// UI thread even though MyTask fires from a Timer thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The countdown starts at 10 and ticks once per second after a one-second delay.
				// The tenth tick, about ten seconds in, moves on without a location.
				if (secondTotal == 0) {
					toNext(0);
				}
				break;
			case GO_GUIDE:
				goGuide();
				break;
			case GO_HOME:
				goMain();
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		NBSAppAgent.setLicenseKey("YOUR_NBS_LICENSE_KEY")
				.withLocationServiceEnabled(true).start(this.getApplicationContext());

		ViewManagerUtil.getInstance().pushActivity(this);
		init();
	}

	private void init() {
		rl_welcome = (RelativeLayout) findViewById(R.id.rl_welcome);
		version_name = (TextView) findViewById(R.id.version_name);
		// getAppVersionName must run before getOldVersion and toNext, because toNext reads
		// PriviTraApplication.versionCode, which is set here.
		BitmapUtil.setBackgroundDrawable(this, R.drawable.welcome, rl_welcome);
		getAppVersionName();
		version_name.setText(versionName);
		dbHelper = DBHelper.getInstance(this);
		getOldVersion();

		// CHOOSE_CITY_ID was just loaded by getOldVersion. It is empty only when no city has been
		// saved, and then the city must come from location.
		if ("".equals(Consts.CHOOSE_CITY_ID)) {
			timer = new Timer();
			timer.schedule(new MyTask(), 1000, 1000);

			// 百度SDK初始化
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(myListener);
			// GPS is enabled and addresses are requested so that the listener can read a city
			// name. Coordinates use bd09ll, and a fix is requested every 3000 ms until
			// stopListener runs.
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setIsNeedAddress(true);
			option.setCoorType("bd09ll");
			option.setScanSpan(3000);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			mLocationClient.requestLocation();
		} else {
			// A known city skips location and the countdown, and navigation follows after
			// SPLASH_TIME.
			toNext(SPLASH_TIME);
		}

		updateAndStatistics();
	}

	private void getOldVersion() {
		SharedPreferences sp = getSharedPreferences("CITY",
				Context.MODE_PRIVATE);

		// If the key is missing, 1 is used. When the installed versionCode is also 1, toNext goes
		// home; otherwise it shows the guide.
		oldVersionCode = sp.getInt("versionCode", 1);
		// 上次选择的城市
		Consts.CHOOSE_CITY_ID = sp.getString(Consts.SHAREDPREFERENCES_KEYNAME_CITY_ID, "");
		Consts.CHOOSE_CITY_NAME = sp.getString(Consts.SHAREDPREFERENCES_KEYNAME_CITY_NAME, "");
		LogUtil.system(TAG,
				new StringBuilder().append(PriviTraApplication.versionCode)
						.append(">").append(oldVersionCode).toString());
	}

	private void toNext(long ca) {
		System.out.println("ca:" + ca);
		// Worked case: installed code 3 and saved code 2 send GO_GUIDE; equal codes send GO_HOME.
		// The delay ca is 0 from the countdown or location path and SPLASH_TIME otherwise.
		if (PriviTraApplication.versionCode == oldVersionCode) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, ca);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, ca);
		}
	}

	private void updateAndStatistics() {
		LogUtil.system(TAG, "updateAndStatistics");
		updateRegion();
		// The worker thread only posts mobileStatistics back to mHandler, so the statistics call
		// itself runs on the main thread. The HTTP send inside it is asynchronous.
		Thread luThread = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							mobileStatistics();
						} catch (PackageManager.NameNotFoundException e) {
							LogUtil.logError(e);
						}
					}
				});
			}
		});
		luThread.start();
	}

	/**
	 * 进入主界面
	 */
	private void goMain() {
		gc();
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// finish removes the splash from the back stack, so pressing back on the next screen does
		// not return here.
		finish();
	}

	private void gc() {
		try {
			System.gc();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	private void goGuide() {
		gc();
		Intent intent = new Intent(this, GuideView.class);
		startActivity(intent);
		finish();
	}

	private void openActivity(Class<? extends Activity> dstActivityClz) {
		CommonUtil.openActivity(this, dstActivityClz);
		finish();
	}

	public void updateRegion() {
		// Local region data version, sent to the server and later compared in screenCity to decide
		// whether to rewrite the list.
		cversion = dbHelper.getVersion();
		// 上传当前城市版本号，更新城市列表。
		LogUtil.system(TAG, "区域版本：" + cversion);
		HttpUtils http = new HttpUtils();
		http.configSoTimeout(5000);
		http.configTimeout(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", cversion);
		// The current time is added as a query parameter so that every request URL differs.
		params.addQueryStringParameter("currentMillions",
				String.valueOf(System.currentTimeMillis()));
		http.send(HttpRequest.HttpMethod.POST,
				Consts.SERVER_URL_REGION_UPDATE, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, "updateRegion:" + responseInfo.result);
						try {
							final JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
									responseInfo.result);
							String status = jsonObject.getString("status");
							// 1：需要更新
							if ("1".equals(status)) {
								gc();
								Runnable task = new Runnable() {
									@Override
									public void run() {
										screenCity(jsonObject);
									}
								};
								new Thread(task).start();
							} else {
								LogUtil.log(TAG, "更新失败");
							}
						} catch (Exception e) {
							LogUtil.log(TAG, "更新失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.log(TAG, "更新失败");
					}
				});
	}

	/**
	 * 处理层级
	 */
	private void ComLevel(List<RegionBean> regions, int level) {
		// Every entry with a nonzero fuid starts at District and every root starts at ALL. Each
		// pass then raises the parent of any item at level i to i+1. Example: a district whose
		// fuid is 5 lifts region 5 to District+1, and the next pass lifts region 5's parent one
		// level higher. Insertion order of the LinkedHashMap is kept.
		LinkedHashMap<Integer, RegionBean> regionMap = new LinkedHashMap<Integer, RegionBean>();
		for (RegionBean regionBean : regions) {
			if (regionBean.getFuid() != 0) {
				regionBean.setLevel(RegionLevel.District);
			} else {
				regionBean.setLevel(RegionLevel.ALL);
			}
			regionMap.put(regionBean.getId(), regionBean);
		}
		for (int i = RegionLevel.District; i <= RegionLevel.Nation; i++) {
			for (Integer integer : regionMap.keySet()) {
				int key = integer;
				RegionBean item = regionMap.get(key);
				if (item.getLevel() == i) {
					RegionBean parent = regionMap.get(item.getFuid());
					if (parent != null) {
						parent.setLevel(i + 1);
					}
				}
			}
		}
	}

	private void screenCity(JSONObject obj) {
		try {
			JSONObject dataObject = obj.getJSONObject("datas");
			String version = dataObject.getString("version");
			// A matching version means the stored list is current and nothing is written.
			if (!version.equals(cversion)) {

				dbHelper.saveVersion(version);
				JSONArray lists = dataObject.getJSONArray("lists");
				regions = new ArrayList<RegionBean>();

				for (int i = 0; i < lists.length(); i++) {
					JSONObject jitem = lists.getJSONObject(i);
					RegionBean regionBean = new RegionBean();
					int id = jitem.getInt("id");
					String name = jitem.getString("name");
					int fuid = jitem.getInt("fuid");
					regionBean.setId(id);
					regionBean.setName(name);
					regionBean.setFuid(fuid);
					regionBean.setDomain("");
					regionBean.setOrderno(0);
					// Every parsed region gets level City, an empty domain and order 0. Its
					// letters field comes from CharacterParser.getSelling applied to the name.
					regionBean.setLevel(RegionLevel.City);
					String letter = CharacterParser.getSelling(name);
					regionBean.setLetters(letter);
					regions.add(regionBean);
				}

				// An empty list keeps the existing rows in the database, even though the new
				// version number has already been saved above.
				if (regions.size() > 0) {
					LogUtil.system(TAG, "screenCity");
					dbHelper.UpdateRegionList(regions);
				} else {
					LogUtil.log(TAG, "版本不一致，但无数据，使用旧数据");
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	/**
	 * 获取版本号
	 */
	private void getAppVersionName() {
		try {
			String pkName = this.getPackageName();
			PackageInfo pi = this.getPackageManager().getPackageInfo(pkName, 0);

			versionName = pi.versionName;
			PriviTraApplication.versionName = pi.versionName;
			PriviTraApplication.versionCode = pi.versionCode;
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	public void mobileStatistics() throws PackageManager.NameNotFoundException {
		String pkName = this.getPackageName();
		String version_app = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String sid = telephonyManager.getDeviceId();
		String version_sy = Build.VERSION.RELEASE;
		// The system release is prefixed when it lacks the lowercase word, for example "4.4.2"
		// becomes "android 4.4.2".
		if (version_sy.indexOf("android") == -1) {
			version_sy = "android " + version_sy;
		}
		String mtype = Build.MODEL;

		ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		// The UMENG_CHANNEL meta-data value from the manifest is mapped to a numeric channel code
		// by getDistriType.
		String distri_type = getDistriType(appInfo.metaData.getString("UMENG_CHANNEL"));

		String client_ip;
		String iptemp = getLocalIpAddress();
		if (iptemp != null) {
			client_ip = iptemp;
		} else {
			client_ip = "0.0.0.0";
		}
		HttpUtils http = new HttpUtils();
		http.configSoTimeout(5000);
		http.configTimeout(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("version_app", version_app);
		params.addBodyParameter("version_sy", version_sy);
		params.addBodyParameter("sid", sid);
		params.addBodyParameter("mtype", mtype);
		params.addBodyParameter("client_ip", client_ip);
		params.addBodyParameter("distri_type", distri_type);
		params.addBodyParameter("apptype", "0");

		// The server reply is only logged; nothing in the activity depends on it.
		http.send(HttpRequest.HttpMethod.POST,
				Consts.SERVER_URL_STATIS_APPSTART, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
							String status = jsonObject.getString("status");
							if ("1".equals(status)) {
								LogUtil.log(TAG, "激活统计数据提交成功");
							} else {
								LogUtil.log(TAG, "激活统计数据提交失败");
							}
						} catch (Exception e) {
							LogUtil.log(TAG, "激活统计数据提交失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.log(TAG, "激活统计数据提交失败");
					}
				});
	}

	public String getLocalIpAddress() {
		try {
			// Returns the first non-loopback address in interface enumeration order, which may be
			// IPv6. It returns null when there is none or when the interfaces cannot be listed.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			LogUtil.logError(ex);
		}
		return null;
	}

	public String getDistriType(String distriType) {
		String dtresult;
		// Maps known channel names to codes 0 to 14 by exact, case-sensitive match, for example
		// "wandoujia" gives "4". Any other name gives "20".
		if (distriType.equals("tuliusite")) {
			dtresult = "0";
		} else if (distriType.equals("360zhushou")) {
			dtresult = "1";
		} else if (distriType.equals("appchina")) {
			dtresult = "2";
		} else if (distriType.equals("91apk")) {
			dtresult = "3";
		} else if (distriType.equals("wandoujia")) {
			dtresult = "4";
		} else if (distriType.equals("hiapk")) {
			dtresult = "5";
		} else if (distriType.equals("baiduapk")) {
			dtresult = "6";
		} else if (distriType.equals("gfanapk")) {
			dtresult = "7";
		} else if (distriType.equals("anzhiapk")) {
			dtresult = "8";
		} else if (distriType.equals("miapk")) {
			dtresult = "9";
		} else if (distriType.equals("mumayi")) {
			dtresult = "10";
		} else if (distriType.equals("nmarket")) {
			dtresult = "11";
		} else if (distriType.equals("tencentapp")) {
			dtresult = "12";
		} else if (distriType.equals("huawei")) {
			dtresult = "13";
		} else if (distriType.equals("baidutuiguang")) {
			dtresult = "14";
		} else {
			dtresult = "20";
		}
		return dtresult;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming back keeps the user on the splash until navigation happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 是退出键
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	class MyTask extends TimerTask {
		@Override
		public void run() {
			// 定位倒计时，每秒通知Handler
			secondTotal--;
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * A location only completes the splash if CityServices finds a nearby city for its city name.
	 * Otherwise the client keeps reporting every three seconds and the countdown remains the
	 * fallback.
	 */
	public class cityLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				PriviTraApplication.baidu_map_latitude = location.getLatitude();
				PriviTraApplication.baidu_map_longitude = location.getLongitude();
				StringBuffer sb = new StringBuffer(128);
				sb.append(location.getCity());
				CityServices cityServices = new CityServices(WelcomeActivity.this);
				RegionBean regionBean = cityServices.getNearlyCity(sb.toString());
				if (regionBean != null) {
					Consts.GPS_CITY_ID = String.valueOf(regionBean.getId());
					Consts.GPS_CITY_NAME = regionBean.getName();
					// The match becomes both the GPS city and the chosen city, and saveCity
					// persists it so later launches take the SPLASH_TIME path.
					Consts.CHOOSE_CITY_ID = String.valueOf(regionBean.getId());
					Consts.CHOOSE_CITY_NAME = regionBean.getName();
					CommonUtil.saveCity(WelcomeActivity.this);
					toNext(0);
					stopListener();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public void stopListener() {
		// Nulling the client makes repeated calls, for example from onDestroy after a match, do
		// nothing.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Cancelling the timer stops further ticks from being posted to mHandler after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		stopListener();
		// Balances the pushActivity call in onCreate.
		ViewManagerUtil.getInstance().popActivity(this);
		gc();
	}
}
