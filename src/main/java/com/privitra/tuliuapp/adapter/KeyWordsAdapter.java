package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privitra.tuliuapp.R;

import java.util.ArrayList;

/**
 * 搜索历史关键字列表，每行一个关键字
 */
public class KeyWordsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> keyWords;

	public KeyWordsAdapter(Context context, ArrayList<String> keyWords) {
		this.mContext = context;
		this.keyWords = keyWords;
	}

	@Override
	public int getCount() {
		return keyWords == null ? 0 : keyWords.size();
	}

	@Override
	public Object getItem(int position) {
		return keyWords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.keywords_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_land_keywords);
		tv.setText(keyWords.get(position));
		return convertView;
	}
}
