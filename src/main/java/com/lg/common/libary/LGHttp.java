/*
 * Sends every GET and POST through one shared async HTTP client. getInstance creates the client
 * lazily on the first call. doGet and doPost pass the context, URL, params and handler to the
 * client, then wrap what it returns in the library's RequestHandle.
 */
package com.lg.common.libary;

import android.content.Context;

import com.lg.common.libary.callback.LgHttpCallBack;
import com.lg.common.libary.http.RequestHandle;
import com.lg.common.libary.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The one HTTP client of the library. A null handler gets a handler that only logs the reply.
 */
public class LGHttp {

    private static LGHttp mInstance;
    /**
     * Requests run at once, so each gets its own context over the client's shared one: in the
     * shared one, a request's interceptors could meet the connection that another had just let go.
     */
    private final AsyncHttpClient mClient = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // A BasicHttpContext built on the shared one keeps attributes set during this request
            // local, while reads that miss fall back to the shared context.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };

    /**
     * Synchronized, so two threads calling first at the same moment still get one instance.
     */
    public static synchronized LGHttp getInstance() {
        if (mInstance == null) {
            mInstance = new LGHttp();
        }
        return mInstance;
    }

    public RequestHandle doPost(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        // Passing the context lets the client group requests by context, the way the async HTTP
        // client tracks them for cancelling.
        return new RequestHandle(mClient.post(context, url, params, handler == null ? new LgHttpCallBack() : handler));
    }

    public RequestHandle doGet(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        return new RequestHandle(mClient.get(context, url, params, handler == null ? new LgHttpCallBack() : handler));
    }
}
