/*
 * Gathers the clock, network state, broadcasts, package ownership checks, notifications and thread
 * start behind one interface for the download code. In the shown code, DownloadTask calls only
 * currentTimeMillis, to throttle progress updates.
 */
package com.lg.common.libary.download;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What the download code asks of the system; RealSystemFacade is the real one.
 */
interface SystemFacade {

	long currentTimeMillis();

	Integer getActiveNetworkType();

	boolean isNetworkRoaming();

	Long getMaxBytesOverMobile();

	Long getRecommendedMaxBytesOverMobile();

	void sendBroadcast(Intent intent);

	boolean userOwnsPackage(int uid, String packageName) throws PackageManager.NameNotFoundException;

	void postNotification(long id, Notification notification);

	void cancelNotification(long id);

	void cancelAllNotifications();

	void startThread(Thread thread);
}
