/*
 * Stand-in for the video-call SDK maker's SIP server (it can't be had here), with the speakers' call side:
 * a TCP server on a free loopback port that SipStackStandIn clients (the app's SIP stack) register with and
 * send messages through. A message to a registered user reaches each of that user's other connections; a
 * message to an online simulated speaker is answered by it (see Speaker). Register answers "uaRegisterSuccess",
 * or "uaRegisterFailure" with "403" when user or password is missing.
 */
package com.solvirio.stub.call;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SipStandIn {

    /** A SIP connection of an app. */
    final class Client {
        final Socket socket;
        final Writer writer;
        volatile String user;
        volatile String name;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void send(JSONObject line) {
            try {
                writer.write(line.toString() + "\n");
                writer.flush();
            } catch (IOException e) {
                clients.remove(this);
            }
        }
    }

    private final ServerSocket server;
    private final List<Client> clients = new CopyOnWriteArrayList<Client>();
    private final Map<String, Speaker> speakers = new ConcurrentHashMap<String, Speaker>();
    /** Every message that passed, "from->to: body", for tests and the start runner to read. */
    public final List<String> log = new CopyOnWriteArrayList<String>();

    public SipStandIn() throws IOException {
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread accept = new Thread(this::acceptLoop, "sip-standin");
        accept.setDaemon(true);
        accept.start();
    }

    /** "127.0.0.1:PORT", what the SIP cluster lookup answers. */
    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    void addSpeaker(Speaker speaker) {
        speakers.put(speaker.id, speaker);
    }

    void removeSpeaker(String id) {
        speakers.remove(id);
    }

    /** Whether a connection of the user is registered. */
    public boolean isRegistered(String user) {
        for (Client c : clients) {
            if (user.equals(c.user)) {
                return true;
            }
        }
        return false;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Client client = new Client(server.accept());
                clients.add(client);
                Thread reader = new Thread(() -> readLoop(client), "sip-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Client client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.socket.getInputStream(),
                StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                onCommand(client, new JSONObject(line));
            }
        } catch (Exception e) {
            // connection gone
        } finally {
            clients.remove(client);
        }
    }

    private void onCommand(Client client, JSONObject cmd) {
        switch (cmd.optString("op")) {
            case "register":
                if (cmd.optString("user").isEmpty() || cmd.optString("password").isEmpty()) {
                    client.send(event("uaRegisterFailure", "403", ""));
                } else {
                    client.user = cmd.optString("user");
                    client.name = cmd.optString("name");
                    client.send(event("uaRegisterSuccess", client.user, ""));
                }
                break;
            case "unregister":
                client.user = null;
                break;
            case "message":
                if (client.user == null) {
                    client.send(event("uacReceiveCallFailure", cmd.optString("to"), "not registered"));
                } else {
                    deliver(client.user, client.name, cmd.optString("to"), cmd.optString("body"), client);
                }
                break;
            default:
                // One-to-one SIP calls are not served; the caller learns the call failed.
                client.send(event("uacReceiveCallFailure", cmd.optString("to"), "unsupported: " + cmd.optString("op")));
                break;
        }
    }

    /** Passes a message on: to a simulated speaker, or to the user's connections other than the sender's. */
    void deliver(String from, String fromName, String to, String body, Client sender) {
        log.add(from + "->" + to + ": " + body);
        Speaker speaker = speakers.get(to);
        if (speaker != null) {
            speaker.onMessage(from, body);
            return;
        }
        JSONObject message = new JSONObject(ConferenceStandIn.map("from", from, "name", fromName == null ? from : fromName,
                "body", body, "group", false));
        for (Client c : clients) {
            if (c != sender && to.equals(c.user)) {
                c.send(message);
            }
        }
    }

    private static JSONObject event(String name, String src, String content) {
        return new JSONObject(ConferenceStandIn.map("event", name, "src", src, "content", content));
    }

    public void stop() throws IOException {
        server.close();
        for (Client c : clients) {
            c.socket.close();
        }
    }
}
