/*
 * Wraps an android-async-http request handle so callers can cancel a request without depending on
 * that library's type.
 */
package com.lg.common.libary.http;

/**
 * A request on its way, which the caller may cancel.
 */
public class RequestHandle {

    private final com.loopj.android.http.RequestHandle mHandle;

    public RequestHandle(com.loopj.android.http.RequestHandle handle) {
        mHandle = handle;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        // Returns what the wrapped handle reports about whether the cancel took effect.
        return mHandle.cancel(mayInterruptIfRunning);
    }
}
