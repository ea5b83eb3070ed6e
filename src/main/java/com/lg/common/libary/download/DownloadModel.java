/*
 * Declares the download API that screens use and the single instance behind it. getInstance lazily
 * builds a DownloadModelImpl. Callers start, stop or delete downloads by their DownloadBean, look
 * them up by URL, and report package installs and removals. Registered Listener objects receive
 * add, pending, start, update, stop and install events, filtered by the URL each listener returns.
 */
package com.lg.common.libary.download;

import android.content.Context;

import com.lg.common.libary.download.bean.DownloadBean;

import java.util.List;

/**
 * What the screens use to download: one shared instance (a DownloadModelImpl) that talks to
 * DownloadService and hands its events on to the registered listeners.
 */
public abstract class DownloadModel {

	private static DownloadModel sInstance;

	/**
	 * Synchronized so that concurrent first calls build only one DownloadModelImpl. Only the first
	 * call's context reaches the constructor; contexts passed on later calls are ignored.
	 */
	public static synchronized DownloadModel getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadModelImpl(context);
		}
		return sInstance;
	}

	public abstract void bindService();

	public abstract void unbindService();

	public abstract int start(DownloadBean downloadBean);

	public abstract void stop(DownloadBean downloadBean);

	public abstract void stop();

	public abstract void delete(DownloadBean downloadBean, boolean isdeleteFile);

	public abstract int getRunSize();

	public abstract int getPauseSize();

	/** The status of the download of this URL, or -1 if there is none. */
	public abstract int getState(String url);

	public abstract DownloadBean getDownloadBean(String url);

	public abstract List<DownloadBean> getDownloadBeans();

	public abstract void addDownloadListener(Listener listener);

	public abstract void removeDownloadListener(Listener listener);

	public abstract void installed(String packageName);

	public abstract void uninstalled(String packageName);

	/** Download events, on the main thread. */
	public interface Listener {

		/** Only events of this URL reach the listener; null means all. */
		String getDownloadUrl();

		void onAdd(DownloadBean downloadBean);

		void onPending(DownloadBean downloadBean);

		void onStart(DownloadBean downloadBean);

		void onUpdate(DownloadBean downloadBean);

		void onStop(DownloadBean downloadBean);

		void onInstalled(String packageName);

		void onUninstalled(String packageName);
	}
}
