/*
 * Adds nothing to RequestSuccessListener; replies reach the callback through the same status
 * checks and failure codes.
 */
package com.iflytek.vbox.embedded.network.http;

/**
 * A RequestSuccessListener, under the name an older screen uses.
 */
public class RemoteListSuccessHandler extends RequestSuccessListener {
    public RemoteListSuccessHandler(HttpRequester client, HttpRequester.Callback callback) {
        super(client, callback);
    }
}
