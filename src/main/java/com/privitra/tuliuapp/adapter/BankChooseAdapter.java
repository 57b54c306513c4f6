package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.BitmapUtil;

import java.util.ArrayList;

/**
 * 选择银行列表适配器，每项为 "id#银行名称#图标"
 */
public class BankChooseAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> bankList;
	private LayoutInflater inflater;
	// true: 图标为银行列表接口返回的地址；false: 本地图片 Consts.BANK_ICON[id]
	private boolean netIcon;
	// 选中的银行，-1 为未选
	private int selectedPosition = -1;

	public BankChooseAdapter(Context context, ArrayList<String> bankList, boolean netIcon) {
		this.context = context;
		this.bankList = bankList;
		this.netIcon = netIcon;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hold;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bank_choose_item, null);
			hold = new ViewHolder();
			hold.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
			hold.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
			hold.iv_icon_selected = (ImageView) convertView.findViewById(R.id.iv_icon_selected);
			convertView.setTag(hold);
		} else {
			hold = (ViewHolder) convertView.getTag();
		}

		String[] bank = bankList.get(position).split("#");
		hold.tv_item.setText(bank[1]);
		if (netIcon) {
			BitmapUtil.setImage(context, hold.iv_item, bank.length > 2 ? bank[2] : "", R.drawable.bank_default);
		} else {
			hold.iv_item.setImageResource(Consts.BANK_ICON[Integer.parseInt(bank[0])]);
		}

		if (selectedPosition == position) {
			hold.tv_item.setTextColor(context.getResources().getColor(R.color.yellow2));
			hold.iv_icon_selected.setVisibility(View.VISIBLE);
		} else {
			hold.tv_item.setTextColor(context.getResources().getColor(R.color.black262626));
			hold.iv_icon_selected.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
	}

	public static class ViewHolder {
		public ImageView iv_item;
		public TextView tv_item;
		public ImageView iv_icon_selected;
	}
}
