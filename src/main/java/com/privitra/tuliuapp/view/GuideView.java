/*
 * Runs a three-page swipe guide with a row of indicator dots. From its last page it stores the
 * current versionCode and opens MainActivity. All pages and dots are inflated up front in
 * onCreate, the pager adapter only adds and removes these prebuilt views, and the page listener
 * keeps exactly one dot selected.
 */
package com.privitra.tuliuapp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.PriviTraApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：安装或升级后第一次打开时显示，看完后记下版本号，以后直接进入主界面
 */
public class GuideView extends Activity {
	private final List<View> pages = new ArrayList<View>();
	/**
	 * Parallel to pages: dots.get(i) marks pages.get(i).
	 */
	private final List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		ViewPager pager = (ViewPager) findViewById(R.id.guide_viewpager_layout);
		LinearLayout points = (LinearLayout) findViewById(R.id.guide_point_layout);
		for (int layout : new int[] { R.layout.guide_one, R.layout.guide_two, R.layout.guide_end }) {
			pages.add(getLayoutInflater().inflate(layout, null));
			ImageView dot = (ImageView) getLayoutInflater().inflate(R.layout.activity_item_dots, points, false);
			// dots is empty only on the first pass, so the first dot starts selected, matching the
			// pager's initial page 0.
			dot.setBackgroundResource(dots.isEmpty() ? R.drawable.point_select : R.drawable.point_normal);
			points.addView(dot);
			dots.add(dot);
		}
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Pages serve as their own keys because instantiateItem returns the view it added.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setBackgroundResource(i == position ? R.drawable.point_select : R.drawable.point_normal);
				}
			}
		});
		// The last page, inflated from guide_end, must contain guide_to_home_tv, or this line
		// throws during onCreate.
		pages.get(pages.size() - 1).findViewById(R.id.guide_to_home_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the version is stored before MainActivity starts
				// and the guide finishes.
				getSharedPreferences("CITY", Context.MODE_PRIVATE).edit()
						.putInt("versionCode", PriviTraApplication.versionCode).commit();
				startActivity(new Intent(GuideView.this, MainActivity.class));
				finish();
			}
		});
	}
}
