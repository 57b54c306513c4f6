/*
 * Shows the user's subscriptions as a paged list, with swipe-to-ignore on single rows, a clear-all
 * action, and links to the subscribe edit and land detail screens. initPageData starts a thread
 * that calls getPageData. getPageData requests the next page, using the row count in adapterList
 * as its offset. Each page's rows are appended to adapterList, which is the list the adapter also
 * holds, and the empty, no-subscription and clear views are switched by the returned stype.
 * DeleteItem and clear send deletions to one endpoint and change adapterList only after the server
 * answers status "1". A RESULT_OK from a child screen empties the list and reloads it from offset
 * zero.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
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
import com.privitra.tuliuapp.adapter.SubscribeListViewAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.ConfirmDialog;
import com.privitra.tuliuapp.model.ListBean;
import com.privitra.tuliuapp.model.SubscribeBean;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubscribeListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.list)
	private SwipeMenuListView listView;
	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;
	@ViewInject(R.id.tv_clear)
	private TextView tv_clear;
	@ViewInject(R.id.rl_search_result)
	private RelativeLayout tv_result;
	@ViewInject(R.id.ll_no)
	private RelativeLayout ll_no;
	private SubscribeListViewAdapter adapter;
	/**
	 * Backs the adapter, so each change here is followed by notifyDataSetChanged; its size is also
	 * the paging offset sent as snum.
	 */
	private List<SubscribeBean> adapterList = new ArrayList<SubscribeBean>();
	private ProgressDialog pDialog;
	/**
	 * Holds the stype of the last loaded page: 0 switches the screen to ll_no, and the value is
	 * passed on to land detail as land_type.
	 */
	private int stype=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_subscribe_list);
		ViewUtils.inject(this);
		init();
		// init must run first, because the page response writes to the adapter and views that init
		// sets up.
		initPageData();
	}
    
	private void init() {
		tv_title.setText("我的订阅");
		tv_edit.setVisibility(View.VISIBLE);
		tv_clear.setVisibility(View.VISIBLE);
		adapter = new SubscribeListViewAdapter(this,
				R.layout.listview_compat_item_subscribe, adapterList);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// The creator only renames the first item, and only when the menu already has
				// items; it adds none itself.
				if (menu.getMenuItems().size() > 0)
					menu.getMenuItem(0).setTitle("忽略");
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		listView.setVisibility(View.VISIBLE);
		listView.setDivider(null);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The swipe position is used directly as the index into adapterList; the row is
				// removed only after the server confirms.
				DeleteItem(position);
				return false;
			}

		});
		listView.setOnItemClickListener(this);
		listView.initBottomView();
		listView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {

			@Override
			public void scrollBottomState() {
				// Reaching the bottom loads the next page only while listView.more is true.
				if (listView.more) {
					initPageData();
				}
			}
		});
		listView.setAdapter(adapter);
	}
	
    /**
     * Nulling pDialog after dismissing it makes a second call do nothing; both the success and
     * failure paths call it.
     */
    private void closeDialog(){
    	if(pDialog!=null){
			pDialog.dismiss();
			pDialog=null;
		}
    }
	/**
	 * Shows a non-cancelable progress dialog and sends sid plus the row's id as eid. On status "1"
	 * it removes the row at the position captured when the call was made, and shows tv_result if
	 * the list is now empty. Any other status toasts the server's msg; an HTTP failure or
	 * unparsable reply toasts a generic busy message.
	 */
	public void DeleteItem(final int position) {
		pDialog = EventHandler
				.showProgress(this, getString(R.string.loading), false,false);
		RequestParams params = new RequestParams();
		// If getUser_2 throws, the error is only logged and the request goes out without sid.
		try {
			params.addQueryStringParameter("sid", getUser_2().getsId());
		} catch (Exception e1) {
			LogUtil.logError(e1);
		}
		params.addQueryStringParameter("eid", adapterList.get(position)
				.getId());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_SUBLIST_DEL,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG,
								"SERVER_URL_MYUSER_EVADEL.result:["
										+ responseInfo.result + "]");
						closeDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// A missing status or msg key makes getString throw, which lands in
							// the catch and shows the generic toast.
							if ("1".equals(jsonObject.getString("status"))) {
								adapterList.remove(position);
								adapter.notifyDataSetChanged();
								if(adapterList.isEmpty()){
									tv_result.setVisibility(View.VISIBLE);
								}
							} else {
								EventHandler.showToast(
										SubscribeListActivity.this,
										jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							LogUtil.logError(e);
							EventHandler.showToast(
									SubscribeListActivity.this, "服务器忙，请稍后重试");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.logError(error);
						EventHandler.showToast(SubscribeListActivity.this,
								"服务器忙，请稍后重试");
						closeDialog();
					}
				});
	}
	
	/**
	 * Sends sid and the current time after a non-empty page has loaded; the reply is only logged,
	 * and failures change nothing on screen.
	 */
	private void openSub(){
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("sid", getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// The millisecond timestamp makes each request URL unique.
		params.addQueryStringParameter("currentMillions",
				String.valueOf(System.currentTimeMillis()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_SUB_OPEN,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG,
								"SERVER_URL_MYUSER_SUB_OPEN:["
										+ responseInfo.result + "]");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.logError(error);
					}
				});
	}

	/**
	 * getPageData only builds and sends the request; all list and view updates happen in its
	 * callbacks.
	 */
	private void initPageData() {
		// load the list on a background thread
		new Thread(new Runnable() {
			public void run() {
				getPageData();
			}
		}).start();
	}


	public void getPageData() {
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("sid", getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// snum is an offset: the number of rows already held in adapterList.
		params.addQueryStringParameter("snum",
				String.valueOf(adapterList.size()));
		// enum is the page size. For example, with 20 rows already held, the request asks for
		// Consts.DEFAULT_SIZE rows starting at offset 20.
		params.addQueryStringParameter("enum", String.valueOf(Consts.DEFAULT_SIZE));
		params.addQueryStringParameter("currentMillions",
				String.valueOf(System.currentTimeMillis()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_SUBLIST, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG,
								"SERVER_URL_MYUSER_SUBLIST:["
										+ responseInfo.result + "]");
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							ListBean<SubscribeBean> list = new ListBean<SubscribeBean>();
							list.setHaveStype(true);
							list.Parse(responseInfo.result, SubscribeBean.class);
							// A status of 0 passes the raw response to EventHandler.toLogin and
							// leaves the list untouched.
							if (list.getStatus() == 0) {
								EventHandler.toLogin(
										SubscribeListActivity.this,
										jsonObject, 1);
							} else {
								stype=list.getStype();
								// An empty page skips openSub.
								if (list.getLists().size() > 0) {
									adapterList.addAll(list.getLists());
									adapter.notifyDataSetChanged();
									openSub();
								}
								// With stype 0, only ll_no stays visible. Otherwise the list and
								// edit button show, and tv_result or tv_clear is picked by whether
								// any rows are held.
								if(list.getStype()==0){
									listView.setVisibility(View.GONE);
									ll_no.setVisibility(View.VISIBLE);
									tv_edit.setVisibility(View.GONE);
									tv_result.setVisibility(View.GONE);
									tv_clear.setVisibility(View.GONE);
								}else{
									listView.setVisibility(View.VISIBLE);
									ll_no.setVisibility(View.GONE);
									tv_edit.setVisibility(View.VISIBLE);
									if(adapterList.isEmpty()){
										tv_result.setVisibility(View.VISIBLE);
										tv_clear.setVisibility(View.GONE);
									}else{
										tv_result.setVisibility(View.GONE);
										tv_clear.setVisibility(View.VISIBLE);
									}
								}
								// The bottom loader is removed once the held rows reach the total.
								// For example, with a total of 25, pages of 20 and then 5 give a
								// size of 25 >= 25. A total of 0 with an empty list also removes
								// it.
								if (adapterList.size() >= list.getTotal()) {
									listView.removeBottomView();
								}
							}
						} catch (Exception e) {
							LogUtil.logError(e);
							EventHandler.showToast(
									SubscribeListActivity.this, "服务器忙，请稍后重试");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.logError(error);
						EventHandler.showToast(SubscribeListActivity.this,
								"服务器忙，请稍后重试");
					}
				});
	}

	@OnClick(R.id.tv_back)
	private void tvBackClick(View view) {
		SubscribeListActivity.this.finish();
	}
	
	@OnClick(R.id.tv_clear)
	private void onClearClicked(View v){
		final ConfirmDialog dialog = ConfirmDialog.getInstance(this);
		dialog.setTitle("清空确认");
		dialog.setContent("确认清空订阅记录？");
		// OK dismisses the dialog before clearing; no cancel action is set here.
		dialog.setOkClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				clear();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Deletes every subscription through the same endpoint as DeleteItem, but with an empty eid.
	 * The sid is read from the "USER" preferences, and only when a username is stored. On status
	 * "1" it empties adapterList and shows tv_result.
	 */
	private void clear(){
		pDialog=EventHandler.showProgress(this, getString(R.string.loading), false,false);
		RequestParams params=new RequestParams();
		SharedPreferences preferences=getSharedPreferences("USER", MODE_PRIVATE);
		String username = preferences.getString("username", "");
		if (!"".equals(username)) {
			params.addQueryStringParameter("sid", preferences.getString("sid", ""));
		}
		params.addQueryStringParameter("eid", "");
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_SUBLIST_DEL, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "SERVER_URL_MYUSER_SUBLIST_DEL.result:[" + responseInfo.result + "]");
				closeDialog();
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					if("1".equals(jsonObject.getString("status"))){
						adapterList.clear();
						adapter.notifyDataSetChanged();
						if(adapterList.isEmpty()){
							tv_result.setVisibility(View.VISIBLE);
						}
					}else{
						EventHandler.showToast(SubscribeListActivity.this, jsonObject.getString("msg"));
						
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(SubscribeListActivity.this, "服务器忙，请稍后重试");
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.logError(error);
				EventHandler.showToast(SubscribeListActivity.this, "服务器忙，请稍后重试");
				closeDialog();
			}
		});
		
	}
	
	@OnClick(R.id.tv_edit)
	private void editClick(View view) {
		Intent intent = new Intent();
		intent.setClass(SubscribeListActivity.this,
				SubscribeEditActivity.class);
		// Edit and add both open SubscribeEditActivity with request code 1; onActivityResult
		// reloads on RESULT_OK whatever the request code.
		startActivityForResult(intent, 1);
	}

	@OnClick(R.id.add)
	private void addClick(View view) {
		Intent intent = new Intent();
		intent.setClass(SubscribeListActivity.this,
				SubscribeEditActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks whose position falls outside adapterList are ignored.
		if (position < 0 || position >= adapterList.size())
			return;
		SubscribeBean bean = adapterList.get(position);
		// Only land_status 4 or 6 opens the detail screen. Any other status shows land_close_tip,
		// filled with the Consts.LAND_STATUS entry at index land_status.
		if(bean.getLand_status() == 4 || bean.getLand_status() == 6){
			Bundle bundle = new Bundle();
			bundle.putString("landId", bean.getId());
			bundle.putInt("land_type", stype);
			Object obj = bean.getLand();
			// A JSONObject land is serialized through NBSJSONObjectInstrumentation.toString; any
			// other object is serialized with its own toString.
			bundle.putString("land_data", (obj instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString((JSONObject)obj) : obj.toString());
			Intent intent = new Intent(this, LandDetailActivity.class);
			intent.putExtras(bundle);
			// Request code 0; a RESULT_OK from the detail screen also triggers the full reload
			// below.
			startActivityForResult(intent, 0);
		}else{
			EventHandler.showToast(this , String.format(getString(R.string.land_close_tip), Consts.LAND_STATUS[bean.getLand_status()]));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The list is emptied before the reload, so the first page is not appended to old rows,
			// and the bottom loader comes back for the pages after it.
			adapterList.clear();
			adapter.notifyDataSetChanged();
			listView.initBottomView();
			initPageData();
		}
	}
}
