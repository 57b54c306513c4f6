/*
 * Lists the user's evaluations, loading them in pages from the server; a swipe menu deletes one,
 * and a tap opens its detail. onCreate injects the views, builds the list in initView, then starts
 * the first load through initPageData. The same call runs again when the list scrolls to the
 * bottom and has more to load. adapterList is shared by the adapter, page loading and deletion:
 * its size sets the next page offset, and deletion removes from it by position. pDialog holds the
 * progress dialog shown while a delete request is pending.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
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
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.MyEvaluationAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.EvaluationBean;
import com.privitra.tuliuapp.model.ListBean;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyEvaluationActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	// 按钮
	@ViewInject(R.id.tv_back)
	private TextView backTextViewButton;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.list)
	private SwipeMenuListView listView;
	@ViewInject(R.id.rl_search_null_layout)
	private RelativeLayout rl_search_null_layout;
	
	private MyEvaluationAdapter adapter;
	/**
	 * Set only by DeleteItem and cleared by closeDialog; it is null when no delete is pending.
	 */
	private ProgressDialog pDialog;

	/**
	 * Its current size is the offset of the next page request, so removals by DeleteItem shift
	 * later offsets.
	 */
	private List<EvaluationBean> adapterList = new ArrayList<EvaluationBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_evaluation);
		ViewUtils.inject(this);
		// Uses the injected tvTitle, so it must come after ViewUtils.inject.
		tvTitle.setText(getString(R.string.my_assess));
		initView();
		initPageData();
		
	}

	
	public void initView(){

		adapter = new MyEvaluationAdapter(this, R.layout.listview_compat_item_assess, adapterList);
		
		listView.setVisibility(View.VISIBLE);
		listView.setDivider(null);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				
				// 按钮点击
				DeleteItem(position);
				
				return false;
			}
		});
		listView.setOnItemClickListener(this); // 列表点击事件
		listView.initBottomView();
		listView.setMyPullUpListViewCallBack(new SwipeMenuListView.MyPullUpListViewCallBack() {
			@Override
			public void scrollBottomState() {
				if(listView.more){ // 还有更多数据
					// Goes through initPageData, so each bottom scroll starts a new thread to
					// issue the request.
					initPageData();
				}
				
			}
		});
		listView.setAdapter(adapter);
	}
	/** 初始化页面的数据。 */
	private void initPageData(){
		// 开启线程获取列表数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				getPageData();
			}
		}).start();
	}
	/** 获取栏目列表的数据。 */
	public void getPageData(){
		
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("sid",getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// The offset equals the number of items already held. For example, with 10 loaded and one
		// deleted, the next request sends snum 9.
		params.addQueryStringParameter("snum", String.valueOf(adapterList.size()));
		params.addQueryStringParameter("enum", String.valueOf(Consts.DEFAULT_SIZE));
		params.addQueryStringParameter("currentMillions", String.valueOf(System.currentTimeMillis()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_EVALUATE,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "SERVER_URL_MYUSER_EVALUATE:[" + responseInfo.result + "]");
				try {
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
					ListBean<EvaluationBean> list = new ListBean<EvaluationBean>();
					list.Parse(responseInfo.result, EvaluationBean.class);
					// Status 0 routes to login with the raw JSON; any other status is treated as
					// success.
					if(list.getStatus()==0){
						EventHandler.toLogin(MyEvaluationActivity.this,jsonObject,1);
					}else{
						// A total of 0 shows the empty-state layout and appends nothing, and the
						// footer is left in place.
						if(list.getTotal()==0){
							rl_search_null_layout.setVisibility(View.VISIBLE);
						}else{
							if(list.getLists().size()>0){//更新数据
								adapterList.addAll(list.getLists());
								adapter.notifyDataSetChanged();
							}if(adapterList.size()>=list.getTotal()){//无更多数据
								listView.removeBottomView();
								
							}
						}
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(MyEvaluationActivity.this, getString(R.string.net_error));
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.logError(error);
				EventHandler.showToast(MyEvaluationActivity.this, getString(R.string.net_error));
			}
		});
	}
	
	/**
	 * Deletes the evaluation at position. It shows a progress dialog, sends the row's asid as did,
	 * and on status 1 removes that same index from adapterList. position is read twice: once for
	 * the asid, and again when the success response removes that index.
	 */
	public void DeleteItem(final int position){
		// 加载等待对话框
		pDialog = EventHandler.showProgress(this, getString(R.string.loading), false, true);
		
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("sid",getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		
		params.addQueryStringParameter("did", adapterList.get(position).getAsid());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_EVADEL,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "SERVER_URL_MYUSER_EVADEL.result:[" + responseInfo.result + "]");
				// Closed before parsing, so the dialog is dismissed whatever the body contains;
				// onFailure also closes it.
				closeDialog();	// 关闭对话框
				try {
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
					if("1".equals(jsonObject.getString("status"))){
						adapterList.remove(position);
						adapter.notifyDataSetChanged();
						// Deleting the last held row shows the empty-state layout.
						if(adapterList.size()==0){
							rl_search_null_layout.setVisibility(View.VISIBLE);
						}
					}else{
						EventHandler.showToast(MyEvaluationActivity.this, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(MyEvaluationActivity.this, getString(R.string.net_error));
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				LogUtil.logError(error);
				EventHandler.showToast(MyEvaluationActivity.this, getString(R.string.net_error));
			}
		});
	
	}
	
	/** 关闭对话框。 */
	private void closeDialog(){
		// The null check makes every call after the first do nothing until a new dialog is shown.
		if(pDialog != null){
			pDialog.dismiss();
			pDialog = null;
		}
	}
	
	/** 返回按钮的点击事件。*/
	@OnClick(R.id.ll_back)
	public void backImageButtonClick(View sender) {
		finish();
	}

	/** 列表项的点击事件。*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		// Taps without a loaded row are ignored. Otherwise the row's asid is passed to
		// LandAssessDetailActivity under the key asid.
		if(position>=0 && position<adapterList.size()){
			EvaluationBean itemBean = adapterList.get(position);
			Intent i = new Intent();
			Bundle b = new Bundle();
			b.putString("asid", itemBean.getAsid());
			i.putExtras(b);
			i.setClass(this, LandAssessDetailActivity.class);
			this.startActivity(i);
		}
		NBSEventTraceEngine.onItemClickExit();
	}
	
}
