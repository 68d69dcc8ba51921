/*
 * Stand-in for a speaker behind its cloud relay: a simulated speaker on a loopback port, for tests
 * and the start runner, started in-process with SpeakerStandIn.start(). It speaks the frames of
 * MessageGenerator/MessageParser: phones CONNECT with a token sealed with the session key(), their
 * clock checked; QUERY_CONN_STATE, heartbeats and random codes are answered; a RETRANS to the
 * speaker (by cloud id or serial, or with no destination over a local link) is acknowledged with
 * RETURN_CODE 0 (1 when the speaker is offline, 4 for an unknown destination) and its JSON command
 * {"cmd", "param", "content"} is run on the speaker's state; the answer goes back as
 * {"cmd", "sn", "result"}. Changes are pushed to every phone as the speaker itself announces them.
 *
 * Adding a command: write a Command (it gets this speaker and the Request, changes state(), and
 * returns the result to answer with, or null to answer nothing; push() announces a change) and
 * register it with on("cmdname", command), in the install() of the Commands class of its subject; a new
 * class is listed once in start(). PlayerCommands and SettingsCommands are the examples.
 * The app finds the relay through its stored cloud settings (ApplicationPrefsManager cloud ip,
 * port, key), which the back end's cloud connection info fills; running() and sealedKey() give that
 * answer to the back-end stand-in.
 */
package com.solvirio.stub.speaker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.vbox.embedded.cloudcommand.DesEncrypter;
import com.iflytek.vbox.embedded.cloudcommand.MessageGenerator;
import com.iflytek.vbox.embedded.cloudcommand.MessageGenerator.Body;
import com.iflytek.vbox.embedded.cloudcommand.MessageParser;
import com.iflytek.vbox.embedded.cloudcommand.RetransMessage;

import android.util.Base64;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.DataFormatException;

public class SpeakerStandIn implements Closeable {

    /** Runs one command on the speaker; returns the result to answer with, or null for no answer. */
    public interface Command {
        JsonElement run(SpeakerStandIn speaker, Request request);
    }

    /** A command as the phone sent it. */
    public static class Request {
        public final String cmd;
        public final String param;
        public final String content;

        Request(String cmd, String param, String content) {
            this.cmd = cmd;
            this.param = param;
            this.content = content;
        }

        /** The content read as JSON (an object, a list or a value). */
        public JsonElement json() {
            return JsonParser.parseString(content == null || content.isEmpty() ? "null" : content);
        }
    }

    /** The relay's idea of a phone: it accepts a clock this far from its own. */
    static final long CLOCK_TOLERANCE_S = 300;
    static final byte SPEAKER_ID_TYPE = 1;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static volatile SpeakerStandIn sRunning;

    private final SpeakerState mState = new SpeakerState();
    private final Map<String, Command> mCommands = new ConcurrentHashMap<String, Command>();
    private final List<Phone> mPhones = new CopyOnWriteArrayList<Phone>();
    private final AtomicInteger mSeq = new AtomicInteger(1000);
    private final ServerSocket mServer;
    private final String mSn;
    private final String mVboxId;
    private final String mKey;
    private volatile boolean mOnline = true;
    private volatile long mClockSkewS;

    public static SpeakerStandIn start() throws IOException {
        return start("SN00000000001", "vbox00001");
    }

    public static SpeakerStandIn start(String sn, String vboxId) throws IOException {
        SpeakerStandIn speaker = new SpeakerStandIn(sn, vboxId);
        PlayerCommands.install(speaker);
        SettingsCommands.install(speaker);
        SearchCommands.install(speaker);
        StoreCommands.install(speaker);
        MyMusicCommands.install(speaker);
        SmartHomeCommands.install(speaker);
        SetUpSpeaker.listen();
        LearningCommands.install(speaker);
        sRunning = speaker;
        return speaker;
    }

    /** The speaker started last and not closed, or null. */
    public static SpeakerStandIn running() {
        return sRunning;
    }

    private SpeakerStandIn(String sn, String vboxId) throws IOException {
        mSn = sn;
        mVboxId = vboxId;
        mKey = String.format(Locale.US, "%08x", new SecureRandom().nextInt());
        mServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "SpeakerStandIn");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void on(String cmd, Command command) {
        mCommands.put(cmd.toLowerCase(Locale.US), command);
    }

    public SpeakerState state() {
        return mState;
    }

    public String host() {
        return mServer.getInetAddress().getHostAddress();
    }

    public int port() {
        return mServer.getLocalPort();
    }

    public String key() {
        return mKey;
    }

    public String sn() {
        return mSn;
    }

    public String vboxId() {
        return mVboxId;
    }

    /** The session key as the back end hands it out with this address and time (DecryptHelper opens it). */
    public String sealedKey(String timeStamp) {
        String port = String.valueOf(port());
        String desKey = host().substring(0, 2) + port.substring(port.length() - 2) + timeStamp.charAt(0)
                + timeStamp.charAt(timeStamp.length() - 1) + "%$";
        return Base64.encodeToString(DesEncrypter.desEncrypt(mKey.getBytes(), desKey.getBytes()), Base64.NO_WRAP);
    }

    /** Makes the relay's clock run this many seconds off the phones' clock. */
    public void setClockSkew(long seconds) {
        mClockSkewS = seconds;
    }

    /** Takes the speaker off the relay or back; phones are told, as the relay tells them. */
    public void setOnline(boolean online) {
        mOnline = online;
        for (Phone phone : mPhones) {
            phone.send(online ? MessageGenerator.TYPE_CLIENT_CONNECTED : MessageGenerator.TYPE_CLIENT_DISCONNECT, 0,
                    new Body().id(SPEAKER_ID_TYPE, mVboxId).toBytes());
        }
    }

