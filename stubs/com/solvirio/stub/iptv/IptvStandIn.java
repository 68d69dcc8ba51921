/*
 * Stand-in for the IPTV platform that binds a speaker to a set-top box (it can't be had here): a small
 * HTTP server on a free loopback port, started in-process by the tests and the start runner. start()
 * points the app's setting iptv_url (system property vbox.iptv_url) at it, and the set-top-box SDK's
 * channel service (bindstb.server_url, which the BindStbManager stand-in asks) at its "boxchannel".
 * It speaks IptvBindService's plain JSON: the request entity {"param": {...}} in, the response entity
 * {"base": {"status", "returncode", "returndesc"}, "result"} out. It knows the set-top boxes on the
 * platform by the text of the QR code each one shows (addBox; one box from the start, code
 * "iptv-stb:STB0001") and keeps the box each speaker (sn) is bound to:
 * - boxchannel?sn=: the speaker's channel on the platform (a new one for a new speaker), and the help
 *   page (this server);
 * - querybindstatus {sn}: the bound box {dvsId, dvsName, channelId}, or none;
 * - bindstb {sn, content, qrcode}: binds the box whose code was scanned; an unknown code is refused
 *   ("content" is sealed with a key the app hides, so it isn't read);
 * - unbindstb {sn, channel_id, dvs_id, dvs_channel_id}: unbinds the box named, when it is the bound one.
 */
package com.solvirio.stub.iptv;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class IptvStandIn {

    private static IptvStandIn shared;

    private final HttpServer server;
    /** The boxes on the platform by their QR code's text: {dvsId, dvsName, channelId}. */
    private final Map<String, JsonObject> boxes = new HashMap<String, JsonObject>();
    /** Each speaker's channel, and the box it is bound to. */
    private final Map<String, String> channels = new HashMap<String, String>();
    private final Map<String, JsonObject> bound = new HashMap<String, JsonObject>();

    /** The shared stand-in, started on first use, with the app's settings pointed at it. */
    public static synchronized IptvStandIn start() throws Exception {
        if (shared == null) {
            shared = new IptvStandIn();
        }
        System.setProperty("vbox.iptv_url", shared.baseUrl());
        System.setProperty("bindstb.server_url", shared.baseUrl() + "boxchannel");
        return shared;
    }

    private IptvStandIn() throws Exception {
        addBox("STB0001", "Living room box");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/IPTV-Interfaces/";
    }

    /** A set-top box joins the platform; the text of the QR code it shows. */
    public synchronized String addBox(String id, String name) {
        JsonObject box = new JsonObject();
        box.addProperty("dvsId", id);
        box.addProperty("dvsName", name);
        box.addProperty("channelId", "tv-" + id);
        boxes.put("iptv-stb:" + id, box);
        return "iptv-stb:" + id;
    }

    /** The box the speaker is bound to, or null. */
    public synchronized JsonObject boundBox(String sn) {
        return bound.get(sn);
    }

    private synchronized JsonObject answer(String name, JsonObject param) {
        String sn = text(param, "sn");
        if ("boxchannel".equals(name)) {
            if (!channels.containsKey(sn)) {
                channels.put(sn, "vbox-" + (channels.size() + 1));
            }
            JsonObject channel = new JsonObject();
            channel.addProperty("channel_id", channels.get(sn));
            channel.addProperty("help_url", baseUrl());
            channel.addProperty("is_show", true);
            return channel;
        } else if ("querybindstatus".equals(name)) {
            return reply(true, "", bound.get(sn));
        } else if ("bindstb".equals(name)) {
            JsonObject box = boxes.get(text(param, "qrcode"));
            if (box == null || sn.isEmpty()) {
                return reply(false, "1002", null);
            }
            bound.put(sn, box);
            return reply(true, "", null);
        } else if ("unbindstb".equals(name)) {
            JsonObject box = bound.get(sn);
            if (box == null || !text(box, "dvsId").equals(text(param, "dvs_id"))
                    || !text(box, "channelId").equals(text(param, "dvs_channel_id"))
                    || !text(param, "channel_id").equals(channels.get(sn))) {
                return reply(false, "1003", null);
            }
            bound.remove(sn);
            return reply(true, "", null);
        }
        return null;
    }

    private static JsonObject reply(boolean ok, String code, JsonElement result) {
        JsonObject base = new JsonObject();
        base.addProperty("status", ok);
        base.addProperty("returncode", ok ? "000000" : code);
        base.addProperty("returndesc", ok ? "success" : "refused");
        JsonObject reply = new JsonObject();
        reply.add("base", base);
        reply.add("result", result);
        return reply;
    }

    private void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            JsonObject param = new JsonObject();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    param.addProperty(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8").trim();
            if (body.startsWith("{")) {
                JsonElement sent = JsonParser.parseString(body).getAsJsonObject().get("param");
                param = sent != null && sent.isJsonObject() ? sent.getAsJsonObject() : param;
            }
            JsonObject answer = answer(path.substring(path.lastIndexOf('/') + 1), param);
            byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
