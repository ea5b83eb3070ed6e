/*
 * Requires onSuccess(ShadowBindInfoResult) from subclasses, while failure and finish handling are
 * inherited.
 */
package com.lg.common.callback;

import com.lg.common.bean.ShadowBindInfoResult;

/**
 * 寻找绑定信息
 *
 */
public abstract class OnFindBindInfoCallBack extends OnBaseCallBack {

	public abstract void onSuccess(ShadowBindInfoResult result);
	
}
