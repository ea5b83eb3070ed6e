/*
 * Subclasses implement onSuccess(ShadowGetLableListResult); the other hooks are the inherited
 * empty ones from OnBaseCallBack.
 */
package com.lg.common.callback;

import com.lg.common.bean.ShadowGetLableListResult;

/**
 * 获取影子get标签列表
 *
 */
public abstract class OnShadowGetLabelListCallBack extends OnBaseCallBack {

	public abstract void onSuccess(ShadowGetLableListResult result);
	
}
