/*
 * Passes SystemFacade calls straight to the Android platform: clock, connectivity, telephony,
 * notifications, package manager, broadcasts and thread start. The notification manager is fetched
 * once in the constructor, while the connectivity and telephony managers are looked up again on
 * each call.
 */
package com.lg.common.libary.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Implementation of SystemFacade that actually communicates with the system.
 */
class RealSystemFacade implements SystemFacade {

    private Context mContext;
    private NotificationManager mNotificationManager;

    public RealSystemFacade(Context context) {
        mContext = context;

        mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public Integer getActiveNetworkType() {
        ConnectivityManager connectivity =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null rather than a type when there is no connectivity service or no active
        // network; otherwise one of ConnectivityManager's TYPE_ constants.
        if (connectivity == null) {
            return null;
        }

        NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        if (activeInfo == null) {
            return null;
        }

        return activeInfo.getType();
    }

    @Override
    public boolean isNetworkRoaming() {
        ConnectivityManager connectivity =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Roaming can be true only on an active mobile network; on any other network, or with
        // none, the telephony state is never read.
        boolean isMobile = (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE);
        TelephonyManager tm =
                (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        boolean isRoaming = isMobile && tm.isNetworkRoaming();
        return isRoaming;
    }
    
    /** 超过此大小则不自动下载 */
	private static final long DOWNLOAD_MAX_BYTES_OVER_MOBILE =-(1 << 31);
    /** Mobile data max size for auto-download. */
    private static final long DOWNLOAD_RECOMMENDED_MAX_BYTES_OVER_MOBILE = 1024*1024*1024;

    @Override
    public Long getMaxBytesOverMobile() {
        return DOWNLOAD_MAX_BYTES_OVER_MOBILE;
    }

    @Override
    public Long getRecommendedMaxBytesOverMobile() {
        // 1024*1024*1024 = 1,073,741,824 bytes, which fits in an int before widening to Long.
        return DOWNLOAD_RECOMMENDED_MAX_BYTES_OVER_MOBILE;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        mContext.sendBroadcast(intent);
    }

    @Override
    public boolean userOwnsPackage(int uid, String packageName) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when packageName is not installed; otherwise true only if
        // the package's uid equals uid.
        return mContext.getPackageManager().getApplicationInfo(packageName, 0).uid == uid;
    }

    @Override
    public void postNotification(long id, Notification notification) {
    	// The long id is narrowed to int, keeping its low 32 bits; for example 4294967297 becomes
    	// 1. cancelNotification narrows the same way, so both reach the same notification.
    	mNotificationManager.notify((int) id, notification);
    }

    @Override
    public void cancelNotification(long id) {
    	mNotificationManager.cancel((int) id);
    }

    @Override
    public void cancelAllNotifications() {
    	mNotificationManager.cancelAll();
    }

    @Override
    public void startThread(Thread thread) {
        thread.start();
    }
}
