/*
 * Stand-in for the vendor's back end (see BackendStandIn): feedback, messages, smart home and open platform.
 * - feedback: kept in the user's "feedback" list; empty content is refused. The vendor answers the last one
 *   (answerFeedback) with a message of type "6" whose flag holds the exchange: the user's words (type "1")
 *   and the answer (type "2").
 * - messages: the vendor's messages to a user (sendMessage, as its message console would) in the user's
 *   "messages" list, newest first, each with the pid its push notification names; opermessage type "1"
 *   deletes, "2" marks read, the ids given (comma separated) or all when none; the unread count is the
 *   messages not read.
 * - smart home: the devices the vendors' clouds report for a user (addSmartDevice), each in the result
 *   list it is reported under, picked by the sources the request names ("1,2"; none: all); the kinds of
 *   device on sale, from the catalogue's "procategories".
 * - open platform: the skills of the catalogue's "openbiz", their categories ("openbizcategories"), by
 *   category or the ones the user opened (operuseropenbiz opertype "1" opens, "2" closes), with isuseropen
 *   set for the caller.
 */
package com.solvirio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvirio.stub.backend.BackendStandIn.Reply;

import java.util.Arrays;
import java.util.List;

public final class HomeEndpoints {

    static void register(BackendStandIn server) {
        server.on("feedback", HomeEndpoints::feedback);
        server.on("qrymessagelist", HomeEndpoints::messages);
        server.on("opermessage", HomeEndpoints::operMessages);
        server.on("qrypushinfobypid", HomeEndpoints::pushedMessage);
        server.on("qryunreadmsgcount", HomeEndpoints::unread);
        server.on("qrysmartdevice", HomeEndpoints::smartDevices);
        server.on("qrycateforsale", HomeEndpoints::saleCategories);
        server.on("qryopenbizlist", HomeEndpoints::skillHeads);
        server.on("qryopencategoryinfo", HomeEndpoints::skillCategories);
        server.on("qryopenbizbycatgory", HomeEndpoints::skillsByCategory);
        server.on("qryuseropenbizlist", HomeEndpoints::userSkills);
        server.on("operuseropenbiz", HomeEndpoints::openSkill);
    }

    private static Reply feedback(Call call) {
        if (call.store.account(call.userId()) == null) {
            return Reply.fail("100101", "用户不存在");
        }
        JsonObject p = call.param(JsonObject.class);
        if (text(p, "content").trim().isEmpty()) {
            return Reply.fail("100601", "反馈内容为空");
        }
        p.addProperty("time", System.currentTimeMillis());
        call.store.userList(call.userId(), "feedback").add(p);
        return Reply.ok(null);
    }

    /** The vendor answers the user's last feedback; the message's id. */
    public static String answerFeedback(Store store, String userId, String answer) {
        JsonArray sent = store.userList(userId, "feedback");
        JsonObject feedback = sent.get(sent.size() - 1).getAsJsonObject();
        JsonArray exchange = new JsonArray();
        exchange.add(entry("1", text(feedback, "content"), text(feedback, "time")));
        exchange.add(entry("2", answer, String.valueOf(System.currentTimeMillis())));
        return sendMessage(store, userId, "6", "Feedback answered", answer, exchange.toString());
    }

    private static JsonObject entry(String type, String content, String time) {
        JsonObject e = new JsonObject();
        e.addProperty("type", type);
        e.addProperty("content", content);
        e.addProperty("time", time);
        return e;
    }

    /** The vendor sends a message to a user; its id. */
    public static String sendMessage(Store store, String userId, String msgtype, String title, String content, String msgflag) {
        JsonObject m = new JsonObject();
        m.addProperty("msgid", store.newId("msg"));
        m.add("pid", m.get("msgid"));
        m.addProperty("msgtype", msgtype);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("msgflag", msgflag);
        m.addProperty("time", String.valueOf(System.currentTimeMillis()));
        m.addProperty("status", "0");
        synchronized (store) {
            JsonArray list = store.userList(userId, "messages");
            JsonArray newest = new JsonArray();
            newest.add(m);
            newest.addAll(list);
            while (list.size() > 0) {
                list.remove(0);
            }
            list.addAll(newest);
        }
        PushEndpoints.push(store, userId, m);
        return m.get("msgid").getAsString();
    }

    private static Reply messages(Call call) {
        if (call.store.account(call.userId()) == null) {
            return Reply.fail("100101", "用户不存在");
        }
        JsonArray all = call.store.userList(call.userId(), "messages");
        JsonObject result = new JsonObject();
        result.add("usermsginfos", page(all, call.start(), call.limit(100)));
        return Reply.page(result, call.start(), all.size());
    }

    /** The message a push notification named by its pid. */
    private static Reply pushedMessage(Call call) {
        String pid = text(call.param(JsonObject.class), "pid");
        JsonArray found = new JsonArray();
        for (JsonElement m : call.store.userList(call.userId(), "messages")) {
            if (pid.equals(text(m.getAsJsonObject(), "pid"))) {
                found.add(m);
            }
        }
        JsonObject result = new JsonObject();
        result.add("pushmsginfos", found);
        return Reply.ok(result);
    }

