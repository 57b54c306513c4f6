/*
 * Runs a three-level area picker (province, city, region) built from three stacked lists, where
 * only the list whose index equals step is visible. A province tap either finishes at once or
 * loads its cities; a city tap either finishes or loads its regions; a region tap finishes.
 * Finishing means toNext, which sends the chosen id as "locid" to ReleaseRequireActivity. The back
 * key and the back button move step up one level and leave only at the province list. A RESULT_OK
 * from the next screen is passed back and closes this one.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.FirstAdapter;
import com.privitra.tuliuapp.adapter.RegionCityAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.RegionBean;
import com.privitra.tuliuapp.service.CityServices;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 3 地区选择
 * ReleaseChoReqAreaActivity
 */
public class ReleaseChoReqAreaActivity extends BaseActivity {

	private ListView listView, subListView,thirdListView;
	private Intent mIntent;
	private CityServices mCityServices;

	/** 当前选中地区*/
	private String chooseProvinceName; //省名
	private String chooseCityName = "";//城市名
	private String chooseRegionName = ""; //地区名
	private String chooseCityId = "";//城市id
	private FirstAdapter provinceAdapter;
	private RegionCityAdapter cityAdapter,regionApapter;
	
	/**
	 * Holds the province, city and region lists in that order, so each list's index is the step
	 * value that shows it.
	 */
	private ArrayList<ListView> listArray = new ArrayList<ListView>();
	
	/**
	 * Current level: 0 province, 1 city, 2 region; changeArea and both back handlers read it.
	 */
	private int step = 0;
	
