/*
 * Runs a three-level area picker and hands the chosen area back to the calling screen. Provinces
 * come from Consts.provinceList, and CityServices.getAreaList loads the second and third levels on
 * demand. Each tap in one list builds the adapter and click listener for the next list. The nested
 * listeners share the choose* fields and regionList. A pick ends the screen with RESULT_OK and two
 * extras: "chooseName", which joins the names with "-", and "chooseId", the id of the deepest
 * level chosen.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.FirstAdapter;
import com.privitra.tuliuapp.adapter.RegionCityAdapter;
import com.privitra.tuliuapp.adapter.SubCityAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.RegionBean;
import com.privitra.tuliuapp.service.CityServices;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity {

	/**
	 * Starts as null and is set only by the city and region listeners. The special-province branch
	 * sets it to "" so that the returned name is the province name alone.
	 */
	private String 		chooseProvinceName;
	private String 		chooseCityName ="";//选择城市时使用
	private String 		chooseRegionName = "";
	private String 		chooseCityId = "";//选择城市时使用
	/**
	 * Set from the "enter_name" extra in init. getStringExtra gives null when the extra is absent.
	 */
	private String 		enter_name = "";
	private ListView 	listView;
	private ListView 	subListView;
	private ListView 	thirdListView;
	 
	private CityServices mCityServices;
	
	private FirstAdapter provinceAdapter;
	private SubCityAdapter cityAdapter;
	private RegionCityAdapter regionApapter;
	@ViewInject(R.id.tv_title)
	private TextView titlelv;
	
	/**
	 * Holds the rows of the third list, which the region listener reads by position at click time.
	 * A province tap replaces it with a one-entry placeholder list, and a city tap replaces it
	 * with the loaded areas.
	 */
	List<RegionBean> regionList = new ArrayList<RegionBean>();
	/**
	 * Read from the "showAll" extra and passed only to the province-level lookup. The city-level
	 * lookup always passes true.
	 */
	private boolean showAll = false;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_location);
		// Must run after setContentView so that titlelv and backClick are bound. init uses titlelv
		// straight afterwards.
		ViewUtils.inject(this);
		init();

	}
	/**
	 * Finishes without calling setResult, so the caller receives RESULT_CANCELED.
	 */
	@OnClick(R.id.tv_back)
	public void backClick(View view) {
		this.finish();
	}
	private void init() {
		listView = (ListView) findViewById(R.id.t2_firstListView);
		listView.setDivider(null);
		subListView = (ListView) findViewById(R.id.t2_subListView);
		subListView.setDivider(null);
		thirdListView = (ListView) findViewById(R.id.t2_thirdListView);
		thirdListView.setDivider(null);
		titlelv.setText("区域选择");
		mCityServices = new CityServices(this);
		// If reading the extra throws, enter_name falls back to "" and the error is logged.
		try{
			enter_name = getIntent().getStringExtra("enter_name");
		}catch(Exception e){
			enter_name = "";
			LogUtil.logError(e);
		}
		try{
			showAll = getIntent().getBooleanExtra("showAll", false);
		}catch(Exception e){
			LogUtil.logError(e);
		}
		setAdapter();
	}

	/**
	 * Only the province list is wired here. The other two lists get their adapters and listeners
	 * from the click handlers below.
	 */
	private void setAdapter() {
	
		provinceAdapter = new FirstAdapter(getApplicationContext(),
				Consts.provinceList, true, false);

		listView.setAdapter(provinceAdapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int provincePosition, long id) {

				// Each entry is split on ":", taking field 0 as the id and field 2 as the name.
				// For example, "12:a:Foo" gives id "12" and name "Foo".
				final String province_id = Consts.provinceList[provincePosition].split(":")[0];//获取省市区的id
				
				final String province_name = Consts.provinceList[provincePosition].split(":")[2];//获取省市名字参数

				//id不小于3250时不再选择下级，直接返回
				if(Integer.parseInt(province_id)>=3250){
					Intent intent = new Intent();
					intent.putExtra("chooseName", province_name);
					intent.putExtra("chooseId",province_id);
					setResult(RESULT_OK, intent);
					LocationActivity.this.finish();
				}else {
					final List<RegionBean> cityList = mCityServices
							.getAreaList(Integer.parseInt(province_id),showAll);
					
					try{
						//区县列表先放一个空的占位项
						List<RegionBean> emptyRegionList = new ArrayList<RegionBean>();
						// The id 999999 matches the check in the region listener, which ignores
						// taps on this placeholder entry.
						RegionBean empty = new RegionBean();
						empty.setId(999999);
						empty.setName("");
						emptyRegionList.add(empty);
						regionList = emptyRegionList;
						regionApapter = new RegionCityAdapter(getApplicationContext(), emptyRegionList);
						thirdListView.setAdapter(regionApapter);
						//创建城市适配器
						cityAdapter = new SubCityAdapter(LocationActivity.this,cityList);
						subListView.setAdapter(cityAdapter);
					
						//添加监听事件
						subListView.setOnItemClickListener(new OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> cityParent, View cityView, final int cityPosition,
								long cityRowId) {
							final String cityId = new StringBuilder(String.valueOf(cityList.get(cityPosition).getId())).toString();  // 获取城市id
							final String cityName = cityList.get(cityPosition).getName();
							// For these four province ids, any city tap returns at once with no
							// third level. City id "0" returns the province itself. Any other city
							// returns "Province-City" with the city id.
							if("1".equals(province_id)||"2".equals(province_id)||"79".equals(province_id)||"252".equals(province_id)) {
								if(cityId.equals("0")){
									chooseCityName = province_name;
									chooseCityId = province_id;
									chooseProvinceName = "";
								}else{
									chooseProvinceName = province_name;
									chooseCityName = cityName;
									chooseCityId = cityId;
								}
								Intent intent = new Intent();
								if(!"".equals(chooseProvinceName)){
									intent.putExtra("chooseName", new StringBuilder(chooseProvinceName).append("-")
											.append(chooseCityName).toString());
								}else{
									intent.putExtra("chooseName",  chooseCityName);
								}
								intent.putExtra("chooseId",chooseCityId);
								setResult(RESULT_OK, intent);
								LocationActivity.this.finish();
							} else {	
								// For other provinces, city id "0" also returns the province alone
								// with its own id.
								if ("0".equals(cityId)) {
										chooseCityName = province_name ;
										chooseCityId = province_id ;
										Intent intent = new Intent();
										intent.putExtra("chooseName", chooseCityName);
										intent.putExtra("chooseId",chooseCityId);
										setResult(RESULT_OK, intent);
										LocationActivity.this.finish();
									return;
								} else {
										chooseProvinceName = province_name;
										chooseCityName = cityName;
										chooseCityId = cityId;
									}
								// Marks the tapped row as selected and invalidates the list so it
								// redraws.
								cityAdapter.setSelectedPosition(cityPosition);
								cityAdapter.notifyDataSetInvalidated();
								// Empties the current list object before the reference is
								// replaced. Right after a province tap, that object is the
								// placeholder list.
								regionList.clear();
								regionList = mCityServices
										.getAreaList(Integer.parseInt(cityId),true);
								// When the city has no sub-areas, the result is "Province-City"
								// with the city id.
								if(regionList.size()==0){	//判断有没有子区域
									Intent intent = new Intent();
									intent.putExtra("chooseName", new StringBuilder(chooseProvinceName).append("-")
											.append(chooseCityName).toString());
									intent.putExtra("chooseId",chooseCityId);
									setResult(RESULT_OK, intent);
									LocationActivity.this.finish();
									return;
								}
								regionApapter = new RegionCityAdapter(
										LocationActivity.this, regionList);
								thirdListView.setAdapter(regionApapter);
								// This listener stays attached after a later province tap.
								// regionList then holds the placeholder, so a tap on it reads
								// 999999 and is ignored.
								thirdListView
										.setOnItemClickListener(new OnItemClickListener() {
	
											@Override
											public void onItemClick(
													AdapterView<?> regionParent, View regionView,
													int regionPosition, long regionRowId) {
												final String region_id = new StringBuilder(
														String.valueOf(regionList.get(
																regionPosition).getId()))
														.toString();
												if ("999999".equals(region_id)) {
													return;
												} else if ("0".equals(region_id)) {
													//选择的是市
													    chooseProvinceName = province_name;
														chooseCityName = cityName;
														chooseCityId = cityId;
													
														Intent intent = new Intent();
														intent.putExtra("chooseName", new StringBuilder(chooseProvinceName).append("-")
																.append(chooseCityName).toString());
														intent.putExtra("chooseId",chooseCityId);
														setResult(RESULT_OK, intent);
														LocationActivity.this.finish();
														return;
												} else{
													//选择的是区县
													chooseProvinceName = province_name;
													chooseCityName = cityName;
													chooseRegionName = regionList.get(regionPosition).getName();
													
													Intent intent = new Intent();
													intent.putExtra("chooseName",new StringBuilder(chooseProvinceName).append("-")
															.append(chooseCityName)
															.append("-").append(chooseRegionName).toString());
													intent.putExtra("chooseId",region_id);
													setResult(RESULT_OK, intent);
													LocationActivity.this.finish();
												}
											}
	
										});
							}
												
							}
						});
					}catch(Exception e){
						// Errors after the city lookup are only logged. The second and third lists
						// may be left partly updated.
						LogUtil.logError(e);
					}
				}
			}
		});

	}

	
}
