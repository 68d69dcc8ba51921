/*
 * Stand-in for the vendor's back end (see BackendStandIn): the settings the app fetches at start,
 * the client config (from the catalogue data file, with this server as base URL) and the run config;
 * the version check: the catalogue's "versions" give, for each versionFlag ("1" the phone app, "2" the
 * speaker, "3" a headset's firmware), the newest version and the oldest one still allowed, so a caller's
 * versionNo gets updateflag 0 (newest), 1 (an update) or 2 (a forced update); the alarm rings to recommend: the
 * catalogue's song lists, a page at a time; custom wake words: rated (iatid "0": A, B or C by how many different
 * characters the word has, with its one reading) and made into a model for the speaker (iatid "1"). This server
 * has no dictionary: a reading is the word's characters, spaced. The update files (files/NAME) are made from their
 * catalogue entry: the lines "version=" and "module=", then "size" bytes; the version check gives that file's MD5.
 * A factory reset clears the speaker's name (LinkingEndpoints keeps it); a user's push switch (on until turned off)
 * is kept in the store.
 */
package com.solvirio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.vbox.embedded.network.http.entity.response.UpdateFile;
import com.iflytek.vbox.embedded.network.http.entity.response.UpdateInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.iflytek.vbox.embedded.network.http.entity.response.VersionCheckResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ClientconfiglResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ConfigInfoResult;
import com.solvirio.stub.backend.BackendStandIn.Reply;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;

final class SettingsEndpoints {

    static void register(BackendStandIn server) {
        server.on("getclientconfig", SettingsEndpoints::clientConfig);
        server.on("getrunconfig", SettingsEndpoints::runConfig);
        server.on("update", SettingsEndpoints::update);
        server.on("getrecommendthemes", SettingsEndpoints::recommendThemes);
        server.on("addwakeword", SettingsEndpoints::wakeWord);
        server.on("vboxreset", SettingsEndpoints::reset);
        server.on("queryuserpush", SettingsEndpoints::push);
        server.on("openuserpush", SettingsEndpoints::setPush);
    }

    /** The client config as CheckConfigUtil and GsonConfig read it. */
    static JsonObject clientConfig(Store store, String serverUrl) {
        JsonObject config = store.catalogue.getAsJsonObject("clientconfig").deepCopy();
        config.addProperty("baseurl", serverUrl + "vboxserver/");
        config.addProperty("smart_url", serverUrl + SmartHomeEndpoints.PAGE);
        return config;
    }

    private static Reply clientConfig(Call call) {
        ClientconfiglResult result = new ClientconfiglResult();
        result.clientconfig = clientConfig(call.store, call.serverUrl).toString();
        return Reply.ok(result);
    }

    /** The API host for the caller's area: this server. */
    private static Reply runConfig(Call call) {
        ConfigInfoResult result = new ConfigInfoResult();
        result.BaseUrl = call.serverUrl + "vboxserver/";
        result.Uid = call.userId();
        return Reply.ok(result);
    }

