/*
 * A ListView that asks its owner for the next page when the user scrolls to the end. The footer
 * "loading" view and the more flag are switched on and off together by showBottomView and
 * removeBottomView. onScroll fires the callback at most once for each item count.
 */
package com.privitra.tuliuapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.privitra.tuliuapp.R;

/**
 * 滑到底部自动加载更多的 ListView: 底部显示"加载中"视图, 滑到最后一项且 more 为 true 时回调.
 */
public class CustomAutoListview extends ListView implements AbsListView.OnScrollListener {

	/** 是否还有更多数据(底部视图显示时为 true) */
	public boolean more = false;

	/**
	 * Created once and reused, so adding and removing it as a footer never creates duplicates.
	 */
	private TextView bottomView;
	private MyPullUpListViewCallBack myPullUpListViewCallBack;
	/** 上次回调时的条目总数, 同一条目数只回调一次, 避免重复加载同一页 */
	private int lastCallbackCount = -1;

	public CustomAutoListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/**
	 * 创建并添加底部"加载中"视图
	 */
	public void initBottomView() {
		if (bottomView == null) {
			bottomView = new TextView(getContext());
			bottomView.setText(R.string.loading);
			bottomView.setGravity(Gravity.CENTER);
			bottomView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			bottomView.setPadding(padding, padding, padding, padding);
		}
		// Even on a repeat call this re-adds the footer and turns the more flag back on.
		showBottomView();
	}

	/**
	 * 显示底部视图, 表示还有更多数据
	 */
	public void showBottomView() {
		// When called before any footer exists, initBottomView creates one and calls back here;
		// bottomView is then set, so the recursion ends after one pass.
		if (bottomView == null) {
			initBottomView();
			return;
		}
		// Checks all footers, not just this one, so if another footer is already present the
		// loading view is not added.
		if (getFooterViewsCount() == 0) {
			addFooterView(bottomView, null, false);
		}
		more = true;
		// Resetting the count lets the next time the user reaches the bottom fire again, even with
		// the same number of items.
		lastCallbackCount = -1;
	}

	/**
	 * 移除底部视图, 表示已加载全部数据
	 */
	public void removeBottomView() {
		if (bottomView != null && getFooterViewsCount() > 0) {
			removeFooterView(bottomView);
		}
		more = false;
	}

	public void setMyPullUpListViewCallBack(MyPullUpListViewCallBack callBack) {
		this.myPullUpListViewCallBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Without more data, a callback or any visible rows there is nothing to load or nothing to
		// judge.
		if (!more || myPullUpListViewCallBack == null || visibleItemCount == 0) {
			return;
		}
		// 没有数据时(只有底部视图)不回调, 第一页由调用方自己加载
		int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (dataCount <= 0) {
			return;
		}
		// For example, first 5, visible 6 and total 11 gives 11 >= 11, so the callback fires and
		// lastCallbackCount becomes 11. Later scroll events skip it until a new page changes the
		// total.
		if (firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != lastCallbackCount) {
			lastCallbackCount = totalItemCount;
			myPullUpListViewCallBack.scrollBottomState();
		}
	}

	/**
	 * 滑到底部的回调
	 */
	public interface MyPullUpListViewCallBack {
		void scrollBottomState();
	}
}
