/*
 * Shows search results on two swipeable pages, a transfer list and a requirement list, under one
 * header with two tabs. The starting page comes from the launching intent's "page" extra, and
 * defaults to 0. Tab clicks and finished swipes both go through changeState. It highlights the
 * matching tab and moves the pager only when the pager is not already there, so the page-selected
 * callback that the move triggers finds the pager in place and stops.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.FragmentAdapter;
import com.privitra.tuliuapp.fragment.LandSearchRequireFragment;
import com.privitra.tuliuapp.fragment.LandSearchTransferFragment;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;

public class LandSearchActivity extends BaseActivity{
	@ViewInject(R.id.vp_container)
	private ViewPager vp_container;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.land_recommend_tv)
	private TextView landRecommendTv;
	@ViewInject(R.id.land_buy_tv)
	private TextView landBuyTv;
	@ViewInject(R.id.result)
	private TextView result;
	@ViewInject(R.id.search_result)
	private RelativeLayout search_result;
	@ViewInject(R.id.rl_land_transfer)
	private RelativeLayout rl_land_transfer;
	@ViewInject(R.id.rl_land_require)
	private RelativeLayout rl_land_require;
	/**
	 * Index of the page to open first; init reads it from the intent and leaves it at 0 when the
	 * extra is absent.
	 */
	private int page=0;
	private Fragment firstFg,secondFg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_land_search);
		ViewUtils.inject(this);
		init();
	}
	
	private void init() {
		try {
			Intent intent = getIntent();
			page = intent.getIntExtra("page", 0);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		tv_title.setText(getString(R.string.search_result));
		// Insertion order fixes the page index: the transfer fragment is page 0 and the
		// requirement fragment is page 1, matching the indexes changeState and the tab handlers
		// use.
		ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		firstFg = new LandSearchTransferFragment();
		mFragments.add(firstFg);
		secondFg = new LandSearchRequireFragment();
		mFragments.add(secondFg);
		vp_container.setAdapter(new FragmentAdapter(
				getSupportFragmentManager(), mFragments));
		vp_container.setOnPageChangeListener(mPageChgListener);
		
		changeState(page);
	}
	
	@OnClick(R.id.rl_land_transfer)
	public void rl_land_transfer(View v){
		changeState(0);
		
	}
	@OnClick(R.id.rl_land_require)
	public void rl_land_require(View v){
		changeState(1);
		
	}
	
	
	/**
	 * Any position other than 0 highlights the second tab. The current-item guard keeps a call
	 * that arrives from onPageSelected from setting the same page again.
	 */
	private void changeState(int position){
		if(position==0){
			landRecommendTv.setSelected(true);
			landBuyTv.setSelected(false);
		}else {
			landRecommendTv.setSelected(false);
			landBuyTv.setSelected(true);
		}
		if(vp_container.getCurrentItem()!=position){
			vp_container.setCurrentItem(position);
		}
	}

	@OnClick(R.id.tv_back)
	private void back(View v){
		finish();
	}
	
	@OnClick(R.id.tv_city)
	private void tv_city(View v){
		Intent intent = new Intent(this,CityListActivity.class);
		startActivity(intent);
	}
	
	private ViewPager.OnPageChangeListener mPageChgListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {// 页面切换完成
			// Reads the pager's current item instead of the argument; positions other than 0 and 1
			// leave the tabs untouched.
			int vpItem = vp_container.getCurrentItem();
			switch (vpItem) {
				case 0:
					changeState(0);
					break;
				case 1:
					changeState(1);
					break;
				default:
					break;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {// 手指松开

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {// 正在划动
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {						//监听返回键点击事件
		// Back closes the screen directly and reports the key as handled.
		if (keyCode==KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
