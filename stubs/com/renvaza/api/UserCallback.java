/* Stand-in for the video-call SDK's user-consent callback (com.renvaza.api), e.g. for calls on mobile data. */
package com.renvaza.api;

public interface UserCallback {
    void onAccept(boolean always);

    void onDeny();
}
