/*
 * Runs on APLinknetOne's behalf and only shows the network error toast, without changing the
 * activity's state.
 */
package com.solvirio.android;

import com.iflytek.vbox.android.util.ToastUtil;

/** The access-point page's connect timeout: tells the user the network could not be reached. */
class ConnectTimeoutTask implements Runnable {
    private final APLinknetOne activity;

    ConnectTimeoutTask(APLinknetOne activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.show(activity.getString(R.string.request_net_error));
    }
}
