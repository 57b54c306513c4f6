/*
 * Loads errcode.properties from assets once, reading it as UTF-8, and returns the same Properties
 * object on every later call.
 */
package com.privitra.tuliuapp.util;

import android.content.Context;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * 服务器错误码对应的提示文字，来自 assets/errcode.properties
 */
public class PropertiesUtil {
	private static Properties properties;

	public static synchronized Properties getProperties(Context context) {
		if (properties == null) {
			properties = new Properties();
			try {
				Reader reader = new InputStreamReader(context.getAssets().open("errcode.properties"), "UTF-8");
				properties.load(reader);
				reader.close();
			} catch (Exception e) {
				// If loading fails, the empty Properties object stays cached and no later call
				// reloads it, so every lookup returns null for the rest of the process.
				LogUtil.logError(e);
			}
		}
		return properties;
	}
}
