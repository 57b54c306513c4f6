/*
 * Lists supply search results (land type 1) from SERVER_URL_NEWS_LANDS_GETTRANSFERLIST using
 * LandAdapter. The host activity intent's keywords and tid are added to every page request,
 * including later pages.
 */
package com.privitra.tuliuapp.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.lidroid.xutils.http.RequestParams;
import com.privitra.tuliuapp.adapter.LandAdapter;
import com.privitra.tuliuapp.common.Consts;

import org.json.JSONArray;

/**
 * 搜索结果 - 供应土地
 */
public class LandSearchTransferFragment extends LandListFragment {

	@Override
	protected String getUrl() {
		return Consts.SERVER_URL_NEWS_LANDS_GETTRANSFERLIST;
	}

	@Override
	protected int getLandType() {
		return 1;
	}

	@Override
	protected BaseAdapter createAdapter(JSONArray lands) {
		return new LandAdapter(getActivity(), lands);
	}

	/**
	 * 搜索页的关键字（及首页土地类型的 tid）作为查询条件
	 */
	@Override
	protected void addParams(RequestParams params) {
		Intent intent = getActivity().getIntent();
		// A missing keywords extra is sent as an empty keywords parameter rather than left out.
		// tid is added only when the intent carries it.
		params.addQueryStringParameter("keywords", intent.getStringExtra("keywords") == null ? "" : intent.getStringExtra("keywords"));
		if (intent.getStringExtra("tid") != null) {
			params.addQueryStringParameter("tid", intent.getStringExtra("tid"));
		}
	}
}
