/*
 * Adds an abstract onSuccess overload for AreaListResult; onFail and onFinish are inherited.
 */
package com.lg.common.callback;

import com.lg.common.bean.AreaListResult;

/**
 * 获取地区列表
 *
 */
public abstract class OnAreaListCallBack extends OnBaseCallBack {

	public abstract void onSuccess(AreaListResult result);
	
}
