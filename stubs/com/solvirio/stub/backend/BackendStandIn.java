/*
 * Stand-in for the vendor's HTTP back end (it can't be had here): a small HTTP server on a free
 * loopback port, started in-process by the tests and the start runner.
 *
 * It speaks the app's protocol:
 * - encrypted requests (JsonRequestEncrypt, EncryptRequestBody): {appid, uid, sid, data, nonce}; the
 *   nonce is RSA-encrypted with this server's public key and holds "aesKey|MD5(data)|millis|last six
 *   digits of millis"; data is the AES-encrypted request entity. A stale or inconsistent timestamp
 *   gets the gateway answer {"rc":"1004"}. Replies are sealed the same way: a new AES key, the nonce
 *   encrypted with the private key (EncryptResponseBody opens it with the public key).
 * - plain requests (JsonRequest): the request entity as JSON, DES-encrypted with "%$" + t when the
 *   query says m=1; the reply is the response entity as plain JSON.
 * Each endpoint answers from the in-memory Store (what the app sent) and the catalogue data file.
 *
 * Adding an endpoint:
 * 1. The endpoint name is the last path segment of its UrlConfig address without ".do"
 *    ("v1/vboxuser/getuservbox.do" -> "getuservbox"); hosts and path prefixes don't matter.
 * 2. Write a handler: Reply handle(Call call). Read the request with call.param(SomeParam.class)
 *    (the app's own param class), call.userId(), call.page()/call.size(); answer with
 *    Reply.ok(result) (the app's own result class, or null) or Reply.fail(code, description).
 *    Keep state in call.store (accounts, speakers, or store.userList(userId, "name") for your own);
 *    endpoints run one at a time, on the server's thread. Plain JsonObjects are fine as results.
 * 3. Register it in registerEndpoints() below: on("name", handler). Keep one class per family
 *    (AccountEndpoints, ...), each with a static register(BackendStandIn) method.
 * Tests: BackendStandIn.start() (one shared server per test JVM) points the app's settings at it
 * (system properties read by CommonConfig); then drive ReqManager and idle the main looper.
 */
