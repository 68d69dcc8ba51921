/*
 * Stand-in for the vendor's back end (see BackendStandIn): what the app sent, kept in memory
 * (accounts, codes sent by SMS, bound speakers, per-user lists), and the catalogue data file.
 */
package com.solvirio.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    /** The catalogue data file, relative to the project folder (the tests' working directory). */
    public static final String CATALOGUE = "stubs/com/solvirio/stub/backend/catalogue.json";

    /** A user of the back end. */
    public static final class Account {
        public final String userId;
        public String phone;
        public String password;
        public String nickname;
        /** The head picture's address, "" until one is set. */
        public String imgurl;
        /** Accounts bound to this user: opentype ("5" phone, "3" QQ, "4" JD...) to openid. */
        public final Map<String, String> bound = new LinkedHashMap<String, String>();

        Account(String userId) {
            this.userId = userId;
        }
    }

    /** The catalogue data file's content: columns, songs, radio and the client config. */
    public final JsonObject catalogue;

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, String> vcodes = new HashMap<String, String>();
    private final Map<String, List<VboxDetaiList>> speakers = new HashMap<String, List<VboxDetaiList>>();
    private final Map<String, JsonArray> lists = new HashMap<String, JsonArray>();
    /** Files the app uploaded (head pictures), served under img/ by name. */
    public final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    public Store(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    public static Store withCatalogue() throws Exception {
        String text = new String(Files.readAllBytes(new File(CATALOGUE).toPath()), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    // ---- accounts ----

    public synchronized Account account(String userId) {
        return userId == null ? null : accounts.get(userId);
    }

    /** The user bound to that account (opentype, openid); the phone number is a phone's openid. */
    public synchronized Account accountBoundTo(String opentype, String openid) {
        for (Account account : accounts.values()) {
            if (openid != null && openid.equals(account.bound.get(opentype))) {
                return account;
            }
        }
        return null;
    }

    public synchronized Account accountByPhone(String phone) {
        return accountBoundTo("5", phone);
    }

    /** A new user, with the given account bound to it. */
    public synchronized Account newAccount(String opentype, String openid) {
        Account account = new Account(String.format("u%06d", nextId++));
        account.bound.put(opentype, openid);
        if ("5".equals(opentype)) {
            account.phone = openid;
            account.nickname = openid;
        } else {
            account.nickname = "user" + account.userId;
        }
        accounts.put(account.userId, account);
        return account;
    }

    // ---- codes sent by SMS ----

    /** Makes and keeps a new six-digit code for the phone (the SMS this server would send). */
    public synchronized String sendVcode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        vcodes.put(phone, code);
        return code;
    }

    /** The last code sent to the phone, or null. */
    public synchronized String vcode(String phone) {
        return vcodes.get(phone);
    }

    // ---- speakers bound to users ----

    /** The user's speakers, in the order they were bound (endpoints run one at a time). */
    public synchronized List<VboxDetaiList> speakers(String userId) {
        List<VboxDetaiList> list = speakers.get(userId);
        if (list == null) {
            list = new ArrayList<VboxDetaiList>();
            speakers.put(userId, list);
        }
        return list;
    }

    // ---- lists other endpoint families keep per user ----

    /** The user's list of that name (song lists, alarms, contacts...), created empty. */
    public synchronized JsonArray userList(String userId, String name) {
        String key = userId + "/" + name;
        JsonArray list = lists.get(key);
        if (list == null) {
            list = new JsonArray();
            lists.put(key, list);
        }
        return list;
    }

    /** A new id for something a user creates, unique in this store. */
    public synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }
}
