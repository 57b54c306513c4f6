/*
 * Keeps RadioGroup's checked-state handling but replaces its measure and layout with
 * FlowLinearLayout's shared row-wrapping code, so radio buttons wrap exactly as FlowLinearLayout
 * children do.
 */
package com.privitra.tuliuapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 自动换行的 RadioGroup: 子项按内容宽度从左到右排列, 一行放不下时换到下一行.
 */
public class FlowRadioGroup extends RadioGroup {

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Margins from RadioGroup.LayoutParams are honoured, because those params are
		// MarginLayoutParams.
		int[] size = FlowLinearLayout.measureRows(this, widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(size[0], size[1]);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		FlowLinearLayout.layoutRows(this, l, r);
	}
}
