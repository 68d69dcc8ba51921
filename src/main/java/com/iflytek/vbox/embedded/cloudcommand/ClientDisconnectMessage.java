/*
 * Immutable value that MessageParser builds from a CLIENT_DISCONNECT frame: the id type byte and
 * the id string that went offline.
 */
package com.iflytek.vbox.embedded.cloudcommand;

/** An end of the channel went offline (told by the relay). */
public class ClientDisconnectMessage {

    private final byte mIdType;
    private final String mId;

    public ClientDisconnectMessage(byte idType, String id) {
        mIdType = idType;
        mId = id;
    }

    public byte getIdType() {
        return mIdType;
    }

    public String getId() {
        return mId;
    }
}
