/*
 * Fills in the LandListFragment overrides for the favourited supply lands: the server endpoint,
 * the type code 1 and an adapter built from the returned JSON array.
 */
package com.privitra.tuliuapp.fragment;

import android.widget.BaseAdapter;

import com.privitra.tuliuapp.adapter.LandFavTransAdapter;
import com.privitra.tuliuapp.common.Consts;

import org.json.JSONArray;

/**
 * 我的收藏 - 供应土地
 */
public class LandFavTransferFragment extends LandListFragment {

	@Override
	protected String getUrl() {
		return Consts.SERVER_URL_MYUSER_COLLECTIONRSP;
	}

	@Override
	protected int getLandType() {
		// Returns 1, while the demand favourites fragment returns 2; the base class receives this
		// value through the override.
		return 1;
	}

	@Override
	protected BaseAdapter createAdapter(JSONArray lands) {
		return new LandFavTransAdapter(getActivity(), lands);
	}

	@Override
	protected boolean reloadAfterDetail() {
		// Returns true, the same as the demand favourites fragment.
		return true;
	}
}
