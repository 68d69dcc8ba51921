/*
 * Extends HttpRequester and sends through its send and requestPlaylists methods, so replies reach
 * the callback through HttpRequester's own handling.
 */
package com.iflytek.vbox.embedded.network.http;

import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistListResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxInfoResponse;

/**
 * The back-end client of the sound-wave and "more" screens: HttpRequester under the name they use,
 * with the two calls only they make.
 */
public class VboxHttpClient extends HttpRequester {

    /** The user's speakers. */
    public void queryVboxInfo(Callback<VboxInfoResponse> callback) {
        // The speaker list takes no parameters, so an empty NullParam is wrapped as the body, and
        // VboxInfoResponse.class names the result type.
        send(UrlConfig.getUserVboxList(), new RequestEntity<NullParam>(new NullParam()), VboxInfoResponse.class, callback);
    }

    /** The user's own song lists, from offset. */
    public void requestSonglists(String userId, int offset, String sort, Callback<PlaylistListResponse> callback) {
        // Only renames requestPlaylists; every argument passes through unchanged.
        requestPlaylists(userId, offset, sort, callback);
    }
}
