/*
 * Lets the user pick a location by drilling through up to three stacked lists (province, city,
 * district) and hands the pick back to the caller as a "chooseName" label and a "chooseId" id with
 * RESULT_OK. The step field records which list is showing, and changeArea makes only the list at
 * that index visible, so each drill-down sets step before calling it and back navigation lowers it
 * by one. Each lower level is fetched from CityServices using the id picked one level up. Each
 * list's click listener is installed inside the listener above it, so it captures the province and
 * city chosen there. Several choices finish early instead of going a level deeper.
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
import com.privitra.tuliuapp.adapter.RegionAreaAdapter;
import com.privitra.tuliuapp.adapter.RegionCityAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.RegionBean;
import com.privitra.tuliuapp.service.CityServices;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ReleaseChoAreaChildActivity extends BaseActivity{
	
	private ListView	listView;
	private ListView	subListView;
	private ListView	thirdListView;
	private FirstAdapter	provinceAdapter;
	private RegionAreaAdapter	areaApapter;
	private RegionCityAdapter	cityAdapter;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	/**
	 * Selections shared by the nested listeners; chooseCityId is what gets returned as chooseId
	 * for province-level and city-level picks.
	 */
	private String chooseCityName = "";
	private String chooseRegionName = "";
	private String chooseProvinceName;
	private String	chooseCityId = "";
	/**
	 * Indexed by step: 0 is the province list, 1 the city list, 2 the district list, so the order
	 * of adding in init must stay the same.
	 */
	private ArrayList<ListView> listArray = new ArrayList<ListView>();
	private int	step = 0;
	private CityServices mCityServices;
	/**
	 * Rows of the district list, reassigned on every city pick; the district listener reads this
	 * field, so it always sees the rows of the latest city.
	 */
	List<RegionBean> regionList = new ArrayList<RegionBean>();
	/**
	 * Only affects the city-level query; district queries always pass true.
	 */
	private boolean showAll = false;
	
	private String enter_type="0";
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, or Android refuses the window feature.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_release_cho_area_child);
        // Injection has to happen before init, which writes to tv_title.
        ViewUtils.inject(this);
        init();
    }
	
	@OnClick(R.id.ll_back)
	public void backClick(View view){
		finish();
	}
	
	private void init(){
		
		// A value of "1" gets a fixed title; any other value uses the release step string.
		enter_type=getIntent().getStringExtra("enter_type");
		if(enter_type.equals("1")){
			tv_title.setText("区域位置");
		}else{
			 tv_title.setText(getString(R.string.release_step3));
		}
       
        listView = (ListView) findViewById(R.id.t2_firstListView);
        listView.setDivider(null);
        subListView = (ListView) findViewById(R.id.t2_subListView);
        subListView.setDivider(null);
        thirdListView = (ListView) findViewById(R.id.t2_thirdListView);
        thirdListView.setDivider(null);
        listArray.add(listView);
        listArray.add(subListView);
        listArray.add(thirdListView);
        // step is still 0 here, so only the province list is visible before any data loads.
        changeArea();
        // Created before setAdapter because the click listeners installed there query it.
        mCityServices = new CityServices(this);
        try{
        	showAll = this.getIntent().getBooleanExtra("showAll", false);
		}catch(Exception e){
			LogUtil.logError(e);
		}
        setAdapter();
    }
	
    private void setAdapter() {
    	provinceAdapter = new FirstAdapter(getApplicationContext(), Consts.provinceList,false,true);
        listView.setAdapter(provinceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	provinceAdapter.setSelectedPosition(position);
            	provinceAdapter.notifyDataSetInvalidated();
            	// Entries are colon-separated, with the id in field 0 and the display name in
            	// field 2, e.g. "12:x:Foo" gives id "12" and name "Foo".
            	final String province_id = Consts.provinceList[position].split(":")[0];
            	final String province_name = Consts.provinceList[position].split(":")[2];
            	// Ids of 3250 or more are returned at once with their own name and id, skipping
            	// both lower lists; e.g. id 3300 finishes here, while id 12 moves on to the city
            	// list.
            	if (Integer.parseInt(province_id) >= 3250){
            		Intent intent = new Intent();
                	intent.putExtra("chooseName", province_name);
                	intent.putExtra("chooseId", province_id);
    				setResult(RESULT_OK, intent);
    				ReleaseChoAreaChildActivity.this.finish();
            	}else{
            		step = 1;
            		changeArea();
            		// Final so the city listener below can read the rows it was built from.
            		final List<RegionBean> cityList = mCityServices.getAreaList(Integer.parseInt(province_id), showAll);
            		try{
            			cityAdapter = new RegionCityAdapter(ReleaseChoAreaChildActivity.this,cityList);
            			subListView.setAdapter(cityAdapter);
            			subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            					cityAdapter.setSelectedPosition(position);
            					cityAdapter.notifyDataSetInvalidated();
            					final String cityId = cityList.get(position).getId()+"";
            					final String cityName = cityList.get(position).getName();
            					
            					if ("1".equals(province_id) || "2".equals(province_id) || "79".equals(province_id) || "252".equals(province_id)) {//这几个省级地区选择市后直接返回
            						// A city row with id 0 stands for the province itself: the
            						// province name and id are returned with an empty prefix,
            						// otherwise the result is "Province-City" with the city id.
            						if(cityId.equals("0")){//市
            							chooseCityName = province_name;
            							chooseCityId = province_id;
            							chooseProvinceName = "";
            						}else{
            							chooseProvinceName = province_name;
            							chooseCityName = cityName;
            							chooseCityId = cityId;
            						}
            						
            						Intent intent = new Intent();
            						if (!"".equals(chooseProvinceName)){
	            						intent.putExtra("chooseName", chooseProvinceName + "-" + chooseCityName);   
            						}else{
            							intent.putExtra("chooseName", chooseCityName);   
            						}
            						intent.putExtra("chooseId", chooseCityId);
            						setResult(RESULT_OK, intent);
            						finish();
            						return;
            					}else{//其他省份
                					// For these provinces the id 0 row returns just the province
                					// name and id; any other row opens the district list.
                					if(cityId.equals("0")){//市
                						chooseCityName = province_name;
                						chooseCityId = province_id;
    									Intent intent = new Intent();
    									if (!"".equals(province_name)){
    	    	                        	intent.putExtra("chooseName", province_name);
    									}else{
    									
    	    	                        	intent.putExtra("chooseName", chooseCityName + "");
    									}
    	    	                        intent.putExtra("chooseId", chooseCityId);
    	        						setResult(RESULT_OK, intent);
    	        						ReleaseChoAreaChildActivity.this.finish();
    									return;
                					}
                					//区
            						step = 2;
            						// The district list becomes visible before its rows are
            						// fetched; if none come back, the activity finishes below
            						// anyway.
            						changeArea();
            						chooseProvinceName = province_name;
            						chooseCityName = cityName;
            						chooseCityId = cityId;
            						cityAdapter.setSelectedPosition(position);
	            					cityAdapter.notifyDataSetInvalidated();
            						regionList.clear();
            						regionList = mCityServices.getAreaList(Integer.parseInt(cityId), true);
            						// A city without district rows is returned as "Province-City"
            						// with the city id, so the third list is never shown empty.
            						if (regionList.size() == 0){
            							Intent intent = new Intent();
		    	                        intent.putExtra("chooseName", chooseProvinceName + "-" +chooseCityName);
		    	                        intent.putExtra("chooseId", chooseCityId);
		        						setResult(RESULT_OK, intent);
		        						ReleaseChoAreaChildActivity.this.finish();
		        						return;
            						}else{
	    	                        	areaApapter = new RegionAreaAdapter(ReleaseChoAreaChildActivity.this,regionList);
	    	                            thirdListView.setAdapter(areaApapter);
	    	                            thirdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> regionParent, View regionView, int regionPosition, long regionRowId) {
												areaApapter.setSelectedPosition(regionPosition);
				            					areaApapter.notifyDataSetInvalidated();
												String region_id = regionList.get(regionPosition).getId()+"";
												// A row with id 999999 is only highlighted; no
												// result is set and the activity stays open.
												if ("999999".equals(region_id)){

												}else if ("0".equals(region_id)){//地级市本身
													chooseProvinceName = province_name;
		    										chooseCityName = cityName;
		    										chooseCityId = cityId;
													Intent intent = new Intent();
			    	                                intent.putExtra("chooseName", chooseProvinceName + "-" + chooseCityName);
			    	                                intent.putExtra("chooseId", chooseCityId);
			    	                                setResult(RESULT_OK, intent);
			    									ReleaseChoAreaChildActivity.this.finish();
												}else{
	    	                                        // A real district returns all three names joined by
	    	                                        // "-" and the district's own id, e.g. "P-C-D" with
	    	                                        // that row's id.
	    	                                        chooseProvinceName = province_name;
			    									chooseCityName = cityName;
			    									chooseRegionName = regionList.get(regionPosition).getName();
			    									Intent intent = new Intent();
			                                        intent.putExtra("chooseName", chooseProvinceName + "-" + chooseCityName + "-" +chooseRegionName);
			                                        intent.putExtra("chooseId", region_id);
			                                        setResult(RESULT_OK, intent);
			    									ReleaseChoAreaChildActivity.this.finish();
                                                }
											}
										});
            						}
                                }                                
            				}
            			});
            		}catch (Exception e) {
                		// Failures while building the city list are only logged, and step has
                		// already moved to 1.
                		LogUtil.logError(e);
                    }
            	}
            }
        });
    }
	
    /**
     * Hides every list, then shows the one whose index equals step; e.g. step 1 leaves only
     * subListView visible.
     */
    private void changeArea(){
		for(int i=0 ;i<listArray.size();i++){
			ListView lv = listArray.get(i);
			lv.setVisibility(View.GONE);
			if(step == i){
				lv.setVisibility(View.VISIBLE);
			}
		}
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean consumed = false; 
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		if(step == 0){
    			finish();
    		}else{
	    		step--;
	    		changeArea();
    		}
    		consumed = true;
    	}else{
    		consumed = super.onKeyDown(keyCode, event);
    	}
    	return consumed;
	}
    @OnClick(R.id.ll_back)
    private void ll_back(View v){
    	if(step == 0){
			finish();
		}else{
    		step--;
    		changeArea();
		}
    	
    }
}
