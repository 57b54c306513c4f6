/*
 * Shows a list of SubscribeBean items, each with title, area, usage years, price, address, land
 * type, flow type and a logo image. The count and items come straight from the list passed to the
 * constructor. getView reuses rows through a ViewHolder tag, fills the text fields, then tags the
 * image view with the logo URL and loads it with AsyncImageLoader, caching files in the app cache
 * directory. The load callback compares that tag, so a row rebound to another bean never shows the
 * earlier image. An empty URL, a failed load or a thrown error all show the default land image.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.model.SubscribeBean;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.List;

public class SubscribeListViewAdapter extends ArrayAdapter<SubscribeBean> {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The same list object handed to the ArrayAdapter, read directly by getCount, getItem and
	 * getView.
	 */
	private List<SubscribeBean> beans;
	private int resourceId;

	public SubscribeListViewAdapter(Context context, int textViewResourceId,
			List<SubscribeBean> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		resourceId = textViewResourceId;
		inflater = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		beans = objects;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public SubscribeBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A non-null convertView is assumed to be a row inflated here, so its tag is a ViewHolder.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SubscribeBean bean = beans.get(position);
		viewHolder.tv_item_land_title.setText(bean.getTitle());
		viewHolder.tv_item_land_area.setText(bean.getS_new_mj());
		viewHolder.tv_item_flow_year.setText(bean.getS_user_life());

		String price = bean.getS_price();
		// A price equal to the negotiable string is shown as is; other prices are styled by
		// StringUtils.setTextSizeSpan with the context.
		if (price.equals(this.context.getString(R.string.negotiable))) {
			viewHolder.tv_item_land_price.setText(price);
		} else {
			viewHolder.tv_item_land_price.setText(StringUtils.setTextSizeSpan(context, price));
		}
		viewHolder.tv_item_land_address.setText(bean.getS_address());
		viewHolder.tv_item_land_type.setText(bean.getLt_name());
		viewHolder.tv_item_flow_type.setText(bean.getRt_name());
		// 地块图片
		viewHolder.landIv.setTag(bean.getLogourl());
		// The tag is set before this check even for a null or empty URL, so a pending load for the
		// row's earlier bean fails the URL match and is ignored.
		if (bean.getLogourl() != null && bean.getLogourl().length() > 0) {
			try {
				final String url = bean.getLogourl();
				// Each bind creates its own loader, caching downloads as files in the app cache
				// directory.
				AsyncImageLoader imageLoader = new AsyncImageLoader(context);
				imageLoader.setCache2File(true);
				imageLoader.setCachedDir(context.getCacheDir()
						.getAbsolutePath());
				final ViewHolder itemHolder = viewHolder;
				imageLoader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
					public void onImageLoaded(Bitmap imageDrawable,
							String imageUrl) {
						// A result for a row since rebound to another item is ignored.
						if (!url.equals(itemHolder.landIv.getTag())) {
							return;
						}
						// A null bitmap, or one reported for another URL, shows the default image
						// instead.
						if (null == imageDrawable || !imageUrl.equals(url)) {
							itemHolder.landIv
									.setImageResource(R.drawable.default_img_land);
						} else {
							itemHolder.landIv.setImageBitmap(imageDrawable);
						}
					}
				});
			} catch (Exception e) {
				// If creating or starting the loader throws, the row shows the default image and
				// the error is logged.
				viewHolder.landIv
						.setImageResource(R.drawable.default_img_land);
				LogUtil.logError(e);
			}
		} else {
			// A null or empty URL shows the default image without any load.
			viewHolder.landIv.setImageResource(R.drawable.default_img_land);
		}
		return convertView;
	}

	/**
	 * Looks up the row's eight views once per inflated row so rebinding skips findViewById.
	 */
	private static class ViewHolder {
		ImageView landIv;
		TextView tv_item_land_title;
		TextView tv_item_land_type;
		TextView tv_item_flow_type;
		TextView tv_item_land_price;
		TextView tv_item_flow_year;
		TextView tv_item_land_area;
		TextView tv_item_land_address;

		ViewHolder(View view) {
			landIv = (ImageView) view.findViewById(R.id.land_item_iv_image);
			tv_item_land_title = (TextView) view
					.findViewById(R.id.tv_item_land_title);
			tv_item_land_type = (TextView) view
					.findViewById(R.id.tv_item_land_type);
			tv_item_flow_type = (TextView) view
					.findViewById(R.id.tv_item_flow_type);
			tv_item_land_price = (TextView) view
					.findViewById(R.id.tv_item_land_price);
			tv_item_flow_year = (TextView) view
					.findViewById(R.id.tv_item_flow_year);
			tv_item_land_area = (TextView) view
					.findViewById(R.id.tv_item_land_area);
			tv_item_land_address = (TextView) view
					.findViewById(R.id.tv_item_land_address);
		}
	}
}
