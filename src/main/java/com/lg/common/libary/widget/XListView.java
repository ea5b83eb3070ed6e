/*
 * Extends ListView with a resizable header row and a tappable footer. onTouchEvent grows or
 * shrinks the header from finger movement, then either starts a refresh or collapses it on
 * release. onScrollStateChanged starts a load when the last row comes into view. Screens must call
 * stopRefresh or stopLoadMore when their work finishes; until then the flags mRefreshing and
 * mLoading block repeated callbacks. The view keeps itself as the scroll listener and forwards
 * scroll events to any listener set from outside.
 */
package com.lg.common.libary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-to-refresh header row (always present, so item positions start at 1)
 * and a load-more footer. Pulling the header past a threshold and releasing calls onRefresh;
 * tapping the footer, or scrolling to the bottom, calls onLoadMore while pull-load is enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final String TEXT_PULL = "下拉刷新", TEXT_RELEASE = "松开刷新", TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_MORE = "查看更多", TEXT_LOADING = "正在加载...";

    private final TextView mHeaderText;
    private final TextView mFooterText;
    private final int mThreshold;
    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private boolean mRefreshEnable = true, mLoadEnable, mRefreshing, mLoading;
    private float mLastY;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pull distance that arms a refresh is 60dp, for example 120px at density 2. The
        // header also rests at this height while refreshing.
        mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        // A quarter of the threshold, for example 30px at density 2, pads the footer text on all
        // sides.
        int pad = mThreshold / 4;
        // The texts sit in wrappers: a list row measures a zero-height child unbounded, a
        // LinearLayout does not.
        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        header.addView(mHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Not selectable, and the header counts as position 0 in the adapter.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setPadding(pad, pad, pad, pad);
        mFooterText.setText(TEXT_MORE);
        // Hidden until setPullLoadEnable(true), so load-more stays off by default.
        mFooterText.setVisibility(GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
        // Goes to super directly, because the overridden setOnScrollListener only stores the
        // outside listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
        // While a refresh runs, the header stays open; stopRefresh collapses it later.
        if (!enable && !mRefreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mLoadEnable = enable;
        // Clears any load in progress so the footer is usable again after the mode changes.
        mLoading = false;
        mFooterText.setText(TEXT_MORE);
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText(TEXT_MORE);
    }

    /** Keeps its own scroll listener and hands the events on to the given one. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    private int headerHeight() {
        // The header's shown height is its text's layout height, which starts at 0.
        return mHeaderText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderText.getLayoutParams();
        // Negative heights from upward drags are clamped to 0, which hides the row.
        lp.height = Math.max(0, height);
        mHeaderText.setLayoutParams(lp);
        // The label follows the height: the refreshing text while loading, the release text at or
        // past mThreshold, and the pull text below it.
        mHeaderText.setText(mRefreshing ? TEXT_REFRESHING : height >= mThreshold ? TEXT_RELEASE : TEXT_PULL);
    }

    private void startLoadMore() {
        // Guards against repeat calls: one onLoadMore at a time, and none while disabled or
        // without a listener.
        if (mLoadEnable && !mLoading && mListener != null) {
            mLoading = true;
            mFooterText.setText(TEXT_LOADING);
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Raw screen Y is used so that resizing the header, which moves the list content, does
            // not distort the next delta.
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();
            // Only at the top of the list. An upward move (dy < 0) can shrink a header that is
            // already open but never starts a pull.
            if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
                // Dividing by 1.8 adds resistance, for example a 90px finger move grows the header
                // by 50px.
                setHeaderHeight(headerHeight() + (int) (dy / 1.8f));
                // Keeps the list pinned at the header while the header grows.
                setSelection(0);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // On release, a header at or past the threshold snaps to mThreshold and refreshes; a
            // shorter one collapses. With no listener set, it always collapses.
            if (!mRefreshing && headerHeight() > 0) {
                if (headerHeight() >= mThreshold && mListener != null) {
                    mRefreshing = true;
                    setHeaderHeight(mThreshold);
                    mListener.onRefresh();
                } else {
                    setHeaderHeight(0);
                }
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer rows, so the last position is the footer; this
        // fires once scrolling stops with the footer on screen.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
