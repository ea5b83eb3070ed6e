/*
 * Subclasses must handle a ShadowAssistantListResult in onSuccess; the fail and finish hooks come
 * from OnBaseCallBack.
 */
package com.lg.common.callback;

import com.lg.common.bean.ShadowAssistantListResult;

/**
 * 获取影子列表
 *
 */
public abstract class OnShadowAssistantListCallBack extends OnBaseCallBack {

	public abstract void onSuccess(ShadowAssistantListResult result);
	
}