	@ViewInject(R.id.tv_title)
	private TextView titlelv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_release_cho_area_child); 
		ViewUtils.inject(this);
		init();		
	}
	
	@OnClick(R.id.ll_back)
	public void backClick(View v) {
		ll_back(v);
	}

	private void init() {
		mIntent = getIntent();
		listView = (ListView)findViewById(R.id.t2_firstListView);
		listView.setDivider(null);
		subListView = (ListView)findViewById(R.id.t2_subListView);
		subListView.setDivider(null);
		thirdListView = (ListView)findViewById(R.id.t2_thirdListView);
		thirdListView.setDivider(null);
		
		listArray.add(listView);
		listArray.add(subListView);
		listArray.add(thirdListView);
		
		changeArea();
		titlelv.setText(getString(R.string.release_reqstep3));
		mCityServices = new CityServices(this);
		try {
			// showAll goes to the city query only; the region query always passes true.
			showAll = getIntent().getBooleanExtra("showAll", false);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		setAdapter();
	}
	
	/**
	 * 地区选择列表
	 * ReleaseChoReqAreaActivity
	 */
	private void setAdapter() {
		provinceAdapter = new FirstAdapter(getApplicationContext(), Consts.provinceList,false,true);
		listView.setAdapter(provinceAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				provinceAdapter.setSelectedPosition(position);
				provinceAdapter.notifyDataSetInvalidated();
				// Province entries are colon-separated; field 0 is the id and field 2 the name,
				// and field 1 is not read here.
				final String province_id = Consts.provinceList[position].split(":")[0];
				final String province_name = Consts.provinceList[position].split(":")[2];
				// Ids of 3250 or more get no city list: the province id itself is sent on, and
				// step stays 0.
				if (Integer.parseInt(province_id) >= 3250) { //地级区域选好后，直接进入发布界面
					toNext(province_id);
					return;
				}
				step = 1;
				changeArea();
				final List<RegionBean> cityList = mCityServices.getAreaList(Integer.parseInt(province_id),showAll);
				try {
					// A single placeholder with id 999999 and an empty name replaces any region
					// list left from an earlier city; region clicks on that id are ignored.
					List<RegionBean> emptyRegionList = new ArrayList<RegionBean>();	
					RegionBean empty = new RegionBean();
					empty.setId(999999);
					empty.setName("");
					emptyRegionList.add(empty);
					regionApapter = new RegionCityAdapter(getApplicationContext(), emptyRegionList); //先显示的是空Region控件
					thirdListView.setAdapter(regionApapter);
					
					
					cityAdapter = new RegionCityAdapter(ReleaseChoReqAreaActivity.this, cityList);
					subListView.setAdapter(cityAdapter);
					subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								final int city_location, long id) {
							cityAdapter.setSelectedPosition(city_location);
							cityAdapter.notifyDataSetInvalidated();
							// The id is turned into a string, so the checks below compare strings
							// such as "0".
							final String cityId = cityList.get(city_location).getId() + "";
							final String cityName = cityList.get(city_location).getName();
							
							// For these four province ids the city tap ends the flow without
							// loading regions: city id 0 sends the province id with the province
							// name as city name, and any other id sends the city id.
							if ("1".equals(province_id) ||
									"2".equals(province_id) ||
									"79".equals(province_id) ||
									"252".equals(province_id)) { //直辖市
								if (cityId.equals("0")) {
									//保存用户在切换界面中选择的地区的城市名
									chooseCityName = province_name;
									//保存用户在切换界面中选择的地区的城市ID
									chooseCityId = province_id;
									chooseProvinceName = "";
								} else {
									//保存用户在切换界面中选择的地区的省名  
									chooseProvinceName = province_name;
									//保存用户在切换界面中选择的地区的城市名
									chooseCityName = cityName;
									//保存用户在切换界面中选择的地区的城市ID
									chooseCityId = cityId;
								}
								
								toNext(chooseCityId);
								return;
							}
							// City id 0 stands for the whole province, so the province id is sent
							// instead of a city id.
							if ("0".equals(cityId)) {
								//保存在切换界面中选择的城市ID
								chooseCityName = province_name;
								chooseCityId = province_id;
								toNext(chooseCityId);
								return;
							} else {
								step = 2;
								changeArea();
								//保存用户在切换界面中选择的地区的省名
								chooseProvinceName = province_name;
								//保存用户在切换界面中选择的地区的城市名
								chooseCityName = cityName;
		
								//保存用户在用户切换界面中选择的地区的城市id
								chooseCityId = cityId;
								cityAdapter.setSelectedPosition(city_location);
								cityAdapter.notifyDataSetInvalidated();
							}
							// regionList is a field rather than a local, so the region listener
							// set below always reads the list from the latest city tap.
							regionList.clear();
							regionList = mCityServices.getAreaList(Integer.parseInt(cityId),true);
							// A city with no regions sends the city id at once.
							if (regionList.size() == 0) { //没有下级地区时直接进入下一步
								toNext(chooseCityId);
								return;
							}
							regionApapter = new RegionCityAdapter(ReleaseChoReqAreaActivity.this, regionList);
							thirdListView.setAdapter(regionApapter);
							thirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int region_location, long id) {
									regionApapter.setSelectedPosition(region_location);
									regionApapter.notifyDataSetInvalidated();
									String region_id = regionList.get(region_location).getId()+"";
									if ("999999".equals(region_id)){ //如果是999999，表示不存在的(提前添加的)
										return;
									}
									// Region id 0 means the whole city, so the city id is sent;
									// any other id sends the region id and keeps the region name.
									if ("0".equals(region_id)) {//城市全部：0
										//保存用户在切换界面中选择的地区的省名
										chooseProvinceName = province_name;
										//保存用户在切换界面中选择的地区的城市名
										chooseCityName = cityName;
										//保存用户在用户切换界面中选择的地区的城市id
										chooseCityId = cityId;
										toNext(chooseCityId);
										return;
									} else { //地区Region
										//保存用户在切换界面中选择的地区的省名
										chooseProvinceName = province_name;
										//保存用户在切换界面中选择的地区的城市名
										chooseCityName = cityName;
										//保存用户在切换界面中选择的地区的地区名;
										chooseRegionName = regionList.get(region_location).getName();
										toNext(region_id);
									}
								}
								
							});
						}
					});	
				} catch (Exception e) {
					LogUtil.logError(e);
				}
			}		
		});
	}
	List<RegionBean> regionList = new ArrayList<RegionBean>();
	private boolean showAll = false;
	
	/**
	 * Reuses the intent this screen was started with, so extras from earlier steps travel on
	 * together with locid; the answer returns to onActivityResult.
	 */
	private void toNext(String id) {
		mIntent.setClass(this, ReleaseRequireActivity.class);
		mIntent.putExtra("locid", id);
		startActivityForResult(mIntent, 1);//确定Act
	}
	
	/**
	 * Hides all three lists, then shows the one at index step; for example, step 1 leaves only the
	 * city list visible.
	 */
	private void changeArea() {
		for (int i = 0; i < listArray.size(); i++) {
			ListView lv = listArray.get(i);
			lv.setVisibility(View.GONE);
			if (step == i) {
				lv.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes up one level, for example from step 2 to the city list, and finishes only at
		// step 0; the key event counts as handled either way.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (step == 0) {
				finish();
			} else {
				step --;
				changeArea();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/** 返回上一级地区列表 */
	@OnClick(R.id.ll_back)
	private void ll_back(View v) {
		// Same level logic as the back key, for the title-bar back button.
		if (step == 0) {
			finish();
		} else {
			step --;
			changeArea();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// RESULT_OK from the next screen finishes this one with RESULT_OK too, so the chain of
		// release screens closes; other results leave the lists as they were.
		if (resultCode == RESULT_OK) { 
			setResult(RESULT_OK);
			finish();
		}
	}
}
