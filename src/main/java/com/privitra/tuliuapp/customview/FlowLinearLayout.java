/*
 * A LinearLayout whose children run left to right and wrap onto new rows. measureRows and
 * layoutRows hold all the logic. They are static and package-visible so FlowRadioGroup can use the
 * same code. Both walk the children in the same order with the same wrap rule, so the rows that
 * layout builds match the size that measure reported.
 */
package com.privitra.tuliuapp.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 自动换行的 LinearLayout: 子项(如 CheckBox)按内容宽度从左到右排列, 一行放不下时换到下一行.
 */
public class FlowLinearLayout extends LinearLayout {

	public FlowLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int[] size = measureRows(this, widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(size[0], size[1]);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutRows(this, l, r);
	}

	/** 按行排列子项时的宽高 */
	static int[] measureRows(ViewGroup group, int widthMeasureSpec, int heightMeasureSpec) {
		// With an UNSPECIFIED width the line limit is Integer.MAX_VALUE, so everything stays on
		// one row.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int paddingH = group.getPaddingLeft() + group.getPaddingRight();
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: Math.max(0, widthSize - paddingH);

		int lineWidth = 0;
		int lineHeight = 0;
		int totalHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int marginH = 0;
			int marginV = 0;
			// Margins are counted only for MarginLayoutParams; with other params the children sit
			// flush against each other.
			if (lp instanceof MarginLayoutParams) {
				MarginLayoutParams mlp = (MarginLayoutParams) lp;
				marginH = mlp.leftMargin + mlp.rightMargin;
				marginV = mlp.topMargin + mlp.bottomMargin;
			}
			// Children must be measured here, because layoutRows reads only their measured sizes.
			child.measure(childWidthSpec(lp, maxLineWidth, marginH), childHeightSpec(lp));
			int childWidth = child.getMeasuredWidth() + marginH;
			int childHeight = child.getMeasuredHeight() + marginV;
			// 放不下则换行
			if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
				maxWidth = Math.max(maxWidth, lineWidth);
				totalHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// Closes the last row, which the loop never flushes.
		maxWidth = Math.max(maxWidth, lineWidth);
		totalHeight += lineHeight;

		// resolveSize holds the result to the parent's limits, so with EXACTLY the given size wins
		// over the content size.
		return new int[] { resolveSize(maxWidth + paddingH, widthMeasureSpec),
				resolveSize(totalHeight + group.getPaddingTop() + group.getPaddingBottom(), heightMeasureSpec) };
	}

	/** 子项从左到右排列, 放不下时换行 */
	static void layoutRows(ViewGroup group, int l, int r) {
		// Uses the width actually assigned, minus padding. The wrap test below must stay the same
		// as the one in measureRows, or rows would be placed differently from how they were
		// measured.
		int maxLineWidth = Math.max(0, r - l - group.getPaddingLeft() - group.getPaddingRight());
		int lineLeft = 0;
		int lineTop = 0;
		int lineHeight = 0;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int left = 0, top = 0, right = 0, bottom = 0;
			if (lp instanceof MarginLayoutParams) {
				MarginLayoutParams mlp = (MarginLayoutParams) lp;
				left = mlp.leftMargin;
				top = mlp.topMargin;
				right = mlp.rightMargin;
				bottom = mlp.bottomMargin;
			}
			int childWidth = child.getMeasuredWidth() + left + right;
			int childHeight = child.getMeasuredHeight() + top + bottom;
			if (lineLeft > 0 && lineLeft + childWidth > maxLineWidth) {
				lineTop += lineHeight;
				lineLeft = 0;
				lineHeight = 0;
			}
			// Each child is offset by its own left and top margins inside the slot that includes
			// them.
			int x = group.getPaddingLeft() + lineLeft + left;
			int y = group.getPaddingTop() + lineTop + top;
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			lineLeft += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	/** 子项宽度: 固定值照用, 其余按内容且不超过一行 */
	private static int childWidthSpec(ViewGroup.LayoutParams lp, int maxLineWidth, int marginH) {
		// A fixed pixel width is used as given. MATCH_PARENT and WRAP_CONTENT are negative, so
		// they fall through to content sizing.
		if (lp != null && lp.width >= 0) {
			return MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
		}
		if (maxLineWidth == Integer.MAX_VALUE) {
			return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		// The line width less the child's margins is the limit. For example, 300 and 20 give
		// AT_MOST 280.
		return MeasureSpec.makeMeasureSpec(Math.max(0, maxLineWidth - marginH), MeasureSpec.AT_MOST);
	}

	/** 子项高度: 固定值照用, 其余按内容 */
	private static int childHeightSpec(ViewGroup.LayoutParams lp) {
		// MATCH_PARENT and WRAP_CONTENT heights are measured UNSPECIFIED, so each child takes its
		// content height.
		if (lp != null && lp.height >= 0) {
			return MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
	}
}
