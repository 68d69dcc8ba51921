/*
 * Stand-in for the vendor's back end (see BackendStandIn): accounts (codes by SMS, sign-up, sign-in,
 * JD sign-in, passwords, bound third-party accounts, nickname and head picture) and the speakers bound
 * to each user.
 */
package com.solvirio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.vbox.embedded.network.http.entity.request.AccBindParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AccUnBindParam;
import com.iflytek.vbox.embedded.network.http.entity.request.JDLoginParam;
import com.iflytek.vbox.embedded.network.http.entity.request.UserbaseinfoParams;
import com.iflytek.vbox.embedded.network.http.entity.request.AccLoginParam;
import com.iflytek.vbox.embedded.network.http.entity.request.AccRegisterParam;
import com.iflytek.vbox.embedded.network.http.entity.request.ModifyPwdParam;
import com.iflytek.vbox.embedded.network.http.entity.request.QryAccIsBindParam;
import com.iflytek.vbox.embedded.network.http.entity.request.SendVcodeParam;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.JDLoginResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryAccIsBindResult;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.stub.backend.BackendStandIn.Reply;
import com.solvirio.stub.backend.Store.Account;
import com.solvirio.stub.speaker.SpeakerStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AccountEndpoints {
    private static final String PHONE = "5";
    private static final String JD = "4";
    /** sendvcode types: "1" signs a phone up, "2" resets its password, "3" binds it to a user. */
    private static final String VCODE_SIGN_UP = "1";
    private static final String VCODE_RESET = "2";

    static void register(BackendStandIn server) {
        server.on("sendvcode", AccountEndpoints::sendVcode);
        server.on("acccheckvcode", AccountEndpoints::checkVcode);
        server.on("accregister", AccountEndpoints::signUp);
        server.on("acclogin", AccountEndpoints::signIn);
        server.on("resetpwd", AccountEndpoints::resetPassword);
        server.on("modifypwd", AccountEndpoints::modifyPassword);
        server.on("qrybindaccs", AccountEndpoints::boundAccounts);
        server.on("qryaccisbind", AccountEndpoints::isBound);
        server.on("accbind", AccountEndpoints::bindAccount);
        server.on("uservboxbind", AccountEndpoints::bindSpeaker);
        server.on("uservboxunbind", AccountEndpoints::unbindSpeaker);
        server.on("getuservbox", AccountEndpoints::speakers);
        server.on("jdlogin", AccountEndpoints::jdSignIn);
        server.on("updateuserbaseinfo", AccountEndpoints::updateBaseInfo);
        server.on("accunbind", AccountEndpoints::unbindAccount);
    }

    private static Reply sendVcode(Call call) {
        SendVcodeParam p = call.param(SendVcodeParam.class);
        Account account = call.store.accountByPhone(p.phone);
        if (VCODE_SIGN_UP.equals(p.type) && account != null) {
            return Reply.fail("100101", "该手机号已注册");
        }
        if (VCODE_RESET.equals(p.type) && account == null) {
            return Reply.fail("100102", "该手机号未注册");
        }
        call.store.sendVcode(p.phone);
        return Reply.ok(null);
    }

    private static Reply checkVcode(Call call) {
        SendVcodeParam p = call.param(SendVcodeParam.class);
        return codeMatches(call, p.phone, p.vcode) ? Reply.ok(null) : wrongCode();
    }

    private static Reply signUp(Call call) {
        AccRegisterParam p = call.param(AccRegisterParam.class);
        if (!codeMatches(call, p.phone, p.vcode)) {
            return wrongCode();
        }
        if (call.store.accountByPhone(p.phone) != null) {
            return Reply.fail("100101", "该手机号已注册");
        }
        Account account = call.store.newAccount(PHONE, p.phone);
        account.password = p.password;
        return Reply.ok(result(account, PHONE));
    }

    /** Phone sign-in takes the password or the last code sent; other services sign in (or up) by openid. */
    private static Reply signIn(Call call) {
        AccLoginParam p = call.param(AccLoginParam.class);
        if (PHONE.equals(p.type)) {
            Account account = call.store.accountByPhone(p.tel);
            if (account == null) {
                return Reply.fail("100103", "用户不存在");
            }
            boolean byPassword = p.pwd != null && p.pwd.equals(account.password);
            if (!byPassword && !codeMatches(call, p.tel, p.pwd)) {
                return Reply.fail("100104", "密码错误");
            }
            return Reply.ok(result(account, PHONE));
        }
        if (p.thdid == null || p.thdid.isEmpty()) {
            return Reply.fail("100105", "登录失败");
        }
        Account account = call.store.accountBoundTo(p.type, p.thdid);
        if (account == null) {
            account = call.store.newAccount(p.type, p.thdid);
        }
        return Reply.ok(result(account, p.type));
    }

    private static Reply resetPassword(Call call) {
        AccRegisterParam p = call.param(AccRegisterParam.class);
        return setPassword(call, p.phone, p.newpassword, p.vcode);
    }

    /** The change-password screen proves the user with the current password in place of a code. */
    private static Reply modifyPassword(Call call) {
        ModifyPwdParam p = call.param(ModifyPwdParam.class);
        Account account = call.store.accountByPhone(p.tel);
        if (account == null) {
            return Reply.fail("100103", "用户不存在");
        }
        if (p.vcode == null || !p.vcode.equals(account.password) && !codeMatches(call, p.tel, p.vcode)) {
            return Reply.fail("100104", "密码错误");
        }
        account.password = p.newpwd;
        return Reply.ok(null);
    }

    private static Reply setPassword(Call call, String phone, String password, String vcode) {
        Account account = call.store.accountByPhone(phone);
        if (account == null) {
            return Reply.fail("100103", "用户不存在");
        }
        if (!codeMatches(call, phone, vcode)) {
            return wrongCode();
        }
        account.password = password;
        return Reply.ok(result(account, PHONE));
    }

    private static Reply boundAccounts(Call call) {
        Account account = call.store.account(call.userId());
        return account == null ? Reply.fail("100103", "用户不存在") : Reply.ok(result(account, null));
    }

    private static Reply isBound(Call call) {
        QryAccIsBindParam p = call.param(QryAccIsBindParam.class);
        String openid = PHONE.equals(p.acctype) ? p.phone : p.username;
        QryAccIsBindResult result = new QryAccIsBindResult();
        result.isbind = call.store.accountBoundTo(p.acctype, openid) != null ? "1" : "0";
        return Reply.ok(result);
    }

    /** Binds a phone (with its code and a password) or another service's account to the caller. */
    private static Reply bindAccount(Call call) {
        Account account = call.store.account(call.userId());
        if (account == null) {
            return Reply.fail("100103", "用户不存在");
        }
        AccBindParam p = call.param(AccBindParam.class);
        String openid = PHONE.equals(p.type) ? p.telno : p.thirdid;
        if (PHONE.equals(p.type) && !codeMatches(call, p.telno, p.vcode)) {
            return wrongCode();
        }
        Account owner = call.store.accountBoundTo(p.type, openid);
        if (owner != null && owner != account) {
            return Reply.fail("100106", "该账号已被绑定");
        }
        account.bound.put(p.type, openid);
        if (PHONE.equals(p.type)) {
            account.phone = p.telno;
            account.password = p.pwd;
        }
        return Reply.ok(result(account, p.type));
    }

    /** accbind sends the speaker's serial number as "userid" and its id as "token". */
    private static Reply bindSpeaker(Call call) {
        if (call.store.account(call.userId()) == null) {
            return Reply.fail("100103", "用户不存在");
        }
        String sn = call.field("userid");
        String vboxId = call.field("token");
        if (sn.isEmpty() && vboxId.isEmpty()) {
            // The sound-wave search page binds the speaker it found by the one name it has, as "vboxid".
            sn = vboxId = call.field("vboxid");
        }
        if (sn.isEmpty() || vboxId.isEmpty()) {
            return Reply.fail("100201", "设备信息不完整");
        }
        List<VboxDetaiList> speakers = call.store.speakers(call.userId());
        for (VboxDetaiList speaker : speakers) {
            if (vboxId.equals(speaker.vboxid)) {
                return Reply.ok(null);
            }
        }
        VboxDetaiList speaker = new VboxDetaiList();
        speaker.vbox = sn;
        speaker.vboxid = vboxId;
        speaker.nickname = sn;
        speaker.appid = call.appId();
        // The model ("publishver") is on record for every speaker: the speaker stand-in's own model,
        // plain youth for the others.
        SpeakerStandIn known = SpeakerStandIn.running();
        speaker.publishver = known != null && vboxId.equals(known.vboxId()) ? known.state().model : "03";
        speakers.add(speaker);
        return Reply.ok(null);
    }

    private static Reply unbindSpeaker(Call call) {
        String vboxId = call.field("token");
        List<VboxDetaiList> speakers = call.store.speakers(call.userId());
        for (int i = 0; i < speakers.size(); i++) {
            if (vboxId.equals(speakers.get(i).vboxid)) {
                speakers.remove(i);
                return Reply.ok(null);
            }
        }
        return Reply.fail("100202", "设备未绑定");
    }

    private static Reply speakers(Call call) {
        if (call.store.account(call.userId()) == null) {
            return Reply.fail("100103", "用户不存在");
        }
        UserVboxResult result = new UserVboxResult();
        result.detail = new ArrayList<VboxDetaiList>(call.store.speakers(call.userId()));
        return Reply.ok(result);
    }

    /** A JD sign-in: the JD pin ("userid") and A2 ("girl") sign the pin's user in, or up. */
    private static Reply jdSignIn(Call call) {
        JDLoginParam p = call.param(JDLoginParam.class);
        if (p.userid == null || p.userid.isEmpty() || p.girl == null || p.girl.isEmpty()) {
            return Reply.fail("100105", "登录失败");
        }
        Account account = call.store.accountBoundTo(JD, p.userid);
        if (account == null) {
            account = call.store.newAccount(JD, p.userid);
        }
        JDLoginResult result = new JDLoginResult();
        result.userid = account.userId;
        result.jdprofile = new JDLoginResult.JdProfile();
        result.jdprofile.nickname = account.nickname;
        return Reply.ok(result);
    }

    /** The caller's nickname and head image address (each kept when not sent). */
    private static Reply updateBaseInfo(Call call) {
        Account account = call.store.account(call.userId());
        if (account == null) {
            return Reply.fail("100103", "用户不存在");
        }
        UserbaseinfoParams p = call.param(UserbaseinfoParams.class);
        if (p.money != null && !p.money.isEmpty()) {
            account.nickname = p.money;
        }
        if (p.age != null && !p.age.isEmpty()) {
            account.imgurl = p.age;
        }
        return Reply.ok(null);
    }

    /** Unbinds one of the caller's accounts: the app sends its type as "phone" and its openid as "password". */
    private static Reply unbindAccount(Call call) {
        Account account = call.store.account(call.userId());
        AccUnBindParam p = call.param(AccUnBindParam.class);
        if (account == null || p.phone == null || !account.bound.containsKey(p.phone)) {
            return Reply.fail("100107", "账号未绑定");
        }
        account.bound.remove(p.phone);
        return Reply.ok(null);
    }

    /**
     * The head picture upload (multipart: "userid" and the image as "file"): the server keeps the
     * image under img/ and answers {"pics":[its address]}, which becomes the user's head image.
     */
    static String uploadHeadImg(Store store, String baseUrl, String contentType, byte[] body) throws Exception {
        Map<String, String> form = form(contentType, body);
        Account account = store.account(form.get("userid"));
        String address = account == null ? null : keepPicture(store, baseUrl, account.userId, form.get("file"));
        if (address != null) {
            account.imgurl = address;
        }
        return pics(address);
    }

    /** The fields of a multipart/form-data body, as ISO-8859-1 text so that a file's bytes stay as sent. */
    static Map<String, String> form(String contentType, byte[] body) throws Exception {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        Map<String, String> fields = new HashMap<String, String>();
        for (String part : new String(body, "ISO-8859-1").split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (name >= 0 && end > name) {
                fields.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        part.substring(end + 4, Math.max(end + 4, part.length() - 2)));
            }
        }
        return fields;
    }

    /** Keeps an uploaded picture (a form's "file" field) under img/: its address, or null when none was sent. */
    static String keepPicture(Store store, String baseUrl, String owner, String file) throws Exception {
        if (file == null || file.isEmpty()) {
            return null;
        }
        String name = store.newId(owner + "-") + ".jpg";
        store.files.put(name, file.getBytes("ISO-8859-1"));
        return baseUrl + "img/" + name;
    }

    /** A picture upload's answer: {"pics":[the kept picture's address]}, an empty list when none was kept. */
    static String pics(String address) {
        JsonArray pics = new JsonArray();
        if (address != null) {
            pics.add(address);
        }
        JsonObject answer = new JsonObject();
        answer.add("pics", pics);
        return answer.toString();
    }

    // ---- helpers ----

    private static boolean codeMatches(Call call, String phone, String code) {
        String sent = call.store.vcode(phone);
        return sent != null && sent.equals(code);
    }

    private static Reply wrongCode() {
        return Reply.fail("100107", "验证码错误");
    }

    /** The account as sign-in answers it: its base info, every bound account, and the one just used. */
    private static AccRegisterResult result(Account account, String usedType) {
        AccRegisterResult result = new AccRegisterResult();
        result.userbaseinfo = profile(account, usedType == null ? PHONE : usedType);
        result.userprofiles = new ArrayList<UserProfile>();
        for (Map.Entry<String, String> bound : account.bound.entrySet()) {
            UserProfile profile = profile(account, bound.getKey());
            result.userprofiles.add(profile);
            if (bound.getKey().equals(usedType)) {
                result.userprofile = profile;
            }
        }
        return result;
    }

    private static UserProfile profile(Account account, String opentype) {
        UserProfile profile = new UserProfile();
        profile.userid = account.userId;
        profile.nickname = account.nickname;
        profile.opentype = opentype;
        profile.openid = account.bound.get(opentype);
        profile.telno = account.phone;
        profile.imgurl = account.imgurl == null ? "" : account.imgurl;
        return profile;
    }
}
