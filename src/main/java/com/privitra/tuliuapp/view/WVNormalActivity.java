/*
 * Shows a web page in a WebView whose URL and title come from the starting intent's "url" and
 * "title" extras. onCreate runs init, which reads the extras and sets the title, and then
 * initWebView, which loads the URL. MyWebViewClient shows a progress dialog while each page loads.
 * The back key walks the page history before closing the screen, and onDestroy clears session
 * cookies, cache and history.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.NetworkUtil;

public class WVNormalActivity extends BaseActivity implements View.OnClickListener { 

	private WebView mWebView;
	private WebSettings webSettings;
	private ProgressDialog pDialog; 
	private TextView tvBack;
	private TextView tvTitle;

	String url = "";
	String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wvnormal); 
		init();
		// Has to follow init, which sets url; a missing "url" extra leaves it empty.
		initWebView();
	}
	
	private void initWebView(){
		mWebView = (WebView) findViewById(R.id.wv_ad);
		webSettings = mWebView.getSettings();
		// 使得WebView支持JS
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		// With the cache cleared, the page is not served from an earlier cached copy.
		mWebView.clearCache(true); // 清除缓存
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new MyWebViewClient());

	}

	private void init() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title); 
		Intent mIntent = getIntent();
		if (mIntent.hasExtra("url")) {
			url = mIntent.getStringExtra("url");
		} else {
			url = "";
		}
		if (mIntent.hasExtra("title")) {
			title = mIntent.getStringExtra("title");
		} else {
			// Falls back to the app name when no title is passed.
			title = getString(R.string.app_name);
		}
		tvTitle.setText(title);
		
	}

	private void closeDialog() {
		try {
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
		} catch (Exception e) { 
			LogUtil.logError(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public class MyWebViewClient extends NBSWebViewClient {

		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			try {
				view.loadUrl(url);
			} catch (Exception e) {
				LogUtil.logError(e);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Any dialog left from an earlier page is closed first so pDialog tracks only the
			// current one; with no network the new dialog is closed at once and a toast is shown.
			closeDialog();
			try {
				pDialog = EventHandler.showProgress(WVNormalActivity.this, getString(R.string.loading), true, true); 

				if (!NetworkUtil.isNetworkAvailable(WVNormalActivity.this)) {
					closeDialog();
					EventHandler.showToast(WVNormalActivity.this, getString(R.string.network_error)); 
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			closeDialog();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while history exists, otherwise finishes; returning true
		// consumes the key either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	@Override
	protected void onStop() {
		super.onStop(); 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webSettings.setBuiltInZoomControls(true);
		mWebView.setVisibility(View.GONE);
		// createInstance has to come before getInstance, which throws when no instance exists;
		// session cookies are then removed so they do not carry into the next page opened here.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		System.gc();
		System.runFinalization(); 
	}

}
