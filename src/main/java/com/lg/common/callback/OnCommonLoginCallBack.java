/*
 * Interface with two outcomes: onSuccess receives a Bundle, and onCancel takes no arguments.
 */
package com.lg.common.callback;

import android.os.Bundle;

/**
 * 登录完成跳转目标界面时传递参数
 *
 */
public interface OnCommonLoginCallBack {
	void onSuccess(Bundle bundle);
	void onCancel();
}
