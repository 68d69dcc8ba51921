/*
 * Stand-in for the vendor's back end (see BackendStandIn): the music catalogue of the data file
 * catalogue.json - columns by number, each holding child columns and/or songs, a page's components
 * (child columns shown together, with the "more" button's columnconfig) and category tags (names searched by); broadcast
 * stations by area and radio ranks (each listing radio columns: getradiorankres pages the radios or their programmes),
 * a radio's programmes (gethimaradiobyno: a radio column's songs, each aired at its createdTime) - and what the user
 * collected of it. ReqManager fills the collect params by position: collectplaylist's
 * (title, logo) carry (list number, "1" collect / "2" cancel), columncollect's (userid, type, rid,
 * opertype) carry ("1" collect / "2" cancel, radio number, resource type, radio name).
 * A column's reply also carries its page's songs and, as radios, its child columns (the older store pages).
 * Singers, asked through the speech service's search (as SearchEndpoints): singersearchbycatename lists
 * a singer category's singers (catename, optional first letter), qrysingerinfo a singer by id, and
 * songsearchbysingerid that singer's songs a page at a time.
 */
package com.solvirio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.iflytek.vbox.embedded.network.http.entity.request.CollectPlayListParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ColumnNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ColumncollectParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetBroadCastParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetHimaRadioByNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.GetPlayListParam;
import com.iflytek.vbox.embedded.network.http.entity.request.HimaRadioByNoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.LiveRadioParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RadioRankResParams;
import com.solvirio.stub.backend.BackendStandIn.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class CatalogueEndpoints {
    /** The user's collected song lists (list numbers) and radios ({radiono, radionname, type}). */
    static final String COLLECTED_LISTS = "collectedlists";
    static final String COLLECTED_RADIOS = "collectedradios";
    private static final String COLLECT = "1";
    private static final String CANCEL = "2";

    static void register(BackendStandIn server) {
        server.on("getcloumnresinfo", CatalogueEndpoints::column);
        server.on("getplaylistinfobyno", CatalogueEndpoints::songList);
        server.on("getbroadcast", call -> {
            GetBroadCastParam p = call.param(GetBroadCastParam.class);
            return stations(call, p.area == null ? "" : p.area);
        });
        server.on("getliveradio", call -> stations(call, call.param(LiveRadioParam.class).eqcode));
        server.on("getradiorank", call -> {
            JsonObject result = new JsonObject();
            result.add("radioranks", call.store.catalogue.getAsJsonArray("radioranks"));
            return Reply.page(result, 0, call.store.catalogue.getAsJsonArray("radioranks").size());
        });
        server.on("getradiorankres", CatalogueEndpoints::rankItems);
        server.on("gethimaradiobyno", CatalogueEndpoints::radioProgrammes);
        server.on("collectplaylist", CatalogueEndpoints::collectList);
        server.on("columncollect", CatalogueEndpoints::collectRadio);
        server.on("singersearchbycatename", CatalogueEndpoints::singersOfCategory);
        server.on("qrysingerinfo", CatalogueEndpoints::singerInfo);
        server.on("songsearchbysingerid", CatalogueEndpoints::songsOfSinger);
    }

    private static Reply singersOfCategory(Call call) {
        JsonObject request = SearchEndpoints.request(call);
        JsonObject param = request.getAsJsonObject("reqparam");
        JsonArray names = call.store.catalogue.getAsJsonObject("singercategories")
                .getAsJsonArray(param.has("catename") ? param.get("catename").getAsString() : "");
        if (names == null) {
            return Reply.fail(SearchEndpoints.NO_SONG, "没有该分类");
        }
        String letter = param.has("letter") ? param.get("letter").getAsString() : "";
        JsonArray singers = new JsonArray();
        for (JsonElement name : names) {
            if (name.getAsString().toUpperCase(java.util.Locale.ROOT).startsWith(letter.toUpperCase(java.util.Locale.ROOT))) {
                singers.add(singer(call.store, name.getAsString()));
            }
        }
        JsonObject qrybase = request.has("reqqrybase") ? request.getAsJsonObject("reqqrybase") : new JsonObject();
        int size = qrybase.has("pagesize") && qrybase.get("pagesize").getAsInt() > 0 ? qrybase.get("pagesize").getAsInt() : 30;
        int from = Math.min(singers.size(), (Math.max(1, qrybase.has("pageindex") ? qrybase.get("pageindex").getAsInt() : 1) - 1) * size);
        JsonArray page = new JsonArray();
        for (int i = from; i < singers.size() && i < from + size; i++) {
            page.add(singers.get(i));
        }
        JsonObject answer = SearchEndpoints.answer(call, "000000", "success");
        answer.getAsJsonObject("respparam").add("singerinfos", page);
        JsonObject total = new JsonObject();
        total.addProperty("totalsize", singers.size());
        answer.add("respqrybase", total);
        return Reply.ok(answer);
    }

    private static Reply singerInfo(Call call) {
        String name = singerName(call.store, SearchEndpoints.request(call).getAsJsonObject("reqparam"));
        if (name == null) {
            return Reply.fail(SearchEndpoints.NO_SONG, "歌手不存在");
        }
        JsonArray singers = new JsonArray();
        singers.add(singer(call.store, name));
        JsonObject list = new JsonObject();
        list.add("singerinfo", singers);
        JsonObject answer = SearchEndpoints.answer(call, "000000", "success");
        answer.getAsJsonObject("respparam").add("singerinfolist", list);
        return Reply.ok(answer);
    }

    private static Reply songsOfSinger(Call call) {
        JsonObject request = SearchEndpoints.request(call);
        String name = singerName(call.store, request.getAsJsonObject("reqparam"));
        List<JsonObject> songs = new ArrayList<JsonObject>();
        for (JsonElement element : call.store.catalogue.getAsJsonArray("songs")) {
            if (element.getAsJsonObject().get("singername").getAsString().equals(name)) {
                songs.add(element.getAsJsonObject());
            }
        }
        if (songs.isEmpty()) {
            return Reply.fail(SearchEndpoints.NO_SONG, "没有搜到歌曲");
        }
        JsonObject qrybase = request.has("reqqrybase") ? request.getAsJsonObject("reqqrybase") : new JsonObject();
        int size = qrybase.has("pagesize") && qrybase.get("pagesize").getAsInt() > 0 ? qrybase.get("pagesize").getAsInt() : 30;
        int index = qrybase.has("pageindex") ? Math.max(1, qrybase.get("pageindex").getAsInt()) : 1;
        return Reply.ok(SearchEndpoints.page(call, name, songs, size, index));
    }

    /** The catalogue singer whose id (made from the name) the request names in singerids, or null. */
    private static String singerName(Store store, JsonObject param) {
        String id = param.has("singerids") ? param.get("singerids").getAsString() : "";
        for (JsonElement element : store.catalogue.getAsJsonArray("songs")) {
            String name = element.getAsJsonObject().get("singername").getAsString();
            if (SearchEndpoints.singerId(name).equals(id)) {
                return name;
            }
        }
        return null;
    }

    private static JsonObject singer(Store store, String name) {
        int count = 0;
        for (JsonElement element : store.catalogue.getAsJsonArray("songs")) {
            if (element.getAsJsonObject().get("singername").getAsString().equals(name)) {
                count++;
            }
        }
        JsonObject singer = new JsonObject();
        singer.addProperty("singerid", SearchEndpoints.singerId(name));
        singer.addProperty("singername", name);
        singer.addProperty("singerpic", "");
        singer.addProperty("songcount", count);
        return singer;
    }

    /** A page of a column's child columns and songs. */
    private static Reply column(Call call) {
        String columnNo = call.param(ColumnNoParam.class).columnno;
        JsonObject column = call.store.catalogue.getAsJsonObject("columns").getAsJsonObject(columnNo);
        if (column == null) {
            return Reply.fail("100401", "栏目不存在");
        }
        int start = call.start();
        int end = start + call.limit(30);
        JsonObject resinfo = new JsonObject();
        JsonArray children = new JsonArray();
        for (String childNo : page(column.getAsJsonArray("children"), start, end)) {
            children.add(info(call.store, childNo));
        }
        JsonObject list = new JsonObject();
        list.add("columninfo", children);
        resinfo.add("columninfolist", list);
        JsonArray songs = new JsonArray();
        for (String resid : page(column.getAsJsonArray("songs"), start, end)) {
            songs.add(song(call.store, resid));
        }
        JsonObject ress = new JsonObject();
        ress.add("playlistres", songs);
        resinfo.add("playlistress", ress);
        if (column.has("components")) {
            resinfo.add("homecompresinfos", components(call.store, columnNo, column));
        }
        if (column.has("tags")) {
            resinfo.add("taglistinfos", tags(column));
        }
        resinfo.addProperty("iscollect", contains(call.store.userList(call.userId(), COLLECTED_LISTS), columnNo) ? "1" : "0");
        JsonObject result = new JsonObject();
        result.add("columnresinfo", resinfo);
        // The music store's pages (HttpRequestManager) read the page's songs, and its child columns as radios, here.
        result.add("songs", songs);
        JsonArray radios = new JsonArray();
        for (JsonElement child : children) {
            radios.add(radio(child.getAsJsonObject()));
        }
        result.add("radios", radios);
        if (column.has("hotwords")) {
            result.add("hotwordinfolist", hotwords(column));
        }
        JsonArray content = column.has("songs") ? column.getAsJsonArray("songs") : column.getAsJsonArray("children");
        return Reply.page(result, start, content == null ? 0 : content.size());
    }

    /** A column as a radio (RadioInfo). */
    private static JsonObject radio(JsonObject info) {
        JsonObject radio = new JsonObject();
        radio.add("radiono", info.get("columnno"));
        radio.add("radionname", info.get("columnname"));
        radio.add("radiodesc", info.get("columndesc"));
        radio.add("rescnt", info.get("rescount"));
        radio.addProperty("radiopics", "");
        return radio;
    }

    /**
     * A page of a radio rank's items (RadioRankResResult): the rank is the request's sign (rank
     * number), the kind its rankid (the rank's rankrestype): "1" the rank's radios (radioinfos), "2"
     * their programmes (radioress), in the rank's order.
     */
    private static Reply rankItems(Call call) {
        RadioRankResParams p = call.param(RadioRankResParams.class);
        JsonObject rank = null;
        for (JsonElement element : call.store.catalogue.getAsJsonArray("radioranks")) {
            if (element.getAsJsonObject().get("rankno").getAsString().equals(p.sign)) {
                rank = element.getAsJsonObject();
            }
        }
        if (rank == null) {
            return Reply.fail("100401", "榜单不存在");
        }
        String type = p.rankid == null || p.rankid.isEmpty() ? rank.get("rankrestype").getAsString() : p.rankid;
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonElement radioNo : rank.getAsJsonArray("radios")) {
            JsonObject info = info(call.store, radioNo.getAsString());
            if ("1".equals(type)) {
                items.add(radio(info));
            } else if ("2".equals(type)) {
                JsonArray songs = call.store.catalogue.getAsJsonObject("columns").getAsJsonObject(radioNo.getAsString()).getAsJsonArray("songs");
                for (JsonElement resid : songs) {
                    items.add(programme(call, info, resid.getAsString()));
                }
            } else {
                return Reply.fail("000001", "榜单类型错误");
            }
        }
        JsonArray page = new JsonArray();
        for (int i = call.start(); i < items.size() && i < call.start() + call.limit(30); i++) {
            page.add(items.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("1".equals(type) ? "radioinfos" : "radioress", page);
        return Reply.page(result, call.start(), items.size());
    }

    /** A radio's programme (RadioResInfos): a catalogue song as the radio airs it. */
    private static JsonObject programme(Call call, JsonObject radio, String resid) {
        JsonObject song = song(call.store, resid);
        JsonObject track = new JsonObject();
        track.add("resourceid", song.get("resid"));
        track.add("title", song.get("songname"));
        track.add("compere", song.get("singername"));
        track.add("radiono", radio.get("columnno"));
        track.add("radioname", radio.get("columnname"));
        track.add("duration", song.get("duration"));
        track.add("createdTime", song.get("createdTime"));
        track.addProperty("filepath", call.serverUrl + "audio/" + resid + ".mp3");
        track.addProperty("bigimgpath", "");
        return track;
    }

    /**
     * A page of a radio's programmes (HimalayaRadioResult): the radio column (columntype "5") that categoryid names
     * (equno where the play list asks), its songs ordered as the request's order asks: "desc" the newest first, "asc"
     * the oldest first, else as the radio lists them.
     */
    private static Reply radioProgrammes(Call call) {
        String no = call.param(GetHimaRadioByNoParam.class).categoryid;
        if (no == null) {
            no = call.param(HimaRadioByNoParam.class).equno;
        }
        JsonObject column = no == null ? null : call.store.catalogue.getAsJsonObject("columns").getAsJsonObject(no);
        if (column == null || !"5".equals(column.get("columntype").getAsString())) {
            return Reply.fail("100401", "电台不存在");
        }
        JsonObject info = info(call.store, no);
        List<JsonObject> programmes = new ArrayList<JsonObject>();
        for (JsonElement resid : column.getAsJsonArray("songs")) {
            programmes.add(programme(call, info, resid.getAsString()));
        }
        if ("asc".equals(call.order()) || "desc".equals(call.order())) {
            Collections.sort(programmes, Comparator.comparing((JsonObject t) -> t.get("createdTime").getAsString()));
            if ("desc".equals(call.order())) {
                Collections.reverse(programmes);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = call.start(); i < programmes.size() && i < call.start() + call.limit(30); i++) {
            page.add(programmes.get(i));
        }
        boolean collected = false;
        for (JsonElement radio : call.store.userList(call.userId(), COLLECTED_RADIOS)) {
            collected |= radio.getAsJsonObject().get("radiono").getAsString().equals(no);
        }
        JsonObject infos = new JsonObject();
        infos.add("radioress", page);
        infos.addProperty("radiopic", "");
        infos.addProperty("iscollect", collected ? "1" : "0");
        JsonObject result = new JsonObject();
        result.add("himalayaradioresinfos", infos);
        return Reply.page(result, call.start(), programmes.size());
    }

    /** The search screen's hot words (a column with "hotwords"): {"hotwordinfo": {"hotwordinfo": [{hotword, hotnum}]}}. */
    private static JsonObject hotwords(JsonObject column) {
        JsonArray words = new JsonArray();
        int rank = 0;
        for (JsonElement word : column.getAsJsonArray("hotwords")) {
            JsonObject info = new JsonObject();
            info.addProperty("hotword", word.getAsString());
            info.addProperty("hotnum", String.valueOf(++rank));
            words.add(info);
        }
        JsonObject inner = new JsonObject();
        inner.add("hotwordinfo", words);
        JsonObject list = new JsonObject();
        list.add("hotwordinfo", inner);
        return list;
    }

    /** A song list (a column holding songs) with a page of its songs, as GetPlayListResult. */
    private static Reply songList(Call call) {
        String no = call.param(GetPlayListParam.class).columnno;
        JsonObject column = no == null ? null : call.store.catalogue.getAsJsonObject("columns").getAsJsonObject(no);
        if (column == null || !column.has("songs")) {
            return Reply.fail("100401", "歌单不存在");
        }
        JsonArray ids = column.getAsJsonArray("songs");
        JsonArray songs = new JsonArray();
        for (String resid : page(ids, call.start(), call.start() + call.limit(30))) {
            songs.add(song(call.store, resid));
        }
        JsonObject ress = new JsonObject();
        ress.add("playlistres", songs);
        JsonObject info = new JsonObject();
        info.addProperty("playlistno", no);
        info.addProperty("playlistname", column.get("columnname").getAsString());
        info.addProperty("playlisttype", column.get("columntype").getAsString());
        info.addProperty("playlistdesc", column.has("columndesc") ? column.get("columndesc").getAsString() : "");
        info.addProperty("iscollect", contains(call.store.userList(call.userId(), COLLECTED_LISTS), no) ? "1" : "0");
        info.addProperty("rescnt", ids.size());
        info.add("playlistress", ress);
        JsonObject result = new JsonObject();
        result.add("playlistinfo", info);
        return Reply.page(result, call.start(), ids.size());
    }

    /** A page's components: each shows its columns (displaytype picks how). */
    private static JsonArray components(Store store, String columnNo, JsonObject column) {
        JsonArray components = new JsonArray();
        for (JsonElement element : column.getAsJsonArray("components")) {
            JsonObject def = element.getAsJsonObject();
            JsonObject comp = new JsonObject();
            comp.addProperty("columnno", columnNo);
            comp.addProperty("columntype", def.get("columntype").getAsString());
            comp.addProperty("columnname", def.get("columnname").getAsString());
            comp.addProperty("displaytype", def.get("displaytype").getAsString());
            JsonArray infos = new JsonArray();
            for (JsonElement child : def.getAsJsonArray("columns")) {
                infos.add(info(store, child.getAsString()));
            }
            JsonObject theme = new JsonObject();
            theme.add("columninfos", infos);
            comp.add("themelistinfo", theme);
            // The sideways list ("m") and the rank row ("j") read the columns here.
            JsonObject list = new JsonObject();
            list.add("columninfo", infos);
            comp.add("columninfolist", list);
            if (def.has("columnconfig")) {
                comp.add("columnconfig", def.get("columnconfig"));
            }
            components.add(comp);
        }
        return components;
    }

    /** Category tags: groups of names the store searches by (a "歌手" group names singers). */
    private static JsonArray tags(JsonObject column) {
        JsonArray groups = new JsonArray();
        for (JsonElement element : column.getAsJsonArray("tags")) {
            JsonObject def = element.getAsJsonObject();
            String type = def.has("tagtype") ? def.get("tagtype").getAsString() : "";
            JsonArray taginfos = new JsonArray();
            for (JsonElement name : def.getAsJsonArray("tags")) {
                JsonObject tag = new JsonObject();
                tag.add("tagname", name);
                tag.addProperty("tagtype", type);
                taginfos.add(tag);
            }
            JsonObject group = new JsonObject();
            group.add("columnname", def.get("tagname"));
            group.addProperty("columntype", column.get("columntype").getAsString());
            group.addProperty("tagtype", type);
            group.add("taginfos", taginfos);
            groups.add(group);
        }
        return groups;
    }

    /** Broadcast stations of an area ("全国", "网络", a province), or the hot ones for no area. */
    private static Reply stations(Call call, String area) {
        JsonArray found = new JsonArray();
        for (JsonElement element : call.store.catalogue.getAsJsonArray("broadcasts")) {
            JsonObject station = element.getAsJsonObject();
            boolean match = area == null || area.isEmpty() ? station.get("hot").getAsBoolean()
                    : station.getAsJsonArray("areas").contains(new JsonPrimitive(area));
            if (match) {
                JsonObject info = new JsonObject();
                for (String key : new String[]{"radiono", "radioname", "programname", "livepath"}) {
                    info.add(key, station.get(key));
                }
                info.addProperty("radiopic", "");
                info.addProperty("status", "1");
                found.add(info);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = call.start(); i < found.size() && i < call.start() + call.limit(30); i++) {
            page.add(found.get(i));
        }
        JsonObject infos = new JsonObject();
        infos.add("liveradioinfo", page);
        JsonObject result = new JsonObject();
        result.add("liveradioinfos", infos);
        return Reply.page(result, call.start(), found.size());
    }

    private static Reply collectList(Call call) {
        CollectPlayListParam p = call.param(CollectPlayListParam.class);
        JsonObject column = p.title == null ? null
                : call.store.catalogue.getAsJsonObject("columns").getAsJsonObject(p.title);
        if (column == null) {
            return Reply.fail("100401", "栏目不存在");
        }
        JsonArray collected = call.store.userList(call.userId(), COLLECTED_LISTS);
        if (COLLECT.equals(p.logo)) {
            if (!contains(collected, p.title)) {
                collected.add(p.title);
            }
        } else if (CANCEL.equals(p.logo)) {
            collected.remove(new JsonPrimitive(p.title));
        } else {
            return Reply.fail("000001", "操作类型错误");
        }
        return Reply.ok(null);
    }

    private static Reply collectRadio(Call call) {
        ColumncollectParam p = call.param(ColumncollectParam.class);
        if (p.type == null || p.type.isEmpty()) {
            return Reply.fail("000001", "资源编号为空");
        }
        JsonArray collected = call.store.userList(call.userId(), COLLECTED_RADIOS);
        for (int i = collected.size() - 1; i >= 0; i--) {
            if (collected.get(i).getAsJsonObject().get("radiono").getAsString().equals(p.type)) {
                collected.remove(i);
            }
        }
        if (COLLECT.equals(p.userid)) {
            JsonObject radio = new JsonObject();
            radio.addProperty("radiono", p.type);
            radio.addProperty("radionname", p.opertype);
            radio.addProperty("type", p.rid);
            collected.add(radio);
        } else if (!CANCEL.equals(p.userid)) {
            return Reply.fail("000001", "操作类型错误");
        }
        return Reply.ok(null);
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement element : values) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject info(Store store, String columnNo) {
        JsonObject column = store.catalogue.getAsJsonObject("columns").getAsJsonObject(columnNo);
        JsonObject info = new JsonObject();
        info.addProperty("columnno", columnNo);
        info.addProperty("columnname", column.get("columnname").getAsString());
        info.addProperty("columntype", column.get("columntype").getAsString());
        info.addProperty("columndesc", column.has("columndesc") ? column.get("columndesc").getAsString() : "");
        JsonArray content = column.has("songs") ? column.getAsJsonArray("songs") : column.getAsJsonArray("children");
        info.addProperty("rescount", String.valueOf(content == null ? 0 : content.size()));
        info.addProperty("columnpics", "");
        return info;
    }

    /** A catalogue song by id, in the form song lists carry it. */
    static JsonObject song(Store store, String resid) {
        for (JsonElement song : store.catalogue.getAsJsonArray("songs")) {
            if (song.getAsJsonObject().get("resid").getAsString().equals(resid)) {
                return song.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> page(JsonArray ids, int start, int end) {
        List<String> page = new ArrayList<String>();
        for (int i = start; ids != null && i < ids.size() && i < end; i++) {
            page.add(ids.get(i).getAsString());
        }
        return page;
    }
}
