/*
 * Stand-in for the vendor's back end (see BackendStandIn): one request as an endpoint sees it, read
 * with the app's own entity classes.
 */
package com.solvirio.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class Call {
    private static final Gson GSON = new Gson();

    /** The endpoint name, e.g. "acclogin". */
    public final String endpoint;
    public final Store store;
    /** This server's address, "http://127.0.0.1:PORT/". */
    public final String serverUrl;
    private final String envelopeUid;
    private final JsonObject request;

    Call(String endpoint, String envelopeUid, JsonObject request, Store store, String serverUrl) {
        this.endpoint = endpoint;
        this.serverUrl = serverUrl;
        this.envelopeUid = envelopeUid;
        this.request = request;
        this.store = store;
    }

    /** The request's "param" read as the app's param class (an empty one when absent). */
    public <T> T param(Class<T> type) {
        JsonElement param = request.get("param");
        return GSON.fromJson(param == null || param.isJsonNull() ? new JsonObject() : param, type);
    }

    /** A top-level field of the request entity ("userid", "token", "vboxid"), "" when absent. */
    public String field(String name) {
        return text(request, name);
    }

    /** The caller: the uid of the encrypted envelope, else the user id of the request base. */
    public String userId() {
        if (envelopeUid != null && !envelopeUid.isEmpty()) {
            return envelopeUid;
        }
        return text(base(), "userid");
    }

    /** The app id the request names (base "appid"). */
    public String appId() {
        return text(base(), "appid");
    }

    /** First row of a list request (querybase "start"), 0 when the request isn't paged. */
    public int start() {
        JsonElement v = queryBase().get("start");
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    /** Row count of a list request (querybase "limit"), fallback when the request isn't paged. */
    public int limit(int fallback) {
        JsonElement v = queryBase().get("limit");
        return v == null || v.isJsonNull() || v.getAsInt() <= 0 ? fallback : v.getAsInt();
    }

    /** Sort order of a list request (querybase "order": "asc", "desc"), "" when none. */
    public String order() {
        return text(queryBase(), "order");
    }

    private JsonObject base() {
        JsonElement base = request.get("base");
        return base != null && base.isJsonObject() ? base.getAsJsonObject() : new JsonObject();
    }

    private JsonObject queryBase() {
        JsonElement q = request.get("querybase");
        return q != null && q.isJsonObject() ? q.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject o, String name) {
        JsonElement v = o.get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
