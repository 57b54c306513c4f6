/*
 * Static helpers used across screens: starting intents, saving the chosen city and the logged-in
 * user to SharedPreferences, a click debounce, an update check over HTTP, device checks and
 * code-to-name lookups. The only state kept here is lastClickTime. saveCity takes no values of its
 * own and reads the Consts fields, so callers must set those fields first, as
 * CityListActivity.choose does.
 */
package com.privitra.tuliuapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.service.CityServices;

import org.json.JSONObject;

/**
 * 公用方法
 */
public class CommonUtil {
	private static final String TAG = "CommonUtil";
	/**
	 * Uptime of the last accepted click, shared by every caller; 0 means no click has been
	 * accepted yet.
	 */
	private static long lastClickTime;

	public static void openActivity(Context context, Class<? extends Activity> clz) {
		context.startActivity(new Intent(context, clz));
	}

	/**
	 * 保存选择的城市
	 */
	public static void saveCity(Context context) {
		// Saves the current values of Consts.CHOOSE_CITY_ID and CHOOSE_CITY_NAME. commit writes
		// them synchronously before returning.
		context.getSharedPreferences(Consts.SHAREDPREFERENCES_CITY, Context.MODE_PRIVATE).edit()
				.putString(Consts.SHAREDPREFERENCES_KEYNAME_CITY_ID, Consts.CHOOSE_CITY_ID)
				.putString(Consts.SHAREDPREFERENCES_KEYNAME_CITY_NAME, Consts.CHOOSE_CITY_NAME)
				.commit();
	}

	/**
	 * 保存服务器返回的用户信息
	 */
	public static void setUserInfo(Activity activity, JSONObject datas) {
		// These "USER" keys are the ones BaseActivity.getUser_2 reads back. optString turns a
		// missing field into "" and optInt turns it into 0, while is_agent falls back to "0". A
		// response without a username therefore reads back as logged out.
		SharedPreferences.Editor editor = activity.getSharedPreferences("USER", Context.MODE_PRIVATE).edit();
		editor.putString("username", datas.optString("username"));
		editor.putString("sid", datas.optString("sid"));
		editor.putString("uid", datas.optString("uid"));
		editor.putString("phone", datas.optString("phone"));
		editor.putString("nickname", datas.optString("nickname"));
		editor.putInt("sex", datas.optInt("sex"));
		editor.putString("is_agent", datas.optString("is_agent", "0"));
		editor.putString("avatar", datas.optString("avatar"));
		editor.commit();
		// The last username goes to a separate preferences file, so LoginTimeOut clearing "USER"
		// does not erase it.
		activity.getSharedPreferences("LAST_USERNAME", Context.MODE_PRIVATE).edit()
				.putString("last_username", datas.optString("username")).commit();
	}

	/**
	 * 防止连续点击：一秒内的第二次点击返回 true
	 */
	public static synchronized boolean isFastDoubleClick() {
		// Uses uptime rather than wall-clock time, so changing the system clock does not affect
		// the check. Example: clicks at 5000 and 5600 give false then true, and 6100 is accepted
		// again. A rejected click does not move lastClickTime, so the one-second window counts
		// from the last accepted click.
		long time = SystemClock.uptimeMillis();
		if (lastClickTime != 0 && time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static void callPhoneByIntent(Context context, String number) {
		// ACTION_DIAL only opens the dialer with the number filled in. FLAG_ACTIVITY_NEW_TASK lets
		// a non-Activity context start it.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void sendMailByIntent(Context context, String email) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 检查新版本，有新版本时询问是否下载
	 */
	public static void getServerVersionName(final Activity activity, final String tag) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("version", PriviTraApplication.versionName);
		params.addQueryStringParameter("apptype", "0");
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_CHECK_VERSION, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					JSONObject datas = json.optJSONObject("datas");
					// The check reports "already latest" when status is not "1", when datas is
					// missing, or when the server's version string exactly equals the running one.
					// Any other string, even an older version, brings up the download dialog.
					if (!"1".equals(json.optString("status")) || datas == null
							|| datas.optString("version").equals(PriviTraApplication.versionName)) {
						EventHandler.showToast(activity, "已是最新版本");
						return;
					}
					// Stored in the application class so the dialog's click listener reads the URL
					// when the button is pressed.
					PriviTraApplication.apkDownloadUrl = datas.optString("url");
					new AlertDialog.Builder(activity)
							.setMessage("发现新版本 " + datas.optString("version") + "，是否下载？")
							.setPositiveButton(R.string.baseactivity_confirm_btn, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// ACTION_VIEW hands the URL to whatever app handles it, such
									// as a browser, which performs the download.
									activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PriviTraApplication.apkDownloadUrl)));
								}
							})
							.setNegativeButton(R.string.baseactivity_cancel_btn, null)
							.show();
				} catch (Exception e) {
					// A malformed response is only logged; the user sees no message in this case.
					LogUtil.logError(e);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log(tag, msg);
				// The tag is used only for the log line.
				EventHandler.showToast(activity, activity.getString(R.string.network_error));
			}
		});
	}

	public static boolean hasGPSDevice(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A null LocationManager counts as having no GPS.
		return manager != null && manager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 是否有名称（如 "Orientation"）对应的传感器
	 */
	public static boolean hasSensor(Context context, String name) {
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (manager == null) {
			return false;
		}
		for (Sensor sensor : manager.getSensorList(Sensor.TYPE_ALL)) {
			// getStringType needs API level 20 or higher. A sensor matches if its type ends with
			// "." plus the name, or its display name contains the name, both ignoring case. For
			// example, "Orientation" matches the type "android.sensor.orientation".
			String type = sensor.getStringType();
			if ((type != null && type.toLowerCase().endsWith("." + name.toLowerCase()))
					|| (sensor.getName() != null && sensor.getName().toLowerCase().contains(name.toLowerCase()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 地区 id 转为"省-市-区"
	 */
	public static String locIDToString(Context context, String locationId) {
		// Creates a new CityServices on every call.
		return new CityServices(context).getFullName(locationId);
	}

	/**
	 * 土地类型 id 转为名称
	 */
	public static String typeToString(String l_type) {
		for (String item : Consts.LAND_ASSESS_TYPE) {
			// Each entry is split on ':', the first part is compared with l_type and the second
			// part is returned. LAND_ASSESS_TYPE is searched before the sub lists and the first
			// match wins. If nothing matches, the method returns "".
			String[] parts = item.split(":");
			if (parts[0].equals(l_type)) {
				return parts[1];
			}
		}
		for (String[] row : Consts.PUBLISH_LANDTYPE_SUB_LIST) {
			for (String item : row) {
				String[] parts = item.split(":");
				if (parts[0].equals(l_type)) {
					return parts[1];
				}
			}
		}
		return "";
	}
}
