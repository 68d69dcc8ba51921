/* Stand-in for the video-call SDK's result callback (com.renvaza.api). */
package com.renvaza.api;

public interface RTCActionCallback<T> {
    void onSuccess(T result);

    void onFailure(String error);
}
