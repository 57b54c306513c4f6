/*
 * Funds order tab built on OrderListFragment. It supplies the layout, MyOrderAdapter, the
 * user-specific MYORDER_LIST address with 1-based row offsets, and the detail screen. When the tab
 * becomes visible after the appointment tab has set MyOrderActivity.refreshOrderFunds, it clears
 * the flag and reloads from the first page.
 */
package com.privitra.tuliuapp.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.lidroid.xutils.http.RequestParams;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.MyOrderAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.view.MyOrderActivity;
import com.privitra.tuliuapp.view.OrderFundsDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单 - 资金订单：资金账户的订单分页列表，滑到底部加载下一页，点击查看订单详情；
 * 预约看地订单有过操作（MyOrderActivity.refreshOrderFunds）时，切换到本页重新加载
 */
public class OrderFundsFragment extends OrderListFragment {

	@Override
	protected int layoutId() {
		return R.layout.fg_order_funds;
	}

	@Override
	protected BaseAdapter createAdapter(JSONArray array) {
		return new MyOrderAdapter(getActivity(), array);
	}

	@Override
	protected String pageUrl(String uid, int page, RequestParams params) {
		params.addQueryStringParameter("domain", Consts.DOMAIN_STRING);
		params.addQueryStringParameter("category", "");
		params.addQueryStringParameter("page_size", Consts.DEFAULT_SIZE + "");
		// page_start is the 1-based index of the page's first row. Page 0 sends 1; with a page
		// size of 10, page 2 sends 21.
		params.addQueryStringParameter("page_start", (page * Consts.DEFAULT_SIZE + 1) + "");
		// The uid goes into the path by replacing USER_ID_FLAG in the template, not as a query
		// parameter.
		return Consts.MYORDER_LIST.replace(Consts.USER_ID_FLAG, uid);
	}

	@Override
	protected void openDetail(JSONObject order) {
		Intent intent = new Intent(getActivity(), OrderFundsDetailActivity.class);
		intent.putExtra("obj", order.toString());
		startActivity(intent);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		MyOrderActivity orders = (MyOrderActivity) getActivity();
		// setUserVisibleHint can run before onCreateView, when there is no list yet, so created()
		// is checked first. The flag is cleared before reloading, so one change causes one reload.
		if (isVisibleToUser && created() && orders != null && orders.refreshOrderFunds) {
			orders.refreshOrderFunds = false;
			initData();
		}
	}
}
