/*
 * Shows the first page of a trade's detail: its number, state and land fields, read from a JSON
 * string given to newInstance. newInstance stores the string in the fragment arguments, and
 * onCreateView parses it each time the view is built. A parse failure is logged and leaves the
 * inflated layout unfilled.
 */
package com.privitra.tuliuapp.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONObject;

/**
 * 交易详情第一页：交易编号、状态和土地信息
 */
public class TraLandFirstFragment extends Fragment {
	/** 交易状态 tradeStat 0..4 */
	private static final String[] TRADE_STATE = { "已签约", "交易已备案", "买家已确认", "交易完成", "交易终止" };

	/** @param detail 交易详情（traded/soil/detail 的 data） */
	public static Fragment newInstance(String detail) {
		Fragment fragment = new TraLandFirstFragment();
		Bundle args = new Bundle();
		args.putString("detail", detail);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_traland_first, container, false);
		try {
			JSONObject detail = new JSONObject(getArguments().getString("detail"));
			// A missing tradeStat becomes -1, which falls outside TRADE_STATE.
			int tradeStat = detail.optInt("tradeStat", -1);
			setText(view, R.id.tv_order_num, detail.optString("tradeNo"));
			// Only values 0 to 4 map to a label: tradeStat 3 shows 交易完成, while 7 or -1 shows an
			// empty string.
			setText(view, R.id.tv_order_state, tradeStat >= 0 && tradeStat < TRADE_STATE.length ? TRADE_STATE[tradeStat] : "");
			setText(view, R.id.tv_land_title, detail.optString("soilTitle"));
			setText(view, R.id.tv_land_type, detail.optString("soilPurpose"));
			setText(view, R.id.tv_land_flowtype, detail.optString("flowType"));
			setText(view, R.id.tv_land_area, detail.optString("soilArea"));
			setText(view, R.id.tv_land_price, detail.optString("tradePrice"));
			setText(view, R.id.tv_land_address, detail.optString("soilLocalName"));
			setText(view, R.id.tv_land_time, detail.optString("tradeDate"));
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return view;
	}

	/**
	 * Every id passed in must name a TextView in fg_traland_first; otherwise the cast or the call
	 * fails and the outer catch logs it.
	 */
	private static void setText(View view, int id, String text) {
		((TextView) view.findViewById(id)).setText(text);
	}
}
