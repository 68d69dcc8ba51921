/*
 * Adds nothing to RequestSuccessListener; replies are sorted into success or a failure code
 * exactly as there.
 */
package com.iflytek.vbox.embedded.network.http;

/**
 * A RequestSuccessListener, under the name an older screen uses.
 */
public class HttpSuccessListener extends RequestSuccessListener {
    public HttpSuccessListener(HttpRequester client, HttpRequester.Callback callback) {
        super(client, callback);
    }
}
