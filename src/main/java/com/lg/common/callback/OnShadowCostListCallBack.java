/*
 * Adds an abstract onSuccess taking ShadowServiceCostListResult; onFail and onFinish are inherited
 * unchanged.
 */
package com.lg.common.callback;

import com.lg.common.bean.ShadowServiceCostListResult;

public abstract class OnShadowCostListCallBack extends OnBaseCallBack {

	public abstract void onSuccess(ShadowServiceCostListResult result);

}
