/*
 * Adds nothing to VboxRequest: every argument goes straight to its constructor, with result passed
 * in the place HttpRequester uses for the answer type.
 */
package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

/**
 * A VboxRequest, under the name the "my" page uses.
 */
public class ApiRequest<T> extends VboxRequest<T> {
    public ApiRequest(String url, RequestEntity<?> entity, Response.Listener<ResponseEntity<T>> listener,
                      Response.ErrorListener errorListener, Object result) {
        super(url, entity, listener, errorListener, result);
    }
}
