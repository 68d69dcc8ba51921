/*
 * Stand-in for the android-oauth-client library's web sign-in dialog (com.wuman.android.auth): the sign-in
 * service is not rebuilt, so the dialog is never shown and waiting for its code ends cancelled.
 */
package com.wuman.android.auth;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wuman.android.auth.oauth2.implicit.ImplicitResponseUrl;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public abstract class DialogFragmentController implements AuthorizationDialogController {

    public DialogFragmentController(FragmentManager fragmentManager, boolean fullScreen,
            boolean horizontalProgress, boolean hideFullScreenTitle) {
    }

    @Override
    public String waitForExplicitCode() throws IOException {
        throw new CancellationException("sign-in cancelled");
    }

    @Override
    public void stop() throws IOException {
    }

    /** Reports what the sign-in page ended with. */
    public void set(String url, String errorCause, ImplicitResponseUrl responseUrl, boolean success) {
    }

    public boolean setProgressShown(String url, View view, int progress) {
        return false;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
