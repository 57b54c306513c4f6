/*
 * Wraps a ScrollOverListView with a pull-down header and a load-more footer, turning the list's
 * overscroll callbacks into refresh and paging requests. Dragging past the top grows the header by
 * half the finger movement; on release a timer task either shrinks it back to zero or settles it
 * at 105 px and fires OnPullDownListener.onRefresh. Reaching the bottom of an overflowing list, or
 * tapping the footer, fires onMore. Timer threads only change mHeaderIncremental and send
 * messages, while all view changes run in mUIHandler. Callers end each request with
 * notifyDidRefresh, notifyDidMore, notifyDidLoad or notifyDidFinish, which clear the busy flags
 * that block further requests.
 */
package com.privitra.tuliuapp.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class PageView extends LinearLayout implements ScrollOverListView.OnScrollOverListener {

    public interface OnPullDownListener {
        void onRefresh();
        void onMore();
    }

    public View mFooterLoadingView;
    private View mFooterView;

    private TextView mHeaderTextView;
    private View mHeaderView;
    private View mHeaderLoadingView;
    private ImageView mHeaderArrowView;
    private LinearLayout.LayoutParams mHeaderViewParams;
    private RotateAnimation mRotateOTo180Animation;
    private RotateAnimation mRotate180To0Animation;
    private ScrollOverListView mListView;
    public TextView mFooterTextView;
    /**
     * Set when WHAT_DID_FINISH is handled and never cleared in this class; callers read it through
     * this public field.
     */
    public boolean mIsLoadAll = false;

    private Context ctx;

    /**
     * Minimum raw vertical distance in pixels from the touch-down point before onMotionMove starts
     * shrinking the header.
     */
    private static final int START_PULL_DEVIATION = 50;
    /**
     * Evaluates to 105, the same height written literally below as the release-to-refresh
     * threshold and the settle height.
     */
    private static final int DEFAULT_HEADER_VIEW_HEIGHT = 70 * 3 / 2;
    private static final int HEADER_VIEW_STATE_IDLE = 0;
    private static final int HEADER_VIEW_STATE_NOT_OVER_HEIGHT = 1;
    private static final int HEADER_VIEW_STATE_OVER_HEIGHT = 2;



    /**
     * Serves both as the timer period in milliseconds and as the pixels removed from the header on
     * each tick of the hide and show tasks.
     */
    private static final int AUTO_INCREMENTAL = 10;
    private static final int WHAT_DID_LOAD_DATA = 1;
    private static final int WHAT_DID_REFRESH = 3;
    private static final int WHAT_DID_MORE = 5;
    private static final int WHAT_ON_REFRESH = 2;
    private static final int WHAT_SET_HEADER_HEIGHT = 4;
    private static final int WHAT_DID_FINISH = 6;

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
    private boolean mEnableAutoFetchMore;
    private int mHeaderViewState = HEADER_VIEW_STATE_IDLE;

    /**
     * Header height in pixels as tracked by the drag and timer logic; the timer thread writes it
     * too, which is why height changes from the timer are applied through mUIHandler.
     */
    private int mHeaderIncremental;//headerViewsize变化高度
    private OnPullDownListener mOnPullDownListener;
    /**
     * True while a finger is down; the timer tasks cancel themselves when they see it, so touching
     * again stops the header animation.
     */
    private boolean mIsDown;
    /**
     * Set when an upward drag collapses the header to zero, so the rest of that gesture is
     * consumed without changing the header.
     */
    private boolean mIsPullUpDone;
    private float mMotionDownLastY;
    /**
     * Blocks new pull-downs from the moment a refresh starts until WHAT_DID_REFRESH is handled.
     */
    private boolean mIsRefreshing;
    /**
     * Blocks repeated onMore calls until WHAT_DID_MORE or WHAT_DID_FINISH is handled.
     */
    private boolean mIsFetchMoreing;


    public PageView(Context context) {
        super(context);
        this.ctx = context;
        initHeaderViewAndFooterViewAndListView(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx= context;
        initHeaderViewAndFooterViewAndListView(context);
    }

    /**
     * The notify methods only send a message to mUIHandler, so they can be called from a
     * background thread while the view work still runs on the handler's thread.
     */
    public void notifyDidLoad() {
        mUIHandler.sendEmptyMessage(WHAT_DID_LOAD_DATA);
    }

    public void notifyDidRefresh() {
        mUIHandler.sendEmptyMessage(WHAT_DID_REFRESH);
    }

    public void notifyDidMore() {
        mUIHandler.sendEmptyMessage(WHAT_DID_MORE);
    }

    public void notifyDidFinish() {
        mUIHandler.sendEmptyMessage(WHAT_DID_FINISH);
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        mOnPullDownListener = listener;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * When enabled, the footer shows its more text and the index goes to the list's
     * setBottomPosition; when disabled, the footer spinner and text are hidden and pulling at the
     * bottom no longer calls onMore.
     */
    public void enableAutoFetchMore(boolean enable, int index) {
        if(enable){
            this.mListView.setBottomPosition(index);
            this.mFooterTextView.setText("更多");
            this.mFooterTextView.setVisibility(View.VISIBLE);
        }else{
            this.mFooterLoadingView.setVisibility(View.GONE);
            this.mFooterTextView.setVisibility(View.GONE);
        }
        mEnableAutoFetchMore = enable;
    }

    private void initHeaderViewAndFooterViewAndListView(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        mHeaderView = LayoutInflater.from(context).inflate(R.layout.page_header, null);
        mHeaderViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Index 0 keeps the header above the list in this vertical layout; its height is then
        // driven through mHeaderViewParams.
        addView(mHeaderView, 0, mHeaderViewParams);
        mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pulldown_header_text);
        mHeaderArrowView = (ImageView) mHeaderView.findViewById(R.id.pulldown_header_arrow);
        mHeaderLoadingView = mHeaderView.findViewById(R.id.pulldown_header_loading);
        mRotateOTo180Animation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotateOTo180Animation.setDuration(250);
        // fillAfter keeps the arrow at its end angle once the 250 ms rotation is over.
        mRotateOTo180Animation.setFillAfter(true);
        mRotate180To0Animation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mRotate180To0Animation.setDuration(250);
        mRotate180To0Animation.setFillAfter(true);



        mFooterView = LayoutInflater.from(context).inflate(R.layout.page_footer, null);
        mFooterTextView = (TextView) mFooterView.findViewById(R.id.pulldown_footer_text);
        mFooterLoadingView = mFooterView.findViewById(R.id.pulldown_footer_loading);
        // Tapping the footer starts a load-more just as reaching the bottom does, guarded by the
        // same mIsFetchMoreing flag but without checking mEnableAutoFetchMore.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (!mIsFetchMoreing) {
                    mIsFetchMoreing = true;
                    mFooterLoadingView.setVisibility(View.VISIBLE);
                    mFooterTextView.setText(ctx.getString(R.string.loading));
                    mFooterTextView.setVisibility(View.VISIBLE);
                    mOnPullDownListener.onMore();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });



        mListView = new ScrollOverListView(context);
        mListView.setOnScrollOverListener(this);
        mListView.setCacheColorHint(0);
        mListView.setSelector(R.drawable.list_item_selector);
        addView(mListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);



        // No-op listener, so onRefresh and onMore can be called without a null check before
        // setOnPullDownListener runs.
        mOnPullDownListener = new OnPullDownListener() {
            @Override
            public void onRefresh() {

            }



            @Override
            public void onMore() {
                
            }
        };

    }

    /**
     * At 105 px or more the header enters the over-height state once, flipping the arrow and
     * prompt. Below 105 it goes back to not-over-height only from the over-height state, so a
     * header that never crossed the threshold stays idle and the arrow does not animate.
     */
    private void checkHeaderViewState() {
        if (mHeaderViewParams.height >= 105) {
            if (mHeaderViewState != HEADER_VIEW_STATE_OVER_HEIGHT) {
                mHeaderViewState = HEADER_VIEW_STATE_OVER_HEIGHT;
                mHeaderTextView.setText("松开可以刷新");
                mHeaderArrowView.startAnimation(mRotateOTo180Animation);
            }
        } else if ((mHeaderViewState != HEADER_VIEW_STATE_NOT_OVER_HEIGHT) && (mHeaderViewState != HEADER_VIEW_STATE_IDLE)) {
            mHeaderViewState = HEADER_VIEW_STATE_NOT_OVER_HEIGHT;
            mHeaderTextView.setText("下拉可以刷新");
            mHeaderArrowView.startAnimation(mRotate180To0Animation);
        }
    }

    /**
     * Keeps mHeaderIncremental and the layout height in step; setLayoutParams is needed for the
     * new height to take effect.
     */
    private void setHeaderHeight(int height) {
        mHeaderIncremental = height;
        mHeaderViewParams.height = height;
        mHeaderView.setLayoutParams(mHeaderViewParams);
    }

    //添加ListView底fotterView
    private void showFooterView() {
        // The footer is added only once, and only when the data overflows the screen, so short
        // lists show no footer.
        if ((mListView.getFooterViewsCount() == 0) && isFillScreenItem()) {
            mListView.addFooterView(mFooterView);
            ListAdapter adapter = mListView.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            // Setting the adapter again makes the list wrap it together with the new footer;
            // unwrapping first avoids wrapping an adapter that is already a HeaderViewListAdapter.
            mListView.setAdapter(adapter);
        }
    }


    //判断是否全屏展示数据，如果不能全屏展示数据不加底Footerview
    private boolean isFillScreenItem() {
        // Compares visible data rows with total data rows, leaving the footer out of both counts.
        // Example: 20 rows with rows 0 to 9 visible gives 10 < 20, true; 5 rows all visible gives
        // 5 < 5, false.
        int firstVisibleItemPosition = mListView.getFirstVisiblePosition();
        int lastVisibleItemPosition = mListView.getLastVisiblePosition() - mListView.getFooterViewsCount();//getLastVisiblePosition获取最后位置时将FooterView的位置算进去了，所以减去footerviewcount
        int itemCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;
        int realItemCount = mListView.getCount() - mListView.getFooterViewsCount();
        return itemCount < realItemCount;
    }


    @Override
    public boolean onListViewTopAndPullDown(int delta) {
        // Returning false leaves the move to the list itself while a refresh runs or the list has
        // no data rows.
        if (mIsRefreshing || (mListView.getCount() - mListView.getFooterViewsCount() == 0)) {//如果正在刷新 和 ListView无数据
            return false;
        }
        int absDelta = Math.abs(delta);
        // The header grows by half the drag, rounded up: a delta of 7 or -7 adds 4 px.
        int incremental = (int) Math.ceil(absDelta / 2.0);
        mHeaderIncremental += incremental;
        if (mHeaderIncremental >= 0) {
            setHeaderHeight(mHeaderIncremental);
            checkHeaderViewState();
        }
        return true;
    }

    @Override
    public boolean onListViewBottomAndPullUp(int delta) {
        if ((!mEnableAutoFetchMore) || mIsFetchMoreing) {
            return false;
        }
        // More is requested only when the list overflows the screen, so a list that already shows
        // every row never calls onMore from a bottom pull.
        if (isFillScreenItem()) {
            mIsFetchMoreing = true;
            mFooterTextView.setText(ctx.getString(R.string.loading));
            mFooterLoadingView.setVisibility(View.VISIBLE);
            mFooterTextView.setVisibility(View.VISIBLE);
            mOnPullDownListener.onMore();
            return true;
        }
        return false;
    }

    @Override
    public boolean onMotionDown(MotionEvent ev) {
        mIsDown = true;
        mIsPullUpDone = false;
        // The raw screen Y is kept so onMotionMove can measure total travel from this point,
        // regardless of list scrolling.
        mMotionDownLastY = ev.getRawY();
        return false;
    }

    @Override
    public boolean onMotionMove(MotionEvent ev, int delta) {
        // Moves within 50 px of the down point, or after the header has collapsed in this gesture,
        // are consumed and change nothing.
        if (mIsPullUpDone || ((int) Math.abs(ev.getRawY() - mMotionDownLastY) < START_PULL_DEVIATION)) {
            return true;
        }
        int absDelta = Math.abs(delta);
        int incremental = (int) Math.ceil(absDelta / 2.0);
        // Only a negative delta with a visible header shrinks it. Example: header 30 and delta -8
        // removes 4, leaving 26; once the total reaches 0 or less, the header is reset to idle at
        // height 0.
        if ((mHeaderViewParams.height > 0) && (delta < 0)) {
            mHeaderIncremental -= incremental;
            if (mHeaderIncremental > 0) {
                setHeaderHeight(mHeaderIncremental);
                checkHeaderViewState();
            } else {
                mHeaderViewState = HEADER_VIEW_STATE_IDLE;
                mHeaderIncremental = 0;
                setHeaderHeight(mHeaderIncremental);
                mIsPullUpDone = true;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onMotionUp(MotionEvent ev) {
        mIsDown = false;
        // On release a visible header is animated by a daemon Timer every 10 ms: below 105 px it
        // hides, otherwise it settles at 105 and refreshes. Example: 140 px steps to 130, 120,
        // 110, then 100 is clamped to 105; 60 px steps down to 0.
        if (mHeaderViewParams.height > 0) {
            int sub = mHeaderIncremental - 105;
            Timer timer = new Timer(true);
            if (sub < 0) {
                timer.scheduleAtFixedRate(new HideHeaderViewTask(), 0, AUTO_INCREMENTAL);
            } else {
                timer.scheduleAtFixedRate(new ShowHeaderViewTask(), 0, AUTO_INCREMENTAL);
            }
            return true;
        }
        return false;
    }



    /**
     * Created with the view, like mUIHandler, so both use the constructing thread's looper, and a
     * post made from handleMessage runs after the current message is finished.
     */
    final Handler finishHandler = new Handler();
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            try {
                mIsFetchMoreing = false;
                mFooterTextView.setVisibility(View.VISIBLE);
                mFooterLoadingView.setVisibility(View.GONE);
                mFooterTextView.setText("全部数据已加载完成");
            } catch (Exception e) {
            	LogUtil.logError(e);
            }
        }
    };



    public void hideFooter(){
        mFooterLoadingView.setVisibility(View.GONE);
        mFooterTextView.setVisibility(View.GONE);
    }

    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DID_LOAD_DATA:
                    mHeaderViewParams.height = 0;
                    mHeaderLoadingView.setVisibility(View.GONE);
                    mHeaderTextView.setText("下拉可以刷新");
                    mHeaderArrowView.setVisibility(View.VISIBLE);
                    // Now that data has loaded it may overflow the screen, so the footer may be
                    // added.
                    showFooterView();
                    break;
                case WHAT_ON_REFRESH:
                    mHeaderArrowView.clearAnimation();
                    mHeaderArrowView.setVisibility(View.INVISIBLE);
                    mHeaderLoadingView.setVisibility(View.VISIBLE);
                    mHeaderTextView.setText("");
                    // The spinner replaces the arrow before onRefresh; the caller must then send
                    // notifyDidRefresh, or mIsRefreshing stays set and pull-down stays disabled.
                    mOnPullDownListener.onRefresh();
                    break;
                case WHAT_DID_REFRESH:
                    mIsRefreshing = false;
                    mHeaderViewState = HEADER_VIEW_STATE_IDLE;
                    mHeaderArrowView.setVisibility(View.VISIBLE);
                    mHeaderLoadingView.setVisibility(View.GONE);
                    // Collapses the header fully and re-checks whether the refreshed data now
                    // needs the footer.
                    setHeaderHeight(0);
                    showFooterView();
                    break;
                case WHAT_DID_MORE:
                    mIsFetchMoreing = false;
                    mFooterTextView.setText(ctx.getString(R.string.more));
                    mFooterTextView.setVisibility(View.VISIBLE);
                    mFooterLoadingView.setVisibility(View.GONE);
                    break;
                case WHAT_SET_HEADER_HEIGHT:
                    setHeaderHeight(mHeaderIncremental);
                    break;
                case WHAT_DID_FINISH:
                	mIsLoadAll = true;
                    // hideFooter runs first and the posted runnable runs afterwards, so the footer
                    // ends up showing its completion text with the spinner hidden.
                    finishHandler.post(mUpdateResults);
                    hideFooter();
                    break;
            }
        }
    };



    /**
     * 逐步收起HeadView直到完全隐藏
     *
     */

    class HideHeaderViewTask extends TimerTask {
        @Override
        public void run() {
            if (mIsDown) {//如果手指按下 停止此线程
                cancel();
                return;
            }
            // Runs on the timer thread and only changes mHeaderIncremental; the UI thread applies
            // the height when it handles the message. The last step clamps to 0 and cancels the
            // task.
            mHeaderIncremental -= AUTO_INCREMENTAL;
            if (mHeaderIncremental > 0) {
                mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
            } else {
                mHeaderIncremental = 0;
                mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
                cancel();
            }
        }
    }

    /** 
     * 将HeadView回弹到刷新高度并触发刷新
     *  
     */
    class ShowHeaderViewTask extends TimerTask {
        @Override
        public void run() {
            if (mIsDown) {
                cancel();
                return;
            }
            mHeaderIncremental -= AUTO_INCREMENTAL;
            if (mHeaderIncremental > 105) {
                mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
			} else {
				mHeaderIncremental = 105;
				mUIHandler.sendEmptyMessage(WHAT_SET_HEADER_HEIGHT);
				// mIsRefreshing is set on the timer thread before the message is sent, so a later
				// release that settles the header again does not queue a second refresh.
				if (!mIsRefreshing) {
					mIsRefreshing = true;
					mUIHandler.sendEmptyMessage(WHAT_ON_REFRESH);
                }
                cancel();
            }
        }
    }
}
