/*
 * Shows the registration agreement by loading a server page into a WebView under a fixed title;
 * the back control closes the screen.
 */
package com.privitra.tuliuapp.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;

/**
 * 注册协议（免责条款），内容由服务器提供
 */
public class ClauseActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.wv_ad)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wvnormal);
		ViewUtils.inject(this);
		tv_title.setText("注册协议");
		// The page loads with the WebView's default settings, under which JavaScript is off.
		webView.loadUrl(Consts.SERVER_URL_INDEX_AGREEMENT);
	}

	/**
	 * This layout's back control is tv_back, unlike the ll_back used by CityListActivity.
	 */
	@OnClick(R.id.tv_back)
	private void backClick(View view) {
		finish();
	}
}
