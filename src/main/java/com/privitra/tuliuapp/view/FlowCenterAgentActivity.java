/*
 * Lists the flow service centres of one city, leaving out the centre the caller already shows, and
 * opens a centre's detail screen on tap. init wires the item click and then fetches once. The
 * response fills the centres array, which both the adapter and the click handler read by position.
 * An empty result reveals tv_result, a status other than "1" goes to EventHandler.toNext, and
 * parse or network errors show a toast.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.privitra.tuliuapp.adapter.FlowCenterAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 流转服务中心列表：extras topid（城市 id）和 flow_center_name（已显示的服务中心，不再列出）
 */
public class FlowCenterAgentActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.pv_flow)
	private ListView pv_flow;
	@ViewInject(R.id.tv_result)
	private TextView tv_result;

	/**
	 * Only appended to, never cleared; getCentres runs once per activity, so each kept centre
	 * appears once.
	 */
	private JSONArray centres = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flowcenteragent);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_title.setText(getString(R.string.flow_center));
		pv_flow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions match array indexes because the adapter is built from this same
				// array.
				JSONObject centre = centres.optJSONObject(position);
				Intent intent = new Intent(FlowCenterAgentActivity.this, FlowCenterDetailActivity.class);
				// optString gives an empty string when id or address is missing instead of
				// throwing.
				intent.putExtra("tid", centre.optString("id"));
				intent.putExtra("flow_center_add", centre.optString("address"));
				startActivity(intent);
			}
		});
		getCentres();
	}

	private void getCentres() {
		final String shownName = getIntent().getStringExtra("flow_center_name");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("topid", getIntent().getStringExtra("topid"));
		new HttpUtils().send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MOVECENTER_LIST, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(responseInfo.result);
					if ("1".equals(json.getString("status"))) {
						JSONArray lists = json.getJSONObject("datas").getJSONArray("lists");
						for (int i = 0; i < lists.length(); i++) {
							// Compared by exact transfer_name; when the caller passed no
							// flow_center_name, equals(null) is false and every centre is kept.
							if (!lists.getJSONObject(i).optString("transfer_name").equals(shownName)) {
								centres.put(lists.getJSONObject(i));
							}
						}
						pv_flow.setAdapter(new FlowCenterAdapter(FlowCenterAgentActivity.this, centres));
						// tv_result shows only when nothing came back or every returned centre was
						// filtered out.
						tv_result.setVisibility(centres.length() == 0 ? View.VISIBLE : View.GONE);
					} else {
						EventHandler.toNext(FlowCenterAgentActivity.this, json, 0);
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(FlowCenterAgentActivity.this, getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.logError(error);
				EventHandler.showToast(FlowCenterAgentActivity.this, getString(R.string.net_error));
			}
		});
	}

	@OnClick(R.id.ll_back)
	private void back(View v) {
		finish();
	}
}
