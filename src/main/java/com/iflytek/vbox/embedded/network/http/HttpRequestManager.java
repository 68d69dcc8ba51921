/*
 * Requests a column's resources in pages of 20 through a private HttpRequester, and maps its
 * callbacks onto a smaller Callback of start, success and failure.
 */
package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Request;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.network.http.entity.request.ColumnNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicStoreResponse;

/**
 * The music store pages' client: a page of a column's resources, cancellable by the handle that
 * request returns.
 */
public class HttpRequestManager {
    private static final int PAGE = 20;
    private final HttpRequester requester = new HttpRequester();

    public interface Callback<T> {
        default void onStart() {
        }

        void onSuccess(T result);

        default void onFailure(int errorNo, String strMsg) {
        }
    }

    /** Asks for the column's resources from offset; the returned handle cancels the request. */
    public Object request(String columnNo, String env, int offset, final Callback<MusicStoreResponse> callback) {
        // onStart runs on the caller's thread before the request is built; the returned handle is
        // the VboxRequest itself.
        callback.onStart();
        return requester.send(UrlConfig.getcloumnresinfo(),
                new RequestEntity<ColumnNoParam>(new ColumnNoParam(columnNo, env), offset, PAGE), MusicStoreResponse.class,
                new HttpRequester.Callback<MusicStoreResponse>() {
                    @Override
                    public void onSuccess(MusicStoreResponse result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onHttpFailure(int errorNo, String strMsg) {
                        callback.onFailure(errorNo, strMsg);
                    }
                });
    }

    /**
     * The handle must be one returned by request: any other object fails the cast, and null
     * throws.
     */
    public static void cancel(Object handle) {
        ((Request<?>) handle).cancel();
    }
}
