/*
 * Fills in the LandListFragment overrides for the favourited demand lands: the server endpoint,
 * the type code 2 and an adapter built from the returned JSON array.
 */
package com.privitra.tuliuapp.fragment;

import android.widget.BaseAdapter;

import com.privitra.tuliuapp.adapter.LandFavRequireAdapter;
import com.privitra.tuliuapp.common.Consts;

import org.json.JSONArray;

/**
 * 我的收藏 - 需求土地
 */
public class LandFavRequireFragment extends LandListFragment {

	@Override
	protected String getUrl() {
		return Consts.SERVER_URL_MYUSER_COLLECTIONREQ;
	}

	@Override
	protected int getLandType() {
		// Returns 2, while the transfer favourites fragment returns 1; the base class receives
		// this value through the override.
		return 2;
	}

	@Override
	protected BaseAdapter createAdapter(JSONArray lands) {
		return new LandFavRequireAdapter(getActivity(), lands);
	}

	@Override
	protected boolean reloadAfterDetail() {
		// Returns true, the same as the transfer favourites fragment.
		return true;
	}
}
