/*
 * Shows five land-category tiles and opens LandSearchActivity filtered by the tapped tile's
 * category. TYPES pairs each tile's view id with its category id. onCreateView makes this fragment
 * the click listener of every tile. onClick then finds the row whose view id matches and sends
 * that category as the tid extra, with empty keywords.
 */
package com.privitra.tuliuapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.view.LandSearchActivity;

/**
 * 首页土地类型第一页：农业、林业、工矿仓储、商业、住宅用地
 */
public class LandTypeFirstFragment extends Fragment implements View.OnClickListener {
	/** 布局 id 与土地大类 id */
	private static final int[][] TYPES = { { R.id.ll_land_agri_layout, 1 }, { R.id.ll_land_forest_layout, 11 }, { R.id.ll_land_ind_layout, 24 }, { R.id.ll_land_shang_layout, 19 }, { R.id.ll_land_zhai_layout, 29 } };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_landtype_first, container, false);
		// Every view id in TYPES must exist in fg_landtype_first; otherwise findViewById returns
		// null here.
		for (int[] type : TYPES) {
			view.findViewById(type[0]).setOnClickListener(this);
		}
		return view;
	}

	/**
	 * 打开该类土地的搜索结果
	 */
	@Override
	public void onClick(View v) {
		for (int[] type : TYPES) {
			if (type[0] == v.getId()) {
				Intent intent = new Intent(getActivity(), LandSearchActivity.class);
				intent.putExtra("keywords", "");
				// tid travels as a string; for example, the row {ll_land_forest_layout, 11} sends
				// "11".
				intent.putExtra("tid", String.valueOf(type[1]));
				startActivity(intent);
			}
		}
	}
}
