/*
 * Shows the user's browsed land-request records in a swipe-menu list that loads more rows from the
 * server each time the list is scrolled to its bottom. initPageData asks for rows starting at the
 * count already held, appends the reply to adapterList (the list given to the adapter) and reports
 * the new count to MyBrowseRecordActivity. A swipe-menu action deletes one record on the server
 * and drops it from the list on success, while clear empties the list locally. Tapping a row opens
 * LandDetailActivity only for records in status 4 or 6.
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
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.BrowseAdapterRequire;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.BrowseRequire;
import com.privitra.tuliuapp.model.ListBean;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.view.LandDetailActivity;
import com.privitra.tuliuapp.view.MyBrowseRecordActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的浏览-浏览过的求地
 */
public class MyBrowseRecordRequireFragment extends MyBrowseRecordBaseFragment
		implements OnItemClickListener {

	/**
	 * Log tag taken from the runtime class name, used in the LogUtil.system calls.
	 */
	protected final String TAG = getClass().getSimpleName();

	/*** ListView */
	private SwipeMenuListView listView;
	/*** ListView的适配器 */
	private BrowseAdapterRequire adapter;
	/*** ListView数据列表*/
	private List<BrowseRequire> adapterList = new ArrayList<BrowseRequire>();
	/** 因改善体验中间过程的ProgressDialog */
	private ProgressDialog pDialog;
	/** 底部提示 */
	private TextView tv_result;
	/**
	 * Root view from onCreateView, handed to init to look up the list and hint views.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching (false) because the fragment manager attaches the returned
		// view itself.
		view = inflater.inflate(R.layout.fg_browserecord, container, false);
		init(view);
		return view;
	}

	/****************************************************************
	 * Function:  init 
	 * @Description: 初始化view
	 * void return
	 * Throws
	 ****************************************************************/ 
	private void init(View view) {
		if (listView == null) {
			listView = (SwipeMenuListView) view.findViewById(R.id.list);
		}
		tv_result = (TextView) view.findViewById(R.id.tv_result);

		// The adapter is given adapterList, and each later change to that list here is followed by
		// notifyDataSetChanged.
		adapter = new BrowseAdapterRequire(getActivity(),
				R.layout.listview_compat_item_browse_require, adapterList);
		listView.setVisibility(View.VISIBLE);
		listView.setDivider(null);
		// The swipe-menu button index is not used, so every button deletes the row at the swiped
		// position.
		listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				DeleteItem(position);
				return false;
			}
		});
		listView.setOnItemClickListener(this);
		listView.initBottomView();
		// Called when the list reaches its bottom; the next rows are requested only while the
		// list's more flag is set.
		listView.setMyPullUpListViewCallBack(new MyPullUpListViewCallBack() {
			@Override
			public void scrollBottomState() {
				// 底部
				if (listView.more) {
					initPageData();
				}
			}
		});
		listView.setAdapter(adapter);
		// First load: snum is adapterList.size(), which is 0 while no rows are held.
		initPageData();
	}

    /** 关闭进度条 */
	private void closeDialog() {
		// Nulling the field after dismissing makes a second call, or a call with no dialog open,
		// do nothing.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/** 获取某一页数据 */
	private void initPageData() {
		RequestParams params = new RequestParams();
		SharedPreferences settings = getActivity().getSharedPreferences(
				"USER", 0);
		// The session id is sent only when a username is stored in the USER preferences; otherwise
		// the request goes out without sid.
		if (!("").equals(settings.getString("username", ""))) {
			params.addQueryStringParameter("sid",
					settings.getString("sid", ""));
		}
		// snum is a row offset, the number of rows already held, and enum a row count.
		params.addQueryStringParameter("snum", adapterList.size()
				+ "");
		params.addQueryStringParameter("enum", Consts.DEFAULT_SIZE + "");
		// The current time in milliseconds makes each request's query string differ from the
		// previous one.
		params.addQueryStringParameter("currentMillions", System.currentTimeMillis()
				+ "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				Consts.SERVER_URL_MYUSER_BROWSE_REQUIRE, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, "SERVER_URL_MYUSER_BROWSE_REQUIRE:["
								+ responseInfo.result + "]");
						try {
							// Parsed up front only to hand to EventHandler.toLogin; a reply that
							// is not valid JSON throws here and ends in the network-error toast.
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							ListBean<BrowseRequire> list = new ListBean<BrowseRequire>();
							list.Parse(responseInfo.result, BrowseRequire.class);
							// Status 0 sends the user to login, and no rows are added.
							if (list.getStatus() == 0) {// 跳到登录页面
								EventHandler.toLogin(getActivity(),
										jsonObject, 1);
							}
							else {
								// Only non-empty pages are appended, but the steps after this
								// still run for an empty page, so the count, footer and hint are
								// refreshed.
								if (list.getLists().size() > 0) {
									adapterList.addAll(list.getLists());
									adapter.notifyDataSetChanged();
								}
								((MyBrowseRecordActivity) getActivity()).ResetOperator(2,adapterList.size());
								// The load-more footer is dropped once the held rows reach the
								// server's total, e.g. total 25 with 25 rows held; the count was
								// just reported to the host under 2, while the supply fragment
								// reports under 1.
								if (adapterList.size()>=list.getTotal()) {
									listView.removeBottomView();
								}
								// The empty hint shows only when no rows are held after the load.
								if (adapterList.size() == 0) {
									tv_result.setVisibility(View.VISIBLE);
								}else {
									tv_result.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							// Any exception while parsing or updating the list lands here and is
							// shown as a network error.
							LogUtil.logError(e);
							EventHandler.showToast(
									getActivity(),
									getString(R.string.net_error));
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// adapterList is unchanged on a transport failure, so the next load asks
						// for the same offset again.
						LogUtil.logError(error);
						EventHandler.showToast(getActivity(),
								getString(R.string.net_error));
					}
				});
	}
	/***************************************************************
	  * Function: DeleteItem 
	  * @Description:删除一条浏览过的求地
	  * @param position
	  * void return
	  * Throws
	  ***************************************************************/
	private void DeleteItem(final int position) {
		// Progress dialog kept in pDialog so either callback can close it.
		pDialog = EventHandler.showProgress(getActivity(),
				getString(R.string.loading), false, true);
		RequestParams params = new RequestParams();
		SharedPreferences settings = getActivity().getSharedPreferences(
				"USER", 0);
		if (!("").equals(settings.getString("username", ""))) {
			params.addQueryStringParameter("sid",
					settings.getString("sid", ""));
		}
		// did is the id of the record at the swiped position, read before the request is sent.
		params.addQueryStringParameter("did", adapterList.get(position).getId());
		params.addQueryStringParameter("currentMillions", System.currentTimeMillis()
				+ "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_DELHIS,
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
							// This endpoint signals success with the string status "1", unlike the
							// list load, which checks for status 0 to go to login.
							boolean success = ("1").equals(jsonObject
									.getString("status"));
							if (success) {
								// Removes by the position captured at swipe time, then reports the
								// new count under 2.
								adapterList.remove(position);
								adapter.notifyDataSetChanged();
								((MyBrowseRecordActivity)getActivity()).ResetOperator(2,adapterList.size());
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

	/***************************************************************
	  * Function:  clear 
	  * @Description:清空所有浏览过的求地
	  * void return
	  * Throws
	  ***************************************************************/
	public void clear() {
		// Empties the list locally only, with no server call, so the next load starts at offset 0.
		adapterList.clear();
		adapter.notifyDataSetChanged();
		// The empty hint is shown directly since the list is now empty, and a count of 0 is then
		// reported under 2.
		tv_result.setVisibility(View.VISIBLE);
		((MyBrowseRecordActivity)getActivity()).ResetOperator(2,adapterList.size());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// Taps whose position is not a held row index are ignored.
		if (position >= 0 && position < adapterList.size()) {
			BrowseRequire item = adapterList.get(position);
			// Only statuses 4 and 6 open the detail page; any other status shows land_close_tip
			// filled with that status's LAND_STATUS text.
			if (item.getLand_status() == 4 || item.getLand_status() == 6) {
				Bundle bundle = new Bundle();
				bundle.putString("landId", item.getId());
				bundle.putInt("land_type", 2);// 求地
				JSONObject json= item.getLand();
				// The land JSON is passed as a string under land_data, serialized through the NBS
				// instrumentation helper.
				bundle.putString("land_data", json instanceof JSONObject ? NBSJSONObjectInstrumentation
						.toString((JSONObject) json) : json.toString());
				Intent mIntent = new Intent(getActivity(),
						LandDetailActivity.class);
				mIntent.putExtras(bundle);
				startActivityForResult(mIntent, 0);
			} else {
				EventHandler.showToast(getActivity(), String.format(
						getString(R.string.land_close_tip),
						Consts.LAND_STATUS[item.getLand_status()]));
			}
		}

	}
}
