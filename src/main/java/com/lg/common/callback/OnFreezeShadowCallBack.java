/*
 * Requires subclasses to handle a ShadowBindResult in onSuccess; other hooks are inherited.
 */
package com.lg.common.callback;

import com.lg.common.bean.ShadowBindResult;

/**
 * 冻结影子
 *
 */
public abstract class OnFreezeShadowCallBack extends OnBaseCallBack {

	public abstract void onSuccess(ShadowBindResult result);
	
}