    private static Reply operMessages(Call call) {
        JsonObject p = call.param(JsonObject.class);
        String type = text(p, "type");
        if (!"1".equals(type) && !"2".equals(type)) {
            return Reply.fail("100701", "unknown message operation " + type);
        }
        List<String> ids = Arrays.asList(text(p, "msgids").split(","));
        boolean all = text(p, "msgids").isEmpty();
        JsonArray list = call.store.userList(call.userId(), "messages");
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject m = list.get(i).getAsJsonObject();
            if (all || ids.contains(m.get("msgid").getAsString())) {
                if ("1".equals(type)) {
                    list.remove(i);
                } else {
                    m.addProperty("status", "1");
                }
            }
        }
        return Reply.ok(null);
    }

    private static Reply unread(Call call) {
        int unread = 0;
        for (JsonElement m : call.store.userList(call.userId(), "messages")) {
            if ("0".equals(text(m.getAsJsonObject(), "status"))) {
                unread++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("unread", unread);
        return Reply.ok(result);
    }

    /** A vendor's cloud reports a user's device ("source", "devicename", ...) under a result list ("jddeviceinfos"). */
    public static void addSmartDevice(Store store, String userId, String list, JsonObject device) {
        JsonObject entry = device.deepCopy();
        entry.addProperty("list", list);
        store.userList(userId, "smartdevices").add(entry);
    }

    private static Reply smartDevices(Call call) {
        String sources = text(call.param(JsonObject.class), "presetname");
        List<String> wanted = Arrays.asList(sources.split(","));
        JsonObject result = new JsonObject();
        for (JsonElement e : call.store.userList(call.userId(), "smartdevices")) {
            JsonObject device = e.getAsJsonObject().deepCopy();
            if (!sources.isEmpty() && !wanted.contains(text(device, "source"))) {
                continue;
            }
            String list = device.remove("list").getAsString();
            if (!result.has(list)) {
                result.add(list, new JsonArray());
            }
            result.getAsJsonArray(list).add(device);
        }
        return Reply.ok(result);
    }

    /** The heads of the open platform's home: the catalogue's skill categories. */
    private static Reply skillHeads(Call call) {
        JsonObject result = new JsonObject();
        result.add("openbizheads", call.store.catalogue.getAsJsonArray("openbizcategories"));
        return Reply.ok(result);
    }

    private static Reply skillCategories(Call call) {
        JsonObject result = new JsonObject();
        result.add("opencategoryinfos", call.store.catalogue.getAsJsonArray("openbizcategories"));
        return Reply.ok(result);
    }

    /** The kinds of device on sale: the catalogue's "procategories". */
    private static Reply saleCategories(Call call) {
        JsonObject result = new JsonObject();
        result.add("procategoryinfo", call.store.catalogue.getAsJsonArray("procategories"));
        return Reply.ok(result);
    }

    private static Reply skillsByCategory(Call call) {
        String category = text(call.param(JsonObject.class), "category");
        JsonArray found = new JsonArray();
        for (JsonElement e : call.store.catalogue.getAsJsonArray("openbiz")) {
            if (category.isEmpty() || category.equals(text(e.getAsJsonObject(), "category"))) {
                found.add(skill(call, e.getAsJsonObject()));
            }
        }
        return skillPage(call, found);
    }

    private static Reply userSkills(Call call) {
        String keyword = text(call.param(JsonObject.class), "keyword");
        JsonArray opened = call.store.userList(call.userId(), "openbiz");
        JsonArray found = new JsonArray();
        for (JsonElement e : call.store.catalogue.getAsJsonArray("openbiz")) {
            JsonObject s = e.getAsJsonObject();
            if (opened.contains(s.get("bizid")) && text(s, "bizshowname").contains(keyword)) {
                found.add(skill(call, s));
            }
        }
        return skillPage(call, found);
    }

    private static Reply openSkill(Call call) {
        JsonObject p = call.param(JsonObject.class);
        JsonObject s = null;
        for (JsonElement e : call.store.catalogue.getAsJsonArray("openbiz")) {
            if (text(e.getAsJsonObject(), "bizid").equals(text(p, "bizid"))) {
                s = e.getAsJsonObject();
            }
        }
        if (s == null) {
            return Reply.fail("100801", "技能不存在");
        }
        JsonArray opened = call.store.userList(call.userId(), "openbiz");
        opened.remove(s.get("bizid"));
        if ("1".equals(text(p, "opertype"))) {
            opened.add(s.get("bizid"));
        } else if (!"2".equals(text(p, "opertype"))) {
            return Reply.fail("100802", "unknown operation " + text(p, "opertype"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("configurl", text(s, "configurl"));
        return Reply.ok(result);
    }

    /** A catalogue skill as the caller sees it. */
    private static JsonObject skill(Call call, JsonObject s) {
        JsonObject copy = s.deepCopy();
        copy.addProperty("isuseropen", call.store.userList(call.userId(), "openbiz").contains(s.get("bizid")) ? "1" : "0");
        return copy;
    }

    private static Reply skillPage(Call call, JsonArray found) {
        JsonObject result = new JsonObject();
        result.add("openbizinfos", page(found, call.start(), call.limit(30)));
        return Reply.page(result, call.start(), found.size());
    }

    private static JsonArray page(JsonArray all, int start, int limit) {
        JsonArray page = new JsonArray();
        for (int i = start; i < all.size() && i < start + limit; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static String text(JsonObject o, String name) {
        JsonElement v = o.get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
