/*
 * ImageView that draws its drawable as a circle. Whenever the image changes, updateBitmap turns
 * the drawable into a bitmap shader. updateShaderMatrix scales that shader center-crop into the
 * padded content box whenever the bitmap or the view size changes. onDraw fills a circle with the
 * shader and strokes an optional border. mReady gates all of this because ImageView's constructor
 * may set an image before init has created the paints; init then runs updateBitmap once to pick up
 * that image.
 */
package com.privitra.tuliuapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privitra.tuliuapp.R;

/**
 * 圆形头像: 图片按中心裁剪成圆形, 可带边框(border_width, border_color)
 */
public class CircleImageView extends ImageView {

	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

	/**
	 * The border width is in pixels, read from border_width. With 0, drawBorder draws nothing.
	 */
	private int mBorderWidth = DEFAULT_BORDER_WIDTH;
	private int mBorderColor = DEFAULT_BORDER_COLOR;

	// ImageView 的构造方法可能先调用 setImageDrawable, 所以这些对象在 init() 里创建
	private Paint mBitmapPaint;
	private Paint mBorderPaint;
	private Matrix mShaderMatrix;
	/**
	 * Stays false until init has created the paints and matrix. Image setters called before that
	 * are ignored by updateBitmap.
	 */
	private boolean mReady;

	private Bitmap mBitmap;
	private BitmapShader mBitmapShader;

	/**
	 * This constructor reads no attributes, so the default border width and color apply.
	 */
	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The attributes must be read before init, because init copies mBorderColor and
		// mBorderWidth into the border paint.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width,
				DEFAULT_BORDER_WIDTH);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		a.recycle();
		init();
	}

	private void init() {
		mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mShaderMatrix = new Matrix();
		mReady = true;
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(mBorderColor);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		// Picks up any drawable that was set during the super constructor, when mReady was still
		// false.
		updateBitmap();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		updateBitmap();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBitmap();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		updateBitmap();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateShaderMatrix();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no shader (no drawable, or one that could not be turned into a bitmap), the view
		// draws as a normal ImageView and then adds the border.
		if (!mReady || mBitmapShader == null) {
			// 没有图片(或不是位图)时按普通 ImageView 画
			super.onDraw(canvas);
			drawBorder(canvas);
			return;
		}
		// The radius is half the smaller content side minus the full border width, so the image
		// ends where the stroke's inner edge begins. Example: content 100x80 with border 4 gives
		// 40 - 4 = 36.
		float radius = Math.min(getContentWidth(), getContentHeight()) / 2f - mBorderWidth;
		if (radius > 0) {
			canvas.drawCircle(getPaddingLeft() + getContentWidth() / 2f,
					getPaddingTop() + getContentHeight() / 2f, radius, mBitmapPaint);
		}
		drawBorder(canvas);
	}

	private void drawBorder(Canvas canvas) {
		if (!mReady || mBorderWidth <= 0) {
			return;
		}
		// A stroke is centered on its radius. Example: (80 - 4) / 2 = 38 puts the outer edge at 40
		// and the inner edge at 36, meeting the image edge.
		float radius = (Math.min(getContentWidth(), getContentHeight()) - mBorderWidth) / 2f;
		if (radius > 0) {
			canvas.drawCircle(getPaddingLeft() + getContentWidth() / 2f,
					getPaddingTop() + getContentHeight() / 2f, radius, mBorderPaint);
		}
	}

	private int getContentWidth() {
		return getWidth() - getPaddingLeft() - getPaddingRight();
	}

	private int getContentHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private void updateBitmap() {
		if (!mReady) {
			return;
		}
		// A drawable that is null or has no intrinsic size gives a null bitmap, which clears the
		// shader so onDraw falls back to plain drawing.
		mBitmap = toBitmap(getDrawable());
		if (mBitmap == null) {
			mBitmapShader = null;
			mBitmapPaint.setShader(null);
		} else {
			mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBitmapPaint.setShader(mBitmapShader);
			updateShaderMatrix();
		}
		// Forces a redraw so the new shader, or its absence, shows.
		invalidate();
	}

	/**
	 * 按中心裁剪(centerCrop)把图片铺满内容区, 再把圆心对准内容区中心
	 */
	private void updateShaderMatrix() {
		if (!mReady || mBitmap == null || mBitmapShader == null) {
			return;
		}
		int width = getContentWidth();
		int height = getContentHeight();
		int bw = mBitmap.getWidth();
		int bh = mBitmap.getHeight();
		// Before layout the size is 0, so nothing is done here; onSizeChanged calls this again
		// once the view has a size.
		if (width <= 0 || height <= 0 || bw <= 0 || bh <= 0) {
			return;
		}
		float scale;
		float dx = 0;
		float dy = 0;
		// Compares the aspect ratios by cross-multiplying. If the bitmap is relatively wider, it
		// is scaled to the content height and its sides are cropped. Example: a 200x100 bitmap in
		// an 80x80 box satisfies 16000 > 8000, so scale = 0.8, the scaled width is 160 and dx =
		// (80 - 160) / 2 = -40.
		if (bw * height > width * bh) {
			scale = height / (float) bh;
			dx = (width - bw * scale) * 0.5f;
		} else {
			scale = width / (float) bw;
			dy = (height - bh * scale) * 0.5f;
		}
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		// The padding offset is added because the shader works in view coordinates, which places
		// the cropped image inside the padded content box. The offset is rounded to whole pixels.
		mShaderMatrix.postTranslate(Math.round(dx) + getPaddingLeft(), Math.round(dy) + getPaddingTop());
		mBitmapShader.setLocalMatrix(mShaderMatrix);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			// The drawable's own bitmap is used directly, so no extra bitmap is allocated for it.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		try {
			// Any other drawable is drawn once at its intrinsic size into a new ARGB_8888 bitmap.
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			// If memory runs out, the method returns null and the view falls back to plain
			// ImageView drawing.
			return null;
		}
	}
}
