/*
 * Builds, once per process, two in-memory indexes over the download rows in the database: one by
 * URL and one by id. Both maps point at the same bean objects, so a change made through one shows
 * through the other. The maps are concurrent so threads can read and write them without more
 * locking.
 */
package com.lg.common.libary.download;

import android.content.Context;

import com.lg.common.libary.db.DataBase;
import com.lg.common.libary.download.bean.DownloadBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The known downloads, loaded once from the database: the same beans by URL and by id.
 */
public class DownloadDataManager {

	private static DownloadDataManager sInstance;
	private final Map<String, DownloadBean> mDownloadMaps = new ConcurrentHashMap<String, DownloadBean>();
	private final Map<Long, DownloadBean> mDownloadIdMaps = new ConcurrentHashMap<Long, DownloadBean>();

	private DownloadDataManager(Context context) {
		for (DownloadBean bean : DataBase.getInstance(context).getTableDownload().queryAll()) {
			// No task survives the process, so one that was pending or running is now paused.
			if (bean.getStatus() == 190 || bean.getStatus() == 192) {
				// The status changes only in memory here; the database row keeps its old value
				// until it is written again.
				bean.setStatus(193);
			}
			// ConcurrentHashMap takes no null key, so every row needs a URL. When two rows share a
			// URL, the later one by lastModify replaces the earlier.
			mDownloadMaps.put(bean.getDownloadurl(), bean);
			mDownloadIdMaps.put(bean.getDownloadId(), bean);
		}
	}

	/**
	 * Only the first call's context is used, since the maps are loaded a single time.
	 */
	public static synchronized DownloadDataManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadDataManager(context);
		}
		return sInstance;
	}

	public Map<String, DownloadBean> getDownloadMaps() {
		return mDownloadMaps;
	}

	public Map<Long, DownloadBean> getDownloadIdMaps() {
		return mDownloadIdMaps;
	}
}
