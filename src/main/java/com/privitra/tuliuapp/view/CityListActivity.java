/*
 * City picker screen. init builds a sorted city list from Consts.provinceList through
 * CityServices. filter rebuilds the shown subset and a fresh adapter on every text change. choose
 * writes the picked id and name into Consts, saves them with CommonUtil.saveCity and closes the
 * screen. shown must always match the adapter's rows, because list click positions index into it.
 */
package com.privitra.tuliuapp.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.RegionBean;
import com.privitra.tuliuapp.service.CityServices;
import com.privitra.tuliuapp.util.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择城市：设置 Consts.CHOOSE_CITY_ID / CHOOSE_CITY_NAME 并保存，首页、附近和搜索按它显示土地
 */
public class CityListActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_location_city)
	private TextView tv_location_city;
	@ViewInject(R.id.filter_edit)
	private EditText filter_edit;
	@ViewInject(R.id.lv_city)
	private ListView lv_city;

	/** 全部城市（按拼音排序） */
	private List<RegionBean> cities = new ArrayList<RegionBean>();
	/** 列表中显示的城市 */
	private List<RegionBean> shown = new ArrayList<RegionBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_city);
		// Injection runs after setContentView, so the annotated views can be found and the
		// @OnClick methods are bound.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_title.setText(getString(R.string.choose_city));
		// With no located city name, the tap-to-choose row is hidden.
		if ("".equals(Consts.GPS_CITY_NAME)) {
			tv_location_city.setVisibility(View.GONE);
		} else {
			tv_location_city.setText(Consts.GPS_CITY_NAME);
		}
		CityServices cityServices = new CityServices(this);
		// 直辖市和港澳台本身即为城市，其他省份取其下级
		for (String province : Consts.provinceList) {
			// Each entry is split on ':' and its first part is parsed as an int id; a non-numeric
			// id throws here.
			String[] fields = province.split(":");
			int id = Integer.parseInt(fields[0]);
			// The listed ids, and any id of 3250 or more, are added as a single region looked up
			// by that id and skipped if not found. Every other province adds its child regions
			// from getRegionByFuid instead.
			if (id == 1 || id == 2 || id == 79 || id == 252 || id >= 3250) {
				RegionBean city = cityServices.getRegion(fields[0]);
				if (city != null) {
					cities.add(city);
				}
			} else {
				cities.addAll(cityServices.getRegionByFuid(id));
			}
		}
		Collections.sort(cities, new Comparator<RegionBean>() {
			@Override
			public int compare(RegionBean a, RegionBean b) {
				// String.valueOf turns a null letters value into "null" instead of throwing.
				// Collections.sort is stable, so cities with equal letters keep their province
				// order.
				return String.valueOf(a.getLetters()).compareTo(String.valueOf(b.getLetters()));
			}
		});
		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filter(s.toString().trim());
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes shown, which filter replaces together with the adapter, so
				// the row tapped and the city chosen always match.
				choose(String.valueOf(shown.get(position).getId()), shown.get(position).getName());
			}
		});
		// An empty filter lists every city, because contains("") is always true.
		filter("");
	}

	/** 按名称或拼音筛选城市 */
	private void filter(String text) {
		shown = new ArrayList<RegionBean>();
		List<String> names = new ArrayList<String>();
		for (RegionBean city : cities) {
			// A city matches if its name contains the text (case-sensitive) or its letters start
			// with the text ignoring case. For example, "bei" matches any city whose letters begin
			// with "bei".
			if (city.getName().contains(text) || String.valueOf(city.getLetters()).toLowerCase().startsWith(text.toLowerCase())) {
				shown.add(city);
				names.add(city.getName());
			}
		}
		lv_city.setAdapter(new ArrayAdapter<String>(this, R.layout.city_item, R.id.tv_cityName, names));
	}

	private void choose(String cityId, String cityName) {
		// These must be set before saveCity, which reads the Consts fields rather than taking
		// arguments.
		Consts.CHOOSE_CITY_ID = cityId;
		Consts.CHOOSE_CITY_NAME = cityName;
		CommonUtil.saveCity(this);
		finish();
	}

	/** 选择定位到的城市 */
	@OnClick(R.id.tv_location_city)
	private void chooseGpsCity(View v) {
		choose(Consts.GPS_CITY_ID, Consts.GPS_CITY_NAME);
	}

	@OnClick(R.id.ll_back)
	private void back(View v) {
		finish();
	}
}
