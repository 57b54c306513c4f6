/*
 * Shows a list of deposit records that mixes two kinds of row, month headers and deposit entries,
 * chosen per record by its integer status field. getItemViewType and getViewTypeCount tell the
 * ListView which kind each position is, so a recycled convertView comes back with the matching
 * holder and getView casts its tag directly. New rows are inflated and filled in one branch and
 * reused rows refilled in the other, and both build the signed amount and choose the divider the
 * same way.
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

/**
 * 我的保证金list适配器 
 *
 */
public class MarginAdapter extends BaseAdapter {
	private Context ctx;
	private JSONArray myList;
	private LayoutInflater mInflater;
	final static public int VALUE_DATE = 0;// 我的保证金日期列表项
	final static public int VALUE_MARGIN = 1;// 我的保证金明细列表项

	public MarginAdapter(Context context, JSONArray testList) {
		ctx = context;
		myList = testList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Counts every record, headers and entries alike, because both kinds live in the same
		// array.
		return myList.length();
	}

	@Override
	public int getViewTypeCount() {
		// Must stay 2, because view types come straight from status and the ListView keeps
		// recycled views per type below this count.
		return 2;
	}

	// 项布局类型
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		try {
			JSONObject obj = myList.getJSONObject(position);
			// A missing status or a bad position falls back to 0, so such a record is drawn as a
			// month header.
			type = obj.getInt("status");
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return type;

	}

	@Override
	public Object getItem(int arg0) {
		// Unlike getItem in the land adapters, a failed lookup returns an empty JSONObject instead
		// of null.
		JSONObject obj = new JSONObject();
		try {
			obj = myList.getJSONObject(arg0);
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		return obj;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		try {
			JSONObject msg = myList.getJSONObject(position);
			int type = getItemViewType(position);
			// A status outside 0 and 1 reaches the default case, where nothing is inflated or
			// filled.
			if (convertView == null) {
				switch (type) {
				case VALUE_DATE:
					ViewHolderDate holderDate = new ViewHolderDate();
					convertView = mInflater.inflate(R.layout.date_item, null);
					holderDate.tv_date = (TextView) convertView
							.findViewById(R.id.tv_date);
					// The header shows createTime converted by StringUtils.timeStamp2Date with a
					// year-and-month pattern.
					holderDate.tv_date
							.setText(StringUtils.timeStamp2Date(
									msg.optString("createTime"),
									"yyyy年MM月"));
					convertView.setTag(holderDate);
					break;
				case VALUE_MARGIN:
					// The amount is price plus the yuan string, prefixed with + for the refund
					// category and - for the freeze category; for example, price 500 with the
					// refund category gives +500 followed by the yuan text, and any other category
					// leaves it unsigned.
					String price = msg.optString("price")+ctx.getString(R.string.yuan);
					String category = msg.optString("category");
					if (category.equals(ctx.getString(R.string.BOND_REFUND))) {
						price = "+" + price;
					}
					if (category.equals(ctx.getString(R.string.BOND_FREEZE))) {
						price = "-" + price;
					}
					ViewHolderMargin holderMargin = new ViewHolderMargin();
					convertView = mInflater.inflate(R.layout.margin_item, null);
					holderMargin.tv_type = (TextView) convertView
							.findViewById(R.id.tv_type);
					holderMargin.tv_type
							.setText(msg.optString("categoryDescription"));
					holderMargin.tv_time = (TextView) convertView
							.findViewById(R.id.tv_time);
					holderMargin.tv_time
							.setText(StringUtils.timeStamp2Date(
									msg.optString("createTime"),
									""));
					holderMargin.tv_num = (TextView) convertView
							.findViewById(R.id.tv_num);

					holderMargin.tv_num.setText(price);

					holderMargin.view_divider = (View) convertView
							.findViewById(R.id.view_divider);
					holderMargin.view_divider_margin = (View) convertView
							.findViewById(R.id.view_divider_margin);
					// Only the last position shows the full view_divider, and every other row
					// shows view_divider_margin; with five records, rows 0 to 3 use the margin
					// divider and row 4 the full one.
					if (!(position == getCount() - 1)) {
						holderMargin.view_divider_margin
								.setVisibility(View.VISIBLE);
						holderMargin.view_divider.setVisibility(View.GONE);
					} else {
						holderMargin.view_divider_margin
								.setVisibility(View.GONE);
						holderMargin.view_divider.setVisibility(View.VISIBLE);
					}
					convertView.setTag(holderMargin);
					break;
				default:
					break;
				}
			} else {
				// Reused rows keep their holder and only have their text and divider visibility
				// reset.
				switch (type) {
				case VALUE_DATE:
					ViewHolderDate holderDate = (ViewHolderDate) convertView
							.getTag();
					holderDate.tv_date
							.setText(StringUtils.timeStamp2Date(
									msg.optString("createTime"),
									"yyyy年MM月"));
					break;
				case VALUE_MARGIN:
					ViewHolderMargin holderMargin = (ViewHolderMargin) convertView
							.getTag();
					// A reused row takes its type and sign from category, as a new row does.
					String category = msg.optString("category");
					String price = msg.optString("price")+ctx.getString(R.string.yuan);
					if (category.equals(ctx.getString(R.string.BOND_REFUND))) {
						price = "+" + price;
					}
					if (category.equals(ctx.getString(R.string.BOND_FREEZE))) {
						price = "-" + price;
					}
					holderMargin.tv_type
							.setText(msg.optString("categoryDescription"));
					holderMargin.tv_time
							.setText(StringUtils.timeStamp2Date(
									msg.optString("createTime"),
									""));
					holderMargin.tv_num.setText(price);
					// Both dividers are set every time, so a row recycled from the last position
					// does not keep the full divider.
					if (!(position == getCount() - 1)) {
						holderMargin.view_divider_margin
								.setVisibility(View.VISIBLE);
						holderMargin.view_divider.setVisibility(View.GONE);
					} else {
						holderMargin.view_divider_margin
								.setVisibility(View.GONE);
						holderMargin.view_divider.setVisibility(View.VISIBLE);
					}

					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return convertView;
	}

	class ViewHolderDate {
		private TextView tv_date;// 年月
	}

	/**
	 * Holder for deposit entry rows from margin_item; both divider views are kept so their
	 * visibility can be swapped per position.
	 */
	class ViewHolderMargin {
		private TextView tv_time;// 日期
		private TextView tv_type;// 性质
		private TextView tv_num;// 保证金数额
		private View view_divider_margin;
		private View view_divider;

	}
}
