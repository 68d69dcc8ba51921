/*
 * Stand-in for the android-oauth-client library (com.wuman.android.auth): an authorization answers with the
 * credential the flow's store holds for the user, else, as no sign-in service can be reached here, cancelled.
 * The callback runs on the given handler, or on the main thread.
 */
package com.wuman.android.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.api.client.auth.oauth2.Credential;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public class OAuthManager {

    public interface OAuthCallback<T> {
        void run(OAuthFuture<T> future);
    }

    public interface OAuthFuture<T> {
        T getResult() throws IOException, CancellationException;

        boolean isDone();

        boolean isCancelled();
    }

    private final AuthorizationFlow flow;
    private final AuthorizationDialogController controller;

    public OAuthManager(AuthorizationFlow flow, AuthorizationDialogController controller) {
        this.flow = flow;
        this.controller = controller;
    }

    public OAuthFuture<Credential> authorizeExplicitly(String userId, OAuthCallback<Credential> callback,
            Handler handler) {
        Credential credential = null;
        Exception failure = null;
        try {
            credential = flow.loadCredential(userId);
            if (credential == null) {
                controller.waitForExplicitCode();
            }
        } catch (IOException | RuntimeException e) {
            failure = e;
        }
        return answer(credential, failure, callback, handler);
    }

    public OAuthFuture<Credential> authorize10a(String userId, OAuthCallback<Credential> callback,
            Handler handler) {
        return authorizeExplicitly(userId, callback, handler);
    }

    private static OAuthFuture<Credential> answer(final Credential credential, final Exception failure,
            final OAuthCallback<Credential> callback, Handler handler) {
        final OAuthFuture<Credential> future = new OAuthFuture<Credential>() {
            @Override
            public Credential getResult() throws IOException {
                if (failure instanceof IOException) {
                    throw (IOException) failure;
                } else if (failure != null) {
                    throw (RuntimeException) failure;
                } else if (credential == null) {
                    throw new CancellationException("sign-in cancelled");
                }
                return credential;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public boolean isCancelled() {
                return credential == null;
            }
        };
        if (callback != null) {
            (handler != null ? handler : new Handler(Looper.getMainLooper())).post(new Runnable() {
                @Override
                public void run() {
                    callback.run(future);
                }
            });
        }
        return future;
    }
}
