/*
 * Binds a JSONArray of trade records to list rows, inflating the row layout only when no recycled
 * view is offered and caching its child views in a ViewHolder kept as the view's tag. Each bind
 * fills the order number, title, purpose, area, price, location, date and a status label looked up
 * by the integer tradeStat. Two action texts in the row report taps to the ListItemClickHelp
 * callback with the row, parent, position and the tapped view's id. Any JSON or lookup failure is
 * logged and the row is returned as far as it was filled.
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
import com.privitra.tuliuapp.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeLandAdapter extends BaseAdapter {
	private JSONArray myList;
	private Context ctx;
	private LayoutInflater mInflater;
	private ListItemClickHelp callback;
	/**
	 * Indexed directly by tradeStat, so only values 0 to 4 have a label; any other value throws
	 * and is caught by the inner handler.
	 */
	String[] tradeStr = { "已签约", "交易已备案", "买家已确认", "交易完成", "交易终止" };

	public TradeLandAdapter(Context ctx, JSONArray myList,
			ListItemClickHelp callback) {
		this.myList = myList;
		this.ctx = ctx;
		this.callback = callback;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		// myList must not be null; the count follows the array's current length.
		return myList.length();
	}

	@Override
	public Object getItem(int position) {
		// A bad position or non-object entry yields an empty JSONObject instead of null.
		JSONObject obj = new JSONObject();
		try {
			obj = myList.getJSONObject(position);
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		try {
			JSONObject msg = myList.getJSONObject(position);
			final ViewHolder holder;
			// A fresh row is built only when there is nothing to recycle; otherwise the holder
			// saved by setTag is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.trade_land_item, null);
				holder.tv_order_num = (TextView) convertView
						.findViewById(R.id.tv_order_num);
				holder.tv_order_state = (TextView) convertView
						.findViewById(R.id.tv_order_state);
				holder.tv_land_title = (TextView) convertView
						.findViewById(R.id.tv_land_title);
				holder.tv_land_type = (TextView) convertView
						.findViewById(R.id.tv_land_type);
				holder.tv_land_flowtype = (TextView) convertView
						.findViewById(R.id.tv_land_flowtype);
				holder.tv_land_area = (TextView) convertView
						.findViewById(R.id.tv_land_area);
				holder.tv_land_price = (TextView) convertView
						.findViewById(R.id.tv_land_price);
				holder.tv_land_time = (TextView) convertView
						.findViewById(R.id.tv_land_time);
				holder.tv_land_address = (TextView) convertView
						.findViewById(R.id.tv_land_address);
				holder.ll_button_layout = (LinearLayout) convertView
						.findViewById(R.id.ll_button_layout);
				holder.tv_gray = (TextView)convertView.findViewById(R.id.tv_gray);
				holder.tv_yellow=(TextView) convertView.findViewById(R.id.tv_yellow);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_order_num.setText("订单 " + msg.getString("tradeNo"));
			holder.tv_land_title.setText(msg.getString("soilTitle"));
			String soilPurpose = msg.getString("soilPurpose");
			// Visibility is set on every bind because recycled rows keep the state of the item
			// they showed before; an empty purpose hides the view.
			holder.tv_land_type.setVisibility(soilPurpose.equals("") ? View.GONE : View.VISIBLE);
			holder.tv_land_type.setText(soilPurpose);

			String soilArea = msg.getString("soilArea");
			holder.tv_land_area.setVisibility(soilArea.equals("") ? View.GONE : View.VISIBLE);
			holder.tv_land_area.setText(soilArea);

			String price = msg.getString("tradePrice");
			// When the price equals the negotiable resource string it is shown plain in orange
			// (ARGB 0xffff9800); any other value goes through StringUtils.setTextSizeSpan.
			if (price.equals(ctx.getString(R.string.negotiable))) {
				holder.tv_land_price.setText(price);
				holder.tv_land_price.setTextColor(0xffff9800);
			} else {
				holder.tv_land_price
						.setText(StringUtils.setTextSizeSpan(ctx, price));

			}
			holder.tv_land_address.setText(msg.getString("soilLocalName"));
			holder.tv_land_time.setText(msg.getString("tradeDate"));
			// getInt throws on a missing or non-numeric key, which jumps to the outer handler and
			// skips the listener setup below.
			final int tradeStat = msg.getInt("tradeStat");
			try {
				// On an out-of-range status the label and button visibility are left as the
				// recycled row last had them.
				holder.tv_order_state.setText(tradeStr[tradeStat]);
				//交易状态为交易已备案时 显示按钮
				if (tradeStat == 1) {
					holder.ll_button_layout.setVisibility(View.VISIBLE);
					// tv_yellow is only ever made visible here; rows with another status hide the
					// whole ll_button_layout instead.
					holder.tv_yellow.setVisibility(View.VISIBLE);
				} else {
					holder.ll_button_layout.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
			
			
			// Final copies let the listeners capture them; the listeners are replaced on each bind
			// so a recycled row reports its current position.
			final int p = position;
			final View view = convertView;
			// Passing the clicked view's id lets one callback tell the two actions apart.
			final int one=holder.tv_gray.getId();
			holder.tv_gray.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					callback.onClick(view, parent, p, one);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			final int two=holder.tv_yellow.getId();
			holder.tv_yellow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// The yellow action is forwarded only while the status is 1, matching when its
					// button is shown.
					if (tradeStat == 1) {				
						callback.onClick(view, parent, p, two);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		} catch (Exception e) {
			// A missing key aborts the remaining binding, so the row can show partly old values.
			LogUtil.logError(e);
		}
		return convertView;
	}

	/**
	 * Created once per inflated row and stored as its tag, so lookups by id happen only on
	 * inflation.
	 */
	class ViewHolder {
		TextView tv_order_num;
		TextView tv_order_state;
		TextView tv_land_title;
		TextView tv_land_type;
		TextView tv_land_flowtype;
		TextView tv_land_area;
		TextView tv_land_price;
		TextView tv_land_time;
		TextView tv_land_address;
		LinearLayout ll_button_layout;
		TextView tv_gray;
		TextView tv_yellow;
	}

}
