/*
 * Stand-in for a speaker being put on Wi-Fi (the set-up radios themselves are stand-ins that carry
 * nothing): once it has the network, a speaker reports in on the LAN as a real one does, with a UDP
 * "bindsuccess" datagram to the phone's port 2345 naming its serial, its id, the network's BSSID and
 * the user it was told, if any. The phone then binds it to the account. A speaker on the network
 * also announces itself there ("broadcast": serial, id, network), which is how the phone finds the
 * speakers it can bind.
 */
package com.solvirio.stub.speaker;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;

public final class SetUpSpeaker {
    /** The port the phone listens on for its speakers (LocalConnector). */
    public static final int PHONE_PORT = 2345;

    private SetUpSpeaker() {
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
        byte[] data = message.toString().getBytes(Charset.forName("UTF-8"));
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), PHONE_PORT));
        } finally {
            socket.close();
        }
    }
}
