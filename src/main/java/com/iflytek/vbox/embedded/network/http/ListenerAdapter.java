/*
 * A second alias of ResponseListenerWrapper with no behaviour added; replies reach the
 * RequestSuccessListener unchanged.
 */
package com.iflytek.vbox.embedded.network.http;

/**
 * A ResponseListenerWrapper, under the name an older screen uses.
 */
public class ListenerAdapter<T> extends ResponseListenerWrapper<T> {
    public ListenerAdapter(RequestSuccessListener listener) {
        super(listener);
    }
}
