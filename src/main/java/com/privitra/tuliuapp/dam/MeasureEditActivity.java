/*
 * Lets the user rename one Measure received in the starting Intent and saves the new title to the
 * server. saveClick rejects an empty field. updateMeasure then either sends the user to
 * LoginActivity when no user is found, or shows a progress dialog and posts sid, mid and title.
 * The callback closes that dialog first. On status 1 it updates the local Measure, returns it
 * through the starting Intent with result code 101 and finishes, which is the result
 * MeasureDetailActivity waits for.
 */
package com.privitra.tuliuapp.dam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.privitra.tuliuapp.model.Measure;
import com.privitra.tuliuapp.model.User;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.view.BaseActivity;
import com.privitra.tuliuapp.view.LoginActivity;

import org.json.JSONObject;

public class MeasureEditActivity extends BaseActivity
{
	@ViewInject(R.id.tv_back)
	private TextView header_back;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.tv_save)
	private TextView tvSave;
	private EditText etNewTitle;
	private Intent mIntent;
	private Measure measure;
	
	/**
	 * Assigned only when a request starts, so closeDialog checks it for null.
	 */
	ProgressDialog pDialog;
	
	@OnClick(R.id.tv_back)
	public void header_backClick(View v)
	{
		finish();
	}
	
	@OnClick(R.id.tv_save)
	public void saveClick(View v)
	{
		String newTitle = etNewTitle.getText().toString();
		// Only an exactly empty string is rejected; whitespace-only titles are sent as typed.
		if (newTitle.equals(""))
		{
			EventHandler.showToast(this, getString(R.string.input_new_title));
		} else
		{
			updateMeasure(newTitle);
		}
	}
	
	private void updateMeasure(final String newTitle)
	{
		// getUser_2 comes from BaseActivity; a null result means there is no user to send the
		// request as.
		User user = getUser_2();

		if (user == null)
		{
			EventHandler.showToast(this, "请先登录");
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		} else
		{
			String sid = user.getsId();
			pDialog = EventHandler.showProgress(MeasureEditActivity.this,
					getString(R.string.loading), false, false);
			HttpUtils http = new HttpUtils();
			// Consts.TIME_OUT is applied as the cache expiry of this HttpUtils instance.
			http.configCurrentHttpCacheExpiry(Consts.TIME_OUT);
			RequestParams params = new RequestParams();
			params.addBodyParameter("sid", sid);
			params.addBodyParameter("mid", measure.getmId());
			params.addBodyParameter("title", newTitle);

			http.send(HttpRequest.HttpMethod.POST,
					Consts.SERVER_URL_MEASURE_EDIT, params,
					new RequestCallBack<String>()
					{

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo)
						{
							// Closing before parsing means the progress dialog goes away even when
							// the response cannot be read.
							closeDialog();
							try
							{
								JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
										responseInfo.result);
								LogUtil.system(TAG, NBSJSONObjectInstrumentation.toString(jsonObject));
								// getString throws if status is absent, which lands in the catch
								// below, where the error is only logged.
								String status = jsonObject.getString("status");
								// Any status other than 1 hands the parsed response to
								// EventHandler.toLogin with 1 as its last argument.
								if ("1".equals(status))
								{
									EventHandler.showToast(MeasureEditActivity.this,
											getString(R.string.title_update_success));
									// The title changes locally only after the server accepts it,
									// and the same starting Intent carries it back under the
									// measure key.
									measure.setTitle(newTitle);
									mIntent.putExtra("measure", measure);
									MeasureEditActivity.this.setResult(101, mIntent);
									finish();
								} else
								{
									EventHandler.toLogin(
											MeasureEditActivity.this, jsonObject, 1);
								}
							} catch (Exception e)
							{
								LogUtil.logError(e);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg)
						{
							// Network failures leave the Measure and the screen unchanged, so the
							// user can press save again.
							closeDialog();
							EventHandler.showToast(MeasureEditActivity.this,
									getString(R.string.network_error));
						}
					});
		}
	}
	
	private void closeDialog()
	{
		if (pDialog != null)
		{
			pDialog.dismiss();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_measureedit);
		ViewUtils.inject(this);
		init();
	}

	private void init()
	{
		tvSave.setVisibility(View.VISIBLE);
		tvTitle.setText(getString(R.string.header_title_measureedit));
		etNewTitle = (EditText) findViewById(R.id.et_new_title);
		mIntent = getIntent();
		measure = (Measure) mIntent.getSerializableExtra("measure");
		String title = measure.getTitle();
		etNewTitle.setText(title);
		// Puts the cursor after the prefilled title, for example at index 5 for a five-character
		// title, so typing appends to it.
		etNewTitle.setSelection(title.length());
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
}
