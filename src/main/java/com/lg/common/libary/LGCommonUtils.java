/*
 * Gathers device and app facts that requests send: the device id, the brand, the OS release, the
 * host app's channel, and whether another package is installed. Every method is static and stores
 * nothing.
 */
package com.lg.common.libary;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.lg.common.libary.util.ConfigUtils;

/**
 * Facts about the device and the host app that requests carry.
 */
public class LGCommonUtils {

    public static String getUDID(Context context) {
        // Reads the system's ANDROID_ID setting fresh on each call.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The host app's channel, from its manifest's meta-data LG_CHANNEL ("" when unset).
     */
    public static String getChannelID(Context context) {
        // Reads from the meta-data Bundle that ConfigUtils returns.
        return ConfigUtils.getMetaData(context).getString("LG_CHANNEL", "");
    }

    public static boolean checkIsInstallSoftware(Context context, String packageName) {
        // A null name counts as not installed, before the package manager is asked.
        if (packageName == null) {
            return false;
        }
        try {
            // Flag 0 asks for the basic package info only. A missing package throws
            // NameNotFoundException, which means false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
