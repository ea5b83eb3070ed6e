/*
 * Gives callers a library-owned name for android-async-http's request parameters, adding nothing
 * else.
 */
package com.lg.common.libary.http;

/**
 * The parameters of a request, as android-async-http takes them.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

    private static final long serialVersionUID = 1L;
}
