/*
 * Small helpers for the screens: building sized picture URLs and reading the host app's label.
 */
package com.lg.common.util;

import android.content.Context;

/**
 * Helpers shared by the screens.
 */
public class Utils {

    /**
     * The URL of a picture scaled to w x h: the picture's URL followed by "_<w>x<h>".
     */
    public static String createPriUrl(String url, int w, int h) {
        // For example, ("a.jpg", 100, 80) gives "a.jpg_100x80". A null URL gives null.
        return url == null ? null : url + "_" + w + "x" + h;
    }

    public static String getApplicationName(Context context) {
        // Uses the label from the manifest, resolved through the PackageManager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
