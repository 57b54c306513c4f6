/*
 * Shows two pages of favourite lands in a ViewPager: the LandFavTransferFragment page at index 0
 * and the LandFavRequireFragment page at index 1, with a tab label for each above the pager.
 * Swipes and tab taps both go through changeState. It keeps the pager's current item and the two
 * labels' selected flags in step, so the highlighted tab always matches the visible page.
 */
package com.privitra.tuliuapp.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.FragmentAdapter;
import com.privitra.tuliuapp.fragment.LandFavRequireFragment;
import com.privitra.tuliuapp.fragment.LandFavTransferFragment;

import java.util.ArrayList;

/**
 * 我的收藏：收藏的供应土地和需求土地两页
 */
public class MyLandFavActivity extends BaseActivity {
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.land_recommend_tv)
	private TextView landRecommendTv;
	@ViewInject(R.id.land_buy_tv)
	private TextView landBuyTv;
	@ViewInject(R.id.vp_container)
	private ViewPager vp_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment);
		// Injection must come after setContentView, because the annotated views are looked up in
		// the inflated layout, and before init, which uses them.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tv_title.setText("我的收藏");
		// The order of this list fixes the page indices: changeState treats 0 as the first tab and
		// any other index as the second.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new LandFavTransferFragment());
		fragments.add(new LandFavRequireFragment());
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
		// Marks the first tab as selected at start; the pager already shows item 0, so no
		// setCurrentItem call happens here.
		changeState(0);
	}

	private void changeState(int position) {
		landRecommendTv.setSelected(position == 0);
		landBuyTv.setSelected(position != 0);
		// The guard skips setCurrentItem when the pager is already on that page, as after a swipe
		// to page 1 fires onPageSelected(1) with getCurrentItem() already 1.
		if (vp_container.getCurrentItem() != position) {
			vp_container.setCurrentItem(position);
		}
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
}
