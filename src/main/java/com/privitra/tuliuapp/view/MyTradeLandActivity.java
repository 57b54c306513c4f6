/*
 * Shows the logged-in user's own land trade records as a paged list. Pages are loaded from the
 * server and appended to one shared JSONArray that backs the adapter. initData resets the page
 * counter and the array, then fetches the first page; reaching the list bottom fetches the next
 * page while the list still reports more. Tapping a row opens a detail screen with that row's
 * JSON, and a RESULT_OK return reloads from page one. A row's yellow button asks for confirmation,
 * posts that row's trade id, and on success sets tradeStat to 2 on matching rows before rebinding
 * the list.
 */
package com.privitra.tuliuapp.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.TradeLandAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.CustomAutoListview;
import com.privitra.tuliuapp.customview.CustomAutoListview.MyPullUpListViewCallBack;
import com.privitra.tuliuapp.interfaces.ListItemClickHelp;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**个人地皮中心
 * 
 *
 */
public class MyTradeLandActivity extends BaseActivity implements ListItemClickHelp{
	 @ViewInject(R.id.tv_title)
	private TextView tvTitle;
	 @ViewInject(R.id.lv_list)
	 private CustomAutoListview lv_list;
	 @ViewInject(R.id.view_loading)
	 private View view_loading;
	 @ViewInject(R.id.null_layout)
	 private View null_layout;// 暂无内容视图
	private Intent mIntent;
	/**
	 * Rows shown by the list; list positions index straight into this array. initData and
	 * landOperate replace it, and each then builds a new adapter on the new array.
	 */
	private JSONArray array = new JSONArray();
	private TradeLandAdapter adapter;
	/**
	 * Count of pages already loaded. A request asks for currentPage+1, so 0 means page 1. It rises
	 * only when a non-empty response is parsed.
	 */
	private int currentPage = 0;// 列表内容的页码	
	/**
	 * Request code matched in onActivityResult to reload after the detail screen closes.
	 */
	private static final int TO_DETAIL = 101;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trade_land);
		ViewUtils.inject(this);
		
		init();
	}

	private void init(){
		tvTitle.setText(getString(R.string.trade_land));		
		lv_list.setDivider(null);
		lv_list.setVisibility(View.VISIBLE);
		// 初始化上拉加载视图(因为默认是没有得，当数据源数大于一页得时候，就必须加载)
		lv_list.initBottomView();
		lv_list.setMyPullUpListViewCallBack(new MyPullUpListViewCallBack() {
			
			@Override
			public void scrollBottomState() {
				// The next page is requested only while the list's more flag is set, so scrolling
				// after the last page sends nothing.
				if(lv_list.more){//有更多数据					
					getTradeList();
				}
				
			}
		});
		
		// 设置item的单击响应
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Intent mIntent = new Intent(MyTradeLandActivity.this,
						TradeLandDetailActivity.class);	
				try {
					// If the row cannot be read, the error is logged and the detail screen still
					// starts, but without the "obj" extra.
					JSONObject obj = array.getJSONObject(position);
					mIntent.putExtra("obj", obj.toString());
				} catch (Exception e) {
					LogUtil.logError(e);
				}
				startActivityForResult(mIntent,TO_DETAIL);							
			}
		});		
		initData();
	}
	
	/**
	 * Resets to page zero with a fresh array and adapter, so a reload replaces the rows instead of
	 * appending to them.
	 */
	private void initData(){
		// 把上拉加载视图显示出来
		lv_list.showBottomView();
		currentPage = 0;
		array = new JSONArray();
		adapter = new TradeLandAdapter(MyTradeLandActivity.this, array,this);
		lv_list.setAdapter(adapter);
		view_loading.setVisibility(View.VISIBLE);
		getTradeList();
	}
	
	/**
	 * 获取卖地信息列表
	 */
	private void getTradeList(){
		//判断用户是否登录，若没有登录跳转到登录页面
		String uid = getUser_2()	.getuId();
		// With no user id, the user is sent to the login screen and no request is made.
		if (uid == null || uid.equals("")) {
			EventHandler.showToast(this, getString(R.string.to_login));
			mIntent = new Intent(MyTradeLandActivity.this,LoginActivity.class);
			startActivity(mIntent);			
			return;
		}		
		String url = Consts.TRADE_SOIL_LIST;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid", uid);
		params.addQueryStringParameter("page_size", Consts.DEFAULT_SIZE+"");
		// The page number is one-based: after two pages have loaded, currentPage is 2 and page 3
		// is requested.
		params.addQueryStringParameter("page_number", (currentPage+1)+"");
		params.addQueryStringParameter("currentMillions", String.valueOf(System
				.currentTimeMillis()));
		LogUtil.system(TAG, url+"?uid="+uid+"&page_size="+Consts.DEFAULT_SIZE+"&page_number="+(currentPage*Consts.DEFAULT_SIZE+1));
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						
						LogUtil.system(TAG, responseInfo.result);
						JSONObject obj;
						try {
							obj = new JSONObject(responseInfo.result);
							// The code field is compared as a string. Any other code is passed to
							// EventHandler.toNext. A JSONException, including a missing field
							// inside setValue, shows the server error toast.
							if (obj.getString("code").equals("200")) {
								setValue(obj);
							} else {
								EventHandler.toNext(MyTradeLandActivity.this,obj,0);
							}
						} catch (JSONException e) {
							EventHandler.showToast(MyTradeLandActivity.this, getString(R.string.server_error));
							LogUtil.logError(e);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						closeDialog();
						EventHandler.showToast(MyTradeLandActivity.this, getString(R.string.net_error));
						LogUtil.logError(arg0);
					}
					
				});
	}
	
	/**
	 * 解析数据
	 * @param obj
	 * @throws JSONException
	 */
	private void setValue(JSONObject obj) throws JSONException{
		// A totalCount of 0 shows the empty view and hides the list, leaving currentPage
		// unchanged.
		JSONObject pagination = obj.getJSONObject("pagination");
		int totalCount = pagination.getInt("totalCount");
		if(totalCount == 0){//暂无数据
			null_layout.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		}
		else{
			null_layout.setVisibility(View.GONE);
			lv_list.setVisibility(View.VISIBLE);
			// The data field is read as a string and parsed again into an array.
			JSONArray data = new JSONArray(obj.getString("data"));
			this.currentPage ++;
			setData(data);
			// The bottom loader is removed on the last page or when there is only one page. For
			// example, pageNumber 3 with maxPageNumber 3 removes it.
			if(pagination.getInt("pageNumber") == pagination.getInt("maxPageNumber")||
					pagination.getInt("maxPageNumber") == 1){//数据填充完毕，隐藏上拉加载更多数据
				lv_list.removeBottomView();
			}
		}
	}


	/**
	 * 关闭数据加载动画
	 */
	private void closeDialog() {
		view_loading.setVisibility(View.GONE);
	}
	
	
	
	
	/**
	 * 整合数据
	 * 
	 * @param obj
	 */
	private void setData(JSONArray obj) {
		// Elements are appended one at a time; one that fails to read is logged and skipped. The
		// adapter is notified only when the batch has at least one element.
		try {
			if (obj != null) {
				int length = obj.length();
				if (length > 0) {
					for (int i = 0; i < length; i++)
						try {
							array.put(obj.get(i));
						} catch (JSONException e) {
							LogUtil.logError(e);						
						}
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
	/**
	 * Requires position to be a valid index into array. It throws JSONException if that row has no
	 * id, and the caller logs it.
	 */
	private void landOperate(String url, final int position) throws JSONException {
		String uid = getUser_2().getuId();
		if (uid == null || uid.equals("")) {
			EventHandler.showToast(this, getString(R.string.to_login));
			mIntent = new Intent(MyTradeLandActivity.this,
					LoginActivity.class);
			startActivity(mIntent);
			return;
		}
		JSONObject ob = array.getJSONObject(position);
		final String trade_id = ob.getString("id");
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("trade_id", trade_id);
		params.addBodyParameter("currentMillions",
				String.valueOf(System.currentTimeMillis()));
		LogUtil.system(TAG, url + "?uid=" + uid + "&trade_id="
				+ trade_id);
		HttpUtils http = new HttpUtils();
		http.configTimeout(Consts.TIME_OUT);
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDialog();
				LogUtil.system(TAG, responseInfo.result);
				String f_id = "";
				JSONObject obj;
				try {
					obj = new JSONObject(responseInfo.result);
					if (obj.getString("code").equals("200")) {
						// 重新计算受影响的item的状态
						JSONArray newArray = new JSONArray();
						// Every row is copied into a new array, and each row whose id equals
						// trade_id, duplicates included, gets tradeStat 2.
						for (int i = 0; i < array.length(); i++) {
							try {
								JSONObject o = array.getJSONObject(i);
								f_id = o.getString("id");
								if (f_id.equals(trade_id)) {
									o.put("tradeStat", 2);
								}
								newArray.put(o);
							} catch (JSONException e) {
								LogUtil.logError(e);
							}
						}
						// A new adapter is built on the rebuilt array so the list shows the
						// changed status.
						array = newArray;
						adapter = new TradeLandAdapter(MyTradeLandActivity.this,
								array,MyTradeLandActivity.this);
						lv_list.setAdapter(adapter);
					}
					else {
						EventHandler.toNext(MyTradeLandActivity.this, obj,0);
					}
				} catch (JSONException e) {
					EventHandler.showToast(MyTradeLandActivity.this,getString(R.string.server_error));
					LogUtil.logError(e);
				}

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				closeDialog();
				EventHandler.showToast(MyTradeLandActivity.this, getString(R.string.net_error));
				LogUtil.logError(arg0);
			}
		});

	}
	/**
	 * 返回按钮
	 */
	@OnClick(R.id.ll_back)
	private void tvBackClick(View v) {
		finish();
	}
	@Override
	public void onClick(View item, View widget, final int position, int which) {
		// which is the id of the widget tapped inside the row; only tv_yellow triggers an action.
		switch (which) {
		case R.id.tv_yellow:			
			// The loading view shows while the dialog is open. Choosing "否" hides it, and on "是"
			// the request callbacks hide it.
			view_loading.setVisibility(View.VISIBLE);		
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			 builder.setMessage(
					 "确认后，已支付的看地费用将转入对方账户，是否确认本次带看完成？")
				       .setCancelable(false)
				       .setPositiveButton("是", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   try {
								landOperate(Consts.TRADED_SOIL_CONFIRMPAY,
										position);
							} catch (JSONException e) {
								LogUtil.logError(e);
							}
				           }
				       })
				       .setNegativeButton("否", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                closeDialog();
				                dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
			break;
		default:
			
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TO_DETAIL:
			// Only RESULT_OK reloads from page one; any other result keeps the current rows and
			// page count.
			if(resultCode == RESULT_OK){
				initData();
			}
			
			break;

		default:
			break;
		}
	}
	
}
