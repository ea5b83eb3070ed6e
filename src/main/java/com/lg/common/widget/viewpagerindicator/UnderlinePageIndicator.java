/*
 * Links a ViewPager to a RadioGroup of tabs: pager scroll callbacks record the page and fraction
 * and redraw, page selection checks the matching button, and a checked button moves the pager when
 * followGroup is set. onDraw interpolates the underline between the button of mPosition and the
 * next one; before setViewPager is called mGroup is null and nothing is drawn.
 */
package com.lg.common.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Draws an underline below the radio button of the current pager page (the i-th RadioButton of
 * the group stands for page i), sliding with page scrolls, and checks that button when a page is
 * selected. It becomes the pager's OnPageChangeListener.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener {

    private final Paint mPaint = new Paint();
    /**
     * Scratch arrays for window positions, reused on every draw.
     */
    private final int[] mGroupLoc = new int[2];
    private final int[] mLoc = new int[2];
    private ViewPager mViewPager;
    private RadioGroup mGroup;
    private int mPosition;
    /**
     * Last scroll state from the pager; while it is not idle the scroll callbacks already place
     * the line.
     */
    private int mScrollState;
    private float mOffset;

    public UnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF33B5E5);
    }

    /**
     * @param followGroup true makes the indicator the group's OnCheckedChangeListener, moving the
     *        pager to the checked tab; false leaves that to the caller (through setCurrentItem).
     */
    public void setViewPager(ViewPager viewPager, RadioGroup group, boolean followGroup) {
        mViewPager = viewPager;
        mGroup = group;
        viewPager.setOnPageChangeListener(this);
        if (followGroup) {
            group.setOnCheckedChangeListener(this);
        }
        // Brings the checked tab and the underline in line with the page already shown.
        onPageSelected(viewPager.getCurrentItem());
    }

    /** Moves the pager; the underline and the checked tab follow through the page callbacks. */
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    /**
     * Counts only RadioButton children, so other views in the group do not shift the index; e.g.
     * children [button, divider, button] make tab(1) the third child. Returns null when there are
     * too few buttons.
     */
    private RadioButton tab(int index) {
        for (int i = 0; i < mGroup.getChildCount(); i++) {
            View child = mGroup.getChildAt(i);
            if (child instanceof RadioButton && index-- == 0) {
                return (RadioButton) child;
            }
        }
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        RadioButton button = tab(position);
        if (button != null) {
            mGroup.check(button.getId());
        }
        // When idle, as with a selection made without a drag, no scroll callback may follow, so
        // the line is moved here with no offset.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            onPageScrolled(position, 0, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Walks the buttons until tab returns null and moves the pager to the index of the checked
        // one; the page callbacks then move the line.
        for (int i = 0; tab(i) != null; i++) {
            if (tab(i).getId() == checkedId) {
                setCurrentItem(i);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RadioButton current = mGroup == null ? null : tab(mPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft(), right = current.getRight();
        RadioButton next = tab(mPosition + 1);
        if (next != null) {
            // Linear interpolation: with offset 0.5, a button spanning 0..100 and a next one
            // spanning 100..240 give a line from 50 to 170.
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        // Button bounds are in the group's coordinates; shift them into this view's.
        mGroup.getLocationInWindow(mGroupLoc);
        getLocationInWindow(mLoc);
        // Only the horizontal difference matters, since the line fills this view's full height.
        float dx = mGroupLoc[0] - mLoc[0];
        canvas.drawRect(left + dx, 0, right + dx, getHeight(), mPaint);
    }
}
