/*
 * Shows the user's push-message list, loaded page by page from the server, and opens the screen
 * each message points to when tapped. onCreate builds the list and adapter, then starts the first
 * load. Later pages load when the list reports it has scrolled to the bottom and still has more.
 * Each non-empty page is appended to adapterList, the list the adapter renders, and advances
 * currentPage, which sets the next request's offset. Tapping a row routes by its type code, marks
 * the row as read locally and reports the open to the server through openPush.
 */
package com.privitra.tuliuapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeListView;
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
import com.privitra.tuliuapp.adapter.MsgCenterListViewAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.ListBean;
import com.privitra.tuliuapp.model.MsgCenterBean;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MsgCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Renders adapterList and must exist before any page response arrives, which onCreate ensures
	 * by calling init before initPageData.
	 */
	private MsgCenterListViewAdapter adapter;
	
	@ViewInject(R.id.list)	
	private SwipeListView listView;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	/**
	 * Backing list shared with the adapter; page loads only append to it, and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<MsgCenterBean> adapterList = new ArrayList<MsgCenterBean>();

	/**
	 * Count of non-empty pages received so far; multiplied by Consts.DEFAULT_SIZE it gives the
	 * next request's start offset.
	 */
	public int currentPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msg_center);
		// Fills the @ViewInject fields and binds the @OnClick handler, so it must follow
		// setContentView and come before init, which uses listView and tv_title.
		ViewUtils.inject(this);
		init();
		initPageData();
	}
	
	/**初始化。 */
	private void init(){
		tv_title.setText(getString(R.string.msg_center));
		
		adapter = new MsgCenterListViewAdapter(this, R.layout.listview_compat_item_msg_center, adapterList);
		
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		// Sets up the list's footer; getPageData removes it once the held items reach the server's
		// total.
		listView.initBottomView();
		listView.setMyPullUpListViewCallBack(new SwipeListView.MyPullUpListViewCallBack() {
			
			@Override
			public void scrollBottomState() {
				if(listView.more){ // 还有更多数据
					getPageData(); // 底部具体业务逻辑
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
	

	private void DeleteItem(final String id){
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("sid",getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		params.addQueryStringParameter("eid", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_PUSHDEL,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "SERVER_URL_MYUSER_EVADEL.result:[" + responseInfo.result + "]");
				try {
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
					if("1".equals(jsonObject.getString("status"))){
						EventHandler.showToast(MsgCenterActivity.this, getString(R.string.delete_success));
						
					}else{
						EventHandler.showToast(MsgCenterActivity.this, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(MsgCenterActivity.this, getString(R.string.net_error));
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.logError(error);
				EventHandler.showToast(MsgCenterActivity.this, getString(R.string.net_error));
			}
		});
	}
	/**
	 * Reports a message as opened by sending its id, the session id and a millisecond timestamp to
	 * the push-open endpoint. Both the response and any failure are only logged, so this call
	 * never changes the UI.
	 */
	private void openPush(String eid){
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("sid",getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		params.addQueryStringParameter("eid", eid);
		params.addQueryStringParameter("currentMillions", String.valueOf(System.currentTimeMillis()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_PUSHOPEN,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "SERVER_URL_MYUSER_PUSHOPEN:[" + responseInfo.result + "]");
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.logError(error);
			}
		});
	
	}
	
	
	/** 获取栏目列表的数据。 */
	public void getPageData(){
		
		RequestParams params = new RequestParams();
		try {
			// If reading the session id throws, the error is logged and the request still goes out
			// without a sid parameter.
			params.addQueryStringParameter("sid",getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// Offset paging. With a page size of 10, after two non-empty pages currentPage is 2, so
		// snum is 20 and enum stays 10.
		params.addQueryStringParameter("snum", String.valueOf(currentPage*Consts.DEFAULT_SIZE));
		params.addQueryStringParameter("enum", String.valueOf(Consts.DEFAULT_SIZE));
		params.addQueryStringParameter("currentMillions", String.valueOf(System.currentTimeMillis()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_PUSHLIST,params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "SERVER_URL_MYUSER_PUSHLIST:[" + responseInfo.result + "]");
				try {
					JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
					ListBean<MsgCenterBean> list = new ListBean<MsgCenterBean>();
					list.Parse(responseInfo.result, MsgCenterBean.class);
					String s =  String.valueOf(list.getStatus());
					// Only status 1 counts as success; any other status hands the raw JSON to
					// EventHandler.toLogin.
					if(new StringBuilder(s).toString().equals("1")){
						// An empty page leaves currentPage unchanged, so the next bottom scroll
						// asks for the same offset again.
						if(list.getLists().size()>0){//更新数据
							adapterList.addAll(list.getLists());
							adapter.notifyDataSetChanged();
							openPush("");
							currentPage++;
						}if(adapterList.size()>=list.getTotal()){//无更多数据
							listView.removeBottomView();
							
						}
					}else{
						EventHandler.toLogin(MsgCenterActivity.this,jsonObject,1);
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(MsgCenterActivity.this, getString(R.string.net_error));
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.logError(error);
				EventHandler.showToast(MsgCenterActivity.this, getString(R.string.net_error));
			}
		});
	}
	
	
	/**
	 * 返回
	 * 
	 * @param view
	 */
	@OnClick(R.id.ll_back)
	private void ll_back(View view) {
		finish();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Paired with onItemClickExit at the end; both run even when the position has no row.
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		if(position>=0 && position<adapterList.size()){
			//先查找，然后跳转
			MsgCenterBean item = adapterList.get(position);
			// Type "0" opens ToMainActivity; every other type goes through toActivity with the
			// message's msgid.
			if(item.getType().equals("0")){
				toMain(this);
			}else{
				toActivity(this,item.getType(),item.getMsgid());
			}
			// Marks the row with read flag 2 locally and redraws it. The server is told separately
			// through openPush, which receives the message's mid rather than its msgid.
			item.setRad_flag(2);
			adapter.notifyDataSetChanged();
			openPush(item.getMid());
		}
		NBSEventTraceEngine.onItemClickExit();
	}
	
	private void toMain(Context mcontext){
		Intent intent = new Intent(mcontext,ToMainActivity.class);
		mcontext.startActivity(intent);
		
	}
	
	/**
	 * Maps a type code to a target screen and to the extra key that carries msgid. Types 1 and 4
	 * both open LandDetailActivity with landId and land_type 1 or 2. Type 2 opens
	 * NewsDetailActivity with newid, 3 opens AdActivity with aid, and 5 opens
	 * SubscribeListActivity with no id.
	 */
	private void toActivity(Context mcontext,String type,String msgid){
		Bundle b = new Bundle();
		Intent intent = new Intent();
		if(type.equals("1")){		//出售信息
			b.putString("landId", msgid);
			b.putInt("land_type", 1);
			intent.setClass(mcontext, LandDetailActivity.class);
		}else if(type.equals("2")){
			//资讯
			b.putString("newid", msgid);
			intent.setClass(mcontext, NewsDetailActivity.class);
		}else if(type.equals("3")){
			//报名信息
			b.putString("aid", msgid);
			intent.setClass(mcontext, AdActivity.class);
		}else if(type.equals("4")){	//订阅
			b.putString("landId", msgid);
			b.putInt("land_type", 2);
			intent.setClass(mcontext, LandDetailActivity.class);
		}else if(type.equals("5")){
			//订阅列表用户从此进入
			intent.setClass(mcontext, SubscribeListActivity.class);
		}
		// The bundle is attached in every case, and it is empty for type 5.
		intent.putExtras(b);
		mcontext.startActivity(intent);
	}
	

}
