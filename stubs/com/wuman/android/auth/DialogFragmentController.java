/*
 * Stand-in for the android-oauth-client library's web sign-in dialog (com.wuman.android.auth): it shows a
 * dialog with the view onCreateView gives and loads the authorize address in its web view
 * (android.R.id.primary); waitForExplicitCode waits until the web view's client reports a page starting at the
 * redirect URI and answers with that redirect's code, or fails with its error (or what set reports, such as a
 * timeout), or ends cancelled when the dialog is closed first.
 */
package com.wuman.android.auth;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.api.client.auth.oauth2.AuthorizationRequestUrl;
import com.wuman.android.auth.oauth2.implicit.ImplicitResponseUrl;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public abstract class DialogFragmentController implements AuthorizationDialogController {
    private static final String FRAGMENT_TAG = "oauth_dialog";
    private static final String CANCELLED = "sign-in cancelled";

    private final FragmentManager fragmentManager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String code;
    private String error;
    private boolean answered;

    public DialogFragmentController(FragmentManager fragmentManager, boolean fullScreen,
            boolean horizontalProgress, boolean hideFullScreenTitle) {
        // fullScreen, horizontalProgress and hideFullScreenTitle are ignored, where the library
        // styles its dialog with them.
        this.fragmentManager = fragmentManager;
    }

    /** Shows the dialog, on the main thread, with the authorize address to load. */
    @Override
    public void requestAuthorization(AuthorizationRequestUrl authorizationRequestUrl) {
        final String url = authorizationRequestUrl.build();
        main.post(new Runnable() {
            @Override
            public void run() {
                OAuthDialogFragment dialog = new OAuthDialogFragment();
                dialog.controller = DialogFragmentController.this;
                dialog.url = url;
                dialog.show(fragmentManager, FRAGMENT_TAG);
            }
        });
    }

    @Override
    public synchronized String waitForExplicitCode() throws IOException {
        while (!answered) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new CancellationException(CANCELLED);
            }
        }
        if (CANCELLED.equals(error)) {
            throw new CancellationException(CANCELLED);
        } else if (error != null) {
            throw new IOException(error);
        }
        return code;
    }

    /** Closes the dialog. */
    @Override
    public void stop() throws IOException {
        main.post(new Runnable() {
            @Override
            public void run() {
                Fragment dialog = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
                if (dialog != null) {
                    ((DialogFragment) dialog).dismissAllowingStateLoss();
                }
            }
        });
    }

    /** Reports what the sign-in page ended with: its code, or an error; signal ends the wait. */
    public synchronized void set(String code, String error, ImplicitResponseUrl responseUrl, boolean signal) {
        this.code = code;
        this.error = error;
        answered |= signal;
        notifyAll();
    }

    public boolean setProgressShown(String url, View view, int progress) {
        // Never called here, where the library reports the web view's load progress through it.
        return false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** A page the web view starts: at the redirect URI, the answer. */
    void pageStarted(String url) throws IOException {
        if (url.startsWith(getRedirectUri())) {
            Uri redirect = Uri.parse(url);
            set(redirect.getQueryParameter("code"), redirect.getQueryParameter("error"), null, true);
        }
    }

    synchronized void closed() {
        if (!answered) {
            set(null, CANCELLED, null, true);
        }
    }

    /** The dialog: the controller's view, its web view loading the authorize address. */
    public static class OAuthDialogFragment extends DialogFragment {
        DialogFragmentController controller;
        String url;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = controller.onCreateView(inflater, container, savedInstanceState);
            // isJavascriptEnabledForWebView, disableWebViewCache and removePreviousCookie are
            // never read, so the web view keeps its default settings, where the library applies
            // them before loading.
            WebView webView = (WebView) view.findViewById(android.R.id.primary);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    try {
                        controller.pageStarted(url);
                    } catch (IOException e) {
                        controller.set(null, e.getMessage(), null, true);
                    }
                }
            });
            webView.loadUrl(url);
            return view;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            controller.closed();
        }
    }
}
