/* Stand-in for the iFlytek set-top-box binding SDK (com.iflytek.xiri.bindstb): the answer of a request. */
package com.iflytek.xiri.bindstb;

public interface OnRequestListener {
    void onSuccess(String jsonParams);

    void onFail();
}
