/*
 * Binds a JSONArray of land requests to list rows, with an optional status badge chosen when the
 * adapter is constructed. With showStatus set, rows come from my_land_require_item and getView
 * fills tv_land_status either with a fixed agent label or with a text and background looked up by
 * land_status; otherwise rows use land_require_item and the badge is never touched. The flag is
 * set only in the constructors, so recycled rows always have the layout that getView expects.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandRequireAdapter extends BaseAdapter {

	private Context mContext;
	private JSONArray data = null;
	private boolean showStatus;
	/**
	 * Background drawables indexed by land_status in step with Consts.LAND_STATUS, where several
	 * statuses share one drawable; for example, statuses 5 and 9 both use bg_land_status_4.
	 */
	private int[] land_status_bg = {
			R.drawable.bg_land_status_0,
			R.drawable.bg_land_status_0,
			R.drawable.bg_land_status_0,
			R.drawable.bg_land_status_3,
			R.drawable.bg_land_status_0,
			R.drawable.bg_land_status_4,
			R.drawable.bg_land_status_1,
			R.drawable.bg_land_status_1,
			R.drawable.bg_land_status_0,
			R.drawable.bg_land_status_4,
			R.drawable.bg_land_status_3
	};
	
	/**
	 * Leaves the status badge off.
	 */
	public LandRequireAdapter(Context ctx, JSONArray landlist) {
		data = landlist;
		mContext = ctx;
		showStatus = false;
	}
	
	public LandRequireAdapter(Context mContext, JSONArray landlist, boolean showStatus) {
		this.data = landlist;
		this.mContext = mContext;
		this.showStatus = showStatus;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}
	
	@Override
	public Object getItem(int position) {
		Object item = null;
		try {
			item = data.get(position);
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		return item;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView hv = null;
		
		if (convertView != null && convertView.getTag() != null) {
			hv = (HolderView) convertView.getTag();
		} else {
			hv = new HolderView();
			// tv_land_status is looked up only for the status layout and stays null otherwise; it
			// is read only under the same flag.
			if (showStatus) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.my_land_require_item, null);
				hv.tv_land_status = (TextView) convertView.findViewById(R.id.tv_land_status);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.land_require_item, null);
			}
			hv.tv_item_land_title = (TextView) convertView.findViewById(R.id.tv_item_land_title);
			hv.tv_item_land_type = (TextView) convertView.findViewById(R.id.tv_item_land_type);
			hv.tv_item_flow_type = (TextView) convertView.findViewById(R.id.tv_item_flow_type);
			hv.tv_item_land_price = (TextView) convertView.findViewById(R.id.tv_item_land_price);
			hv.tv_item_flow_year = (TextView) convertView.findViewById(R.id.tv_item_flow_year);
			hv.tv_item_land_area = (TextView) convertView.findViewById(R.id.tv_item_land_area);
			hv.tv_item_land_address = (TextView) convertView.findViewById(R.id.tv_item_land_address);
			
			convertView.setTag(hv);
		}
		
		try {
			JSONObject land = data.getJSONObject(position);
			hv.tv_item_land_title.setText(land.getString("title"));
			hv.tv_item_land_address.setText(land.getString("s_address"));
			hv.tv_item_land_area.setText(land.getString("s_new_mj"));
			String price = land.getString("s_price");
			
			// Negotiable prices are shown exactly as given, and others pass through
			// StringUtils.setTextSizeSpan.
			if (price.equals(mContext.getString(R.string.negotiable))) {
				hv.tv_item_land_price.setText(price);
			} else {
				hv.tv_item_land_price.setText(StringUtils.setTextSizeSpan(mContext, price));
			}
			
			hv.tv_item_flow_year.setText(land.getString("s_user_life"));
			hv.tv_item_land_type.setText(land.getString("lt_name"));
			// rt_name is optional, and when it is absent the reused row's earlier flow type stays.
			if (land.has("rt_name")) {
				hv.tv_item_flow_type.setText(land.getString("rt_name"));
			}
			
			if (showStatus) {
				// isagent is checked before land_status: a value of 1 shows the agent label with
				// bg_land_status_1, and land_status is not read.
				int isagent = land.getInt("isagent");
				if (isagent == 1) {
					hv.tv_land_status.setText("已代理");
					hv.tv_land_status.setBackgroundResource(R.drawable.bg_land_status_1);
				} else {
					// For example, land_status 3 sets Consts.LAND_STATUS[3] with bg_land_status_3,
					// and 6 sets LAND_STATUS[6] with bg_land_status_1.
					int status = land.getInt("land_status");
					hv.tv_land_status.setText(Consts.LAND_STATUS[status]);
					hv.tv_land_status.setBackgroundResource(land_status_bg[status]);
				}
			}
			
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		
		return convertView;
	}
	
	class HolderView {
		TextView tv_item_land_title, tv_item_land_type, tv_item_flow_type, tv_item_land_price,
		 		 tv_item_flow_year, tv_item_land_area, tv_item_land_address;
		
		TextView tv_land_status;	//地块状态
	}
}
