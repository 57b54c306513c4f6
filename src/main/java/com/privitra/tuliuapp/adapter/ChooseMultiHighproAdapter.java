package com.privitra.tuliuapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitra.tuliuapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 土地属性多选列表，数据为选项名称；选中项为从1开始的序号字符串，如"1"、"3"
 */
public class ChooseMultiHighproAdapter extends BaseAdapter {
	private Activity context;
	private String[] data;
	private List<String> selectedList = new ArrayList<String>();

	public ChooseMultiHighproAdapter(Activity context, String[] data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.choose_type_item, null);
		}
		TextView tv_item = (TextView) convertView.findViewById(R.id.tv_item);
		ImageView iv_icon_selected = (ImageView) convertView.findViewById(R.id.iv_icon_selected);
		tv_item.setText(data[position]);
		boolean selected = selectedList.contains((position + 1) + "");
		tv_item.setTextColor(context.getResources().getColor(selected ? R.color.yellow2 : R.color.black262626));
		iv_icon_selected.setVisibility(View.VISIBLE);
		iv_icon_selected.setImageResource(selected ? R.drawable.icon_dx_selete : R.drawable.icon_dx_unselete);
		return convertView;
	}

	/**
	 * 只记录选中项，刷新由调用者通知
	 */
	public void setSelectedList(List<String> selectedList) {
		this.selectedList = selectedList;
	}
}
