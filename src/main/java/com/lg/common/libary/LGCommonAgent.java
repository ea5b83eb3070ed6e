/*
 * Passes the app's activity events to the analytics SDK. init only switches the SDK's debug
 * logging and does not use the activity. onResume and onPause must be called from each activity's
 * own onResume and onPause, in pairs, so the SDK can time each visit.
 */
package com.lg.common.libary;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Hands the host activities' life cycle on to the analytics SDK.
 */
public class LGCommonAgent {

    public static void init(Activity activity, boolean debug) {
        MobclickAgent.setDebugMode(debug);
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }
}
