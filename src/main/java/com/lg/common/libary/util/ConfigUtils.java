/*
 * Reads the host app's manifest meta-data and falls back to an empty Bundle, so both getters
 * return their defaults instead of failing.
 */
package com.lg.common.libary.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The host app's settings, read from the meta-data of its manifest's application: LG_DEBUG (the
 * debug mode) and LG_SERVER_URL (the server; unset keeps the library's default).
 */
public class ConfigUtils {

    public static Bundle getMetaData(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // An application without meta-data gives null here; the empty Bundle keeps the getters
            // free of a null check.
            return metaData == null ? new Bundle() : metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public static boolean getDebugModel(Context context) {
        return getMetaData(context).getBoolean("LG_DEBUG", false);
    }

    public static String getServerUrl(Context context) {
        // Returns null when the key is absent.
        return getMetaData(context).getString("LG_SERVER_URL");
    }
}
