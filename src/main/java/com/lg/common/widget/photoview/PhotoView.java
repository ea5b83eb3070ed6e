/*
 * Zooms and pans a picture with its own Matrix: fit() resets it to show the whole picture centred
 * and forgets any zoom, pinch and double tap change the scale through zoomTo, and drags shift the
 * matrix directly. Every change goes through apply(), which pulls the picture back into place
 * before setting the matrix on the view. mScale mirrors the zoom held in mMatrix relative to the
 * fitted picture, so the two must always change together.
 */
package com.lg.common.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and zooms it by pinch (1x to 4x) or double tap, panning while
 * zoomed. While zoomed or pinched, the parent (a ViewPager) does not take the touches.
 */
public class PhotoView extends ImageView {

    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    /**
     * Zoom relative to the fitted picture, kept in [1, 4] by zoomTo and set back to 1 by fit();
     * zoomTo scales the matrix by the ratio to it.
     */
    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes the view draw with the matrix given to setImageMatrix, which
        // all zooming and panning here relies on.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: a zoomed picture returns to 1, an unzoomed one goes to 2.5 around the
                // tapped point.
                zoomTo(mScale > 1f ? 1f : 2.5f, e.getX(), e.getY());
                return true;
            }
        });
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a new size recomputes it and drops any zoom.
        fit();
    }

    /** Shows the whole picture centred at scale 1. */
    private void fit() {
        Drawable d = getDrawable();
        if (mMatrix == null || d == null || getWidth() == 0) { // the super constructor may call in early
            return;
        }
        mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mScale = 1f;
        setImageMatrix(mMatrix);
    }

    private void zoomTo(float scale, float fx, float fy) {
        // Clamps before taking the ratio: at mScale 3, a pinch factor of 2 asks for 6, is held at
        // 4, and the matrix scales by 4/3 around the focus.
        scale = Math.max(1f, Math.min(4f, scale));
        mMatrix.postScale(scale / mScale, scale / mScale, fx, fy);
        mScale = scale;
        apply();
    }

    /** Keeps the picture centred when smaller than the view and its edges on screen otherwise. */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(mRect);
        // Maps the picture's bounds to where it now lies on screen and shifts it on each axis by
        // offset(), which also undoes any overshoot from a pan or from zooming around a point near
        // an edge.
        mMatrix.postTranslate(offset(mRect.left, mRect.right, getWidth()), offset(mRect.top, mRect.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // The picture is no larger than the view, so it is centred; e.g. a picture spanning
            // 10..60 in a 100 px view is shifted by (100 - 50) / 2 - 10 = 15 to span 25..75.
            return (size - (end - start)) / 2 - start;
        }
        // The picture is larger than the view: a gap at the start is closed by moving back, a gap
        // at the end by moving forward, and otherwise nothing moves; e.g. 20..220 in a 100 px view
        // gives -20.
        return start > 0 ? -start : end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Single-finger gestures are skipped while a pinch runs, so the pinch does not also pan.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (getParent() != null) {
            // Set on every event, so the parent can take the touch only while the picture is at
            // scale 1 and a single finger is down.
            getParent().requestDisallowInterceptTouchEvent(mScale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }
}
