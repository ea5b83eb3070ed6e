package com.lg.common.libary.download.service;

import com.lg.common.libary.download.bean.DownloadBean;

/** Events DownloadService sends to its clients. */
interface IDownloadCallback {
	void onAdd(in DownloadBean downloadBean);
	void onPending(in DownloadBean downloadBean);
	void onStart(in DownloadBean downloadBean);
	void onUpdate(in DownloadBean downloadBean);
	void onStop(in DownloadBean downloadBean);
	void onInstalled(String packageName);
	void onUninstalled(String packageName);
}
