package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics SDK, which can't be had here: it takes the calls the library
 * makes and reports nothing.
 */
public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Does nothing here, whereas Umeng's onResume records the start of a session for its
     * statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
