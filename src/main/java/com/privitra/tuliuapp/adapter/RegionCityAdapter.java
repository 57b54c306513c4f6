package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.model.RegionBean;

import java.util.List;

/**
 * 地区列表（省市区选择的下级列），选中行高亮；名称为空的行是占位行
 */
public class RegionCityAdapter extends BaseAdapter {
	private Context context;
	private List<RegionBean> list;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	private final int itemLayout;

	public RegionCityAdapter(Context context, List<RegionBean> list) {
		this(context, list, R.layout.thirdlist_item);
	}

	protected RegionCityAdapter(Context context, List<RegionBean> list, int itemLayout) {
		this.context = context;
		this.list = list;
		this.itemLayout = itemLayout;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemLayout, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textview);
		textView.setText(list.get(position).getName());
		textView.setTextColor(context.getResources().getColor(
				selectedPosition == position ? R.color.yellow2 : R.color.black262626));
		return convertView;
	}

	/**
	 * This does not redraw. The caller must notify the list afterwards.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
}
