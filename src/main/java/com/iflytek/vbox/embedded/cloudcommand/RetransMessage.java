/*
 * Immutable holder for a relayed message that MessageParser builds from a RETRANS frame: source
 * and destination ids with their type bytes, and the data, which the parser has already inflated
 * when the frame was zipped.
 */
package com.iflytek.vbox.embedded.cloudcommand;

/** A message relayed between two ends of the channel; its data is UTF-8 JSON, already unzipped. */
public class RetransMessage {

    private final byte mSrcIdType;
    private final String mSrcId;
    private final byte mDstIdType;
    private final String mDstId;
    /**
     * Kept as the array passed in; nothing here copies it.
     */
    private final byte[] mData;

    public RetransMessage(byte srcIdType, String srcId, byte dstIdType, String dstId, byte[] data) {
        mSrcIdType = srcIdType;
        mSrcId = srcId;
        mDstIdType = dstIdType;
        mDstId = dstId;
        mData = data;
    }

    public byte getSrcIdType() {
        return mSrcIdType;
    }

    public String getSrcId() {
        return mSrcId;
    }

    public byte getDstIdType() {
        return mDstIdType;
    }

    public String getDstId() {
        return mDstId;
    }

    /**
     * Decodes on each call, so callers that need the text several times should keep the result.
     */
    public String getMsgAsString() {
        return new String(mData, MessageGenerator.UTF8);
    }
}
