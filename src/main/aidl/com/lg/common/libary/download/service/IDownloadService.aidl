package com.lg.common.libary.download.service;

import com.lg.common.libary.download.bean.DownloadBean;
import com.lg.common.libary.download.service.IDownloadCallback;

/** The binder of DownloadService. */
interface IDownloadService {
	void registerCallback(IDownloadCallback cb);
	void unregisterCallback(IDownloadCallback cb);
	int startTask(in DownloadBean downloadBean);
	void stopTask(in DownloadBean downloadBean);
	void stop();
	void setDownloadCount(int count);
	void deleteTask(in DownloadBean downloadBean, boolean isDelete);
	boolean containsTask(long id);
	void installed(String packageName);
	void uninstalled(String packageName);
}
