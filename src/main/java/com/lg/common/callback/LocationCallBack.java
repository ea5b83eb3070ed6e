/*
 * Callback that receives one location as two strings, longtitude then latitude.
 */
package com.lg.common.callback;

public interface LocationCallBack {
	void onResult(String longtitude, String latitude);
}
