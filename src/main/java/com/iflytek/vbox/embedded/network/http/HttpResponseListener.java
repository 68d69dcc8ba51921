/*
 * Adds nothing to ResponseListenerWrapper; every reply still goes straight to the given
 * RequestSuccessListener.
 */
package com.iflytek.vbox.embedded.network.http;

/**
 * A ResponseListenerWrapper, under the name an older screen uses.
 */
public class HttpResponseListener<T> extends ResponseListenerWrapper<T> {
    public HttpResponseListener(RequestSuccessListener listener) {
        super(listener);
    }
}
