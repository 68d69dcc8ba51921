/*
 * Subclasses VboxRequest without changing how requests behave, and adds queryUserInfo. That method
 * sends its own request through a new HttpRequester and reduces the account answer to a nickname.
 */
package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.network.http.entity.request.NullParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserInfoResponse;

/**
 * A VboxRequest, under the name the older pages use; made without arguments it asks for the
 * signed-in user's information.
 */
public class HttpRequest<T> extends VboxRequest<T> {

    /** Given the parsed answer, or null when there is none. */
    public interface ResultCallback<R> {
        void afterDataParser(R result);
    }

    public HttpRequest(String url, RequestEntity<?> entity, Response.Listener<ResponseEntity<T>> listener,
                       Response.ErrorListener errorListener, Object result) {
        super(url, entity, listener, errorListener, result);
    }

    public HttpRequest() {
        // Passes null for the address, body and listeners, and Object.class as the answer type, so
        // an object made this way carries no request of its own; queryUserInfo does not use these
        // fields.
        this(null, null, null, null, Object.class);
    }

    /** The signed-in user's information (the base info of the account). */
    public void queryUserInfo(final ResultCallback<UserInfoResponse> callback) {
        // Sends an empty NullParam body to the bound-accounts address, and the answer is read as
        // AccRegisterResult.
        new HttpRequester().send(UrlConfig.qryBindAccs(), new RequestEntity<NullParam>(new NullParam()), AccRegisterResult.class,
                new HttpRequester.Callback<AccRegisterResult>() {
                    @Override
                    public void onSuccess(AccRegisterResult result) {
                        UserInfoResponse info = null;
                        // Only the nickname is copied. A null result, or one without userbaseinfo,
                        // gives null just as a failure does, so the callback must handle null.
                        if (result != null && result.userbaseinfo != null) {
                            info = new UserInfoResponse();
                            info.nickname = result.userbaseinfo.nickname;
                        }
                        callback.afterDataParser(info);
                    }

                    @Override
                    public void onFailed(int code) {
                        callback.afterDataParser(null);
                    }
                });
    }
}
