/*
 * Draws the clear icon as a custom Drawable, a circle with a cross, and places it as the right
 * compound drawable. updateClear recomputes whether the icon shows on every focus change and text
 * change. onTouchEvent treats a release over the right compound padding as a tap on the icon and
 * empties the field. The left, top and bottom compound drawables set from outside are kept each
 * time.
 */
package com.lg.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon on the right while it has focus and text; tapping the icon
 * empties it. Works through the onFocusChanged hook, so focus listeners set from outside still run.
 */
public class ClearableEditText extends EditText {

    private Drawable mClear;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float d = getResources().getDisplayMetrics().density;
        mClear = new Drawable() {
            private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            public void draw(Canvas canvas) {
                Rect b = getBounds();
                // The circle fills the bounds' width; each arm of the cross reaches 40% of the
                // radius from the centre.
                float r = b.width() / 2f, cx = b.exactCenterX(), cy = b.exactCenterY(), a = r * 0.4f;
                mPaint.setColor(0xFFBBBBBB);
                canvas.drawCircle(cx, cy, r, mPaint);
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(2 * d);
                canvas.drawLine(cx - a, cy - a, cx + a, cy + a, mPaint);
                canvas.drawLine(cx - a, cy + a, cx + a, cy - a, mPaint);
            }

            @Override
            public void setAlpha(int alpha) {
                mPaint.setAlpha(alpha);
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
                mPaint.setColorFilter(cf);
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }
        };
        // Fixed 18dp bounds, needed because setCompoundDrawables does not size the drawable
        // itself.
        mClear.setBounds(0, 0, (int) (18 * d), (int) (18 * d));
        updateClear();
    }

    private void updateClear() {
        // Index 2 is the right slot; the other three are read back so setting the icon never
        // removes them.
        Drawable[] ds = getCompoundDrawables();
        setCompoundDrawables(ds[0], ds[1], isFocused() && length() > 0 ? mClear : null, ds[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (mClear != null) { // null while the EditText constructor sets the initial text
            updateClear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap counts only while the icon is showing and the release lands in the right
        // compound padding, which holds the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClear
                && event.getX() >= getWidth() - getCompoundPaddingRight()) {
            setText("");
            // Consumes the event so the release does not also move the cursor or reach the normal
            // EditText handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
