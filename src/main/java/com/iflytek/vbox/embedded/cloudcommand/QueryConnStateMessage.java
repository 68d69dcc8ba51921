/*
 * Immutable value that MessageParser builds from a QUERY_CONN_STATE answer: the id type byte, the
 * id and a flag that is true for any nonzero online byte.
 */
package com.iflytek.vbox.embedded.cloudcommand;

/** The relay's answer to a connection-state query: whether that end is online. */
public class QueryConnStateMessage {

    private final byte mIdType;
    private final String mId;
    private final boolean mOnline;

    public QueryConnStateMessage(byte idType, String id, boolean online) {
        mIdType = idType;
        mId = id;
        mOnline = online;
    }

    public byte getIdType() {
        return mIdType;
    }

    public String getId() {
        return mId;
    }

    public boolean isOnline() {
        return mOnline;
    }
}
