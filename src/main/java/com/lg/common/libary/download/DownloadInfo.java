/*
 * Describes one download task for DownloadManager and DownloadTask. All fields are public and are
 * written without locking, so the manager's threads and the task's thread read and change the same
 * object.
 */
package com.lg.common.libary.download;

/**
 * One task as DownloadManager and DownloadTask see it. mHint is the directory the file goes to;
 * mFileName is the file's full path once known.
 */
public class DownloadInfo {
	public long mId;
	public String mUri;
	public String mHint;
	public String mFileName;
	public long mTotalBytes;
	public long mCurrentBytes;
	public int mDestination;
	public String mMimeType;
	public int mStatus;
}