package com.solvirio.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.vbox.embedded.cloudcommand.DesEncrypter;
import com.iflytek.vbox.embedded.network.http.entity.response.RespBaseResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendStandIn {

    /** Answers one endpoint. */
    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    /** Gateway code the app knows: the nonce's timestamp is wrong (DefaultEncryptResponseDelivery). */
    public static final String RC_TIMESTAMP = "1004";
    /** Gateway code for an envelope this server can't open. */
    public static final String RC_BAD_ENVELOPE = "1001";
    /** Requests older or newer than this are refused with RC_TIMESTAMP. */
    private static final long MAX_CLOCK_SKEW_MS = 5 * 60 * 1000;

    private static BackendStandIn shared;

    public final Store store;
    private final HttpServer server;
    private final KeyPair keys;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    /** The shared stand-in, started on first use, with the app's settings pointed at it. */
    public static synchronized BackendStandIn start() throws Exception {
        if (shared == null) {
            shared = new BackendStandIn(Store.withCatalogue());
        }
        shared.pointAppAtThis();
        return shared;
    }

    public BackendStandIn(Store store) throws Exception {
        this.store = store;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        registerEndpoints();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** The one place where endpoint families are registered. */
    private void registerEndpoints() {
        AccountEndpoints.register(this);
        SettingsEndpoints.register(this);
        CatalogueEndpoints.register(this);
        SongListEndpoints.register(this);
        PlayerEndpoints.register(this);
        CloudEndpoints.register(this);
        LinkingEndpoints.register(this);
        SearchEndpoints.register(this);
        CallEndpoints.register(this);
        ConversationEndpoints.register(this);
        HomeEndpoints.register(this);
        PushEndpoints.register(this);
        SmartHomeEndpoints.register(this);
        LearningEndpoints.register(this);
    }

    public void on(String endpoint, Endpoint handler) {
        endpoints.put(endpoint, handler);
    }

    /** http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The key the app encrypts its nonces with, as Base64 X.509 text. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    /** Sets the system properties CommonConfig reads, so the app's hosts and key are this server's; and the speech
     * stand-in's search service (SearchEndpoints). */
    public void pointAppAtThis() {
        System.setProperty("vbox.base_url", baseUrl() + "vboxserver/");
        System.setProperty("vbox.encrypt_base_url", baseUrl() + "vboxserver/");
        System.setProperty("vbox.img_base_url", baseUrl() + "img/");
        System.setProperty("vbox.check_base_url", baseUrl() + "vboxserver/clientconfig.json");
        System.setProperty("vbox.rsa_public_key", publicKey());
        System.setProperty("speech.server_url", baseUrl() + "msc/");
    }

    public void stop() {
        server.stop(0);
    }

    // ---- one exchange ----

    private void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1).replace(".do", "");
            byte[] body = readAll(exchange.getRequestBody());
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String answer;
            if (path.startsWith("/img/") || path.startsWith("/files/")) {
                byte[] file = path.startsWith("/img/") ? store.files.get(name) : SettingsEndpoints.file(store, name);
                exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : file.length);
                exchange.getResponseBody().write(file == null ? new byte[0] : file);
                exchange.close();
                return;
            }
            if (path.endsWith(SmartHomeEndpoints.PAGE)) {
                byte[] page = SmartHomeEndpoints.page(store, query.get("userid")).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
                return;
            }
            if ("clientconfig.json".equals(name)) {
                answer = SettingsEndpoints.clientConfig(store, baseUrl()).toString();
            } else if ("uploadheadimg".equals(name)) {
                answer = AccountEndpoints.uploadHeadImg(store, baseUrl(), exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else if ("uploadcontactimg".equals(name)) {
                answer = CallEndpoints.uploadContactImg(store, baseUrl(), exchange.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                answer = answer(name, body, query);
            }
            send(exchange, answer == null ? 404 : 200, answer == null ? "" : answer);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(exchange, 500, "");
            } catch (Exception ignored) {
                // the client is gone
            }
        }
    }

    private String answer(String name, byte[] body, Map<String, String> query) throws Exception {
        Endpoint endpoint = endpoints.get(name);
        String text = new String(body, "UTF-8").trim();
        if (text.startsWith("{") && JsonParser.parseString(text).getAsJsonObject().has("nonce")) {
            return answerSealed(name, endpoint, JsonParser.parseString(text).getAsJsonObject());
        }
        if ("1".equals(query.get("m"))) {
            byte[] plain = DesEncrypter.desDecrypt(body, ("%$" + query.get("t")).getBytes("UTF-8"));
            text = plain == null ? "" : new String(plain, "UTF-8");
        }
        if (endpoint == null) {
            return null;
        }
        JsonObject request = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        return gson.toJson(run(endpoint, new Call(name, null, request, store, baseUrl())));
    }

    private String answerSealed(String name, Endpoint endpoint, JsonObject envelope) throws Exception {
        String[] nonce;
        String data = envelope.get("data").getAsString();
        try {
            nonce = new String(rsa(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(envelope.get("nonce").getAsString())), "UTF-8").split("\\|");
        } catch (Exception e) {
            return gateway(RC_BAD_ENVELOPE, "nonce can't be opened");
        }
        if (nonce.length != 4 || !md5(data).equalsIgnoreCase(nonce[1])) {
            return gateway(RC_BAD_ENVELOPE, "nonce doesn't match data");
        }
        String millis = nonce[2];
        if (millis.length() < 6 || !millis.endsWith(nonce[3])
                || Math.abs(System.currentTimeMillis() - Long.parseLong(millis)) > MAX_CLOCK_SKEW_MS) {
            return gateway(RC_TIMESTAMP, "timestamp");
        }
        if (endpoint == null) {
            return null;
        }
        String plain = new String(aes(Cipher.DECRYPT_MODE, nonce[0], Base64.getDecoder().decode(data)), "UTF-8");
        String uid = envelope.has("uid") && !envelope.get("uid").isJsonNull() ? envelope.get("uid").getAsString() : null;
        JsonObject request = plain.isEmpty() ? new JsonObject() : JsonParser.parseString(plain).getAsJsonObject();
        return seal(gson.toJson(run(endpoint, new Call(name, uid, request, store, baseUrl()))), envelope.get("sid"));
    }

    private ResponseEntity<Object> run(Endpoint endpoint, Call call) throws Exception {
        Reply reply;
        synchronized (store) { // a test that reads the store meanwhile holds it too
            reply = endpoint.handle(call);
        }
        ResponseEntity<Object> response = new ResponseEntity<Object>();
        response.Base = new RespBaseResult();
        response.Base.Status = reply.ok;
        response.Base.Returncode = reply.code;
        response.Base.Returndesc = reply.description;
        response.Result = reply.result;
        if (reply.total >= 0) {
            response.QueryBase = new ResponseEntity.RespQryBase();
            response.QueryBase.Start = reply.start;
            response.QueryBase.Total = reply.total;
        }
        return response;
    }

    private String seal(String json, JsonElement sid) throws Exception {
        String aesKey = Long.toString(random.nextLong() & Long.MAX_VALUE, 36) + "0000000000000000";
        aesKey = aesKey.substring(0, 16);
        String data = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, aesKey, json.getBytes("UTF-8")));
        String millis = String.valueOf(System.currentTimeMillis());
        String nonce = aesKey + "|" + md5(data) + "|" + millis + "|" + millis.substring(millis.length() - 6);
        JsonObject sealed = new JsonObject();
        sealed.addProperty("nonce", Base64.getEncoder().encodeToString(rsa(Cipher.ENCRYPT_MODE, nonce.getBytes("UTF-8"))));
        sealed.addProperty("data", data);
        sealed.addProperty("timestamp", millis);
        sealed.add("sid", sid == null ? null : sid);
        return sealed.toString();
    }

    private static String gateway(String rc, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("rc", rc);
        answer.addProperty("msg", msg);
        return answer.toString();
    }

    // ---- crypto, the inverse of RSAUtils/AESUtils on the app side ----

    /** Decrypts what the app encrypted with the public key; encrypts what the app decrypts with it. */
    private byte[] rsa(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, keys.getPrivate());
        return cipher.doFinal(data);
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return cipher.doFinal(data);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---- plumbing ----

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String text) throws Exception {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** An endpoint's answer: a result for Base.Status true, or a code and description for false. */
    public static final class Reply {
        final boolean ok;
        final String code;
        final String description;
        final Object result;
        /** Paging of a list answer (the reply's QueryBase); total -1 when the answer isn't a page. */
        int start;
        int total = -1;

        private Reply(boolean ok, String code, String description, Object result) {
            this.ok = ok;
            this.code = code;
            this.description = description;
            this.result = result;
        }

        /** One page of a list that has total rows, the page beginning at row start. */
        public static Reply page(Object result, int start, int total) {
            Reply reply = ok(result);
            reply.start = start;
            reply.total = total;
            return reply;
        }

        public static Reply ok(Object result) {
            return new Reply(true, "000000", "success", result);
        }

        public static Reply fail(String code, String description) {
            return new Reply(false, code, description, null);
        }
    }
}
