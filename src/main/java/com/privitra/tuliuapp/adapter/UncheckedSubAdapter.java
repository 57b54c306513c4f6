package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privitra.tuliuapp.R;

/**
 * 二级列表（不带选中标记）：显示 subList[group] 中各项 "id:名称" 的名称
 */
public class UncheckedSubAdapter extends BaseAdapter {
	private Context context;
	private String[][] subList;
	private int group;

	public UncheckedSubAdapter(Context context, String[][] subList, int group) {
		this.context = context;
		this.subList = subList;
		this.group = group;
	}

	@Override
	public int getCount() {
		return subList[group].length;
	}

	@Override
	public Object getItem(int position) {
		return subList[group][position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sublist_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textview);
		textView.setText(subList[group][position].split(":")[1]);
		return convertView;
	}
}
