/*
 * Shows a measurement passed in through the launching Intent, lets the user edit its title, and
 * saves it both locally and to the server. On save, the record is written through MeasureService
 * first and then posted as form fields with the user's session id. A reply status of "1" marks the
 * record uploaded, saves it again and returns a result before finishing. The progress dialog
 * opened on save is shared state, closed by closeDialog on the no-user, success and failure paths.
 */
package com.privitra.tuliuapp.dam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.Measure;
import com.privitra.tuliuapp.model.User;
import com.privitra.tuliuapp.service.MeasureService;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.view.BaseActivity;
import com.privitra.tuliuapp.view.LoginActivity;

import org.json.JSONObject;

public class MeasureSaveActivity extends BaseActivity{	
	@ViewInject(R.id.tvTitle)
	private EditText tvTitle;
	@ViewInject(R.id.tvLength)
	private TextView tvLength;
	@ViewInject(R.id.tvArea)
	private TextView tvArea;
	@ViewInject(R.id.tvSlope)
	private TextView tvSlope;
	@ViewInject(R.id.tvAltitude)
	private TextView tvAltitude;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	
	//通过Intent序列化传入的Measure对象
	Measure measure;
	private ProgressDialog pDialog;

	@OnClick(R.id.ll_back)
	public void ll_backClick(View v){
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measuresave);
		ViewUtils.inject(this);
		tv_title.setText(getString(R.string.header_title_measuresave));
		tv_save.setVisibility(View.VISIBLE);
		// The launching Intent must carry a Measure under "measure"; the lines below read it
		// without a null check.
		measure = (Measure)getIntent().getSerializableExtra("measure");
		tvAltitude.setText(measure.getAltitude());
		tvSlope.setText(measure.getSlope());
		tvLength.setText(measure.getLength());
		// Area is shown as two values joined by a slash, so an area of "120" and an aream of
		// "0.18" display as "120/0.18".
		tvArea.setText(measure.getArea() +"/"+ measure.getAream());
		tvTitle.setText(measure.getTitle());
		//设置光标位置
		if(tvTitle.getText().length() > 0)
			tvTitle.setSelection(measure.getTitle().length());
	}
	
	@OnClick(R.id.tv_save)
	public void saveClick(View v){
		if(TextUtils.isEmpty(tvTitle.getText().toString())){
			EventHandler.showToast(MeasureSaveActivity.this,getString(R.string.title_is_null));	
		}else{
				/*函数功能描述：显示进度框
				 * @param context
				 * @param message
				 * @param canBackOff
				 * @param isHorizontal
				 * @return*/
			pDialog = EventHandler.showProgress(MeasureSaveActivity.this, getString(R.string.loading_tip), false, false);
			// The edited title is copied into the record before both the local save and the
			// upload, so both use the same text.
			measure.setTitle(tvTitle.getText().toString());
			// The local save comes before the upload, so the record is kept even if the request
			// fails; its upload flag is not set here.
			MeasureService.Save(MeasureSaveActivity.this, measure);
			saveToServer();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	//上传数据到服务器
	private void saveToServer() {
		//初始化http 开始连接
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		
		// A null user means there is no session id to send, so nothing is posted.
		User user = getUser_2();
		if (user == null) {	
			// The dialog opened in saveClick is closed before leaving for the login screen; the
			// local save already made stays.
			closeDialog();
			EventHandler.showToast(MeasureSaveActivity.this, "请先登录");	
			Intent intent = new Intent();
			intent.setClass(MeasureSaveActivity.this, LoginActivity.class);
			startActivity(intent);
		}else {	
			String sid = user.getsId();
			params.addBodyParameter("sid", sid);
			params.addBodyParameter("mid", measure.getmId());
			params.addBodyParameter("title", measure.getTitle());
			params.addBodyParameter("time_start", measure.getTimeStart());
			params.addBodyParameter("time_end", measure.getTimeEnd());
			params.addBodyParameter("spot_startlng", measure.getSpotStartLng());
			params.addBodyParameter("spot_startlat", measure.getSpotStartLat());
			params.addBodyParameter("spot_endlng", measure.getSpotEndLng());
			params.addBodyParameter("spot_endlat", measure.getSpotEndLat());
			params.addBodyParameter("length", measure.getLength());
			params.addBodyParameter("area", measure.getArea());
			params.addBodyParameter("coordinate_type", measure.getCoordinateType());
			params.addBodyParameter("coordinate_num", measure.getCoordinateNum());
			params.addBodyParameter("slope", measure.getSlope());
			params.addBodyParameter("altitude", measure.getAltitude());
			
			// The request runs asynchronously and only one of the two callbacks below handles the
			// reply.
			http.send(HttpRequest.HttpMethod.POST, Consts.SERVER_URL_MEASURE_SAVE,
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						JSONObject jsonObject;
						try {
							// A body that is not JSON, or has no "status", falls to the catch and
							// is only logged, leaving the screen open.
							jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
							String status = jsonObject.getString("status");
							// Any status other than "1" or "0" does nothing beyond closing the
							// dialog.
							if("1".equals(status)){
								//标记为已上传并保存到本地
								measure.setIsUpload("1");
								// Saving again after setting the flag is what records the upload
								// locally.
								MeasureService.Save(MeasureSaveActivity.this, measure);
								Toast.makeText(MeasureSaveActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								//传递上传服务器成功标志
								intent.putExtra("save", "1");
								// The result code is the layout resource id, so the caller must
								// compare against that value.
								setResult(R.layout.activity_measuresave, intent);
								finish();
							}else if("0".equals(status)){	
								EventHandler.toLogin(MeasureSaveActivity.this, jsonObject, 1);
							}
						} catch (Exception e) {
							LogUtil.logError(e);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
						// Only a toast follows, so the local copy keeps its upload flag unset.
						Toast.makeText(MeasureSaveActivity.this, "网络异常，保存失败。", Toast.LENGTH_SHORT).show();
					}
			});
		}
	}
	
	/**
	 * Clearing the field after dismissing makes later calls do nothing.
	 */
	private void closeDialog(){
		if(pDialog != null){
			pDialog.dismiss();
			pDialog = null;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
