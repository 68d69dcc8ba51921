/*
 * Bridges Volley's typed Response.Listener to RequestSuccessListener, so every reply that Volley
 * parses runs through one shared set of status checks.
 */
package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

/**
 * Hands the reply of a VboxRequest to a RequestSuccessListener.
 */
public class ResponseListenerWrapper<T> implements Response.Listener<ResponseEntity<T>> {
    private final RequestSuccessListener listener;

    public ResponseListenerWrapper(RequestSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(ResponseEntity<T> response) {
        listener.onResponse(response);
    }
}
