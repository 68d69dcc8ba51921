/*
 * Adds nothing to RequestErrorListener; both arguments go straight to its constructor.
 */
package com.iflytek.vbox.embedded.network.http;

/**
 * A RequestErrorListener, under the name an older screen uses.
 */
public class HttpErrorListener extends RequestErrorListener {
    public HttpErrorListener(HttpRequester client, HttpRequester.Callback<?> callback) {
        super(client, callback);
    }
}
