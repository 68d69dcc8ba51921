/*
 * Stand-in for the native SIP stack of the video-call SDK (libsip-jni, which has no JVM build): the client
 * side. It connects over TCP to the SIP stand-in (SipStandIn) at the address the SDK allocated, sends the
 * stack's commands as JSON lines ({"op":"register"|"unregister"|"message"|..., ...}) and hands the server's
 * events and messages to the callback, on its reader thread as the native stack would. The group-chat ids the
 * SDK sets (ASID, call id) are kept here. Under Robolectric a shadow of com.peldenor.sipjni.SipJni routes
 * SipJni's native methods to this class.
 */
package com.solvirio.stub.call;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SipStackStandIn {

    /** What the stack reports upward. */
    public interface Callback {
        void onEvent(String event, String srcId, String content);

        void onMessage(String fromId, String fromName, String message, boolean group);
    }

    private final Callback callback;
    private Socket socket;
    private Writer writer;
    private volatile String asid = "";
    private volatile String callId = "";

    public SipStackStandIn(Callback callback) {
        this.callback = callback;
    }

    /** Connects to "host:port"; false when nothing answers there. */
    public synchronized boolean connect(String address) {
        if (socket != null && !socket.isClosed()) {
            return true;
        }
        try {
            String[] hostPort = address.split(":");
            socket = new Socket(hostPort[0], Integer.parseInt(hostPort[1]));
            writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Thread thread = new Thread(() -> read(reader), "sip-stack");
            thread.setDaemon(true);
            thread.start();
            return true;
        } catch (Exception e) {
            socket = null;
            return false;
        }
    }

    private void read(BufferedReader reader) {
        try {
            for (String line; (line = reader.readLine()) != null; ) {
                JSONObject json = new JSONObject(line);
                if (json.has("event")) {
                    callback.onEvent(json.getString("event"), json.optString("src"), json.optString("content"));
                } else {
                    callback.onMessage(json.optString("from"), json.optString("name"), json.optString("body"),
                            json.optBoolean("group"));
                }
            }
        } catch (Exception e) {
            // connection closed
        }
    }

    /** Sends one command; false when not connected. */
    public synchronized boolean send(JSONObject command) {
        if (writer == null) {
            return false;
        }
        try {
            writer.write(command.toString() + "\n");
            writer.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
        socket = null;
        writer = null;
    }

    public String getAsid() {
        return asid;
    }

    public void setAsid(String asid) {
        this.asid = asid == null ? "" : asid;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId == null ? "" : callId;
    }
}
