/*
 * Lists option strings of the form "key:label", showing the label, highlighting one selected row
 * and optionally showing arrow and check icons. The selected index is held in the adapter and only
 * takes effect when rows are next bound. The last row uses a different divider from the rows above
 * it.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privitra.tuliuapp.R;

public class FirstAdapter extends BaseAdapter {
	Context context;
	/**
	 * Each entry must contain a colon, and the text between the first colon and any second one is
	 * shown: "3:Rice" shows "Rice". An entry without a colon makes split()[1] throw.
	 */
	String[] groupList;
	LayoutInflater inflater;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	private boolean showArrow = false;
	private boolean showSelect = false;

	public FirstAdapter(Context context, String[] groupList, boolean showArrow,
			boolean showSelect) {
		this.context = context;
		this.groupList = groupList;
		this.showArrow = showArrow;
		this.showSelect = showSelect;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return groupList.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.firstlist_item, null);
			hold = new ViewHolder();

			hold.textView = (TextView) convertView.findViewById(R.id.textview);
			hold.layout = (LinearLayout) convertView
					.findViewById(R.id.firstlayout);
			hold.iv_icon_selected = (ImageView) convertView
					.findViewById(R.id.iv_icon_selected);
			hold.iv_icon_arrow = (ImageView) convertView
					.findViewById(R.id.iv_icon_arrow);
			hold.view_line1 = (View) convertView.findViewById(R.id.view_line1);
			hold.view_line2 = (View) convertView.findViewById(R.id.view_line2);

			// Arrow visibility is set only when a row is inflated, since showArrow is fixed for
			// the adapter.
			if (showArrow) {
				hold.iv_icon_arrow.setVisibility(View.VISIBLE);
			}

			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		hold.textView.setText(groupList[position].split(":")[1]);

		if (selectedPosition == position) {
			hold.textView.setTextColor(context.getResources().getColor(
					R.color.yellow2));
			// When showSelect is false, the check icon is left as the layout defines it.
			if (showSelect) {
				hold.iv_icon_selected.setVisibility(View.VISIBLE);
			}
		} else {
			hold.textView.setTextColor(context.getResources().getColor(
					R.color.black262626));
			if (showSelect) {
				hold.iv_icon_selected.setVisibility(View.GONE);
			}
		}

		// Each row but the last shows view_line1; the last row shows view_line2 instead.
		if ((getCount() - 1) != position) {
			hold.view_line1.setVisibility(View.VISIBLE);
			hold.view_line2.setVisibility(View.GONE);
		} else {
			hold.view_line1.setVisibility(View.GONE);
			hold.view_line2.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Only stores the index; call notifyDataSetChanged afterwards so visible rows are rebound with
	 * the new highlight.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public static class ViewHolder {
		public TextView textView;
		public LinearLayout layout;
		public ImageView iv_icon_selected;
		public ImageView iv_icon_arrow;
		public View view_line1;
		public View view_line2;
	}
}
