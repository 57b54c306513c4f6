/*
 * Keeps a local region table in step with the server and answers place lookups from it.
 * updateRegion posts the stored version and, on a status of "1", saves the returned version, turns
 * each list entry into a RegionBean, sorts the entries into province, city and district levels
 * with screenCity, and hands the result to DBHelper. The lookups read back through DBHelper,
 * except getProvinceList and getProvinceName, which parse the Consts.PROVICN strings instead.
 * getNearlyCity, getAreaList and getCountryList filter city rows by fuid, the parent id, and
 * getFullName climbs those links upward.
 */
package com.privitra.tuliuapp.service;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.RegionBean;
import com.privitra.tuliuapp.model.RegionLevel;
import com.privitra.tuliuapp.util.CharacterParser;
import com.privitra.tuliuapp.util.DBHelper;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityServices {
	private String TAG = "CityServices";
	private DBHelper dbHelper;

	public CityServices(Context context){
		dbHelper = DBHelper.getInstance(context);
	}

	/**
	 * Returns at once: the request is asynchronous and the table changes only inside the callback,
	 * so a read made right after this call may still see old data. Read and socket timeouts are
	 * both 5000 ms.
	 */
	public void updateRegion(){
		String cversion = dbHelper.getVersion();
		HttpUtils http = new HttpUtils();
		http.configSoTimeout(5000);
		http.configTimeout(5000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", cversion);
		// The timestamp makes each request URL differ even when the version is unchanged.
		params.addQueryStringParameter("currentMillions", String.valueOf(System.currentTimeMillis()));
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_REGION_UPDATE ,params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "updateRegion:" + responseInfo.result);
				try{
					JSONObject jo = new JSONObject(responseInfo.result);
					// Any other status leaves the version and rows as they were; a missing key
					// throws and ends in the catch below.
					if("1".equals(jo.getString("status"))){
						List<RegionBean> regions = new ArrayList<RegionBean>();
						JSONObject datasobj = jo.getJSONObject("datas");
						//返回结果不一致时更新版本号
						String version = datasobj.getString("version");
						// The version is saved before the list is read, so an exception while
						// reading entries still leaves the new version stored.
						dbHelper.saveVersion(version);
						JSONArray objarr = datasobj.getJSONArray("lists");
						regions.clear();
						for(int i=0;i<objarr.length();i++){
							JSONObject jitem = objarr.getJSONObject(i);
							RegionBean regionBean = new RegionBean();
							int id = jitem.getInt("id");
							String name = jitem.getString("name");
							int fuid = jitem.getInt("fuid");
							regionBean.setId(id);
							regionBean.setName(name);
							regionBean.setFuid(fuid);
							regionBean.setDomain("");
							regionBean.setOrderno(0);
							regionBean.setLevel(RegionLevel.City);
							String letter = CharacterParser.getSelling(name);
							regionBean.setLetters(letter);
							regions.add(regionBean);
						}
						if(regions.size() >  0){
							regions = screenCity(regions);
							dbHelper.UpdateRegionList(regions);
						}else{
							LogUtil.log(TAG, "\u7248\u672c\u4e0d\u4e00\u81f4\uff0c\u4f46\u65e0\u6570\u636e\uff0c\u4f7f\u7528\u65e7\u6570\u636e");
						}
					}
				}catch(Exception e){
					LogUtil.log(TAG, "\u66f4\u65b0\u5931\u8d25");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.log(TAG, "\u66f4\u65b0\u5931\u8d25");
			}
		});
	}

	/**
	 * Builds a three-level tree in three passes over the same list. First, roots with fuid 3253 or
	 * one of six fixed names become Province; next, entries whose fuid is a province id become
	 * City; last, entries whose fuid is a city id become District, and the rest are dropped.
	 * Output is provinces, then cities, then districts. For example, ids 10 (fuid 3253), 100 (fuid
	 * 10) and 1000 (fuid 100) give [10, 100, 1000]. The input beans are changed in place.
	 */
	private List<RegionBean> screenCity(List<RegionBean> regions) {
		//清洗城市数据
		List<RegionBean> RegionList = new ArrayList<RegionBean>();
		Map<Integer, RegionBean> pm = new HashMap<Integer, RegionBean>();
		for(RegionBean regionBean : regions){
			if(regionBean.getFuid() == 3253
					||regionBean.getName().equals("\u9999\u6e2f")
					||regionBean.getName().equals("\u5317\u4eac")
					||regionBean.getName().equals("\u5929\u6d25")
					||regionBean.getName().equals("\u4e0a\u6d77")
					||regionBean.getName().equals("\u91cd\u5e86")
					||regionBean.getName().equals("\u6fb3\u95e8") ){ //省份
				regionBean.setLevel(RegionLevel.Province);
				RegionList.add(regionBean);
				pm.put(regionBean.getId(), regionBean);
			}
		}
		//城市数据
		Map<Integer, RegionBean> cm = new HashMap<Integer, RegionBean>();
		for(RegionBean regionBean : regions){
			if(pm.containsKey(regionBean.getFuid())){
				regionBean.setLevel(RegionLevel.City);
				RegionList.add(regionBean);
				cm.put(regionBean.getId(), regionBean);
			}
		}
		//地区数据
		for(RegionBean regionBean : regions){
			if(cm.containsKey(regionBean.getFuid())){
				regionBean.setLevel(RegionLevel.District);
				RegionList.add(regionBean);
			}
		}
		return RegionList;
	}

	//按城市名查询，多个结果时优先返回上级在省份列表中的城市，没有则返回第一个
	public RegionBean getNearlyCity(String regionName){
		List<RegionBean> regions = dbHelper.getRegionList(regionName, RegionLevel.City);
		int size = regions.size();
		if(size > 1){
			LogUtil.system("getNearlyCity:", "\u57ce\u5e02\u5b9a\u4f4d\u5b58\u5728\u591a\u4e2a\u5339\u914d");
			List<RegionBean> cityList = new ArrayList<RegionBean>();
			for(RegionBean regionBean : regions){
				for(int i=0;i<Consts.PROVICN.length;i++){
					// The province id is the text before the first colon; a non-numeric prefix
					// makes parseInt throw NumberFormatException.
					int province_id = Integer.parseInt(Consts.PROVICN[i].split(":")[0]);
					if(province_id == regionBean.getFuid()){
						cityList.add(regionBean);
					}
				}
			}
			// cityList keeps the order DBHelper returned, so the first matching row wins; with no
			// rows at all, the method returns null.
			if(cityList.size() > 0){
				return cityList.get(0);
			}else{
				return regions.get(0);
			}
		}else if(size == 1){
			return regions.get(0);
		}
		return null;
	}

	public List<RegionBean> getNationList(){
		return dbHelper.getRegionByLevel(RegionLevel.Nation);
	}

	/**
	 * Builds a fresh list on each call without touching the database. The id is the text before
	 * the first colon and the name the text after the last one, so "5:a:b" gives id 5 and name
	 * "b". Entries without a colon are skipped, and only id and name are set.
	 */
	public List<RegionBean> getProvinceList(){
		List<RegionBean> regBeans = new ArrayList<RegionBean>();
		if(regBeans.size() <= 0){
			for(String item : Consts.PROVICN){
				if(item.contains(":")){
					String id = item.substring(0, item.indexOf(":"));
					String name = item.substring(item.lastIndexOf(":") + 1);
					RegionBean bean = new RegionBean();
					bean.setId(Integer.valueOf(id));
					bean.setName(name);
					regBeans.add(bean);
				}
			}
		}
		return regBeans;
	}

	/**
	 * Scans the whole list, so the last bean with a matching id wins; an unknown id yields an
	 * empty string.
	 */
	public String getProvinceName(String provinceid){
		String name = "";
		List<RegionBean> regBeans = getProvinceList();
		for(RegionBean bean : regBeans){
			if(bean.getId() == Integer.valueOf(provinceid)){
				name = bean.getName();
			}
		}
		return name;
	}

	public List<RegionBean> getRegionByFuid(int provinceid){
		return dbHelper.getRegionsByFuid(provinceid);
	}

	public List<RegionBean> getCityList(){
		return dbHelper.getRegionByLevel(RegionLevel.City);
	}
	/**
	 * 获取省份下的城市列表，addAll为true或为特定省份时首项加入"不限"
	 */
	public List<RegionBean> getAreaList(int province_id,boolean addAll){
		List<RegionBean> areaList = new ArrayList<RegionBean>();
		List<RegionBean> citys = getCityList();
		RegionBean regionBean;
		// The leading entry has id 0 and the given province as fuid, which sets it apart from real
		// cities; it is added when addAll is true or for any of eight fixed province ids.
		if (addAll||(province_id==3253)||(province_id==3252)||(province_id==1)||(province_id==252)||
				(province_id==79)||(province_id==3250)||(province_id==2)||(province_id==3251)) {
			regionBean = new RegionBean();
			regionBean.setId(0);
			regionBean.setName("\u4e0d\u9650");
			regionBean.setFuid(province_id);
			areaList.add(regionBean);
		}

		for(RegionBean region : citys){
			if(region.getFuid() == province_id) {
				areaList.add(region);
			}
		}
		return areaList;
	}
	/**
	 * 获取CHOOSE_CITY_ID下的地区列表，首项为全部区域
	 */
	public List<String> getCountryList(){
		List<String> list=new ArrayList<String>();
		// Entries are "id:fuid:name" strings. The first puts CHOOSE_CITY_ID in the id slot and the
		// same fixed text in the other two.
		list.add(Consts.CHOOSE_CITY_ID+":\u5168\u90e8\u533a\u57df:\u5168\u90e8\u533a\u57df");
		List<RegionBean> citys = getCityList();
		for(RegionBean region : citys){
			if(region.getFuid() == Integer.parseInt(Consts.CHOOSE_CITY_ID)) {
				list.add(region.getId()+":"+region.getFuid()+":"+region.getName());
			}
		}
		return list;
	}
	public String getCityName(String cityid){
		String name = "";
		RegionBean regionBean = dbHelper.getRegion(cityid);
		if(null != regionBean){
			name = regionBean.getName();
		}
		return name;
	}

	/**
	 * Prepends each ancestor found through fuid, joined by "-", until a lookup returns null.
	 * District 1000 under city 100 under province 10 gives "P-C-D", with P, C and D being their
	 * names. An unknown cityid gives an empty string.
	 */
	public String getFullName(String cityid){
		String name = "";
		RegionBean regionBean = dbHelper.getRegion(cityid);
		if(null != regionBean){
			name = regionBean.getName();
		}else{
			return name;
		}
		regionBean = dbHelper.getRegion(String.valueOf(regionBean.getFuid()));
		while(null != regionBean){
			name = regionBean.getName() + "-" + name;
			regionBean = dbHelper.getRegion(String.valueOf(regionBean.getFuid()));
		}
		return name;
	}

	public RegionBean getRegion(String cityid){
		return dbHelper.getRegion(cityid);
	}
}
