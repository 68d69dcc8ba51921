/*
 * Stand-in for the vendor's back end (see BackendStandIn): the English learning endpoints (v1/vboxnoe/*), from
 * the catalogue's "learning" part.
 * - getnoecolumninfo: a page of a learning column's child columns (follow-me series, books, units with the
 *   noebookinfo the speaker is sent); a column with "playlists" and "radios" (interest reading) answers those
 *   music catalogue columns as song lists and radios, one page over both.
 * - the student's grade (1 to 6, 0 while none is set) in the user's "noegrade" list; getnoedailytask answers
 *   the catalogue's tasks of that grade ("dailytasks"), of the first grade while none is set.
 * - noetranslate: Chinese text put into English word by word from the catalogue's "phrases" (longest match
 *   first); text holding anything the phrases don't have is refused.
 */
package com.solvirio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.vbox.embedded.network.http.entity.request.NoeColumninfoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.NoeTranslateParam;
import com.iflytek.vbox.embedded.network.http.entity.request.SetNoeStudentGradeParam;
import com.solvirio.stub.backend.BackendStandIn.Reply;

import java.util.Map;

final class LearningEndpoints {
    private static final String GRADE = "noegrade";
    private static final String PUNCTUATION = "，。？！,.?!";

    static void register(BackendStandIn server) {
        server.on("getnoecolumninfo", LearningEndpoints::column);
        server.on("getnoestudentgrade", LearningEndpoints::grade);
        server.on("setnoestudentgrade", LearningEndpoints::setGrade);
        server.on("getnoedailytask", LearningEndpoints::dailyTasks);
        server.on("noetranslate", LearningEndpoints::translate);
    }

    private static JsonObject learning(Call call) {
        return call.store.catalogue.getAsJsonObject("learning");
    }

    private static Reply column(Call call) {
        String parent = call.param(NoeColumninfoParam.class).parentid;
        JsonObject columns = learning(call).getAsJsonObject("columns");
        JsonObject column = parent == null ? null : columns.getAsJsonObject(parent);
        if (column == null) {
            return Reply.fail("101101", "栏目不存在");
        }
        int start = call.start();
        int end = start + call.limit(100);
        JsonObject result = new JsonObject();
        if (column.has("children")) {
            JsonArray children = column.getAsJsonArray("children");
            JsonArray infos = new JsonArray();
            for (int i = start; i < children.size() && i < end; i++) {
                infos.add(info(children.get(i).getAsString(), columns.getAsJsonObject(children.get(i).getAsString())));
            }
            result.add("noecolumninfo", infos);
            return Reply.page(result, start, children.size());
        }
        JsonArray lists = column.has("playlists") ? column.getAsJsonArray("playlists") : new JsonArray();
        JsonArray radios = column.has("radios") ? column.getAsJsonArray("radios") : new JsonArray();
        JsonObject music = call.store.catalogue.getAsJsonObject("columns");
        JsonArray playlistinfo = new JsonArray();
        JsonArray radioinfos = new JsonArray();
        for (int i = start; i < lists.size() + radios.size() && i < end; i++) {
            boolean list = i < lists.size();
            String no = (list ? lists.get(i) : radios.get(i - lists.size())).getAsString();
            JsonObject m = music.getAsJsonObject(no);
            JsonObject item = new JsonObject();
            String prefix = list ? "playlist" : "radio";
            item.addProperty(prefix + "no", no);
            item.add(list ? "playlistname" : "radionname", m.get("columnname"));
            item.addProperty(prefix + "desc", m.has("columndesc") ? m.get("columndesc").getAsString() : "");
            item.addProperty(prefix + "pics", "");
            item.addProperty("rescnt", m.getAsJsonArray("songs").size());
            if (list) {
                item.add("playlisttype", m.get("columntype"));
                playlistinfo.add(item);
            } else {
                radioinfos.add(item);
            }
        }
        JsonObject playlists = new JsonObject();
        playlists.add("playlistinfo", playlistinfo);
        result.add("playlistinfos", playlists);
        JsonObject radioList = new JsonObject();
        radioList.add("radioinfos", radioinfos);
        result.add("noeradioinfolist", radioList);
        return Reply.page(result, start, lists.size() + radios.size());
    }

