/*
 * Stand-in for the vendor's back end (see BackendStandIn): the call service. Each user and each of its bound
 * speakers has an id on the video-call service ("call_<userid>", CallStandIn.speakerCallId(vboxid)), found by
 * the user's phone number; the user's address book (linkman) with its contacts' pictures, call log and call-service
 * state (allowance) are kept per user. The leave-message service takes a token this back end issues for a user and
 * one of its speakers (qrythirdtoken, the speaker named by its call id).
 */
package com.solvirio.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.vbox.embedded.network.http.entity.request.AddLinkManParam;
import com.iflytek.vbox.embedded.network.http.entity.request.DelCallLogParam;
import com.iflytek.vbox.embedded.network.http.entity.request.DelLinkManParam;
import com.iflytek.vbox.embedded.network.http.entity.request.EditLinkManParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QueryLinkManParam;
import com.iflytek.vbox.embedded.network.http.entity.request.UploadCallRecordParam;
import com.iflytek.vbox.embedded.network.http.entity.response.CallRecordInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QryThirdTokenParam;
import com.iflytek.vbox.embedded.network.http.entity.response.TelPhoneInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.android.call.CallAuthRequest;
import com.solvirio.stub.backend.BackendStandIn.Reply;
import com.solvirio.stub.call.CallStandIn;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class CallEndpoints {
    private static final Gson GSON = new Gson();
    private static final String LINKMEN = "linkmen";
    private static final String CALLLOG = "calllog";
    private static final String SERVICE = "callservice";
    /** The seconds each answered call used, kept when it is logged (deleting its log entry gives none back). */
    private static final String USED = "callused";
    /** What opening the call service gives: 100 minutes, in seconds as the app reads it. */
    private static final long ALLOWANCE_SECONDS = 100 * 60;
    /** The leave-message tokens issued to a user: {"thirdappid": a speaker's call id, "token"}. */
    private static final String THIRD_TOKENS = "thirdtokens";

    static void register(BackendStandIn server) {
        server.on("qrymappedid", CallEndpoints::ownIds);
        server.on("qrymappedinfobytelno", CallEndpoints::idsByPhone);
        server.on("addcalllog", CallEndpoints::addCallLog);
        server.on("qrycalllog", CallEndpoints::callLog);
        server.on("delcalllog", CallEndpoints::deleteCallLog);
        server.on("qrylinkman", CallEndpoints::linkmen);
        server.on("addlinkman", CallEndpoints::addLinkmen);
        server.on("editlinkman", CallEndpoints::editLinkman);
        server.on("dellinkman", CallEndpoints::deleteLinkman);
        server.on("allowancesearch", CallEndpoints::allowance);
        server.on("openpersonacc", CallEndpoints::openService);
        server.on("qrythirdtoken", CallEndpoints::thirdToken);
    }

    private static JsonArray speakerIds(Store store, String userId) {
        JsonArray infos = new JsonArray();
        for (VboxDetaiList speaker : store.speakers(userId)) {
            JsonObject info = new JsonObject();
            info.addProperty("vboxid", speaker.vboxid);
            info.addProperty("mappedid", CallStandIn.speakerCallId(speaker.vboxid));
            info.addProperty("type", "1");
            infos.add(info);
        }
        return infos;
    }

    /**
     * The caller's leave-message token for its speaker of that call id ("thirdappid"): issued on the first request,
     * the same one after. An id that is none of the caller's speakers, or none, is refused.
     */
    private static Reply thirdToken(Call call) {
        String mappedId = call.param(QryThirdTokenParam.class).thirdappid;
        boolean own = false;
        for (JsonElement speaker : speakerIds(call.store, call.userId())) {
            own |= speaker.getAsJsonObject().get("mappedid").getAsString().equals(mappedId);
        }
        if (!own) {
            return Reply.fail("100202", "设备未绑定");
        }
        JsonArray tokens = call.store.userList(call.userId(), THIRD_TOKENS);
        for (JsonElement issued : tokens) {
            if (issued.getAsJsonObject().get("thirdappid").getAsString().equals(mappedId)) {
                return Reply.ok(issued);
            }
        }
        JsonObject issued = new JsonObject();
        issued.addProperty("thirdappid", mappedId);
        issued.addProperty("token", call.store.newId("lm-token"));
        tokens.add(issued);
        return Reply.ok(issued);
    }

    /** The caller's own call id and sign-in values ("expiry_secret", token), and its speakers' ids. */
    private static Reply ownIds(Call call) {
        if (call.store.account(call.userId()) == null) {
            return Reply.fail("100101", "用户不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("mappedid", "call_" + call.userId());
        result.addProperty("encrvalue", call.store.newId("token"));
        long expiry = System.currentTimeMillis() / 1000 + 24 * 3600;
        result.addProperty("cencrvalue", expiry + "_" + call.store.newId("secret"));
        result.add("vboxmappedinfos", speakerIds(call.store, call.userId()));
        return Reply.ok(result);
    }

    /** The call ids of the speakers of the user with that phone number. */
    private static Reply idsByPhone(Call call) {
        CallAuthRequest p = call.param(CallAuthRequest.class);
        Store.Account account = call.store.accountByPhone(p.telNo);
        JsonArray infos = account == null ? new JsonArray() : speakerIds(call.store, account.userId);
        if (infos.size() == 0) {
            return Reply.fail("100801", "该号码没有可视频通话的设备");
        }
        JsonObject result = new JsonObject();
        result.add("mappedinfos", infos);
        result.addProperty("hascaptain", "1");
        return Reply.ok(result);
    }

    private static Reply addCallLog(Call call) {
        UploadCallRecordParam p = call.param(UploadCallRecordParam.class);
        JsonArray log = call.store.userList(call.userId(), CALLLOG);
        if (p.callrecordinfo != null) {
            for (CallRecordInfo record : p.callrecordinfo) {
                JsonObject entry = new JsonObject();
                entry.addProperty("uid", record.uid == null || record.uid.isEmpty() ? call.store.newId("log") : record.uid);
                entry.addProperty("tono", record.tono);
                LinkManInfo contact = contactByPhone(call.store.userList(call.userId(), LINKMEN), record.tono);
                entry.addProperty("toname", contact == null ? record.tono : contact.name);
                entry.addProperty("photo", contact == null ? "" : contact.photo);
                entry.addProperty("starttime", record.starttime);
                entry.addProperty("duration", record.duration);
                entry.addProperty("status", record.status);
                entry.addProperty("calltype", record.calltype);
                log.add(entry);
                if ("1".equals(record.status)) {
                    call.store.userList(call.userId(), USED).add(secondsUsed(record.duration));
                }
            }
        }
        return Reply.ok(null);
    }

    /** An answered call uses whole minutes, each minute begun counting as the call log shows it; duration in ms. */
    private static long secondsUsed(String duration) {
        long millis;
        try {
            millis = Long.parseLong(duration);
        } catch (NumberFormatException e) {
            millis = 0;
        }
        return (Math.max(0, millis) + 59999) / 60000 * 60;
    }

    /** The log, newest first. */
    private static Reply callLog(Call call) {
        JsonArray log = call.store.userList(call.userId(), CALLLOG);
        JsonArray page = new JsonArray();
        int start = call.start();
        for (int i = log.size() - 1 - start; i >= 0 && page.size() < call.limit(30); i--) {
            page.add(log.get(i));
        }
        JsonObject result = new JsonObject();
        if (page.size() > 0) {
            // An empty log is answered without a list, as the records screen expects.
            result.add("callloginfos", page);
        }
        return Reply.page(result, start, log.size());
    }

    /** delids: ids joined with ","; removes those entries. */
    private static Reply deleteCallLog(Call call) {
        DelCallLogParam p = call.param(DelCallLogParam.class);
        if (p.delids == null || p.delids.isEmpty()) {
            return Reply.fail("100802", "没有要删除的记录");
        }
        List<String> ids = Arrays.asList(p.delids.split(","));
        JsonArray log = call.store.userList(call.userId(), CALLLOG);
        for (int i = log.size() - 1; i >= 0; i--) {
            if (ids.contains(log.get(i).getAsJsonObject().get("uid").getAsString())) {
                log.remove(i);
            }
        }
        return Reply.ok(null);
    }

    private static LinkManInfo contactByPhone(JsonArray contacts, String phone) {
        for (JsonElement e : contacts) {
            LinkManInfo contact = GSON.fromJson(e, LinkManInfo.class);
            if (contact.telNum != null) {
                for (TelPhoneInfo tel : contact.telNum) {
                    if (tel.mTelNo != null && tel.mTelNo.equals(phone)) {
                        return contact;
                    }
                }
            }
        }
        return null;
    }

    /** Marks each number that reaches a speaker able to take video calls. */
    private static void markCaptains(Store store, LinkManInfo contact) {
        if (contact.telNum == null) {
            return;
        }
        for (TelPhoneInfo tel : contact.telNum) {
            Store.Account account = tel.mTelNo == null ? null : store.accountByPhone(tel.mTelNo);
            boolean captain = account != null && !store.speakers(account.userId).isEmpty();
            tel.hascaptain = captain ? "1" : "0";
            tel.captainid = captain ? CallStandIn.speakerCallId(store.speakers(account.userId).get(0).vboxid) : "";
        }
    }

    /** The address book; a keyword keeps the contacts whose name or a number holds it. */
    private static Reply linkmen(Call call) {
        QueryLinkManParam p = call.param(QueryLinkManParam.class);
        JsonArray contacts = call.store.userList(call.userId(), LINKMEN);
        JsonArray matching = new JsonArray();
        for (JsonElement e : contacts) {
            if (p.keyword == null || p.keyword.isEmpty() || contains(GSON.fromJson(e, LinkManInfo.class), p.keyword)) {
                matching.add(e);
            }
        }
        JsonArray page = new JsonArray();
        int start = call.start();
        for (int i = start; i < matching.size() && page.size() < call.limit(30); i++) {
            page.add(matching.get(i));
        }
        JsonObject result = new JsonObject();
        result.add("linkmaninfos", page);
        return Reply.page(result, start, matching.size());
    }

    private static boolean contains(LinkManInfo contact, String keyword) {
        if (contact.name != null && contact.name.contains(keyword)) {
            return true;
        }
        if (contact.telNum != null) {
            for (TelPhoneInfo tel : contact.telNum) {
                if (tel.mTelNo != null && tel.mTelNo.contains(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Adds contacts; a contact with no name or no number is refused, the whole batch with it. */
    private static Reply addLinkmen(Call call) {
        AddLinkManParam p = call.param(AddLinkManParam.class);
        if (p.linkmaninfos == null || p.linkmaninfos.isEmpty()) {
            return Reply.fail("100803", "联系人为空");
        }
        for (LinkManInfo contact : p.linkmaninfos) {
            if (contact.name == null || contact.name.trim().isEmpty() || contact.telNum == null || contact.telNum.isEmpty()) {
                return Reply.fail("100804", "联系人姓名或号码为空");
            }
        }
        JsonArray contacts = call.store.userList(call.userId(), LINKMEN);
        LinkManInfo last = null;
        String renamed = null;
        for (LinkManInfo contact : p.linkmaninfos) {
            // A name already in the book gets a number: "Ada" becomes "Ada(2)".
            String name = contact.name.trim();
            for (int n = 2; hasName(contacts, contact.name); n++) {
                contact.name = name + "(" + n + ")";
                renamed = contact.name;
            }
            contact.uid = call.store.newId("lm");
            markCaptains(call.store, contact);
            contacts.add(GSON.toJsonTree(contact));
            last = contact;
        }
        JsonObject result = new JsonObject();
        if (renamed == null) {
            result.addProperty("uid", last.uid);
            result.addProperty("newName", last.name);
        } else {
            // The app tells the user of a renaming by a reply without uid.
            result.addProperty("newName", renamed);
        }
        return Reply.ok(result);
    }

    private static boolean hasName(JsonArray contacts, String name) {
        for (JsonElement e : contacts) {
            JsonElement n = e.getAsJsonObject().get("name");
            if (n != null && n.getAsString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static int indexOf(JsonArray contacts, String uid) {
        for (int i = 0; i < contacts.size(); i++) {
            JsonElement id = contacts.get(i).getAsJsonObject().get("uid");
            if (id != null && id.getAsString().equals(uid)) {
                return i;
            }
        }
        return -1;
    }

    private static Reply editLinkman(Call call) {
        LinkManInfo contact = call.param(EditLinkManParam.class).linkmaninfo;
        JsonArray contacts = call.store.userList(call.userId(), LINKMEN);
        int index = contact == null ? -1 : indexOf(contacts, contact.uid);
        if (index < 0) {
            return Reply.fail("100805", "联系人不存在");
        }
        if (contact.name == null || contact.name.trim().isEmpty()) {
            return Reply.fail("100804", "联系人姓名或号码为空");
        }
        markCaptains(call.store, contact);
        contacts.set(index, GSON.toJsonTree(contact));
        JsonObject result = new JsonObject();
        result.addProperty("uid", contact.uid);
        result.addProperty("newName", contact.name);
        return Reply.ok(result);
    }

    /**
     * A contact's picture (multipart: "userid", "contactid" and the image as "file"): kept under img/ and set as that
     * contact's photo; answered as the head picture upload is (AccountEndpoints.uploadHeadImg).
     */
    static String uploadContactImg(Store store, String baseUrl, String contentType, byte[] body) throws Exception {
        Map<String, String> form = AccountEndpoints.form(contentType, body);
        String userId = form.get("userid");
        JsonArray contacts = store.account(userId) == null ? new JsonArray() : store.userList(userId, LINKMEN);
        int index = indexOf(contacts, form.get("contactid"));
        String address = index < 0 ? null : AccountEndpoints.keepPicture(store, baseUrl, userId, form.get("file"));
        if (address != null) {
            contacts.get(index).getAsJsonObject().addProperty("photo", address);
        }
        return AccountEndpoints.pics(address);
    }

    private static Reply deleteLinkman(Call call) {
        JsonArray contacts = call.store.userList(call.userId(), LINKMEN);
        int index = indexOf(contacts, call.param(DelLinkManParam.class).linkmanid);
        if (index < 0) {
            return Reply.fail("100805", "联系人不存在");
        }
        contacts.remove(index);
        return Reply.ok(null);
    }

    /** Whether the user opened the call service ("1") and the seconds left: the allowance less what calls used. */
    private static Reply allowance(Call call) {
        JsonArray service = call.store.userList(call.userId(), SERVICE);
        long left = ALLOWANCE_SECONDS;
        for (JsonElement used : call.store.userList(call.userId(), USED)) {
            left -= used.getAsLong();
        }
        JsonObject result = new JsonObject();
        result.addProperty("isopen", service.size() > 0 ? "1" : "0");
        result.addProperty("num", service.size() > 0 ? String.valueOf(Math.max(0, left)) : "0");
        return Reply.ok(result);
    }

    private static Reply openService(Call call) {
        JsonArray service = call.store.userList(call.userId(), SERVICE);
        if (service.size() == 0) {
            service.add(System.currentTimeMillis());
        }
        return Reply.ok(null);
    }
}
