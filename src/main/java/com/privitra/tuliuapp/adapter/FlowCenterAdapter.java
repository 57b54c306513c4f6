/*
 * Lists flow centres from a JSON array, showing each one's name, phone, contact person, a
 * preparing-status badge and a picture. Rows are recycled through a HolderView tag. Each bind with
 * a picture URL starts an AsyncImageLoader download that caches to the app cache directory. The
 * holder records the URL it is waiting for, so a callback that arrives after the view was rebound
 * to another row is dropped.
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

public class FlowCenterAdapter extends BaseAdapter {
	private JSONArray data = null;
	private Context mContext;

	public FlowCenterAdapter(Context ctx, JSONArray data) {
		this.data = data;
		mContext = ctx;
	}

	public int getCount() {
		// A null array counts as empty.
		return data == null ? 0 : data.length();
	}

	public Object getItem(int position) {
		Object o = null;
		try {
			// JSONArray.get throws for an index out of range; the error is logged and null is
			// returned.
			o = data.get(position);
		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		return o;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final HolderView holder;
		// A view without a HolderView tag is rebuilt rather than reused.
		if (view == null || view.getTag() == null) {
			holder = new HolderView();
			view = LayoutInflater.from(mContext).inflate(R.layout.land_flow_item, null);
			holder.tv_flow_center_name = (TextView) view.findViewById(R.id.tv_flow_center_name);
			// 中介状态
			holder.tv_flow_center_type = (TextView) view.findViewById(R.id.tv_flow_center_type);
			holder.tv_flow_center_linkman = (TextView) view.findViewById(R.id.tv_flow_center_linkman);
			holder.tv_flow_center_tel = (TextView) view.findViewById(R.id.tv_flow_center_tel);
			holder.iv_flow_image = (ImageView) view.findViewById(R.id.iv_flow_center_image);
			view.setTag(holder);
		} else {
			holder = (HolderView) view.getTag();
		}
		try {
			JSONObject flow = data.getJSONObject(position);
			// getString throws for a missing key; the catch below logs it and the rest of this row
			// is not filled.
			holder.tv_flow_center_name.setText(flow.getString("transfer_name"));
			holder.tv_flow_center_tel.setText(flow.getString("tel"));
			holder.tv_flow_center_linkman.setText(flow.getString("linkman"));

			// Agent status "2" shows the preparing badge and other values hide it; a row without
			// the key leaves the badge as it was.
			if(flow.has("agent_status")){
				if (flow.getString("agent_status").equals("2")) {
					holder.tv_flow_center_type.setText("筹备中");
					holder.tv_flow_center_type.setVisibility(View.VISIBLE);
				} else {
					holder.tv_flow_center_type.setVisibility(View.GONE);
				}
			}
			
			final String logoUrl = flow.getString("pic");
			// Set before the download starts, so the callback can check whether the holder still
			// expects this URL.
			holder.imageUrl = logoUrl;
			if (!"".equals(logoUrl)) {
				try {
					// A new loader is created for every bind with a non-empty URL, writing its
					// files under the app cache directory.
					AsyncImageLoader mImageLoader = new AsyncImageLoader(mContext);
					mImageLoader.setCache2File(true);
					mImageLoader.setCachedDir(mContext.getCacheDir().getAbsolutePath());
					mImageLoader.downloadImage(logoUrl, true, new AsyncImageLoader.ImageCallback() {

						public void onImageLoaded(Bitmap imageDrawable, String imageUrl) {
							// A result for a row the holder no longer shows is ignored. A null
							// bitmap or a different URL shows the default image.
							if (!logoUrl.equals(holder.imageUrl)) {
								return;
							}
							if (imageDrawable != null && imageUrl.equals(logoUrl)) {
								holder.iv_flow_image.setImageBitmap(imageDrawable);
							} else {
								holder.iv_flow_image.setImageResource(R.drawable.default_img_flowcenter);
							}
						}
					});
				} catch (Exception e) {
					// Any failure while starting the download falls back to the default picture.
					holder.iv_flow_image.setImageResource(R.drawable.default_img_flowcenter);
					LogUtil.logError(e);
				}
			} else {
				// An empty URL shows the default picture without any download.
				holder.iv_flow_image.setImageResource(R.drawable.default_img_flowcenter);
			}

		} catch (JSONException e) {
			LogUtil.logError(e);
		}
		return view;
	}

	/**
	 * The row's views plus the URL that the row's image is currently expected from.
	 */
	class HolderView
	{
		TextView tv_flow_center_name,tv_flow_center_type, tv_flow_center_linkman, tv_flow_center_tel;
		ImageView iv_flow_image;
		String imageUrl;
	}
}
