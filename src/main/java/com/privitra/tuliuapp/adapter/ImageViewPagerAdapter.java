/*
 * Pages through a list of image addresses in a ViewPager, loading each one asynchronously with a
 * file cache. A default image shows when an address is empty or fails to load. When the adapter is
 * built with onClick true, tapping any page opens LandDetailGalleryActivity with the whole address
 * list; otherwise a tap only runs the trace calls. Each page view is added to the pager and
 * returned as its own key, which isViewFromObject and destroyItem depend on.
 */
package com.privitra.tuliuapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.view.LandDetailGalleryActivity;

import java.io.Serializable;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {

	private List<String> data;
	private LayoutInflater inflater;
	private Activity ctx;
	/**
	 * Only the three-argument constructor can set this; with false, page taps open nothing.
	 */
	private boolean onClick = false;

	public ImageViewPagerAdapter(Activity context, List<String> data) {
		this.data = data;
		this.ctx = context;
		inflater = ctx.getLayoutInflater();
	}

	public ImageViewPagerAdapter(Activity context, List<String> data,
			boolean onClick) {
		this.data = data;
		this.ctx = context;
		this.onClick = onClick;
		inflater = ctx.getLayoutInflater();
	}

	@Override
	public void destroyItem(View view, int position, Object o) {
		((ViewPager) view).removeView((View) o);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the page view itself as the key.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View view, int position) {
		View pagerView = inflater.inflate(R.layout.activity_item_pager, null);
		final ImageView adIv = (ImageView) pagerView.findViewById(R.id.wv_ad_image);
		try {
			final String picUrl = data.get(position);
			if (!"".equals(picUrl)) {
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(ctx);
				asyncImageLoader.setCache2File(true);
				asyncImageLoader.setCachedDir(ctx.getCacheDir().getAbsolutePath());
				asyncImageLoader.downloadImage(picUrl, true, new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String string) {
						if (bitmap != null) {
							// A bitmap reported for a different address than this page requested
							// is dropped, and the view keeps its current image.
							if (picUrl.equals(string)){
								adIv.setImageBitmap(bitmap);
							}
						} else {
							adIv.setImageResource(R.drawable.ad_default);
						}
					}
				});
			} else {
				// An empty address skips loading and shows the default image directly.
				adIv.setImageResource(R.drawable.ad_default);
			}

			adIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					// The trace enter and exit calls bracket the whole handler, so every click is
					// traced, including when onClick is false.
					NBSEventTraceEngine.onClickEventEnter(clickedView, this);
					if (onClick) {
						// An empty list shows a toast instead of opening the gallery.
						if (getCount() > 0) {
							Intent intent = new Intent();
							intent.setClass(ctx, LandDetailGalleryActivity.class);
							// The whole list is passed, not just this page. The cast to
							// Serializable requires the list given to the constructor to be
							// serializable.
							intent.putExtra("IMAGEURLS",
									(Serializable) data);
							ctx.startActivity(intent);
						} else {
							EventHandler.showToast(ctx,
									ctx.getString(R.string.land_image_null));
						}
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

		} catch (Exception e) {
			LogUtil.logError(e);
		}
		((ViewPager) view).addView(pagerView, 0);
		// The page was inserted at index 0 above. Returning it makes the view its own key, which
		// the other overrides rely on.
		return pagerView;

	}
}
