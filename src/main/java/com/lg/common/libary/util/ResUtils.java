/*
 * Looks up resource ids by name and type in the context's own package, so the library code needs
 * no compiled R references.
 */
package com.lg.common.libary.util;

import android.content.Context;

/**
 * Resource ids by name, so that the library's screens find the resources of the app that hosts
 * them.
 */
public class ResUtils {

    private static int getResID(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists in the host package; callers
        // must check for 0 before using the id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutResIDByName(Context context, String name) {
        return getResID(context, name, "layout");
    }

    public static int getIdResIDByName(Context context, String name) {
        return getResID(context, name, "id");
    }

    public static int getDrawableResIDByName(Context context, String name) {
        return getResID(context, name, "drawable");
    }

    public static int getStringResIDByName(Context context, String name) {
        return getResID(context, name, "string");
    }

    public static int getDimenByName(Context context, String name) {
        return getResID(context, name, "dimen");
    }

    public static int getStyleIDByName(Context context, String name) {
        return getResID(context, name, "style");
    }
}
