package com.privitra.tuliuapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privitra.tuliuapp.R;

import org.json.JSONArray;

/**
 * 首页新闻滚动条：每行一条新闻标题
 */
public class NewsTextAdapter extends BaseAdapter {
	private final Activity context;
	private final JSONArray newsArray;

	public NewsTextAdapter(Activity context, JSONArray newsArray) {
		this.context = context;
		this.newsArray = newsArray;
	}

	@Override
	public int getCount() {
		return newsArray == null ? 0 : newsArray.length();
	}

	@Override
	public Object getItem(int position) {
		return newsArray.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(R.layout.news_text, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.tv_news_text);
		title.setText(newsArray.optJSONObject(position).optString("title"));
		return convertView;
	}
}
