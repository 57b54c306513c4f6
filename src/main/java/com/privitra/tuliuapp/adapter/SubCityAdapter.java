package com.privitra.tuliuapp.adapter;

import android.content.Context;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.model.RegionBean;

import java.util.List;

/**
 * 城市列表（省市区选择的第二列），选中行高亮
 */
public class SubCityAdapter extends RegionCityAdapter {

	public SubCityAdapter(Context context, List<RegionBean> list) {
		super(context, list, R.layout.sublist_item);
	}
}
