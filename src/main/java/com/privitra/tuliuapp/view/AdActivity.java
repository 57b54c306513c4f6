/*
 * Shows an ad page in a WebView, chosen by one of two intent extras. With an "ad" JSON string, its
 * url and title are read and the page loads at once. With an "aid", a progress dialog is shown and
 * a thread starts getDetail, whose GET reply may replace url and title; both callbacks close the
 * dialog and then load whatever url is set by then. MyWebViewClient keeps http and https links
 * inside the WebView and hands other schemes to the system, the back key walks the WebView history
 * before closing, and onDestroy clears session cookies, cache and history.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *广告页面
 */
public class AdActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvBack;//返回按钮
	private TextView tvTitle;
	private WebView mWebView;//网页控件
	/**
	 * Loaded whenever neither the "ad" JSON nor the detail reply supplies a url.
	 */
	private String url = "http://m.shop.example/";//网页url
	/**
	 * init first sets this to the app name; the ad JSON or the detail reply may then replace it.
	 */
	private String title;
	private ProgressDialog pDialog;
	private WebSettings webSettings;//网页配置信息
	/**
	 * A non-null aid in the intent selects the network path in init instead of the inline "ad"
	 * JSON.
	 */
	private String aid;//广告页Id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and before setContentView; a window feature must be
		// requested before any content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad);
		LogUtil.logCreate(TAG);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		mWebView = (WebView) findViewById(R.id.wv_ad);
		mWebView.clearCache(true);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());

		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		
		mWebView.clearCache(true);
		
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		title = getString(R.string.app_name);
		
		Intent mIntent = getIntent();
		aid = mIntent.getStringExtra("aid");
		// url and title are assigned one at a time, so a JSONException partway keeps what was
		// already set; for example, JSON without "title" keeps the new url with the app-name
		// title.
		if (aid == null) {
			try {
				JSONObject ad = NBSJSONObjectInstrumentation.init(mIntent.getStringExtra("ad"));
				url = ad.getString("url");
				title = ad.getString("title");
			} catch (JSONException e) {
				LogUtil.logError(e);
			}
			
			tvTitle.setText(title);
			initWebView();
		} else {
			// The dialog is shown before the thread starts, so the closeDialog in either callback
			// has a dialog to dismiss.
			pDialog = EventHandler.showProgress(this,
					getString(R.string.loading), true, true);
			Runnable runnable = new Runnable() {
				
				@Override
				public void run() {
					getDetail();
				}
			};
			new Thread(runnable).start();
		}
	}
	
	/**
	 * 异步访问详细的广告
	 */
	private void getDetail() {
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("sid", getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}

		params.addQueryStringParameter("aid", aid);
		// The current time in milliseconds goes out as currentMillions, so two requests for the
		// same aid never carry identical parameters.
		params.addQueryStringParameter("currentMillions",
				String.valueOf(System.currentTimeMillis()));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				Consts.SERVER_URL_ADVERS_DETAIL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						LogUtil.system("", "getDetail:" + responseInfo.result);
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
									responseInfo.result);
							String status = jsonObject.getString("status");

							if ("1".equals(status)) {
								// "detail" is read with getString and parsed again, which accepts
								// either a nested object or a JSON-encoded string.
								JSONObject detail = NBSJSONObjectInstrumentation.init(jsonObject
										.getString("detail"));
								url = detail.getString("url");
								title = detail.getString("title");
								tvTitle.setText(title);
							}
						} catch (Exception e) {
							LogUtil.logError(e);
						}
						// Runs after the try/catch, so the page loads for any status or parse
						// error, using the default url or the last one set.
						initWebView();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the dialog still closes and the default url loads.
						closeDialog();
						initWebView();
					}
				});

	}
	
	/**
	 * 初始化WebView
	 * 
	 */
	private void initWebView() {
		mWebView.loadUrl(url);
	}
	
	/**
	 * 关闭对话框
	 */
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

	/**
	 * 重写返回键方法
	 */
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Back first steps through the WebView history; only when none is left does it finish.
		// Both branches return true to consume the key.
		if (keyCoder == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack(); // goBack()表示返回webView的上一页面
			return true;
		} else if (keyCoder == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCoder, event);
	}

	@Override
	public void onClick(View view) {
		// The switch sits between the enter and exit trace calls, so both run for every click.
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * webView代理类
	 */
	public class MyWebViewClient extends NBSWebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load http and https itself. Any other scheme, such
			// as tel: or mailto:, goes to an ACTION_VIEW intent and returns true; if no app
			// handles it, the error is logged and the current page stays.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				return false;
			}

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				LogUtil.logError(e);
			}
			return true;
		}
	}

	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Logs the page url, then keeps the default alert handling.
			LogUtil.system(TAG, "onJsAlert:" + url);
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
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
		// createInstance comes before getInstance, which fails when no instance exists yet; then
		// the session cookies are removed.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();

		mWebView.clearCache(true);
		// 清除所有的跟踪记录
		mWebView.clearHistory();
		// 强制调用垃圾回收器
		System.gc();
		// 告诉虚拟机终止被标记为需要结束，但还没有使用的对象，不过既使这个方法执行，那些垃圾还不一定被回收
		System.runFinalization();
	}

}
