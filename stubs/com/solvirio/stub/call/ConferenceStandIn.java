/*
 * Stand-in for the video-call SDK maker's conference server (it can't be had here): one HTTP server on a free
 * loopback port that serves
 * - POST createRoom/ {"name"} -> {"_id", "name"}, and POST createToken/ {"room", "user", "role", "deviceId"} ->
 *   a Base64 join token naming this server (what ReservedRoomService asks);
 * - GET sipcluster -> the address of the SIP stand-in (what SipServerAllocTask asks);
 * - /socket.io/: the conference signalling ConferenceSignaling speaks (see SocketIoServer): "token" joins the
 *   room the token names and answers the users and streams in it; "publish", "unpublish", "subscribe",
 *   "unsubscribe", "signaling_message" (an offer gets an answer, then "ready"), "customMessage" (stream
 *   on/off controls are passed on as "stream_on_off") and "leave"; others in the room get "user_join",
 *   "user_leave", "add_stream" and "remove_stream".
 * Room members that are not apps (the simulated speakers of CallStandIn) join with joinMember/leaveMember.
 * The media itself is not carried: the media engine is a stand-in too.
 */
package com.solvirio.stub.call;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class ConferenceStandIn implements SocketIoServer.Handler {

    /** A member of a room: an app over Socket.IO (session set) or a simulated one. */
    static final class Member {
        final String id = "c" + UUID.randomUUID().toString().substring(0, 8);
        final String name;
        final String deviceId;
        final Room room;
        SocketIoServer.Session session;

        Member(Room room, String name, String deviceId) {
            this.room = room;
            this.name = name;
            this.deviceId = deviceId;
        }

        JSONObject json() {
            return new JSONObject(map("id", id, "name", name, "role", "presenter", "deviceId", deviceId));
        }
    }

    /** A reserved room: its members and the streams they publish. */
    public static final class Room {
        public final String id = "r" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        public final String name;
        final Map<String, Member> members = new LinkedHashMap<String, Member>();
        final Map<String, JSONObject> streams = new LinkedHashMap<String, JSONObject>();

        Room(String name) {
            this.name = name;
        }

        /** The user names of the members now in the room. */
        public synchronized List<String> memberNames() {
            List<String> names = new ArrayList<String>();
            for (Member m : members.values()) {
                names.add(m.name);
            }
            return names;
        }

        /** How many streams are published in the room. */
        public synchronized int streamCount() {
            return streams.size();
        }
    }

    private final HttpServer server;
    private final SocketIoServer io = new SocketIoServer(this);
    private final Map<String, Room> rooms = new ConcurrentHashMap<String, Room>();
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<String, JSONObject>();
    private volatile String sipAddress = "";

    public ConferenceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/socket.io/", io::serve);
        server.createContext("/createRoom/", ex -> handle(ex, this::createRoom));
        server.createContext("/createToken/", ex -> handle(ex, this::createToken));
        server.createContext("/sipcluster", ex -> handle(ex, body -> sipAddress));
        server.start();
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void setSipAddress(String address) {
        sipAddress = address;
    }

    public Room room(String id) {
        return id == null ? null : rooms.get(id);
    }

    public void stop() {
        server.stop(0);
    }

    // ---- HTTP ----

    private interface Body {
        String answer(String body) throws Exception;
    }

    private void handle(HttpExchange exchange, Body body) throws IOException {
        String answer;
        int code = 200;
        try {
            answer = body.answer(new String(SocketIoServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer = e.getMessage() == null ? "error" : e.getMessage();
            code = 400;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        exchange.close();
    }

    private String createRoom(String body) throws Exception {
        String name = new JSONObject(body).getString("name");
        Room room = new Room(name);
        rooms.put(room.id, room);
        return new JSONObject(map("_id", room.id, "name", name)).toString();
    }

    private String createToken(String body) throws Exception {
        JSONObject request = new JSONObject(body);
        if (room(request.optString("room")) == null) {
            throw new IllegalArgumentException("no such room");
        }
        String tokenId = UUID.randomUUID().toString();
        tokens.put(tokenId, request);
        JSONObject token = new JSONObject(map("tokenId", tokenId, "host", "127.0.0.1:" + server.getAddress().getPort(),
                "secure", false));
        return Base64.getEncoder().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- members that are not apps ----

    /** Puts a simulated member in the room, publishing one camera stream (with video when video). */
    public synchronized String joinMember(String roomId, String name, String deviceId, boolean video) {
        Room room = room(roomId);
        if (room == null) {
            return null;
        }
        Member member = new Member(room, name, deviceId);
        join(room, member);
        publish(member, video, true);
        return member.id;
    }

    public synchronized void leaveMember(String roomId, String name) {
        Room room = room(roomId);
        if (room == null) {
            return;
        }
        for (Member m : new ArrayList<Member>(room.members.values())) {
            if (m.session == null && m.name.equals(name)) {
                leave(m);
            }
        }
    }

    // ---- room logic ----

    private void join(Room room, Member member) {
        synchronized (room) {
            room.members.put(member.id, member);
        }
        broadcast(room, member, "user_join", new JSONObject(map("user", member.json(),
                "userCount", room.members.size(), "users", users(room))));
    }

    private String publish(Member member, boolean video, boolean audio) {
        Room room = member.room;
        String streamId = "s" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        JSONObject stream = new JSONObject(map("id", streamId, "from", member.id, "audio", audio,
                "video", video ? new JSONObject(map("device", "camera")) : (Object) false,
                "attributes", new JSONObject(map("owner", member.name))));
        synchronized (room) {
            room.streams.put(streamId, stream);
        }
        broadcast(room, null, "add_stream", stream);
        return streamId;
    }

    private void unpublish(Room room, String streamId) {
        JSONObject removed;
        synchronized (room) {
            removed = room.streams.remove(streamId);
        }
        if (removed != null) {
            broadcast(room, null, "remove_stream", new JSONObject(map("id", streamId)));
        }
    }

    private void leave(Member member) {
        Room room = member.room;
        List<String> owned = new ArrayList<String>();
        synchronized (room) {
            if (room.members.remove(member.id) == null) {
                return;
            }
            for (JSONObject s : room.streams.values()) {
                if (member.id.equals(s.optString("from"))) {
                    owned.add(s.optString("id"));
                }
            }
        }
        for (String id : owned) {
            unpublish(room, id);
        }
        broadcast(room, member, "user_leave", new JSONObject(map("user", member.json(),
                "userCount", room.members.size(), "users", users(room))));
    }

    private JSONArray users(Room room) {
        JSONArray users = new JSONArray();
        synchronized (room) {
            for (Member m : room.members.values()) {
                users.put(m.json());
            }
        }
        return users;
    }

    /** Sends the event to every app member except one. */
    private void broadcast(Room room, Member except, String event, JSONObject data) {
        List<Member> members;
        synchronized (room) {
            members = new ArrayList<Member>(room.members.values());
        }
        for (Member m : members) {
            if (m != except && m.session != null) {
                m.session.emit(event, data);
            }
        }
    }

    // ---- Socket.IO events ----

    @Override
    public void onConnect(SocketIoServer.Session session) {
    }

    @Override
    public void onDisconnect(SocketIoServer.Session session) {
        Member member = (Member) session.attachment;
        if (member != null) {
            leave(member);
        }
    }

    @Override
    public void onEvent(SocketIoServer.Session session, String event, JSONArray args, SocketIoServer.Ack ack) {
        Member member = (Member) session.attachment;
        if ("token".equals(event)) {
            login(session, args.optJSONObject(0), ack);
            return;
        }
        if (member == null) {
            reply(ack, "error", "not joined");
            return;
        }
        Room room = member.room;
        switch (event) {
            case "publish": {
                JSONObject options = args.optJSONObject(0);
                boolean video = options != null && options.opt("video") instanceof JSONObject;
                boolean audio = options == null || options.optBoolean("audio", true);
                reply(ack, "success", publish(member, video, audio));
                break;
            }
            case "unpublish":
                unpublish(room, args.optString(0));
                reply(ack, "success");
                break;
            case "subscribe": {
                String streamId = args.optJSONObject(0) == null ? "" : args.optJSONObject(0).optString("streamId");
                boolean known;
                synchronized (room) {
                    known = room.streams.containsKey(streamId);
                }
                if (known) {
                    reply(ack, "success", streamId);
                } else {
                    reply(ack, "error", "no such stream");
                }
                break;
            }
            case "unsubscribe":
                break;
            case "signaling_message":
                answerOffer(session, args.optJSONObject(0));
                break;
            case "customMessage":
                control(member, args.optJSONObject(0), ack);
                break;
            case "leave":
                session.attachment = null;
                leave(member);
                reply(ack, "success");
                break;
            default:
                reply(ack, "error", "unsupported: " + event);
                break;
        }
    }

    private void login(SocketIoServer.Session session, JSONObject info, SocketIoServer.Ack ack) {
        JSONObject token = info == null ? null : tokens.remove(info.optString("tokenId"));
        Room room = token == null ? null : room(token.optString("room"));
        if (room == null) {
            reply(ack, "error", "invalid token");
            return;
        }
        Member member = new Member(room, token.optString("user"), token.optString("deviceId"));
        member.session = session;
        session.attachment = member;
        join(room, member);
        JSONArray streams = new JSONArray();
        synchronized (room) {
            for (JSONObject s : room.streams.values()) {
                streams.put(s);
            }
        }
        reply(ack, "success", new JSONObject(map("clientId", member.id, "id", room.id, "users", users(room),
                "streams", streams)));
    }

    /** The answer of the peer connection the offer asks for; "ready" follows as the connection is up. */
    private void answerOffer(SocketIoServer.Session session, JSONObject message) {
        if (message == null) {
            return;
        }
        JSONObject offer = message.optJSONObject("msg");
        String key = message.has("streamId") ? "streamId" : "peerId";
        String streamId = message.optString(key);
        if (offer == null || !"offer".equals(offer.optString("type"))) {
            return;
        }
        String answerSdp = offer.optString("sdp").replace("a=sendonly", "a=\u0000")
                .replace("a=recvonly", "a=sendonly").replace("a=\u0000", "a=recvonly");
        session.emit("signaling_message_erizo", new JSONObject(map(key, streamId,
                "mess", new JSONObject(map("type", "answer", "sdp", answerSdp)))));
        session.emit("signaling_message_erizo", new JSONObject(map(key, streamId,
                "mess", new JSONObject(map("type", "ready")))));
    }

    /** "video-out-off" and the like switch a published track; the others in the room are told. */
    private void control(Member member, JSONObject message, SocketIoServer.Ack ack) {
        JSONObject payload = message == null ? null : message.optJSONObject("payload");
        String action = payload == null ? "" : payload.optString("action");
        String[] parts = action.split("-");
        if (parts.length != 3 || !"control".equals(message.optString("type"))) {
            reply(ack, "error", "bad control");
            return;
        }
        if ("out".equals(parts[1])) {
            broadcast(member.room, member, "stream_on_off", new JSONObject(map("id", payload.optString("streamId"),
                    "track", parts[0], "onOff", parts[2])));
        }
        reply(ack, "success");
    }

    private static void reply(SocketIoServer.Ack ack, Object... args) {
        if (ack != null) {
            ack.send(args);
        }
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
