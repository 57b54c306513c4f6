/*
 * Shows a JSON array of funds records as list rows, each with a description, a formatted time and
 * a signed amount. getView reads the record at its position and reuses or inflates a row whose
 * child views are cached in a ViewHolderMargin tag. It then picks the divider by whether the row
 * is last. getCount, getItem and getView all read the same array reference, so it must not be
 * null.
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

public class FundsAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflater;
	/**
	 * The source records are stored as given and read on every getCount, getItem and getView call.
	 */
	private JSONArray myList;

	public FundsAdapter(Context context, JSONArray list) {
		ctx = context;
		myList = list;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return myList.length();
	}

	@Override
	public Object getItem(int position) {
		// Starts as an empty object, so a position with no object in the array returns an empty
		// JSONObject rather than null.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			JSONObject msg = myList.getJSONObject(position);
			ViewHolderMargin mholder;
			// A null convertView means there is nothing to recycle. The row is inflated and its
			// child views are cached in a holder tag, so later reuses skip findViewById.
			if (convertView == null) {
				mholder = new ViewHolderMargin();
				convertView = mInflater
						.inflate(R.layout.funds_item, null);
				mholder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				mholder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				mholder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				mholder.view_divider = convertView
						.findViewById(R.id.view_divider);
				mholder.view_divider_margin = convertView
						.findViewById(R.id.view_divider_margin);
				convertView.setTag(mholder);
			} else {
				mholder = (ViewHolderMargin) convertView.getTag();
			}

			// Every row but the last shows the inset divider, and the last shows the full one.
			// With three records, positions 0 and 1 get the inset divider and position 2 the full
			// one. Both branches set both views because a recycled row may carry either state.
			if (position != getCount() - 1) {
				mholder.view_divider_margin.setVisibility(View.VISIBLE);
				mholder.view_divider.setVisibility(View.GONE);
			} else {
				mholder.view_divider_margin.setVisibility(View.GONE);
				mholder.view_divider.setVisibility(View.VISIBLE);
			}

			mholder.tv_type.setText(msg.optString("categoryDescription"));
			// getString throws when createTime is missing, which jumps to the catch below and
			// skips the amount text for this pass.
			mholder.tv_time.setText(StringUtils.timeStamp2Date(msg.getString("createTime"), ""));
			String price = msg.getString("price") + ctx.getString(R.string.yuan);
			String category = msg.optString("category");
			// The currency unit is appended first, then the category may add a sign in front.
			// Price 50 with the PAYMENT category becomes "-50" followed by the unit. A category
			// matching none of the four resource strings stays unsigned.
			if (category.equals(ctx.getString(R.string.PAYMENT))){
				price = "-"+price;
			}
			if (category.equals(ctx.getString(R.string.REFUND))){
				price = "+"+price;
			}
			if (category.equals(ctx.getString(R.string.WITHDRAW_CASH))){
				price = "-"+price;
			}
			if (category.equals(ctx.getString(R.string.RECHARGE))){
				price = "+"+price;
			}
			mholder.tv_num.setText(price);
		} catch (Exception e) {
			// Any failure reading the record is logged, and the row is returned as bound up to
			// that point.
			LogUtil.logError(e);
		}
		return convertView;
	}

	/**
	 * Caches a row's child views in its tag; view_divider and view_divider_margin are toggled so
	 * that only one of them shows.
	 */
	class ViewHolderMargin {
		private TextView tv_type;
		private TextView tv_time;
		private TextView tv_num;
		private View view_divider;
		private View view_divider_margin;
	}
}
