/*
 * Stand-in for the vendor's back end (see BackendStandIn): the user's own song lists and the "like"
 * list, holding songs of the catalogue data file. ReqManager fills the param fields by position,
 * so operuserplaylist's param carries (operation, list name, list number or source, song ids) in
 * (userid, type, opertype, sort), and operuserplaylistres's carries (operation, list number,
 * song ids) in (userid, rid, opertype), and ressort's (what is sorted, list number, order) in
 * (userid, sence, vboxid).
 * qrysongidbythirdurl matches a list shared from another music service (which can't be had here): the
 * pasted text's first line names the list and its source (the first word), and each catalogue song
 * whose name the text holds is a match.
 */
package com.solvirio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.iflytek.vbox.embedded.network.http.entity.request.OperuserplaylistParam;
import com.iflytek.vbox.embedded.network.http.entity.request.OperuserplaylistresParam;
import com.iflytek.vbox.embedded.network.http.entity.request.PlaylistnoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RessortParam;
import com.iflytek.vbox.embedded.network.http.entity.response.OperuserplaylistResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrySongIdThirdParam;
import com.iflytek.vbox.embedded.network.http.entity.response.QrySongsResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.ThirdSongInfo;
import com.solvirio.stub.backend.BackendStandIn.Reply;

import java.util.ArrayList;

final class SongListEndpoints {
    private static final String LISTS = "songlists";
    private static final String LIKE = "like";
    private static final String CACHE = "cache";
    /** Operations of operuserplaylist (ReqManager.OPERTYPE_*) and of operuserplaylistres. */
    private static final String ADD = "1";
    private static final String EDIT = "2";
    private static final String DELETE = "3";
    private static final String IMPORT = "5";
    private static final String REMOVE_SONGS = "2";

    static void register(BackendStandIn server) {
        server.on("getuserplaylist", SongListEndpoints::lists);
        server.on("operuserplaylist", SongListEndpoints::changeList);
        server.on("getuserplaylistres", SongListEndpoints::songs);
        server.on("operuserplaylistres", SongListEndpoints::changeSongs);
        server.on("ressort", SongListEndpoints::sort);
        server.on("qrysongidbythirdurl", SongListEndpoints::matchShared);
    }

    private static Reply matchShared(Call call) {
        String text = call.param(QrySongIdThirdParam.class).song_id.trim();
        QrySongsResponse result = new QrySongsResponse();
        result.songlistname = text.split("\n")[0].trim();
        result.source = result.songlistname.split("\\s+")[0];
        result.thirdsonginfos = new ArrayList<ThirdSongInfo>();
        for (JsonElement element : call.store.catalogue.getAsJsonArray("songs")) {
            JsonObject song = element.getAsJsonObject();
            if (text.toLowerCase().contains(song.get("songname").getAsString().toLowerCase())) {
                ThirdSongInfo info = new ThirdSongInfo();
                info.songid = song.get("resid").getAsString();
                info.songname = song.get("songname").getAsString();
                info.singername = song.get("singername").getAsString();
                result.thirdsonginfos.add(info);
            }
        }
        return result.thirdsonginfos.isEmpty() ? Reply.fail("100404", "没有匹配到歌曲") : Reply.ok(result);
    }

    private static Reply lists(Call call) {
        JsonArray page = new JsonArray();
        JsonArray lists = call.store.userList(call.userId(), LISTS);
        int start = call.start();
        for (int i = start; i < lists.size() && i < start + call.limit(30); i++) {
            JsonObject list = lists.get(i).getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("playlistno", list.get("playlistno").getAsString());
            info.addProperty("playlistname", list.get("playlistname").getAsString());
            info.addProperty("playlisttype", "0");
            info.addProperty("rescnt", list.getAsJsonArray("songs").size());
            page.add(info);
        }
        JsonObject infos = new JsonObject();
        infos.add("playlistinfo", page);
        JsonObject result = new JsonObject();
        result.add("playlistinfos", infos);
        return Reply.page(result, start, lists.size());
    }

    private static Reply changeList(Call call) {
        OperuserplaylistParam p = call.param(OperuserplaylistParam.class);
        String operation = p.userid;
        String name = p.type;
        JsonArray lists = call.store.userList(call.userId(), LISTS);
        JsonObject list = EDIT.equals(operation) ? byNumber(lists, p.opertype) : byName(lists, name);
        if (ADD.equals(operation) || IMPORT.equals(operation)) {
            if (list != null) {
                return Reply.fail("100301", "歌单已存在");
            }
            list = new JsonObject();
            list.addProperty("playlistno", call.store.newId("pl"));
            list.addProperty("playlistname", name);
            list.add("songs", new JsonArray());
            if (IMPORT.equals(operation) && p.sort != null) {
                addSongs(call.store, list.getAsJsonArray("songs"), p.sort);
            }
            lists.add(list);
        } else if (list == null) {
            return Reply.fail("100302", "歌单不存在");
        } else if (EDIT.equals(operation)) {
            list.addProperty("playlistname", name);
        } else if (DELETE.equals(operation)) {
            lists.remove(list);
        } else {
            return Reply.fail("100303", "不支持的操作");
        }
        OperuserplaylistResult result = new OperuserplaylistResult();
        result.playlistno = list.get("playlistno").getAsString();
        return Reply.ok(result);
    }

