/*
 * Shows one land assessment fetched from the server by the "asid" extra, shares an app link
 * through ShareSDK, and forwards the assessment to LandAssessReleaseActivity. onCreate binds
 * views, initializes ShareSDK and reads asid in init; getPageData then sends a GET request. When
 * the status is not "0", the "infos" object is parsed into the shared entity field and Show fills
 * the views. btn_ok reads the same entity, so pressing it before the response arrives sends
 * whatever a new EvaluationBean holds. Parse errors and network failures both show a network-error
 * toast.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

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
import com.privitra.tuliuapp.customview.ShareDialog1;
import com.privitra.tuliuapp.model.EvaluationBean;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 评估详情
 */
public class LandAssessDetailActivity extends BaseActivity implements
		PlatformActionListener {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_share)
	private TextView tv_share;
	@ViewInject(R.id.tv_land_flow_type)
	private TextView tv_land_flow_type;
	@ViewInject(R.id.tv_land_area)
	private TextView tv_land_area;
	@ViewInject(R.id.tv_assess_aveprice)
	private TextView tv_assess_aveprice;
	@ViewInject(R.id.tv_assess_price)
	private TextView tv_assess_price;
	@ViewInject(R.id.tv_assess_date)
	private TextView tv_assess_date;
	@ViewInject(R.id.tv_land_location)
	private TextView tv_land_location;
	@ViewInject(R.id.tv_land_type)
	private TextView tv_land_type;
	@ViewInject(R.id.tv_assess_suitable)
	private TextView tv_assess_suitable;
	@ViewInject(R.id.tv_assess_low)
	private TextView tv_assess_low;
	@ViewInject(R.id.tv_assess_high)
	private TextView tv_assess_high;
	/**
	 * Built in Show in the order suitable, low, high, so result values 1..3 index it as result-1.
	 */
	private ArrayList<TextView> assessLayout;

	/**
	 * Read from getExtras() in init, which is null when the intent carries no extras, so the
	 * screen must be started with a bundle.
	 */
	private String asid = "";
	// 分享链接
	private String shareUrl = "http://m.landshare.example/index/appDown.html";
	EvaluationBean entity = new EvaluationBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_access_detail);
		ViewUtils.inject(this);
		// Runs before init and before any share click, so the getPlatform calls below find the SDK
		// set up.
		ShareSDK.initSDK(this);
		init();
		// Runs after init, because the query needs asid.
		getPageData();
	}

	private void init() {
		asid = getIntent().getExtras().getString("asid");
		tv_title.setText(getString(R.string.land_assess_result));
		tv_share.setVisibility(View.VISIBLE);
	}

	public void Show() {
		tv_land_location.setText(entity.getLocation());// 地块位置
		tv_land_type.setText(entity.getL_TypeName());// 地块类型
		tv_land_flow_type
				.setText(entity.getField_droit() + " " + getString(R.string.year));// 地块流转方式
		tv_land_area.setText(entity.getS_mj() + " " + getString(R.string.mu));// 地块面积

		tv_assess_aveprice.setText("￥" + entity.getAssval());// 获得评估价格
		tv_assess_price.setText(String.format(
				getString(R.string.assess_price), entity.getTotal_price()));// 流转总价
		tv_assess_date.setText(entity.getCreate_time());// 获得评估时间
		assessLayout = new ArrayList<TextView>();
		assessLayout.add(tv_assess_suitable);
		assessLayout.add(tv_assess_low);
		assessLayout.add(tv_assess_high);
		// Only results 1 to 3 mark a verdict. For example, result 2 selects tv_assess_low, while 0
		// or any other value leaves all three unselected.
		if (entity.getResult() > 0 && entity.getResult() < 4) {
			TextView tv_check = assessLayout.get(entity.getResult() - 1);
			tv_check.setSelected(true);
		}
	}

	// 分享
	@OnClick(R.id.tv_share)
	public void share_click(View v) {
		// 分享窗口
		final ShareDialog1 shareDialog = ShareDialog1.getInstance(this);
		shareDialog.setPyClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click handler is wrapped in enter/exit calls for the event tracing engine,
				// and each one dismisses the dialog before starting its share.
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// 朋友圈
				shareDialog.dismiss();
				// Type 1 picks Moments; any other value picks a direct chat.
				shareWeixin(1);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		shareDialog.setQzoneClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// QQ空间
				shareDialog.dismiss();
				shareQzone();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		shareDialog.setWxClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// 分享微信
				shareDialog.dismiss();
				shareWeixin(2);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		shareDialog.setQQClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// 分享QQ
				shareDialog.dismiss();
				shareQQ();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		shareDialog.setCancleClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				shareDialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		shareDialog.show();
	}

	// 返回
	@OnClick(R.id.ll_back)
	private void tvBackClick(View v) {
		// Reports RESULT_OK to the caller even when nothing was submitted.
		setResult(RESULT_OK);
		finish();
	}

	// 提交
	@OnClick(R.id.btn_ok)
	private void btn_ok(View v) {
		// Copies the loaded assessment into extras, opens the release screen, then closes this one
		// with RESULT_OK. Any exception is only logged and the screen stays open.
		try {
			Intent mIntent = new Intent();

			Bundle bn = new Bundle();
			bn.putString("tid", entity.getL_type());
			bn.putString("tname", entity.getL_TypeName());
			bn.putString("locid", entity.getLocation_id());
			bn.putString("locname", entity.getLocation());
			bn.putString("price", entity.getAssval());
			bn.putString("aid", entity.getAsid());
			bn.putString("create_time", entity.getCreate_time());

			bn.putString("field_droit", entity.getField_droit());
			bn.putString("mj_num", entity.getS_mj());
			mIntent.putExtras(bn);
			mIntent.setClass(this, LandAssessReleaseActivity.class);
			this.startActivity(mIntent);
			setResult(RESULT_OK);
			finish();

		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	public void getPageData() {
		RequestParams params = new RequestParams();
		// 添加参数
		try {
			// If fetching the user's sid throws, the error is logged and the request goes out
			// without sid.
			params.addQueryStringParameter("sid", getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		params.addQueryStringParameter("asid", asid);
		// A current timestamp makes each request URL distinct.
		params.addQueryStringParameter("currentMillions",
				String.valueOf((System.currentTimeMillis())));
		HttpUtils http = new HttpUtils();
		// 发送请求
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_EVADETAIL,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, "SERVER_URL_MYUSER_EVADETAIL:["
								+ responseInfo.result + "]");
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(responseInfo.result);
							// Only the literal status "0" counts as failure and goes to
							// EventHandler.toLogin; any other status is treated as success. A
							// missing "status" key throws and lands in the catch below.
							if ("0".equals(jsonObject.getString("status"))) {
								// 请求失败
								EventHandler.toLogin(
										LandAssessDetailActivity.this,
										jsonObject, RESULT_OK);
							} else {
								// 请求成功 返回数据显示
								jsonObject = NBSJSONObjectInstrumentation.init(jsonObject.getString("infos"));
								entity.Parse(jsonObject, true);
								Show();
							}

						} catch (Exception e) {
							LogUtil.logError(e);
							EventHandler.showToast(
									LandAssessDetailActivity.this,
									getString(R.string.net_error));
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// 请求失败
						LogUtil.logError(error);
						// Network-level failure: the error is logged and the same toast is shown
						// as for a bad response.
						EventHandler.showToast(LandAssessDetailActivity.this,
								getString(R.string.net_error));
					}
				});

	}

	// 分享到QQ空间
	private void shareQzone() {
		try {
			Platform.ShareParams qqSp = new Platform.ShareParams();
			qqSp.setTitle(getString(R.string.app_name));
			qqSp.setTitleUrl(shareUrl); // 标题的超链接
			qqSp.setText(getString(R.string.share_content));
			qqSp.setImageUrl("http://img.landshare.example//public/images/icon_app.png");
			qqSp.setSite(getString(R.string.app_name));
			qqSp.setSiteUrl(shareUrl);
			// QZone and QQ sharing build identical parameters and differ only in the platform they
			// fetch.
			Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
			qzone.setPlatformActionListener(this);
			qzone.share(qqSp);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	// 分享到微信朋友圈或者微信会话
	private void shareWeixin(int type) {
		try {
			Platform.ShareParams wxSp = new Platform.ShareParams();
			wxSp.setTitle(getString(R.string.app_name));
			wxSp.setText(getString(R.string.share_content));
			// Web-page share type makes WeChat send a link card built from the title, text, image
			// and URL.
			wxSp.setShareType(Platform.SHARE_WEBPAGE);// 非常重要：一定要设置分享属性
			wxSp.setImageUrl("http://img.landshare.example//public/images/icon_app.png");
			wxSp.setUrl(shareUrl);
			Platform plat;
			if (type == 1) {
				// WeChat platforms are looked up by name string, not by a class NAME constant.
				plat = ShareSDK.getPlatform("WechatMoments");
			} else {
				plat = ShareSDK.getPlatform("Wechat");
			}
			// Share results are reported to this activity's onComplete, onError and onCancel.
			plat.setPlatformActionListener(this);
			plat.share(wxSp);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	// 分享到QQ
	private void shareQQ() {
		try {
			Platform.ShareParams qqSp = new Platform.ShareParams();
			qqSp.setTitle(getString(R.string.app_name));
			qqSp.setTitleUrl(shareUrl); // 标题的超链接
			qqSp.setText(getString(R.string.share_content));
			qqSp.setImageUrl("http://img.landshare.example//public/images/icon_app.png");
			qqSp.setSite(getString(R.string.app_name));
			qqSp.setSiteUrl(shareUrl);
			Platform qzone = ShareSDK.getPlatform(this, QQ.NAME);
			qzone.setPlatformActionListener(this);
			qzone.share(qqSp);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		// 判断成功信息
		Message msg = new Message();
		// Packs the completion into a Message: arg1 1 marks success, arg2 holds the action code
		// and obj the platform.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {

	}

	@Override
	public void onCancel(Platform platform, int action) {
	}
}
