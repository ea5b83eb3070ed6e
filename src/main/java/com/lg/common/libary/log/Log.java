/*
 * Gates debug and info logging on a global switch so that release builds print nothing.
 */
package com.lg.common.libary.log;

/**
 * The library's logger: hands on to android.util.Log while DEBUG is on.
 */
public class Log {

    /**
     * Public and mutable; false by default, so nothing is logged until the host sets it.
     */
    public static boolean DEBUG = false;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.i(tag, msg);
        }
    }
}
