/*
 * Shows the signed-in user's past feedback as a list. On creation it binds an adapter to a list it
 * owns, then fetches entries with one GET and refills that same list in place. A progress dialog
 * covers the request, and whichever callback runs closes it. A status other than 1 goes to
 * EventHandler.toLogin, while parse and network failures show a network error toast. The edit
 * button opens the add screen and closes this one, and back simply finishes.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.FeedbackListAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.FeedbackBean;
import com.privitra.tuliuapp.model.ListBean;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 意见反馈列表：设置页进入，提交反馈后回到这里，点击一条进入详情
 */
public class FeedbackActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.lv_fb)
	private ListView lv_fb;

	/**
	 * Owned by this activity and handed to the adapter in init, so refreshes must change its
	 * contents instead of assigning a new list to the field.
	 */
	private List<FeedbackBean> feedbacks = new ArrayList<FeedbackBean>();
	private FeedbackListAdapter adapter;
	private ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvTitle.setText("意见反馈");
		adapter = new FeedbackListAdapter(this, R.layout.view_feedback_list_item_property, feedbacks);
		lv_fb.setAdapter(adapter);
		load();
	}

	/**
	 * The null check and the reset to null make a second call do nothing, so both request
	 * callbacks can call it; an exception from dismiss is logged, not thrown.
	 */
	private void closeDialog() {
		try {
			if (pDialog != null) {
				pDialog.dismiss();
				pDialog = null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	/**
	 * 读取我提交过的反馈
	 */
	private void load() {
		pDialog = ProgressDialog.show(this, "", "正在读取数据");
		RequestParams params = new RequestParams();
		SharedPreferences spf = getSharedPreferences("USER", MODE_PRIVATE);
		// sid is sent only while a username is stored; with no username the request goes out
		// without sid even if a sid is saved.
		if (!"".equals(spf.getString("username", ""))) {
			params.addQueryStringParameter("sid", spf.getString("sid", ""));
		}
		// The current time makes each request's query string differ from the previous one.
		params.addQueryStringParameter("currentMillions", String.valueOf(System.currentTimeMillis()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_ADVISEVT, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				LogUtil.system(TAG, "SERVER_URL_MYUSER_ADVISEVT:[" + responseInfo.result + "]");
				try {
					// Parsed separately because toLogin takes the JSONObject; a body that is not
					// JSON throws here and ends in the network error toast.
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
					ListBean<FeedbackBean> list = new ListBean<FeedbackBean>();
					list.Parse(responseInfo.result, FeedbackBean.class);
					if (list.getStatus() == 1) {
						// Clear followed by addAll keeps the list the adapter was built with, so
						// notifyDataSetChanged shows exactly the new entries.
						feedbacks.clear();
						feedbacks.addAll(list.getLists());
						adapter.notifyDataSetChanged();
					} else {
						EventHandler.toLogin(FeedbackActivity.this, jsonObject, 1);
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(FeedbackActivity.this, getString(R.string.net_error));
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				closeDialog();
				LogUtil.logError(e);
				EventHandler.showToast(FeedbackActivity.this, getString(R.string.net_error));
			}
		});
	}

	/**
	 * 提交反馈：提交页结束时会重新打开列表，所以这里关闭自己
	 */
	@OnClick(R.id.tv_feedback_edit)
	public void tv_feedback_edit_Click(View v) {
		Intent intent = new Intent();
		intent.setClass(this, FeedbackAddActivity.class);
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.tv_back)
	public void tv_back_Click(View v) {
		finish();
	}
}
