/*
 * Binds a JSONArray of land records to list rows that each show an image loaded over the network
 * and text read from fixed JSON keys. getView inflates a row only when it has no reusable tagged
 * view, keeps its child views in a HolderView tag, and fills them again on every call. Images go
 * through a Volley ImageLoader that each adapter builds with a BitmapCache, and the array is read
 * in place on each call.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏：出让土地列表adapter
 * 
 */
public class LandFavTransAdapter extends BaseAdapter {

	private Context mContext;
	private JSONArray data = null;
	private RequestQueue queue;
	private ImageLoader imageLoader;
	private boolean showCheck;
	private ArrayList<Boolean> checkedList;
	
	public LandFavTransAdapter(Context context, JSONArray landlist) {
		data = landlist;
		mContext = context;
		showCheck = false;
		// Each adapter starts its own Volley request queue, and the ImageLoader below sends every
		// row's image request through it.
		queue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());
	}
	
	/**
	 * Same setup as the two-argument constructor, but also stores the check flag and keeps the
	 * caller's Boolean list by reference.
	 */
	public LandFavTransAdapter(Context context, JSONArray landlist, boolean checkEnable, ArrayList<Boolean> checked) {
		data = landlist;
		mContext = context;
		showCheck = checkEnable;
		checkedList = checked;
		queue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(queue, new BitmapCache());
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}
	
	@Override
	public Object getItem(int position) {
		Object item = null;
		try {
			// An index outside the array throws JSONException, which is logged, so the method
			// returns null instead of failing.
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
		
		// A recycled view without a holder tag is treated as absent and replaced by a new
		// inflation.
		if (convertView != null && convertView.getTag() != null) {
			hv = (HolderView) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.land_fav_trans_item, null);
			hv = new HolderView(convertView);
			convertView.setTag(hv);
		}
		
		try {
			JSONObject land = data.getJSONObject(position);
			String logourl = land.getString("logourl");
			// The placeholder is set before the URL so it shows while the image loads and when the
			// request fails, and setImageUrl on a reused row replaces the previous row's image.
			hv.landIv.setDefaultImageResId(R.drawable.default_img_land);
			hv.landIv.setErrorImageResId(R.drawable.default_img_land);
			hv.landIv.setImageUrl(logourl, imageLoader);
			hv.tv_item_land_title.setText(land.getString("title"));
			hv.tv_item_land_address.setText(land.getString("s_address"));
			hv.tv_item_land_area.setText(land.getString("s_new_mj"));
			String price = land.getString("s_price");
			
			// A price equal to the negotiable string is shown as is, and any other value is first
			// passed to StringUtils.setTextSizeSpan.
			if (price.equals(mContext.getString(R.string.negotiable))) {
				hv.tv_item_land_price.setText(price);
			} else {
				hv.tv_item_land_price.setText(StringUtils.setTextSizeSpan(mContext, price));
			}
			
			hv.tv_item_flow_year.setText(land.getString("s_user_life"));
			hv.tv_item_land_type.setText(land.getString("lt_name"));
			
			// Without rt_name the flow-type view keeps whatever text it already had, which for a
			// reused row is the previous record's value.
			if (land.has("rt_name")) {
				hv.tv_item_flow_type.setText(land.getString("rt_name"));
			}
			
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		
		return convertView;
	}
	
	/**
	 * Looks up the row's child views once, in the constructor, from land_fav_trans_item.
	 */
	class HolderView {
		NetworkImageView landIv;
		TextView tv_item_land_title, tv_item_land_type, tv_item_flow_type, tv_item_land_price,
				 tv_item_flow_year, tv_item_land_area, tv_item_land_address;
		
		HolderView(View view) {
			landIv = (NetworkImageView) view.findViewById(R.id.land_item_iv_image);
			tv_item_land_title = (TextView) view.findViewById(R.id.tv_item_land_title);
			tv_item_land_type = (TextView) view.findViewById(R.id.tv_item_land_type);
			tv_item_flow_type = (TextView) view.findViewById(R.id.tv_item_flow_type);
			tv_item_land_price = (TextView) view.findViewById(R.id.tv_item_land_price);
			tv_item_flow_year = (TextView) view.findViewById(R.id.tv_item_flow_year);
			tv_item_land_area = (TextView) view.findViewById(R.id.tv_item_land_area);
			tv_item_land_address = (TextView) view.findViewById(R.id.tv_item_land_address);
		}
		
	}
}
