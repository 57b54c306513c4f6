/*
 * Shared base for the order tabs: it loads the logged-in user's orders page by page into one
 * JSONArray, and the subclass's adapter is built on that array. initData resets state and asks for
 * page 0. getPage sends the request for currentPage using the address and parameters from pageUrl,
 * and the bottom-scroll callback calls getPage again while the list still reports more. Each
 * request needs a stored username and uid; otherwise uid() sends the user to LoginActivity. A
 * reply with code 200 appends its data, advances the page, and stops paging once pageNumber
 * reaches maxPageNumber.
 */
package com.privitra.tuliuapp.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.CustomAutoListview;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.view.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单两个标签页共用：订单分页列表，滑到底部加载下一页，点击查看订单详情
 */
public abstract class OrderListFragment extends Fragment {
	protected final String TAG = getClass().getSimpleName();

	private CustomAutoListview lv_list;
	private View null_layout;
	/**
	 * Shared with subclasses, which show it around their own requests.
	 */
	protected View view_loading;
	/**
	 * Subclasses read rows from this array by list position. initData replaces it, so a reference
	 * to it must not be kept across reloads.
	 */
	protected JSONArray array = new JSONArray();
	private BaseAdapter adapter;
	/** 已加载的页数 */
	private int currentPage = 0;
	/**
	 * True while a page request is pending; getPage ignores calls until a reply clears it.
	 */
	private boolean loading = false;

	/** 列表页的布局 */
	protected abstract int layoutId();

	/**
	 * Must wrap the array passed in, because pages are appended to it and only
	 * notifyDataSetChanged is called afterwards.
	 */
	protected abstract BaseAdapter createAdapter(JSONArray array);

	/** 第 page 页（从 0 起）的地址，查询参数放进 params */
	protected abstract String pageUrl(String uid, int page, RequestParams params);

	protected abstract void openDetail(JSONObject order);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(layoutId(), container, false);
		lv_list = (CustomAutoListview) view.findViewById(R.id.lv_list);
		null_layout = view.findViewById(R.id.null_layout);
		view_loading = view.findViewById(R.id.view_loading);
		lv_list.setDivider(null);
		lv_list.setMyPullUpListViewCallBack(new CustomAutoListview.MyPullUpListViewCallBack() {
			@Override
			public void scrollBottomState() {
				if (lv_list.more) {
					getPage();
				}
			}
		});
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Positions at or past the loaded row count, such as the bottom loading row, are
				// ignored.
				if (position < array.length()) {
					openDetail(array.optJSONObject(position));
				}
			}
		});
		// initData needs lv_list and view_loading, so the first page can only be requested once
		// they are assigned.
		initData();
		return view;
	}

	/** 界面已创建 */
	protected boolean created() {
		// Subclasses check this before calling initData from callbacks that may run before
		// onCreateView, such as setUserVisibleHint.
		return lv_list != null;
	}

	/** 重新加载第一页 */
	protected void initData() {
		// Reset so the first-page request goes out even while an earlier request is still pending.
		loading = false;
		currentPage = 0;
		array = new JSONArray();
		adapter = createAdapter(array);
		lv_list.setAdapter(adapter);
		// Restores the bottom loading view that removeBottomView may have removed after the
		// previous list's last page.
		lv_list.initBottomView();
		view_loading.setVisibility(View.VISIBLE);
		getPage();
	}

	/** 登录用户的 uid，未登录时打开登录页并返回 "" */
	protected String uid() {
		SharedPreferences settings = getActivity().getSharedPreferences("USER", 0);
		String uid = settings.getString("uid", "");
		// Both a username and a uid must be stored; if either is empty, the user is treated as not
		// logged in.
		if (("").equals(settings.getString("username", "")) || uid.equals("")) {
			// Hides the loading view that initData or orderOperate may have shown, because no
			// request will follow.
			view_loading.setVisibility(View.GONE);
			EventHandler.showToast(getActivity(), getString(R.string.to_login));
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return "";
		}
		return uid;
	}

	private void getPage() {
		String uid = uid();
		// A bottom-scroll event that arrives while a page is in flight is ignored.
		if (uid.equals("") || loading) {
			return;
		}
		loading = true;
		RequestParams params = new RequestParams();
		// pageUrl fills in the subclass's parameters first; currentMillions is added after them,
		// making each request URL differ.
		String url = pageUrl(uid, currentPage, params);
		params.addQueryStringParameter("currentMillions", System.currentTimeMillis() + "");
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loading = false;
				if (getActivity() == null) {
					return;
				}
				view_loading.setVisibility(View.GONE);
				LogUtil.system(TAG, responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					if (obj.getString("code").equals("200")) {
						JSONObject pagination = obj.getJSONObject("pagination");
						// getString returns text whether data holds an array or a string of array
						// JSON, and that text is then parsed as an array.
						JSONArray data = new JSONArray(obj.getString("data"));
						for (int i = 0; i < data.length(); i++) {
							array.put(data.get(i));
						}
						adapter.notifyDataSetChanged();
						// The page index advances after every successful reply, even one whose
						// data array is empty.
						currentPage++;
						// For example, pageNumber 3 with maxPageNumber 3 removes the bottom
						// loading view.
						if (pagination.getInt("pageNumber") >= pagination.getInt("maxPageNumber")) {
							lv_list.removeBottomView();
						}
						// The empty view follows the server's totalCount, not the number of rows
						// loaded.
						null_layout.setVisibility(pagination.getInt("totalCount") == 0 ? View.VISIBLE : View.GONE);
					} else {
						// Any non-200 code is passed to EventHandler.toNext and leaves both the
						// list and the page index unchanged.
						EventHandler.toNext(getActivity(), obj, 0);
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(getActivity(), getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				loading = false;
				if (getActivity() == null) {
					return;
				}
				view_loading.setVisibility(View.GONE);
				LogUtil.logError(e);
				EventHandler.showToast(getActivity(), getString(R.string.net_error));
			}
		});
	}
}
