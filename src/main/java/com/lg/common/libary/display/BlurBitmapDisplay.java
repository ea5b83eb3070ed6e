/*
 * Plugs into the image loader as a displayer that sets a blurred copy of each loaded bitmap. blur
 * shrinks the bitmap, copies its pixels to an int array, and runs the row blur twice in each
 * direction. Each row pass writes its result transposed, so the next pass blurs what were columns.
 * The bitmap built from the final array then goes to the view.
 */
package com.lg.common.libary.display;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the loaded bitmap blurred: a quarter-size copy gets two box-blur passes each way with the
 * given radius (in pixels of that copy), and the view scales it back up.
 */
public class BlurBitmapDisplay implements BitmapDisplayer {

    private final int mRadius;

    public BlurBitmapDisplay(float radius) {
        // The radius is rounded to whole pixels, never below 1. For example, 2.6 becomes 3 and 0.2
        // becomes 1.
        mRadius = Math.max(1, Math.round(radius));
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(blur(bitmap, mRadius));
    }

    private static Bitmap blur(Bitmap source, int radius) {
        // Integer quarter sizes, kept at least 1 pixel. For example, 1000 by 600 becomes 250 by
        // 150, and 3 by 3 becomes 1 by 1.
        int w = Math.max(1, source.getWidth() / 4), h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] a = new int[w * h], b = new int[w * h];
        small.getPixels(a, 0, w, 0, 0, w, h);
        if (small != source) { // the source may be in the memory cache: leave it alone
            // The pixels are already copied into a, so the scaled bitmap can be freed at once.
            small.recycle();
        }
        for (int i = 0; i < 2; i++) {
            boxBlurRows(a, b, w, h, radius);
            // The first call blurs the rows of a into b, which is transposed to h by w. The second
            // blurs those rows, the original columns, back into a, which is w by h again.
            boxBlurRows(b, a, h, w, radius);
        }
        return Bitmap.createBitmap(a, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Blurs each row of src (w by h) over 2r+1 pixels and writes it transposed into dst (h by w). */
    private static void boxBlurRows(int[] src, int[] dst, int w, int h, int r) {
        // A window of 2r+1 pixels. Each channel's sum is divided by this count using integer
        // division.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int[] sum = new int[4];
            for (int i = -r; i <= r; i++) {
                // Fills the window for x = 0. Indexes before the edge clamp to pixel 0, so edge
                // pixels count more than once.
                add(sum, src[row + clamp(i, w)], 1);
            }
            for (int x = 0; x < w; x++) {
                // The sliding window keeps each output at O(1) cost. For the one-channel row 10,
                // 20, 30, 40 with r = 1, the start sum is 10+10+20 = 40, giving 13, then 60, 80
                // and 90 give 20, 26 and 30.
                dst[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
                // The window slides right by adding the pixel entering at x+r+1 and removing the
                // one leaving at x-r, both clamped.
                add(sum, src[row + clamp(x + r + 1, w)], 1);
                add(sum, src[row + clamp(x - r, w)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        // The unsigned shift keeps alpha in 0 to 255. A signed shift would turn an alpha of 128 or
        // more negative.
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * ((pixel >> 16) & 0xFF);
        sum[2] += sign * ((pixel >> 8) & 0xFF);
        sum[3] += sign * (pixel & 0xFF);
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : i >= n ? n - 1 : i;
    }
}
