/*
 * Lists news items from a JSON array. Each row has an optional picture, a title, content, a date
 * and a view count with a "times" suffix. Pictures are downloaded in the background. The picture
 * view's tag holds the URL last asked for, so results for a recycled row are dropped. setShowImage
 * controls whether pictures are loaded and shown at all.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdapter extends BaseAdapter {
	/**
	 * May be null, in which case the list shows no rows.
	 */
	private JSONArray data = null;
	private Context mContext = null;
	private boolean showImage = true;

	public NewsAdapter(Context mContext, JSONArray data) {
		this.data = data;
		this.mContext = mContext;
	}

	public int getCount() {
		return data == null ? 0 : data.length();
	}

	public Object getItem(int position) {
		Object jo = null;
		try {
			// Returns null after logging when the index cannot be read.
			jo = data.get(position);
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		return jo;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		// A recycled view without a tag is also re-inflated, so the cast below always finds a
		// HolderView.
		if (convertView == null || convertView.getTag() == null) {
			holder = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.news_item, null);
			holder.iv_item_image = (ImageView) convertView
					.findViewById(R.id.iv_item_image);
			// Visibility is set only at inflation, so a later setShowImage call does not change
			// rows that already exist.
			if(!showImage){
				holder.iv_item_image.setVisibility(View.GONE);
			}
			holder.tv_item_news_title = (TextView) convertView
					.findViewById(R.id.tv_item_news_title);
			holder.tv_item_news_content = (TextView) convertView
					.findViewById(R.id.tv_item_news_content);
			holder.tv_item_news_check_num = (TextView) convertView
					.findViewById(R.id.tv_item_news_check_num);
			holder.tv_item_news_date = (TextView) convertView
					.findViewById(R.id.tv_item_news_date);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		JSONObject tempObj = null;
		try {
			tempObj = data.getJSONObject(position);
			if(showImage){
				// getString throws if "pic" is missing; the outer catch then skips the title,
				// content, date and count for this row.
				final String logoUrl = tempObj.getString("pic");
				// The tag is set even for an empty URL, so a download still pending for the row's
				// old URL no longer matches and is ignored.
				holder.iv_item_image.setTag(logoUrl);
				if (!"".equals(logoUrl)) {
					try {
						AsyncImageLoader imageLoader = new AsyncImageLoader(
								mContext);
						imageLoader.setCache2File(true);
						imageLoader.setCachedDir(mContext.getCacheDir()
								.getAbsolutePath());
						imageLoader.downloadImage(
								logoUrl,
								true,
								new AsyncImageLoader.ImageCallback() {
									@Override
									public void onImageLoaded(Bitmap bitmap,
											String imageUrl) {
										// The result is applied only when its URL matches the one
										// most recently requested for this row. A missing bitmap
										// shows the default image.
										if (!imageUrl.equals(holder.iv_item_image.getTag())) {
											return;
										}
										if (bitmap != null) {
											holder.iv_item_image
													.setImageBitmap(bitmap);
										} else {
											holder.iv_item_image
											.setImageResource(R.drawable.default_img_info);
										}
									}
								});
					} catch (Exception e) {
						// Any error while setting up the download leaves the default picture and
						// logs the error.
						holder.iv_item_image.setImageResource(R.drawable.default_img_info);
						LogUtil.logError(e);
					}
				} else {
					// An empty URL shows the default picture without starting a download.
					holder.iv_item_image.setImageResource(R.drawable.default_img_info);
				}
			}
			// These text fields use getString, so a missing key stops the remaining fields of this
			// row from being set.
			holder.tv_item_news_title.setText(tempObj.getString("title"));
			holder.tv_item_news_content.setText(tempObj.getString("content"));
			holder.tv_item_news_date.setText(tempObj.getString("createtime"));
			holder.tv_item_news_check_num.setText(tempObj
					.getString("glance_num")
					+ "次");
		} catch (JSONException e) {
			LogUtil.logError(e);
		}

		return convertView;
	}

	class HolderView {
		ImageView iv_item_image;
		TextView tv_item_news_title;
		TextView tv_item_news_content;
		TextView tv_item_news_check_num;
		TextView tv_item_news_date;
	}

	/**
	 * Best called before rows are created. With false, pictures are neither loaded nor shown in
	 * new rows; rows already inflated as hidden stay hidden even if it is set back to true.
	 */
	public void setShowImage(boolean show){
		this.showImage = show;
	}
}
