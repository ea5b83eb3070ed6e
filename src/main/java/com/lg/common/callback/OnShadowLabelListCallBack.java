/*
 * Adds an abstract onSuccess for ShadowLableListResult, keeping the inherited onFail and onFinish.
 */
package com.lg.common.callback;

import com.lg.common.bean.ShadowLableListResult;

/**
 * 获取影子标签列表
 *
 */
public abstract class OnShadowLabelListCallBack extends OnBaseCallBack {

	public abstract void onSuccess(ShadowLableListResult result);
	
}
