/*
 * Lets the user pick one of three hosting states for a land listing and then submits the listing
 * to the server. The PublishBean arrives as the "publish" intent extra. Each tap on a row or a
 * radio button sets manager_type and calls changeStatus, which writes that value into the bean and
 * highlights the matching row. The publish button shows a progress dialog and runs publish() on a
 * new thread, which posts the bean as request parameters. The response callback dismisses the
 * dialog and then either sends the user to login or opens the user's release list and finishes.
 */
package com.privitra.tuliuapp.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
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
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.HttpFacade;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.model.PublishBean;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *@function 选择发布类型
 */
public class ReleaseTypeActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_type1)
	private TextView tv_type1;
	@ViewInject(R.id.tv_type2)
	private TextView tv_type2;
	@ViewInject(R.id.tv_type3)
	private TextView tv_type3;
	@ViewInject(R.id.rb_type1)
	private RadioButton rb_type1;
	@ViewInject(R.id.rb_type2)
	private RadioButton rb_type2;
	@ViewInject(R.id.rb_type3)
	private RadioButton rb_type3;
	@ViewInject(R.id.rl_type1)
	private RelativeLayout rl_type1;
	@ViewInject(R.id.rl_type2)
	private RelativeLayout rl_type2;
	@ViewInject(R.id.rl_type3)
	private RelativeLayout rl_type3;
	@ViewInject(R.id.tv_back)
	private TextView tv_back;
	@ViewInject(R.id.btn_publish)
	private Button btn_publish;
	
	private Intent mIntent;
	private PublishBean publish;
	/**
	 * Radio buttons are ordered so that each list index equals the manager_type value it stands
	 * for; changeStatus depends on this order.
	 */
	private ArrayList<RadioButton> rbList = new ArrayList<RadioButton>();
	private ArrayList<TextView> typeList = new ArrayList<TextView>();
	/**
	 * Starts at 1, so rb_type1 and its label are preselected when the screen opens.
	 */
	private int manager_type = 1;//(0还未托管,1已托管未委托,2已委托),
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_release_type);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_title.setText(getString(R.string.release_type));
		// The bean must be passed in, because changeStatus below writes into it at once.
		publish = (PublishBean)getIntent().getSerializableExtra("publish");
		//列表下标与manager_type取值一一对应
		rbList.add(rb_type3);//未托管
		rbList.add(rb_type1);
		rbList.add(rb_type2);
		
		typeList.add(tv_type3);//未托管
		typeList.add(tv_type1);
		typeList.add(tv_type2);
		changeStatus(manager_type);
		
		rl_type1.setOnClickListener(this);
		rl_type2.setOnClickListener(this);
		rl_type3.setOnClickListener(this);
		rb_type1.setOnClickListener(this);
		rb_type2.setOnClickListener(this);
		rb_type3.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
	}
	
	private void changeStatus(int index) {
		// The bean takes the manager_type field rather than index; every caller passes that same
		// field, so the stored value and the highlighted row stay in step.
		publish.setisagent(manager_type);
		// Example: manager_type 0 checks rb_type3 (list index 0) and unchecks rb_type1 and
		// rb_type2; the label loop below does the same for the backgrounds.
		for(int i =0; i < rbList.size(); i++){
			if(i == index){
				rbList.get(i).setChecked(true);
			}else{
				rbList.get(i).setChecked(false);
			}
		}
		for(int i =0; i < typeList.size(); i++){
			if(i == index){
				typeList.get(i).setBackgroundResource(R.drawable.bg_check);
			}else{
				typeList.get(i).setBackgroundResource(R.drawable.bg_uncheck);
			}
		}
	}
	
	@OnClick(R.id.tv_back)
	private void tvBackClick(View v){
		finish();
	}
	
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
			case R.id.rl_type1:
				manager_type = 1;
				changeStatus(manager_type);
				break;
			case R.id.rb_type1:
				manager_type = 1;
				changeStatus(manager_type);
				break;
			case R.id.rl_type2:
				manager_type = 2;
				changeStatus(manager_type);
				break;
			case R.id.rb_type2:
				manager_type = 2;
				changeStatus(manager_type);
				break;
			case R.id.rl_type3:
				manager_type = 0;
				changeStatus(manager_type);
				break;
			case R.id.rb_type3:
				manager_type = 0;
				changeStatus(manager_type);
				break;
			case R.id.btn_publish:
				// The dialog is kept in the inherited progressDialog field so that publish() and
				// its callbacks can dismiss it.
				progressDialog = ProgressDialog.show(this, "", "提交中...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						publish();
					}
				}).start();
				break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 发布土地信息
	 * */
	public void publish(){
		try {
			// The session id is set just before sending, so the request carries the current user's
			// session.
			publish.setSid(getUser_2().getsId());
			LogUtil.system(TAG, publish.toString());
			RequestParams params = HttpFacade.bean2Params(publish);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_MYLANDS_TRFSAVE,params,new RequestCallBack<String>() {
				@SuppressLint("NewApi")
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					progressDialog.dismiss();
					LogUtil.system(TAG,"responseInfo.result:[ "+responseInfo.result+" ]");
					try {
						JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
						if("0".equals(jsonObject.getString("status"))){//未登录
							EventHandler.toLogin(ReleaseTypeActivity.this,jsonObject,1);
						}else{
							// Any status other than "0" counts as success. The application's
							// picture state is reset, the release list is opened, and RESULT_OK
							// tells the caller the listing went through.
							EventHandler.showToast(ReleaseTypeActivity.this, "发布成功");
							PriviTraApplication.resetPic();
							mIntent = new Intent(ReleaseTypeActivity.this, MyLandReleaseActivity.class);
							startActivity(mIntent);
							setResult(RESULT_OK);
							finish();
						}
					} catch (Exception e) {
						// A body that is not JSON or has no "status" key ends here; the dialog was
						// already dismissed at the top of onSuccess.
						LogUtil.logError(e);
						EventHandler.showToast(ReleaseTypeActivity.this, e.getMessage());
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					try {
						progressDialog.dismiss();
						EventHandler.showToast(ReleaseTypeActivity.this, msg);
					} catch (Exception e) {
						LogUtil.logError(e);
					}
				}
			});
		} catch (Exception e) {
			// Errors thrown while preparing the request, for example by bean2Params, close the
			// dialog here and show their message.
			progressDialog.dismiss();
			EventHandler.showToast(ReleaseTypeActivity.this, e.getMessage());
		}
	}
}
