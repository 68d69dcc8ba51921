/*
 * Turns the byte chunks read from a socket into typed messages for one listener. handleBinaryMsg
 * appends each chunk to an internal buffer, cuts out every complete frame by the header
 * MessageGenerator writes, and passes type, sequence and body to onFrame, which reads the fields
 * with Fields and calls the matching listener method on the caller's thread. Bytes not yet used
 * stay buffered for the next call, so chunks must be passed in arrival order; the method is
 * synchronized, and the buffer only grows.
 */
package com.iflytek.vbox.embedded.cloudcommand;

import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads the frames MessageGenerator writes from a byte stream that arrives in pieces: a frame
 * split over several reads waits for the rest, several frames in one read are all handled, bytes
 * that don't start a frame are skipped up to the next magic, and a frame whose body doesn't read
 * (short, bad zip data) is dropped.
 */
public class MessageParser {

    /** Frames longer than this are taken for garbage. */
    static final int MAX_BODY_LENGTH = 8 * 1024 * 1024;

    public interface IOnCloudMessageListener {
        void onHeartBeat(HeartBeatMessage msg);

        void onRetransMessage(RetransMessage msg);

        void onReturnCode(ReturnCodeMessage msg);

        void onClientDisconnect(ClientDisconnectMessage msg);

        void onClientConnected(ClientConnectedMessage msg);

        void onQueryConnState(QueryConnStateMessage msg);

        void onInitiativeDisconnect(InitiativeDisconnectMessage msg);

        void onQueryRandomCode(QueryRandomCodeMessage msg);

        void onPushInfoMsg(PushInfoMessage msg);
    }

    private final IOnCloudMessageListener mListener;
    /**
     * Starts at 4,096 bytes and only ever grows, never shrinks.
     */
    private byte[] mBuffer = new byte[4096];
    /**
     * Count of valid bytes at the front of mBuffer; bytes past it are stale.
     */
    private int mLength;

    public MessageParser(IOnCloudMessageListener listener) {
        mListener = listener;
    }

    /**
     * The data is copied in, so callers may reuse their array at once, as TcpSocketClient does
     * with its read buffer.
     */
    public synchronized void handleBinaryMsg(byte[] data, int offset, int length) {
        if (mLength + length > mBuffer.length) {
            // Grows to double or to exactly what is needed, whichever is larger: 4,000 held in
            // 4,096 plus 8,192 new gives 12,192.
            byte[] bigger = new byte[Math.max(mBuffer.length * 2, mLength + length)];
            System.arraycopy(mBuffer, 0, bigger, 0, mLength);
            mBuffer = bigger;
        }
        System.arraycopy(data, offset, mBuffer, mLength, length);
        mLength += length;

        int pos = 0;
        // Two bytes are the least needed to test for the magic; a single trailing byte is kept,
        // since it may start the next frame.
        while (mLength - pos >= 2) {
            if (mBuffer[pos] != MessageGenerator.MAGIC_0 || mBuffer[pos + 1] != MessageGenerator.MAGIC_1) {
                // Not a frame start: drop one byte and test again.
                pos++;
                continue;
            }
            if (mLength - pos < MessageGenerator.HEADER_LENGTH) {
                // Header not complete yet; wait for the next chunk.
                break;
            }
            // The nine bytes after the magic, read big-endian, which is ByteBuffer's default
            // order, matching MessageGenerator.
            ByteBuffer header = ByteBuffer.wrap(mBuffer, pos + 2, MessageGenerator.HEADER_LENGTH - 2);
            byte type = header.get();
            int seq = header.getInt();
            int bodyLength = header.getInt();
            // An impossible length means the magic was only a coincidence in other data; moving
            // one byte on lets the scan find a real frame behind it.
            if (bodyLength < 0 || bodyLength > MAX_BODY_LENGTH) {
                pos++;
                continue;
            }
            int frameLength = MessageGenerator.HEADER_LENGTH + bodyLength;
            if (mLength - pos < frameLength) {
                // Body not all here yet: with 20 bytes buffered and a body of 30, the frame needs
                // 41, so the bytes wait for more.
                break;
            }
            byte[] body = new byte[bodyLength];
            // Copied out so the body survives the compaction at the end.
            System.arraycopy(mBuffer, pos + MessageGenerator.HEADER_LENGTH, body, 0, bodyLength);
            // Moved past the frame before dispatch, so a body that fails to read is never tried
            // again.
            pos += frameLength;
            try {
                // RuntimeExceptions thrown by the listener's own methods are caught here too and
                // end only that frame.
                onFrame(type, seq, new Fields(body));
            } catch (RuntimeException e) {
                // a body that doesn't read is dropped with its frame
            } catch (DataFormatException e) {
                // likewise a zipped body that doesn't inflate
            }
        }
        // Moves the unused tail to the front: 25 buffered with 21 used leaves 4 bytes at index 0.
        System.arraycopy(mBuffer, pos, mBuffer, 0, mLength - pos);
        mLength -= pos;
    }