    private static Reply update(Call call) throws Exception {
        JsonObject param = call.param(JsonObject.class);
        String flag = param.has("versionFlag") ? param.get("versionFlag").getAsString() : "";
        String version = param.has("versionNo") && !param.get("versionNo").isJsonNull()
                ? param.get("versionNo").getAsString() : "";
        JsonObject newest = call.store.catalogue.getAsJsonObject("versions").getAsJsonObject(flag);
        if (newest == null) {
            return Reply.fail("100003", "unknown versionFlag " + flag);
        }
        VersionCheckResult result = new VersionCheckResult();
        String latest = newest.get("latest").getAsString();
        if (compare(version, latest) < 0) {
            result.UpdateFlag = compare(version, newest.get("min").getAsString()) < 0 ? 2 : 1;
            result.UpdateInfo = new UpdateInfoResult();
            result.UpdateInfo.VersionNo = latest;
            result.UpdateInfo.Descinfo = newest.get("desc").getAsString();
            UpdateFile file = new UpdateFile();
            file.ClientType = Integer.parseInt(flag);
            String path = newest.get("file").getAsString();
            file.UpdateUrl = call.serverUrl + path;
            file.FileMd5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(file(call.store, path.substring(path.lastIndexOf('/') + 1)))));
            result.UpdateInfo.UpdateFileList = Collections.singletonList(file);
        }
        return Reply.ok(result);
    }

    /**
     * Versions compared as the app compares them, by the number their digits make ("3.40.100" is 340100, the
     * form the app keeps a speaker's version in and sends); no digits is 0.
     */
    static int compare(String a, String b) {
        String x = a.replaceAll("\\D", "");
        String y = b.replaceAll("\\D", "");
        return Long.compare(x.isEmpty() ? 0 : Long.parseLong(x), y.isEmpty() ? 0 : Long.parseLong(y));
    }

    /** Song lists (column type 13) as themes of type 1, so a theme rings its list. */
    private static Reply recommendThemes(Call call) {
        JsonArray all = new JsonArray();
        for (Map.Entry<String, JsonElement> column : call.store.catalogue.getAsJsonObject("columns").entrySet()) {
            JsonObject info = column.getValue().getAsJsonObject();
            if ("13".equals(info.get("columntype").getAsString())) {
                JsonObject theme = new JsonObject();
                theme.addProperty("themeflag", column.getKey());
                theme.addProperty("themename", info.get("columnname").getAsString());
                theme.addProperty("themedesc", info.has("columndesc") ? info.get("columndesc").getAsString() : "");
                theme.addProperty("themetype", 1);
                all.add(theme);
            }
        }
        JsonArray page = new JsonArray();
        int start = call.start();
        for (int i = start; i < Math.min(all.size(), start + call.limit(20)); i++) {
            page.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("recommendthemes", page);
        return Reply.page(result, start, all.size());
    }

    private static Reply wakeWord(Call call) {
        JsonObject param = call.param(JsonObject.class);
        String word = param.has("termid") ? param.get("termid").getAsString().trim() : "";
        if (word.isEmpty()) {
            return Reply.fail("100401", "no wake word");
        }
        int distinct = (int) word.codePoints().distinct().count();
        JsonObject result = new JsonObject();
        result.addProperty("level", distinct >= 4 ? "A" : distinct == 3 ? "B" : "C");
        JsonObject reading = new JsonObject();
        String spaced = String.join(" ", word.split(""));
        reading.addProperty("pinyin", spaced);
        reading.addProperty("pinyinshow", spaced);
        JsonArray readings = new JsonArray();
        readings.add(reading);
        result.add("pinyins", readings);
        if ("1".equals(param.has("iatid") ? param.get("iatid").getAsString() : "")) {
            if (!param.has("wordcontent") || param.get("wordcontent").getAsString().isEmpty()) {
                return Reply.fail("100402", "no reading chosen");
            }
            result.addProperty("url", call.serverUrl + "wakeword/" + Integer.toHexString(word.hashCode()));
        }
        return Reply.ok(result);
    }

    /** The update file of that name, or null. */
    static byte[] file(Store store, String name) {
        for (Map.Entry<String, JsonElement> version : store.catalogue.getAsJsonObject("versions").entrySet()) {
            JsonObject newest = version.getValue().getAsJsonObject();
            if (newest.get("file").getAsString().endsWith("/" + name)) {
                byte[] header = ("version=" + newest.get("latest").getAsString() + "\nmodule="
                        + (newest.has("module") ? newest.get("module").getAsString() : "") + "\n")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8);
                int size = newest.has("size") ? newest.get("size").getAsInt() : 0;
                byte[] file = new byte[header.length + size];
                System.arraycopy(header, 0, file, 0, header.length);
                return file;
            }
        }
        return null;
    }

    /** The store's list of that owner and name, holding one value or none. */
    private static JsonArray value(Call call, String owner, String name) {
        return call.store.userList(owner, name);
    }

    private static String first(JsonArray list, String fallback) {
        return list.size() == 0 ? fallback : list.get(0).getAsString();
    }

    private static void put(JsonArray list, String value) {
        while (list.size() > 0) {
            list.remove(0);
        }
        list.add(value);
    }

    /** A factory reset of the caller's speaker (the request's vboxid): its name goes. */
    private static Reply reset(Call call) {
        for (VboxDetaiList speaker : call.store.speakers(call.userId())) {
            if (speaker.vboxid != null && speaker.vboxid.equals(call.field("vboxid"))) {
                speaker.nickname = null;
            }
        }
        return Reply.ok(null);
    }

    private static Reply push(Call call) {
        JsonObject result = new JsonObject();
        result.addProperty("isopen", first(value(call, call.userId(), "push"), "1"));
        return Reply.ok(result);
    }

    /** type "1" opens the user's push, "2" closes it. */
    private static Reply setPush(Call call) {
        JsonObject param = call.param(JsonObject.class);
        String type = param.has("type") ? param.get("type").getAsString() : "";
        if (!"1".equals(type) && !"2".equals(type)) {
            return Reply.fail("100502", "unknown push operation " + type);
        }
        put(value(call, call.userId(), "push"), "1".equals(type) ? "1" : "0");
        return Reply.ok(null);
    }
}
