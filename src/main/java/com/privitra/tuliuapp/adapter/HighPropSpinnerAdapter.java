package com.privitra.tuliuapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privitra.tuliuapp.model.HighPropSpinner;

import java.util.List;

/**
 * 联动标签的下拉框，显示各项的名称
 */
public class HighPropSpinnerAdapter extends BaseAdapter {
	private Activity context;
	private List<HighPropSpinner> list;

	public HighPropSpinnerAdapter(Activity context, List<HighPropSpinner> list) {
		this.context = context;
		this.list = list;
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
		return label(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return label(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	private View label(int position, View convertView, ViewGroup parent, int layout) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getLabel());
		return convertView;
	}
}
