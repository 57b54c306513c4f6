/*
 * Lists land records from a JSON array. Each row gets title, address, area, price, term, land type
 * and an optional flow type, and its logo is loaded through Volley's NetworkImageView. A
 * constructor flag chooses between two row layouts: with showStatus, the my_land_item layout adds
 * a status label whose text and background come from isagent or land_status. getCount treats a
 * null array as empty. Each adapter builds its own Volley request queue and image loader, which
 * all of its rows share.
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
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.BitmapCache;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private RequestQueue queue;
	private Context mContext;
	private JSONArray data = null;
	private boolean showStatus;
	/**
	 * Holds a background drawable for each land_status value and is indexed directly by that value
	 * in getView. It has eleven entries, so only statuses 0 through 10 have a background.
	 */
	private int[] land_status_bg = { R.drawable.bg_land_status_0,
			R.drawable.bg_land_status_0, R.drawable.bg_land_status_0,
			R.drawable.bg_land_status_3, R.drawable.bg_land_status_0,
			R.drawable.bg_land_status_4, R.drawable.bg_land_status_1,
			R.drawable.bg_land_status_1, R.drawable.bg_land_status_0,
			R.drawable.bg_land_status_4, R.drawable.bg_land_status_3 };

	public LandAdapter(Context ctx, JSONArray data) {
		this.data = data;
		mContext = ctx;
		showStatus = false;
		// Each adapter instance creates its own request queue. The ImageLoader on top of it keeps
		// fetched bitmaps in a BitmapCache.
		queue = Volley.newRequestQueue(ctx);
		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	public LandAdapter(Context ctx, JSONArray data, boolean showStatus) {
		this.data = data;
		mContext = ctx;
		this.showStatus = showStatus;
		queue = Volley.newRequestQueue(ctx);
		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	@Override
	public int getCount() {
		// A null array counts as no rows, so the list shows empty instead of failing.
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		// Null is returned when the array has no value at the position.
		Object obj = null;
		try {
			obj = data.get(position);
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
	public View getView(int position, View view, ViewGroup parent) {
		final HolderView holder;

		// A view without a holder tag is treated as new and inflated again. The layout depends on
		// showStatus, which is fixed for each adapter, so recycled rows always have the layout
		// this adapter expects.
		if (view == null || view.getTag() == null) {
			holder = new HolderView();
			if (showStatus) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.my_land_item, null);
				// Only the status layout has this label. It stays null when showStatus is false,
				// and getView reads it only when showStatus is true.
				holder.tv_land_status = (TextView) view
						.findViewById(R.id.tv_land_status);
			} else {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.land_item, null);
			}
			holder.land_item_iv_image = (NetworkImageView) view
					.findViewById(R.id.land_item_iv_image);
			holder.tv_item_land_title = (TextView) view.findViewById(R.id.tv_item_land_title);
			holder.tv_item_land_type = (TextView) view.findViewById(R.id.tv_item_land_type);
			holder.tv_item_flow_type = (TextView) view.findViewById(R.id.tv_item_flow_type);
			holder.tv_item_land_price = (TextView) view.findViewById(R.id.tv_item_land_price);
			holder.tv_item_flow_year = (TextView) view.findViewById(R.id.tv_item_flow_year);
			holder.tv_item_land_area = (TextView) view.findViewById(R.id.tv_item_land_area);
			holder.tv_item_land_address = (TextView) view.findViewById(R.id.tv_item_land_address);
			view.setTag(holder);
		} else {
			holder = (HolderView) view.getTag();
		}
		try {
			JSONObject land = data.getJSONObject(position);
			String logoUrl = land.getString("logourl");
			// The default and error images are set before the address, so the row shows the
			// placeholder while loading and when the fetch fails. NetworkImageView cancels the
			// previous request when a recycled row is given a new address.
			holder.land_item_iv_image.setDefaultImageResId(R.drawable.default_img_land);
			holder.land_item_iv_image.setErrorImageResId(R.drawable.default_img_land);
			holder.land_item_iv_image.setImageUrl(logoUrl, imageLoader);
			
			holder.tv_item_land_title.setText(land.getString("title"));
			holder.tv_item_land_address.setText(land.getString("s_address"));
			holder.tv_item_land_area.setText(land.getString("s_new_mj"));
			String price = land.getString("s_price");

			// A price equal to the negotiable resource string is shown as is; any other price goes
			// through StringUtils.setTextSizeSpan.
			if (price.equals(mContext.getString(R.string.negotiable))) {
				holder.tv_item_land_price.setText(price);
			} else {
				holder.tv_item_land_price.setText(StringUtils.setTextSizeSpan(mContext, price));
			}
			holder.tv_item_flow_year.setText(land.getString("s_user_life"));
			holder.tv_item_land_type.setText(land.getString("lt_name"));
			// rt_name is optional, so the flow type text is set only when the key is present.
			if (land.has("rt_name")) {
				holder.tv_item_flow_type.setText(land.getString("rt_name"));
			}
			if (showStatus) {
				// An isagent value of 1 takes precedence: the fixed label and bg_land_status_1 are
				// used, and land_status is not read.
				if (land.getInt("isagent") == 1) {
					holder.tv_land_status.setText("已代理");
					holder.tv_land_status
							.setBackgroundResource(R.drawable.bg_land_status_1);
				} else {
					// land_status indexes both Consts.LAND_STATUS and land_status_bg, so it must
					// be valid for both arrays. For example, a status of 3 uses the fourth entry
					// of each.
					int land_status = land.getInt("land_status");
					holder.tv_land_status
							.setText(Consts.LAND_STATUS[land_status]);
					holder.tv_land_status
							.setBackgroundResource(land_status_bg[land_status]);
				}
			}

		} catch (JSONException e) {
			// A missing or mistyped key is logged, and the row keeps whatever was bound before the
			// failure.
			LogUtil.logError(e);
		}
		return view;
	}

	/**
	 * Child views cached in the row tag; tv_land_status is filled only when the status layout is
	 * in use.
	 */
	class HolderView {
		
		TextView tv_item_land_title;
		TextView tv_item_land_type;
		TextView tv_item_flow_type;
		TextView tv_item_land_price;
		TextView tv_item_flow_year;
		TextView tv_item_land_area;
		TextView tv_item_land_address;
		NetworkImageView land_item_iv_image;// 图片
		TextView tv_land_status;// 状态
	}
}