    /** Cuts every phone's connection, as a network drop would. */
    public void dropPhones() {
        for (Phone phone : mPhones) {
            phone.close();
        }
    }

    /** Announces a change to every phone, as {"cmd", "sn", "result"}. */
    public void push(String cmd, JsonElement result) {
        for (Phone phone : mPhones) {
            phone.reply(cmd, result);
        }
    }

    /** Sends a whole message of the speaker's own to every phone (e.g. a bind notice). */
    public void sendToPhones(JsonObject message) {
        for (Phone phone : mPhones) {
            phone.retrans(message.toString());
        }
    }

    @Override
    public void close() {
        if (sRunning == this) {
            sRunning = null;
        }
        try {
            mServer.close();
        } catch (IOException ignored) {
        }
        dropPhones();
    }

    private void accept() {
        try {
            while (!mServer.isClosed()) {
                Socket socket = mServer.accept();
                final Phone phone = new Phone(socket);
                mPhones.add(phone);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        phone.read();
                    }
                }, "SpeakerStandIn-phone");
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException ignored) {
            // closed
        }
    }

    private boolean isSpeaker(int idType, String id) {
        return idType == SPEAKER_ID_TYPE && (mVboxId.equals(id) || mSn.equals(id));
    }

    /** Runs a command from a phone; returns the result to answer with, or null. */
    private JsonElement run(JsonObject json) {
        String cmd = json.has("cmd") ? json.get("cmd").getAsString() : "";
        Command command = mCommands.get(cmd.toLowerCase(Locale.US));
        if (command == null) {
            return null;
        }
        synchronized (mState) {
            return command.run(this, new Request(cmd, text(json, "param"), text(json, "content")));
        }
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    /** One connected phone: the relay's side of its link. */
    private class Phone {
        private final Socket mSocket;
        private final OutputStream mOut;
        private volatile int mIdType;
        private volatile String mId = "";

        Phone(Socket socket) throws IOException {
            mSocket = socket;
            mOut = socket.getOutputStream();
        }

        void read() {
            MessageParser parser = new MessageParser(null) {
                @Override
                protected void onFrame(byte type, int seq, Fields f) throws DataFormatException {
                    handle(type, seq, f, type == MessageGenerator.TYPE_RETRANS ? readRetrans(f) : null);
                }
            };
            try {
                InputStream in = mSocket.getInputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    parser.handleBinaryMsg(buffer, 0, n);
                }
            } catch (IOException ignored) {
                // dropped
            }
            close();
        }

        void handle(byte type, int seq, MessageParser.Fields f, RetransMessage msg) {
            switch (type) {
                case MessageGenerator.TYPE_CONNECT: {
                    int idType = f.readByte();
                    String id = f.readString();
                    f.readByte();
                    f.readByte();
                    long time = f.readLong();
                    byte[] token = f.bytes();
                    long now = System.currentTimeMillis() / 1000 + mClockSkewS;
                    if (!Arrays.equals(token, MessageGenerator.sealToken(mKey, id, time))) {
                        returnCode(2, seq, "");
                    } else if (Math.abs(time - now) > CLOCK_TOLERANCE_S) {
                        returnCode(7, seq, String.valueOf(now));
                    } else {
                        mIdType = idType;
                        mId = id;
                        returnCode(0, seq, "");
                    }
                    break;
                }
                case MessageGenerator.TYPE_HEART_BEAT:
                    send(MessageGenerator.TYPE_HEART_BEAT, seq, new byte[0]);
                    break;
                case MessageGenerator.TYPE_DISCONNECT:
                    close();
                    break;
                case MessageGenerator.TYPE_QUERY_CONN_STATE: {
                    int idType = f.readByte();
                    String id = f.readString();
                    send(MessageGenerator.TYPE_QUERY_CONN_STATE, seq,
                            new Body().id(idType, id).putByte(isSpeaker(idType, id) && mOnline ? 1 : 0).toBytes());
                    break;
                }
                case MessageGenerator.TYPE_QUERY_RANDOM_CODE:
                    send(MessageGenerator.TYPE_QUERY_RANDOM_CODE, seq,
                            new Body().putString(String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000))).toBytes());
                    break;
                case MessageGenerator.TYPE_RETRANS: {
                    boolean local = msg.getDstId() == null || msg.getDstId().isEmpty();
                    if (!local && !isSpeaker(msg.getDstIdType(), msg.getDstId())) {
                        returnCode(4, seq, "");
                    } else if (!local && (mId.isEmpty() || !mOnline)) {
                        returnCode(mId.isEmpty() ? 2 : 1, seq, "");
                    } else {
                        returnCode(0, seq, "");
                        JsonObject command = JsonParser.parseString(msg.getMsgAsString()).getAsJsonObject();
                        JsonElement result = run(command);
                        if (result != null) {
                            reply(command.get("cmd").getAsString(), result);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        void reply(String cmd, JsonElement result) {
            JsonObject message = new JsonObject();
            message.addProperty("cmd", cmd);
            message.addProperty("sn", mSn);
            message.add("result", result);
            retrans(message.toString());
        }

        void retrans(String message) {
            byte[] data = message.getBytes(UTF8);
            send(MessageGenerator.TYPE_RETRANS, mSeq.incrementAndGet(), new Body().id(SPEAKER_ID_TYPE, mVboxId)
                    .id(mIdType, mId).putByte(0).putInt(data.length).raw(data).toBytes());
        }

        void returnCode(int code, int seq, String time) {
            send(MessageGenerator.TYPE_RETURN_CODE, seq, new Body().putByte(code).putString(time).toBytes());
        }

        void send(byte type, int seq, byte[] body) {
            try {
                MessageGenerator.writeFrame(mOut, type, seq, body);
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            mPhones.remove(this);
            try {
                mSocket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
