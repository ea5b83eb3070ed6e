/*
 * Interface with two outcomes: onSuccess takes no data, and onFail takes a message string.
 */
package com.lg.common.callback;

/**
 * 用户登出
 *
 */
public interface OnLogoutBack {
	
	void onSuccess();

	void onFail(String msg);

}
