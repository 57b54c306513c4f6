/*
 * Lists land records from a JSON array in the land_fav_require_item layout. Each row shows title,
 * address, area, price, term, land type and an optional flow type as text. The row holder looks up
 * its child views in its own constructor, so getView only inflates and wraps new rows before
 * binding the record at the position. A null array counts as no rows.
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
import com.privitra.tuliuapp.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandFavRequireAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray data = null;
	private ArrayList<Boolean> checkedList;
	private boolean showCheck;

	/**
	 * The two-argument form leaves checkedList null and showCheck false.
	 */
	public LandFavRequireAdapter(Context ctx, JSONArray data) {
		this.data = data;
		mContext = ctx;
		showCheck = false;
	}

	public LandFavRequireAdapter(Context mContext, JSONArray data,
			boolean showCheck, ArrayList<Boolean> checkedList) {
		this.data = data;
		this.mContext = mContext;
		this.showCheck = showCheck;
		this.checkedList = checkedList;

	}

	@Override
	public int getCount() {
		// A null array gives zero rows.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		// Null is returned when the array has no value at the position.
		Object obj = null;
		try {
			obj = data.get(position);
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
	public View getView(final int position, View view, ViewGroup parent) {
		JSONObject land = null;
		HolderView holder;

		// Only a view already carrying a holder is reused. Otherwise a new row is inflated, and
		// the holder constructor looks up its children once.
		if (view == null || view.getTag() == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.land_fav_require_item, null);
			holder = new HolderView(view);
			view.setTag(holder);
		} else {
			holder = (HolderView) view.getTag();
		}

		try {
			// Each key is read with getString, which throws when the key is missing, so one absent
			// key stops the binding of the remaining fields in this row.
			land = data.getJSONObject(position);
			holder.tv_item_land_title.setText(land.getString("title"));
			holder.tv_item_land_address.setText(land.getString("s_address"));
			holder.tv_item_land_area.setText(land.getString("s_new_mj"));
			String price = land.getString("s_price");

			// A price equal to the negotiable resource string is shown as is; any other price goes
			// through StringUtils.setTextSizeSpan.
			if (price.equals(mContext.getString(R.string.negotiable))) {
				holder.tv_item_land_price.setText(price);
			} else {
				holder.tv_item_land_price.setText(StringUtils.setTextSizeSpan(mContext, price));
			}
			holder.tv_item_flow_year.setText(land.getString("s_user_life"));
			holder.tv_item_land_type.setText(land.getString("lt_name"));
			// rt_name is optional, so the flow type is set only when the key exists.
			if (land.has("rt_name")) {
				holder.tv_item_flow_type.setText(land.getString("rt_name"));
			}

		} catch (JSONException e) {
			// JSON errors are logged, and the view is still returned with the fields bound so far.
			LogUtil.logError(e);
		}
		return view;
	}

	class HolderView {
		TextView tv_item_land_title;
		TextView tv_item_land_type;
		TextView tv_item_flow_type;
		TextView tv_item_land_price;
		TextView tv_item_flow_year;
		TextView tv_item_land_area;
		TextView tv_item_land_address;
		TextView tv_time;

		/**
		 * Looks up every child view of the inflated row once, when the holder is created, so later
		 * binds for this row reuse the same references.
		 */
		HolderView(View view) {
			tv_item_land_title = (TextView) view
					.findViewById(R.id.tv_item_land_title);
			tv_item_land_type = (TextView) view
					.findViewById(R.id.tv_item_land_type);
			tv_item_flow_type = (TextView) view
					.findViewById(R.id.tv_item_flow_type);
			tv_item_land_price = (TextView) view
					.findViewById(R.id.tv_item_land_price);
			tv_item_flow_year = (TextView) view
					.findViewById(R.id.tv_item_flow_year);
			tv_item_land_area = (TextView) view
					.findViewById(R.id.tv_item_land_area);
			tv_item_land_address = (TextView) view
					.findViewById(R.id.tv_item_land_address);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
		}
	}
}
