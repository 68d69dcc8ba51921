/*
 * Stand-in for the vendor's back end (see BackendStandIn): the song search the speech service hands
 * its "doit" requests to (the speech stand-in, com.iflytek.cloud.TextUnderstander, posts them here as
 * {"text": the app's MSCRequestEntity, "type": ...}). It searches the catalogue's songs by name and
 * singer and answers in the search service's form: {respbase, respqrybase, respparam}.
 * - songsearch: songs matching the text ("singer的song" matches both), a page at a time, the cursor
 *   (qareccontent) being the text; qarectype "class" answers results by kind (qaclassinfolist, and
 *   singerinfo when the text names a singer); type "associa" answers suggestions: singers and songs
 *   whose names hold the text, as JSON in qareccontent. A blank text is refused with 10003 (no song).
 * - songsearchbyqarec: the page reqqrybase names (pagesize, 1-based pageindex) of that cursor.
 * - songsearchbyid: the songs of the ids (songids, "," or "|" separated).
 * - voicesearch: what the speech stand-in heard (MscVoiceSearchController), searched as a song search and
 *   answered as a voice search result (SongSearchVboxResult, varectype MQASONG); no song is 10003.
 */
package com.solvirio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvirio.stub.backend.BackendStandIn.Reply;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class SearchEndpoints {
    static final String NO_SONG = "10003";
    private static final int PAGE_SIZE = 20;

    static void register(BackendStandIn server) {
        server.on("songsearch", SearchEndpoints::songSearch);
        server.on("songsearchbyqarec", SearchEndpoints::nextPage);
        server.on("songsearchbyid", SearchEndpoints::byId);
        server.on("voicesearch", SearchEndpoints::voiceSearch);
    }

    private static Reply songSearch(Call call) {
        JsonObject param = request(call).getAsJsonObject("reqparam");
        String text = string(param, "searchcontent").trim();
        if (text.isEmpty()) {
            return Reply.fail(NO_SONG, "没有搜到歌曲");
        }
        List<JsonObject> songs = find(call.store, text);
        if ("associa".equals(call.field("type"))) {
            return Reply.ok(suggestions(call, text, songs));
        }
        if ("class".equals(string(param, "qarectype"))) {
            return Reply.ok(byKind(call, text, songs));
        }
        return Reply.ok(page(call, text, songs, PAGE_SIZE, 1));
    }

    private static Reply nextPage(Call call) {
        JsonObject request = request(call);
        String text = string(request.getAsJsonObject("reqparam"), "qareccontent");
        JsonObject qrybase = request.has("reqqrybase") ? request.getAsJsonObject("reqqrybase") : new JsonObject();
        int size = qrybase.has("pagesize") && qrybase.get("pagesize").getAsInt() > 0 ? qrybase.get("pagesize").getAsInt() : PAGE_SIZE;
        int index = qrybase.has("pageindex") ? Math.max(1, qrybase.get("pageindex").getAsInt()) : 1;
        return Reply.ok(page(call, text, find(call.store, text), size, index));
    }

    private static Reply byId(Call call) {
        List<JsonObject> songs = new ArrayList<JsonObject>();
        for (String id : string(request(call).getAsJsonObject("reqparam"), "songids").split("[,|]")) {
            JsonObject song = CatalogueEndpoints.song(call.store, id.trim());
            if (song != null) {
                songs.add(song);
            }
        }
        JsonObject answer = answer(call, songs.isEmpty() ? "100404" : "000000", songs.isEmpty() ? "歌曲不存在" : "success");
        answer.getAsJsonObject("respparam").add("songbaseinfolist", songbaseinfolist(call, songs));
        return Reply.ok(answer);
    }

    private static Reply voiceSearch(Call call) {
        String words = call.field("text").trim();
        List<JsonObject> songs = words.isEmpty() ? new ArrayList<JsonObject>() : find(call.store, words);
        if (songs.isEmpty()) {
            return Reply.fail(NO_SONG, "没有搜到歌曲");
        }
        JsonObject answer = page(call, words, songs, PAGE_SIZE, 1);
        JsonObject respparam = answer.getAsJsonObject("respparam");
        respparam.addProperty("varectype", "MQASONG");
        respparam.addProperty("sessionstatus", "end");
        return Reply.ok(answer);
    }

    /** The songs whose name or singer holds the text; "singer的song" needs both. */
    public static List<JsonObject> find(Store store, String text) {
        String wanted = text.toLowerCase(Locale.ROOT).trim();
        int of = wanted.indexOf('的');
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement e : store.catalogue.getAsJsonArray("songs")) {
            JsonObject song = e.getAsJsonObject();
            String name = string(song, "songname").toLowerCase(Locale.ROOT);
            String singer = string(song, "singername").toLowerCase(Locale.ROOT);
            boolean match = of > 0
                    ? singer.contains(wanted.substring(0, of)) && name.contains(wanted.substring(of + 1))
                    : name.contains(wanted) || singer.contains(wanted);
            if (match) {
                found.add(song);
            }
        }
        return found;
    }

    /** The catalogue names no singer ids: a singer's id is made from the name. */
    static String singerId(String singerName) {
        return "sg-" + singerName.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", "-");
    }

    static JsonObject page(Call call, String text, List<JsonObject> songs, int size, int index) {
        int from = Math.min(songs.size(), (index - 1) * size);
        List<JsonObject> page = songs.subList(from, Math.min(songs.size(), from + size));
        JsonObject answer = answer(call, "000000", "success");
        JsonObject respparam = answer.getAsJsonObject("respparam");
        respparam.addProperty("qareccontent", text);
        respparam.addProperty("transcontent", text);
        respparam.addProperty("size", String.valueOf(size));
        respparam.addProperty("allsize", String.valueOf(songs.size()));
        if (!page.isEmpty()) {
            respparam.add("songbaseinfolist", songbaseinfolist(call, page));
        }
        JsonObject qrybase = new JsonObject();
        qrybase.addProperty("totalsize", songs.size());
        qrybase.addProperty("pagetotal", (songs.size() + size - 1) / size);
        answer.add("respqrybase", qrybase);
        return answer;
    }

    private static JsonObject byKind(Call call, String text, List<JsonObject> songs) {
        JsonObject answer = answer(call, "000000", "success");
        JsonObject respparam = answer.getAsJsonObject("respparam");
        respparam.addProperty("transcontent", text);
        JsonArray items = new JsonArray();
        for (JsonObject song : songs.subList(0, Math.min(PAGE_SIZE, songs.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("songid", string(song, "resid"));
            item.addProperty("name", string(song, "songname"));
            JsonArray other = new JsonArray();
            other.add(string(song, "singername"));
            item.add("other", other);
            items.add(item);
        }
        JsonObject songClass = new JsonObject();
        songClass.addProperty("type", "song");
        songClass.addProperty("rec", text);
        songClass.addProperty("count", songs.size());
        songClass.add("qaclassitems", items);
        JsonArray classes = new JsonArray();
        classes.add(songClass);
        JsonObject list = new JsonObject();
        list.add("qaclassinfo", classes);
        respparam.add("qaclassinfolist", list);
        int count = 0;
        String singer = null;
        for (JsonElement e : call.store.catalogue.getAsJsonArray("songs")) {
            if (string(e.getAsJsonObject(), "singername").equalsIgnoreCase(text.trim())) {
                singer = string(e.getAsJsonObject(), "singername");
                count++;
            }
        }
        if (singer != null) {
            JsonObject info = new JsonObject();
            info.addProperty("singerid", singerId(singer));
            info.addProperty("singername", singer);
            info.addProperty("singerpic", "");
            info.addProperty("songcount", count);
            respparam.add("singerinfo", info);
        }
        return answer;
    }

    private static JsonObject suggestions(Call call, String text, List<JsonObject> songs) {
        String wanted = text.toLowerCase(Locale.ROOT);
        Set<String> singers = new LinkedHashSet<String>();
        JsonArray songinfo = new JsonArray();
        for (JsonObject song : songs) {
            if (string(song, "singername").toLowerCase(Locale.ROOT).contains(wanted)) {
                singers.add(string(song, "singername"));
            }
            if (string(song, "songname").toLowerCase(Locale.ROOT).contains(wanted)) {
                JsonObject item = new JsonObject();
                item.addProperty("singer", string(song, "singername"));
                item.addProperty("song", string(song, "songname"));
                songinfo.add(item);
            }
        }
        JsonArray singerinfo = new JsonArray();
        for (String singer : singers) {
            JsonObject item = new JsonObject();
            item.addProperty("singer", singer);
            singerinfo.add(item);
        }
        JsonObject content = new JsonObject();
        content.add("singerinfo", singerinfo);
        content.add("songinfo", songinfo);
        JsonObject answer = answer(call, "000000", "success");
        answer.getAsJsonObject("respparam").addProperty("qareccontent", content.toString());
        return answer;
    }

    /** The songs in the form the search service gives them (Songbaseinfo). */
    private static JsonObject songbaseinfolist(Call call, List<JsonObject> songs) {
        JsonArray list = new JsonArray();
        for (JsonObject song : songs) {
            JsonObject singer = new JsonObject();
            singer.addProperty("singerid", singerId(string(song, "singername")));
            singer.addProperty("singername", string(song, "singername"));
            JsonArray singers = new JsonArray();
            singers.add(singer);
            JsonObject singerList = new JsonObject();
            singerList.add("singerbaseinfo", singers);
            JsonObject play = new JsonObject();
            play.addProperty("playurl", call.serverUrl + "audio/" + string(song, "resid") + ".mp3");
            play.addProperty("playurlsrc", "");
            play.addProperty("bitrate", "128");
            play.addProperty("volratio", 1.0f);
            play.addProperty("audioid", string(song, "resid"));
            JsonArray plays = new JsonArray();
            plays.add(play);
            JsonObject playList = new JsonObject();
            playList.add("playinfo", plays);
            JsonObject info = new JsonObject();
            info.addProperty("songid", string(song, "resid"));
            info.addProperty("songname", string(song, "songname"));
            info.addProperty("songremark", string(song, "songremark"));
            info.add("singerbaseinfolist", singerList);
            info.add("playinfolist", playList);
            list.add(info);
        }
        JsonObject songbaseinfolist = new JsonObject();
        songbaseinfolist.add("songbaseinfo", list);
        return songbaseinfolist;
    }

    static JsonObject answer(Call call, String code, String description) {
        JsonObject respbase = new JsonObject();
        respbase.addProperty("returncode", code);
        respbase.addProperty("returndesc", description);
        respbase.addProperty("status", "000000".equals(code) ? "1" : "0");
        respbase.addProperty("mssessionid", call.store.newId("ms"));
        JsonObject answer = new JsonObject();
        answer.add("respbase", respbase);
        answer.add("respparam", new JsonObject());
        return answer;
    }

    /** The app's request text (MSCRequestEntity) the speech service handed on. */
    static JsonObject request(Call call) {
        String text = call.field("text");
        JsonObject request = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        if (!request.has("reqparam")) {
            request.add("reqparam", new JsonObject());
        }
        return request;
    }

    private static String string(JsonObject o, String name) {
        JsonElement v = o.get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
