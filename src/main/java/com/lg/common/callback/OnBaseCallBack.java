package com.lg.common.callback;

import com.lg.common.bean.BaseBean;

public abstract class OnBaseCallBack {
	/**
	 * All three hooks default to no-ops, so subclasses override only the ones they need.
	 */
	public void onSuccess(BaseBean result){
		
	};
	
	/**
	 * 
	 * @param code 错误编码
	 * @param msg 错误描述
	 */
	public void onFail(int code, String msg){
		
	};
	
	public void onFinish(){
		
	};
}
