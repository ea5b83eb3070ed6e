/*
 * Declares an abstract onSuccess(ShadowCommentListResult); failure and finish callbacks stay as
 * inherited.
 */
package com.lg.common.callback;

import com.lg.common.bean.ShadowCommentListResult;

/**
 * 获取影子评论列表
 *
 */
public abstract class OnShadowCommentListCallBack extends OnBaseCallBack {

	public abstract void onSuccess(ShadowCommentListResult result);
	
}
