/* Stand-in for the video-call SDK's sign-in status holder (com.renvaza.api): the app may hand in a listener. */
package com.renvaza.api;

public class RTCLoginStatusManager {

    public interface LoginStatusListener {
        void onRTCLoginFailure(String code, String reason);
    }

    private static final RTCLoginStatusManager INSTANCE = new RTCLoginStatusManager();
    private LoginStatusListener loginStatusListener;

    public static RTCLoginStatusManager getInstance() {
        return INSTANCE;
    }

    public LoginStatusListener getLoginStatusListener() {
        return loginStatusListener;
    }
}
