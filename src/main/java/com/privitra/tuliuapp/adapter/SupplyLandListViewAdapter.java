/*
 * Builds each supply-land list row from a LandBean by inflating the item layout into a new
 * LinearLayout on every call, never reusing convertView. It then starts an ImageUtil task to load
 * the logo into the row's image view and fills title, date, area, a combined type line and the
 * price. The price's colours depend on whether it equals a fixed literal.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.model.LandBean;
import com.privitra.tuliuapp.util.ImageUtil;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.List;

public class SupplyLandListViewAdapter extends ArrayAdapter<LandBean> {
	/**
	 * The item layout resource given to the constructor, inflated for each row.
	 */
	private int itemId = 0;

	public SupplyLandListViewAdapter(Context context, int textViewResourceId,
			List<LandBean> objects) {
		super(context, textViewResourceId, objects);
		itemId = textViewResourceId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LandBean landBean = getItem(position);
		LinearLayout listItemLayout = new LinearLayout(getContext());
		String inflater = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				inflater);
		// Attaching to the new LinearLayout makes the inflated layout its child, so the lookups
		// below search inside it.
		vi.inflate(itemId, listItemLayout, true);
		ImageView image = (ImageView) listItemLayout
				.findViewById(R.id.view_supply_land_list_item_property_iv_image);
		TextView title = (TextView) listItemLayout
				.findViewById(R.id.view_supply_land_list_item_property_tv_title);
		TextView area = (TextView) listItemLayout
				.findViewById(R.id.view_supply_land_list_item_property_tv_area);
		TextView price = (TextView) listItemLayout
				.findViewById(R.id.view_supply_land_list_item_property_tv_price);
		TextView mj = (TextView)listItemLayout.findViewById(R.id.view_supply_land_list_item_tv_mj);
		TextView date = (TextView)listItemLayout.findViewById(R.id.view_supply_land_list_item_tv_date);
		try {
			// An empty URL starts no load and the image view keeps what the layout gives it; any
			// error while starting the task is logged.
			if (!"".equals(landBean.getLogourl())) {
				ImageUtil util = new ImageUtil(image);
				String[] urls = {landBean.getLogourl()};
				// When ImageUtil is an AsyncTask the start goes through
				// NBSAsyncTaskInstrumentation.execute with the same URL array; otherwise its own
				// execute is called.
				if (!(util instanceof AsyncTask)) {
					util.execute(urls);
				} else {
					NBSAsyncTaskInstrumentation.execute((AsyncTask) util, urls);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		title.setText(landBean.getTitle());
		date.setText(landBean.getDate());
		mj.setText(landBean.getMjNew());
		// The three type fields are joined by slashes, e.g. "a", "b" and "c" show as "a/b/c".
		area.setText(landBean.getMjType() + "/" + landBean.getRenttype() + "/"+landBean.getLtype());
		String landprice = landBean.getPrice();
		price.setText(landprice);
		// Prices other than the literal get an orange-red text colour; the literal gets the
		// price_bg drawable and white text.
		if (!landprice.equals("面议")) {
			price.setBackgroundColor(0x0FFFFFFF);
			price.setTextColor(0xFFFE4F18);
		} else {
			price.setBackgroundResource(R.drawable.price_bg);
			price.setTextColor(Color.WHITE);
		}
		return listItemLayout;
	}
}