    /** A learning column as its parent lists it. */
    private static JsonObject info(String no, JsonObject column) {
        JsonObject info = new JsonObject();
        info.addProperty("columnno", no);
        for (String key : new String[]{"columnname", "columntype", "columnconfig", "noebookinfo"}) {
            if (column.has(key)) {
                info.add(key, column.get(key));
            }
        }
        info.addProperty("columndesc", column.has("columndesc") ? column.get("columndesc").getAsString() : "");
        info.addProperty("columnpic", "");
        return info;
    }

    private static int gradeOf(Call call) {
        JsonArray grade = call.store.userList(call.userId(), GRADE);
        return grade.size() == 0 ? 0 : grade.get(0).getAsInt();
    }

    private static Reply grade(Call call) {
        if (call.store.account(call.userId()) == null) {
            return Reply.fail("100101", "用户不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("grade", gradeOf(call));
        return Reply.ok(result);
    }

    private static Reply setGrade(Call call) {
        if (call.store.account(call.userId()) == null) {
            return Reply.fail("100101", "用户不存在");
        }
        int grade = call.param(SetNoeStudentGradeParam.class).grade;
        if (grade < 1 || grade > 6) {
            return Reply.fail("101102", "年级错误");
        }
        JsonArray kept = call.store.userList(call.userId(), GRADE);
        while (kept.size() > 0) {
            kept.remove(0);
        }
        kept.add(grade);
        return Reply.ok(null);
    }

    private static Reply dailyTasks(Call call) {
        if (call.store.account(call.userId()) == null) {
            return Reply.fail("100101", "用户不存在");
        }
        String grade = String.valueOf(Math.max(1, gradeOf(call)));
        JsonArray noeres = new JsonArray();
        for (JsonElement task : learning(call).getAsJsonObject("dailytasks").getAsJsonArray(grade)) {
            JsonObject res = new JsonObject();
            res.add("rescontent", task);
            noeres.add(res);
        }
        JsonObject result = new JsonObject();
        result.add("noeres", noeres);
        return Reply.page(result, 0, noeres.size());
    }

    private static Reply translate(Call call) {
        String text = call.param(NoeTranslateParam.class).text;
        String english = text == null ? null : english(learning(call).getAsJsonObject("phrases"), text.trim());
        if (english == null || english.isEmpty()) {
            return Reply.fail("101103", "暂时无法翻译");
        }
        JsonObject info = new JsonObject();
        info.addProperty("chinesecontent", text);
        info.addProperty("englishcontent", english);
        JsonObject result = new JsonObject();
        result.add("noetransinfo", info);
        return Reply.ok(result);
    }

    /** The text in English, phrase by phrase, the longest phrase first; null when a part has no phrase. */
    private static String english(JsonObject phrases, String text) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int mark = PUNCTUATION.indexOf(c);
            if (Character.isWhitespace(c) || mark >= 0) {
                out.append(mark >= 0 ? PUNCTUATION.charAt(mark % 4 + 4) : "");
                i++;
                continue;
            }
            String found = null;
            for (Map.Entry<String, JsonElement> phrase : phrases.entrySet()) {
                if (text.startsWith(phrase.getKey(), i) && (found == null || phrase.getKey().length() > found.length())) {
                    found = phrase.getKey();
                }
            }
            if (found == null) {
                return null;
            }
            out.append(out.length() == 0 ? "" : " ").append(phrases.get(found).getAsString());
            i += found.length();
        }
        return out.length() == 0 ? "" : Character.toUpperCase(out.charAt(0)) + out.substring(1);
    }
}
