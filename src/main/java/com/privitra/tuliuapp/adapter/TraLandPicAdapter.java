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
import com.privitra.tuliuapp.util.LogUtil;

import java.util.List;

/**
 * 交易土地图片大图翻页
 */
public class TraLandPicAdapter extends PagerAdapter {
	private List<String> data;
	private LayoutInflater inflater;
	private Activity ctx;

	public TraLandPicAdapter(Activity context, List<String> data) {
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
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(View view, int position) {
		View pagerView = inflater.inflate(R.layout.activity_item_pager, null);
		final ImageView iv = (ImageView) pagerView.findViewById(R.id.wv_ad_image);
		final String picUrl = data.get(position);
		iv.setImageResource(R.drawable.ad_default);
		if (!"".equals(picUrl)) {
			try {
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader(ctx);
				asyncImageLoader.setCache2File(true);
				asyncImageLoader.setCachedDir(ctx.getCacheDir().getAbsolutePath());
				asyncImageLoader.downloadImage(picUrl, true, new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (bitmap != null && picUrl.equals(imageUrl)) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}
		((ViewPager) view).addView(pagerView, 0);
		return pagerView;
	}
}
