/*
 * Immutable pair fixed at construction, with getters only; nothing checks sessionId for null or
 * sessionType for a range.
 */
package com.renvaza.bean;

/**
 * The unique session a call room maps to, and its type (the room type of the call).
 */
public class SessionIDEntity {
    private String sessionId;
    private int sessionType;

    public SessionIDEntity(String sessionId, int sessionType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }
}
