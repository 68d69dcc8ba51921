/*
 * Base of the presenter-driven call screens. Subclasses set presenter and implement
 * handleViewEvent, and onPresenterResult makes sure that method runs on the main thread. An event
 * from the main thread is handled at once; one from another thread is posted to a main-looper
 * handler. onDestroy releases the presenter first, then drops any posted events that have not run
 * yet.
 */
package com.solvirio.android.call.mvp;

import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.solvirio.android.BaseTopActivity;
import com.solvirio.android.permission.PermissionHelper;

/**
 * A call screen driven by a presenter: the presenter's results come back on the UI thread as
 * handleViewEvent calls.
 */
public abstract class BaseMVPAcitivity<P extends BaseCallPresenter> extends BaseTopActivity
        implements BaseCallPresenter.CallView {

    protected P presenter;
    /**
     * The activity itself as the CallView, ready to hand to a presenter.
     */
    protected BaseCallPresenter.CallView view = this;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** Window set-up of a call screen; translucentStatus lets the content run under the status bar. */
    protected void initActivity(boolean translucentStatus) {
        if (translucentStatus) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Every call screen shows over the lock screen; only the translucent status bar is
        // optional.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /** True when the permission still has to be asked for. */
    protected boolean needsPermission(String permission) {
        return PermissionHelper.needsPermissionRequest(this, permission);
    }

    protected abstract void handleViewEvent(int eventType, String stringExtra, Object obj);

    @Override
    public void onPresenterResult(final int eventType, final String stringExtra, final Object obj) {
        // On the main thread the event is handled synchronously, before onPresenterResult returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handleViewEvent(eventType, stringExtra, obj);
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleViewEvent(eventType, stringExtra, obj);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is released first; in BaseCallPresenter this detaches the view, so
            // later notifyView calls are dropped.
            presenter.onDestroy(this);
        }
        // Removes events that were posted but have not run, so handleViewEvent is not called after
        // destruction.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
