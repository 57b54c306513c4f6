/*
 * Hosts four tab screens inside one window using ActivityGroup. Each bottom item starts its tab's
 * activity through the local activity manager and places that activity's decor view in the tab
 * content frame. TABS and ITEMS are parallel, so index i pairs a tab class with its button. An
 * intent with to_mine "ok" opens the Mine tab, both at creation and later. Key events go to the
 * current tab first, and the activity registers with ViewManagerUtil on create and unregisters on
 * destroy.
 */
package com.privitra.tuliuapp.view;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.ViewManagerUtil;

/**
 * 主界面：底部导航切换首页、附近、资讯、我的四个标签页，各标签页是独立的界面
 */
public class MainActivity extends ActivityGroup {
	private static final Class<?>[] TABS = { HomeActivity.class, LandNearbyActivity.class,
			NewsListActivity.class, MineActivity.class };
	private static final int[] ITEMS = { R.id.rl_item_home, R.id.rl_item_nearby,
			R.id.rl_item_news, R.id.rl_item_mine };
	/**
	 * Index of MineActivity in TABS; it must change with it if the tab order changes.
	 */
	private static final int TAB_MINE = 3;
	private FrameLayout container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		ViewManagerUtil.getInstance().pushActivity(this);
		container = (FrameLayout) findViewById(android.R.id.tabcontent);
		for (int i = 0; i < ITEMS.length; i++) {
			final int index = i;
			findViewById(ITEMS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		// Starts on Home, index 0, unless the launching intent asks for the Mine tab.
		showTab(toMine(getIntent()) ? TAB_MINE : 0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent without to_mine keeps whichever tab is showing.
		if (toMine(intent)) {
			showTab(TAB_MINE);
		}
	}

	/** 我的订单等界面返回时带 to_mine=ok，打开"我的"标签 */
	private boolean toMine(Intent intent) {
		return "ok".equals(intent.getStringExtra("to_mine"));
	}

	private void showTab(int index) {
		Intent intent = new Intent(this, TABS[index]);
		// Each tab is started under its class's simple name, giving one id per tab.
		Window window = getLocalActivityManager().startActivity(TABS[index].getSimpleName(), intent);
		// Only the chosen tab's view stays in the frame.
		container.removeAllViews();
		container.addView(window.getDecorView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < ITEMS.length; i++) {
			findViewById(ITEMS[i]).setSelected(i == index);
		}
	}

	/** 按键交给当前标签页处理（返回键由标签页询问是否退出） */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Activity current = getLocalActivityManager().getCurrentActivity();
		// Falls back to the group's own handling only when no tab is running or the tab did not
		// consume the event.
		if (current != null && current.dispatchKeyEvent(event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		ViewManagerUtil.getInstance().popActivity(this);
		super.onDestroy();
	}
}
