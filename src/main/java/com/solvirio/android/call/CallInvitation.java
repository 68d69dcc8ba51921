/*
 * Holds a call request's peer id, local id and server token. queryCallInfo reads the local id for
 * its lookup and returns a new copy with the member ids filled in.
 */
package com.solvirio.android.call;

import java.util.ArrayList;

/**
 * 被邀请信息，用于获取到邀请的mapid信息后回调给调用者.
 */
public class CallInvitation {
    private String peerId;
    private String localId;
    private String serverToken;
    /**
     * Starts as an empty list, so getMemberIds returns a list until setMemberIds replaces it,
     * possibly with null.
     */
    private ArrayList<String> memberIds = new ArrayList<>();

    public CallInvitation(String peerId, String localId, String serverToken) {
        this.peerId = peerId;
        this.localId = localId;
        this.serverToken = serverToken;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getLocalId() {
        return localId;
    }

    public String getServerToken() {
        return serverToken;
    }

    public ArrayList<String> getMemberIds() {
        return memberIds;
    }

    public void setMemberIds(ArrayList<String> memberIds) {
        this.memberIds = memberIds;
    }
}
