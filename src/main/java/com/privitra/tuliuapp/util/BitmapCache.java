/*
 * In-memory LRU cache that Volley's ImageLoader reads and fills, keyed by URL. Both the cap and
 * each entry are counted in kilobytes, so the two use the same unit.
 */
package com.privitra.tuliuapp.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * Volley ImageLoader 的内存缓存(LRU, 最大内存的 1/8, 单位 KB)
 */
public class BitmapCache implements ImageCache {

	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		// A 256 MB heap gives 262144 KB / 8 = 32768 KB as the cap. The min against
		// Integer.MAX_VALUE only keeps the cast to int in range.
		int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 1024 / 8, Integer.MAX_VALUE);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// A 100x100 ARGB_8888 bitmap has 400 bytes per row, so it counts as 40000 / 1024 =
				// 39 KB. Without the floor of 1, a tiny bitmap would count as 0 and never press
				// toward eviction.
				return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// LruCache rejects null keys and values, so null input is dropped here without any error.
		if (url != null && bitmap != null) {
			mCache.put(url, bitmap);
		}
	}
}
