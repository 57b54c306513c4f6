/*
 * Shows a paged list of land listings for the city held in Consts.CHOOSE_CITY_ID. Subclasses
 * supply the endpoint, the land type, the row adapter and any extra query parameters. getLand
 * resets all state and asks for the first page. loadPage fetches the next page and appends its
 * lists array to lands, which is the same array the adapter was built on, so notifyDataSetChanged
 * is enough to show the new rows. Scrolling to the bottom calls loadPage again, and onResume
 * reloads when the chosen city has changed. A generation counter drops replies to requests sent
 * before the latest reload.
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
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.CustomAutoListview;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.view.LandDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 土地列表（供应/需求）：按当前城市分页加载，滑到底部加载下一页，点击打开土地详情；城市改变后重新加载
 */
public abstract class LandListFragment extends Fragment {

	protected final String TAG = getClass().getSimpleName();

	private CustomAutoListview listView;
	private View nullLayout;
	private BaseAdapter adapter;
	/** 已加载的土地 */
	protected JSONArray lands = new JSONArray();
	/** 当前所在页码,从0开始 */
	private int currentPage = 0;
	/** 列表所属城市 */
	private String cityId;
	/** 每次重新加载加一，之前发出的请求的结果不再使用 */
	private int generation = 0;
	/**
	 * True while a page request is outstanding. loadPage returns at once while it is set, so
	 * repeated bottom-scroll events send only one request at a time. It is cleared by the current
	 * generation's reply or by getLand.
	 */
	private boolean loading = false;
	/** 打开过土地详情 */
	private boolean detailOpened = false;

	/** 列表接口地址 */
	protected abstract String getUrl();

	/** 1：供应，2：需求 */
	protected abstract int getLandType();

	/**
	 * Must build the adapter over the very array passed in. Later pages are appended to that array
	 * and only notifyDataSetChanged is called, so an adapter holding a copy would never show them.
	 */
	protected abstract BaseAdapter createAdapter(JSONArray lands);

	/** 从土地详情返回时是否重新加载（详情页可改变列表，如取消收藏） */
	protected boolean reloadAfterDetail() {
		return false;
	}

	/** 追加查询条件 */
	protected void addParams(RequestParams params) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_land_search_layout, container, false);
		listView = (CustomAutoListview) view.findViewById(R.id.pv_list);
		nullLayout = view.findViewById(R.id.rl_search_null_layout);
		listView.setMyPullUpListViewCallBack(new CustomAutoListview.MyPullUpListViewCallBack() {
			@Override
			public void scrollBottomState() {
				// A further page is requested only while the list view's more flag is set.
				if (listView.more) {
					loadPage();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Positions at or past the loaded row count, such as the bottom loading row, are
				// ignored.
				if (position < lands.length()) {
					openDetail(lands.optJSONObject(position));
				}
			}
		});
		// The first load starts here, because getLand does nothing until listView has been
		// assigned.
		getLand();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// cityId stays null until the first getLand, so a resume before the view exists does
		// nothing. Otherwise it reloads when the chosen city differs from the one this list was
		// loaded for, or when a detail screen was opened and the subclass returns true from
		// reloadAfterDetail.
		if (cityId != null && (!cityId.equals(Consts.CHOOSE_CITY_ID) || (detailOpened && reloadAfterDetail()))) {
			getLand();
		}
	}

	/**
	 * 重新加载第一页；界面尚未创建时不做任何事，创建时会加载
	 */
	public void getLand() {
		// Before onCreateView, or after detaching, there is no list to fill; the later
		// onCreateView call does the load instead.
		if (listView == null || getActivity() == null) {
			return;
		}
		// Bumping generation makes any reply still on its way fail the requested != generation
		// check, so rows for the old city or old query are never appended to the new array.
		generation++;
		// Reset so the new first page is sent even while a request for the previous list is still
		// pending.
		loading = false;
		detailOpened = false;
		currentPage = 0;
		// Records the city this load is for, so onResume can tell when the chosen city changes.
		cityId = Consts.CHOOSE_CITY_ID;
		lands = new JSONArray();
		adapter = createAdapter(lands);
		listView.setAdapter(adapter);
		// Restores the bottom loading view, which removeBottomView may have removed after the last
		// page of the previous list.
		listView.initBottomView();
		nullLayout.setVisibility(View.GONE);
		loadPage();
	}

	private void openDetail(JSONObject land) {
		Bundle bundle = new Bundle();
		bundle.putString("landId", land.optString("id"));
		bundle.putInt("land_type", getLandType());
		// The whole row goes along as a JSON string, together with its id and the land type from
		// getLandType.
		bundle.putString("land_data", NBSJSONObjectInstrumentation.toString(land));
		Intent intent = new Intent(getActivity(), LandDetailActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		// Lets the next onResume consult reloadAfterDetail; getLand clears the flag again.
		detailOpened = true;
	}

	/** 获取下一页 */
	private void loadPage() {
		if (loading) {
			return;
		}
		loading = true;
		// Captures the generation at send time; both callbacks compare it with the current value.
		final int requested = generation;
		RequestParams params = new RequestParams();
		SharedPreferences settings = getActivity().getSharedPreferences("USER", 0);
		// sid is sent only when the stored username is non-empty.
		if (!("").equals(settings.getString("username", ""))) {
			params.addQueryStringParameter("sid", settings.getString("sid", ""));
		}
		params.addQueryStringParameter("locid", cityId);
		// snum is the offset of the page's first row, and enum is always DEFAULT_SIZE. For a page
		// size of 10, currentPage 2 sends snum 20 and enum 10.
		params.addQueryStringParameter("snum", currentPage * Consts.DEFAULT_SIZE + "");
		params.addQueryStringParameter("enum", Consts.DEFAULT_SIZE + "");
		addParams(params);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, getUrl(), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A stale or detached reply is dropped and loading is left untouched, because
				// getLand already reset it for the newer request.
				if (requested != generation || getActivity() == null) {
					return;
				}
				// Cleared before parsing, so a malformed reply still lets the next bottom scroll
				// try again.
				loading = false;
				LogUtil.system(TAG, getUrl() + ":[" + responseInfo.result + "]");
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(responseInfo.result);
					// A status of "0" is handed to EventHandler.toLogin, and nothing is appended.
					if ("0".equals(json.getString("status"))) {
						EventHandler.toLogin(getActivity(), json, 1);
						return;
					}
					JSONObject datas = json.getJSONObject("datas");
					JSONArray lists = datas.getJSONArray("lists");
					for (int i = 0; i < lists.length(); i++) {
						lands.put(lists.getJSONObject(i));
					}
					// The page index advances only when rows arrived. An empty page is therefore
					// requested again on the next bottom scroll rather than skipped past.
					if (lists.length() > 0) {
						currentPage++;
					}
					adapter.notifyDataSetChanged();
					// Once the loaded count reaches the server's total, the bottom loading view is
					// removed; for example, 25 rows loaded of a total of 25.
					if (lands.length() >= datas.getInt("total")) {
						listView.removeBottomView();
					}
					// The empty-state view shows only when no rows have been loaded across all
					// pages.
					nullLayout.setVisibility(lands.length() == 0 ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(getActivity(), getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (requested != generation || getActivity() == null) {
					return;
				}
				// Cleared so the user can retry by scrolling to the bottom again.
				loading = false;
				LogUtil.logError(error);
				EventHandler.showToast(getActivity(), getString(R.string.net_error));
			}
		});
	}
}
