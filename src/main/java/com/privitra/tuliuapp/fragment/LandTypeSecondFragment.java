/*
 * Shows the second set of five land-category tiles and opens LandSearchActivity filtered by the
 * tapped tile's category. TYPES pairs each tile's view id with its category id. onCreateView makes
 * this fragment the click listener of every tile. onClick then finds the matching row and sends
 * its category as the tid extra, with empty keywords.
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
 * 首页土地类型第二页：荒山荒地、水业、公共、特殊、交通运输用地
 */
public class LandTypeSecondFragment extends Fragment implements View.OnClickListener {
	/** 布局 id 与土地大类 id */
	private static final int[][] TYPES = { { R.id.ll_land_shan_layout, 66 }, { R.id.ll_land_shui_layout, 55 }, { R.id.ll_land_gong_layout, 32 }, { R.id.ll_land_te_layout, 41 }, { R.id.ll_land_jiao_layout, 47 } };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_landtype_second, container, false);
		// Every view id in TYPES must exist in fg_landtype_second; otherwise findViewById returns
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
				// tid travels as a string; for example, the row {ll_land_shui_layout, 55} sends
				// "55".
				intent.putExtra("tid", String.valueOf(type[1]));
				startActivity(intent);
			}
		}
	}
}
