// Stand-in for the wheel date picker's WheelView (com.byl.datepicker), written for this project:
// draws the current item in the middle with its neighbours above and below. A tap on the upper
// half moves one item back, on the lower half one item on; there is no fling. A change of item,
// by tap or by setCurrentItem, is reported to the scrolling listeners as started then finished.
package com.byl.datepicker.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.byl.datepicker.wheelview.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelViewAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        setClickable(true);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        int count = itemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        invalidate();
    }

    public WheelViewAdapter getViewAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setVisibleItems(int count) {
        this.visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Out-of-range indexes wrap round on a cyclic wheel and are ignored otherwise. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = Math.floorMod(index, count);
        }
        if (index == currentItem) {
            return;
        }
        // Scrolling listeners hear of every change made here, by tap or not; in the android-wheel
        // library a setCurrentItem without animation reports to the changing listeners instead and
        // leaves the scrolling listeners silent.
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
            l.onScrollingStarted(this);
        }
        currentItem = index;
        invalidate();
        for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
            l.onScrollingFinished(this);
        }
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return paint.getFontSpacing() * 1.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float baseline = (paint.descent() + paint.ascent()) / 2f;
        int half = visibleItems / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = currentItem + offset;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = Math.floorMod(index, count);
            }
            // Each item is drawn as its adapter text alone, black in the middle and grey around
            // it; the library's wheel instead lays out the item views its adapter builds and
            // paints a centre bar and shadows over them.
            CharSequence text = adapter.getItemText(index);
            if (text == null) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(text.toString(), getWidth() / 2f, centerY + offset * itemHeight - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setCurrentItem(currentItem + (event.getY() < getHeight() / 2f ? -1 : 1));
            performClick();
        }
        return true;
    }
}
