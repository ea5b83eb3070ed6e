/*
 * Adds an abstract onSuccess(ExpiredTimeResult) overload; onFail and onFinish remain the inherited
 * empty hooks.
 */
package com.lg.common.callback;

import com.lg.common.bean.ExpiredTimeResult;

/**
 * 获取影子过期时间
 *
 */
public abstract class OnExpiredTimeCallBack extends OnBaseCallBack {

	public abstract void onSuccess(ExpiredTimeResult result);
	
}
