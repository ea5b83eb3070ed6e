/*
 * Abstract onSuccess receives a UserInfoResult; onFail and onFinish are inherited.
 */
package com.lg.common.callback;

import com.lg.common.bean.UserInfoResult;

/**
 * 登录回调
 *
 */
public abstract class OnLoginCallback extends OnBaseCallBack {

	public abstract void onSuccess(UserInfoResult result);
	
}
