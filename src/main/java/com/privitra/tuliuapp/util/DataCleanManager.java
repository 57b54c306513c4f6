/*
 * Empties the app's internal and external cache directories recursively, keeping the two top
 * directories themselves.
 */
package com.privitra.tuliuapp.util;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存
 */
public class DataCleanManager {

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		deleteDir(context.getExternalCacheDir());
	}

	/**
	 * getExternalCacheDir can return null, for example when external storage is unavailable. A
	 * directory is emptied before its own delete, since File.delete fails on a non-empty
	 * directory. Failed deletes are ignored.
	 */
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteDir(file);
			}
			file.delete();
		}
	}
}
