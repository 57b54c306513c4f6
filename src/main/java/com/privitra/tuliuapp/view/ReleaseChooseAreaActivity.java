/*
 * Gathers an area id and a map point before the transfer step. The area comes from
 * ReleaseChoAreaChildActivity (request 1), and its name is geocoded into the shared
 * Consts.currentpointer. The point comes from PublishMapChooseActivity (request 2) and is read
 * back from that same shared field. Next needs both locid and a non-zero latitude, then forwards
 * them to ReleaseTransferActivity (request 0). Its RESULT_OK closes this screen with RESULT_OK.
 */
package com.privitra.tuliuapp.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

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
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

/**
 * 2 选择位置
 * ReleaseChooseAreaActivity
 */
public class ReleaseChooseAreaActivity extends BaseActivity implements OnGetGeoCoderResultListener {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_area)
	private TextView tv_area;
	@ViewInject(R.id.tv_location)
	private TextView tv_location;
	@ViewInject(R.id.tv_dial)
	private TextView tv_dial;
	@ViewInject(R.id.tv_next)
	private TextView tv_next;
	
	private Intent mIntent;
	/**百度地图地理编码*/ 
	private GeoCoder mSearch ;
	
	/**
	 * baidu_map_x holds latitude and baidu_map_y longitude; tv_next treats a latitude of 0 as not
	 * set.
	 */
	private double baidu_map_x = 0;
	private double baidu_map_y = 0;
	private int station_status = 0;
	/**
	 * locid stays empty until the area screen returns, and tv_next refuses to go on while it is
	 * empty.
	 */
	private String locName = "",locid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rel_choose_area);
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		mIntent = getIntent();
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		tv_title.setText(getString(R.string.release_step3));
		tv_dial.setVisibility(View.VISIBLE);
	}
	
	@OnClick(R.id.tv_dial)
	public void dial(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) means only the two buttons close the dialog.
		builder.setTitle(getResources().getString(R.string.dial_title))
			.setMessage(getResources().getString(R.string.dial_tip))
			.setCancelable(false)
			.setPositiveButton(getResources().getString(R.string.dial_now),new DialogInterface.OnClickListener() {				
					public void onClick(DialogInterface dialog, int id) {
						Intent intent = new Intent();
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which needs the CALL_PHONE permission.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:4001234567"));
						startActivity(intent);
					}
				})
			.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {							
					public void onClick(DialogInterface dialog, int id) {dialog.cancel();}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**选择地区 */
	@OnClick(R.id.tv_area)
	private void tv_area(View v) {
		// Redirects the incoming intent, so extras from the land step also reach the area picker.
		mIntent.setClass(this, ReleaseChoAreaChildActivity.class);
		mIntent.putExtra("enter_type", "0");
		startActivityForResult(mIntent, 1);//到达地区Act
	}
	
	/**定位 */
	@OnClick(R.id.tv_location)
	private void tv_location(View v) {
		mIntent.setClass(this, PublishMapChooseActivity.class);
		mIntent.putExtra("enter_type", "0");
		startActivityForResult(mIntent, 2);//到达map
	}
	
	/**下一步 */
	@OnClick(R.id.tv_next)
	private void tv_next(View v) {
		// Area is checked before location, so with neither set only the area prompt shows.
		if (locid.equals("")) {
			EventHandler.showToast(this, getString(R.string.please_choose_area));
		} else if (baidu_map_x == 0) {
			EventHandler.showToast(this, getString(R.string.please_set_location));
		} else {
			mIntent.setClass(this, ReleaseTransferActivity.class);
			mIntent.putExtra("locid", locid);
			mIntent.putExtra("station_status", station_status);
			mIntent.putExtra("baidu_map_x", baidu_map_x);
			mIntent.putExtra("baidu_map_y", baidu_map_y);
			startActivityForResult(mIntent, 0);//到达转让接口
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every branch needs RESULT_OK; a cancelled pick changes nothing.
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
		case 0:
			setResult(RESULT_OK);
			finish();
			break;
		case 1:
			//"chooseName"：地区名,"chooseId"：id
			locName = intent.getStringExtra("chooseName");
			locid = intent.getStringExtra("chooseId");
			tv_area.setText(locName);
			// This id gets a fixed coordinate written to Consts.currentpointer instead of a
			// geocode request.
			if (locid.equals("3250")) { //台北市
				Consts.currentpointer = new LatLng(25.05, 121.5);
				break;
			}
			// The area name serves as both city and address; the answer arrives later in
			// onGetGeoCodeResult and sets only Consts.currentpointer, not baidu_map_x.
			mSearch.geocode(new GeoCodeOption().city(locName).address(locName));
			break;
		case 2:
			// The point is read from the shared Consts.currentpointer, not from the returned
			// intent; if it is null, the location stays unset and next stays blocked.
			if (Consts.currentpointer != null) {
				baidu_map_x = Consts.currentpointer.latitude;
				baidu_map_y = Consts.currentpointer.longitude;
				station_status = intent.getIntExtra("station_status", 0);
				String address = intent.getStringExtra("address");
				// An empty address keeps the label's previous text.
				if (!address.equals("")) {
					tv_location.setText(address);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**返回上级 */
	@OnClick(R.id.ll_back)
	private void tv_cancel(View v) {
		finish();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure the shared point is left as it was.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			LogUtil.system(TAG, "onGetGeoCodeResult："+result.getAddress()+":"+result.getLocation());
			Consts.currentpointer = result.getLocation(); //设置缓存经纬度标示
			return;
		} else {
			LogUtil.system(TAG, "onGetGeoCodeResult null！");
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
        }
    }
	
	@Override public void onDestroy() {
		super.onDestroy();
		// Releases the geocoder created in init.
		if (mSearch != null) mSearch.destroy();
	}
}
