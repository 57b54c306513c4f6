/*
 * Shows the details of one feedback entry whose id arrives as the "id" intent extra. onCreate
 * injects the views and calls init, which passes that id to load. load shows a progress dialog and
 * POSTs the id to the server, together with the stored session id when there is one. The network
 * callback fills the shared bean field and posts message 1 to mHandler, whose handleMessage then
 * calls showinfo to copy the bean into the views. The dialog is closed through message 2 or
 * closeDialog on every response path.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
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
import com.privitra.tuliuapp.model.FeedbackBean;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONObject;

public class FeedbackDetailActivity extends BaseActivity{
	
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.tv_advisevt_status)
	private TextView tv_advisevt_status;
	@ViewInject(R.id.rl_reply)
	private View rl_reply;
	@ViewInject(R.id.tv_advisevt_type)
	private TextView tv_advisevt_type;
	@ViewInject(R.id.tv_advisevt_time)
	private TextView tv_advisevt_time;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.tv_reply_user)
	private TextView tv_reply_user;
	@ViewInject(R.id.tv_reply_time)
	private TextView tv_reply_time;
	@ViewInject(R.id.tv_reply_content)
	private TextView tv_reply_content;
	private ProgressDialog pDialog;
	
	private FeedbackBean bean;;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedbackdetail);
		ViewUtils.inject(this);
		init();
	}
	
	private void init(){
		tvTitle.setText("意见反馈详情");
		
		String aid = getIntent().getStringExtra("id");
		load(aid);
	}
	
	/**
	 * The handler is created while the activity is built, so handleMessage runs on the main
	 * thread. Message 1 renders the loaded bean and message 2 dismisses the progress dialog, which
	 * lets the network callback hand UI work to that thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showinfo();
				break;
			case 2:
				closeDialog();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 显示内容
	 */
	private void showinfo(){
		try {
			// Status "0" means awaiting reply and leaves the reply area as the layout set it.
			// Status "1" makes that area visible and fills in replier, time and content. A null
			// field throws here, and the catch logs it, leaving the remaining views unset.
			if(bean.getAdvisevt_status().equals("0")){
				tv_advisevt_status.setText("【待回复】");
			}
			else if(bean.getAdvisevt_status().equals("1")){
				tv_advisevt_status.setText("【已回复】");
				rl_reply.setVisibility(View.VISIBLE);
				// An empty replier keeps the layout's default label instead of showing only the
				// suffix.
				if(!bean.getReplyer().isEmpty()){
					tv_reply_user.setText(bean.getReplyer()+"回复：");
				}
				
				tv_reply_time.setText(bean.getReply_time());
				tv_reply_content.setText(bean.getReply_content());
			}
			// Type codes "0", "1" and "2" map to three labels; any other value, for example "5",
			// shows the unknown label.
			if(bean.getAdvisevt_type().equals("0")){
				tv_advisevt_type.setText("咨询");
			}else if(bean.getAdvisevt_type().equals("1")){
				tv_advisevt_type.setText("投诉");
			}
			else if(bean.getAdvisevt_type().equals("2")){
				tv_advisevt_type.setText("建议");
			}
			else{
				tv_advisevt_type.setText("未知");
			} 
			tv_advisevt_time.setText(bean.getAdvisevt_time());
			tv_content.setText(bean.getContent());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	/**
	 * 关闭dialog
	 */
	private void closeDialog(){
		try {
			// Setting the field to null makes repeated calls harmless. The success path reaches
			// here both through message 2 and directly, and only the first call dismisses the
			// dialog.
			if(pDialog!= null){
				pDialog.dismiss();
				pDialog=null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
	
	@OnClick(R.id.tv_back)
	public void tv_back_Click(View v){
		finish();
	}
	
	/**
	 * 加载数据
	 */
	private void load(String aid){
		//弹出对话框
		pDialog = ProgressDialog.show(FeedbackDetailActivity.this, "", "正在读取数据");
		//xUtils
		RequestParams params = new RequestParams();
		// The session id is added to both query and body only when a username is stored; otherwise
		// the request carries the feedback id alone.
		SharedPreferences spf = getApplicationContext().getSharedPreferences("USER",0);
		if(!"".equals(spf.getString("username", ""))){
			String sid = spf.getString("sid", "");
			params.addQueryStringParameter("sid", sid);
			params.addBodyParameter("sid", sid);
		}
		params.addQueryStringParameter("aid", aid);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_USER_GETADVISEVT, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Queued first so the dialog is dismissed whatever status comes back, including
				// statuses other than 0 and 1, which otherwise do nothing.
				mHandler.sendEmptyMessage(2);
				LogUtil.system(TAG, "SERVER_URL_USER_GETADVISEVT:["+responseInfo.result+"]");
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Status 0 is handed to EventHandler.toLogin with code 1; status 1 carries the
					// record under datas.infos.
					if("0".equals(jsonObject.getString("status"))){//未登录
						EventHandler.toLogin(FeedbackDetailActivity.this, jsonObject, 1);
					}else if("1".equals(jsonObject.getString("status"))){
						JSONObject datas = jsonObject.getJSONObject("datas");
						JSONObject objects = datas.getJSONObject("infos");
						
						// A missing key makes getString throw, so bean is left partly filled and
						// message 1 is never sent.
						bean = new FeedbackBean();
						bean.setId(objects.getString("id")+"");
						bean.setAdvisevt_time(objects.getString("advisevt_time"));
						bean.setAdvisevt_type(objects.getString("advisevt_type"));
						bean.setAdvisevt_status(objects.getString("advisevt_status"));
						bean.setContent(objects.getString("content"));
						bean.setReply_time(objects.getString("reply_time"));
						bean.setReply_content(objects.getString("reply_content"));
						bean.setReplyer(objects.getString("replyer"));
						
						mHandler.sendEmptyMessage(1);	
						closeDialog();
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					closeDialog();
				}
			}

			@Override
			public void onFailure(HttpException e, String arg1) {
				LogUtil.logError(e);
				closeDialog();
			}
		});
	}
}
