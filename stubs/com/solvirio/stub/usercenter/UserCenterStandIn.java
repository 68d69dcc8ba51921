/*
 * Stand-in for the sign-in server of the user-center library (com.galdarix.user.center), which can't be
 * had here: a small HTTP server on a free loopback port, started in-process by the library's example and
 * tests, which point the library at it with UserCenterConfig.setDomain / setOauthDomain.
 *
 * It serves the paths UserCenterConfig names that the library calls, from an in-memory store of what was
 * sent: the client apps (addClient), accounts by phone (password, user info, addresses, the third-party
 * sign-in bound), the captchas and SMS codes it issues and the tokens it issues. The captcha image is a
 * plain placeholder, and no SMS goes out: lastCaptchaAnswer() and smsCode(phone) tell what a person would
 * read off the image or the phone. Errors come with an HTTP error status and a body BaseError reads:
 * error, error_description, message (and a new captcha with captcha_required).
 * It also serves, as plain HTML for a browser, the authorize page (/oauth/authorize: a sign-in form that
 * sends the browser on to the redirect URI with a code, good once for tokens at /oauth/token) and the
 * scan-login page of the QR codes it issues (/qrcode/login: loaded as a signed-in user, it confirms the
 * code, whose poll then answers with that user's tokens once); and the exchange of a signed-in user's
 * token for a new one, the client's id and secret checked (/haier/v2/token/exchange).
 */
