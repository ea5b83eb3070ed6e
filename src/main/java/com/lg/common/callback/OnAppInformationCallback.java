/*
 * Adds an abstract onSuccess overload taking AppInformationResult; onFail and onFinish stay as
 * inherited hooks.
 */
package com.lg.common.callback;

import com.lg.common.bean.AppInformationResult;

/**
 * 获取App 信息
 *
 */
public abstract class OnAppInformationCallback extends OnBaseCallBack {

	public abstract void onSuccess(AppInformationResult result);
	
}
