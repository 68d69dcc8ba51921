/* Stand-in for the video-call SDK's registry of the running call managers (com.renvaza.api). */
package com.renvaza.api;

public class RTCManagerContainer {

    private static final RTCManagerContainer INSTANCE = new RTCManagerContainer();
    private volatile RTCGroupCallManager groupManager;
    private volatile RTCBaseManager peerManager;

    public static RTCManagerContainer getInstance() {
        return INSTANCE;
    }

    public RTCGroupCallManager getGroupManager() {
        return groupManager;
    }

    public void setGroupManager(RTCGroupCallManager manager) {
        groupManager = manager;
    }

    public void unsetGroupManager() {
        groupManager = null;
    }

    public RTCBaseManager getPeerManager() {
        return peerManager;
    }

    public void setPeerManager(RTCBaseManager manager) {
        peerManager = manager;
    }

    public void unsetPeerManager() {
        peerManager = null;
    }
}
