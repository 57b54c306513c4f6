/*
 * Lists recommended requirement listings (land type 2) from SERVER_URL_LANDS_GETREQUIRESCMDLIST
 * using LandRecomRequireAdapter. It adds no extra query parameters.
 */
package com.privitra.tuliuapp.fragment;

import android.widget.BaseAdapter;

import com.privitra.tuliuapp.adapter.LandRecomRequireAdapter;
import com.privitra.tuliuapp.common.Consts;

import org.json.JSONArray;

/**
 * 首页热门推荐 - 需求土地
 */
public class LandRecomRequireFragment extends LandListFragment {

	@Override
	protected String getUrl() {
		return Consts.SERVER_URL_LANDS_GETREQUIRESCMDLIST;
	}

	@Override
	protected int getLandType() {
		return 2;
	}

	@Override
	protected BaseAdapter createAdapter(JSONArray lands) {
		return new LandRecomRequireAdapter(getActivity(), lands);
	}
}
