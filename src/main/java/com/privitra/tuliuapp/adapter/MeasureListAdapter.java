/*
 * Shows saved measurement records in a list and, in delete mode, lets the user delete one on the
 * server and on the device. getView fills a recycled row from the Measure at that position and
 * wires the row's delete control to deleteMeasure. deleteMeasure reads the stored login through
 * getUser; with no login it opens LoginActivity, otherwise it posts the session id and measure id
 * behind a progress dialog. On a "1" status the record is removed through MeasureService and from
 * the adapter's list, and the list is redrawn. The adapter keeps the caller's list reference, so
 * the caller sees these removals.
 */
package com.privitra.tuliuapp.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.Measure;
import com.privitra.tuliuapp.model.User;
import com.privitra.tuliuapp.service.MeasureService;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.view.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class MeasureListAdapter extends BaseAdapter {
	private Activity ctx;
	private List<Measure> measureList;
	/**
	 * Only the three-argument constructor sets this, so an adapter built with two arguments never
	 * shows delete controls.
	 */
	private boolean deleteMode = false;
	/**
	 * Used both to parse the stored end time and to format it again, so a stored value must match
	 * this pattern.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * One dialog field shared by all rows; each delete overwrites it, and closeDialog dismisses
	 * whichever dialog was shown last.
	 */
	private ProgressDialog pDialog;

    public MeasureListAdapter(Activity ctx, List<Measure> measureList, boolean deleteMode){
        this.ctx = ctx;
        this.measureList = measureList;
        this.deleteMode = deleteMode;
    }

    public MeasureListAdapter(Activity ctx, List<Measure> measureList){
        this.ctx = ctx;
        this.measureList = measureList;
    }


	@Override
	public int getCount() {
		return measureList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		HolderView holderView;
		// A row is inflated only when the list has no view to recycle; the holder is kept in the
		// view's tag so later binds skip the findViewById lookups.
		if (view == null) {
			holderView = new HolderView();
			view = LayoutInflater.from(ctx).inflate(
					R.layout.measure_list_item, null);
			holderView.tvRecordName = (TextView) view
					.findViewById(R.id.measure_list_item_tv_name);
			holderView.tvRecordDate = (TextView) view
					.findViewById(R.id.measure_list_item_tv_date);
			holderView.tvRecordAltitude = (TextView) view
					.findViewById(R.id.measure_list_item_tv_altitude);
			holderView.tvRecordSlope = (TextView) view
					.findViewById(R.id.measure_list_item_tv_slope);
			holderView.tvRecordLength = (TextView) view
					.findViewById(R.id.measure_list_item_tv_length);
			holderView.tvRecordArea = (TextView) view
					.findViewById(R.id.measure_list_item_tv_area);
			holderView.ivDelete = view.findViewById(R.id.iv_delete);
			view.setTag(holderView);
		} else {
			holderView = (HolderView) view.getTag();
		}

		// Captured as final so the click listener deletes the record bound at this moment, not
		// whatever the recycled row shows later.
		final Measure measure = measureList.get(position);
		holderView.tvRecordName.setText(measure.getTitle());
		holderView.tvRecordAltitude.setText(measure.getAltitude() + "米");
		holderView.tvRecordSlope.setText(measure.getSlope() + "度");
		holderView.tvRecordLength
				.setText(measure.getLength()
						+ "米");
		// Area is shown twice, in square metres and in mu, joined by a separator.
		holderView.tvRecordArea.setText(measure.getArea()
				+ "平方米 ｜ " + measure.getAream() + "亩");
		// 删除模式下显示删除按钮
		holderView.ivDelete.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
		// The listener is replaced on every bind because a recycled row would otherwise still
		// point at its previous record.
		holderView.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteMeasure(measure);
			}
		});
		try {
			// Parsing and then formatting rewrites the stored time in this pattern; if parsing
			// fails, the error is logged and the date view keeps whatever text it already had.
			holderView.tvRecordDate.setText(sdf.format(sdf.parse(measure
					.getTimeEnd())));
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return view;
	}

	/**
	 * 获取用户信息
	 */
	public User getUser() {
		// Stays null unless a non-empty username is stored, and the caller takes null to mean "not
		// logged in".
		User user = null;
		SharedPreferences settings = ctx.getSharedPreferences("USER",
				Context.MODE_PRIVATE);
		if (!"".equals(settings.getString("username", ""))) {
			// Fills the object from User.getUser() with the stored uid, username and sid; a
			// missing key becomes an empty string.
			user = User.getUser();
			user.setuId(settings.getString("uid", ""));
			user.setUserName(settings.getString("username", ""));
			user.setsId(settings.getString("sid", ""));
		}
		return user;
	}

	/**
	 * Only called from a row's delete control.
	 */
	private void deleteMeasure(final Measure measure){
		User user = getUser();
		if(user == null){
			EventHandler.showToast(ctx, "请先登录");
			Intent intent = new Intent();
			intent.setClass(ctx, LoginActivity.class);
			ctx.startActivity(intent);
		}else{
			String sid = user.getsId();
			pDialog = EventHandler.showProgress(ctx, ctx.getString(R.string.loading),
					false, false);
			HttpUtils http = new HttpUtils();
			http.configTimeout(Consts.TIME_OUT);
			RequestParams params = new RequestParams();
			params.addBodyParameter("sid", sid);
			params.addBodyParameter("mid", measure.getmId());
			// Sends a POST with body fields sid and mid, using the timeout set just above; the
			// response is handled in the callbacks below.
			http.send(HttpRequest.HttpMethod.POST,Consts.SERVER_URL_MEASURE_DELETE ,params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// The dialog is closed before the response is parsed, so it goes away
							// even if parsing throws.
							closeDialog();
							try {
								JSONObject jsonResult = NBSJSONObjectInstrumentation.init(responseInfo.result);
								LogUtil.system("", jsonResult.toString());
								String status = jsonResult
										.getString("status");
								// The local record is deleted first, then removed from the
								// adapter's list, and only then is the list redrawn, so the
								// removed row disappears.
								if ("1".equals(status)) {
									EventHandler.showToast(ctx, ctx.getString(R.string.delete_success));
									MeasureService.Delete(ctx, measure);
									measureList.remove(measure);
									MeasureListAdapter.this.notifyDataSetChanged();
								} else {
									// Any status other than "1" is handed to EventHandler.toLogin
									// with the parsed response, and the list is left unchanged.
									EventHandler.toLogin(ctx,  jsonResult
											,0);
								}
							} catch (Exception e) {
								LogUtil.logError(e);
							}
						}

						@Override
						public void onFailure(HttpException error,
											  String msg) {
							// A network failure only shows a toast; nothing is deleted anywhere.
							closeDialog();
							EventHandler.showToast(ctx, ctx.getString(R.string.network_error));
						}
					});
		}
	}

	private void closeDialog(){
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

	/**
	 * Caches the row's views; ivDelete is a plain View because only its visibility and click
	 * listener are used.
	 */
	class HolderView {
		TextView tvRecordName;
		TextView tvRecordDate;
		TextView tvRecordAltitude;
		TextView tvRecordSlope;
		TextView tvRecordLength;
		TextView tvRecordArea;
		View ivDelete;
	}
}
