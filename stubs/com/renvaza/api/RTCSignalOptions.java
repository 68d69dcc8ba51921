/* Stand-in for the video-call SDK's sign-in options of the signal channel (com.renvaza.api). */
package com.renvaza.api;

public class RTCSignalOptions {
    public String username;
    public String nickname;
    public String password;
    public String serverToken;
    public String deviceId;
    public long expireTime;
    /** Heartbeat bounds of the SIP stack, in seconds. */
    public long minHeartbeatInterval = 30;
    public long initialHeartbeatInterval = 120;
    public boolean isSipStrategyEnabled = true;
}
