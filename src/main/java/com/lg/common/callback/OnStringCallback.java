/*
 * Success delivers a plain String; onFail and onFinish are inherited.
 */
package com.lg.common.callback;

/**
 * 获取String
 *
 */
public abstract class OnStringCallback extends OnBaseCallBack {

	public abstract void onSuccess(String result);

}
