/*
 * Lists supply listings (land type 1) from SERVER_URL_NEWS_LANDS_GETTRANSFERLIST using
 * LandAdapter. It also wires the host activity's map button to open LandTransferMapActivity with
 * the lands loaded so far.
 */
package com.privitra.tuliuapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.LandAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.view.LandTransferMapActivity;

import org.json.JSONArray;

/**
 * 附近 - 供应土地
 */
public class LandNearbyTransferFragment extends LandListFragment {

	@Override
	protected String getUrl() {
		return Consts.SERVER_URL_NEWS_LANDS_GETTRANSFERLIST;
	}

	@Override
	protected int getLandType() {
		return 1;
	}

	@Override
	protected BaseAdapter createAdapter(JSONArray lands) {
		return new LandAdapter(getActivity(), lands);
	}

	/**
	 * 地图按钮：在地图上显示已加载的供应土地
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The button lives in the activity's layout rather than this fragment's view, so it is
		// looked up once the activity has been created.
		getActivity().findViewById(R.id.btn_land_map).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LandTransferMapActivity.class);
				// lands is read at click time, so the map receives every page loaded up to that
				// moment, as one JSON string.
				intent.putExtra("land_data", lands.toString());
				startActivity(intent);
			}
		});
	}
}
