/*
 * Immutable value that MessageParser builds from a CLIENT_CONNECTED frame: the id type byte and
 * the id string that went online.
 */
package com.iflytek.vbox.embedded.cloudcommand;

/** An end of the channel came online (told by the relay). */
public class ClientConnectedMessage {

    private final byte mIdType;
    private final String mId;

    public ClientConnectedMessage(byte idType, String id) {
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
