/*
 * Holds the user's orders as two swipeable fragment tabs, with a selected-state label above each
 * one. Tapping a label or swiping the pager both go through changeState, which keeps labels and
 * page in step. The launching intent's "enter_type" decides where back goes. Only "1" simply
 * closes the screen. Any other value, or none, also opens the main screen on its "mine" section.
 */
package com.privitra.tuliuapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.adapter.FragmentAdapter;
import com.privitra.tuliuapp.fragment.OrderAppointFragment;
import com.privitra.tuliuapp.fragment.OrderFundsFragment;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	// 左标题
	@ViewInject(R.id.tv_left_item)
	private TextView tv_left_item;
	// 右标题
	@ViewInject(R.id.tv_right_item)
	private TextView tv_right_item;
	// 选项卡内容
	@ViewInject(R.id.vp_container)
	private ViewPager vp_container;

	// 左标签页
	private Fragment leftFg;
	// 右标签页
	private Fragment rightFg;
	private Intent mIntent;
	// 进入本页面的类型标识符，默认1
	private String enter_type = "1";
	// 到第几页
	private int choose_page = 0;
	// 是否刷新古老产品订单
	public boolean refreshOrderFunds = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order);
		ViewUtils.inject(this);

		init();
	}

	/*
	 * 屏幕初始化
	 */
	private void init() {
		tvTitle.setText(getString(R.string.my_order));

		// 填充tab
		ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
		leftFg = new OrderAppointFragment();
		mFragments.add(leftFg);
		rightFg = new OrderFundsFragment();
		mFragments.add(rightFg);
		vp_container.setAdapter(new FragmentAdapter(
				getSupportFragmentManager(), mFragments));
		vp_container.setOnPageChangeListener(mPageChgListener);

		mIntent = getIntent();
		try {
			// getStringExtra gives null when the extra is missing, and back treats null like any
			// value other than "1".
			enter_type = mIntent.getStringExtra("enter_type");
		} catch (Exception e) {
			LogUtil.logError(e);
			enter_type = "0";
		}
		// The starting tab comes from "choose_page", defaulting to 0, the left tab.
		if (mIntent.hasExtra("choose_page")) {
			choose_page = mIntent.getIntExtra("choose_page", 0);
		}
		// 默认选中左标签
		changeState(choose_page);
	}

	// 改变状态
	private void changeState(int position) {
		// 改变按钮效果
		switch (position) {
		case 0:
			tv_left_item.setSelected(true);
			tv_right_item.setSelected(false);
			break;
		case 1:
			tv_left_item.setSelected(false);
			tv_right_item.setSelected(true);
			break;
		default:
			break;
		}
		// 切换页面
		if (vp_container.getCurrentItem() != position)
			vp_container.setCurrentItem(position);
	}

	// ---------------------------事件
	// ----------------------------------------------------
	// 初始化ViewPager内容变化监听
	 private ViewPager.OnPageChangeListener mPageChgListener = new ViewPager.OnPageChangeListener()
	 {
		 @Override
		 public void onPageSelected(int position) {
			 // The position is read from the pager itself rather than the callback argument, and
			 // is then mapped to the same tab index.
			 int vpItem = vp_container.getCurrentItem();
			 switch (vpItem) {
			 case 0:// 左标签
				 changeState(0);
				 break;
			 case 1:// 右标签
				 changeState(1);
				 break;
			 case 2:
				 changeState(2);
				 break;
			 default:
				 break;
			 }
		 }
		 @Override
		 public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels){}
		 @Override
		 public void onPageScrollStateChanged(int state) {}
	 };

	// 长期预约订单
	@OnClick(R.id.tv_left_item)
	private void tv_left_item(View v) {
		changeState(0);
	}

	// 古老产品订单
	@OnClick(R.id.tv_right_item)
	private void tv_right_item(View v) {
		changeState(1);
	}

	// 返回
	@OnClick(R.id.ll_back)
	public void backClick(View v) {
		back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key runs the same logic as the title-bar back button, and returns true
		// so the default handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 返回键事件
	private void back() {
		// 类型不是1时回到主页面的我的页
		if (enter_type == null || !enter_type.equals("1")) {
			// The launching intent is reused, so its extras, including enter_type and choose_page,
			// go along to MainActivity together with "to_mine".
			mIntent.setClass(MyOrderActivity.this, MainActivity.class);
			mIntent.putExtra("to_mine", "ok");
			startActivity(mIntent);
		}
		finish();
	}

	// --------------------------------------------------------------------------------
}
