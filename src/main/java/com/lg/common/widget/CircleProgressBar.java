/*
 * Replaces ProgressBar's drawing with a full background ring and a progress arc. The arc is scaled
 * from getProgress over getMax, so the usual setProgress and setMax calls drive it.
 */
package com.lg.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A determinate ProgressBar drawn as a ring whose arc grows clockwise from the top. */
public class CircleProgressBar extends ProgressBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is determinate, so setProgress is not ignored.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The radius is inset by half the stroke so the ring stays inside the smaller side. For
        // example, an 80px-high view with a 6px stroke gives (80 - 6) / 2 = 37.
        float half = (Math.min(getWidth(), getHeight()) - mPaint.getStrokeWidth()) / 2f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mRect.set(cx - half, cy - half, cx + half, cy + half);
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(0xFF33B5E5);
        // -90 degrees starts the arc at the top. The sweep is the progress share of 360, for
        // example 25 of 100 gives 90 degrees. Max is at least 1 so a zero max cannot divide by
        // zero.
        canvas.drawArc(mRect, -90, 360f * getProgress() / Math.max(1, getMax()), false, mPaint);
    }
}
