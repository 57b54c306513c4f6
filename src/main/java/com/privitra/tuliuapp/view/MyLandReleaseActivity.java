/*
 * Lists the user's own published lands, as supply or demand depending on the selected tab, and
 * lets each land be managed. changeTab records the tab, also in the shared Consts.PUBLISH_SUPPLY
 * flag, and calls load. load posts the stored sid to the matching list endpoint and fills the list
 * from datas.lists. Tapping a row opens a LandManageDialog through manage; its buttons call
 * operate, which posts the land id (and, for status changes, the new status) and reloads on
 * success. The generation counter lets only the latest load update the list.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.privitra.tuliuapp.adapter.LandAdapter;
import com.privitra.tuliuapp.adapter.LandRequireAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.LandManageDialog;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的发布：我发布的供应土地和需求土地两页；点击一块土地打开管理：刷新时间、暂停、取消暂停、交易完成、删除
 */
public class MyLandReleaseActivity extends BaseActivity {
	/** 交易完成界面的请求码 */
	private static final int REQUEST_COMPLETION = 2;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.land_recommend_tv)
	private TextView landRecommendTv;
	@ViewInject(R.id.land_buy_tv)
	private TextView landBuyTv;
	@ViewInject(R.id.lv_release)
	private ListView lv_release;
	@ViewInject(R.id.tv_null)
	private TextView tv_null;

	/** false：我的供应，true：我的需求 */
	private boolean require;
	/**
	 * Shares its order with the list adapter, so a row position indexes the same land; each load
	 * replaces it with a new array.
	 */
	private JSONArray lands = new JSONArray();
	/**
	 * Set by operate and cleared by closeDialog; it holds only the most recently shown progress
	 * dialog.
	 */
	private ProgressDialog pDialog;
	/** 每次加载加一，之前发出的请求的结果不再使用 */
	private int generation = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myland_release);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_title.setText(getString(R.string.my_release));
		lv_release.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into lands because the adapter set in load is built
				// over this same array.
				manage(lands.optJSONObject(position));
			}
		});
		// 发布需求后带 type "1" 打开需求页，其余按上次看的一页（Consts.PUBLISH_SUPPLY）
		changeTab("1".equals(getIntent().getStringExtra("type")) || !Consts.PUBLISH_SUPPLY);
	}

	private void changeTab(boolean require) {
		this.require = require;
		// Writes the tab back to the shared flag, so the next time this screen opens without type
		// "1" it starts on the same tab.
		Consts.PUBLISH_SUPPLY = !require;
		landRecommendTv.setSelected(!require);
		landBuyTv.setSelected(require);
		// Every tab change reloads, even a tap on the tab that is already selected.
		load();
	}

	@OnClick(R.id.rl_land_transfer)
	private void rl_land_transfer(View v) {
		changeTab(false);
	}

	@OnClick(R.id.rl_land_require)
	private void rl_land_require(View v) {
		changeTab(true);
	}

	@OnClick(R.id.tv_back)
	private void back(View v) {
		finish();
	}

	private RequestParams sidParams() {
		// Reads the session id from the "USER" preferences at call time, so a login that happened
		// in between is used by the next request.
		SharedPreferences settings = getSharedPreferences("USER", 0);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sid", settings.getString("sid", ""));
		return params;
	}

	/** 加载当前一页的土地 */
	private void load() {
		// Incrementing before the request is sent makes every callback from an earlier load see a
		// mismatch and return. For example, two quick tab changes leave generation at 2, so the
		// answer to request 1 is dropped.
		final int requested = ++generation;
		// Captures the tab now, so the URL and the adapter type belong to this request even if
		// require changes before the answer arrives.
		final boolean loadRequire = require;
		// Clears the old rows and hides the empty text while the request is pending.
		lands = new JSONArray();
		lv_release.setAdapter(null);
		tv_null.setVisibility(View.GONE);
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				loadRequire ? Consts.SERVER_URL_MYUSER_RELEASEREQ : Consts.SERVER_URL_MYUSER_RELEASERSP,
				sidParams(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Drops answers to superseded loads, so a slow reply for the other tab
						// never overwrites the current list.
						if (requested != generation) {
							return;
						}
						LogUtil.system(TAG, "release:[" + responseInfo.result + "]");
						try {
							JSONObject json = NBSJSONObjectInstrumentation.init(responseInfo.result);
							// Any status other than "1" goes to EventHandler.toLogin with request
							// code 1; onActivityResult reloads when that screen returns RESULT_OK.
							if (!"1".equals(json.getString("status"))) {
								EventHandler.toLogin(MyLandReleaseActivity.this, json, 1);
								return;
							}
							// A missing datas or lists field throws and lands in the catch, which
							// shows the server-error toast.
							lands = json.getJSONObject("datas").getJSONArray("lists");
							lv_release.setAdapter(loadRequire ? new LandRequireAdapter(MyLandReleaseActivity.this, lands, true)
									: new LandAdapter(MyLandReleaseActivity.this, lands, true));
							// An empty array shows tv_null in place of rows.
							tv_null.setVisibility(lands.length() == 0 ? View.VISIBLE : View.GONE);
						} catch (Exception e) {
							LogUtil.logError(e);
							EventHandler.showToast(MyLandReleaseActivity.this, getString(R.string.server_error));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (requested != generation) {
							return;
						}
						LogUtil.logError(error);
						EventHandler.showToast(MyLandReleaseActivity.this, getString(R.string.net_error));
					}
				});
	}

	/**
	 * 土地管理：待交易的可刷新、暂停、提交交易完成、删除；暂停的可取消暂停、删除；其余只能关闭
	 */
	private void manage(JSONObject land) {
		// did is the land id sent with every operation chosen in the dialog.
		final String did = land.optString("id");
		int status = land.optInt("land_status");
		final LandManageDialog dialog = LandManageDialog.getInstance(this);
		// Maps land_status to a dialog layout: 4 gives 1, 5 gives 2, and any other value gives 4.
		// The pause action sends "5" and the unpause action sends "4", so after a reload a paused
		// land opens layout 2.
		dialog.showLayout(status == 4 ? 1 : status == 5 ? 2 : 4);
		dialog.setUpdateClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every button handler dismisses the dialog before acting, so it never stays open
				// over the progress dialog or the next screen.
				dialog.dismiss();
				operate(Consts.SERVER_URL_USER_UPDATETIME, did, null, getString(R.string.update_time_success));
			}
		});
		dialog.setPauseClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				operate(Consts.SERVER_URL_USER_LANDSTATUSOP, did, "5", getString(R.string.release_pause));
			}
		});
		dialog.setPausecancleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				operate(Consts.SERVER_URL_USER_LANDSTATUSOP, did, "4", getString(R.string.cancel_release_pause));
			}
		});
		dialog.setClosedealClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(MyLandReleaseActivity.this, LandCompletionActivity.class);
				intent.putExtra("landid", did);
				// 交易节点：1 供应，2 需求
				intent.putExtra("ttype", require ? 2 : 1);
				// onActivityResult reloads on RESULT_OK without checking the request code, so both
				// this screen and the login screen opened by toLogin trigger a reload.
				startActivityForResult(intent, REQUEST_COMPLETION);
			}
		});
		dialog.setLandDelClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				operate(Consts.SERVER_URL_MYUSER_DELMYLAND, did, null, getString(R.string.land_deleted));
			}
		});
		dialog.setCancleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 对一块土地的操作（status 只在修改状态时发送），成功后提示并重新加载 */
	private void operate(String url, String did, String status, final String success) {
		// Every exit from the request, success, failure or a parse error, closes this dialog
		// through closeDialog.
		pDialog = ProgressDialog.show(this, "", getString(R.string.data_loading));
		RequestParams params = sidParams();
		params.addBodyParameter("did", did);
		// Only the pause and unpause actions pass a status; time refresh and delete send just sid
		// and did.
		if (status != null) {
			params.addBodyParameter("status", status);
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Closing first means the dialog goes away even when the parsing below throws.
				closeDialog();
				LogUtil.system(TAG, "operate:[" + responseInfo.result + "]");
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(responseInfo.result);
					if ("1".equals(json.getString("status"))) {
						EventHandler.showToast(MyLandReleaseActivity.this, success);
						// The reload increments generation, so a list load still in flight from
						// before this operation is ignored.
						load();
					} else {
						EventHandler.toLogin(MyLandReleaseActivity.this, json, 1);
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(MyLandReleaseActivity.this, getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				LogUtil.logError(error);
				EventHandler.showToast(MyLandReleaseActivity.this, getString(R.string.net_error));
			}
		});
	}

	private void closeDialog() {
		// The null check lets both callbacks and onDestroy call this in any order; clearing the
		// field makes any later call do nothing.
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 交易完成提交后，或重新登录后
		if (resultCode == RESULT_OK) {
			load();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a progress dialog still showing from an unfinished operation before the
		// activity is destroyed.
		closeDialog();
		super.onDestroy();
	}
}
