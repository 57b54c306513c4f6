/*
 * Pages through a list of image sources in a ViewPager, with one inflated image view per page.
 * instantiateItem treats a source found among the values of Consts.webPicList as a remote address
 * and loads it asynchronously with a file cache. Any other source is treated as a local file path
 * and decoded directly. The page view is both added to the pager and returned as the page key,
 * which isViewFromObject and destroyItem rely on.
 */
package com.privitra.tuliuapp.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.BitmapUtil;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.List;

public class ImagePreviewAdapter extends PagerAdapter {

	private List<String> data;
	private LayoutInflater inflater;
	private Activity ctx;

	public ImagePreviewAdapter(Activity context, List<String> data) {
		this.data = data;
		this.ctx = context;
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
		final ImageView adIv = (ImageView) pagerView
				.findViewById(R.id.wv_ad_image);
		try {
			String picUrl = data.get(position);
			// Membership among the web picture map's values decides between remote loading and a
			// local file path.
			if (Consts.webPicList.containsValue(picUrl)){
				if (!"".equals(picUrl)) {
					// The remote address has its substring swapped before loading, so a_tin.jpg is
					// requested as a_big.jpg.
					if (picUrl.contains("_tin")){
						picUrl = picUrl.replace("_tin", "_big");
					}
					AsyncImageLoader asyncImageLoader = new AsyncImageLoader(ctx);
					asyncImageLoader.setCache2File(true);
					asyncImageLoader.setCachedDir(ctx.getCacheDir().getAbsolutePath());
					// The callback may run after the page is already shown; a null bitmap falls
					// back to the default image.
					asyncImageLoader.downloadImage(picUrl, true, new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String string) {
							if (bitmap != null) {
								adIv.setImageBitmap(bitmap);
							} else {
								adIv.setImageResource(R.drawable.ad_default);
							}
						}
					});
				} else {
					adIv.setImageResource(R.drawable.ad_default);
				}
			}else{// local bm
				// Local paths are decoded directly, and a null result leaves the image view empty.
				Bitmap bm = BitmapUtil.getBitmapByPath(picUrl);
				if (bm != null) {
					adIv.setImageBitmap(bm);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		((ViewPager) view).addView(pagerView, 0);
		// The page was inserted at index 0 above. Returning that same view makes it its own key,
		// so destroyItem can cast the key back to a View and remove it.
		return pagerView;

	}
}
