/*
 * Keeps one instance, made by init with the app's name, and shows a dialog that cannot be
 * cancelled, holding the update address taken from AppActivity. init must run before getInstance,
 * which otherwise returns null.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers the game's new version: a dialog naming the download at AppActivity.GetUpdateUrl(). The
 * player's choice goes back to the game; updating also opens the download.
 */
public class VersionUpdate {

	private static VersionUpdate sInstance;
	private final String mAppName;

	private VersionUpdate(String appName) {
		mAppName = appName;
	}

	public static void init(Context context, String appName) {
		sInstance = new VersionUpdate(appName);
	}

	public static VersionUpdate getInstance() {
		return sInstance;
	}

	/**
	 * activity must be an AppActivity, since both buttons cast it to one to report the choice.
	 */
	public void check(final Activity activity) {
		// Read once, so the message and the opened link show the same address.
		final String url = AppActivity.GetUpdateUrl();
		new AlertDialog.Builder(activity).setTitle("发现新版本")
				.setMessage(mAppName + " 有新版本,是否更新?\n" + url)
				// the game waits for an answer, so the dialog only closes through its buttons
				.setCancelable(false)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((AppActivity) activity).OnPlayerClickUpdate();
						// Runs after the game has been told, so the game hears the choice even if
						// no app can open the address.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((AppActivity) activity).OnPlayerCancelUpdate();
					}
				}).show();
	}
}
