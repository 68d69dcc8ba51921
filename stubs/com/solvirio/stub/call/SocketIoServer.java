/*
 * Stand-in for the video-call conference server (see ConferenceStandIn): the Socket.IO 1.x transport it speaks,
 * Engine.IO 3 over HTTP long-polling (no upgrade offered), on a path of an HttpServer. Payloads are read and written
 * in the binary framing the Java client uses: per packet 0, the length in UTF-8 bytes as digit bytes, 255, the packet.
 * Socket.IO packets: 0 connect, 2 event, 3 ack; events may carry an ack id.
 */
package com.solvirio.stub.call;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SocketIoServer {

    /** What the server does with a client's events. */
    public interface Handler {
        void onConnect(Session session);

        /** An event; ack is null when the client asked for none. */
        void onEvent(Session session, String event, JSONArray args, Ack ack);

        void onDisconnect(Session session);
    }

    /** Answers one event. */
    public interface Ack {
        void send(Object... args);
    }

    /** One connected client. */
    public class Session {
        public final String sid = UUID.randomUUID().toString().replace("-", "");
        final LinkedBlockingQueue<String> outgoing = new LinkedBlockingQueue<String>();
        volatile long lastSeen = System.currentTimeMillis();
        volatile boolean closed;
        /** What the conference keeps about this client. */
        public volatile Object attachment;

        /** Sends an event to the client. */
        public void emit(String event, Object... args) {
            JSONArray array = new JSONArray().put(event);
            for (Object arg : args) {
                array.put(arg);
            }
            outgoing.add("42" + array);
        }

        public void close() {
            if (!closed) {
                closed = true;
                outgoing.add("1");
                sessions.remove(sid);
                handler.onDisconnect(this);
            }
        }
    }

    private static final long POLL_MS = 20000;
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final Handler handler;

    public SocketIoServer(Handler handler) {
        this.handler = handler;
    }

    /** Serves one HTTP exchange of the Engine.IO path. */
    public void serve(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String sid = param(query, "sid");
        if (sid == null) {
            Session session = new Session();
            sessions.put(session.sid, session);
            reply(exchange, 200, payload(new String[]{
                    "0{\"sid\":\"" + session.sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}",
                    "40"}));
            handler.onConnect(session);
            return;
        }
        Session session = sessions.get(sid);
        if (session == null) {
            byte[] body = "{\"code\":1,\"message\":\"Session ID unknown\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        session.lastSeen = System.currentTimeMillis();
        if ("POST".equals(exchange.getRequestMethod())) {
            for (String packet : decode(readAll(exchange.getRequestBody()))) {
                onPacket(session, packet);
            }
            byte[] ok = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
            return;
        }
        List<String> packets = new ArrayList<String>();
        try {
            String first = session.outgoing.poll(POLL_MS, TimeUnit.MILLISECONDS);
            packets.add(first == null ? "6" : first);
        } catch (InterruptedException e) {
            packets.add("6");
        }
        session.outgoing.drainTo(packets);
        reply(exchange, 200, payload(packets.toArray(new String[0])));
    }

    private void onPacket(final Session session, String packet) {
        if (packet.isEmpty()) {
            return;
        }
        switch (packet.charAt(0)) {
            case '1':
                session.close();
                return;
            case '2':
                session.outgoing.add("3" + packet.substring(1));
                return;
            case '4':
                break;
            default:
                return;
        }
        String io = packet.substring(1);
        // A connect packet for a namespace such as "40/chat" gets no answer here, unlike a
        // Socket.IO server, which answers it with a connect packet for that namespace; binary
        // events (type 5) are dropped too, where a Socket.IO server would read their attachments.
        if (io.isEmpty() || io.charAt(0) != '2') {
            if (io.startsWith("1")) {
                session.close();
            }
            return;
        }
        int i = 1;
        // The namespace of an event is skipped, so events of every namespace reach the one
        // handler, while a Socket.IO server hands each to that namespace's listeners; acks here
        // also go back without the namespace.
        if (i < io.length() && io.charAt(i) == '/') {
            i = io.indexOf(',', i) + 1;
        }
        int idStart = i;
        while (i < io.length() && Character.isDigit(io.charAt(i))) {
            i++;
        }
        final String id = io.substring(idStart, i);
        JSONArray data;
        try {
            data = new JSONArray(io.substring(i));
        } catch (Exception e) {
            return;
        }
        String event = data.optString(0);
        JSONArray args = new JSONArray();
        for (int k = 1; k < data.length(); k++) {
            args.put(data.opt(k));
        }
        Ack ack = id.isEmpty() ? null : new Ack() {
            @Override
            public void send(Object... replies) {
                JSONArray array = new JSONArray();
                for (Object reply : replies) {
                    array.put(reply);
                }
                session.outgoing.add("43" + id + array);
            }
        };
        handler.onEvent(session, event, args, ack);
    }

    /** Closes sessions that stopped polling (a client gone without a close packet). */
    public void expire(long idleMs) {
        // Sessions close only when this is called, unlike an Engine.IO server, which drops a
        // client by itself once no ping arrives within pingInterval plus pingTimeout, the values
        // given in the handshake.
        long now = System.currentTimeMillis();
        for (Session session : sessions.values()) {
            if (now - session.lastSeen > idleMs) {
                session.close();
            }
        }
    }

    static byte[] payload(String[] packets) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String packet : packets) {
            byte[] data = packet.getBytes(StandardCharsets.UTF_8);
            out.write(0);
            for (char digit : String.valueOf(data.length).toCharArray()) {
                out.write(digit - '0');
            }
            out.write(255);
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    /** The packets of a request body: the binary framing, or "length:packet" text. */
    static List<String> decode(byte[] body) {
        List<String> packets = new ArrayList<String>();
        if (body.length > 0 && (body[0] == 0 || body[0] == 1)) {
            int i = 0;
            while (i < body.length) {
                i++;
                int length = 0;
                while (i < body.length && (body[i] & 0xff) != 255) {
                    length = length * 10 + body[i++];
                }
                i++;
                packets.add(new String(body, i, Math.min(length, body.length - i), StandardCharsets.UTF_8));
                i += length;
            }
        } else {
            String text = new String(body, StandardCharsets.UTF_8);
            int i = 0;
            while (i < text.length()) {
                int colon = text.indexOf(':', i);
                int length = Integer.parseInt(text.substring(i, colon));
                packets.add(text.substring(colon + 1, colon + 1 + length));
                i = colon + 1 + length;
            }
        }
        return packets;
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        exchange.close();
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
