/*
 * Supplies ad pages to a ViewPager from a JSONArray, inflating one image page per instantiateItem
 * and adding it to the pager. The image is loaded asynchronously from the entry's pic URL with
 * file caching, and a default drawable is shown when the URL is empty or loading fails. Tapping a
 * page starts AdActivity with the whole ad object as a string extra. The page view itself is the
 * key object, which is why destroyItem removes it directly and isViewFromObject compares by
 * equality.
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
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.view.AdActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPagerAdapter extends PagerAdapter {

	private JSONArray data;
	private Activity ctx;
	private LayoutInflater inflater;

	public ViewPagerAdapter(Activity ctx, JSONArray data) {
		this.data = data;
		this.ctx = ctx;
		inflater = ctx.getLayoutInflater();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view as its key, so a page matches only its own view.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View view, int position) {
		// The page is inflated before the try block, so even when reading the entry fails a blank
		// page is still added and returned.
		View pagerView = inflater.inflate(R.layout.activity_item_pager, null);
		final ImageView adIv = (ImageView) pagerView.findViewById(R.id.wv_ad_image);
		try {

			final JSONObject ad = data.getJSONObject(position);
			final String picUrl = ad.getString("pic");
			if (!"".equals(picUrl)) {
				// A new loader per page, caching decoded images to files in the app cache
				// directory.
				AsyncImageLoader imgLoader = new AsyncImageLoader(ctx);
				imgLoader.setCache2File(true);
				imgLoader.setCachedDir(ctx.getCacheDir().getAbsolutePath());
				imgLoader.downloadImage(picUrl, true,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void onImageLoaded(Bitmap bitmap,
									String imageUrl) {
								// The URL check guards against a result for another request; a
								// null bitmap or mismatch shows the default image.
								if (bitmap != null
										&& picUrl.equals(imageUrl)) {
									adIv.setImageBitmap(bitmap);
								} else {
									adIv.setImageResource(R.drawable.ad_default);
								}
							}
						});
			}else {
				adIv.setImageResource(R.drawable.ad_default);
			}
			adIv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					NBSEventTraceEngine.onClickEventEnter(arg0, this);
					Intent mIntent=new Intent(ctx,AdActivity.class);
					// The ad is serialized to a JSON string under the key "ad" for AdActivity to
					// parse.
					mIntent.putExtra("ad", NBSJSONObjectInstrumentation.toString(ad));
					ctx.startActivity(mIntent);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			
		} catch (Exception e) {
			// On failure the page keeps no click listener and no image set here.
			LogUtil.logError(e);
		}
		((ViewPager) view).addView(pagerView, 0);

		// The page is added at index 0 before being returned as its own key.
		return pagerView;
	}
}
