package com.lg.common.libary.download;

/**
 * Events of DownloadManager, called on its worker threads (or the caller's thread).
 */
public interface DownloadListener {

	/** The task was queued (status 190). */
	void onStart(DownloadInfo info);

	/** The task began to run (status 192). */
	void onExcute(DownloadInfo info);

	/** Progress of a running task. */
	void onUpdate(DownloadInfo info);

	/** The task ended; mStatus tells how. */
	void onStop(DownloadInfo info);
}
