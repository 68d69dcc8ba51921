/*
 * Stand-in for the vendor's back end (see BackendStandIn): push channels. boundpushdid type "1" binds the phone's
 * push channel (channelid, which the push service gave the app) to the caller, with its province and city, and
 * takes it from any other user (a phone gets one user's pushes); type "2" unbinds it. A message the vendor sends a
 * user (HomeEndpoints.sendMessage) goes as a notification to each channel bound to the user, unless the user turned
 * push off, through the push service (com.baidu.android.pushservice.PushCloud); its custom content names the
 * message's pid.
 */
package com.solvirio.stub.backend;

import com.baidu.android.pushservice.PushCloud;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvirio.stub.backend.BackendStandIn.Reply;

public final class PushEndpoints {
    /** The bound channels of all users: {channelid, userid, province, city}, in the list of no user. */
    private static final String CHANNELS = "pushchannels";

    static void register(BackendStandIn server) {
        server.on("boundpushdid", PushEndpoints::bind);
    }

    private static Reply bind(Call call) {
        if (call.store.account(call.userId()) == null) {
            return Reply.fail("100101", "用户不存在");
        }
        JsonObject p = call.param(JsonObject.class);
        String type = text(p, "type");
        String channel = text(p, "channelid");
        if (channel.isEmpty() || !"1".equals(type) && !"2".equals(type)) {
            return Reply.fail("100801", "unknown push binding " + type + " of channel " + channel);
        }
        synchronized (call.store) {
            JsonArray bound = call.store.userList("", CHANNELS);
            for (int i = bound.size() - 1; i >= 0; i--) {
                if (channel.equals(text(bound.get(i).getAsJsonObject(), "channelid"))) {
                    bound.remove(i);
                }
            }
            if ("1".equals(type)) {
                p.addProperty("userid", call.userId());
                bound.add(p);
            }
        }
        return Reply.ok(null);
    }

    /** Sends the vendor's message to the user's phones, unless the user turned push off. */
    static void push(Store store, String userId, JsonObject message) {
        JsonArray pushSwitch = store.userList(userId, "push");
        if (pushSwitch.size() > 0 && "0".equals(pushSwitch.get(0).getAsString())) {
            return;
        }
        JsonObject custom = new JsonObject();
        custom.addProperty("pid", text(message, "pid"));
        synchronized (store) {
            for (JsonElement b : store.userList("", CHANNELS)) {
                if (userId.equals(text(b.getAsJsonObject(), "userid"))) {
                    PushCloud.pushNotification(text(b.getAsJsonObject(), "channelid"), text(message, "title"),
                            text(message, "content"), custom.toString());
                }
            }
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement v = o.get(name);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }
}
