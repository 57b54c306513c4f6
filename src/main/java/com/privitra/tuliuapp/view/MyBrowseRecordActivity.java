/*
 * Shows browse history in two pages, supply lands and demand lands, each a fragment in a
 * ViewPager, with the tab buttons kept in step with swipes. The fragments report their record
 * counts through ResetOperator, and the clear button is visible only while the current page has
 * records. Clearing first asks for confirmation. The supply page is then cleared through its
 * fragment, while the demand page is cleared here with a request whose did is empty.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.privitra.tuliuapp.adapter.FragmentAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.ConfirmDialog;
import com.privitra.tuliuapp.fragment.MyBrowseRecordRequireFragment;
import com.privitra.tuliuapp.fragment.MyBrowseRecordSupplyFragment;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的浏览：浏览过的供地和求地两页，有记录时可清空当前页
 */
public class MyBrowseRecordActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_clear)
	private TextView tv_clear;
	@ViewInject(R.id.land_recommend_tv)
	private TextView landRecommendTv;
	@ViewInject(R.id.land_buy_tv)
	private TextView landBuyTv;
	@ViewInject(R.id.vp_container)
	private ViewPager vp_container;

	private MyBrowseRecordSupplyFragment supplyFg;
	private MyBrowseRecordRequireFragment requireFg;
	/** 各页已加载的记录数，下标为类型：1 供地，2 求地 */
	private int[] counts = new int[3];
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment_browse);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_title.setText("我的浏览");
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		supplyFg = new MyBrowseRecordSupplyFragment();
		fragments.add(supplyFg);
		requireFg = new MyBrowseRecordRequireFragment();
		fragments.add(requireFg);
		vp_container.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
		vp_container.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				changeState(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		changeState(0);
	}

	/**
	 * 某一页的记录数改变时调用
	 * @param type 1：供地，2：求地
	 * @param count 该页现有的记录数
	 */
	public void ResetOperator(int type, int count) {
		// type indexes counts directly, so only 1 and 2 are used; a value above 2 throws
		// ArrayIndexOutOfBoundsException.
		counts[type] = count;
		// Page position p maps to type p + 1, so the button follows the page on screen. A count
		// reported for type 2 while page 0 shows does not change it; counts[1] still decides.
		tv_clear.setVisibility(counts[vp_container.getCurrentItem() + 1] > 0 ? View.VISIBLE : View.GONE);
	}

	private void changeState(int position) {
		landRecommendTv.setSelected(position == 0);
		landBuyTv.setSelected(position != 0);
		// Skips setCurrentItem when reached from onPageSelected, where the pager is already on
		// that page.
		if (vp_container.getCurrentItem() != position) {
			vp_container.setCurrentItem(position);
		}
		// Both counts are 0 until a fragment reports, so the button starts hidden.
		tv_clear.setVisibility(counts[position + 1] > 0 ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.rl_land_transfer)
	private void rl_land_transfer(View v) {
		changeState(0);
	}

	@OnClick(R.id.rl_land_require)
	private void rl_land_require(View v) {
		changeState(1);
	}

	@OnClick(R.id.tv_back)
	private void back(View v) {
		finish();
	}

	@OnClick(R.id.tv_clear)
	private void onClearClicked(View v) {
		final ConfirmDialog dialog = ConfirmDialog.getInstance(this);
		dialog.setTitle("清空确认");
		dialog.setContent("确认清空浏览记录？");
		dialog.setOkClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (vp_container.getCurrentItem() == 0) {
					// Clearing the supply page is delegated to its fragment with -1.
					supplyFg.deleteItem(-1);
				} else {
					clearRequire();
				}
			}
		});
		dialog.show();
	}

	/** 清空浏览过的求地：与删除一条相同的接口，did 为空 */
	private void clearRequire() {
		pDialog = EventHandler.showProgress(this, getString(R.string.loading), false, true);
		RequestParams params = new RequestParams();
		// sid is added only when getUser_2 returns a user; otherwise the request is sent without
		// it.
		if (getUser_2() != null) {
			params.addQueryStringParameter("sid", getUser_2().getsId());
		}
		params.addQueryStringParameter("did", "");
		new HttpUtils().send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_DELHIS, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Dismissed before parsing so the dialog closes whatever the outcome.
				pDialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if ("1".equals(json.getString("status"))) {
						// Only status 1 empties the fragment; other statuses go to
						// EventHandler.toLogin and the list stays as it was.
						requireFg.clear();
					} else {
						EventHandler.toLogin(MyBrowseRecordActivity.this, json, 1);
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(MyBrowseRecordActivity.this, getString(R.string.net_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				pDialog.dismiss();
				LogUtil.logError(error);
				EventHandler.showToast(MyBrowseRecordActivity.this, getString(R.string.net_error));
			}
		});
	}
}
