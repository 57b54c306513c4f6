/*
 * Shows one land-viewing appointment order and lets the user act on it. init reads the order key
 * from the "obj" JSON extra, and getOrderDetail fetches LAND_APPOINT_DETAIL; setValue then fills
 * the views and picks which action buttons to show from statusId. The button handlers confirm in a
 * dialog and either open the payment screen or call orderOperate. On success, orderOperate sets
 * operate and reloads the details. out_id, uid and statusId are shared by these steps, and
 * orderOperate depends on the uid stored by an earlier getOrderDetail. When back() runs, it
 * returns RESULT_OK only if some operation succeeded.
 */
package com.privitra.tuliuapp.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class OrderAppointDetailActivity extends BaseActivity {
	//标题
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	/*******************************define String******************************************/
	private String url;
	/**
	 * Order key taken from the intent extra. It is sent as out_id to the detail endpoint and as
	 * take_look_id to the operation endpoints, and stays null if the extra cannot be parsed.
	 */
	private String out_id;
	//用户标识Id
	private String uid;
    //经纪人电话
    private String phone = "";
    //土地ID
    private String soilId = "";
    //支付类型
    private String payType;
    //状态id
    private int statusId;
    //是否进行了操作
    private boolean operate = false;
    
	/*******************************define Intent and Dialog******************************************/
    private Intent mIntent;
    /**
     * Progress dialog of the request in flight; closeDialog dismisses it and nulls it, so a second
     * close does nothing.
     */
    private ProgressDialog pDialog;
    
    /*****************************define RequestParams**********************************/
    private RequestParams params = new RequestParams();
    
    /*****************************define View*************************************/
    @ViewInject(R.id.rl_phone_layout)
    private RelativeLayout rl_phone_layout;
    @ViewInject(R.id.tv_appoint_time)
    private TextView tv_appoint_time;//预约时间
    @ViewInject(R.id.tv_broke_person)
    private TextView tv_broke_person;
    @ViewInject(R.id.tv_funds_order_id)
    private TextView tv_funds_order_id;
    @ViewInject(R.id.tv_water_number)
    private TextView tv_water_number;
    @ViewInject(R.id.tv_service_center)
    private TextView tv_service_center;
    /**
     * Made visible only when statusId is 7. Its click handler always offers to close the order,
     * whatever the status.
     */
    @ViewInject(R.id.tv_operate1)
    private TextView tv_operate1;
    /**
     * Its click behaviour branches on statusId in the same way setValue chooses its label, so the
     * two branch lists must change together.
     */
    @ViewInject(R.id.tv_operate2)
    private TextView tv_operate2;
    /**
     * Divider between the two buttons, visible only when both are shown (statusId 7).
     */
    @ViewInject(R.id.view_layout)
    private View view_layout;
    @ViewInject(R.id.ll_btn_layout)
    private LinearLayout ll_btn_layout;
    
    @ViewInject(R.id.tv_land_title)
    private TextView tv_land_title;
    @ViewInject(R.id.tv_order_state)
    private TextView tv_order_state;
    @ViewInject(R.id.tv_create_time)
    private TextView tv_create_time;
    @ViewInject(R.id.tv_order_id)
    private TextView tv_order_id;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.tv_order_category)
    private TextView tv_order_category;
    @ViewInject(R.id.tv_phone_num)
    private TextView tv_phone_num;
    @ViewInject(R.id.tv_info)
    private TextView tv_info;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Must come before setContentView, because Android rejects window feature requests once
	// content has been added.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.activity_order_appoint_detail);
	// Fills the @ViewInject fields and binds the @OnClick methods; init uses those fields, so it
	// has to run afterwards.
	ViewUtils.inject(this);
	init();
    }

    private void init() {
    	 tvTitle.setText(getString(R.string.order_info));
    	 mIntent = getIntent();
    	 try {
			// optString gives "" when outId is absent. A missing or malformed extra throws, and
			// the exception is only logged, so out_id stays null and the detail request is still
			// sent.
			out_id = new JSONObject(mIntent.getStringExtra("obj")).optString("outId");
		} catch (Exception e) {
			LogUtil.logError(e);
		}
    	 getOrderDetail();
    }
    
	/**
	 * 获取订单详情
	 * **/
	private void getOrderDetail() {
		// uid is read again on every load. If it is null or empty, the user is sent to
		// LoginActivity and this screen stays open without data.
		uid=getUser_2().getuId();
		if(uid!=null && !uid.equals("")){
			pDialog=EventHandler.showProgress(this, getString(R.string.loading),true,true);
			url = Consts.LAND_APPOINT_DETAIL;
			// A fresh RequestParams per call stops reloads after an operation from piling up
			// duplicate query parameters.
			params = new RequestParams();
			params.addQueryStringParameter("out_id",out_id);
			params.addQueryStringParameter("user_id", uid);
			LogUtil.system(TAG, url+"?out_id="+out_id+"&user_id="+uid);
			// The millisecond value makes every request's query string different.
			params.addQueryStringParameter("timestamp", String.valueOf(System.currentTimeMillis()));
			HttpUtils http=new HttpUtils();
			http.configTimeout(Consts.TIME_OUT);
			http.send(HttpRequest.HttpMethod.GET, url,params,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Closed first so the dialog goes away whatever the response contains.
					closeDialog();
					LogUtil.system(TAG, responseInfo.result);
					try {
						JSONObject obj = new JSONObject(responseInfo.result);
						// Only the string "200" counts as success. A missing "code" throws
						// JSONException and ends in the toast and finish below.
						if(obj.getString("code").equals("200")){
							setValue(obj);
						}else{
							// Non-200 replies go to EventHandler.toNext with -1, whereas
							// orderOperate passes 0.
							EventHandler.toNext(OrderAppointDetailActivity.this, obj, -1);
						}
					} catch (JSONException e) {
						EventHandler.showToast(OrderAppointDetailActivity.this, getString(R.string.net_error));
						LogUtil.logError(e);
						// Both a parse failure here and a network failure close the screen, since
						// it has nothing to show.
						finish();
					}
				}					
					@Override
				public void onFailure(HttpException e, String msg) {
					closeDialog();
					EventHandler.showToast(OrderAppointDetailActivity.this, getString(R.string.net_error));
					LogUtil.logError(e);
					finish();
				}
			});
		}else{
			EventHandler.showToast(this, getString(R.string.to_login));
			mIntent=new Intent(this,LoginActivity.class);
			startActivity(mIntent);
		}
	}
	
	/**
	 * 关闭dialog
	 */
	private void closeDialog() {
		if(pDialog!=null){
			pDialog.dismiss();
			pDialog=null;
		}
	}

	/**
	 * 设置值
	 * **/
	private void setValue(JSONObject obj) {
		try {
			// getJSONObject throws when "data" is missing; the catch then leaves every view and
			// field unchanged.
			JSONObject jsonObject = obj.getJSONObject("data");
			// phone feeds the call button and soilId the land link; optString yields "" for absent
			// keys, so the call handler skips an empty phone.
			phone=jsonObject.optString("brokTel");
			soilId=jsonObject.optString("soilId");
			payType=jsonObject.optString("payType");
			
			tv_land_title.setText(jsonObject.optString("soilTitle"));
			tv_order_state.setText(jsonObject.optString("statusDescription"));
			tv_create_time.setText(jsonObject.optString("createTime"));
			tv_order_id.setText(jsonObject.optString("serialNumber"));
			tv_funds_order_id.setText(jsonObject.optString("id"));
			tv_price.setText(jsonObject.optString("price"));
			tv_order_category.setText(jsonObject.optString("secondaryCategoryDescription"));
			tv_phone_num.setText(phone);;
			tv_info.setText(jsonObject.optString("bak"));
			
			tv_appoint_time.setText(jsonObject.optString("takeLookDate"));
			tv_broke_person.setText(jsonObject.optString("brokName"));
			tv_service_center.setText(jsonObject.optString("serviceCenterName"));
			// getInt throws on a missing or non-numeric statusId. The text views are already
			// filled by then, but the button bar keeps its previous state.
			statusId=jsonObject.getInt("statusId");
			// Button bar by status: 7 shows both buttons and the divider; 0, 1 and 4 show only
			// tv_operate2; 2 shows only tv_operate2, with tv_operate1 labelled but hidden; 3 and
			// any other value hide the whole bar.
			if(statusId == 7){
				ll_btn_layout.setVisibility(View.VISIBLE);
				tv_operate1.setVisibility(View.VISIBLE);
				tv_operate1.setText("关闭订单");
				tv_operate2.setVisibility(View.VISIBLE);
				tv_operate2.setText("继续支付");
				view_layout.setVisibility(View.VISIBLE);
			}else if(statusId == 0 || statusId == 1 || statusId == 4){
				ll_btn_layout.setVisibility(View.VISIBLE);
				tv_operate1.setVisibility(View.GONE);
				tv_operate2.setVisibility(View.VISIBLE);
				tv_operate2.setText("取消预约");
				view_layout.setVisibility(View.GONE);
			}else if(statusId == 2){
				ll_btn_layout.setVisibility(View.VISIBLE);
				tv_operate1.setVisibility(View.GONE);
				tv_operate1.setText("申诉");
				tv_operate2.setVisibility(View.VISIBLE);
				tv_operate2.setText("确认带看");
				view_layout.setVisibility(View.GONE);
			}else if(statusId == 3){
				ll_btn_layout.setVisibility(View.GONE);
				tv_operate2.setVisibility(View.GONE);
				tv_operate2.setText("去评价");
				tv_operate1.setVisibility(View.GONE);
				view_layout.setVisibility(View.GONE);
			}else{
				ll_btn_layout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@OnClick(R.id.tv_operate1)
	private void tv_operate1(View v){
		// Reached only when tv_operate1 is visible (statusId 7). On "yes" it posts
		// APPOINT_ORDER_CLOSE for out_id.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("是否确定关闭预约看地订单?")
			.setCancelable(false)
			.setPositiveButton("是",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					String url=Consts.APPOINT_ORDER_CLOSE;
					orderOperate(url, out_id);
				}
			})
			.setNegativeButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
	}
	
	
	@OnClick(R.id.tv_operate2)
	private void tv_operate2(View v){
		// statusId 3 and unknown values have no branch here, so a click does nothing; the bar is
		// hidden for them anyway.
		if(statusId == 7){
			Intent mIntent=new Intent(this,LandAppointPayActivity.class);
			mIntent.putExtra("takeLookId", out_id);
			mIntent.putExtra("payType", payType);
			// Request code 1 makes onActivityResult reload the details whatever result the payment
			// screen returns.
			startActivityForResult(mIntent, 1);
		}else if(statusId == 0 || statusId == 1 || statusId == 4){
			//弹窗--取消预约
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("取消预约前请先跟经纪人联系，是否立即取消本次预约看地？")
				.setCancelable(false)
				.setPositiveButton("是",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						String url=Consts.APPOINT_ORDER_CANCEL;
						orderOperate(url, out_id);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
		}else if(statusId == 2){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("确认后，已支付的看地费用将转入对方账户，是否确认本次带看完成？")
				.setCancelable(false)
				.setPositiveButton("是",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						String url=Consts.APPOINT_ORDER_CONFIRMLOOK;
						orderOperate(url, out_id);
					}
				})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
		}
	}
	
	/**
	 * 操作
	 * */
	private void orderOperate(String url,String take_look_id) {
		// uid here is the value stored by the last getOrderDetail. This endpoint takes the
		// parameter names uid and take_look_id, not user_id and out_id.
		if(uid!=null && !uid.equals("")){
			pDialog = EventHandler.showProgress(this, getString(R.string.loading), true, true);
			RequestParams params=new RequestParams();
			params.addQueryStringParameter("uid", uid);
			params.addQueryStringParameter("take_look_id",take_look_id );
			// Varies the query string on every call, like the timestamp in getOrderDetail.
			params.addQueryStringParameter("currentMillions", String.valueOf(System.currentTimeMillis()));
			LogUtil.system("", url+"?uid="+uid+"&take_look_id="+take_look_id);
			HttpUtils http=new HttpUtils();
			http.configTimeout(Consts.TIME_OUT);
			http.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					closeDialog();
					LogUtil.system("", responseInfo.result);
					try {
						JSONObject obj=new JSONObject(responseInfo.result);
						if(obj.getString("code").equals("200")){
							// Setting operate makes back() report RESULT_OK to the caller; the
							// reload then refreshes the status text and the buttons for the new
							// state.
							operate = true;
							getOrderDetail();
						}else{
							EventHandler.toNext(OrderAppointDetailActivity.this, obj, 0);
						}
					} catch (JSONException e) {
						// Unlike a failed detail load, a parse failure here leaves the screen
						// open, and the user can retry.
						EventHandler.showToast(OrderAppointDetailActivity.this, getString(R.string.server_error));
						LogUtil.logError(e);
					}
				}
	
				@Override
				public void onFailure(HttpException e, String msg) {
					closeDialog();
					EventHandler.showToast(OrderAppointDetailActivity.this, getString(R.string.net_error));
					LogUtil.logError(e);
				}
			});
		}else{
			EventHandler.showToast(this, getString(R.string.to_login));
			mIntent=new Intent(this,LoginActivity.class);
			startActivity(mIntent);
		}
	}


	//跳转到土地详情
	@OnClick(R.id.rl_land_layout)
	private void rl_land_layout(View v){
		Intent intent = new Intent(this, LandDetailActivity.class);
		// soilId is "" until a detail load succeeds.
		intent.putExtra("landId", soilId);
		intent.putExtra("land_type", 1);
		intent.putExtra("land_source", 1);
		startActivity(intent);
	}
	
	//跳转到打电话
	@OnClick(R.id.rl_phone_layout)
	private void rl_phone_layout(View v){
		// phone is "" before the details load or when brokTel is absent, and then a tap does
		// nothing.
		if (!phone.equals("")) {
			EventHandler.call(this, phone, "", "是否确认拨打电话" + phone + "?");
		}
		
	}

	//返回时退出
	@OnClick(R.id.ll_back)
	public void backClick(View v) {
		back();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 (payment) always triggers a reload. Any other request code finishes this
		// screen only on RESULT_OK.
		if (requestCode == 1) {
			getOrderDetail();
		} else if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through back() and is consumed, so the result code is set before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void back() {
		// Without a successful operation the activity finishes with its default result,
		// RESULT_CANCELED.
		if(operate){
			setResult(RESULT_OK);
		}
		finish();
	}
}
