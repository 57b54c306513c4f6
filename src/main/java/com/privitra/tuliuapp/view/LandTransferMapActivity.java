/*
 * Plots listings passed in as a JSON string on a map and shows a popup for whichever marker is
 * tapped. init parses the "land_data" extra and centers the map on the chosen city, using a fixed
 * point for one city id or an asynchronous geocode whose callback moves the map. setData then
 * filters the entries and reorders their coordinates before fillData draws the markers. markerList
 * ties each drawn marker to its JSON entry, and the marker listener refills the single popup from
 * that entry; tapping the popup forwards the entry to the detail screen. centerX and centerY hold
 * the city center for the re-center button.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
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
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandTransferMapActivity extends BaseActivity implements
		View.OnClickListener, OnGetGeoCoderResultListener {
	private static final String TAG = "LandTransferMapActivity";
	private BaiduMap mBaiduMap;
	private MapView mMapView;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.tv_icon)
	private TextView tv_icon;
	@ViewInject(R.id.tv_cancel)
	private TextView tv_cancel;
	@ViewInject(R.id.btn_map_center)
	private Button btn_map_center;
	@ViewInject(R.id.btn_map_zoomin)
	private Button btn_map_zoomin;
	@ViewInject(R.id.btn_map_zoomout)
	private Button btn_map_zoomout;
	/**
	 * Icon of the most recently drawn marker; fillData rebuilds it for every marker.
	 */
	private BitmapDescriptor bd;
	/**
	 * Latitude and longitude of the city center, set in init or by the geocode callback and reused
	 * by the center button.
	 */
	private double centerX, centerY;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private HashMap<com.baidu.mapapi.map.Marker, JSONObject> markerList; // 记录所有标记
	private JSONArray array, visiableArray; // 地图标记数组
	/**
	 * Listing of the last tapped marker; the popup click reads it to build the detail request.
	 */
	private JSONObject land;
	private String landid;

	private GeoCoder mSearch = null; // 地理编码搜索

	private Intent mIntent;
	private View markerView;
	private PopupWindow popupWindow;
	private TextView tv_land_title, tv_land_price, tv_item_land_type,
			tv_item_flow_type;

	private ImageView iv_land_item_image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_transfer_map);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		try {
			mIntent = getIntent();
			// A missing or malformed extra throws here and leaves array null, which setData treats
			// as empty. A valid but empty array shows a no-match toast instead.
			array = new JSONArray(mIntent.getStringExtra("land_data"));
			if(array.length()==0){
				EventHandler.showToast(LandTransferMapActivity.this, getString(R.string.no_match_data));
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}

		// initView must run before the centering and setData steps, which need mBaiduMap and
		// markerView.
		initView();
		initPopupWindow();
		
		// For this one city id the center is set directly. For any other id the geocode result
		// arrives later in onGetGeoCodeResult, so until then centerX and centerY stay 0 and the
		// center button targets 0,0.
		if (Consts.CHOOSE_CITY_ID.equals("3250")) {
			centerX = 25.050000;
			centerY = 121.500000;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(centerX, centerY));
			mBaiduMap.setMapStatus(u);
		} else {
			mSearch.geocode(new GeoCodeOption().city(Consts.CHOOSE_CITY_NAME).address(Consts.CHOOSE_CITY_NAME));
		}
		setData();
	}

	/**
	 * Keeps entries whose ismap is not 1 and whose two coordinates are both non-zero, and swaps
	 * baidu_map_x and baidu_map_y in place so that baidu_map_x becomes the latitude fillData
	 * passes first to LatLng. For example, x=116.4 and y=39.9 become baidu_map_x=39.9 and
	 * baidu_map_y=116.4. The swap edits the shared objects in array, so a second run would swap
	 * them back. An entry missing any key throws and ends the loop, and the later entries are not
	 * drawn.
	 */
	private void setData() {
		visiableArray = new JSONArray();
		try {
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject land = array.getJSONObject(i);
					if (land.getInt("ismap") != 1) {
						double x = land.getDouble("baidu_map_x");
						double y = land.getDouble("baidu_map_y");
						if (x != 0 && y != 0) {
							land.put("baidu_map_x", y);
							land.put("baidu_map_y", x);
							visiableArray.put(land);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}

		fillData();
	}
	
	/**
	 * The map is cleared and markerList replaced before drawing, so markers from an earlier pass
	 * can no longer be looked up.
	 */
	private void fillData() {
		mBaiduMap.clear();	//清除所有标记
		 markerList = new HashMap<com.baidu.mapapi.map.Marker, JSONObject>();
		 int icon;
		 try {
			 for(int i=0;i<visiableArray.length();i++){
				 JSONObject land = visiableArray.getJSONObject(i);
				 // Status "6" selects the first marker image; every other status selects the
				 // second.
				 if(land.getString("land_status").equals("6")){
					 icon = R.drawable.icon_marker1;
				 }else{
					 icon = R.drawable.icon_marker2;
				 }
				 double x = land.getDouble("baidu_map_x");
				 double y = land.getDouble("baidu_map_y");
		         // The one inflated markerView is reused: its background is swapped and then
		         // snapshotted into a new bitmap by fromView, so each marker keeps the image taken
		         // at its own step.
		         TextView tv = (TextView) markerView.findViewById(R.id.tv_marker);
		         tv.setBackgroundResource(icon);
		         bd = BitmapDescriptorFactory.fromView(markerView);
		         LatLng latlng = new LatLng(x, y);
		         OverlayOptions option = new MarkerOptions().position(latlng).icon(bd).zIndex(9); 
		         com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) (mBaiduMap.addOverlay(option)); 
		         markerList.put(marker, land);
			 }
		} catch (Exception e){
			LogUtil.logError(e);
		}
	}
	
	private void initView() {
		tvTitle.setText(getString(R.string.map_view));
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		mBaiduMap.setMyLocationEnabled(true);
		markerView = LayoutInflater.from(this).inflate(R.layout.map_marker, null);
		btn_map_center.setOnClickListener(this);
		btn_map_zoomin.setOnClickListener(this);
		btn_map_zoomout.setOnClickListener(this);
		tv_back.setVisibility(View.INVISIBLE);
		tv_cancel.setOnClickListener(this);
		tv_cancel.setVisibility(View.VISIBLE);
		initTab();
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener(){
			 @Override
	         public boolean onMarkerClick(Marker marker){
				land = markerList.get(marker);
				double x = marker.getPosition().latitude;
				double y = marker.getPosition().longitude;
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(x, y));
				mBaiduMap.setMapStatus(u);
				try{
					// A missing key throws and stops filling, so the remaining fields keep the
					// previous listing's text, but the popup below is still shown.
					landid = land.getString("id");
					tv_land_title.setText(land.getString("title"));
					String price = land.getString("s_price");
					if (price.equals(getString(R.string.negotiable))) {
						tv_land_price.setText(price);
					} else {
						tv_land_price.setText(StringUtils.setTextSizeSpan(LandTransferMapActivity.this, price));
					}
					tv_item_land_type.setText(land.getString("lt_name"));
					// rt_name is optional; when it is absent the flow-type text keeps whatever the
					// previous marker set.
					if(land.has("rt_name")){
						tv_item_flow_type.setText(land.getString("rt_name"));
					}
					final String logoUrl = land.getString("logourl");						//加载图片
					if (!"".equals(logoUrl)) {															//图片路径字段不为空
						try {
							AsyncImageLoader asyncImageLoader = new AsyncImageLoader(LandTransferMapActivity.this);						//创建对象
							asyncImageLoader.setCache2File(true);										//设置将缓存图片到文件。
					        asyncImageLoader.setCachedDir(getCacheDir().getAbsolutePath());				//设置缓存目录
					        asyncImageLoader.downloadImage(logoUrl, true, new AsyncImageLoader.ImageCallback() {					//下载图片
								
								@Override
								public void onImageLoaded(Bitmap bitmap, String imageUrl) {
									// The URL check stops a result for another address from
									// replacing the image; a null bitmap or a mismatch shows the
									// default image.
									if (bitmap != null && imageUrl.equals(logoUrl)) {							//回调
										iv_land_item_image.setImageBitmap(bitmap);							//设置图片
									}else {																	//下载的图片为空或这图片与原链接不同
										iv_land_item_image.setImageResource(R.drawable.default_img_land);				//设置默认图片
									}
								}
							});
						} catch (Exception e) {
							iv_land_item_image.setImageResource(R.drawable.default_img_land);		//设置默认图片
							LogUtil.logError(e);
						}
					}else {																				//图片路径字段为空
						iv_land_item_image.setImageResource(R.drawable.default_img_land);							//设置默认图片
					}
				} catch (JSONException e) {
					LogUtil.logError(e);
				}
				popupWindow.showAtLocation(mMapView, Gravity.CENTER, 0, -80);
         		return false;
         	}
		});
		
	}

	private void initTab() {

	}
	
	/**
	 * Builds the one focusable popup reused for every marker, and keeps references to its text and
	 * image views so the marker listener can refill them.
	 */
	private void initPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.map_popview, null);
		tv_land_title = (TextView) view.findViewById(R.id.tv_land_title);
		tv_land_price = (TextView) view.findViewById(R.id.tv_land_price);
		tv_item_land_type = (TextView) view.findViewById(R.id.tv_item_land_type);
		tv_item_flow_type = (TextView) view.findViewById(R.id.tv_item_flow_type);
		iv_land_item_image= (ImageView) view.findViewById(R.id.iv_land_item_image);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Passes the last tapped listing's id, a land_type of 1 and its full JSON to the
				// detail screen.
				Bundle bundle = new Bundle();
				bundle.putString("landId",landid);
				bundle.putInt("land_type", 1);
				bundle.putString("land_data", land.toString());
				Intent it = new Intent(LandTransferMapActivity.this, LandDetailActivity.class);
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		popupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.map_popup_bg));
	}

	/**
	 * This consumes the back key and closes the screen; other keys keep their normal handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 监听返回键点击事件
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		back();
		return true;
	}

	/*
	 * 设置地图显示模式
	 */
	public void setMapMode(View view) {
		// The view must be a RadioButton. Only a checked button changes the map type, and ids
		// other than the two handled ones are ignored.
		boolean checked = ((RadioButton) view).isChecked();

		switch (view.getId()) {
		case R.id.normal:
			if (checked) {
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			}
			break;
		case R.id.statellite:
			if (checked) {
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			}
			break;
		}
	}


	/**
	 * Hides the first ZoomControls child of the map view, if there is one.
	 */
	private void hideZoomView(MapView mv) {
		int count = mv.getChildCount();
		View zoom = null;
		for (int i = 0; i < count; i++) {
			View child = mv.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null) {
			zoom.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The geocoder is released and location turned off while the map is still alive; only then
		// is the map view destroyed and its reference dropped.
		if (mSearch != null) {
			mSearch.destroy();
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On a null or failed result only a log line is written, and the previous center stays.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			LogUtil.system(TAG, "onGetGeoCodeResult null！");
		} else {
			LogUtil.system(TAG, "onGetGeoCodeResult：" + result.getAddress() + ":" + result.getLocation());
			centerX = result.getLocation().latitude;
			centerY = result.getLocation().longitude;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(centerX, centerY));
			mBaiduMap.setMapStatus(u);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_back:
				back();
				break;
			case R.id.tv_cancel:
				back();
				break;
			case R.id.btn_map_center:							//定位至市中心
				LatLng pt_center = new LatLng(centerX, centerY);
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(pt_center);
				mBaiduMap.setMapStatus(mapStatusUpdate);
				break;
			case R.id.btn_map_zoomout: 							//缩小比例尺
				// Zoom-out is allowed while the level is above 4. From 5 one step reaches 4, and
				// the next press disables the button until a zoom-in enables it again.
				if (mBaiduMap.getMapStatus().zoom > 4) {	//4级为最小级别
					mapStatusUpdate = MapStatusUpdateFactory.zoomOut();
					mBaiduMap.setMapStatus(mapStatusUpdate);
					btn_map_zoomin.setEnabled(true);
				} else {									//不允许再缩小
					btn_map_zoomout.setEnabled(false);
					EventHandler.showToast(LandTransferMapActivity.this,"已经缩至最小！");
				}
				break;
			case R.id.btn_map_zoomin:							//放大比例尺
				// Zoom-in is allowed up to and including 18, so from 18 one more step reaches 19,
				// and the next press disables the button.
				if (mBaiduMap.getMapStatus().zoom <= 18) {
					mapStatusUpdate = MapStatusUpdateFactory.zoomIn();
					mBaiduMap.setMapStatus(mapStatusUpdate);
					btn_map_zoomout.setEnabled(true);
				} else {
					EventHandler.showToast(LandTransferMapActivity.this,"已经放至最大！");
					btn_map_zoomin.setEnabled(false);
				}
				break;
		}
	}


	/**
	 * 返回事件
	 * 
	 */
	private void back() {
		finish();
	}

}