    /** Handles one whole frame; the relay's side of the channel handles its own types here. */
    protected void onFrame(byte type, int seq, Fields f) throws DataFormatException {
        // Java evaluates constructor arguments left to right, so the reads inside each call follow
        // the body layout; CONNECT, DISCONNECT and unknown types fall to default and are ignored
        // unless a subclass handles them.
        switch (type) {
            case MessageGenerator.TYPE_HEART_BEAT:
                mListener.onHeartBeat(new HeartBeatMessage());
                break;
            case MessageGenerator.TYPE_RETRANS:
                mListener.onRetransMessage(readRetrans(f));
                break;
            case MessageGenerator.TYPE_RETURN_CODE:
                // The code is read unsigned, 0 to 255; the sequence comes from the header and
                // names the frame being answered.
                mListener.onReturnCode(new ReturnCodeMessage(f.readByte(), seq, f.readString()));
                break;
            case MessageGenerator.TYPE_QUERY_CONN_STATE:
                mListener.onQueryConnState(new QueryConnStateMessage((byte) f.readByte(), f.readString(), f.readByte() != 0));
                break;
            case MessageGenerator.TYPE_CLIENT_CONNECTED:
                mListener.onClientConnected(new ClientConnectedMessage((byte) f.readByte(), f.readString()));
                break;
            case MessageGenerator.TYPE_CLIENT_DISCONNECT:
                mListener.onClientDisconnect(new ClientDisconnectMessage((byte) f.readByte(), f.readString()));
                break;
            case MessageGenerator.TYPE_INITIATIVE_DISCONNECT:
                mListener.onInitiativeDisconnect(new InitiativeDisconnectMessage());
                break;
            case MessageGenerator.TYPE_QUERY_RANDOM_CODE:
                mListener.onQueryRandomCode(new QueryRandomCodeMessage(f.readString()));
                break;
            case MessageGenerator.TYPE_PUSH_INFO:
                // Only the four-byte notice type is read; the content string stays unread in the
                // body.
                mListener.onPushInfoMsg(new PushInfoMessage(f.readInt()));
                break;
            default:
                break;
        }
    }

    /**
     * The reads must keep this order, since each field starts where the previous one ends.
     */
    protected static RetransMessage readRetrans(Fields f) throws DataFormatException {
        byte srcIdType = (byte) f.readByte();
        String srcId = f.readString();
        byte dstIdType = (byte) f.readByte();
        String dstId = f.readString();
        boolean zipped = f.readByte() != 0;
        int rawLength = f.readInt();
        // Everything after the fixed fields is the message data.
        byte[] data = f.rest();
        if (zipped) {
            // Only zipped data is inflated; for plain data rawLength is read and not used.
            data = unzip(data, rawLength);
        }
        return new RetransMessage(srcIdType, srcId, dstIdType, dstId, data);
    }

    static byte[] unzip(byte[] data, int rawLength) throws DataFormatException {
        // Rejects sizes below 0 or above 32 MiB before allocating the output array.
        if (rawLength < 0 || rawLength > MAX_BODY_LENGTH * 4) {
            throw new DataFormatException("raw length " + rawLength);
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            byte[] out = new byte[rawLength];
            int n = 0;
            while (n < rawLength && !inflater.finished()) {
                int got = inflater.inflate(out, n, rawLength - n);
                // No output and no way to get more means truncated data or a preset dictionary;
                // stopping here keeps the loop from spinning.
                if (got == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                n += got;
            }
            // The stream must end exactly at rawLength: 80 bytes where 100 were announced fails,
            // and so does a stream still unfinished after 100.
            if (n != rawLength || !inflater.finished()) {
                throw new DataFormatException("zipped data doesn't give " + rawLength + " bytes");
            }
            return out;
        } finally {
            // Frees native memory whether inflation worked or threw.
            inflater.end();
        }
    }

    /** Reads a frame body in MessageGenerator's layout. */
    public static class Fields {
        private final ByteBuffer mBody;

        Fields(byte[] body) {
            mBody = ByteBuffer.wrap(body);
        }

        public int readByte() {
            // Masked so a byte reads 0 to 255: the byte -1 becomes 255.
            return mBody.get() & 0xff;
        }

        public int readInt() {
            // Big-endian like MessageGenerator; reading past the end throws
            // BufferUnderflowException, which drops the frame.
            return mBody.getInt();
        }

        public long readLong() {
            return mBody.getLong();
        }

        public String readString() {
            return new String(bytes(), MessageGenerator.UTF8);
        }

        public byte[] bytes() {
            // Unsigned 16-bit length, so 0xFF 0xFF means 65,535, not -1.
            byte[] value = new byte[mBody.getShort() & 0xffff];
            mBody.get(value);
            return value;
        }

        public byte[] rest() {
            // Takes every remaining byte and leaves the buffer empty.
            byte[] value = new byte[mBody.remaining()];
            mBody.get(value);
            return value;
        }
    }
}
