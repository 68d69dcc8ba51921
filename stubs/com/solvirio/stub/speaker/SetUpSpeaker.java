/*
 * Stand-in for a speaker being put on Wi-Fi (the set-up radios themselves are stand-ins that carry
 * nothing): once it has the network, a speaker reports in on the LAN as a real one does, with a UDP
 * "bindsuccess" broadcast to the phone's port 2345 naming its serial, its id, the network's BSSID and
 * the user it was told, if any. The phone then binds it to the account. A speaker on the network
 * also announces itself there ("broadcast": serial, id, network), which is how the phone finds the
 * speakers it can bind.
 * Access-point set-up (listen()): the phone, joined to the speaker's own hotspot, broadcasts on UDP
 * port 3333 {"id", "cmd": "connectwifi", "userid", "params": "{\"ssid\", \"password\", \"bssid\"}"}
 * until the speaker answers {"id", "cmd", "sn"} (ApConnectMgr). The speaker stand-in running then
 * answers, joins the network named (an access point of that name, and of that BSSID when one is
 * given, in range: the phone's radio scan stands for the air the two share) and reports in there for
 * the user named, once a second for a while, as a speaker repeats it until the phone binds it.
 */
package com.solvirio.stub.speaker;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.app.BaseApplication;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;

public final class SetUpSpeaker {
    /** The port the phone listens on for its speakers (LocalConnector). */
    public static final int PHONE_PORT = 2345;

    /** The port a speaker on its own hotspot takes the phone's network on. */
    public static final int HAND_OFF_PORT = 3333;
    private static final int REPORTS = 20;
    private static final long REPORT_INTERVAL_MS = 1000;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * The speaker's datagrams go to the loopback network's broadcast address: as on a LAN, every socket
     * on the port hears them (the phone's socket on 3333 shares the port with the speaker's own).
     */
    private static final String LAN = "127.255.255.255";
    private static DatagramSocket sHandOffs;
    /** The id of the last hand-off answered: a speaker reports in for the latest set-up only. */
    private static volatile String sSetUp;

    private SetUpSpeaker() {
    }

    /** Starts taking the phone's AP hand-offs, once a process (SpeakerStandIn.start). */
    public static synchronized void listen() throws IOException {
        if (sHandOffs != null) {
            return;
        }
        final DatagramSocket in = new DatagramSocket(null);
        in.setReuseAddress(true); // the phone's own socket shares the port
        in.bind(new InetSocketAddress(HAND_OFF_PORT));
        final DatagramSocket out = new DatagramSocket();
        out.setBroadcast(true);
        sHandOffs = in;
        Thread listener = new Thread(new Runnable() {
            @Override
            public void run() {
                takeHandOffs(in, out);
            }
        }, "SetUpSpeaker");
        listener.setDaemon(true);
        listener.start();
    }

    private static void takeHandOffs(DatagramSocket in, DatagramSocket out) {
        byte[] buffer = new byte[4096];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                in.receive(packet);
                if (packet.getPort() != out.getLocalPort()) { // else our own answer, heard back
                    handOff(new String(packet.getData(), 0, packet.getLength(), UTF8), packet.getPort(), out);
                }
            } catch (IOException e) {
                return;
            } catch (RuntimeException e) {
                // not a command of the set-up
            }
        }
    }

    private static void handOff(String text, int port, DatagramSocket out) throws IOException {
        JsonObject command = JsonParser.parseString(text).getAsJsonObject();
        final SpeakerStandIn speaker = SpeakerStandIn.running();
        if (speaker == null || !"connectwifi".equals(field(command, "cmd")) || !command.has("params")) {
            return;
        }
        String id = field(command, "id");
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("cmd", "connectwifi");
        answer.addProperty("sn", speaker.sn());
        byte[] data = answer.toString().getBytes(UTF8);
        out.send(new DatagramPacket(data, data.length, InetAddress.getByName(LAN), port));
        if (id.equals(sSetUp)) {
            return; // the phone repeats the hand-off until it hears the answer
        }
        sSetUp = id;
        JsonObject network = JsonParser.parseString(command.get("params").getAsString()).getAsJsonObject();
        final String ssid = field(network, "ssid");
        final String bssid = accessPoint(ssid, field(network, "bssid"));
        final String userId = field(command, "userid");
        if (bssid == null) {
            return; // no such network in range: the speaker stays on its hotspot
        }
        synchronized (speaker.state()) {
            speaker.state().ssid = ssid;
            speaker.state().bssid = bssid;
        }
        final String setUp = id;
        Thread reporter = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < REPORTS && setUp.equals(sSetUp); i++) {
                    try {
                        reportIn(speaker.sn(), speaker.vboxId(), ssid, bssid, userId);
                        Thread.sleep(REPORT_INTERVAL_MS);
                    } catch (IOException | InterruptedException e) {
                        return;
                    }
                }
            }
        }, "SetUpSpeaker-report");
        reporter.setDaemon(true);
        reporter.start();
    }

    /** The BSSID of an access point of the network in range, the one named when bssid isn't empty; null if none. */
    private static String accessPoint(String ssid, String bssid) {
        WifiManager wifi = (WifiManager) BaseApplication.globalContext().getSystemService(Context.WIFI_SERVICE);
        for (ScanResult ap : wifi.getScanResults()) {
            if (ssid.equals(ap.SSID) && (bssid.isEmpty() || bssid.replace(":", "").equalsIgnoreCase(ap.BSSID.replace(":", "")))) {
                return ap.BSSID;
            }
        }
        return null;
    }

    private static String field(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    public static void reportIn(String sn, String vboxId, String ssid, String bssid, String userId) throws IOException {
        JsonObject message = message("bindsuccess", sn, vboxId, ssid, bssid);
        message.addProperty("userid", userId);
        send(message);
    }

    public static void announce(String sn, String vboxId, String ssid, String bssid) throws IOException {
        send(message("broadcast", sn, vboxId, ssid, bssid));
    }

    private static JsonObject message(String type, String sn, String vboxId, String ssid, String bssid) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("sn", sn);
        message.addProperty("vboxid", vboxId);
        message.addProperty("ssid", ssid);
        message.addProperty("bssid", bssid);
        return message;
    }

    private static void send(JsonObject message) throws IOException {
        byte[] data = message.toString().getBytes(UTF8);
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(LAN), PHONE_PORT));
        } finally {
            socket.close();
        }
    }
}
