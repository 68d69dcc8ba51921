/*
 * Serializes every outgoing frame of the channel: each write method builds its body with Body,
 * draws the next number from one shared sequence counter and passes it to writeFrame, which writes
 * header and body in one locked call. The key, app type and device type for CONNECT are fixed per
 * instance, while the clock offset can be changed later through setTimeDelta. Sequence numbers
 * start at 1 and rise across all frame types, so an answer can be matched to its frame; the latest
 * RETRANS number is kept separately for getLastRetransSeq.
 */
package com.iflytek.vbox.embedded.cloudcommand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;

/**
 * Writes the frames of the speaker command channel (cloud relay and local link alike).
 * <pre>
 * frame:  magic 'V' 'B' | type (1) | sequence (4) | body length (4) | body
 * string: length (2) | UTF-8 bytes          id: id type (1) | string
 * CONNECT          id | device type (1) | app type (1) | time in s (8) | token (length (2) | bytes)
 * HEART_BEAT       (empty, the relay echoes it)
 * DISCONNECT       id
 * RETRANS          source id | destination id | zipped (1) | raw length (4) | data (rest)
 * RETURN_CODE      code (1) | relay time in s (string, may be empty); sequence = the frame answered
 * QUERY_CONN_STATE id (asked) ; id | online (1) (answer)
 * CLIENT_CONNECTED / CLIENT_DISCONNECT   id
 * INITIATIVE_DISCONNECT (empty)
 * QUERY_RANDOM_CODE (empty, asked) ; string (answer)
 * PUSH_INFO        notice type (4) | content (string, JSON)
 * </pre>
 * Numbers are big-endian. The CONNECT token is DES (DesEncrypter) of "id:time" under the first
 * eight hex digits of the MD5 of the session key; zipped data is zlib-deflated.
 */
public class MessageGenerator {

    public static final byte MAGIC_0 = 'V';
    public static final byte MAGIC_1 = 'B';
    /**
     * Two magic bytes, one type byte, a four-byte sequence and a four-byte body length: 2 + 1 + 4
     * + 4 = 11; MessageParser cuts frames by the same figure.
     */
    public static final int HEADER_LENGTH = 11;

    public static final byte TYPE_CONNECT = 0x01;
    public static final byte TYPE_HEART_BEAT = 0x02;
    public static final byte TYPE_DISCONNECT = 0x03;
    public static final byte TYPE_RETRANS = 0x04;
    public static final byte TYPE_RETURN_CODE = 0x05;
    public static final byte TYPE_QUERY_CONN_STATE = 0x06;
    public static final byte TYPE_CLIENT_CONNECTED = 0x07;
    public static final byte TYPE_CLIENT_DISCONNECT = 0x08;
    public static final byte TYPE_INITIATIVE_DISCONNECT = 0x09;
    public static final byte TYPE_QUERY_RANDOM_CODE = 0x0A;
    public static final byte TYPE_PUSH_INFO = 0x0B;

    /**
     * Shared with MessageParser and RetransMessage so both sides encode and decode strings alike.
     */
    static final Charset UTF8 = Charset.forName("UTF-8");

    private final String mKey;
    private final int mAppType;
    private final int mDeviceType;
    /**
     * Volatile so an offset set from another thread is used by the next writeConnect.
     */
    private volatile long mTimeDelta;
    /**
     * One counter for every frame type; atomic increments keep numbers distinct when several
     * threads write.
     */
    private final AtomicInteger mSequence = new AtomicInteger();
    /**
     * Stays -1 until the first RETRANS; nextSeq starts at 1, so -1 never matches a real answer.
     */
    private volatile int mLastRetransSeq = -1;

    /**
     * @param key        session key the CONNECT token is sealed with
     * @param appType    app type sent in CONNECT
     * @param deviceType device type sent in CONNECT (0x0b speaker, 0x15 phone)
     * @param timeDelta  relay clock minus this clock, in ms
     */
    public MessageGenerator(String key, int appType, int deviceType, long timeDelta) {
        // A null key becomes an empty string so desKey can still hash it.
        mKey = key == null ? "" : key;
        mAppType = appType;
        mDeviceType = deviceType;
        mTimeDelta = timeDelta;
    }

    public void setTimeDelta(long timeDelta) {
        mTimeDelta = timeDelta;
    }

    /** Sequence of the last RETRANS frame written; the relay's RETURN_CODE for it carries it. */
    public int getLastRetransSeq() {
        return mLastRetransSeq;
    }

    public void writeConnect(OutputStream os, byte idType, String id) throws IOException {
        // Shifts the local clock by the relay offset, then cuts to whole seconds: 1,000,000 ms
        // with a delta of 2,500 gives 1,002.
        long time = (System.currentTimeMillis() + mTimeDelta) / 1000;
        byte[] token = sealToken(mKey, id, time);
        // Fields go in the CONNECT layout order; a null token goes out as a zero length with no
        // bytes.
        writeFrame(os, TYPE_CONNECT, nextSeq(), new Body().id(idType, id).putByte(mDeviceType).putByte(mAppType)
                .putLong(time).bytes(token == null ? new byte[0] : token).toBytes());
    }

    public void writeHeartBeat(OutputStream os) throws IOException {
        writeFrame(os, TYPE_HEART_BEAT, nextSeq(), new byte[0]);
    }

