/*
 * Lets the user pick a point by panning a Baidu map; the map centre is the chosen point. init
 * centres the map on Consts.currentpointer when that is set. tv_ok reads the centre, writes it
 * back to Consts.currentpointer and returns it as formatted text, with station_status passed
 * through. The MapView lifecycle calls are forwarded from the activity's own callbacks.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;

/**
 * 发布土地时在地图上标出土地位置：地图中心的标记即所选位置，拖动地图移动它，点确定返回。
 * 所选位置放在 Consts.currentpointer，返回的 intent 带 station_status 和 address（位置说明）
 */
public class PublishMapChooseActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.bmapView)
	private MapView mapView;

	private BaiduMap baiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publishmapchoose);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_title.setText(getString(R.string.land_location));
		baiduMap = mapView.getMap();
		// 先以所选地区（或上次标出）的位置为中心
		if (Consts.currentpointer != null) {
			// When no point is saved, the map keeps its default centre.
			baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(Consts.currentpointer));
		}
	}

	@OnClick(R.id.tv_ok)
	private void tv_ok(View v) {
		// target is the centre of the current map status, where the fixed marker sits.
		LatLng point = baiduMap.getMapStatus().target;
		if (point == null) {
			EventHandler.showToast(this, getString(R.string.please_set_location));
			return;
		}
		// Stored before returning, so the caller and the next opening of this screen start from
		// this point.
		Consts.currentpointer = point;
		Intent intent = new Intent();
		// Echoes back the value from the launching intent unchanged, or 0 when that intent lacks
		// it.
		intent.putExtra("station_status", getIntent().getIntExtra("station_status", 0));
		// Formats latitude first, then longitude, into the map_point string resource.
		intent.putExtra("address", getString(R.string.map_point, point.latitude, point.longitude));
		setResult(RESULT_OK, intent);
		finish();
	}

	@OnClick(R.id.ll_back)
	private void ll_back(View v) {
		finish();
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
	protected void onDestroy() {
		// The map view is destroyed before the activity's own teardown runs.
		mapView.onDestroy();
		super.onDestroy();
	}
}
