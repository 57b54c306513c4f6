/*
 * Shows the user's browsed land-supply records, loading them page by page with a 0-based
 * currentPage counter and appending each page to adapterList, the list given to the adapter.
 * initPageData needs a stored username; without one it opens LoginActivity instead of sending a
 * request. A reply with code "200" goes to setValue, which reads the pagination block, appends
 * rows through setData, advances currentPage and reports the count to MyBrowseRecordActivity.
 * deleteItem posts a delete for one row, or for all rows when given -1, and clear resets the list
 * and page counter locally.
 */
package com.privitra.tuliuapp.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.MyPullUpListViewCallBack;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.BrowseAdapterSupply;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.BrowseSupply;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.view.LandDetailActivity;
import com.privitra.tuliuapp.view.LoginActivity;
import com.privitra.tuliuapp.view.MyBrowseRecordActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的浏览 - 浏览过的供地
 */
public class MyBrowseRecordSupplyFragment extends MyBrowseRecordBaseFragment
		implements OnItemClickListener {

	protected final String TAG = getClass().getSimpleName();

	/** ListView */
	private SwipeMenuListView listView;
	/** ListView的适配器 */
	private BrowseAdapterSupply adapter;
	/** ListView数据列表 */
	private List<BrowseSupply> adapterList = new ArrayList<BrowseSupply>();
	/*** 因改善体验中间过程的ProgressDialog*/
	private ProgressDialog pDialog;
	/** 当前所在页码,从0开始 */
	public int currentPage = 0;
	
	/**
	 * Filled from the USER preferences on each logged-in load and reused by deleteItem; it stays
	 * empty until such a load has run.
	 */
	private String uid = "";
	/** 底部提示 */
	private TextView tv_result;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fg_browserecord, container, false);
		init(view);
		return view;
	}

	/**初始化*/
	private void init(View view) {
		if (listView == null) {
			listView = (SwipeMenuListView) view.findViewById(R.id.list);
		}
		tv_result = (TextView) view.findViewById(R.id.tv_result);

		adapter = new BrowseAdapterSupply(getActivity(),
				R.layout.listview_compat_item_browse_supply, adapterList);
		listView.setVisibility(View.VISIBLE);
		listView.setDivider(null);
		// The menu index is not used, so every swipe-menu button deletes the swiped row.
		listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				deleteItem(position);
				return false;
			}
		});
		listView.setOnItemClickListener(this);
		listView.initBottomView();
		// Bottom-scroll callback: the next page is requested only while the list's more flag is
		// set.
		listView.setMyPullUpListViewCallBack(new MyPullUpListViewCallBack() {
			@Override
			public void scrollBottomState() {
				if (listView.more) {
					initPageData();
				}
			}
		});
		listView.setAdapter(adapter);
		// The first request sends page_number currentPage + 1, which is page 1 while currentPage
		// is 0.
		initPageData();
	}

	private void closeDialog() {
		// Nulling after dismiss makes repeated calls from both delete callbacks do nothing.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/*** 获取某一页数据*/
	private void initPageData() {
		SharedPreferences settings = getActivity().getSharedPreferences(
				"USER", 0);
		// Without a stored username no request is made; a toast and LoginActivity are shown
		// instead.
		if (("").equals(settings.getString("username", ""))) {
			EventHandler.showToast(getActivity(),
					getString(R.string.to_login));
			Intent mIntent = new Intent(getActivity(),
					LoginActivity.class);
			startActivity(mIntent);
		} else {
			uid = settings.getString("uid", "");
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("uid", uid);
			// Server pages count from 1 while currentPage counts from 0: with currentPage 2 this
			// sends page_number 3.
			params.addQueryStringParameter("page_number", currentPage + 1 + "");
			params.addQueryStringParameter("page_size", Consts.DEFAULT_SIZE
					+ "");
			params.addQueryStringParameter("currentMillions", System.currentTimeMillis()
					+ "");
			// Only the uid is added to the logged URL; the other parameters are not in the log
			// line.
			LogUtil.system(TAG,Consts.SERVER_URL_MYUSER_BROWSE_SUPPLY+"?uid="+uid);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET,
					Consts.SERVER_URL_MYUSER_BROWSE_SUPPLY, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtil.system(TAG, "SERVER_URL_MYUSER_BROWSE_SUPPLY:["
									+ responseInfo.result + "]");
							try {
								JSONObject obj = new JSONObject(responseInfo.result);
								// Code "200" compared as a string means data; any other code is
								// handed to EventHandler.toNext with the whole reply.
								if (obj.getString("code").equals("200")) {
									setValue(obj);
								} else {
									EventHandler.toNext(getActivity(), obj, 0);
								}
							} catch (Exception e) {
								// Also catches the JSONException setValue throws when pagination,
								// totalCount or data is missing.
								LogUtil.logError(e);
								EventHandler.showToast(getActivity(),
										getString(R.string.net_error));
							}

						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.logError(error);
							EventHandler.showToast(getActivity(),
									getString(R.string.net_error));
						}
					});
		}
	}
	/***
	 * 顯示頁面
	 * **/
	private void setValue(JSONObject obj) throws JSONException {
		JSONObject pagination = obj
				.getJSONObject("pagination");
		int totalCount = pagination.getInt("totalCount");
		// An empty history only shows the hint: currentPage is not advanced and the footer stays.
		if (totalCount == 0) {
			tv_result.setVisibility(View.VISIBLE);
		} else {
			tv_result.setVisibility(View.GONE);
			
			// data is read as a string and reparsed into an array through the NBS instrumentation
			// helper.
			JSONArray data = NBSJSONArrayInstrumentation.init(obj.getString("data"));
			// Advanced before the rows are added, so the next request asks for the following page
			// even if data held no rows.
			currentPage++;
			setData(data);
			((MyBrowseRecordActivity)getActivity()).ResetOperator(1,adapterList.size());
			// Footer removed on the last page, e.g. pageNumber 3 with maxPageNumber 3, or when
			// there is only one page.
			if (pagination.getInt("pageNumber") == pagination.getInt("maxPageNumber")
					|| pagination.getInt("maxPageNumber") == 1) {
				listView.removeBottomView();
			}
		}
	}
	/***
	 * 添加供地数据
	 * **/
	private void setData(JSONArray obj) {
		// Each element becomes a BrowseSupply holding its JSON via setLand; an element that is not
		// an object throws, is logged and skipped, and the loop goes on.
		if (null != obj) {
			try {
				int counts = obj.length();
				if (counts > 0) {
					for (int i = 0; i < counts; i++) {
						try {
							BrowseSupply bs = new BrowseSupply();
							JSONObject jsonObject = obj.getJSONObject(i);
							bs.setLand(jsonObject);
							adapterList.add(bs);
						} catch (JSONException e) {
							LogUtil.logError(e);
						}
					}
					// Notified once after the whole batch, and only when the array had elements.
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		}

	}

	
	/***删除一条浏览过的供地*/
	public void deleteItem(final int position) {
		pDialog = EventHandler.showProgress(getActivity(),
				getString(R.string.loading), false, true);
		RequestParams params = new RequestParams();
		// Body parameters because this is a POST; uid is the value stored by the last load.
		params.addBodyParameter("uid", uid);
		String view_id = "";
		// Position -1 sends no view_id and on success clears the whole list; any other position
		// sends that row's viewId from its land JSON.
		if(position!=-1){
			BrowseSupply item=adapterList.get(position);
			view_id = item.getLand().optString("viewId");
			params.addBodyParameter("view_id", view_id);
		}
		
		params.addBodyParameter("currentMillions", System.currentTimeMillis()
				+ "");
		LogUtil.system(TAG,Consts.BROWSE_SUPPLY_DELETE+"?uid="+uid+"&view_id="+view_id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.BROWSE_SUPPLY_DELETE,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, "SERVER_URL_MYUSER_SUPPLY.result:["
								+ responseInfo.result + "]");
						// Closed before parsing so the dialog goes away even if the reply cannot
						// be parsed.
						closeDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Success is the string code "200"; a toast confirms it before the
							// list changes.
							boolean success = ("200").equals(jsonObject
									.getString("code"));
							if (success) {
								EventHandler.showToast(getActivity(),
										"删除成功");
								// For -1 the list is emptied through clear, which also resets
								// currentPage to 0 and reports the count.
								if (position == -1) {
									clear();
									return;
								}
								// Removes by the position captured at swipe time, then reports the
								// new count under 1.
								adapterList.remove(position);
								adapter.notifyDataSetChanged();
								((MyBrowseRecordActivity)getActivity()).ResetOperator(1,adapterList.size());
							} else {
								// On failure the server's msg is shown and the row stays.
								EventHandler.showToast(getActivity(),
										jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							LogUtil.logError(e);
							EventHandler.showToast(getActivity(),
									getString(R.string.net_error));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.logError(error);
						EventHandler.showToast(getActivity(),
								getString(R.string.net_error));
						closeDialog();
					}
				});
	}

	/***清空列表*/
	public void clear() {
		// Local reset only: rows are emptied and currentPage goes back to 0 so the next load asks
		// for page 1, then the empty hint shows and 0 is reported under 1.
		adapterList.clear();
		adapter.notifyDataSetChanged();
		currentPage = 0;
		tv_result.setVisibility(View.VISIBLE);
		((MyBrowseRecordActivity)getActivity()).ResetOperator(1,adapterList.size());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// The whole handler is wrapped, so a land JSON lacking svtea, which makes getInt throw, is
		// only logged.
		try {
			if (position >= 0&&position<adapterList.size()) {
				BrowseSupply item=adapterList.get(position);
				JSONObject landData=item.getLand();
				// svtea 4 or 3 opens the detail page; other values show land_close_tip filled from
				// LAND_STATUS at the item's land status.
				if (landData.getInt("svtea") == 4
						|| landData.getInt("svtea") == 3) {
					Bundle bundle = new Bundle();
					// Detail extras: id from the land JSON, land_type 1, land_source from src (0
					// when absent, via optInt) and page_source 2.
					bundle.putString("landId", landData.optString("id"));// 供地/求地的id
					bundle.putInt("land_type", 1);// 供地
					bundle.putInt("land_source", landData.optInt("src"));// 地块来源
					bundle.putInt("page_source", 2);
					JSONObject json= landData;
					// The land JSON is passed as a string under land_data, serialized through the
					// NBS instrumentation helper.
					bundle.putString("land_data", json instanceof JSONObject ? NBSJSONObjectInstrumentation
							.toString((JSONObject) json) : json.toString());
					Intent mIntent = new Intent(getActivity(),
							LandDetailActivity.class);
					mIntent.putExtras(bundle);
					startActivityForResult(mIntent, 0);
				}else{
					EventHandler.showToast(getActivity(), String.format(
							getString(R.string.land_close_tip),
							Consts.LAND_STATUS[item.getLand_status()]));
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}

	}
}
