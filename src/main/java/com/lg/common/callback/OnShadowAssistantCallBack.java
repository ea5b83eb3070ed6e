/*
 * Adds an abstract onSuccess(ShadowAssistantResult) overload; onFail and onFinish are inherited.
 */
package com.lg.common.callback;

import com.lg.common.bean.ShadowAssistantResult;

/**
 * 获取影子详情
 *
 */
public abstract class OnShadowAssistantCallBack extends OnBaseCallBack {

	public abstract void onSuccess(ShadowAssistantResult result);
	
}
