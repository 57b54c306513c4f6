/*
 * Shows feedback entries with their time, type, status, content and any reply, and opens a detail
 * screen when a row is tapped. getView inflates a row once and caches its views in a ViewHolder
 * tag. It then hands the holder to InitHolder, which fills the fields from the item at that
 * position. Type and status arrive as string codes and are mapped to labels, and the status also
 * decides whether the reply block is visible.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.model.FeedbackBean;
import com.privitra.tuliuapp.view.FeedbackDetailActivity;

import java.util.List;

public class FeedbackListAdapter extends ArrayAdapter<FeedbackBean> {

	Context _context;
	private int resourceId;
	private LayoutInflater inflater;
	/**
	 * The same list passed to the superclass; InitHolder reads items from it directly.
	 */
	private List<FeedbackBean> adapter;

	public FeedbackListAdapter(Context context, int resourceId,
			List<FeedbackBean> objects) {
		super(context, resourceId, objects);
		_context = context;
		this.resourceId = resourceId;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		this.adapter = objects;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null, false);
			holder = new ViewHolder();
			holder.tv_advisevt_time = (TextView) convertView
					.findViewById(R.id.tv_advisevt_time);
			holder.tv_advisevt_type = (TextView) convertView
					.findViewById(R.id.tv_advisevt_type);
			holder.tv_advisevt_status = (TextView) convertView
					.findViewById(R.id.tv_advisevt_status);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			holder.rl_reply = (LinearLayout) convertView
					.findViewById(R.id.rl_reply);
			holder.tv_reply_user = (TextView) convertView
					.findViewById(R.id.tv_reply_user);
			holder.tv_reply_time = (TextView) convertView
					.findViewById(R.id.tv_reply_time);
			holder.tv_reply_content = (TextView) convertView
					.findViewById(R.id.tv_reply_content);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled rows, so the holder's fields are rewritten for the
		// current position.
		InitHolder(holder, pos);
		return convertView;
	}

	private void InitHolder(ViewHolder holder, Integer position) {
		if (adapter != null) {
			final FeedbackBean item = adapter.get(position);
			holder.tv_advisevt_time.setText(item.getAdvisevt_time());

			// Codes "0", "1" and "2" map to consultation, complaint and suggestion; anything else
			// shows the unknown label.
			if (item.getAdvisevt_type().equals("0")) {
				holder.tv_advisevt_type.setText("咨询");

			} else if (item.getAdvisevt_type().equals("1")) {
				holder.tv_advisevt_type.setText("投诉");

			} else if (item.getAdvisevt_type().equals("2")) {
				holder.tv_advisevt_type.setText("建议");

			} else {
				holder.tv_advisevt_type.setText("未知");
			}
			// Status "0" (awaiting reply) hides the reply block and "1" (replied) shows it; other
			// values change neither the label nor the visibility.
			if (item.getAdvisevt_status().equals("0")) {
				holder.tv_advisevt_status.setText("(待回复)");
				holder.rl_reply.setVisibility(View.GONE);
			} else if (item.getAdvisevt_status().equals("1")) {
				holder.tv_advisevt_status.setText("(已回复)");
				holder.rl_reply.setVisibility(View.VISIBLE);
			}
			String content = item.getContent();
			holder.tv_content.setText(content);
			// The reply author label is set only when a non-empty replyer is present.
			if (item.getReplyer() != null && !item.getReplyer().isEmpty()) {
				holder.tv_reply_user.setText(item.getReplyer() + "回复：");
			}
			holder.tv_reply_time.setText(item.getReply_time());
			holder.tv_reply_content.setText(item.getReply_content());

			// A new listener is attached on each bind and captures this row's item, so a tap sends
			// that item's id under the "id" extra.
			holder.ll_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The handler body is bracketed by the tracing engine's enter and exit calls.
					NBSEventTraceEngine.onClickEventEnter(v, this);
					Intent intent = new Intent();
					intent.putExtra("id", item.getId());
					intent.setClass(_context, FeedbackDetailActivity.class);
					_context.startActivity(intent);
					NBSEventTraceEngine.onClickEventExit();
				}
			});

		}
	}

	/**
	 * Holds a row's views so that recycled rows skip the lookups.
	 */
	static class ViewHolder {
		public TextView tv_advisevt_time;
		public TextView tv_advisevt_type;
		public TextView tv_advisevt_status;
		public TextView tv_content;
		public LinearLayout ll_item;
		// 回复
		private LinearLayout rl_reply;
		private TextView tv_reply_user;
		private TextView tv_reply_time;
		private TextView tv_reply_content;

	}

}
