package com.privitra.tuliuapp.adapter;

import android.content.Context;

import com.privitra.tuliuapp.model.RegionBean;

import java.util.List;

/**
 * 区县列表，选中行高亮
 */
public class RegionAreaAdapter extends RegionCityAdapter {

	public RegionAreaAdapter(Context context, List<RegionBean> list) {
		super(context, list);
	}
}
