/*
 * Feeds a grid from a JSONArray of land objects, each cell showing the name, price, usage years
 * and address. getCount treats a null array as empty, and getItem returns the raw element, or null
 * after logging if the lookup fails. getView reuses any view whose tag holds a HolderView and
 * fills it from the keys "lsname", "lsprice", "lslimit" and "lsaddr".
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecomLandGridReqAdapter extends BaseAdapter {

	private JSONArray data = null;
	private Context mContext;

	public RecomLandGridReqAdapter(Context context, JSONArray data) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		try {
			// org.json throws JSONException when the index has no value, so an out-of-range
			// position yields null here.
			obj = data.get(position);
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the array changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;

		// A view that arrives without a tag is inflated fresh, the same as a null one.
		if (convertView == null || convertView.getTag() == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.recom_land_grid_req_item, null);
			holder.tv_land_type = (TextView) convertView
					.findViewById(R.id.tv_land_type);
			holder.tv_land_title = (TextView) convertView
					.findViewById(R.id.tv_land_title);
			holder.tv_land_year = (TextView) convertView
					.findViewById(R.id.tv_land_year);
			holder.tv_land_price_unit = (TextView) convertView
					.findViewById(R.id.tv_land_price_unit);
			holder.tv_land_price = (TextView) convertView
					.findViewById(R.id.tv_land_price);
			holder.tv_land_address = (TextView) convertView
					.findViewById(R.id.tv_land_address);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		JSONObject obj = null;
		// A missing key throws at that field, so the later fields of a recycled cell keep their
		// earlier text.
		try {
			obj = data.getJSONObject(position);

			// The pattern strips all whitespace, e.g. "Plot 3\n" becomes "Plot3".
			holder.tv_land_title.setText(obj.getString("lsname").replaceAll("\\s*|\t|\r|\n", "")); // 地块名称
			String price = obj.getString("lsprice");
			// A price equal to the negotiable string is shown plain with the unit hidden; any
			// other price is styled by StringUtils.setTextSizeSpan and the unit is shown.
			if (price.equals(mContext.getString(R.string.negotiable))) {
				holder.tv_land_price_unit.setVisibility(View.GONE);
				holder.tv_land_price.setText(price);
			} else {
				holder.tv_land_price_unit.setVisibility(View.VISIBLE);
				holder.tv_land_price.setText(StringUtils.setTextSizeSpan(price));
			}
			holder.tv_land_year.setText(obj.getString("lslimit")
					+ this.mContext.getString(R.string.year)); // 使用年限
			holder.tv_land_address.setText(obj.getString("lsaddr")); // 地址

		} catch (JSONException e) {
			LogUtil.logError(e);
		}

		return convertView;
	}

	class HolderView {
		TextView tv_land_type;
		TextView tv_land_title;
		TextView tv_land_year;
		TextView tv_land_price_unit;
		TextView tv_land_price;
		TextView tv_land_address;
	}
}
