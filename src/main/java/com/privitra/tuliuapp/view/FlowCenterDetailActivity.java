/*
 * Shows one flow service centre. The address passed by the caller is displayed at once, then a GET
 * by tid fills the name, address, contact person, phone and picture from the server, and the
 * server's address replaces the passed one. A status other than "1" goes to EventHandler.toNext
 * with -1, and parse or network failures only show a toast. The picture loads asynchronously over
 * a default placeholder.
 */
package com.privitra.tuliuapp.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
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
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import org.json.JSONObject;

/**
 * 流转服务中心详情：extras tid（服务中心 id）和 flow_center_add（地址）
 */
public class FlowCenterDetailActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.iv_flow_center_image)
	private ImageView iv_flow_center_image;
	@ViewInject(R.id.tv_flow_center_comp_name)
	private TextView tv_flow_center_comp_name;
	@ViewInject(R.id.tv_flow_center_comp_add)
	private TextView tv_flow_center_comp_add;
	@ViewInject(R.id.tv_flow_center_linkman)
	private TextView tv_flow_center_linkman;
	@ViewInject(R.id.tv_flow_center_tel)
	private TextView tv_flow_center_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_flow_center_detail);
		ViewUtils.inject(this);
		tv_title.setText(getString(R.string.flow_center_detail));
		// Lets an address appear before the request returns; getDetail overwrites it with the
		// server's value.
		tv_flow_center_comp_add.setText(getString(R.string.flow_center_add) + getIntent().getStringExtra("flow_center_add"));
		getDetail();
	}

	private void getDetail() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tid", getIntent().getStringExtra("tid"));
		new HttpUtils().send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MOVECENTER_DETAIL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = NBSJSONObjectInstrumentation.init(responseInfo.result);
					if ("1".equals(json.getString("status"))) {
						JSONObject centre = json.getJSONObject("datas");
						// getString throws on a missing key, which ends in the server error toast.
						// Fields already set keep their new text and later ones are left as they
						// were: if "tel" is missing, the name, address and linkman are updated but
						// the phone and picture are not.
						tv_flow_center_comp_name.setText(centre.getString("transfer_name"));
						tv_flow_center_comp_add.setText(getString(R.string.flow_center_add) + centre.getString("address"));
						tv_flow_center_linkman.setText(getString(R.string.flow_center_linkman) + centre.getString("linkman"));
						tv_flow_center_tel.setText(getString(R.string.flow_center_tel) + centre.getString("tel"));
						showImage(centre.getString("pic"));
					} else {
						EventHandler.toNext(FlowCenterDetailActivity.this, json, -1);
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(FlowCenterDetailActivity.this, getString(R.string.server_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.logError(error);
				EventHandler.showToast(FlowCenterDetailActivity.this, getString(R.string.net_error));
			}
		});
	}

	private void showImage(final String url) {
		// The placeholder remains when url is empty or the download yields no bitmap.
		iv_flow_center_image.setImageResource(R.drawable.default_img_flowcenter);
		if (!"".equals(url)) {
			// A new loader is created per call and told to write downloaded images under the app's
			// cache directory.
			AsyncImageLoader loader = new AsyncImageLoader(this);
			loader.setCache2File(true);
			loader.setCachedDir(getCacheDir().getAbsolutePath());
			loader.downloadImage(url, true, new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					// Ignores a null bitmap and any callback for a URL other than the one
					// requested here.
					if (bitmap != null && url.equals(imageUrl)) {
						iv_flow_center_image.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

	@OnClick(R.id.ll_back)
	private void back(View v) {
		finish();
	}
}
