/*
 * Success delivers the list of ShadowCostResult.ShadowCost entries rather than the whole result
 * object; onFail and onFinish are inherited.
 */
package com.lg.common.callback;

import com.lg.common.bean.ShadowCostResult;

import java.util.List;

/**
 * 获取影子消费记录
 *
 */
public abstract class OnCostcallBack extends OnBaseCallBack {

	public abstract void onSuccess(List<ShadowCostResult.ShadowCost> shadowCostList);
	
}
