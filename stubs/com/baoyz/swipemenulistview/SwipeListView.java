// Stand-in for the project's customised SwipeListView (com.baoyz.swipemenulistview), written for
// this project: a ListView with a "loading more" footer. While `more` is true, each time the
// list's last row comes into view the pull-up callback is called once.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeListView extends ListView {
    public interface MyPullUpListViewCallBack {
        void scrollBottomState();
    }

    /** True while more pages may follow; set by initBottomView, cleared by removeBottomView. */
    public boolean more;

    private TextView footer;
    private MyPullUpListViewCallBack pullUpCallBack;
    private OnScrollListener userScrollListener;
    private boolean atBottom;
    private int countAtBottom = -1;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                checkBottom(first, visible, total);
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    /** Adds the "loading more" footer and sets more = true. */
    public void initBottomView() {
        if (footer == null) {
            footer = new TextView(getContext());
            footer.setText("加载更多...");
            footer.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            addFooterView(footer, null, false);
        }
        more = true;
    }

    /** Removes the footer and sets more = false: there are no more pages. */
    public void removeBottomView() {
        if (footer != null) {
            removeFooterView(footer);
            footer = null;
        }
        more = false;
    }

    public void setMyPullUpListViewCallBack(MyPullUpListViewCallBack callBack) {
        this.pullUpCallBack = callBack;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    /** Rows from the adapter, not counting header and footer views. */
    int getDataCount() {
        return getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    private void checkBottom(int first, int visible, int total) {
        boolean bottom = visible > 0 && first + visible >= total;
        if (!bottom) {
            atBottom = false;
            return;
        }
        // A new arrival: the last row just came into view, or new rows were added while it showed.
        if (more && getDataCount() > 0 && (!atBottom || total != countAtBottom)) {
            atBottom = true;
            countAtBottom = total;
            if (pullUpCallBack != null) {
                pullUpCallBack.scrollBottomState();
            }
        }
    }
}
