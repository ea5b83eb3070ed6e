/*
 * Gives callers a library-owned base for android-async-http's text handler; subclasses implement
 * its success and failure callbacks.
 */
package com.lg.common.libary.http;

/**
 * A handler that receives the reply as text in the given encoding.
 */
public abstract class TextHttpResponseHandler extends com.loopj.android.http.TextHttpResponseHandler {

    public TextHttpResponseHandler(String encoding) {
        super(encoding);
    }
}
