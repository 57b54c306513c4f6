/*
 * Lists recommended land records from a JSON array in the land_item layout, reading the keys
 * llogo, lsaddr and lsprice for logo, address and price. Each getView starts a fresh asynchronous
 * logo load with a file cache. It also marks the image view with the requested address in its tag,
 * so a callback arriving after the row was recycled for another record is discarded. An empty
 * address or a failed loader setup shows the default land image. A null array counts as no rows.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LandDetailRecomAdapter extends BaseAdapter {
	private Context mContext;
	private JSONArray data = null;

	public LandDetailRecomAdapter(Context ctx, JSONArray data) {
		this.data = data;
		mContext = ctx;
	}

	@Override
	public int getCount() {
		// A null array gives zero rows.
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

		// Only a view already carrying a holder is reused; any other view is replaced by a freshly
		// inflated land_item row.
		if (view == null || view.getTag() == null) {
			holder = new HolderView();
			view = LayoutInflater.from(mContext).inflate(R.layout.land_item,
					null);
			holder.land_item_iv_image = (ImageView) view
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
			final String logoUrl = land.getString("llogo");
			// The image view remembers which logo this row currently shows.
			holder.land_item_iv_image.setTag(logoUrl);
			if (!"".equals(logoUrl)) {
				try {
					// A new loader is created for every bind, and each one is set to cache files
					// in the app cache directory before downloading.
					AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
							mContext);
					asyncImageLoader.setCache2File(true);
					asyncImageLoader.setCachedDir(mContext.getCacheDir()
							.getAbsolutePath());
					asyncImageLoader.downloadImage(logoUrl, true,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void onImageLoaded(Bitmap bitmap, String string) {
									// A row rebound to another land ignores this callback.
									if (!logoUrl.equals(holder.land_item_iv_image.getTag())) {
										return;
									}
									// After the tag check, the bitmap must also be non-null and
									// reported for this same address; otherwise the default land
									// image is shown. If a.png is requested and the callback
									// reports a.png with a bitmap, the bitmap is set; if the
									// bitmap is null, the default image shows.
									if (bitmap != null && string.equals(logoUrl)) {
										holder.land_item_iv_image
										.setImageBitmap(bitmap);
									} else {
										holder.land_item_iv_image
										.setImageResource(R.drawable.default_img_land);
									}
								}
							});
				} catch (Exception e) {
					// Any exception while creating or starting the loader falls back to the
					// default image and is logged. The text binding below still runs.
					holder.land_item_iv_image
							.setImageResource(R.drawable.default_img_land);
					LogUtil.logError(e);
				}
			} else {
				// An empty logo address skips loading. The tag now holds the empty string, so a
				// late callback for this row's earlier address fails the tag check and is ignored.
				holder.land_item_iv_image
						.setImageResource(R.drawable.default_img_land);
			}

			holder.tv_item_land_title.setText(land.getString("title"));
			holder.tv_item_land_address.setText(land.getString("lsaddr"));
			holder.tv_item_land_area.setText(land.getString("s_new_mj"));
			String price = land.getString("lsprice");

			// The negotiable resource string is shown as is; other prices go through
			// StringUtils.setTextSizeSpan.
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

		} catch (JSONException e) {
			// JSON errors are logged, and fields bound before the failing key keep their new
			// values.
			LogUtil.logError(e);
		}
		return view;
	}

	/**
	 * Holds the row's child views in its tag so that recycled rows skip findViewById.
	 */
	class HolderView {
		
		TextView tv_item_land_title;
		TextView tv_item_land_type;
		TextView tv_item_flow_type;
		TextView tv_item_land_price;
		TextView tv_item_flow_year;
		TextView tv_item_land_area;
		TextView tv_item_land_address;
		ImageView land_item_iv_image;// 图片
		TextView tv_land_status;// 状态
	}
}