    private static Reply songs(Call call) {
        JsonArray ids = songIds(call, call.param(PlaylistnoParam.class).playlistno);
        if (ids == null) {
            return Reply.fail("100302", "歌单不存在");
        }
        JsonArray page = new JsonArray();
        int start = call.start();
        for (int i = start; i < ids.size() && i < start + call.limit(30); i++) {
            page.add(CatalogueEndpoints.song(call.store, ids.get(i).getAsString()));
        }
        JsonObject ress = new JsonObject();
        ress.add("playlistres", page);
        JsonObject result = new JsonObject();
        result.add("playlistress", ress);
        return Reply.page(result, start, ids.size());
    }

    private static Reply changeSongs(Call call) {
        OperuserplaylistresParam p = call.param(OperuserplaylistresParam.class);
        JsonArray ids = songIds(call, p.rid);
        if (ids == null) {
            return Reply.fail("100302", "歌单不存在");
        }
        if (REMOVE_SONGS.equals(p.userid)) {
            for (String id : p.opertype.split("[,|]")) {
                ids.remove(new JsonPrimitive(id.trim()));
            }
        } else if (!addSongs(call.store, ids, p.opertype)) {
            return Reply.fail("100304", "歌曲不存在");
        }
        return Reply.ok(null);
    }

    /**
     * Puts the user's lists (userid "1") or a list's songs (userid "2", list number in sence) in the
     * order of the "|"-joined numbers in vboxid (songs as "songtype_resid" or "resid"); what the
     * order leaves out keeps its place after them.
     */
    private static Reply sort(Call call) {
        RessortParam p = call.param(RessortParam.class);
        boolean lists = "1".equals(p.userid);
        JsonArray items = lists ? call.store.userList(call.userId(), LISTS) : songIds(call, p.sence);
        if (items == null) {
            return Reply.fail("100302", "歌单不存在");
        }
        JsonArray sorted = new JsonArray();
        for (String no : (p.vboxid == null ? "" : p.vboxid).split("\\|")) {
            String id = lists ? no.trim() : no.substring(no.lastIndexOf('_') + 1).trim();
            for (JsonElement item : items) {
                String itemId = lists ? item.getAsJsonObject().get("playlistno").getAsString() : item.getAsString();
                if (itemId.equals(id) && !sorted.contains(item)) {
                    sorted.add(item);
                }
            }
        }
        for (JsonElement item : items) {
            if (!sorted.contains(item)) {
                sorted.add(item);
            }
        }
        while (items.size() > 0) {
            items.remove(0);
        }
        items.addAll(sorted);
        return Reply.ok(null);
    }

    /**
     * The song ids of the list with that number, the "like" list and the "cache" list (the songs a reminder
     * can ring with) included; null when there is none.
     */
    private static JsonArray songIds(Call call, String playlistno) {
        if (LIKE.equals(playlistno) || CACHE.equals(playlistno)) {
            return call.store.userList(call.userId(), playlistno);
        }
        for (JsonElement list : call.store.userList(call.userId(), LISTS)) {
            if (list.getAsJsonObject().get("playlistno").getAsString().equals(playlistno)) {
                return list.getAsJsonObject().getAsJsonArray("songs");
            }
        }
        return null;
    }

    /** Adds the catalogue songs of the ids ("," or "|" separated) not yet in the list; false if one is unknown. */
    private static boolean addSongs(Store store, JsonArray ids, String csv) {
        for (String id : csv.split("[,|]")) {
            if (CatalogueEndpoints.song(store, id.trim()) == null) {
                return false;
            }
        }
        for (String id : csv.split("[,|]")) {
            if (!ids.contains(new JsonPrimitive(id.trim()))) {
                ids.add(id.trim());
            }
        }
        return true;
    }

    /** The list with that number, else (an older caller) with that name. */
    private static JsonObject byNumber(JsonArray lists, String no) {
        for (JsonElement list : lists) {
            if (list.getAsJsonObject().get("playlistno").getAsString().equals(no)) {
                return list.getAsJsonObject();
            }
        }
        return byName(lists, no);
    }

    private static JsonObject byName(JsonArray lists, String name) {
        for (JsonElement list : lists) {
            if (list.getAsJsonObject().get("playlistname").getAsString().equals(name)) {
                return list.getAsJsonObject();
            }
        }
        return null;
    }
}
