/*
 * Runs one download on a worker thread. run picks a default file name under mHint, marks the
 * shared DownloadInfo as running and tells the manager's listener. download() then fetches the URL
 * into that file and yields a final status, which end records before the manager is told the task
 * is finished. Progress lives in mInfo, and onUpdate calls are throttled by the manager's clock.
 * cancel may be called from another thread to make the copy loop stop with the given status.
 */
package com.lg.common.libary.download;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file with an HTTP GET, resuming with a Range request where a part of the file is
 * there, and ends with one of these statuses: 200 done; 193 paused; 198 deleted (file removed);
 * 194 network error (start it again to resume); 404 the server has no such file; 489 the server
 * cannot resume (the part is removed, so the next start begins anew); 498 not enough space;
 * 499 the file cannot be written; any other HTTP status the server answered. Meanwhile the status
 * is 190 while queued and 192 while running.
 */
public class DownloadTask implements Runnable {

	/**
	 * Minimum gap in milliseconds between two onUpdate calls, so a fast copy loop does not flood
	 * the listener.
	 */
	private static final long UPDATE_INTERVAL = 500;

	final DownloadInfo mInfo;
	private final DownloadManager mManager;
	/**
	 * 0 means not cancelled. It is volatile because cancel is called on another thread while the
	 * copy loop reads it after every buffer.
	 */
	private volatile int mCancel;

	DownloadTask(DownloadInfo info, DownloadManager manager) {
		mInfo = info;
		mManager = manager;
	}

	/** Asks the running task to end with this status. */
	void cancel(int status) {
		mCancel = status;
	}

	/**
	 * Records the final status; only status 198 also removes the file, so a paused or failed
	 * download keeps its part for a later resume.
	 */
	void end(int status) {
		mInfo.mStatus = status;
		if (status == 198 && mInfo.mFileName != null) {
			new File(mInfo.mFileName).delete();
		}
	}

	@Override
	public void run() {
		// With no name yet, the file becomes "<mId>.apk" inside the folder mHint.
		if (mInfo.mFileName == null) {
			mInfo.mFileName = new File(mInfo.mHint, mInfo.mId + ".apk").getPath();
		}
		mInfo.mStatus = 192;
		mManager.mListener.onExcute(mInfo);
		// Stays 499 if download() throws anything other than RetryDownload, so the info is still
		// closed with a status and the manager is still told in finally.
		int status = 499;
		try {
			status = download();
		} catch (RetryDownload e) {
			// A read failure that happens while a cancel is pending ends with the cancel's status
			// rather than 194.
			status = mCancel != 0 ? mCancel : 194;
		} finally {
			end(status);
			mManager.finished(this);
		}
	}

	private int download() throws RetryDownload {
		File file = new File(mInfo.mFileName);
		File dir = file.getParentFile();
		// The service may be making the same folder at this moment, which fails mkdirs here.
		if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
			return 499;
		}
		long current = file.length();
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			try {
				conn = (HttpURLConnection) new URL(mInfo.mUri).openConnection();
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				// The length of the existing file is the resume point; for example, 1000 bytes on
				// disk sends "bytes=1000-".
				if (current > 0) {
					conn.setRequestProperty("Range", "bytes=" + current + "-");
				}
				int code = conn.getResponseCode();
				// 416 means the requested range is past the end, so the part is dropped and the
				// next start begins from byte 0.
				if (code == 416) {
					file.delete();
					return 489;
				}
				// A 200 means the server ignored the Range and sends the whole file, so counting
				// restarts at 0 and the stream below overwrites instead of appending.
				if (code == 200) {
					current = 0;
				} else if (code != 206) {
					return code;
				}
				in = conn.getInputStream();
			} catch (IOException e) {
				throw new RetryDownload();
			}
			long length = conn.getContentLength();
			// Total is the resume point plus the body length, for example 1000 + 4000 = 5000; an
			// unknown length (-1) gives 0.
			mInfo.mTotalBytes = length < 0 ? 0 : current + length;
			mInfo.mCurrentBytes = current;
			mInfo.mMimeType = conn.getContentType();
			if (length > 0 && dir.getUsableSpace() < length) {
				return 498;
			}
			try {
				out = new FileOutputStream(file, current > 0);
			} catch (IOException e) {
				return 499;
			}
			byte[] buffer = new byte[8192];
			long last = mManager.mSystem.currentTimeMillis();
			while (true) {
				int n;
				try {
					n = in.read(buffer);
				} catch (IOException e) {
					throw new RetryDownload();
				}
				if (n == -1) {
					break;
				}
				// Checked after each read, so a cancel takes effect within one buffer of 8192
				// bytes.
				if (mCancel != 0) {
					return mCancel;
				}
				try {
					out.write(buffer, 0, n);
				} catch (IOException e) {
					return 499;
				}
				mInfo.mCurrentBytes += n;
				long now = mManager.mSystem.currentTimeMillis();
				if (now - last >= UPDATE_INTERVAL) {
					last = now;
					mManager.mListener.onUpdate(mInfo);
				}
			}
			// A stream that ends short of the announced total counts as a network error and is
			// retried, not reported as done.
			if (mInfo.mTotalBytes > 0 && mInfo.mCurrentBytes < mInfo.mTotalBytes) {
				throw new RetryDownload();
			}
			mInfo.mTotalBytes = mInfo.mCurrentBytes;
			return 200;
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
