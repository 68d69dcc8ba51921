/*
 * Stand-in for a speaker (see SpeakerStandIn): the smart home on its network (Home, the speaker state's
 * "home") and the app's smart-home commands on it. Answers that only report success are the app's
 * BaseResult {"returncode" (0 done, 1 refused), "returndesc"}.
 * - Hue: "search_philips_bridge" looks for the home's bridge and reports how pairing stands as the
 *   speaker's "philips_bridge_state" {"code"}: "2" no bridge, "1" found and waiting for its link button
 *   (pressLinkButton), "4" paired; "get_philips_lights" lists the lights of the paired bridge.
 * - Midea: "midea_user" {"userName", "password"} signs the speaker in to the home's Midea account,
 *   "getmidealogin" tells whether it is (its user name), "unbind_midea_account" signs it out,
 *   "getmideadevice" lists the account's appliances while it is signed in.
 * - band: "get_miband_list" lists the band when it is bound, "authorization_miband" (the account's
 *   authorisation code) binds it, "unbind_miband" (its mibandid) unbinds it.
 * - TV: "start_scan_tv" finds the TVs on the network and reports them ("scan_tv_finish"); "select_tv"
 *   (a TV of that list) connects to it and reports the list again ("result_scan_tv").
 * - IPTV: "set_iptvstb_bind" ("1" bound, "0" not) and "set_iptvstb_unbind" record the set-top box binding
 *   the IPTV platform made.
 */
package com.solvirio.stub.speaker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvirio.stub.speaker.SpeakerStandIn.Command;
import com.solvirio.stub.speaker.SpeakerStandIn.Request;

public final class SmartHomeCommands {

    /** The smart home the speaker reaches; tests change it under the speaker's lock. */
    public static final class Home {
        public boolean hueBridge = true;
        public boolean huePaired;
        /** A search found the bridge and waits for its link button. */
        boolean hueWaiting;
        /** The bridge's lights, as PhilipsLight JSON. */
        public final JsonArray hueLights = new JsonArray();
        public String mideaUser = "home@midea.example";
        public String mideaPassword = "midea123";
        public boolean mideaSignedIn;
        /** The Midea account's appliances, as MideaDeviceInfo JSON. */
        public final JsonArray mideaAppliances = new JsonArray();
        /** The band (MibandEntity JSON) and whether it is bound to the speaker. */
        public final JsonObject band = new JsonObject();
        public boolean bandBound = true;
        /** The TVs on the network, as IflytekTVInfo JSON. */
        public final JsonArray tvs = new JsonArray();
        public boolean iptvBound;

        Home() {
            hueLights.add(light("Hallway", "LCT015", "1"));
            hueLights.add(light("Desk", "LWB010", "0"));
            JsonObject ac = new JsonObject();
            ac.addProperty("deviceName", "Air conditioner");
            ac.addProperty("deviceType", "0xAC");
            ac.addProperty("deviceSubType", "1");
            ac.addProperty("source", "3");
            ac.addProperty("isOnline", true);
            mideaAppliances.add(ac);
            band.addProperty("mibandid", "C8:0F:10:00:00:01");
            band.addProperty("devicename", "Band");
            tvs.add(tv("Living room TV", "192.168.1.20"));
            tvs.add(tv("Bedroom TV", "192.168.1.21"));
        }

        private static JsonObject light(String name, String model, String online) {
            JsonObject light = new JsonObject();
            light.addProperty("name", name);
            light.addProperty("model", model);
            light.addProperty("productcid", "flp_hue");
            light.addProperty("online", online);
            return light;
        }

        private static JsonObject tv(String info, String ip) {
            JsonObject tv = new JsonObject();
            tv.addProperty("info", info);
            tv.addProperty("ip", ip);
            tv.addProperty("connected", false);
            return tv;
        }
    }

    private SmartHomeCommands() {
    }

