package com.privitra.tuliuapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitra.tuliuapp.R;

/**
 * 单选列表（流转方式、二级土地类型），数据为"id:名称"，选中行高亮并打勾
 */
public class ChooseTypeAdapter extends BaseAdapter {
	private Activity context;
	private String[] data;
	/**
	 * -1 表示没有选中行
	 */
	private int selectedPosition = -1;

	public ChooseTypeAdapter(Activity context, String[] data) {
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
		tv_item.setText(label(data[position]));
		boolean selected = position == selectedPosition;
		tv_item.setTextColor(context.getResources().getColor(selected ? R.color.yellow2 : R.color.black262626));
		iv_icon_selected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	/** 行上显示的名称 */
	protected String label(String item) {
		return item.split(":")[1];
	}

	/**
	 * 只记录选中行，刷新由调用者通知
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}
}
