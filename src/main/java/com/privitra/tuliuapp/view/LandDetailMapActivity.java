/*
 * Shows where one land plot lies on a Baidu map, with a single marker. init reads land_type from
 * the intent extras. When it is 1, the baiduMapX/baiduMapY strings become the point directly;
 * otherwise area_name is geocoded asynchronously and onGetGeoCodeResult supplies the point. Both
 * paths end in setMap, which draws the marker from the inflated marker layout and centers the map
 * on it. The lifecycle overrides forward to mapView, and setMapMode switches between normal and
 * satellite tiles.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.LogUtil;

/**
 * 地块地图显示
 */
public class LandDetailMapActivity extends BaseActivity implements OnGetGeoCoderResultListener {
	@ViewInject(R.id.activity_land_detail_map_mv_map)
	public MapView mapView;
	public BaiduMap baiduMap;
	public ProgressDialog progressDialog = null;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	/**
	 * Inflated once in init; setMap renders it into the marker bitmap.
	 */
	private View markerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_land_detail_map);
		// Injection must come before init, because init reads tvTitle and mapView.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvTitle.setText(getString(R.string.land_loc));
		baiduMap = mapView.getMap();

		Bundle bundle = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a missing land_type takes the
		// geocoding branch.
		int land_type = bundle.getInt("land_type");
		
		markerView = LayoutInflater.from(this).inflate(R.layout.map_marker, null);

		if (land_type == 1) {
			// Coordinates arrive as strings; Double.valueOf throws NumberFormatException on
			// non-numeric text.
			double baiduMapX = Double.valueOf(bundle.getString("baiduMapX")).doubleValue();
			double baiduMapY = Double.valueOf(bundle.getString("baiduMapY")).doubleValue();
			// LatLng takes latitude first, so baiduMapX is used as the latitude.
			LatLng point = new LatLng(baiduMapX, baiduMapY);
			LogUtil.system(TAG,  baiduMapX + "#" + baiduMapY);
			setMap(point);
		} else {
			String area_name = bundle.getString("area_name");
			GeoCoder mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
			// Uses area_name as both city and address; the marker appears only once the listener
			// callback fires.
			mSearch.geocode(new GeoCodeOption().city(area_name).address(area_name));
		}
	}
	

	private void setMap(LatLng point) {
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		//构建Marker图标
		TextView tv = (TextView) markerView.findViewById(R.id.tv_marker);
		tv.setBackgroundResource(R.drawable.icon_marker2);
		// fromView snapshots the view, so the background must be set before this call.
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerView);
		//构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).zIndex(9);
		baiduMap.addOverlay(option);
		// Moves the center to the marker and leaves the zoom level unchanged.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		baiduMap.setMapStatus(u);
	}

	@OnClick(R.id.ll_back)
	public void ll_back(View v) {
		this.finish();
	}

	/**
	 * Receives the clicked RadioButton; unchecked events are ignored, so only the newly selected
	 * mode is applied.
	 */
	public void setMapMode(View view) {
		boolean checked = ((RadioButton) view).isChecked();
		switch (view.getId()) {
			case R.id.normal:
				if (checked) {
					baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				}
				break;
			case R.id.statellite:
				if (checked) {
					baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Baidu MapView needs the activity's destroy, resume and pause events forwarded to it.
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure nothing is drawn.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			LogUtil.system(TAG, "onGetGeoCodeResult null！");
		} else {
			LogUtil.system(TAG, "onGetGeoCodeResult：" + result.getAddress() + ":" + result.getLocation());
			setMap(result.getLocation());
		}
	}

	/**
	 * No reverse geocoding is requested, so there is nothing to handle.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
	}

}
