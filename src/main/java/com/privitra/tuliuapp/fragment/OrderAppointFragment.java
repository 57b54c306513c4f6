/*
 * Appointment-viewing order tab built on OrderListFragment. It supplies the layout,
 * AppointLandAdapter, a 1-based page_number request to LAND_APPOINT_LIST, and the detail screen.
 * The adapter calls back into onClick with the tapped button's id, and that id together with the
 * order's statusId picks the action. Paying opens LandAppointPayActivity; closing, cancelling and
 * confirming show a yes/no dialog and then call orderOperate. A successful operation, or a return
 * from the detail or payment screen, sets MyOrderActivity.refreshOrderFunds so the funds tab
 * reloads when next shown, and reloads this list from its first page.
 */
package com.privitra.tuliuapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.AppointLandAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.interfaces.ListItemClickHelp;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.view.LandAppointPayActivity;
import com.privitra.tuliuapp.view.MyOrderActivity;
import com.privitra.tuliuapp.view.OrderAppointDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单 - 预约看地订单：分页列表，滑到底部加载下一页；行内按钮按订单状态关闭订单、继续支付、取消预约或确认带看，
 * 点击查看订单详情
 */
public class OrderAppointFragment extends OrderListFragment implements ListItemClickHelp {
	/** 订单详情或支付返回后重新加载 */
	private static final int TO_DETAIL = 1;

	@Override
	protected int layoutId() {
		return R.layout.fg_order_appoint;
	}

	@Override
	protected BaseAdapter createAdapter(JSONArray array) {
		return new AppointLandAdapter(getActivity(), array, this);
	}

	@Override
	protected String pageUrl(String uid, int page, RequestParams params) {
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("page_size", Consts.DEFAULT_SIZE + "");
		// OrderListFragment counts pages from 0, while this endpoint counts from 1, so the first
		// request sends page_number 1.
		params.addQueryStringParameter("page_number", (page + 1) + "");
		return Consts.LAND_APPOINT_LIST;
	}

	@Override
	protected void openDetail(JSONObject order) {
		Intent intent = new Intent(getActivity(), OrderAppointDetailActivity.class);
		intent.putExtra("obj", order.toString());
		// Started for a result so that onActivityResult reloads the list when the detail screen
		// returns.
		startActivityForResult(intent, TO_DETAIL);
	}

	/**
	 * 行内按钮（AppointLandAdapter）：待支付(7) 的按钮1关闭订单、按钮2继续支付；预约中、带看中(0,1,4) 的按钮1取消预约；
	 * 客户待确认(2) 的按钮1确认带看
	 */
	@Override
	public void onClick(View item, View widget, int position, int which) {
		// optJSONObject gives null for a position past the loaded rows, and then nothing happens.
		JSONObject order = array.optJSONObject(position);
		if (order == null) {
			return;
		}
		int status = order.optInt("statusId");
		String outId = order.optString("outId");
		// The button and status together select at most one action. Any other pairing, such as
		// tv_operate2 with status 0, does nothing.
		if (which == R.id.tv_operate2 && status == 7) {
			Intent intent = new Intent(getActivity(), LandAppointPayActivity.class);
			intent.putExtra("takeLookId", outId);
			intent.putExtra("payType", order.optString("payType"));
			startActivityForResult(intent, TO_DETAIL);
		} else if (which == R.id.tv_operate1 && status == 7) {
			confirm("是否确定关闭预约看地订单?", Consts.APPOINT_ORDER_CLOSE, outId);
		} else if (which == R.id.tv_operate1 && (status == 0 || status == 1 || status == 4)) {
			confirm("取消预约前请先跟经纪人联系，是否立即取消本次预约看地？", Consts.APPOINT_ORDER_CANCEL, outId);
		} else if (which == R.id.tv_operate1 && status == 2) {
			confirm("确认后，已支付的看地费用将转入对方账户，是否确认本次带看完成？", Consts.APPOINT_ORDER_CONFIRMLOOK, outId);
		}
	}

	/**
	 * Shows a non-cancelable dialog in which only the 是 button sends the request; 否 just closes
	 * it.
	 */
	private void confirm(String message, final String url, final String takeLookId) {
		new AlertDialog.Builder(getActivity()).setMessage(message).setCancelable(false)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						orderOperate(url, takeLookId);
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).create().show();
	}

	/** 关闭、取消或确认带看，成功后重新加载列表 */
	private void orderOperate(String url, String takeLookId) {
		// uid() has already shown the login prompt and opened LoginActivity when no user is
		// stored, so an empty result simply stops here.
		String uid = uid();
		if (uid.equals("")) {
			return;
		}
		// The loading view stays visible until a reply arrives; both callbacks hide it again.
		view_loading.setVisibility(View.VISIBLE);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("take_look_id", takeLookId);
		// currentMillions carries the send time in milliseconds, so each request URL differs from
		// the last.
		params.addQueryStringParameter("currentMillions", System.currentTimeMillis() + "");
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// After the fragment is detached, the reply is dropped without touching any views.
				if (getActivity() == null) {
					return;
				}
				view_loading.setVisibility(View.GONE);
				LogUtil.system(TAG, responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// Only code "200" counts as success; any other code is passed to
					// EventHandler.toNext.
					if (obj.getString("code").equals("200")) {
						// 取消预约、确认带看会退回费用或保证金，资金订单要重新加载
						((MyOrderActivity) getActivity()).refreshOrderFunds = true;
						// Reloads from the first page so the changed order shows its new status.
						initData();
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
				if (getActivity() == null) {
					return;
				}
				view_loading.setVisibility(View.GONE);
				LogUtil.logError(e);
				EventHandler.showToast(getActivity(), getString(R.string.net_error));
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return carrying TO_DETAIL flags the funds tab and reloads the list, whatever
		// resultCode is. The host activity must be MyOrderActivity for the cast below.
		if (requestCode == TO_DETAIL) {
			((MyOrderActivity) getActivity()).refreshOrderFunds = true;
			initData();
		}
	}
}
