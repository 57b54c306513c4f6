/*
 * Loads the logged-in user's records page by page from the USER_BOND_LIST endpoint and shows them
 * in a scroll-to-load list, with a month header row inserted whenever the month changes. initData
 * resets the page counter, the shared JSONArray and the adapter together, then fetches the first
 * page. Reaching the list bottom fetches the next page while the list reports more. Each
 * successful response is appended to the same array the adapter reads, so the list redraws after
 * notifyDataSetChanged. Tapping a record row passes its JSON to MarginDetailActivity, and header
 * rows ignore taps.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.MarginAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.CustomAutoListview;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarginListActivity extends BaseActivity {
	@ViewInject(R.id.lv_list)
	private CustomAutoListview lv_list;

	private ProgressDialog pDialog;

	/**
	 * Backing data for the adapter, holding both header rows (status 0) and record rows (status
	 * 1); setData appends to this instance, so it must stay the one passed to MarginAdapter, which
	 * is why initData replaces both together.
	 */
	private JSONArray array = new JSONArray();

	/**
	 * Zero-based count of pages loaded; it is only incremented after a non-empty successful
	 * response, so after a failure the next bottom scroll asks for the same page_start again.
	 */
	private int currentPage = 0;// 当前刷新到第几页

	private MarginAdapter adapter;

	private Intent mIntent;

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	@ViewInject(R.id.null_layout)
	private View null_layout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_margin_list);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvTitle.setText(getString(R.string.margin_details));
		

		lv_list.setDivider(null);

		lv_list.initBottomView();
		lv_list.setMyPullUpListViewCallBack(new CustomAutoListview.MyPullUpListViewCallBack() {
			@Override
			public void scrollBottomState() {
				// Each bottom scroll triggers a fetch only while the list's more flag is set.
				if (lv_list.more) {
					getMaginList();
				}
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent(MarginListActivity.this,MarginDetailActivity.class);
				// position indexes the same array the adapter shows, header rows included; if
				// reading the row fails the error is only logged and the detail screen still
				// opens, without the data extra.
				try{
					JSONObject object = array.getJSONObject(position);
					int status = object.getInt("status");
					// 月份分组标题不可点击
					if(status==0){
						return;
					}
					mIntent.putExtra("data", object.toString());
				}catch(Exception e){
					LogUtil.logError(e);
				}
				startActivity(mIntent);
			}
		});

		initData();
	}

	private void initData() {
		// Called once from init; the progress dialog is shown only for this first page, so for
		// later pages closeDialog finds no dialog and does nothing.
		lv_list.showBottomView();
		currentPage = 0;
		array = new JSONArray();
		adapter = new MarginAdapter(MarginListActivity.this,array);
		lv_list.setAdapter(adapter);
		pDialog = EventHandler.showProgress(this, getString(R.string.loading), true, true);
		getMaginList();
	}

	private void getMaginList() {
		// Without a user id no request is made: the user is sent to LoginActivity and currentPage
		// is left unchanged.
		String user_id = getUser_2().getuId();
		if (user_id == null || user_id.equals("")) {
			EventHandler.showToast(this, getString(R.string.to_login));
			mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
			return;
		}
		String path = Consts.USER_BOND_LIST;
		try{
			path= path.replace(":user_id", user_id);
		}catch(Exception e){
			LogUtil.logError(e);
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("domain", "www.landapp.example");
		params.addQueryStringParameter("page_size", Consts.DEFAULT_SIZE + "");
		// page_start is 1-based: for a page size of 10, currentPage 0 asks from item 1 and
		// currentPage 2 from item 21.
		params.addQueryStringParameter("page_start", String.valueOf(currentPage * Consts.DEFAULT_SIZE + 1));
		// The current time makes each request URL distinct.
		params.addQueryStringParameter("timestamp", String.valueOf(System.currentTimeMillis()));
		
		LogUtil.system(TAG, path + "?domain="
				+ "www.landapp.example" + "&page_size="
				+ Consts.DEFAULT_SIZE + "&page_start="
				+ (currentPage * Consts.DEFAULT_SIZE + 1));

		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpRequest.HttpMethod.GET, path, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed first on both success and failure.
						closeDialog();
						LogUtil.system(TAG, responseInfo.result);
						try {
							JSONObject res = new JSONObject(responseInfo.result);
							String code = res.getString("code");
							if (code.equals("200")) {
								JSONObject pagination = res.getJSONObject("pagination");
								int totalCount = pagination.getInt("totalCount");
								// An empty result swaps the list for the empty-state view and
								// leaves currentPage at zero.
								if (totalCount == 0) {
									null_layout.setVisibility(View.VISIBLE);
									lv_list.setVisibility(View.GONE);
								} else {
									null_layout.setVisibility(View.GONE);
									lv_list.setVisibility(View.VISIBLE);
									JSONArray cArray = new JSONArray(res.getString("data"));
									// Incremented before setData because setData treats
									// currentPage == 1 as the first page and resets its month
									// tracker then.
									currentPage++;
									setData(cArray);
									int page = pagination.getInt("pageNumber");
									int count = pagination.getInt("maxPageNumber");
									// 最后一页时移除加载更多
									if (page==count||count==1) {
										lv_list.removeBottomView();
									}
								}
							} else {
								// Any code other than "200" is handed to EventHandler.toNext with
								// the whole response.
								EventHandler.toNext(MarginListActivity.this, res, 0);
							}
						} catch (JSONException e) {
							EventHandler.showToast(MarginListActivity.this, getString(R.string.server_error));
							LogUtil.logError(e);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
						EventHandler.showToast(MarginListActivity.this,	getString(R.string.net_error));
						LogUtil.logError(error);
					}
				});
	}
	
	private void closeDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}
	
	/**
	 * Timestamp of the record that last started a header; compared by formatted year and month,
	 * not by exact time.
	 */
	private long beginTime;
	
	// 按月份插入分组标题（status 为 0），数据项标记 status 为 1
	private void setData(JSONArray data){
		try{
			if(data!=null){
				int length = data.length();
				if(length>0){
					// On the first page the tracker is reset to 1, so a header precedes the first
					// record unless it formats to the same month as that value; later pages
					// continue from the last record, so a month spanning two pages gets no second
					// header.
					if(currentPage==1){
						beginTime = new Date(1).getTime();	
					}
					for(int i=0;i<length;i++){
						JSONObject jsonObject = data.getJSONObject(i);
						long createTime = jsonObject.getLong("createTime");
						// Example: createTimes in March, March, April append header(March),
						// record, record, header(April), record; the header stores createTime as a
						// string while records keep their own field.
						if(!StringUtils.timeStamp2Date(createTime+"", "yyyy年MM月").equals(StringUtils.timeStamp2Date(beginTime+"", "yyyy年MM月"))){
							beginTime = createTime;
							JSONObject obj = new JSONObject();
							obj.put("status", 0);
							obj.put("createTime", createTime+"");
							array.put(obj);
						}
						try{
							// Records are the response objects themselves, tagged with status 1 in
							// place.
							JSONObject obj = data.getJSONObject(i);
							obj.put("status",1);
							array.put(obj);
						}catch(JSONException e){
							LogUtil.logError(e);
						}
					}
					// Redraw once per page, after all its rows are appended.
					adapter.notifyDataSetChanged();
				}
			}
		}catch(Exception e){
			LogUtil.logError(e);
		}
	}

	@OnClick(R.id.btn_step)
	public void btn_step(View v) {
	}

	@OnClick(R.id.ll_back)
	public void backClick(View v) {
		back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// Any child screen that returns RESULT_OK also closes this list; the request code is not
		// checked.
		case RESULT_OK:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back is consumed here and closes the screen through back().
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回按钮
			back();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void back() {
		finish();
	}

}
