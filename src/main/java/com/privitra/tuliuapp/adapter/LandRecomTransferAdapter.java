/*
 * Binds a JSONArray of recommended transfer records to rows from land_recom_transfer_item, each
 * with a Volley NetworkImageView and seven text fields. The adapter builds its own request queue
 * and ImageLoader when it is constructed, and getView passes each row's logourl to that loader
 * while it fills the text from fixed JSON keys. Row views are looked up once per inflation and
 * kept in a HolderView tag for reuse.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.BitmapCache;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐转让土地列表adapter
 * 
 */
public class LandRecomTransferAdapter extends BaseAdapter {

	private Context mContext;
	private JSONArray data = null;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	
	public LandRecomTransferAdapter(Context context, JSONArray landlist) {
		data = landlist;
		mContext = context;
		// Each adapter instance gets a new queue, and every image request from this list's rows
		// goes through it and the BitmapCache given to the loader.
		queue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());
	}
	
	@Override
	public int getCount() {
		// Reports zero rows while the array is null.
		return data == null ? 0 : data.length();
	}
	
	@Override
	public Object getItem(int position) {
		Object item = null;
		try {
			// get throws JSONException for an index outside the array, and the method logs it and
			// returns null.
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
		
		// An untagged convertView is dropped and a new row is inflated, so every row returned
		// carries a holder.
		if (convertView != null && convertView.getTag() != null) {
			hv = (HolderView) convertView.getTag();
		} else {
			hv = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.land_recom_transfer_item, null);
			hv.landIv = (NetworkImageView) convertView.findViewById(R.id.land_item_iv_image);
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
			String logourl = land.getString("logourl");
			// Default and error images are set first, so a slow or failed logourl load falls back
			// to default_img_land.
			hv.landIv.setDefaultImageResId(R.drawable.default_img_land);
			hv.landIv.setErrorImageResId(R.drawable.default_img_land);
			hv.landIv.setImageUrl(logourl, imageLoader);
			hv.tv_item_land_title.setText(land.getString("title"));
			hv.tv_item_land_address.setText(land.getString("s_address"));
			hv.tv_item_land_area.setText(land.getString("s_new_mj"));
			String price = land.getString("s_price");
			
			// Only an exact match with the negotiable resource string skips
			// StringUtils.setTextSizeSpan.
			if (price.equals(mContext.getString(R.string.negotiable))) {
				hv.tv_item_land_price.setText(price);
			} else {
				hv.tv_item_land_price.setText(StringUtils.setTextSizeSpan(mContext, price));
			}
			
			hv.tv_item_flow_year.setText(land.getString("s_user_life"));
			hv.tv_item_land_type.setText(land.getString("lt_name"));
			// When rt_name is missing nothing is written, so a reused row keeps its former flow
			// type.
			if (land.has("rt_name")) {
				hv.tv_item_flow_type.setText(land.getString("rt_name"));
			}
			
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		
		return convertView;
	}
	
	class HolderView {
		NetworkImageView landIv;
		TextView tv_item_land_title, tv_item_land_type, tv_item_flow_type, tv_item_land_price,
				 tv_item_flow_year, tv_item_land_area, tv_item_land_address;
	}
}
