/*
 * Stand-in for the android-oauth-client library (com.wuman.android.auth): an authorization runs on a thread
 * of its own and answers with the credential the flow's store holds for the user, else asks the controller
 * for a code (its sign-in page) and exchanges the code for tokens, kept in the flow's store.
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

    public OAuthFuture<Credential> authorizeExplicitly(final String userId, final OAuthCallback<Credential> callback,
            final Handler handler) {
        final Future future = new Future();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Credential credential = null;
                Exception failure = null;
                try {
                    credential = flow.loadCredential(userId);
                    // Any stored credential is reused, however close to expiry and with no refresh
                    // token, where the library reuses one only with a refresh token, no expiry, or
                    // over a minute left.
                    if (credential == null) {
                        String redirectUri = controller.getRedirectUri();
                        controller.requestAuthorization(flow.newAuthorizationUrl().setRedirectUri(redirectUri));
                        // A controller that hands the code on itself answers null: the token request then
                        // fails with no message.
                        String code = controller.waitForExplicitCode();
                        credential = flow.createAndStoreCredential(
                                flow.newTokenRequest(code).setRedirectUri(redirectUri).execute(), userId);
                    }
                } catch (IOException | RuntimeException e) {
                    failure = e;
                } finally {
                    try {
                        controller.stop();
                    } catch (IOException e) {
                        failure = failure != null ? failure : e;
                    }
                }
                future.done(credential, failure);
                if (callback != null) {
                    (handler != null ? handler : new Handler(Looper.getMainLooper())).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.run(future);
                        }
                    });
                }
            }
        }).start();
        return future;
    }

    public OAuthFuture<Credential> authorize10a(String userId, OAuthCallback<Credential> callback,
            Handler handler) {
        // Runs the authorization-code flow, where the library's authorize10a goes through OAuth
        // 1.0a temporary and access tokens.
        return authorizeExplicitly(userId, callback, handler);
    }

    /** What an authorization ended with, once it has. */
    private static final class Future implements OAuthFuture<Credential> {
        private Credential credential;
        private Exception failure;
        private boolean done;

        synchronized void done(Credential credential, Exception failure) {
            this.credential = credential;
            this.failure = failure;
            done = true;
            notifyAll();
        }

        @Override
        public synchronized Credential getResult() throws IOException {
            while (!done) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new CancellationException("sign-in cancelled");
                }
            }
            if (failure instanceof IOException) {
                throw (IOException) failure;
            } else if (failure != null) {
                throw (RuntimeException) failure;
            }
            return credential;
        }

        @Override
        public synchronized boolean isDone() {
            return done;
        }

        @Override
        public synchronized boolean isCancelled() {
            return failure instanceof CancellationException;
        }
    }
}
