package com.lg.swipeback;

import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Stand-in for the swipe-back library's activity, which can't be had here: a FragmentActivity that
 * a fling to the right from its left edge ends, while swipe back is enabled.
 */
public class SwipeBackActivity extends FragmentActivity {

    private boolean mSwipeBackEnable = true;

    private final GestureDetector mDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 != null && e1.getX() < 40 * getResources().getDisplayMetrics().density && velocityX > Math.abs(velocityY)) {
                scrollToFinishActivity();
                return true;
            }
            return false;
        }
    });

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeBackEnable && mDetector.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void scrollToFinishActivity() {
        finish();
    }
}