    /** A person presses the bridge's link button: a search waiting for it pairs the bridge. */
    public static void pressLinkButton(SpeakerStandIn speaker) {
        synchronized (speaker.state()) {
            Home home = speaker.state().home;
            if (home.hueWaiting) {
                home.hueWaiting = false;
                home.huePaired = true;
                bridgeState(speaker, "4");
            }
        }
    }

    static void install(SpeakerStandIn speaker) {
        speaker.on("search_philips_bridge", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                Home home = s.state().home;
                home.hueWaiting = home.hueBridge && !home.huePaired;
                bridgeState(s, !home.hueBridge ? "2" : home.huePaired ? "4" : "1");
                return null;
            }
        });
        speaker.on("get_philips_lights", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                Home home = s.state().home;
                return home.hueBridge && home.huePaired ? home.hueLights.deepCopy() : new JsonArray();
            }
        });
        speaker.on("midea_user", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                Home home = s.state().home;
                JsonObject account = r.json().getAsJsonObject();
                home.mideaSignedIn = home.mideaUser.equals(text(account, "userName"))
                        && home.mideaPassword.equals(text(account, "password"));
                return home.mideaSignedIn ? result(0, "success") : result(1, "wrong account or password");
            }
        });
        speaker.on("getmidealogin", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                Home home = s.state().home;
                return home.mideaSignedIn ? result(0, home.mideaUser) : result(1, "not signed in");
            }
        });
        speaker.on("unbind_midea_account", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                Home home = s.state().home;
                boolean was = home.mideaSignedIn;
                home.mideaSignedIn = false;
                return was ? result(0, "success") : result(1, "not signed in");
            }
        });
        speaker.on("getmideadevice", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                Home home = s.state().home;
                return home.mideaSignedIn ? home.mideaAppliances.deepCopy() : new JsonArray();
            }
        });
        speaker.on("get_miband_list", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                Home home = s.state().home;
                JsonArray bands = new JsonArray();
                if (home.bandBound) {
                    bands.add(home.band.deepCopy());
                }
                return bands;
            }
        });
        speaker.on("authorization_miband", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                Home home = s.state().home;
                if (r.content == null || r.content.trim().isEmpty()) {
                    return result(1, "no authorization code");
                }
                home.bandBound = true;
                JsonObject answer = result(0, "success");
                JsonObject body = new JsonObject();
                body.add("mibandid", home.band.get("mibandid"));
                answer.add("body", body);
                return answer;
            }
        });
        speaker.on("unbind_miband", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                Home home = s.state().home;
                if (!home.bandBound || !text(home.band, "mibandid").equals(r.content)) {
                    return result(1, "no such band");
                }
                home.bandBound = false;
                return result(0, "success");
            }
        });
        speaker.on("start_scan_tv", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.push("scan_tv_finish", s.state().home.tvs.deepCopy());
                return null;
            }
        });
        speaker.on("select_tv", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                String ip = text(r.json().getAsJsonObject(), "ip");
                for (JsonElement tv : s.state().home.tvs) {
                    tv.getAsJsonObject().addProperty("connected", ip.equals(text(tv.getAsJsonObject(), "ip")));
                }
                s.push("result_scan_tv", s.state().home.tvs.deepCopy());
                return null;
            }
        });
        speaker.on("set_iptvstb_bind", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().home.iptvBound = "1".equals(r.content);
                return result(0, "success");
            }
        });
        speaker.on("set_iptvstb_unbind", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().home.iptvBound = false;
                return result(0, "success");
            }
        });
    }

    private static void bridgeState(SpeakerStandIn speaker, String code) {
        JsonObject state = new JsonObject();
        state.addProperty("code", code);
        speaker.push("philips_bridge_state", state);
    }

    private static JsonObject result(int code, String desc) {
        JsonObject result = new JsonObject();
        result.addProperty("returncode", code);
        result.addProperty("returndesc", desc);
        return result;
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }
}
