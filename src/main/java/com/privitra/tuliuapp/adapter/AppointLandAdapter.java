/*
 * Fills a list from a JSONArray of appointment orders. Each JSON object becomes a row showing
 * serial number, status text, category, time, land title and a signed price. Which buttons appear
 * depends on statusId. Both buttons forward clicks to the ListItemClickHelp callback with the row
 * view, parent, position and the clicked button's view id, so the callback can tell the two
 * buttons apart. Rows are recycled through a ViewHolder kept in the view's tag. The JSONArray is
 * read on every call, so changes to it appear once the adapter is notified.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.interfaces.ListItemClickHelp;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointLandAdapter extends BaseAdapter {
	private JSONArray myList;
	private LayoutInflater mInflater;
	private Context ctx;
	private ListItemClickHelp callback;

	public AppointLandAdapter(Context context, JSONArray mylist, ListItemClickHelp callBack) {
		this.myList = mylist;
		this.ctx = context;
		this.callback = callBack;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return myList.length();
	}

	/**
	 * Returns an empty JSONObject instead of null when the index is out of range or the entry is
	 * not an object.
	 */
	public Object getItem(int position) {
		JSONObject mObject = new JSONObject();
		try {
			mObject = myList.getJSONObject(position);
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		return mObject;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The whole body sits in one try block. On any exception, the error is logged and convertView
	 * is returned as it stands, so a recycled row may keep values from its earlier item.
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		try {
			JSONObject json = myList.getJSONObject(position);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.my_appoint_order_item, null);
				holder.tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
				holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
				holder.tv_operate1 = (TextView) convertView.findViewById(R.id.tv_operate1);
				holder.tv_operate2 = (TextView) convertView.findViewById(R.id.tv_operate2);
				holder.ll_button_layout = (LinearLayout) convertView.findViewById(R.id.ll_button_layout);
				holder.tv_land_title = (TextView) convertView.findViewById(R.id.tv_land_title);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// optString returns "" for a missing key, so absent fields show as empty instead of
			// throwing.
			holder.tv_order_num.setText("订单 " + json.optString("serialNumber"));
			holder.tv_order_state.setText(json.optString("statusDescription"));
			holder.tv_type.setText(json.optString("secondaryCategoryDescription"));
			holder.tv_time.setText(json.optString("createTime"));
			holder.tv_land_title.setText(json.optString("soilTitle"));
			
			// Category ids "3" and "2" prefix "-", and ids "4" and "1" prefix "+"; any other id
			// leaves the price unsigned. For example, price "500" with categoryId "3" shows "-500"
			// followed by the yuan string. The checks cannot overlap, because categoryId holds a
			// single value.
			String mount = json.optString("price") + ctx.getString(R.string.yuan);
			String categoryId = json.optString("categoryId");
			if (categoryId.equals("3")) {
				mount = "-" + mount;
			}
			if (categoryId.equals("4")) {
				mount = "+" + mount;
			}
			if (categoryId.equals("2")) {
				mount = "-" + mount;
			}
			if (categoryId.equals("1")) {
				mount = "+" + mount;
			}
			holder.tv_num.setText(mount);
			
			// Unlike the optString calls, getInt throws when statusId is missing or not numeric.
			// That jumps to the outer catch, leaving the buttons and listeners as they were on a
			// recycled row.
			int status = json.getInt("statusId");
			
			try{
				// Each branch sets the visibility of every view it shows, because a recycled row
				// may carry the previous item's state. The final else hides only the container.
				// Colours are opaque ARGB values, hence the 0xff prefix.
				if (status == 7) {//状态等于7，操作按钮=2个，关闭订单、继续支付
					holder.ll_button_layout.setVisibility(View.VISIBLE);
					holder.tv_operate1.setVisibility(View.VISIBLE);
					holder.tv_operate1.setText("关闭订单");
					holder.tv_operate1.setTextColor(0xff6d6d72);
					holder.tv_operate1.setBackgroundResource(R.drawable.btn_gray_radius3);
					holder.tv_operate2.setVisibility(View.VISIBLE);
					holder.tv_operate2.setText("继续支付");
					holder.tv_operate2.setTextColor(0xffff9f00);
					holder.tv_operate2.setBackgroundResource(R.drawable.btn_yellow_radius3);
				} else if (status == 0 || status == 1 || status == 4) {//状态等于0、1、4，操作按钮=1个，取消预约
					holder.ll_button_layout.setVisibility(View.VISIBLE);
					holder.tv_operate1.setVisibility(View.VISIBLE);
					holder.tv_operate1.setText("取消预约");
					holder.tv_operate1.setTextColor(0xff6d6d72);
					holder.tv_operate1.setBackgroundResource(R.drawable.btn_gray_radius3);
					holder.tv_operate2.setVisibility(View.GONE);
				} else if (status == 2) {//状态等于2，操作按钮=1个，确认带看
					holder.ll_button_layout.setVisibility(View.VISIBLE);
					holder.tv_operate1.setVisibility(View.VISIBLE);
					holder.tv_operate1.setText("确认带看");
					holder.tv_operate1.setTextColor(0xffff9f00);
					holder.tv_operate1.setBackgroundResource(R.drawable.btn_yellow_radius3);
					holder.tv_operate2.setVisibility(View.GONE);
					holder.tv_operate2.setText("申诉");
				} else if (status == 3) {//状态等于3，不显示操作按钮
					holder.ll_button_layout.setVisibility(View.GONE);
					holder.tv_operate1.setVisibility(View.GONE);
					holder.tv_operate1.setText("去评价");
					holder.tv_operate2.setVisibility(View.GONE);
				}else{
					holder.ll_button_layout.setVisibility(View.GONE);//其他状态不显示操作按钮
				}
			}catch(Exception e){
				LogUtil.logError(e);
			}
			
			// Final copies are required by the anonymous listeners. The listeners are replaced on
			// every bind, so a recycled row reports its current position rather than the one it
			// had before.
			final View finalConvertView = convertView;
			final int currentPosition = position;
			// The view id passed to the callback is what distinguishes button 1 from button 2.
			final int operate1Id = holder.tv_operate1.getId();
			holder.tv_operate1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					callback.onClick(finalConvertView, parent, currentPosition, operate1Id);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			final int operate2Id = holder.tv_operate2.getId();
			holder.tv_operate2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					callback.onClick(finalConvertView, parent, currentPosition, operate2Id);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return convertView;
	}

	/**
	 * Caches the child views of a row, stored in the row's tag, so findViewById runs once per
	 * inflated view.
	 */
	class ViewHolder {
		TextView tv_order_num;
		TextView tv_order_state;
		TextView tv_type;
		TextView tv_time;
		TextView tv_num;
		TextView tv_operate1;
		TextView tv_operate2;
		LinearLayout ll_button_layout;
		TextView tv_land_title;

	}
}