package com.solvirio.stub.usercenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class UserCenterStandIn {

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    /** 8-16 letters and digits, with a small letter and a digit: what /api/password/limit tells. */
    private static final Pattern PASSWORD = Pattern.compile("(?=.*[a-z])(?=.*\\d)[A-Za-z\\d]{8,16}");
    private static final int TOKEN_SECONDS = 7200;

    private static UserCenterStandIn shared;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final String captchaImage;
    private final Map<String, String> clients = new HashMap<String, String>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    /** Access tokens: the account signed in, or null for a client token. */
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    private final Map<String, Account> refreshTokens = new HashMap<String, Account>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /** Authorization codes, by "client redirect-URI code": the account signed in on the authorize page. */
    private final Map<String, Account> codes = new HashMap<String, Account>();
    /** QR codes issued: the account whose scan confirmed it, or null while none has. */
    private final Map<String, Account> qrCodes = new HashMap<String, Account>();
    private String lastCaptchaAnswer;
    private int nextId = 1;

    /** An account: its user info (userId, mobile, email and what the user set), password and addresses. */
    private static final class Account {
        final JsonObject info = new JsonObject();
        final Map<String, JsonObject> addresses = new LinkedHashMap<String, JsonObject>();
        String password;
        /** The third-party sign-in bound to it, "social_type:social_open_id". */
        String social;
    }

    /** An answer for a browser: an HTML page, or a redirect to location. */
    private static final class Page {
        final int status;
        final String html;
        final String location;

        Page(int status, String html, String location) {
            this.status = status;
            this.html = html;
            this.location = location;
        }
    }

    /** A request refused: the HTTP status and the error body. */
    private static final class Refusal extends Exception {
        final int status;
        final JsonObject body = new JsonObject();

        Refusal(int status, String error, String description) {
            super(description);
            this.status = status;
            body.addProperty("error", error);
            body.addProperty("error_description", description);
            body.addProperty("message", description);
        }
    }

    /** The shared stand-in, started on first use. */
    public static synchronized UserCenterStandIn start() throws Exception {
        if (shared == null) {
            shared = new UserCenterStandIn();
        }
        return shared;
    }

    public UserCenterStandIn() throws Exception {
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, 80, 30);
        captchaImage = png(image);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** http://127.0.0.1:PORT, for UserCenterConfig.setDomain and setOauthDomain. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Registers a client app, as its maker does with the user center. */
    public synchronized void addClient(String clientId, String clientSecret) {
        clients.put(clientId, clientSecret);
    }

    /** The answer to the captcha issued last (what its image would show). */
    public synchronized String lastCaptchaAnswer() {
        return lastCaptchaAnswer;
    }

    /** The SMS code last sent to the phone and not used yet, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---- one exchange ----

    private synchronized void serve(HttpExchange exchange) {
        int status = 200;
        String answer;
        String type = "application/json";
        try {
            String method = exchange.getRequestMethod();
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JsonObject in = read(exchange);
            Object result = answer(method, exchange.getRequestURI().getPath(), in, auth);
            answer = String.valueOf(result);
            if (result instanceof Page) {
                Page page = (Page) result;
                status = page.status;
                answer = page.html;
                type = "text/html";
                if (page.location != null) {
                    exchange.getResponseHeaders().set("Location", page.location);
                }
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = refusal.body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = "";
        }
        try {
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            // the client is gone
        }
    }

    private Object answer(String method, String path, JsonObject in, String auth) throws Exception {
        switch (method + " " + path) {
            case "POST /oauth/token":
                return token(in);
            case "GET /oauth/authorize":
            case "POST /oauth/authorize":
                return authorize(in, "POST".equals(method));
            case "POST /haier/v2/token/exchange":
                client(in);
                return issue(user(auth));
            case "GET /v2/get-qrcode":
                bearer(auth);
                return qrCode(Integer.parseInt(text(in, "width")), Integer.parseInt(text(in, "height")));
            case "GET /qrcode/login":
                Account scanner = user(auth);
                qrCode(text(in, "token"));
                qrCodes.put(text(in, "token"), scanner);
                return new Page(200, "<html><body><p>Signed in on the other screen.</p></body></html>", null);
            case "POST /v2/qr-login/uhome/poll":
                bearer(auth);
                if (qrCode(text(in, "token")) == null) {
                    throw new Refusal(400, "authorization_pending", "the QR code is not scanned yet");
                }
                return issue(qrCodes.remove(text(in, "token")));
            case "POST /v1/captcha":
                bearer(auth);
                return captcha();
            case "GET /api/user/captcha":
                return captcha();
            case "GET /api/password/limit":
                return JsonParser.parseString("{\"lengthMin\": 8, \"lengthMax\": 16, \"hasLowerCase\": true, \"hasNumber\": true}");
            case "POST /v2/sms-verification-code/send":
                bearer(auth);
                return sendSmsCode(in);
            case "POST /api/sms-verification-code/send":
                return sendSmsCode(in);
            case "GET /v1/users/identifier-available":
                bearer(auth);
                JsonObject available = new JsonObject();
                available.addProperty("available", !accounts.containsKey(text(in, "identifier")));
                return available;
            case "POST /v1/signup":
                bearer(auth);
                return signUp(text(in, "phone_number"), text(in, "password"), text(in, "verification_code"));
            case "PUT /v1/users/change-password":
                Account account = user(auth);
                if (!text(in, "old_password").equals(account.password)) {
                    throw new Refusal(400, "bad_credentials", "old_password_not_match");
                }
                account.password = password(text(in, "new_password"));
                return true;
            case "PUT /v2/users/getback-sms":
                bearer(auth);
                return reset(text(in, "mobile"), text(in, "sms_answer"), text(in, "new_password"));
            case "POST /api/user/reset-password/sms":
                if (!text(in, "password").equals(text(in, "require_password"))) {
                    throw new Refusal(400, "invalid_password", "the two passwords differ");
                }
                return reset(text(in, "phone_number"), text(in, "verification_code"), text(in, "password"));
            case "GET /userinfo":
            case "GET /v2/haier/userinfo":
                return user(auth).info;
            case "POST /v2/haier/md/userinfo":
                JsonObject info = user(auth).info;
                for (Map.Entry<String, JsonElement> field : in.entrySet()) {
                    if (!field.getKey().matches("userId|mobile|email")) {
                        info.add(field.getKey(), field.getValue());
                    }
                }
                return info;
            case "POST /v2/haier/mobile/bind":
                return bind(user(auth), in);
            case "POST /uhome/signout":
                user(auth);
                tokens.remove(auth.substring(auth.indexOf(' ') + 1));
                return true;
            case "POST /haier/v2/userAddress":
                in.addProperty("id", String.valueOf(nextId++));
                user(auth).addresses.put(in.get("id").getAsString(), in);
                return in;
            case "GET /haier/v2/userAddresses":
                JsonArray list = new JsonArray();
                for (JsonObject address : user(auth).addresses.values()) {
                    list.add(address);
                }
                return list;
        }
        // One address: read at userAddresses/ID, changed or deleted at userAddress/ID.
        if ("GET".equals(method) ? path.startsWith("/haier/v2/userAddresses/")
                : path.startsWith("/haier/v2/userAddress/") && !"POST".equals(method)) {
            Map<String, JsonObject> addresses = user(auth).addresses;
            String id = path.substring(path.lastIndexOf('/') + 1);
            JsonObject address = "DELETE".equals(method) ? addresses.remove(id) : addresses.get(id);
            if (address == null) {
                throw new Refusal(404, "invalid_request", "no address " + id);
            }
            if ("PUT".equals(method)) {
                for (Map.Entry<String, JsonElement> field : in.entrySet()) {
                    address.add(field.getKey(), field.getValue());
                }
                address.addProperty("id", id);
            }
            return "DELETE".equals(method) ? (Object) true : address;
        }
        throw new Refusal(404, "invalid_request", "no such path: " + method + " " + path);
    }

    // ---- tokens ----

    /**
     * /oauth/token: a client token, a sign-in by password or by SMS code, an authorization code, or a
     * refresh (of a third-party sign-in's, only with the third-party account bound).
     */
    private JsonObject token(JsonObject in) throws Refusal {
        client(in);
        String grant = text(in, "grant_type");
        if ("client_credentials".equals(grant)) {
            return issue(null);
        } else if ("authorization_code".equals(grant)) {
            Account account = codes.remove(text(in, "client_id") + " " + text(in, "redirect_uri") + " " + text(in, "code"));
            if (account == null) {
                throw new Refusal(400, "invalid_grant", "unknown or used code");
            }
            return issue(account);
        } else if ("refresh_token".equals(grant)) {
            Account account = refreshTokens.get(text(in, "refresh_token"));
            if (account == null || "type_uhome_social_token".equals(text(in, "type_uhome"))
                    && !social(in).equals(account.social)) {
                throw new Refusal(400, "invalid_grant", "unknown refresh token");
            }
            refreshTokens.remove(text(in, "refresh_token"));
            return issue(account);
        } else if (!"password".equals(grant)) {
            throw new Refusal(400, "unsupported_grant_type", grant);
        }
        String phone = text(in, "username");
        Account account = accounts.get(phone);
        if ("sms".equals(text(in, "connection"))) {
            // A sign-in by SMS code signs a new phone up (the third-party sign-in's phone bind too, which
            // binds that third-party account to it).
            useSmsCode(phone, text(in, "password"), "bad_credentials", "sms_code_not_match");
            account = account != null ? account : newAccount(phone, null);
            if (!text(in, "social_type").isEmpty()) {
                account.social = social(in);
            }
            return issue(account);
        }
        if (account == null) {
            throw new Refusal(400, "username_not_found", "no account for " + phone);
        }
        if (!text(in, "password").equals(account.password)) {
            throw new Refusal(400, "bad_credentials", "password_not_match");
        }
        return issue(account);
    }

    private void client(JsonObject in) throws Refusal {
        String secret = clients.get(text(in, "client_id"));
        if (secret == null || !secret.equals(text(in, "client_secret"))) {
            throw new Refusal(401, "invalid_client", "unknown client or wrong secret");
        }
    }

    private static String social(JsonObject in) {
        return text(in, "social_type") + ":" + text(in, "social_open_id");
    }

    private JsonObject issue(Account account) {
        JsonObject token = new JsonObject();
        token.addProperty("access_token", newKey());
        token.addProperty("token_type", "Bearer");
        token.addProperty("expires_in", TOKEN_SECONDS);
        tokens.put(token.get("access_token").getAsString(), account);
        if (account != null) {
            token.addProperty("refresh_token", newKey());
            token.addProperty("uhome_access_token", newKey());
            refreshTokens.put(token.get("refresh_token").getAsString(), account);
        }
        return token;
    }

    /** The account or client an Authorization header ("Bearer token") stands for. */
    private Account bearer(String auth) throws Refusal {
        if (auth == null || !auth.startsWith("Bearer ")) {
            throw new Refusal(401, "unauthorized", "no access token");
        }
        String token = auth.substring("Bearer ".length());
        if (!tokens.containsKey(token)) {
            throw new Refusal(401, "invalid_token", "unknown or signed-out token");
        }
        return tokens.get(token);
    }

    private Account user(String auth) throws Refusal {
        Account account = bearer(auth);
        if (account == null) {
            throw new Refusal(401, "invalid_token", "a client token signs no user in");
        }
        return account;
    }

    // ---- the authorize page ----

    /**
     * /oauth/authorize, a browser's page: a sign-in form (posted back with the query's client_id and
     * redirect_uri); signed in, it sends the browser on to the redirect URI with a code.
     */
    private Page authorize(JsonObject in, boolean signIn) throws Refusal {
        String client = text(in, "client_id");
        String redirect = text(in, "redirect_uri");
        if (!clients.containsKey(client) || redirect.isEmpty()) {
            throw new Refusal(400, "invalid_request", "unknown client_id or no redirect_uri");
        }
        Account account = accounts.get(text(in, "username"));
        if (!signIn || account == null || !text(in, "password").equals(account.password)) {
            return new Page(200, "<html><body><form method=\"post\"><p>" + (signIn ? "Wrong phone or password." : "Sign in")
                    + "</p><input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button>"
                    + "</form></body></html>", null);
        }
        String code = newKey();
        codes.put(client + " " + redirect + " " + code, account);
        return new Page(302, "", redirect + "?code=" + code);
    }

    // ---- QR codes ----

    /** A new QR code of that size: its token, the scan-login page's address it holds, its PNG image. */
    private JsonObject qrCode(int width, int height) throws Exception {
        JsonObject qr = new JsonObject();
        qr.addProperty("token", newKey());
        qr.addProperty("url", url() + "/qrcode/login?token=" + qr.get("token").getAsString());
        BitMatrix bits = new QRCodeWriter().encode(qr.get("url").getAsString(), BarcodeFormat.QR_CODE, width, height);
        BufferedImage image = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < bits.getWidth(); x++) {
            for (int y = 0; y < bits.getHeight(); y++) {
                image.setRGB(x, y, bits.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        qr.addProperty("image", png(image));
        qrCodes.put(qr.get("token").getAsString(), null);
        return qr;
    }

    /** The account whose scan confirmed the QR code, or null while none has. */
    private Account qrCode(String token) throws Refusal {
        if (!qrCodes.containsKey(token)) {
            throw new Refusal(400, "invalid_grant", "unknown or used QR code");
        }
        return qrCodes.get(token);
    }

    // ---- captchas and SMS codes ----

    private JsonObject captcha() {
        String token = newKey();
        lastCaptchaAnswer = String.format("%04d", random.nextInt(10000));
        captchas.put(token, lastCaptchaAnswer);
        JsonObject captcha = new JsonObject();
        captcha.addProperty("captcha_token", token);
        captcha.addProperty("captcha_image", captchaImage);
        return captcha;
    }

    /**
     * Sends a code to a phone. Codes for signing up and for a new password go only with the right answer
     * to a captcha (each answer is good once; a wrong one gets a new captcha); sign-in codes need none.
     */
    private boolean sendSmsCode(JsonObject in) throws Refusal {
        String phone = text(in, "phone_number");
        String scenario = text(in, "scenario");
        if (!PHONE.matcher(phone).matches()) {
            throw new Refusal(400, "invalid_phone_number", phone);
        }
        if (!"login".equals(scenario)) {
            String answer = captchas.remove(text(in, "captcha_token"));
            if (answer == null || !answer.equals(text(in, "captcha_answer"))) {
                Refusal refusal = new Refusal(400, "captcha_required", "wrong captcha answer");
                for (Map.Entry<String, JsonElement> field : captcha().entrySet()) {
                    refusal.body.add(field.getKey(), field.getValue());
                }
                throw refusal;
            }
        }
        if ("register".equals(scenario) && accounts.containsKey(phone)) {
            throw new Refusal(400, "phone_number_occupied", phone);
        }
        if ("reset-password".equals(scenario) && !accounts.containsKey(phone)) {
            throw new Refusal(400, "username_not_found", "no account for " + phone);
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return true;
    }

    /** Each code is good once. */
    private void useSmsCode(String phone, String code, String error, String description) throws Refusal {
        if (!code.equals(smsCodes.get(phone))) {
            throw new Refusal(400, error, description);
        }
        smsCodes.remove(phone);
    }

    // ---- accounts ----

    private JsonObject signUp(String phone, String password, String code) throws Refusal {
        if (!PHONE.matcher(phone).matches()) {
            throw new Refusal(400, "invalid_phone_number", phone);
        }
        if (accounts.containsKey(phone)) {
            throw new Refusal(400, "phone_number_occupied", phone);
        }
        password(password);
        useSmsCode(phone, code, "verification_code_not_match", "wrong SMS code");
        return newAccount(phone, password).info;
    }

    private Account newAccount(String phone, String password) {
        Account account = new Account();
        account.info.addProperty("userId", String.valueOf(nextId++));
        account.info.addProperty("mobile", phone);
        account.password = password;
        accounts.put(phone, account);
        return account;
    }

    private boolean reset(String phone, String code, String password) throws Refusal {
        Account account = accounts.get(phone);
        if (account == null) {
            throw new Refusal(400, "username_not_found", "no account for " + phone);
        }
        password(password);
        useSmsCode(phone, code, "verification_code_not_match", "wrong SMS code");
        account.password = password;
        return true;
    }

    /** Binds a phone (with the SMS code sent to it) or a mail address to the signed-in account. */
    private JsonObject bind(Account account, JsonObject in) throws Refusal {
        String phone = text(in, "mobile");
        if (!phone.isEmpty()) {
            if (accounts.containsKey(phone)) {
                throw new Refusal(400, "phone_number_occupied", phone);
            }
            useSmsCode(phone, text(in, "code"), "verification_code_not_match", "wrong SMS code");
            accounts.remove(account.info.get("mobile").getAsString());
            accounts.put(phone, account);
            account.info.addProperty("mobile", phone);
        }
        if (!text(in, "email").isEmpty()) {
            account.info.addProperty("email", text(in, "email"));
        }
        return account.info;
    }

    private static String password(String password) throws Refusal {
        if (!PASSWORD.matcher(password).matches()) {
            throw new Refusal(400, "invalid_password", "8-16 letters and digits, with a small letter and a digit");
        }
        return password;
    }

    // ---- plumbing ----

    private static String png(BufferedImage image) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private String newKey() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static String text(JsonObject in, String name) {
        return in.has(name) && !in.get(name).isJsonNull() ? in.get(name).getAsString() : "";
    }

    /** The request's parameters: its query's, and its JSON body's or its form fields. */
    private static JsonObject read(HttpExchange exchange) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        String text = body.toString("UTF-8").trim();
        JsonObject fields = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        String form = (query == null ? "" : query) + (text.startsWith("{") ? "" : "&" + text);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
