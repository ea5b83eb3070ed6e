/*
 * Scrolls text items vertically around one pixel offset, mPos; every change goes through setPos,
 * which clamps it to the item range, rounds it to the current index and tells the listeners when
 * that index changes. Drags move mPos directly, while flings and the snap animation run in the
 * Scroller and are read back in computeScroll. When a touch ends or a fling stops, settle()
 * animates mPos onto the current item. The adapter supplies the count and texts.
 */
package com.lg.common.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.lg.common.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: the current item sits between two lines in the middle; dragging or
 * flinging scrolls the items, which then settle on the nearest one. Listeners hear every change
 * of the current item.
 */
public class WheelView extends View {

    private final List<OnWheelChangedListener> mListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final GestureDetector mGestureDetector;
    /**
     * Row height in pixels (40 dp), used both for layout and to convert between mPos and indices.
     */
    private final int mItemHeight;
    private ArrayWheelAdapter<?> mAdapter;
    private int mVisibleItems = 5;
    private int mCurrent;
    private float mPos; // scroll offset in pixels: mCurrent * mItemHeight when settled

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mPaint.setTextSize(18 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any fling or snap, so the finger takes over from the current
                // position.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                setPos(mPos + dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // An upward fling has a negative vy and moves towards later items, hence -vy; the
                // fling is bounded to 0..maxPos().
                mScroller.fling(0, (int) mPos, 0, (int) -vy, 0, 0, 0, maxPos());
                invalidate();
                return true;
            }
        });
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mListeners.add(listener);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    /** Shows new items, keeping the current index when it still exists (else the last item). */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        mScroller.forceFinished(true);
        // Assigned directly rather than through setPos, so listeners are not told; e.g. current 7
        // with a new 5-item adapter becomes 4, and an empty adapter gives 0.
        mCurrent = Math.min(mCurrent, Math.max(0, count() - 1));
        mPos = mCurrent * mItemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    /** Ignored for an index outside the items. */
    public void setCurrentItem(int index) {
        if (index >= 0 && index < count()) {
            mScroller.forceFinished(true);
            // Jumps without animation; listeners hear the change through setPos.
            setPos(index * mItemHeight);
        }
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int maxPos() {
        // Offset of the last item, and 0 when there are no items.
        return Math.max(0, count() - 1) * mItemHeight;
    }

    private void setPos(float pos) {
        mPos = Math.max(0, Math.min(maxPos(), pos));
        // Rounding picks the item nearest the centre line: with 120 px rows, mPos 170 is 1.42 rows
        // and gives index 1, while 190 gives 2.
        int current = Math.round(mPos / mItemHeight);
        if (current != mCurrent) {
            int old = mCurrent;
            mCurrent = current;
            for (OnWheelChangedListener listener : mListeners) {
                listener.onChanged(this, old, current);
            }
        }
        invalidate();
    }

    /** Scrolls to rest exactly on the current item. */
    private void settle() {
        int target = mCurrent * mItemHeight;
        if (target != mPos) {
            // The Scroller works in ints, so mPos is truncated, but start plus distance equals
            // target, so the final setPos lands exactly on the item.
            mScroller.startScroll(0, (int) mPos, 0, target - (int) mPos, 200);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Once the Scroller finishes, settle starts the snap animation; when that ends with
            // mPos on target, settle has nothing to do and the loop stops.
            setPos(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                settle();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // The wheel keeps every gesture, so an enclosing scrolling parent does not take over a
            // drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector runs first, so a fling started by this release is already running and is
        // left to settle in computeScroll; a plain release snaps here.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for exactly mVisibleItems rows in height, subject to the parent's spec; e.g. 5 rows
        // of 120 px request 600 px.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, half = mItemHeight / 2f;
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, cy - half, getWidth(), cy - half, mPaint);
        canvas.drawLine(0, cy + half, getWidth(), cy + half, mPaint);
        // drawText places text by its baseline; this offset centres the glyphs vertically on y.
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2;
        for (int i = 0; i < count(); i++) {
            // Item i rests on the centre line when mPos equals i rows.
            float y = cy + i * mItemHeight - mPos;
            // Skips rows wholly outside the view, with a margin of half a row.
            if (y < -half || y > getHeight() + half) {
                continue;
            }
            // Items fade towards the edges.
            float distance = Math.min(1f, Math.abs(y - cy) / Math.max(1f, cy));
            // setColor also sets alpha, so the fade must be applied after it.
            mPaint.setColor(i == mCurrent ? 0xFF333333 : 0xFF888888);
            mPaint.setAlpha((int) (255 * (1 - 0.7f * distance)));
            canvas.drawText(mAdapter.getItemText(i).toString(), cx, y + baseline, mPaint);
        }
    }
}
