/*
 * onSuccess(RechargeResult) is an empty default here, so subclasses need not override it.
 */
package com.lg.common.callback;

import com.lg.common.bean.RechargeResult;

/**
 * 获取充值回调
 *
 */
public abstract class OnRechargeCallBack extends OnBaseCallBack {

	public void onSuccess(RechargeResult rechargeResult) {
		
	};
	
}
