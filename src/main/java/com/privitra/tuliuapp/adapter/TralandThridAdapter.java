/*
 * Lists payment entries from a JSONArray, each row showing a fund type label and the amount with a
 * currency suffix. Rows are recycled through a ViewHolderMargin stored as the view's tag. The last
 * row shows a different divider view from all rows above it.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TralandThridAdapter extends BaseAdapter {
	private JSONArray myList;
	private Context ctx;
	private LayoutInflater mInflater;

	public TralandThridAdapter(Context context, JSONArray myList) {
		ctx = context;
		this.myList = myList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns an empty JSONObject rather than null when the position cannot be read.
		JSONObject obj = new JSONObject();
		try {
			obj = myList.getJSONObject(position);
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			JSONObject msg = myList.getJSONObject(position);
			ViewHolderMargin holderMargin;
			// Inflation and view lookups happen only for a new row; recycled rows reuse the tagged
			// holder.
			if (convertView == null) {
				holderMargin = new ViewHolderMargin();
				convertView = mInflater.inflate(R.layout.traland_third_item,
						null);
				holderMargin.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holderMargin.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holderMargin.view_divider_margin = convertView
						.findViewById(R.id.view_divider_margin);
				holderMargin.view_divider = convertView
						.findViewById(R.id.view_divider);
				convertView.setTag(holderMargin);
			} else {

				holderMargin = (ViewHolderMargin) convertView.getTag();
			}

			// With three items, positions 0 and 1 show view_divider_margin and position 2 shows
			// view_divider; both are set each bind since rows are recycled.
			if (position != getCount() - 1) {
				holderMargin.view_divider_margin.setVisibility(View.VISIBLE);
				holderMargin.view_divider.setVisibility(View.GONE);
			} else {
				holderMargin.view_divider_margin.setVisibility(View.GONE);
				holderMargin.view_divider.setVisibility(View.VISIBLE);
			}
			int fundType = msg.getInt("fundType");
			String money = msg.getString("money");
			// Only fund types 0 and 1 are handled; any other value leaves the texts from the
			// layout or a recycled row unchanged.
			if (fundType == 0) {
				holderMargin.tv_type.setText("定金");
				holderMargin.tv_money.setText(money + "元");
			} else if (fundType == 1) {
				holderMargin.tv_type.setText("土地款");
				holderMargin.tv_money.setText(money + "元");
			}

		} catch (Exception e) {
			// A missing key is logged and the row is returned with whatever was bound before the
			// failure.
			LogUtil.logError(e);
		}
		return convertView;
	}

	class ViewHolderMargin {
		private TextView tv_type;
		private TextView tv_money;
		private View view_divider_margin;
		private View view_divider;
	}

}
