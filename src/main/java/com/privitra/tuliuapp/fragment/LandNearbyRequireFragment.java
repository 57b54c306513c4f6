/*
 * Lists requirement listings (land type 2) from SERVER_URL_NEWS_LANDS_GETREQUIRESLIST using
 * LandRequireAdapter. It keeps the base defaults: no extra query parameters and no reload after
 * the detail screen.
 */
package com.privitra.tuliuapp.fragment;

import android.widget.BaseAdapter;

import com.privitra.tuliuapp.adapter.LandRequireAdapter;
import com.privitra.tuliuapp.common.Consts;

import org.json.JSONArray;

/**
 * 附近 - 需求土地
 */
public class LandNearbyRequireFragment extends LandListFragment {

	@Override
	protected String getUrl() {
		return Consts.SERVER_URL_NEWS_LANDS_GETREQUIRESLIST;
	}

	@Override
	protected int getLandType() {
		return 2;
	}

	@Override
	protected BaseAdapter createAdapter(JSONArray lands) {
		return new LandRequireAdapter(getActivity(), lands);
	}
}
