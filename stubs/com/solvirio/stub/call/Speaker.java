/*
 * Stand-in for a speaker's side of a video call (see CallStandIn): it is reached through the SIP stand-in and
 * answers a group-call invitation as its answer mode says: it joins the conference room (publishing its camera
 * stream, or only audio) and sends "accept", or sends "deny" or "busy", or stays silent. A cancel, a bye or a
 * hang-up message takes it out of the room.
 */
package com.solvirio.stub.call;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Speaker {

    public enum Answer { VIDEO, AUDIO, REJECT, BUSY, NONE }

    public final String id;
    private final SipStandIn sip;
    private final ConferenceStandIn conference;
    private volatile Answer answer = Answer.VIDEO;
    private volatile String roomId;
    /** The group-chat statuses and custom messages it received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<String>();

    Speaker(String id, SipStandIn sip, ConferenceStandIn conference) {
        this.id = id;
        this.sip = sip;
        this.conference = conference;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    /** The room it is in, or null. */
    public String roomId() {
        return roomId;
    }

    void onMessage(String from, String body) {
        JSONObject msg;
        try {
            msg = new JSONObject(body);
        } catch (Exception e) {
            return;
        }
        if (!"groupChat".equals(msg.optString("type"))) {
            return;
        }
        String status = msg.optString("status");
        received.add("message".equals(status) ? "message:" + msg.optString("content") : status);
        String room = msg.optString("roomId");
        switch (status) {
            case "":
            case "inviteMessage":
                answer(from, room, msg);
                break;
            case "cancel":
            case "bye":
                leave();
                break;
            case "message":
                if (msg.optString("content").contains("\"hangup\"")) {
                    leave();
                }
                break;
            default:
                break;
        }
    }

    private void answer(String from, String room, JSONObject invite) {
        JSONObject extra = invite.optJSONObject("extra");
        String callId = "";
        try {
            callId = new JSONObject(extra == null ? "{}" : extra.optString("ptMessage", "{}")).optString("extra_call_id");
        } catch (Exception ignored) {
            // no ptMessage
        }
        switch (answer) {
            case NONE:
                return;
            case BUSY:
                reply(from, room, "busy", null);
                return;
            case REJECT:
                reply(from, room, "deny", pt(callId, "reject", null));
                return;
            default:
                boolean video = answer == Answer.VIDEO && !"audio".equals(extra == null ? "" : extra.optString("type"));
                roomId = room;
                conference.joinMember(room, id, id + "-device", video);
                reply(from, room, "accept", pt(callId, "accept", video ? "video" : "audio"));
        }
    }

    /** The person at the speaker hangs up: the other side is told ("message" with a hang-up), then it leaves. */
    public void hangUp(String to) {
        String room = roomId;
        if (room == null) {
            return;
        }
        JSONObject msg = new JSONObject(ConferenceStandIn.map("type", "groupChat", "roomId", room, "asid", room,
                "status", "message", "content", pt("", "hangup", null)));
        sip.deliver(id, "speaker", to, msg.toString(), null);
        leave();
    }

    private void leave() {
        String room = roomId;
        roomId = null;
        if (room != null) {
            conference.leaveMember(room, id);
        }
    }

    private static String pt(String callId, String action, String mode) {
        JSONObject pt = new JSONObject(ConferenceStandIn.map("extra_call_id", callId, "action", action, "fromPhone", false));
        if (mode != null) {
            try {
                pt.put("mode", mode);
            } catch (Exception ignored) {
                // a plain put doesn't fail
            }
        }
        return pt.toString();
    }

    private void reply(String to, String room, String status, String ptMessage) {
        JSONObject msg = new JSONObject(ConferenceStandIn.map("type", "groupChat", "roomId", room, "asid", room,
                "status", status));
        if (ptMessage != null) {
            try {
                msg.put("extra", new JSONObject(ConferenceStandIn.map("ptMessage", ptMessage)));
            } catch (Exception ignored) {
                // a plain put doesn't fail
            }
        }
        sip.deliver(id, "speaker", to, msg.toString(), null);
    }
}
