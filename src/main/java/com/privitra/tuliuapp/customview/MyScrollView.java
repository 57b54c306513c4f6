/*
 * A ScrollView that passes each scroll-position change to one optional listener, with the same
 * arguments the framework gives onScrollChanged.
 */
package com.privitra.tuliuapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView
 */
public class MyScrollView extends ScrollView {

	private MyScrollViewListener onScrollViewListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is held; a new call replaces the old one, and null stops the forwarding.
	 */
	public void setOnScrollViewListener(MyScrollViewListener listener) {
		this.onScrollViewListener = listener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The framework's own handling runs first, so the listener sees a scroll that has already
		// been applied.
		super.onScrollChanged(x, y, oldx, oldy);
		if (onScrollViewListener != null) {
			onScrollViewListener.onScrollChanged(x, y, oldx, oldy);
		}
	}

	public interface MyScrollViewListener {
		void onScrollChanged(int x, int y, int oldx, int oldy);
	}
}
