/*
 * Volley calls onErrorResponse for any failed request, and each one is reported through the client
 * under one fixed code, whatever kind of error it is.
 */
package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Tells a callback that a request got no reply it could read (NETWORD_ERROR).
 */
public class RequestErrorListener implements Response.ErrorListener {
    private final HttpRequester client;
    private final HttpRequester.Callback<?> callback;

    public RequestErrorListener(HttpRequester client, HttpRequester.Callback<?> callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // String.valueOf keeps a null error from throwing here; the detail passed on is the
        // error's toString, or "null".
        client.failure(callback, HttpRequester.NETWORD_ERROR, String.valueOf(error));
    }
}
