package com.lg.common.libary.callback;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

/**
 * A handler that parses the reply into T with parseResponse before onSuccess or onFailure.
 */
public abstract class LgHttpJsonCallBack<T> extends BaseJsonHttpResponseHandler<T> {
}
