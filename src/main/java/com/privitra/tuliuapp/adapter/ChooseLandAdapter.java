package com.privitra.tuliuapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privitra.tuliuapp.R;

/**
 * 发布土地第一步的土地用途列表，数据为"id:名称"，行内显示名称
 */
public class ChooseLandAdapter extends BaseAdapter {
	private Activity context;
	private String[] data;

	public ChooseLandAdapter(Activity context, String[] data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_land_item, null);
		}
		TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
		tv_item.setText(data[position].split(":")[1]);
		return convertView;
	}
}
