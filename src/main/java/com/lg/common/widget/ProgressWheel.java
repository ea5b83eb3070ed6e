/*
 * Draws a spinner in one view: each frame paints a faint full ring and a 100-degree coloured arc
 * inside the largest centred square, moves the arc's start on by 8 degrees, and asks for the next
 * animation frame while visible, so the arc turns with no timer and no state beyond mAngle.
 */
package com.lg.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A spinner: an arc turning round a faint rim for as long as the view is shown. */
public class ProgressWheel extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mAngle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke lies outside the path, so the stroke width is taken off before halving;
        // e.g. a 100x60 view with an 8 px stroke gives half = 26, and the ring's outer edge then
        // touches the 60 px sides.
        float half = (Math.min(getWidth(), getHeight()) - mPaint.getStrokeWidth()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mRect.set(cx - half, cy - half, cx + half, cy + half);
        mPaint.setColor(0x33000000);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(0xFF33B5E5);
        canvas.drawArc(mRect, mAngle, 100, false, mPaint);
        // Wraps at 360, so the start angle stays in [0, 360); at 8 degrees a frame, one turn takes
        // 45 frames.
        mAngle = (mAngle + 8) % 360;
        // Drawing stops by itself while the view is hidden or detached; showing it redraws.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
