/*
 * Adds nothing to RequestErrorListener; any Volley error still reaches the callback as
 * NETWORD_ERROR with the error's text.
 */
package com.iflytek.vbox.embedded.network.http;

/**
 * A RequestErrorListener, under the name an older screen uses.
 */
public class RemoteListErrorHandler extends RequestErrorListener {
    public RemoteListErrorHandler(HttpRequester client, HttpRequester.Callback<?> callback) {
        super(client, callback);
    }
}
