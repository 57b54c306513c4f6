package com.privitra.tuliuapp.common;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.privitra.tuliuapp.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地图片工具: 缩略图解码, 压缩上传文件, 相册图片列表
 */
public class ImageTools {

	private static final String TAG = "ImageTools";

	/** 显示用图片的目标边长 */
	private static final int SHOW_SIZE = 480;
	/** 上传用图片的长边上限 */
	private static final int UPLOAD_MAX_SIDE = 1280;
	/** 上传用图片的 JPEG 质量 */
	private static final int UPLOAD_QUALITY = 80;
	/** 选图界面缩略图的目标边长 */
	private static final int THUMB_SIZE = 200;

	private Activity activity;
	private Handler handler;

	public ImageTools(Activity activity) {
		this.activity = activity;
		this.handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 按采样率解码本地图片(用于显示), 失败返回 null
	 */
	public static Bitmap getImageBitmap(String path) {
		return decodeSampled(path, SHOW_SIZE, SHOW_SIZE);
	}

	/**
	 * 把本地图片压缩成 JPEG, 存到缓存目录, 返回压缩后的文件; 解码失败时返回原文件
	 */
	public static File Bitmap2File(String path) {
		File source = new File(path);
		Bitmap bitmap = decodeSampled(path, UPLOAD_MAX_SIDE, UPLOAD_MAX_SIDE);
		if (bitmap == null) {
			return source;
		}
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > UPLOAD_MAX_SIDE) {
			float scale = (float) UPLOAD_MAX_SIDE / side;
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		}
		// 在 Android 上 java.io.tmpdir 即应用的缓存目录
		File dir = new File(System.getProperty("java.io.tmpdir", "/tmp"), "upload");
		if (!dir.exists() && !dir.mkdirs()) {
			return source;
		}
		File out = new File(dir, "img_" + Integer.toHexString(path.hashCode()) + "_"
				+ source.lastModified() + ".jpg");
		// 先压缩到内存再写文件
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (!bitmap.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, bos)) {
			return source;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			fos.write(bos.toByteArray());
			fos.flush();
			return out;
		} catch (IOException e) {
			LogUtil.logError(e);
			return source;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogUtil.logError(e);
				}
			}
		}
	}

	/**
	 * 相册里的所有图片路径(新的在前), 没有时返回空列表
	 */
	public List<String> listAlldir() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			String[] projection = { MediaStore.Images.Media.DATA };
			cursor = activity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (column >= 0 && cursor.moveToNext()) {
					String path = cursor.getString(column);
					if (path != null && path.length() > 0) {
						list.add(path);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 后台解码缩略图, 在主线程通过 callBack 交给 imageView
	 */
	public void imgExcute(final ImageView imageView, final PickPhotoCallBack callBack,
			final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeSampled(path, THUMB_SIZE, THUMB_SIZE);
				if (bitmap == null) {
					LogUtil.system(TAG, "cannot decode " + path);
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack != null) {
							callBack.resultImgCall(imageView, bitmap);
						}
					}
				});
			}
		}, TAG).start();
	}

	/**
	 * 照片的 EXIF 旋转角度
	 */
	private static int readDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	private static Bitmap rotate(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 采样解码: 取不小于目标尺寸的最大 2 的幂采样率
	 */
	private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		if (path == null || path.length() == 0) {
			return null;
		}
		try {
			File file = new File(path);
			if (!file.isFile()) {
				return null;
			}
			// 读入内存后解码, 只读一次文件
			byte[] data = readFile(file);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			while (opts.outWidth / (sample * 2) >= reqWidth
					&& opts.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			return rotate(BitmapFactory.decodeByteArray(data, 0, data.length, opts), readDegree(path));
		} catch (IOException e) {
			LogUtil.logError(e);
			return null;
		} catch (OutOfMemoryError e) {
			LogUtil.system(TAG, "out of memory: " + path);
			return null;
		}
	}

	private static byte[] readFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(file.length(), Integer.MAX_VALUE - 8));
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
