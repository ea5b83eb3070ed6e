/*
 * Carries one download between the service, the database and the screens as a Parcelable. The
 * Parcel constructor and writeToParcel move the fields in one fixed order. getProgress and
 * getPercent derive the display values from currentLength and length. excute turns a finished or
 * installed entry into the matching install or launch intent.
 */
package com.lg.common.libary.download.bean;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One download as the service, the database and the screens see it. Status codes are those of
 * DownloadTask; 222 means the app is installed (set by the screens).
 */
public class DownloadBean implements Parcelable {

	private String downloadurl;
	private String name;
	private long downloadId;
	private String packageName;
	private int status;
	private long currentLength;
	private long length;
	private String fileName;
	private String mimeType;
	private long lastModify;

	public DownloadBean() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding a field means adding it
	 * at the same position in both.
	 */
	protected DownloadBean(Parcel in) {
		downloadurl = in.readString();
		name = in.readString();
		downloadId = in.readLong();
		packageName = in.readString();
		status = in.readInt();
		currentLength = in.readLong();
		length = in.readLong();
		fileName = in.readString();
		mimeType = in.readString();
		lastModify = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(downloadurl);
		dest.writeString(name);
		dest.writeLong(downloadId);
		dest.writeString(packageName);
		dest.writeInt(status);
		dest.writeLong(currentLength);
		dest.writeLong(length);
		dest.writeString(fileName);
		dest.writeString(mimeType);
		dest.writeLong(lastModify);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Required by Parcelable so the bean can be rebuilt on the receiving side of an intent or
	 * binder call.
	 */
	public static final Creator<DownloadBean> CREATOR = new Creator<DownloadBean>() {
		@Override
		public DownloadBean createFromParcel(Parcel in) {
			return new DownloadBean(in);
		}

		@Override
		public DownloadBean[] newArray(int size) {
			return new DownloadBean[size];
		}
	};

	/** Progress 0-100; 0 while the length is unknown. */
	public int getProgress() {
		// The multiply happens in long before the division, so large files do not overflow. For
		// example, 450 of 1000 bytes gives 45000 / 1000 = 45.
		return length > 0 ? (int) (currentLength * 100 / length) : 0;
	}

	/** The progress as text, like "45%". */
	public String getPercent() {
		return getProgress() + "%";
	}

	/** 200: installs the downloaded file; 222: opens the installed app. */
	public void excute(Activity activity) {
		Intent intent = null;
		// Any status other than 200 or 222 leaves intent null, and nothing is started.
		if (status == 200) {
			intent = new Intent(Intent.ACTION_VIEW);
			// Needs fileName to be set; a null name makes the File constructor throw
			// NullPointerException.
			intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		} else if (status == 222) {
			// Yields null when the package has no launchable activity, which the null check below
			// turns into doing nothing.
			intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		}
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(long currentLength) {
		this.currentLength = currentLength;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public long getLastModify() {
		return lastModify;
	}

	public void setLastModify(long lastModify) {
		this.lastModify = lastModify;
	}
}
