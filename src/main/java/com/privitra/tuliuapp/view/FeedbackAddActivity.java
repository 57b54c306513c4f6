/*
 * Lets the user write and submit feedback of one of three types. The type starts from the
 * advisevt_type extra (0 when missing or not a number) and changes when t0, t1 or t2 is tapped,
 * with changeItem keeping exactly one view selected; the text field is prefilled from the content
 * extra. Saving checks type and text, then POSTs them with the stored sid while a progress dialog
 * shows. The network callbacks post messages to mHandler, which closes the dialog and, on success,
 * reopens the feedback list.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedbackAddActivity extends BaseActivity {
    @ViewInject(R.id.wordsLimitTv)
    private TextView wordsLimitTv;
	private int max = 300;
    @ViewInject(R.id.et_fb)
    private EditText et_fb;
    @ViewInject(R.id.tv_icon)
    private TextView tv_save;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    @ViewInject(R.id.t0)
    private TextView t0;
    @ViewInject(R.id.t1)
    private TextView t1;
    @ViewInject(R.id.t2)
    private TextView t2;
    /**
     * Holds t0, t1 and t2 in that order, so a type index maps straight to its view.
     */
    private List<TextView> navigates = new ArrayList<TextView>();
    private TextView navigate_current = null;
    private ProgressDialog pDialog;
    /**
     * Current feedback type, 0 to 2 once changeItem has run; sent as the advisevt_type body
     * parameter.
     */
    int advisevt_type = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedbackadd);
        ViewUtils.inject(this);
        // When getUser_2 returns null, LoginTimeOut is called, and init still runs afterwards.
        if (getUser_2() == null) {
            LoginTimeOut();
        }
        init();
	}

    private void init() {
        tvTitle.setText("提交反馈");
        try {
            // A missing or empty extra keeps type 0; a non-numeric one makes Integer.valueOf
            // throw, which is swallowed, also keeping 0, while "2" gives type 2.
            String atype=this.getIntent().getStringExtra("advisevt_type");
            if(atype!=null&&atype.length()>0) {
                advisevt_type=Integer.valueOf(atype);
            }
        }catch (Exception e){}
        // The list has to be filled before changeItem, which indexes into it.
        navigates.add(t0);
        navigates.add(t1);
        navigates.add(t2);
        changeItem(advisevt_type);

        String content=getIntent().getStringExtra("content");
        et_fb.setText(content);
        // Moves the cursor to the end of the prefilled text; with a null content extra the field
        // is empty and the cursor goes to 0.
        int seleend = et_fb.getText().length();
        et_fb.setSelection(seleend);
    }

    /**
     * 关闭正在加载框
     */
    private void closeDialog(){
        // An exception from dismiss is logged, not thrown, and pDialog is reset so repeat calls do
        // nothing.
        try {
            if (null != pDialog) {
                pDialog.dismiss();
                pDialog = null;
            }
        } catch (Exception e) {
            LogUtil.logError(e);
        }
    }

    @OnClick(R.id.t0)
    public void t0Click(View view){
        changeItem(0);
    }
    @OnClick(R.id.t1)
    public void t1Click(View view){
        changeItem(1);
    }
    @OnClick(R.id.t2)
    public void t2Click(View view){
        changeItem(2);
    }

    /**
     * index must be 0, 1 or 2, since another value makes navigates.get throw; the previous view is
     * deselected first so only one stays selected.
     */
    public void changeItem(int index){
        if (navigate_current != null)
            navigate_current.setSelected(false);

        navigate_current = navigates.get(index);
        navigate_current.setSelected(true);
        advisevt_type=index;
    }

    @OnClick(R.id.tv_back)
    public void tv_back_Click(View v) {
        // Back opens the feedback list again and finishes this screen, rather than only popping
        // back.
        Intent intent = new Intent();
        intent.setClass(this, FeedbackActivity.class);
        startActivity(intent);
        finish();
    }
    @OnClick(R.id.btn_save)
    public void btn_save_Click(View v) {
        // checkType runs first, and && stops at the first failing check, so at most one toast
        // shows.
        if(checkType()&&checkContent()){
            submit();
        }

    }
    private boolean checkType() {
        boolean flag = true;
        if (advisevt_type < 0) {
            EventHandler.showToast(getApplicationContext(), "请选择反馈类型");
            flag = false;
        }
        return flag;
    }
    private boolean checkContent() {
        boolean flag = true;
        // Whitespace-only text counts as empty, but submit sends the untrimmed text.
        if (et_fb.getText().toString().trim().length() <= 0) {
            EventHandler.showToast(getApplicationContext(), "反馈内容不能为空");
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

	private void submit() {  
		RequestParams params = new RequestParams();
		// sid is sent only when the stored username is non-empty, and then both in the body and in
		// the query string.
		SharedPreferences preferences = getApplicationContext().getSharedPreferences("USER", Context.MODE_PRIVATE);  
		if(!"".equals(preferences.getString("username", ""))){
			String sid=preferences.getString("sid", "");
			params.addBodyParameter("sid", sid);
            params.addQueryStringParameter("sid",sid);
		}
		params.addBodyParameter("content", et_fb.getText().toString());
        params.addBodyParameter("advisevt_type", String.valueOf(advisevt_type));

        // The progress dialog stays in pDialog until message 2 reaches mHandler.
        pDialog = ProgressDialog.show(FeedbackAddActivity.this, "", "正在提交中...");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				Consts.SERVER_URL_USER_SUBADVISEVT,
				params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

                        // Message 2 is queued before message 1, so the handler closes the dialog
                        // before it shows success and leaves.
                        mHandler.sendEmptyMessage(2);//关闭提示
						LogUtil.system(TAG, "responseInfo.result:[" + responseInfo.result + "]");
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
							if ("0".equals(jsonObject.getString("status"))) {
								// Status 0 goes to the login flow; a status other than 0 or 1
								// keeps the screen open with no message.
								EventHandler.toLogin(FeedbackAddActivity.this, jsonObject, 1);
							} else if ("1".equals(jsonObject.getString("status"))) {
                                mHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							LogUtil.logError(e);
							// Parse errors show the exception's own message, not the network-error
							// text.
							EventHandler.showToast(FeedbackAddActivity.this, e.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {

                        mHandler.sendEmptyMessage(2);//关闭提示
						LogUtil.logError(e);
                        EventHandler.showToast(FeedbackAddActivity.this, getString(R.string.net_error));
					}
				});
	}
    /**
     * The no-argument constructor binds it to the looper of the thread that builds the activity;
     * the callbacks post here to close the dialog and start the next screen.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 成功
                    // Success reopens the list screen and finishes this one, the same as the back
                    // button.
                    EventHandler.showToast(FeedbackAddActivity.this, "提交成功");
                    Intent intent = new Intent();
                    intent.setClass(FeedbackAddActivity.this, FeedbackActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 2://关闭提示
                    closeDialog();
                    break;
                default:
                    break;
            }
        }
    };
}
