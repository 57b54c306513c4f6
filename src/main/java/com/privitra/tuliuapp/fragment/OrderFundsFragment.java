package com.privitra.tuliuapp.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.MyOrderAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.CustomAutoListview;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.view.LoginActivity;
import com.privitra.tuliuapp.view.MyOrderActivity;
import com.privitra.tuliuapp.view.OrderFundsDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单 - 资金订单：资金账户的订单分页列表，滑到底部加载下一页，点击查看订单详情；
 * 预约看地订单有过操作（MyOrderActivity.refreshOrderFunds）时，切换到本页重新加载
 */
public class OrderFundsFragment extends Fragment {
	protected final String TAG = getClass().getSimpleName();

	private CustomAutoListview lv_list;
	private View null_layout;
	private View view_loading;
	private MyOrderAdapter adapter;
	private JSONArray array = new JSONArray();
	/** 已加载的页数 */
	private int currentPage = 0;
	private boolean loading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_order_funds, container, false);
		lv_list = (CustomAutoListview) view.findViewById(R.id.lv_list);
		null_layout = view.findViewById(R.id.null_layout);
		view_loading = view.findViewById(R.id.view_loading);
		lv_list.setDivider(null);
		lv_list.setMyPullUpListViewCallBack(new CustomAutoListview.MyPullUpListViewCallBack() {
			@Override
			public void scrollBottomState() {
				if (lv_list.more) {
					getOrder();
				}
			}
		});
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				if (position < array.length()) {
					Intent intent = new Intent(getActivity(), OrderFundsDetailActivity.class);
					intent.putExtra("obj", array.optJSONObject(position).toString());
					startActivity(intent);
				}
			}
		});
		initData();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		MyOrderActivity orders = (MyOrderActivity) getActivity();
		if (isVisibleToUser && lv_list != null && orders != null && orders.refreshOrderFunds) {
			orders.refreshOrderFunds = false;
			initData();
		}
	}

	/** 重新加载第一页 */
	private void initData() {
		loading = false;
		currentPage = 0;
		array = new JSONArray();
		adapter = new MyOrderAdapter(getActivity(), array);
		lv_list.setAdapter(adapter);
		lv_list.initBottomView();
		view_loading.setVisibility(View.VISIBLE);
		getOrder();
	}

	private void getOrder() {
		SharedPreferences settings = getActivity().getSharedPreferences("USER", 0);
		String uid = settings.getString("uid", "");
		if (("").equals(settings.getString("username", "")) || uid.equals("")) {
			view_loading.setVisibility(View.GONE);
			EventHandler.showToast(getActivity(), getString(R.string.to_login));
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		if (loading) {
			return;
		}
		loading = true;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("domain", Consts.DOMAIN_STRING);
		params.addQueryStringParameter("category", "");
		params.addQueryStringParameter("page_size", Consts.DEFAULT_SIZE + "");
		params.addQueryStringParameter("page_start", (currentPage * Consts.DEFAULT_SIZE + 1) + "");
		params.addQueryStringParameter("currentMillions", System.currentTimeMillis() + "");
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpRequest.HttpMethod.GET, Consts.MYORDER_LIST.replace(Consts.USER_ID_FLAG, uid), params, new RequestCallBack<String>() {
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
						JSONArray data = new JSONArray(obj.getString("data"));
						for (int i = 0; i < data.length(); i++) {
							array.put(data.get(i));
						}
						adapter.notifyDataSetChanged();
						currentPage++;
						if (pagination.getInt("pageNumber") >= pagination.getInt("maxPageNumber")) {
							lv_list.removeBottomView();
						}
						null_layout.setVisibility(pagination.getInt("totalCount") == 0 ? View.VISIBLE : View.GONE);
					} else {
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
