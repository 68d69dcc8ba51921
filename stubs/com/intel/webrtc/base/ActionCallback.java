/* Stand-in for the Intel WebRTC client SDK (com.intel.webrtc.base): the result of an asynchronous call. */
package com.intel.webrtc.base;

public interface ActionCallback<T> {
    void onSuccess(T result);

    void onFailure(WebRtcException e);
}
