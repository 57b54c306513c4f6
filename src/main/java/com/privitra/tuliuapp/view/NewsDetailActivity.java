/*
 * Shows one news article in a WebView and lets the user share it through ShareSDK to QQ, Qzone,
 * WeChat and WeChat Moments. The article comes either as a JSON string in the "news" extra, which
 * fills the page address, type and share fields at once, or as a "newid" extra, in which case
 * getDetail asks the server for the detail. Both paths end in initWebView, which loads the url
 * field. The pDialog field holds whichever progress dialog is currently shown during the fetch and
 * page loads, and closeDialog is the single place that dismisses it. The "more news" button uses
 * enterActivity to either open a fresh list or hand the type back to the caller with result code
 * 100.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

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
import com.privitra.tuliuapp.customview.ShareDialog1;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.NetworkUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener {

	private TextView tvBack;
	private TextView tvTitle;
	private TextView tvMoreNews;
	private TextView tvType;
	private WebView mWebView;
	private ProgressDialog pDialog;
	private WebSettings webSettings;
	/**
	 * Fallback address, the site root; it is loaded as is when neither the JSON extra nor the
	 * server reply yields a "url", for example when getDetail's request fails and onFailure still
	 * calls initWebView.
	 */
	private String url = "http://" + Consts.DOMAIN_STRING + "/";
	private String newid;
	private String newsType;
	private String newsTypeName;
	private TextView tvShare;
	private String shareUrl;
	private String shareTitle = "";
	private String shareContent = "";
	/**
	 * Replaced by the article's "pic" value, and reset to this default when that value is empty.
	 */
	private String sharePic = Consts.SHARE_IMAGE_URL;
	
	/**
	 * Set to "HomeActivity" only when getDetail succeeds; any other value, including null, makes
	 * the more-news button return a result instead of starting a list.
	 */
	private String enterActivity;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which is why it comes ahead of the layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_news_detail);
		LogUtil.logCreate(TAG);
		init();
	}

	private void init() {
		tvBack = (TextView) findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.news_detail));
		tvMoreNews = (TextView) findViewById(R.id.tv_more_news);
		tvMoreNews.setOnClickListener(this);
		tvType = (TextView) findViewById(R.id.tv_news_type);
		tvShare = (TextView) findViewById(R.id.tv_share);
		tvShare.setVisibility(View.VISIBLE);
		tvShare.setOnClickListener(this);

		intent = getIntent();
		newid = intent.getStringExtra("newid");
		// Without "newid" the caller must supply the whole article as JSON; a missing key stops
		// parsing there and leaves the later fields at their defaults, e.g. a missing "content"
		// leaves shareContent empty and sharePic at the default image.
		if (newid == null) {
			try {
				enterActivity = intent.getStringExtra("enter");
				//get the news infos
				JSONObject news = NBSJSONObjectInstrumentation.init(intent.getStringExtra("news"));
				LogUtil.system("", NBSJSONObjectInstrumentation.toString(news));
				url = news.getString("url");
				newsType = news.getString("news_type");
				newsTypeName = news.getString("typename");
				//configure the share infos
				shareUrl = url;
				shareTitle = news.getString("title");
				shareContent = news.getString("content");
				sharePic = news.getString("pic");
				//set a default image
				if (sharePic.equals("")) {
					sharePic = Consts.SHARE_IMAGE_URL;
				}
			} catch (JSONException e) {
				LogUtil.logError(e);
			}
			// Runs even after a parse error, in which case newsTypeName may still be null and the
			// label shows that.
			tvType.setText("来自" + newsTypeName);
			initWebView();
		} else {
			// The server detail fills no share fields, so sharing is hidden on this path.
			tvShare.setVisibility(View.INVISIBLE);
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

	private void getDetail() {
		RequestParams params = new RequestParams();
		try {
			// Any failure reading the session id is only logged, and the request goes out without
			// "sid".
			params.addQueryStringParameter("sid", getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		params.addQueryStringParameter("newid", newid);
		// The current time makes each request address differ from the last.
		params.addQueryStringParameter("currentMillions", String.valueOf(System.currentTimeMillis()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				Consts.SERVER_URL_NEWS_MSGDETAIL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						LogUtil.system("",
								"getDetail:" + responseInfo.result);
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
									responseInfo.result);
							String status = jsonObject.getString("status");
							// Only status "1" counts as success; otherwise url keeps its previous
							// value and the type label is left unchanged.
							if ("1".equals(status)) {
								// 获取详情
								JSONObject detail = NBSJSONObjectInstrumentation.init(
										jsonObject.getString("detail"));
								enterActivity = "HomeActivity";
								url = detail.getString("url");
								newsType = detail.getString("news_type");
								newsTypeName = detail.getString("typename");
								tvType.setText("来自" + newsTypeName);
							}
						} catch (Exception e) {
							LogUtil.logError(e);
						}
						// Called on every outcome, so the page always loads, falling back to the
						// default url when no detail was read.
						initWebView();
					}
					
					@Override
					public void onFailure(HttpException e, String msg) {
						closeDialog();
						initWebView();
					}
				});
	}

	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.wv_news);
		webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		// Cached content is dropped before each load, so the article is fetched again from the
		// network.
		mWebView.clearCache(true);
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new MyWebViewClient());
	}

	public class MyWebViewClient extends NBSWebViewClient {
		// Not an override of WebViewClient, so the WebView never calls it.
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
			// A dialog from an earlier page start (for example a redirect) is dismissed first, so
			// only one is ever held in pDialog.
			closeDialog();
			try {
				pDialog = EventHandler.showProgress(NewsDetailActivity.this, getString(R.string.loading), true, true);
				// Without a network the new dialog is closed at once and a toast is shown instead
				// of leaving the spinner up.
				if (!NetworkUtil.isNetworkAvailable(NewsDetailActivity.this)) {
					closeDialog();
					EventHandler.showToast(NewsDetailActivity.this, getString(R.string.network_error));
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

	/**
	 * Nulls the field after dismissing so repeated calls are no-ops; a failing dismiss is only
	 * logged.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history and closes the screen only when there is
		// nothing to go back to; returning true consumes the key either way.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_share:
			toShare();
			break;
		case R.id.tv_more_news:
			// From the home path a new list for this type is opened; from the list path the type
			// is written onto the launching intent and returned with code 100, which the list
			// screen checks for to reload.
			if ("HomeActivity".equals(enterActivity)) {
				Intent mIntent = new Intent(this, NewsListActivity.class);
				mIntent.putExtra("newsType", newsType);
				startActivity(mIntent);
			} else {
				intent.putExtra("newsType", newsType);
				setResult(100, intent);
			}
			finish();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	private void toShare() {
		final ShareDialog1 shareDialog = ShareDialog1.getInstance(this);
		shareDialog.setPyClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				shareDialog.dismiss();
				// The setPyClick button shares with type 1, which shareWeixin maps to the moments
				// platform; the WeChat button passes 2.
				shareWeixin(1);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		shareDialog.setQzoneClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				shareDialog.dismiss();
				shareQzone();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		shareDialog.setWxClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				shareDialog.dismiss();
				shareWeixin(2);
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		shareDialog.setQQClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				shareDialog.dismiss();
				shareQQ();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		shareDialog.setCancleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				shareDialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		shareDialog.show();
	}
	
	/**
	 * Sends a web link to Qzone: title and site both link to shareUrl, the app name is the site
	 * label, and results come back to this activity's listener methods.
	 */
	private void shareQzone() {
		try {
			Platform.ShareParams qqSp = new Platform.ShareParams();
			qqSp.setTitle(shareTitle);
			qqSp.setTitleUrl(shareUrl); // 标题的超链接
			qqSp.setText(shareContent);
			qqSp.setImageUrl(sharePic);
			qqSp.setSite(getString(R.string.app_name));
			qqSp.setSiteUrl(shareUrl);

			Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
			qzone.setPlatformActionListener(this);
			qzone.share(qqSp);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	private void shareWeixin(int type) {
		try {
			Platform.ShareParams wxSp = new Platform.ShareParams();  
	        wxSp.setTitle(shareTitle);
	        wxSp.setText(shareContent);
	        wxSp.setShareType(Platform.SHARE_WEBPAGE);
	        wxSp.setImageUrl(sharePic);
	        wxSp.setUrl(shareUrl);
	        Platform plat = null;  
	        // Type 1 selects "WechatMoments" and any other value selects "Wechat"; both get the
	        // same web-page share parameters.
	        if(type == 1){
	        	plat = ShareSDK.getPlatform("WechatMoments");
	        }else{
	        	plat = ShareSDK.getPlatform("Wechat");
	        }
			plat.setPlatformActionListener(this);
	        plat.share(wxSp);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	/**
	 * Builds the same parameters as shareQzone but sends them to the QQ platform.
	 */
	private void shareQQ() {
		try {
			Platform.ShareParams qqSp = new Platform.ShareParams();
			qqSp.setTitle(shareTitle);
			qqSp.setTitleUrl(shareUrl); // 标题的超链接
			qqSp.setText(shareContent);
			qqSp.setImageUrl(sharePic);
			qqSp.setSite(getString(R.string.app_name));
			qqSp.setSiteUrl(shareUrl);

			Platform qzone = ShareSDK.getPlatform(this, QQ.NAME);
			qzone.setPlatformActionListener(this);
			qzone.share(qqSp);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
	
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		
	}

	@Override
	public void onCancel(Platform platform, int action) {
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is only set up once the news has been loaded
		if (mWebView == null) {
			return;
		}
		webSettings.setBuiltInZoomControls(true);
		// The view is hidden, session cookies are removed, and its cache and history are cleared
		// before the activity goes away.
		mWebView.setVisibility(View.GONE);
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		System.gc();
		System.runFinalization();
	}
}
