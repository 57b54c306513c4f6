/*
 * A full-screen pager over the image paths in the "array" string-list extra, opened at the "index"
 * extra, with a title showing position/total. setAdapter runs before setCurrentItem so the pager
 * has pages to select, and it sets size, which the page listener reads.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.TraLandPicAdapter;

import java.util.List;

/**
 * 交易放大图片预览Activity
 */
public class TraLandPicPreviewActivity extends BaseActivity {
	@ViewInject(R.id.vp_image)
	private ViewPager vp_image;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private Intent mIntent;
	private List<String> picList;
	/**
	 * Number of pictures, set in setAdapter and used in every title update.
	 */
	private int size = 0;
	private TraLandPicAdapter adapter;
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_traland_pic_preview);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		mIntent = getIntent();
		index = mIntent.getIntExtra("index", 0);
		picList = mIntent.getStringArrayListExtra("array");

		vp_image.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The position is zero-based, so the third of five pages shows "3/5".
				tv_title.setText((position + 1) + "/" + size);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		setAdapter();
		// A nonzero index fires onPageSelected, which replaces the "1/size" title set by
		// setAdapter.
		vp_image.setCurrentItem(index);
	}

	private void setAdapter() {
		size = picList.size();
		// An empty list shows "0/0"; otherwise the title starts at the first page.
		if (size == 0)
			tv_title.setText("0/" + size);
		else
			tv_title.setText("1/" + size);
		adapter = new TraLandPicAdapter(this, picList);
		vp_image.setAdapter(adapter);
	}

	@OnClick(R.id.ll_back)
	public void confirmClick(View v) {
		finish();
	}
}
