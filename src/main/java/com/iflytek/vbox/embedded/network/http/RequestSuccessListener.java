/*
 * Checks a parsed reply in a fixed order and gives the client exactly one outcome, either a
 * failure or a success. The callback is held as a raw type, so a result of any type can be passed
 * to client.success.
 */
package com.iflytek.vbox.embedded.network.http;

import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

/**
 * Tells a callback what a reply said: its result when the back end reports success, SERVER_ERROR
 * with the back end's description when it refused, DATA_NO_MORE when a list page starts past the
 * last row, OTHER_ERROR when the reply carries no status.
 */
public class RequestSuccessListener {
    private final HttpRequester client;
    private final HttpRequester.Callback callback;

    public RequestSuccessListener(HttpRequester client, HttpRequester.Callback callback) {
        this.client = client;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void onResponse(ResponseEntity<?> response) {
        // Base is checked first because every later branch reads it; the reply's rc then becomes
        // the failure detail.
        if (response.Base == null) {
            client.failure(callback, HttpRequester.OTHER_ERROR, response.rc);
        } else if (!response.Base.Status) {
            client.failure(callback, HttpRequester.SERVER_ERROR, response.Base.Returndesc);
        } else if (response.QueryBase != null && response.QueryBase.Start > 0
                && response.QueryBase.Start >= response.QueryBase.Total) {
            // Reached only for a successful Base whose page offset is above zero and at or beyond
            // Total: Start 20 with Total 20 gives DATA_NO_MORE, while Start 0 with Total 0 falls
            // through to success, so an empty first page is still delivered.
            client.failure(callback, HttpRequester.DATA_NO_MORE, response.Base.Returndesc);
        } else {
            client.success(callback, response.Result);
        }
    }
}
