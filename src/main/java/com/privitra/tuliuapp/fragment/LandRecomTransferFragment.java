/*
 * Lists recommended supply listings (land type 1) from SERVER_URL_LANDS_GETTRANSFERCMDLIST using
 * LandRecomTransferAdapter. It adds no extra query parameters.
 */
package com.privitra.tuliuapp.fragment;

import android.widget.BaseAdapter;

import com.privitra.tuliuapp.adapter.LandRecomTransferAdapter;
import com.privitra.tuliuapp.common.Consts;

import org.json.JSONArray;

/**
 * 首页热门推荐 - 供应土地
 */
public class LandRecomTransferFragment extends LandListFragment {

	@Override
	protected String getUrl() {
		return Consts.SERVER_URL_LANDS_GETTRANSFERCMDLIST;
	}

	@Override
	protected int getLandType() {
		return 1;
	}

	@Override
	protected BaseAdapter createAdapter(JSONArray lands) {
		return new LandRecomTransferAdapter(getActivity(), lands);
	}
}
