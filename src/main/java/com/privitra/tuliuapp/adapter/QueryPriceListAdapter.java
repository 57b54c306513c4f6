/*
 * Binds QueryPrice rows to a list, showing the region name, the current price and its percent
 * change from the previous price, with an up or down icon and colour. getView reuses rows through
 * a ViewHolder kept in the view tag, highlights the row whose position equals the selected index,
 * and installs a click listener that moves the selection, refreshes the list and forwards the
 * position to the registered ItemClickListener. InitHolder then fills the row's text, icon and
 * colours from the item at that position. The selected index is shared by all rows, so one click
 * redraws every visible row.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.model.QueryPrice;

import java.text.DecimalFormat;
import java.util.List;

public class QueryPriceListAdapter extends ArrayAdapter<QueryPrice> {
	/**
	 * Position of the highlighted row, starting at the first row; changed by row clicks and read
	 * on each getView.
	 */
	private int sIndex = 0;
	private static int sCount = 3;
	private LayoutInflater inflater;
	/**
	 * The list passed to the constructor, which InitHolder reads by position.
	 */
	private List<QueryPrice> adapter;
	private int resourceId;

	public QueryPriceListAdapter(Context context, int textViewResourceId,
			List<QueryPrice> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		adapter = objects;
	}

	@Override
	public View getView(final int pos, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(this.resourceId, null, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the colour because a recycled row may still carry the highlight from
		// its earlier position.
		if (pos == sIndex) {
			holder.item.setBackgroundColor(0xffededed);
		} else {
			holder.item.setBackgroundColor(0xffffffff);
		}
		// A new listener is attached on every bind so it captures the current pos, not the
		// position the recycled row had before.
		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				sIndex = pos;
				// Rebinding the visible rows clears the old highlight and paints the new one; the
				// boolean the listener returns is not used.
				notifyDataSetChanged();
				if (listener != null)
					listener.onItemClick(pos);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		InitHolder(holder, pos);
		return convertView;
	}

	/**
	 * The listener may stay null; clicks then only move the highlight.
	 */
	public void SetItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	private ItemClickListener listener;

	public interface ItemClickListener {
		public boolean onItemClick(int index);
	}

	private void InitHolder(ViewHolder holer, Integer position) {
		final QueryPrice item = adapter.get(position);
		String name = item.getRegionName();
		holer.nameTv.setText(name);
		Double curPrice = item.getCurPrice();
		Double prePrice = item.getPrePrice();
		// A zero current price shows "0" and the no-data text and skips the change.
		if (curPrice == 0) {
			holer.img.setBackgroundResource(0);
			holer.curpriceTv.setText("0");
			holer.priceaddTv.setText("暂无数据");
		} else {
			// The current price is shown through Double's own string form, e.g. 10.5 gives "10.5",
			// not the two-decimal format used for the change.
			String curText = String.valueOf(curPrice);
			// The pattern forces no integer digit, so a change of 0.5 formats as ".50" and gets
			// its leading zero added below.
			DecimalFormat df = new DecimalFormat("#.00");
			String preText;
			// Equal prices show "0.00%" without touching the icon or the text colours.
			if (curPrice.equals(prePrice)) {
				preText = "0.00%";
			} else if (curPrice < prePrice) {
				holer.img.setBackgroundResource(R.drawable.icon_price_down);
				// The change is relative to the previous price, e.g. pre 12, cur 10: |10 / 12 - 1|
				// * 100 = 16.67, shown "16.67%".
				Double add = Math.abs((curPrice / prePrice - 1)) * 100;
				preText = df.format(add) + "%";
				holer.curpriceTv.setTextColor(0xFF89D280);
				holer.priceaddTv.setTextColor(0xFF89D280);
			} else {
				holer.img.setBackgroundResource(R.drawable.icon_price_up);
				Double add = Math.abs((curPrice / prePrice - 1)) * 100;
				preText = df.format(add) + "%";
				holer.curpriceTv.setTextColor(0xFFFF9F00);
				holer.priceaddTv.setTextColor(0xFFFF9F00);
			}
			// E.g. a change of 0.5 gives ".50%", turned into "0.50%".
			if (preText.startsWith(".")) {
				preText = "0" + preText;
			}
			// A change that rounds to zero, e.g. 0.004 giving "0.00%", also loses its arrow icon.
			if (preText.equals("0.00%")) {
				holer.img.setBackgroundResource(0);
			}
			holer.curpriceTv.setText(curText);
			holer.priceaddTv.setText(preText);
		}
	}

	/**
	 * Looks up the row's views once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	static class ViewHolder {
		public LinearLayout item;
		public TextView nameTv;
		public TextView curpriceTv;
		public TextView priceaddTv;
		public ImageView img;

		public ViewHolder(View v) {
			this.item = (LinearLayout) v.findViewById(R.id.item);
			nameTv = (TextView) v
					.findViewById(R.id.view_queryprice_list_item_property_name);
			curpriceTv = (TextView) v
					.findViewById(R.id.view_queryprice_list_item_property_curprice);
			priceaddTv = (TextView) v
					.findViewById(R.id.view_queryprice_list_item_property_priceadd);
			img = (ImageView) v
					.findViewById(R.id.view_queryprice_list_item_property_img);
		}
	}
}
