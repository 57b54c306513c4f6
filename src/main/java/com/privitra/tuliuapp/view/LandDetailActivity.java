/*
 * Shows one supply or demand land. A WebView renders the server's detail page by id and type,
 * while a separate GET fills the title, picture pager, location, favourite state and a list of
 * recommended lands. The parsed response is kept in land, and the appointment and map buttons do
 * nothing until it is set. Tapping a recommendation opens another instance of this screen with the
 * same land type. The favourite button toggles through the add or delete endpoint and updates
 * isFav only after the server confirms.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.privitra.tuliuapp.adapter.ImageViewPagerAdapter;
import com.privitra.tuliuapp.adapter.LandDetailRecomAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 土地详情：服务器的详情页、图片、位置、收藏和推荐土地。
 * extras: landId (String)，land_type (int，1 供应 / 2 需求)，可选 land_data、land_source、page_source
 */
public class LandDetailActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.vp_land_detail)
	private ViewPager vp_land_detail;
	@ViewInject(R.id.tv_land_image_sum)
	private TextView tv_land_image_sum;
	@ViewInject(R.id.wv_land_detail)
	private WebView wv_land_detail;
	@ViewInject(R.id.tv_land_location)
	private TextView tv_land_location;
	@ViewInject(R.id.tv_collect)
	private TextView tv_collect;
	@ViewInject(R.id.lv_recommend)
	private ListView lv_recommend;

	private String landId;
	/**
	 * 1 selects the supply endpoint and coordinate map display; any other value is handled as
	 * demand. It defaults to 1 when the extra is missing.
	 */
	private int landType;
	/** 服务器返回的土地详情 */
	private JSONObject land;
	/**
	 * Set together with land in showDetail; the recommendation click reads it by list position.
	 */
	private JSONArray recommend;
	/**
	 * Mirrors the server's isfav and decides whether the next tap adds or removes the favourite.
	 */
	private boolean isFav = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_land_detail);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		landId = bundle.getString("landId");
		landType = bundle.getInt("land_type", 1);
		tv_title.setText(getString(R.string.land_detail));
		// Hidden until the detail response tells whether this land is already a favourite.
		tv_collect.setVisibility(View.GONE);
		// The WebView load and the GET in getDetail run independently, so the page can show even
		// when the GET fails.
		wv_land_detail.loadUrl(Consts.LAND_DETAIL + "?id=" + landId + "&type=" + landType);
		vp_land_detail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Shows a one-based page number over the picture total: the second of five
				// pictures reads "2/5".
				tv_land_image_sum.setText((position + 1) + "/" + vp_land_detail.getAdapter().getCount());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject item = recommend.optJSONObject(position);
				Bundle b = new Bundle();
				b.putString("landId", item.optString("id"));
				// Recommendations keep the current landType, so a supply land's recommendations
				// open as supply lands.
				b.putInt("land_type", landType);
				b.putString("land_data", NBSJSONObjectInstrumentation.toString(item));
				Intent intent = new Intent(LandDetailActivity.this, LandDetailActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		getDetail();
	}

	/** 当前登录的 sid，未登录时为 "" */
	private String sid() {
		SharedPreferences settings = getSharedPreferences("USER", 0);
		// A saved sid counts only while a username is also stored; with no username this returns
		// "" and the user is treated as logged out.
		return ("").equals(settings.getString("username", "")) ? "" : settings.getString("sid", "");
	}

	/** 获取土地详情 */
	private void getDetail() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", landId);
		if (!sid().equals("")) {
			params.addQueryStringParameter("sid", sid());
		}
		// landType 1 uses the transfer detail endpoint; 2 and any other value use the require
		// detail endpoint.
		String url = landType == 1 ? Consts.SERVER_URL_NEWS_LANDS_GETTRANSFERDETAIL : Consts.SERVER_URL_NEWS_LANDS_GETREQUIRESDETAIL;
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "detail:[" + responseInfo.result + "]");
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(responseInfo.result);
					if ("1".equals(json.getString("status"))) {
						showDetail(json.getJSONObject("datas"));
					} else {
						EventHandler.toNext(LandDetailActivity.this, json, -1);
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(LandDetailActivity.this, getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.logError(error);
				EventHandler.showToast(LandDetailActivity.this, getString(R.string.net_error));
			}
		});
	}

	/**
	 * land is assigned first, so appoint and showMap work even if a later key is missing. A
	 * missing title, pics, area_name or recommend throws; getDetail catches it, shows a server
	 * error, and only the views set before that key are updated.
	 */
	private void showDetail(JSONObject datas) throws Exception {
		land = datas;
		tv_title.setText(land.getString("title"));
		ArrayList<String> pics = new ArrayList<String>();
		JSONArray array = land.getJSONArray("pics");
		for (int i = 0; i < array.length(); i++) {
			pics.add(array.getString(i));
		}
		vp_land_detail.setAdapter(new ImageViewPagerAdapter(this, pics, true));
		// With no pictures the counter shows the no-image text instead of "1/0".
		tv_land_image_sum.setText(pics.isEmpty() ? getString(R.string.land_image_null) : "1/" + pics.size());
		tv_land_location.setText(land.getString("area_name"));
		// optInt returns 0 when isfav is missing, which counts as not favourited.
		isFav = land.optInt("isfav") == 1;
		tv_collect.setVisibility(View.VISIBLE);
		tv_collect.setText(isFav ? "已收藏" : "收藏");
		recommend = land.getJSONArray("recommend");
		lv_recommend.setAdapter(new LandDetailRecomAdapter(this, recommend));
	}

	@OnClick(R.id.ll_back)
	private void back(View v) {
		finish();
	}

	/**
	 * 预约看地：预约页读 land_data（土地详情）和 page_source 1
	 */
	@OnClick(R.id.rl_appoint_see_land)
	private void appoint(View v) {
		// Ignores taps until a successful detail response has set land.
		if (land == null) {
			return;
		}
		Intent intent = new Intent(this, LandAppointActivity.class);
		intent.putExtra("land_data", NBSJSONObjectInstrumentation.toString(land));
		intent.putExtra("page_source", 1);
		startActivity(intent);
	}

	/**
	 * 土地位置：有坐标的供应土地按坐标显示，否则按地区名称定位
	 */
	@OnClick(R.id.tv_land_location)
	private void showMap(View v) {
		if (land == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// baidu_map_y of a land is its latitude and baidu_map_x its longitude
		double lat = land.optDouble("baidu_map_y", 0);
		double lng = land.optDouble("baidu_map_x", 0);
		// Coordinates are used only for supply land with both values non-zero. A missing
		// coordinate defaults to 0 and falls back to locating by area name, as every demand land
		// does.
		if (landType == 1 && lat != 0 && lng != 0) {
			bundle.putInt("land_type", 1);
			bundle.putString("baiduMapX", String.valueOf(lat));
			bundle.putString("baiduMapY", String.valueOf(lng));
		} else {
			bundle.putInt("land_type", 2);
			bundle.putString("area_name", land.optString("area_name"));
		}
		Intent intent = new Intent(this, LandDetailMapActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 收藏 / 取消收藏
	 */
	@OnClick(R.id.tv_collect)
	private void collect(View v) {
		// Without a login the tap only opens LoginActivity and the favourite is not changed.
		if (sid().equals("")) {
			EventHandler.showToast(this, getString(R.string.to_login));
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		// Captured before sending, so the callback applies the state that was requested. For
		// example, with isFav false the request goes to the add endpoint, and status 1 sets isFav
		// to true.
		final boolean add = !isFav;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("sid", sid());
		params.addQueryStringParameter("did", landId);
		params.addQueryStringParameter("type", landType + "");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, add ? Consts.SERVER_URL_MYUSER_ADDFAV : Consts.SERVER_URL_MYUSER_DELFAV,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = NBSJSONObjectInstrumentation.init(responseInfo.result);
							if ("1".equals(json.getString("status"))) {
								isFav = add;
								tv_collect.setText(isFav ? "已收藏" : "收藏");
								EventHandler.showToast(LandDetailActivity.this,
										getString(add ? R.string.collect_success : R.string.discollect_success));
							} else {
								// Any status other than "1" leaves isFav and the label unchanged.
								EventHandler.toLogin(LandDetailActivity.this, json, 1);
							}
						} catch (Exception e) {
							LogUtil.logError(e);
							EventHandler.showToast(LandDetailActivity.this, getString(R.string.server_error));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.logError(error);
						EventHandler.showToast(LandDetailActivity.this, getString(R.string.net_error));
					}
				});
	}
}
