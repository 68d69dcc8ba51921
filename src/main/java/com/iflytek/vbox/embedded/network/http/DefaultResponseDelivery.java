/*
 * Routes a Volley response to the listener: failure unless the entity and its Base exist and
 * Base.Status is true, success otherwise.
 */
package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

public class DefaultResponseDelivery<T> implements Response.Listener<ResponseEntity<T>> {
    public interface ResponseListener<T> {
        void onResponseFailed(T response);

        void onResponseSuccess(T response);
    }

    private ResponseListener<ResponseEntity<T>> mResponseListener;

    public DefaultResponseDelivery(final ResponseListener<ResponseEntity<T>> listener) {
        mResponseListener = listener;
    }

    @Override
    public void onResponse(final ResponseEntity<T> response) {
        // A null response reaches onResponseFailed as null, so listeners must tolerate a null
        // argument.
        if (response == null || response.Base == null || !response.Base.Status) {
            mResponseListener.onResponseFailed(response);
        } else {
            mResponseListener.onResponseSuccess(response);
        }
    }
}