    public void writeDisconnect(OutputStream os, byte idType, String id) throws IOException {
        writeFrame(os, TYPE_DISCONNECT, nextSeq(), new Body().id(idType, id).toBytes());
    }

    public void writeQueryConnState(OutputStream os, byte idType, String id) throws IOException {
        writeFrame(os, TYPE_QUERY_CONN_STATE, nextSeq(), new Body().id(idType, id).toBytes());
    }

    public void writeQueryRandomCode(OutputStream os) throws IOException {
        writeFrame(os, TYPE_QUERY_RANDOM_CODE, nextSeq(), new byte[0]);
    }

    public void retrans(OutputStream os, byte srcIdType, String srcId, byte dstIdType, String dstId,
                        byte[] data, int rawLength) throws IOException {
        // Sent with the zipped flag 0, in which case the parser takes the data as it is and
        // ignores rawLength.
        writeRetrans(os, srcIdType, srcId, dstIdType, dstId, false, data, rawLength);
    }

    public void retransZipMsg(OutputStream os, byte srcIdType, String srcId, byte dstIdType, String dstId,
                              byte[] data, int rawLength) throws IOException {
        // rawLength must be the size before zipping: the parser inflates to exactly that many
        // bytes and drops the frame otherwise.
        writeRetrans(os, srcIdType, srcId, dstIdType, dstId, true, zip(data), rawLength);
    }

    private void writeRetrans(OutputStream os, byte srcIdType, String srcId, byte dstIdType, String dstId,
                              boolean zipped, byte[] data, int rawLength) throws IOException {
        int seq = nextSeq();
        // Recorded before the frame goes out, so an answer read on another thread already finds
        // it.
        mLastRetransSeq = seq;
        writeFrame(os, TYPE_RETRANS, seq, new Body().id(srcIdType, srcId).id(dstIdType, dstId)
                .putByte(zipped ? 1 : 0).putInt(rawLength).raw(data).toBytes());
    }

    private int nextSeq() {
        // The first frame of an instance gets 1.
        return mSequence.incrementAndGet();
    }

    /** Writes one whole frame at once, so frames from several threads never interleave. */
    public static void writeFrame(OutputStream os, byte type, int seq, byte[] body) throws IOException {
        // The header and body are joined into one array first, so one write sends the whole frame.
        byte[] frame = new Body().putByte(MAGIC_0).putByte(MAGIC_1).putByte(type).putInt(seq).putInt(body.length).raw(body).toBytes();
        // The lock is the stream object itself, so it only orders writers that pass the same
        // stream instance.
        synchronized (os) {
            os.write(frame);
            os.flush();
        }
    }

    /** The CONNECT token: "id:time" sealed with the key's eight-digit DES key; null if sealing fails. */
    public static byte[] sealToken(String key, String id, long time) {
        return DesEncrypter.desEncrypt((id + ":" + time).getBytes(UTF8), desKey(key));
    }

    static byte[] desKey(String key) {
        try {
            // Hashes the key's UTF-8 bytes; the first four digest bytes become eight lowercase hex
            // characters, whose ASCII bytes are the eight-byte DES key: digest bytes 0x0a, 0xff,
            // 0x12, 0x34 give "0aff1234".
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                hex.append(String.format("%02x", digest[i] & 0xff));
            }
            return hex.toString().getBytes(UTF8);
        } catch (Exception e) {
            // MD5 is required on every Java platform, so this is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    static byte[] zip(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        // Only a starting size; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 16);
        byte[] buffer = new byte[4096];
        // One deflate call fills at most the 4,096-byte buffer, so the loop runs until the whole
        // compressed stream is out.
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        // Frees the deflater's native memory, which garbage collection alone releases late.
        deflater.end();
        return out.toByteArray();
    }

    /** Builds a frame body in the layout above. */
    public static class Body {
        private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

        /**
         * ByteArrayOutputStream.write keeps only the low eight bits, so putByte(0x1234) writes
         * 0x34; putInt and bytes rely on this to pass shifted values unmasked.
         */
        public Body putByte(int value) {
            mOut.write(value);
            return this;
        }

        public Body putInt(int value) {
            // Most significant byte first: 0x01020304 is written as 01 02 03 04.
            return putByte(value >>> 24).putByte(value >>> 16).putByte(value >>> 8).putByte(value);
        }

        public Body putLong(long value) {
            // High 32 bits, then low 32 bits, giving eight big-endian bytes.
            return putInt((int) (value >>> 32)).putInt((int) value);
        }

        public Body putString(String value) {
            // A null string is sent as an empty one, that is, a length of zero.
            return bytes((value == null ? "" : value).getBytes(UTF8));
        }

        public Body id(int idType, String id) {
            return putByte(idType).putString(id);
        }

        public Body bytes(byte[] value) {
            // Two-byte big-endian length before the bytes: 300 bytes are prefixed with 0x01 0x2C.
            return putByte(value.length >>> 8).putByte(value.length).raw(value);
        }

        /**
         * No length prefix; the reader must know the size, as with the RETRANS data, which runs to
         * the end of the body.
         */
        public Body raw(byte[] value) {
            mOut.write(value, 0, value.length);
            return this;
        }

        public byte[] toBytes() {
            return mOut.toByteArray();
        }
    }
}
