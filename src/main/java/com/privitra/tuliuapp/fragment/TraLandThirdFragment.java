/*
 * Shows a trade's funds list with TralandThridAdapter. The funds array comes from the JSON string
 * given to newInstance, and an empty-state text shows when there are no funds rows.
 */
package com.privitra.tuliuapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.TralandThridAdapter;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易详情第三页：交易资金（定金、土地款）
 */
public class TraLandThirdFragment extends Fragment {

	/** @param detail 交易详情（traded/soil/detail 的 data） */
	public static Fragment newInstance(String detail) {
		Fragment fragment = new TraLandThirdFragment();
		Bundle args = new Bundle();
		args.putString("detail", detail);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_traland_third, container, false);
		// Starts empty so the list and the empty text still work when the arguments hold invalid
		// JSON or no funds array.
		JSONArray funds = new JSONArray();
		try {
			JSONArray list = new JSONObject(getArguments().getString("detail")).optJSONArray("funds");
			if (list != null) {
				funds = list;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		((ListView) view.findViewById(R.id.lv_list)).setAdapter(new TralandThridAdapter(getActivity(), funds));
		// The empty text shows exactly when there are no funds rows, which includes after a parse
		// failure.
		view.findViewById(R.id.tv_null).setVisibility(funds.length() == 0 ? View.VISIBLE : View.GONE);
		return view;
	}
}
