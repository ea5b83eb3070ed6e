package com.lg.common.libary;

import android.content.Context;

import com.lg.common.libary.callback.LgHttpCallBack;
import com.lg.common.libary.http.RequestHandle;
import com.lg.common.libary.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The one HTTP client of the library. A null handler gets a handler that only logs the reply.
 */
public class LGHttp {

    private static LGHttp mInstance;
    private final AsyncHttpClient mClient = new AsyncHttpClient();

    public static synchronized LGHttp getInstance() {
        if (mInstance == null) {
            mInstance = new LGHttp();
        }
        return mInstance;
    }

    public RequestHandle doPost(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        return new RequestHandle(mClient.post(context, url, params, handler == null ? new LgHttpCallBack() : handler));
    }

    public RequestHandle doGet(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        return new RequestHandle(mClient.get(context, url, params, handler == null ? new LgHttpCallBack() : handler));
    }
}
