/*
 * Declares an abstract onSuccess(BindResult); the fail and finish hooks are inherited as is.
 */
package com.lg.common.callback;

import com.lg.common.bean.BindResult;

/**
 * 绑定影子
 *
 */
public abstract class OnBindShadowCallBack extends OnBaseCallBack {

	public abstract void onSuccess(BindResult result);
	
}
