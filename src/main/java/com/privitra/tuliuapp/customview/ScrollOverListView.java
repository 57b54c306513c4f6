/*
 * A ListView that reports touch gestures to one OnScrollOverListener before scrolling itself.
 * onTouchEvent keeps the last raw Y, offers each move first to onMotionMove and then, when the
 * list is at its top or bottom edge, to the pull-down or pull-up hooks. A true result from any
 * hook consumes the event. Every event it does not consume goes on to ListView.
 */
package com.privitra.tuliuapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 能报告"到顶后继续下拉"和"到底后继续上拉"的 ListView (PageView 用它实现下拉刷新和上拉加载).
 * 监听返回 true 表示事件已被处理, ListView 自己不再滚动.
 */
public class ScrollOverListView extends ListView {

	/**
	 * The raw screen Y of the last event seen, so delta is the step since the previous event, not
	 * since the finger went down.
	 */
	private int mLastY;
	/** 底部不计入"到底"判断的条目数(如 footer) */
	private int mBottomPosition = 0;

	/**
	 * A no-op default, so onTouchEvent never needs a null check and, until a listener is set, the
	 * list behaves like a plain ListView.
	 */
	private OnScrollOverListener mOnScrollOverListener = new OnScrollOverListener() {
		@Override
		public boolean onListViewTopAndPullDown(int delta) {
			return false;
		}

		@Override
		public boolean onListViewBottomAndPullUp(int delta) {
			return false;
		}

		@Override
		public boolean onMotionDown(MotionEvent ev) {
			return false;
		}

		@Override
		public boolean onMotionMove(MotionEvent ev, int delta) {
			return false;
		}

		@Override
		public boolean onMotionUp(MotionEvent ev) {
			return false;
		}
	};

	public ScrollOverListView(Context context) {
		super(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		// Raw screen coordinates keep the delta independent of the list's own scrolling.
		final int y = (int) ev.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastY = y;
			if (mOnScrollOverListener.onMotionDown(ev)) {
				return true;
			}
			break;

		case MotionEvent.ACTION_MOVE: {
			final int childCount = getChildCount();
			final ListAdapter adapter = getAdapter();
			// With no rows or no adapter there are no edges to test, so the event goes straight to
			// ListView.
			if (childCount == 0 || adapter == null) {
				break;
			}
			// Positive means the finger moved down, and negative means it moved up.
			final int deltaY = y - mLastY;

			// onMotionMove gets the move first. When it consumes it, mLastY is still advanced so
			// the next delta stays a single step.
			if (mOnScrollOverListener.onMotionMove(ev, deltaY)) {
				mLastY = y;
				return true;
			}

			final int firstVisiblePosition = getFirstVisiblePosition();
			final View first = getChildAt(0);
			final View last = getChildAt(childCount - 1);

			// 第一项完全可见且手指向下: 顶部下拉
			if (firstVisiblePosition == 0 && first.getTop() >= getListPaddingTop() && deltaY > 0) {
				if (mOnScrollOverListener.onListViewTopAndPullDown(deltaY)) {
					mLastY = y;
					return true;
				}
			}

			// 最后一项完全可见且手指向上: 底部上拉
			final int itemCount = adapter.getCount() - mBottomPosition;
			final int end = getHeight() - getListPaddingBottom();
			if (firstVisiblePosition + childCount >= itemCount && last.getBottom() <= end
					&& deltaY < 0) {
				if (mOnScrollOverListener.onListViewBottomAndPullUp(deltaY)) {
					mLastY = y;
					return true;
				}
			}
			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mOnScrollOverListener.onMotionUp(ev)) {
				mLastY = y;
				// 抬手已被处理: 让 ListView 按取消结束这次触摸, 不产生点击或惯性滚动
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		// Reached for every event that was not consumed, so mLastY always follows the finger.
		mLastY = y;
		return super.onTouchEvent(ev);
	}

	/**
	 * 设置底部有几项不参与"到底"判断
	 */
	public void setBottomPosition(int index) {
		// Negative counts are clamped to 0.
		mBottomPosition = index < 0 ? 0 : index;
	}

	public void setOnScrollOverListener(OnScrollOverListener onScrollOverListener) {
		// null is ignored and the current listener is kept, which keeps the field non-null.
		if (onScrollOverListener != null) {
			mOnScrollOverListener = onScrollOverListener;
		}
	}

	/**
	 * 滚动越界监听
	 */
	public interface OnScrollOverListener {

		/** 到顶后继续下拉, delta 为手指移动距离(正数) */
		boolean onListViewTopAndPullDown(int delta);

		/** 到底后继续上拉, delta 为手指移动距离(负数) */
		boolean onListViewBottomAndPullUp(int delta);

		/**
		 * Returning true consumes the down event, and ListView never sees it.
		 */
		boolean onMotionDown(MotionEvent ev);

		/**
		 * Called on every move with a usable adapter, before the edge tests; true consumes it.
		 */
		boolean onMotionMove(MotionEvent ev, int delta);

		/**
		 * Called for both up and cancel; true makes ListView receive a cancel instead.
		 */
		boolean onMotionUp(MotionEvent ev);
	}
}
