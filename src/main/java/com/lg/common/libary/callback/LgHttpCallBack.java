/*
 * Provides the fallback handler that LGHttp uses when a caller passes none, and a base for
 * callers' own handlers. Both callbacks only log the status and the text of the reply under one
 * tag.
 */
package com.lg.common.libary.callback;

import com.lg.common.libary.log.Log;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * A handler that receives the reply as text; by itself it logs the outcome.
 */
public class LgHttpCallBack extends TextHttpResponseHandler {

    private static final String TAG = "LgHttp";

    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        Log.d(TAG, "success " + statusCode + ": " + response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        // On failure, response may be null, and the throwable is not logged.
        Log.d(TAG, "failure " + statusCode + ": " + response);
    }
}
