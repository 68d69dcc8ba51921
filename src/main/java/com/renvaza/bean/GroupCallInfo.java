/*
 * Plain mutable holder: every field is public and each setter only assigns, with no checks, so
 * values can be set either way. Unset strings stay null and both flags start false.
 */
package com.renvaza.bean;

/**
 * An invitation to a group call: the room, who invites (peerId, peerName), the group and its creator,
 * the call id, audio only or not, screen sharing, the members and the pass-through message.
 */
public class GroupCallInfo {
    public String roomId;
    public String peerId;
    public String peerName;
    public String groupId;
    public String creatorId;
    public String callId;
    public boolean audioOnly;
    public boolean shareScreen;
    /**
     * One string for all members; nothing here parses or checks it.
     */
    public String members;
    public String ptMessage;

    /**
     * The setters return nothing, so they cannot be chained.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public void setPeerName(String peerName) {
        this.peerName = peerName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setShareScreen(boolean shareScreen) {
        this.shareScreen = shareScreen;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public void setPtMessage(String ptMessage) {
        this.ptMessage = ptMessage;
    }
}
