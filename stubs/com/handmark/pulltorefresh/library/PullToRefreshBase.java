/*
 * Replacement for the Android-PullToRefresh library (com.handmark.pulltorefresh): a layout that holds one
 * scrollable view; pulling it down at its top (or up at its end) past a threshold shows a "loading" bar and
 * calls the OnRefreshListener, until onRefreshComplete(). Only the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        /** Older name of PULL_FROM_START. */
        public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
        /** Older name of PULL_FROM_END. */
        public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private final int pullThreshold;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullThreshold = (int) (48 * getResources().getDisplayMetrics().density);
        headerView = newLoadingView(context);
        footerView = newLoadingView(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView);
    }

    private static TextView newLoadingView(Context context) {
        TextView view = new TextView(context);
        // This label is fixed and only appears once a refresh starts. The library's header slides
        // out with the finger and switches between pull, release and refreshing labels.
        view.setText("Loading…");
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    /** The direction of the refresh in progress (or of the last one). */
    public final Mode getCurrentMode() {
        return currentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh from the start, as a pull down does, and calls the listener. */
    public final void setRefreshing() {
        startRefresh(Mode.PULL_FROM_START);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    private void startRefresh(Mode direction) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        currentMode = direction;
        (direction == Mode.PULL_FROM_END ? footerView : headerView).setVisibility(VISIBLE);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private boolean pullable() {
        return !refreshing && mode != Mode.DISABLED && mode != Mode.MANUAL_REFRESH_ONLY;
    }

    /** Whether a move from the down point is a pull this mode allows here. */
    private boolean isPull(MotionEvent event) {
        float dy = event.getY() - downY;
        return (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart())
                || (-dy > touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullable()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pulling = isPull(event);
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullable()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                pulling = pulling || isPull(event);
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (pulling && dy > pullThreshold && mode.permitsPullFromStart()) {
                    startRefresh(Mode.PULL_FROM_START);
                } else if (pulling && -dy > pullThreshold && mode.permitsPullFromEnd()) {
                    startRefresh(Mode.PULL_FROM_END);
                }
                pulling = false;
                return true;
            default:
                pulling = false;
                return true;
        }
    }
}
