/*
 * Stand-in for the vendor's back end (see BackendStandIn): what the player asks about a song.
 * - qrysongotherinfo (a "doit" the speech stand-in posts here, as SearchEndpoints' requests): the
 *   song's lyric address; the catalogue's "lyric" text is served under img/ (empty address: none).
 * - qryresiscolleted: whether an item is in the user's like list (kind "1") or collected radios and
 *   broadcasts (other kinds). ReqManager fills the param by position: (phone, type, id) carry
 *   (item id, list, kind).
 * - getusercollectradios, getusercollectbroadcast: the radios (columncollect type "2") and broadcasts
 *   (type "3") the user collected, a page at a time.
 */
package com.solvirio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.iflytek.vbox.embedded.network.http.entity.request.QueryIsCollectedParam;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryIsCollectedResult;
import com.solvirio.stub.backend.BackendStandIn.Reply;

import java.nio.charset.StandardCharsets;

final class PlayerEndpoints {

    static void register(BackendStandIn server) {
        server.on("qrysongotherinfo", PlayerEndpoints::otherInfo);
        server.on("qryresiscolleted", PlayerEndpoints::isCollected);
        server.on("getusercollectradios", call -> collected(call, "2", "radioinfolist", "radioinfolist", "radionname"));
        server.on("getusercollectbroadcast", call -> collected(call, "3", "liveradioinfos", "liveradioinfo", "radioname"));
    }

    private static Reply otherInfo(Call call) {
        String text = call.field("text");
        JsonObject request = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonElement ids = request.has("reqparam") ? request.getAsJsonObject("reqparam").get("songids") : null;
        JsonArray infos = new JsonArray();
        for (String id : ids == null || ids.isJsonNull() ? new String[0] : ids.getAsString().split("[,|]")) {
            JsonObject song = CatalogueEndpoints.song(call.store, id.trim());
            if (song == null) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.addProperty("songid", id.trim());
            String lyric = song.has("lyric") ? song.get("lyric").getAsString() : "";
            if (!lyric.isEmpty()) {
                call.store.files.put("lrc-" + id.trim(), lyric.getBytes(StandardCharsets.UTF_8));
                info.addProperty("lyricinfo", call.serverUrl + "img/lrc-" + id.trim());
            } else {
                info.addProperty("lyricinfo", "");
            }
            infos.add(info);
        }
        JsonObject respbase = new JsonObject();
        respbase.addProperty("returncode", infos.size() == 0 ? "100404" : "000000");
        respbase.addProperty("returndesc", infos.size() == 0 ? "歌曲不存在" : "success");
        JsonObject list = new JsonObject();
        list.add("songotherinfo", infos);
        JsonObject respparam = new JsonObject();
        respparam.add("songotherinfolist", list);
        JsonObject answer = new JsonObject();
        answer.add("respbase", respbase);
        answer.add("respparam", respparam);
        return Reply.ok(answer);
    }

    private static Reply isCollected(Call call) {
        QueryIsCollectedParam p = call.param(QueryIsCollectedParam.class);
        boolean collected = false;
        if ("1".equals(p.id)) {
            collected = call.store.userList(call.userId(), "like").contains(new JsonPrimitive(p.phone));
        } else {
            for (JsonElement radio : call.store.userList(call.userId(), CatalogueEndpoints.COLLECTED_RADIOS)) {
                collected |= radio.getAsJsonObject().get("radiono").getAsString().equals(p.phone);
            }
        }
        QueryIsCollectedResult result = new QueryIsCollectedResult();
        result.isCollected = collected ? "1" : "0";
        return Reply.ok(result);
    }

    /** A page of the collected items of that type, as {outer: {inner: [{radiono, name}]}}. */
    private static Reply collected(Call call, String type, String outer, String inner, String nameField) {
        JsonArray page = new JsonArray();
        int index = 0;
        for (JsonElement radio : call.store.userList(call.userId(), CatalogueEndpoints.COLLECTED_RADIOS)) {
            JsonObject collected = radio.getAsJsonObject();
            if (type.equals(collected.get("type").getAsString()) && index++ >= call.start() && page.size() < call.limit(30)) {
                JsonObject item = new JsonObject();
                item.add("radiono", collected.get("radiono"));
                item.add(nameField, collected.get("radionname"));
                item.addProperty("radiopics", "");
                item.addProperty("rescnt", "0");
                page.add(item);
            }
        }
        JsonObject list = new JsonObject();
        list.add(inner, page);
        JsonObject result = new JsonObject();
        result.add(outer, list);
        return Reply.ok(result);
    }
}
