/*
 * Subclasses report results only through notifyView, which drops them once the view is detached,
 * so a presenter that outlives its screen never calls into it. onDestroy in this base only
 * detaches the view.
 */
package com.solvirio.android.call.mvp;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the call screens' presenters: holds the context and the view, and reports results to the view
 * as (event type, text, data).
 */
public class BaseCallPresenter {

    /** The screen a presenter reports to. */
    public interface CallView {
        void onPresenterResult(int eventType, String stringExtra, Object obj);
    }

    /** A listener a presenter may hand its results to besides the view. */
    public interface Callback {
    }

    protected Context context;
    /**
     * Null after onDetach until attachView is called again.
     */
    protected CallView callView;

    public BaseCallPresenter(Context context, CallView callView) {
        this.context = context;
        this.callView = callView;
    }

    /** Points the presenter at a (re)created view. */
    public void attachView(CallView view) {
        this.callView = view;
    }

    /** Detaches the view; returns what was passed in. */
    public Object onDetach(Object object) {
        callView = null;
        return object;
    }

    /** The screen is going away: releases what the presenter holds; returns what was passed in. */
    public Object onDestroy(Object object) {
        return onDetach(object);
    }

    protected void notifyView(int eventType, String stringExtra, Object obj) {
        // Events sent while detached are lost, not queued.
        if (callView != null) {
            callView.onPresenterResult(eventType, stringExtra, obj);
        }
    }

    /** The screen the presenter works for, when it was made with one. */
    protected Activity getActivity() {
        // Null when the presenter was made with a non-activity context, so callers must check.
        return context instanceof Activity ? (Activity) context : null;
    }
}
