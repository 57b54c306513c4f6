/*
 * Binds each LandBean to a row that shows its title, area, rent type and use. Each call inflates a
 * fresh copy of the item layout into a new LinearLayout wrapper and returns that wrapper, so
 * convertView is never reused.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.model.LandBean;

import java.util.List;

public class DemandLandListViewAdapter extends ArrayAdapter<LandBean> {

	private int itemId;

	public DemandLandListViewAdapter(Context context, int resource,
			List<LandBean> objects) {
		super(context, resource, objects);
		itemId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LandBean landBean = getItem(position);

		LinearLayout listItemLayout = new LinearLayout(getContext());
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, the inflated layout becomes a child of the wrapper. That is why
		// the views are looked up from the wrapper and the wrapper is what gets returned.
		vi.inflate(itemId, listItemLayout, true);

		TextView title = (TextView) listItemLayout
				.findViewById(R.id.view_demand_land_list_item_property_tv_title);
		TextView area = (TextView) listItemLayout
				.findViewById(R.id.view_demand_land_list_item_property_tv_area);
		TextView rentType = (TextView) listItemLayout
				.findViewById(R.id.view_demand_land_list_item_property_tv_rent_type);
		TextView use = (TextView) listItemLayout
				.findViewById(R.id.view_demand_land_list_item_property_tv_use);
		title.setText(landBean.getTitle());
		area.setText(landBean.getMj());
		rentType.setText(landBean.getRenttype());
		use.setText(landBean.getLtype());

		return listItemLayout;
	}
}
