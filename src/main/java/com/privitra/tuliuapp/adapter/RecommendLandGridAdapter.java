/*
 * Feeds a grid of recommended land cells from a JSONArray, each showing a logo image, a name and a
 * price. getView reuses views tagged with a HolderView, tags the image view with the cell's logo
 * URL and starts an AsyncImageLoader that caches to files under the app cache directory. The load
 * callback checks that tag, so a cell rebound to another URL ignores the older result. The name
 * and price come from the keys "lsname" and "lsprice", with the same negotiable check as the other
 * land grid.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class RecommendLandGridAdapter extends BaseAdapter {

	private JSONArray data = null;
	private Context mContext;

	public RecommendLandGridAdapter(Context context, JSONArray data) {
		this.data = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		try {
			// An index with no value throws JSONException, which is logged, and null is returned.
			obj = data.get(position);
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the array changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.recommend_land_item, null);
			holder.iv_recommend_land_pic = (ImageView) convertView
					.findViewById(R.id.iv_recommend_land_pic);
			holder.tv_recommend_land_type = (TextView) convertView
					.findViewById(R.id.tv_recommend_land_type);
			holder.tv_recommend_land_title = (TextView) convertView
					.findViewById(R.id.tv_recommend_land_title);
			holder.tv_recommend_land_price = (TextView) convertView
					.findViewById(R.id.tv_recommend_land_price);
			holder.tv_price_unit = (TextView) convertView
					.findViewById(R.id.tv_price_unit);
			// The white background and the 0.35 alpha, which fades the text too, are set once at
			// inflation, so recycled cells keep them.
			holder.tv_recommend_land_title.setBackgroundColor(Color.WHITE);
			// 半透明
			holder.tv_recommend_land_title.setAlpha(0.35f);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		JSONObject obj = null;
		try {
			obj = data.getJSONObject(position);

			final String logoUrl = obj.getString("llogo");// LogoUrl
			// The tag is set before any load starts; an earlier load for this view then sees a
			// different URL and drops its bitmap.
			holder.iv_recommend_land_pic.setTag(logoUrl);
			// An empty URL skips loading and shows the default image at once.
			if (!"".equals(logoUrl)) {
				try {
					// Each bind creates its own loader, configured to cache downloads as files in
					// the app cache directory.
					AsyncImageLoader imageLoader = new AsyncImageLoader(
							mContext);
					imageLoader.setCache2File(true);
					imageLoader.setCachedDir(mContext.getCacheDir()
							.getAbsolutePath());
					// The callback fills the holder captured for this bind only while its image
					// view is still bound to this URL.
					final HolderView itemHolder = holder;
					imageLoader.downloadImage(logoUrl, true, new AsyncImageLoader.ImageCallback() {
								public void onImageLoaded(Bitmap imageDrawable,
										String imageUrl) {
									if (!logoUrl.equals(itemHolder.iv_recommend_land_pic.getTag())) {
										return;
									}
									// A null bitmap, or one for another URL, falls back to the
									// default image.
									if (null == imageDrawable
											|| !imageUrl.equals(logoUrl)) {
										itemHolder.iv_recommend_land_pic
												.setImageResource(R.drawable.default_img_recom_land);
									} else {
										itemHolder.iv_recommend_land_pic
												.setImageBitmap(imageDrawable);
									}
								}
							});
				} catch (Exception e) {
					// If setting up or starting the load throws, the cell shows the default image
					// and the error is logged.
					holder.iv_recommend_land_pic
							.setImageResource(R.drawable.default_img_recom_land);
					LogUtil.logError(e);
				}
			} else {
				holder.iv_recommend_land_pic
						.setImageResource(R.drawable.default_img_recom_land);
			}
			// All whitespace is stripped from the name, e.g. "Plot 3\n" becomes "Plot3".
			holder.tv_recommend_land_title.setText(obj.getString("lsname").replaceAll("\\s*|\t|\r|\n", "")); // 地块名称
			String price = obj.getString("lsprice");
			// The negotiable price is shown plain and the unit hidden; other prices get the size
			// span and a visible unit.
			if (price.equals(mContext.getString(R.string.negotiable))) {
				holder.tv_price_unit.setVisibility(View.GONE);
				holder.tv_recommend_land_price.setText(price);
			} else {
				holder.tv_price_unit.setVisibility(View.VISIBLE);
				holder.tv_recommend_land_price.setText(StringUtils.setTextSizeSpan(price));
			}
		} catch (JSONException e) {
			LogUtil.logError(e);
		}

		return convertView;
	}

	class HolderView {
		ImageView iv_recommend_land_pic;
		TextView tv_recommend_land_type;
		TextView tv_recommend_land_title;
		TextView tv_recommend_land_price;
		TextView tv_price_unit;
	}
}
