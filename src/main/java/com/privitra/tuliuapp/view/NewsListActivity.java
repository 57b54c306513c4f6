/*
 * Pages through the news of one type from the server, appending each page's items to newsArray,
 * which NewsAdapter renders in the list, with a footer row that marks more can be loaded. The
 * first page is requested from init through getNews with flag 0; later pages with flag 1 when
 * scrolling stops on the last row, gated by getMore and loading. Tapping an item opens
 * NewsDetailActivity with that item's JSON, and a result code of 100 from it resets everything and
 * reloads for the returned type.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.NewsAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView btnBack;
	private NewsAdapter adapter;
	private ListView lvNews;
	private ProgressDialog pDialog;
	private JSONArray newsArray = new JSONArray();
	/**
	 * Counts the pages already received; it moves forward only when a page brought rows, so a
	 * failed or empty reply never shifts the offset.
	 */
	public int currentPage = 0;
	/**
	 * Cleared by an empty page, a non-success status, a parse error or a failed request, and only
	 * set again by onActivityResult.
	 */
	private boolean getMore = true;
	/** True while a page request is waiting for its answer. */
	private boolean loading = false;
	private TextView tvHeadTitle;
	private TextView tvNewsNull;
	private String newsType = "";
	private View inquiresMoreView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newslist);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		newsType = getIntent().getStringExtra("newsType");
		LogUtil.system(TAG, "init:" + newsType);

		btnBack = (TextView) findViewById(R.id.tv_back);
		btnBack.setOnClickListener(this);
		lvNews = (ListView) findViewById(R.id.lv_news);
		adapter = new NewsAdapter(this, newsArray);
		lvNews.setAdapter(adapter);
		lvNews.setDivider(null);
		tvNewsNull = (TextView) findViewById(R.id.tv_news_null);
		tvHeadTitle = (TextView) findViewById(R.id.tv_title);
		tvHeadTitle.setText(getString(R.string.news));
		
		//add the view more
		inquiresMoreView = LayoutInflater.from(this).inflate(
				R.layout.inquires_more, null);
		lvNews.addFooterView(inquiresMoreView);
		
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				NBSEventTraceEngine.onItemClickEnter(view, pos, this);
				try {
					// The position indexes newsArray directly; tapping the footer row gives a
					// position past the array end, so the get throws and is only logged.
					JSONObject news = (JSONObject) newsArray
							.get(pos);
					Intent mIntent = new Intent(NewsListActivity.this,
							NewsDetailActivity.class);
					mIntent.putExtra("news", NBSJSONObjectInstrumentation.toString(news));
					mIntent.putExtra("enter", "NewsListActivity");
					// Started for a result so the detail screen can send back a new type with code
					// 100.
					startActivityForResult(mIntent, 1);
				} catch (Exception e) {
					LogUtil.logError(e);
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});
		
		lvNews.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The count includes the footer, so this fires when the footer row is fully
					// reached and scrolling has stopped.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						if (getMore && !loading) {
							queryServerNews(1);
						}
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		getNews();
	}

	private void getNews() {
		// The dialog is shown before the network check; with no network the screen closes instead
		// of requesting.
		pDialog = EventHandler.showProgress(this,
				getString(R.string.loading), false, false);
		if (NetworkUtil.isNetworkAvailable(this)) {
			queryServerNews(0);
		} else {
			EventHandler.showToast(this, getString(R.string.net_error));
			finish();
		}
	}

	/**
	 * A flag of 0 marks the first page, whose failure replaces the list with the empty-state text;
	 * with flag 1 a failure keeps the rows already shown.
	 */
	private void queryServerNews(final int flag) {
		loading = true;
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("area", Consts.CHOOSE_CITY_ID);
		// Offset is page number times page size: with a page size of 10, the third request
		// (currentPage 2) asks for snum 20 and enum 10.
		params.addQueryStringParameter("snum", String.valueOf(currentPage
				* Consts.DEFAULT_SIZE));
		params.addQueryStringParameter("enum",
				String.valueOf(Consts.DEFAULT_SIZE));
		params.addQueryStringParameter("news_type", newsType);
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_NEWS_NEWSLIST,
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				closeDialog();
				loading = false;
				try {
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
							info.result);
					String status = jsonObject.getString("status");
					if ("1".equals(status)) {
						// 获取成功判断是否有数据
						JSONArray newsLists = jsonObject
								.getJSONObject("datas")
								.getJSONArray("lists");
						int total = newsLists.length();
						// An empty page means the end was reached, so further requests stop and
						// the footer is removed.
						if (total > 0) {
							currentPage++;
							for (int i = 0; i < total; i++) {
								JSONObject dataSingle = newsLists
										.getJSONObject(i);
								newsArray.put(dataSingle);
							}
							adapter.notifyDataSetChanged();
						} else {
							getMore = false;
							lvNews.removeFooterView(inquiresMoreView);
						}
					} else {
						getMore = false;
						if (flag == 0) {
							tvNewsNull.setVisibility(View.VISIBLE);
							lvNews.setVisibility(View.GONE);
						}
					}

				} catch (Exception e) {
					getMore = false;
					if (flag == 0) {
						tvNewsNull.setVisibility(View.VISIBLE);
						lvNews.setVisibility(View.GONE);
					}
					LogUtil.logError(e);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				loading = false;
				getMore = false;
				if (flag == 0) {
					tvNewsNull.setVisibility(View.VISIBLE);
					lvNews.setVisibility(View.GONE);
				}
				EventHandler.showToast(NewsListActivity.this,
						getString(R.string.network_error));
			}
		});
	}

	private void closeDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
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
    protected void onResume() {
    	super.onResume();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 100) {
			newsType = data.getStringExtra("newsType");
			LogUtil.system(TAG, "onActivityResult:" + newsType);
			currentPage = 0;
			getMore = true;
			// The adapter keeps a reference to the array it was built with, so a new array needs a
			// new adapter before the first page of the new type is requested.
			newsArray = new JSONArray();
			adapter = new NewsAdapter(this, newsArray);
			lvNews.setAdapter(adapter);
			getNews();
		}
	}
}
