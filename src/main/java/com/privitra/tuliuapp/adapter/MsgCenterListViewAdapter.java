/*
 * Binds message-centre entries to list rows: title, message, time, a red tip on the logo, and a
 * logo image loaded in the background. Each row's holder remembers the logo URL it last asked for.
 * A download that finishes after the row has been recycled for another entry is therefore dropped
 * instead of showing the wrong picture.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.customview.RedTipImageView;
import com.privitra.tuliuapp.model.MsgCenterBean;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.List;

public class MsgCenterListViewAdapter extends ArrayAdapter<MsgCenterBean> {
	private LayoutInflater inflater;
	/**
	 * The same list given to the superclass; getCount and getItem read it directly.
	 */
	private List<MsgCenterBean> beans;
	private int resourceId;
	private Context context;

	public MsgCenterListViewAdapter(Context context, int textViewResourceId,
			List<MsgCenterBean> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		resourceId = textViewResourceId;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		beans = objects;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public MsgCenterBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflates the layout passed to the constructor; ViewHolder expects it to contain the
			// logo, title, content and time ids.
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MsgCenterBean item = beans.get(position);
		
			holder.title.setText(item.getTitle());
			holder.content.setText(item.getMsg());
			holder.time.setText(item.getS_time());
			// Recorded before any download starts so the callback can check that the row still
			// wants this URL.
			holder.logoUrl = item.getLogourl();
			// A rad_flag of 1 shows the red tip, and any other value hides it; both branches are
			// needed because a recycled row may still be showing it.
			if (item.getRad_flag() == 1) {
				holder.logo.setIsShow(true);
			}else{
				holder.logo.setIsShow(false);
			}
			// A null or empty URL shows the default image. logoUrl was set to that value above, so
			// a download still pending for the row's old URL fails the equality check and is
			// ignored.
			if(item.getLogourl() == null||item.getLogourl().length()<=0){
				holder.logo.setImageResource(R.drawable.default_img_msg);
			}else{
				try {
					final String url = item.getLogourl();
					// The placeholder is shown first so a recycled row does not show the previous
					// entry's bitmap while the new one loads.
					holder.logo.setImageResource(R.drawable.default_img_msg);
					// A new loader is made for each bind, with file caching turned on under the
					// app's cache directory.
					AsyncImageLoader imageLoader = new AsyncImageLoader(
							context);
					imageLoader.setCache2File(true);
					imageLoader.setCachedDir(context.getCacheDir()
							.getAbsolutePath());
					imageLoader.downloadImage(
							url, true,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void onImageLoaded(
										Bitmap bitmap,
										String imageUrl) {
									// If the row was rebound to another URL in the meantime, this
									// result is discarded. For example, a row that asked for URL A
									// and was then rebound to B ignores A's late result.
									if (!url.equals(holder.logoUrl)) {
										return;
									}
									// A missing bitmap, or a result for another URL, falls back to
									// the default image.
									if (bitmap != null
											&& imageUrl
											.equals(url)) {
										holder.logo
												.setImageBitmap(bitmap);
									} else {
										holder.logo
												.setImageResource(R.drawable.default_img_msg);
									}
								}
							});
				} catch (Exception e) {
					// Any error while setting up the download leaves the default image in place
					// and logs the error.
					holder.logo
							.setImageResource(R.drawable.default_img_msg);
					LogUtil.logError(e);
				}
			}
		return convertView;
	}
	
	private static class ViewHolder {
		public RedTipImageView logo;
		public TextView title;
		public TextView content;
		public TextView time;
		public String logoUrl;

		public ViewHolder(View view) {
			logo = (RedTipImageView) view.findViewById(R.id.logo);
			title = (TextView) view.findViewById(R.id.title);
			content = (TextView) view.findViewById(R.id.content);
			time = (TextView) view.findViewById(R.id.time);
		}
	}
}
