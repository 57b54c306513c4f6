/*
 * Shows the user's orders from a JSON array, one row per object. Each row shows the order id, a
 * status label, the category description, the formatted creation time, and the price with a yuan
 * suffix. A sign is added to the price depending on the category. The button row is hidden when
 * the row is created.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;
import com.privitra.tuliuapp.view.OrderComplainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的委托
 */
public class MyOrderAdapter extends BaseAdapter {
	/**
	 * The array is read by index on every call, so the caller's changes show after the list is
	 * redrawn.
	 */
	private JSONArray myList;
	private LayoutInflater mInflater;
	private Context ctx;
	class ViewHolder {
		TextView tv_order_num;//订单号
		TextView tv_order_state;//订单状态
		TextView tv_type;//订单类型
		TextView tv_time;//创建时间
		TextView tv_num;//金额
		TextView tv_operate1;//操作按钮1
		TextView tv_operate2;//操作按钮2
		LinearLayout ll_button_layout;//操作
	}

	public MyOrderAdapter(Context context, JSONArray myList) {
		this.ctx = context;
		this.myList = myList;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
	}

	@Override
	public int getCount() {
		return myList.length();// 可以显示多少个itemView
	}

	@Override
	public Object getItem(int arg0) {
		// An index that cannot be read gives back this empty object instead of throwing.
		JSONObject obj = new JSONObject(); 
		try {
			obj = myList.getJSONObject(arg0);
		} catch (JSONException e) {
			LogUtil.logError(e);
		}

		return obj;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// The whole bind is inside one try block, so a failure logs the error and returns the view
		// as it stands at that point.
		try {
			JSONObject msg = myList.getJSONObject(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.my_order_item, null);
				holder.tv_order_num = (TextView) convertView
						.findViewById(R.id.tv_order_num);
				holder.tv_order_state = (TextView) convertView
						.findViewById(R.id.tv_order_state);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				holder.tv_operate1 = (TextView) convertView.findViewById(R.id.tv_operate1);
				holder.tv_operate2 = (TextView) convertView.findViewById(R.id.tv_operate2);
				
				holder.ll_button_layout = (LinearLayout) convertView.findViewById(R.id.ll_button_layout);
				// Hidden once, when the row is inflated; nothing in this class shows it again.
				holder.ll_button_layout.setVisibility(View.GONE);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_order_num.setText("订单 " + msg.optString("id"));
			// optString returns "" for a missing key, which falls through to the "in progress"
			// label like any unknown status.
			String str_status = msg.optString("status");
			// SUCCESS maps to the success label, and the five listed failure or closed codes map
			// to the failure label; every other value counts as still in progress.
			if (str_status.equals("SUCCESS")) {
				holder.tv_order_state.setText("交易成功");
			} else if (str_status.equals("TRANSACTION_FAILURE")
					|| str_status.equals("FAILURE")
					|| str_status.equals("APPLY_FAILURE")
					|| str_status.equals("EXPIRED")
					|| str_status.equals("CLOSED")) {
				holder.tv_order_state.setText("交易失败");
			} else {
				holder.tv_order_state.setText("交易中");
			}
			String categoryDescription = msg.optString("categoryDescription");
			holder.tv_type.setText(categoryDescription);
			String timeStamp = msg.optString("createTime");
			String time = StringUtils.timeStamp2Date(timeStamp, "");
			holder.tv_time.setText(time);
			// For example, price "100" with category PAYMENT shows "-100" plus the yuan string,
			// and RECHARGE shows "+100" plus it. A category matching none of the four string
			// resources gets no sign.
			String num = msg.optString("price") + ctx.getString(R.string.yuan);
			String category = msg.optString("category");
			// Categories are compared with string resources, so the server's category codes must
			// equal those resource values exactly.
			if (category.equals(ctx.getString(R.string.PAYMENT))) {//支付托管
				num = "-" + num;
			}
			if (category.equals(ctx.getString(R.string.REFUND))) {//收益退款
				num = "+" + num;
			}
			if (category.equals(ctx.getString(R.string.WITHDRAW_CASH))) {//提现
				num = "-" + num;
			}
			if (category.equals(ctx.getString(R.string.RECHARGE))) {//充值
				num = "+" + num;
			}
			holder.tv_num.setText(num);
		} catch (Exception e) {
			LogUtil.logError(e);
		}


		return convertView;
	}
	
	private void toNext(String str_clickType) {
		if (str_clickType.equals("PAY")) {//支付
			
		} else if (str_clickType.equals("PAY")) {
			
		} else if (str_clickType.equals("CLOSE")) {//关闭
			
		} else if (str_clickType.equals("DETAIL")) {//详情
			
		} else if (str_clickType.equals("CACEL")) {//撤销
			
		} else if (str_clickType.equals("CONFIRM")) {//确认
			
		} else if (str_clickType.equals("REPORT")) {//举报
			
		} else if (str_clickType.equals("RATE")) {//评价 
			
		}
		Intent mIntent = new Intent(ctx, OrderComplainActivity.class);
		ctx.startActivity(mIntent);
	}
}
