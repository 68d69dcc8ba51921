/*
 * Stand-in for the vendor's back end (see BackendStandIn): the user's custom conversations (what the user says
 * to the speaker and its answers), kept as Custsessioninfo {tid, title, content, flag, type}. ReqManager fills
 * CutssessionSaveParam by position: the conversation screen adds with (title, "", type, flag, answers) in
 * (sessionid, sessiontype, sessionname, sessionexample, sessionvalue) and edits with (tid, title, type, answers)
 * in (sessionid, sessiontype, sessionname, sessionexample); a query names the type, a delete the tid.
 */
package com.solvirio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.vbox.embedded.network.http.entity.request.CutssessionDelParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CutssessionQryParam;
import com.iflytek.vbox.embedded.network.http.entity.request.CutssessionSaveParam;
import com.solvirio.stub.backend.BackendStandIn.Reply;

final class ConversationEndpoints {
    private static final String SESSIONS = "cutssessions";

    static void register(BackendStandIn server) {
        server.on("cutssessionadd", ConversationEndpoints::add);
        server.on("cutssessionedit", ConversationEndpoints::edit);
        server.on("cutssessionqry", ConversationEndpoints::query);
        server.on("cutssessiondel", ConversationEndpoints::delete);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Reply add(Call call) {
        CutssessionSaveParam p = call.param(CutssessionSaveParam.class);
        if (blank(p.sessionid) || blank(p.sessionvalue)) {
            return Reply.fail("100901", "对话内容为空");
        }
        JsonObject session = new JsonObject();
        session.addProperty("tid", call.store.newId("cs"));
        session.addProperty("title", p.sessionid);
        session.addProperty("content", p.sessionvalue);
        session.addProperty("flag", p.sessionexample);
        session.addProperty("type", p.sessionname);
        call.store.userList(call.userId(), SESSIONS).add(session);
        return Reply.ok(null);
    }

    private static JsonObject byTid(JsonArray sessions, String tid) {
        for (JsonElement e : sessions) {
            if (e.getAsJsonObject().get("tid").getAsString().equals(tid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Reply edit(Call call) {
        CutssessionSaveParam p = call.param(CutssessionSaveParam.class);
        JsonObject session = byTid(call.store.userList(call.userId(), SESSIONS), p.sessionid);
        if (session == null) {
            return Reply.fail("100902", "对话不存在");
        }
        if (blank(p.sessiontype) || blank(p.sessionexample)) {
            return Reply.fail("100901", "对话内容为空");
        }
        session.addProperty("title", p.sessiontype);
        session.addProperty("type", p.sessionname);
        session.addProperty("content", p.sessionexample);
        return Reply.ok(null);
    }

    private static Reply query(Call call) {
        CutssessionQryParam p = call.param(CutssessionQryParam.class);
        JsonArray matching = new JsonArray();
        for (JsonElement e : call.store.userList(call.userId(), SESSIONS)) {
            if (blank(p.sessiontype) || p.sessiontype.equals(e.getAsJsonObject().get("type").getAsString())) {
                matching.add(e);
            }
        }
        JsonArray page = new JsonArray();
        int start = call.start();
        for (int i = start; i < matching.size() && page.size() < call.limit(30); i++) {
            page.add(matching.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("cutssessioninfos", page);
        return Reply.page(result, start, matching.size());
    }

    private static Reply delete(Call call) {
        JsonArray sessions = call.store.userList(call.userId(), SESSIONS);
        JsonObject session = byTid(sessions, call.param(CutssessionDelParam.class).sessiontype);
        if (session == null) {
            return Reply.fail("100902", "对话不存在");
        }
        sessions.remove(session);
        return Reply.ok(null);
    }
}
