/*
 * Draws its own horizontal bar in three parts from left to right: a reached line, the percentage
 * text, then an unreached line. The split comes from getProgress over getMax, and the content
 * width is taken between the view's left and right padding.
 */
package com.lg.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A horizontal ProgressBar: a reached line, the percentage, then the unreached line. */
public class NumberProgressBar extends ProgressBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setStrokeWidth(2 * mDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Integer percent, truncated, with max at least 1. For example, 37 of 80 gives 3700 / 80 =
        // 46.
        int percent = getProgress() * 100 / Math.max(1, getMax());
        String text = percent + "%";
        float gap = 3 * mDensity, tw = mPaint.measureText(text), cy = getHeight() / 2f;
        float start = getPaddingLeft(), end = getWidth() - getPaddingRight();
        // The lines share the width left after the text and two gaps. For example, 200px of
        // content with a 40px text and 6px gaps at 50% gives start + 74.
        float reached = start + (end - start - tw - 2 * gap) * percent / 100f;
        mPaint.setColor(0xFF33B5E5);
        if (reached > start) {
            canvas.drawLine(start, cy, reached, cy, mPaint);
        }
        // Subtracting half of ascent plus descent centres the text vertically on the line.
        canvas.drawText(text, reached + gap, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        mPaint.setColor(0xFFCCCCCC);
        // The unreached line is skipped once the text reaches the right edge, for example at 100%.
        if (reached + tw + 2 * gap < end) {
            canvas.drawLine(reached + tw + 2 * gap, cy, end, cy, mPaint);
        }
    }
}
