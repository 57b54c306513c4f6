/*
 * One-shot image loader. doInBackground downloads and decodes the image on a worker thread, and
 * onPostExecute sets the result on the UI thread. An AsyncTask instance can be executed only once,
 * so each image needs a new ImageUtil.
 */
package com.privitra.tuliuapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一张网络图片并显示到 ImageView: new ImageUtil(iv).execute(url)
 */
public class ImageUtil extends AsyncTask<String, Void, Bitmap> {

	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;

	private ImageView imageView;

	public ImageUtil(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		// Only the first URL is used. A missing or empty URL returns null, which leaves the
		// current image in place.
		if (urls == null || urls.length == 0 || urls[0] == null || urls[0].length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			// Any status other than 200 is treated as a failure and returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, and that null is handled
				// like any other failure.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogUtil.logError(e);
			return null;
		} catch (OutOfMemoryError e) {
			LogUtil.system("ImageUtil", "out of memory: " + urls[0]);
			return null;
		} finally {
			// The connection is released on every path, including the early returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		// 下载失败时保留原来的图片
		if (bitmap != null && imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
