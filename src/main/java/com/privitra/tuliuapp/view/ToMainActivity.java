/*
 * Starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP and finishes at once, so this
 * activity never stays on the back stack; without a launch intent it only finishes.
 */
package com.privitra.tuliuapp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 回到首页：推送和消息中心用它打开应用的主界面。
 * 经由应用的启动界面进入，启动界面再转到主界面。
 */
public class ToMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
}
