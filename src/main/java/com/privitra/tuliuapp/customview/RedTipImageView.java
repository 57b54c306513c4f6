/*
 * An ImageView that can draw a filled red dot near its top-right corner. setIsShow toggles a flag,
 * and onDraw paints the dot over the image.
 */
package com.privitra.tuliuapp.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 右上角可显示小红点(未读提示)的 ImageView
 */
public class RedTipImageView extends ImageView {

	private boolean isShow = false;
	/**
	 * Created once in init, so onDraw allocates nothing on each frame.
	 */
	private Paint paint;

	public RedTipImageView(Context context) {
		super(context);
		init();
	}

	public RedTipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 显示/隐藏红点
	 */
	public void setIsShow(boolean isShow) {
		// Redraws only when the state really changes.
		if (this.isShow != isShow) {
			this.isShow = isShow;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isShow) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		// Before layout the size is zero, so there is nowhere to draw.
		if (width <= 0 || height <= 0) {
			return;
		}
		// 半径取较短边的 1/8, 至少 3dp
		float density = getResources().getDisplayMetrics().density;
		// For example, a 96x96 view at density 2 gives max(12, 6) = 12 px.
		float radius = Math.max(Math.min(width, height) / 8f, 3 * density);
		// With width 96, right padding 8 and radius 12, cx is 96 - 4 - 12 = 80. Half the padding
		// is used, so the dot sits partly inside the padding.
		float cx = width - getPaddingRight() / 2f - radius;
		float cy = getPaddingTop() / 2f + radius;
		canvas.drawCircle(cx, cy, radius, paint);
	}
}
