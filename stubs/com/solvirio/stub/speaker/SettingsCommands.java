/*
 * Stand-in for a speaker: what the simulated speaker does with settings commands (see
 * SpeakerStandIn): its info, named settings, alarms and their rings, reminders, the countdown, speech
 * voice, wake word, Bluetooth, timed sleep and quiet time, Sonos players, voiceprints, its own system
 * update. The speaker can't hear: a test says what it hears while a voiceprint is enrolled (hear()).
 */
package com.solvirio.stub.speaker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvirio.stub.speaker.SpeakerStandIn.Command;
import com.solvirio.stub.speaker.SpeakerStandIn.Request;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public final class SettingsCommands {

    /** Notice type the app reads as "the alarms changed". */
    static final int ALARMS_CHANGED = 2;

    private SettingsCommands() {
    }

    static void install(SpeakerStandIn speaker) {
        installMore(speaker);
        speaker.on("getvboxinfo", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonObject info = new JsonObject();
                info.addProperty("typeversion", "1");
                info.addProperty("firmwareversion", s.state().firmwareVersion);
                info.addProperty("vboxversion", s.state().vboxVersion);
                info.addProperty("ringversion", "1");
                info.addProperty("ttsversion", "1");
                info.addProperty("ssid", s.state().ssid);
                return info;
            }
        });
        // asked by name; "-1" for a setting this speaker doesn't have
        speaker.on("getsettinginfo", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonArray items = new JsonArray();
                for (JsonElement name : r.json().getAsJsonArray()) {
                    String value = s.state().settings.get(name.getAsString());
                    items.add(setting(name.getAsString(), value == null ? "-1" : value));
                }
                return items;
            }
        });
        speaker.on("modifysettinginfo", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                for (JsonElement item : r.json().getAsJsonArray()) {
                    JsonObject setting = item.getAsJsonObject();
                    s.state().settings.put(setting.get("name").getAsString(), setting.get("value").getAsString());
                }
                return result(0, "ok");
            }
        });
        // actype 2 deletes the alarm, anything else adds or replaces it; the phones are told
        speaker.on("setalarm", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                store(s.state().alarms, r.json().getAsJsonObject(), "alarmid", 2);
                JsonObject notice = new JsonObject();
                notice.addProperty("type", ALARMS_CHANGED);
                s.push("notification", notice);
                return null;
            }
        });
        speaker.on("getalarm", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return values(s.state().alarms);
            }
        });
        // actype 3 deletes the reminder
        speaker.on("setremindtime", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                store(s.state().reminders, r.json().getAsJsonObject(), "id", 3);
                return null;
            }
        });
        speaker.on("getremindtime", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return values(s.state().reminders);
            }
        });
        // the countdown running, a list of one (none once it has run out); actype 2 cancels it, else it starts
        speaker.on("get_countdown", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonArray list = new JsonArray();
                long left = s.state().countdownSeconds - (System.currentTimeMillis() - s.state().countdownStart) / 1000;
                if (s.state().countdownStart != 0 && left > 0) {
                    JsonObject countdown = new JsonObject();
                    countdown.addProperty("total", s.state().countdownSeconds);
                    countdown.addProperty("remain", left);
                    list.add(countdown);
                }
                return list;
            }
        });
        speaker.on("set_countdown", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonObject countdown = r.json().getAsJsonObject();
                boolean cancel = countdown.get("actype").getAsInt() == 2;
                s.state().countdownSeconds = cancel ? 0 : countdown.get("total").getAsInt();
                s.state().countdownStart = cancel ? 0 : System.currentTimeMillis();
                return null;
            }
        });
        speaker.on("get_tts_info", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonObject info = new JsonObject();
                info.add("current", s.state().tts);
                info.add("ttsinfolist", s.state().ttsVoices);
                return info;
            }
        });
        speaker.on("set_tts_info", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().tts = r.json().getAsJsonObject();
                return result(0, "ok");
            }
        });
        speaker.on("getwakewords", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return wakeWords(s.state());
            }
        });
        speaker.on("switchwakewords", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                String word = r.content.endsWith("_custom") ? r.content.substring(0, r.content.length() - 7) : r.content;
                if (r.content.endsWith("_custom") ? custom(s.state(), word) != null : s.state().wakeWords.contains(word)) {
                    s.state().wakeWord = word;
                    s.state().wakeType = r.content.endsWith("_custom") ? "3" : "1";
                }
                s.push("getwakewords", wakeWords(s.state()));
                return null;
            }
        });
        speaker.on("bluetooth_open", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().bluetoothOn = true;
                return result(0, "ok");
            }
        });
        speaker.on("bluetooth_close", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().bluetoothOn = false;
                s.state().bluetoothConnected = null;
                return result(0, "ok");
            }
        });
        speaker.on("bluetooth_is_enabled", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonObject state = new JsonObject();
                state.addProperty("state", s.state().bluetoothOn ? 1 : 0);
                state.addProperty("name", "Speaker " + s.sn());
                return state;
            }
        });
        speaker.on("bluetooth_get_device_list", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return bluetoothDevices(s.state());
            }
        });
        speaker.on("bluetooth_connect", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                String name = r.json().getAsJsonObject().get("name").getAsString();
                JsonObject nearby = find(s.state().bluetoothNearby, name);
                if (s.state().bluetoothOn && nearby != null) {
                    s.state().bluetoothNearby.remove(nearby);
                    s.state().bluetoothDevices.add(nearby);
                }
                boolean known = s.state().bluetoothOn && find(s.state(), name) != null;
                if (known) {
                    s.state().bluetoothConnected = name;
                    s.push("bluetooth_on_connect_state_change", bluetoothDevices(s.state()));
                }
                return known ? result(0, "ok") : result(-1, "no such device");
            }
        });
        speaker.on("bluetooth_disconnect", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().bluetoothConnected = null;
                s.push("bluetooth_on_connect_state_change", bluetoothDevices(s.state()));
                return result(0, "ok");
            }
        });
    }

    /** The speaker hears the person enrolling say a phrase, clearly or not; the phones follow the steps. */
    public static void hear(SpeakerStandIn s, boolean clearly) {
        synchronized (s.state()) {
            SpeakerState st = s.state();
            if (st.enrolling == null) {
                return;
            }
            JsonObject progress = new JsonObject();
            progress.addProperty("currentstep", clearly ? ++st.enrolStep : st.enrolStep);
            progress.addProperty("registerstate", !clearly ? 2 : st.enrolStep < ENROL_STEPS ? 0 : 1);
            if (clearly && st.enrolStep >= ENROL_STEPS) {
                JsonObject voiceprint = st.enrolling;
                if (voiceprint.get("id").getAsInt() == 0) {
                    voiceprint.addProperty("id", st.voiceprints.size() + 1);
                    st.voiceprints.add(voiceprint);
                }
                progress.add("voiceprintEntity", voiceprint);
            }
            if (!clearly || st.enrolStep >= ENROL_STEPS) {
                st.enrolling = null;
            }
            s.push("voiceprint_register_process", progress);
        }
    }

    /** Phrases a voiceprint takes. */
    static final int ENROL_STEPS = 3;

    static void installMore(SpeakerStandIn speaker) {
        // the speaker's own update: it asks the vendor's back end (the vbox.encrypt_base_url setting) for a newer
        // system, fetches it, tells the phones how far it got, and runs the version the file names
        speaker.on("startupdate", new Command() {
            @Override
            public JsonElement run(final SpeakerStandIn s, Request r) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upgrade(s);
                    }
                }, "SpeakerStandIn-upgrade").start();
                return result(0, "ok");
            }
        });
        // a sample of an alarm ring: type 1 the built-in ring, 2 a recording at url
        speaker.on("audition", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                // Only keeps the requested sample in audition. No sound plays and no play state is
                // pushed until stopaudition, unlike a real speaker, which plays the sample.
                s.state().audition = r.json().getAsJsonObject();
                return null;
            }
        });
        speaker.on("stopaudition", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().audition = null;
                JsonObject state = new JsonObject();
                state.addProperty("state", "3");
                s.push("alarm_sound_playstate", state);
                return null;
            }
        });
        // a recorded ring: the speaker fetches it from the phone and says where it keeps it
        speaker.on("alarm_sound_save", new Command() {
            @Override
            public JsonElement run(final SpeakerStandIn s, Request r) {
                final JsonObject info = r.json().getAsJsonObject();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(s, info.get("url").getAsString(), "/ring/" + info.get("alarmid").getAsString() + ".mp3");
                    }
                }, "SpeakerStandIn-download").start();
                return null;
            }
        });
        speaker.on("audition_tts", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonObject voice = r.json().getAsJsonObject();
                s.state().spoken.add(voice.get("name").getAsString() + ": sample");
                return null;
            }
        });
        speaker.on("play_tts_content", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                // Only adds the text to spoken, where a test can read it. Nothing is voiced,
                // unlike a real speaker, which says the text aloud.
                s.state().spoken.add(r.content);
                return null;
            }
        });
        speaker.on("vbox_wakeup", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().spoken.add(s.state().wakeWord);
                return null;
            }
        });
        // speed and pitch of one of the voices
        speaker.on("modify_tts", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonObject changed = r.json().getAsJsonObject();
                for (JsonElement voice : s.state().ttsVoices) {
                    JsonObject v = voice.getAsJsonObject();
                    if (v.get("name").getAsString().equals(changed.get("name").getAsString())) {
                        for (String key : new String[]{"speed", "pitch"}) {
                            if (changed.has(key)) {
                                v.add(key, changed.get(key));
                            }
                        }
                    }
                }
                return result(0, "ok");
            }
        });
        speaker.on("bluetooth_start_discovery", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                if (s.state().bluetoothOn) {
                    s.push("bluetooth_discovery_finished", bluetoothDevices(s.state()));
                }
                return s.state().bluetoothOn ? result(0, "ok") : result(1, "Bluetooth is off");
            }
        });
        speaker.on("bluetooth_cancel_discovery", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return result(0, "ok");
            }
        });
        // forgets a paired device; it stays in reach
        speaker.on("bluetooth_remove_bond", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                String name = r.json().getAsJsonObject().get("name").getAsString();
                JsonObject device = find(s.state(), name);
                if (device != null) {
                    s.state().bluetoothDevices.remove(device);
                    s.state().bluetoothNearby.add(device);
                    if (name.equals(s.state().bluetoothConnected)) {
                        s.state().bluetoothConnected = null;
                    }
                    s.push("bluetooth_on_device_list_change", bluetoothDevices(s.state()));
                }
                return null;
            }
        });
        speaker.on("get_sleep_setting", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return periods(s.state().sleepPeriod);
            }
        });
        speaker.on("sleep_setting", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().sleepPeriod = merge(s.state().sleepPeriod, r.json().getAsJsonObject());
                return periods(s.state().sleepPeriod).get(0);
            }
        });
        speaker.on("get_time_free_setting", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return periods(s.state().timeFree);
            }
        });
        speaker.on("set_time_free_setting", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().timeFree = merge(s.state().timeFree, r.json().getAsJsonObject());
                return null;
            }
        });
        // a custom wake word as the speaker keeps it (content: the word)
        speaker.on("get_custom_wakeupword", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return custom(s.state(), r.content);
            }
        });
        // action 1 adds a custom word and wakes to it, 2 puts it in place of "original", 3 deletes "original",
        // 4 drops what is being set; the phones are told how it went
        speaker.on("set_custom_wakeupword", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonObject word = r.json().getAsJsonObject();
                String action = word.get("action").getAsString();
                JsonObject original = word.has("original") ? custom(s.state(), word.get("original").getAsString()) : null;
                String code = "0";
                String desc = "切换成功";
                if ("3".equals(action) || "2".equals(action)) {
                    if (original == null) {
                        code = "2";
                        desc = "no such wake word";
                    } else {
                        s.state().customWakeWords.remove(original);
                        desc = "删除成功";
                    }
                }
                if ("0".equals(code) && ("1".equals(action) || "2".equals(action))) {
                    if (!word.has("url") || word.get("url").getAsString().isEmpty()) {
                        code = "1";
                        desc = "no wake word model";
                    } else {
                        s.state().customWakeWords.add(word);
                        s.state().wakeWord = word.get("word").getAsString();
                        s.state().wakeType = "3";
                        desc = "切换成功";
                    }
                } else if ("3".equals(action) && "0".equals(code) && "3".equals(s.state().wakeType)
                        && s.state().wakeWord.equals(original.get("word").getAsString())) {
                    s.state().wakeWord = s.state().wakeWords.get(0);
                    s.state().wakeType = "1";
                }
                if (!"4".equals(action)) {
                    JsonObject notice = new JsonObject();
                    notice.addProperty("code", code);
                    notice.addProperty("desc", desc);
                    s.push("custom_wakeupword_notification", notice);
                }
                return null;
            }
        });
        speaker.on("get_sonos_list", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return sonos(s.state());
            }
        });
        speaker.on("set_sonos_default", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                if (r.content.isEmpty() || find(s.state().sonos, r.content) != null) {
                    s.state().defaultSonos = r.content;
                }
                return null;
            }
        });
        speaker.on("setlocationinfo", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().location = r.json().getAsJsonObject();
                return null;
            }
        });
        // back to as it left the factory: what people set on it goes
        speaker.on("cleardata", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                SpeakerState st = s.state();
                st.alarms.clear();
                st.reminders.clear();
                st.rings.clear();
                while (st.voiceprints.size() > 0) {
                    st.voiceprints.remove(0);
                }
                st.customWakeWords.clear();
                st.wakeWord = st.wakeWords.get(0);
                st.wakeType = "1";
                return null;
            }
        });
        speaker.on("regist_voiceprint", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return enrol(s.state(), r.json().getAsJsonObject());
            }
        });
        speaker.on("reregister_voiceprint", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonElement voiceprint = r.json();
                if (!voiceprint.isJsonObject() || findVoiceprint(s.state(), voiceprint.getAsJsonObject()) == null) {
                    return result(-1, "no such voiceprint");
                }
                return enrol(s.state(), findVoiceprint(s.state(), voiceprint.getAsJsonObject()));
            }
        });
        speaker.on("cancel_register_voiceprint", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().enrolling = null;
                return null;
            }
        });
    }

    static JsonObject enrol(SpeakerState st, JsonObject voiceprint) {
        if (st.enrolling != null) {
            return result(-1, "a voiceprint is being enrolled");
        }
        st.enrolling = voiceprint;
        st.enrolStep = 0;
        return result(0, "ok");
    }

    static JsonObject findVoiceprint(SpeakerState st, JsonObject voiceprint) {
        for (JsonElement known : st.voiceprints) {
            if (known.getAsJsonObject().get("id").getAsInt() == voiceprint.get("id").getAsInt()) {
                return known.getAsJsonObject();
            }
        }
        return null;
    }

    /** Fetches a recording from the phone, telling the phones how it goes (type 5: 1 loading, 2 kept, 4 failed). */
    static void download(SpeakerStandIn s, String url, String path) {
        JsonObject state = new JsonObject();
        state.addProperty("type", 5);
        try {
            byte[] ring = readAll(new URL(url).openStream());
            synchronized (s.state()) {
                s.state().rings.put(path, ring);
            }
            state.addProperty("state", 1);
            state.addProperty("current", ring.length);
            state.addProperty("total", ring.length);
            s.push("alarm_sound_downloading", state.deepCopy());
            state.addProperty("state", 2);
            state.addProperty("download_path", path);
        } catch (Exception e) {
            state.addProperty("state", 4);
            state.addProperty("errormsg", "download failed: " + e.getMessage());
        }
        s.push("alarm_sound_downloading", state);
    }

    static void upgrade(SpeakerStandIn s) {
        try {
            JsonObject param = new JsonObject();
            synchronized (s.state()) {
                param.addProperty("versionNo", s.state().vboxVersion);
            }
            param.addProperty("versionFlag", "2");
            JsonObject ask = new JsonObject();
            ask.add("param", param);
            HttpURLConnection check = (HttpURLConnection) new URL(System.getProperty("vbox.encrypt_base_url")
                    + "v1/config/update.do").openConnection();
            check.setDoOutput(true);
            check.getOutputStream().write(ask.toString().getBytes("UTF-8"));
            JsonObject info = JsonParser.parseString(new String(readAll(check.getInputStream()), "UTF-8"))
                    .getAsJsonObject().getAsJsonObject("result").getAsJsonObject("updateinfo");
            if (info == null) {
                return;
            }
            byte[] file = readAll(new URL(info.getAsJsonArray("updatefilelist").get(0).getAsJsonObject()
                    .get("updateurl").getAsString()).openStream());
            JsonObject progress = new JsonObject();
            progress.addProperty("current", file.length);
            progress.addProperty("total", file.length);
            s.push("upgradeing", progress);
            String version = new String(file, "UTF-8").split("\n")[0].replace("version=", "");
            synchronized (s.state()) {
                s.state().vboxVersion = version;
            }
        } catch (Exception e) {
            // no update: the speaker keeps its system
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static JsonObject merge(JsonObject into, JsonObject from) {
        JsonObject merged = into.deepCopy();
        for (Map.Entry<String, JsonElement> field : from.entrySet()) {
            merged.add(field.getKey(), field.getValue());
        }
        return merged;
    }

    /**
     * The period as the app reads it: its length in minutes, the speaker's clock, and the time left asleep
     * while in it (else its whole length).
     */
    static JsonArray periods(JsonObject period) {
        JsonObject info = period.deepCopy();
        int begin = seconds(info.get("sleepbegintime").getAsString());
        int end = seconds(info.get("sleependtime").getAsString());
        String clock = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        int now = seconds(clock);
        int length = ((end - begin) % 86400 + 86400) % 86400;
        int into = ((now - begin) % 86400 + 86400) % 86400;
        int left = into < length ? length - into : length;
        info.addProperty("sleeptime", length / 60);
        info.addProperty("timeM", left / 60);
        info.addProperty("timeS", left % 60);
        info.addProperty("nowtime", clock);
        JsonArray list = new JsonArray();
        list.add(info);
        return list;
    }

    static int seconds(String clock) {
        String[] parts = clock.split(":");
        int seconds = 0;
        for (int i = 0; i < 3; i++) {
            seconds = seconds * 60 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
        return seconds;
    }

    static JsonObject sonos(SpeakerState st) {
        JsonArray devices = new JsonArray();
        for (JsonElement device : st.sonos) {
            JsonObject copy = device.getAsJsonObject().deepCopy();
            copy.addProperty("isdefault", copy.get("name").getAsString().equals(st.defaultSonos));
            devices.add(copy);
        }
        JsonObject list = new JsonObject();
        list.addProperty("defaultsonos", st.defaultSonos);
        list.add("sonosdevices", devices);
        return list;
    }

    static JsonObject setting(String name, String value) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("value", value);
        return item;
    }

    /** The app's BaseResult: {"returncode", "returndesc"}. */
    static JsonObject result(int code, String desc) {
        JsonObject result = new JsonObject();
        result.addProperty("returncode", code);
        result.addProperty("returndesc", desc);
        return result;
    }

    static void store(Map<String, JsonObject> items, JsonObject item, String idName, int deleteType) {
        String id = item.get(idName).getAsString();
        if (item.has("actype") && item.get("actype").getAsInt() == deleteType) {
            items.remove(id);
        } else {
            items.put(id, item);
        }
    }

    static JsonArray values(Map<String, JsonObject> items) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items.values()) {
            list.add(item);
        }
        return list;
    }

    /** The wake words as WakeWord: the current one and its kind, the built-in words ("1") and the custom ones ("3"). */
    static JsonObject wakeWords(SpeakerState st) {
        JsonObject words = new JsonObject();
        words.addProperty("current", st.wakeWord);
        words.addProperty("type", st.wakeType);
        JsonArray list = new JsonArray();
        for (String word : st.wakeWords) {
            list.add(word);
        }
        words.add("wordlist", list);
        JsonArray custom = new JsonArray();
        for (JsonObject word : st.customWakeWords) {
            custom.add(word.get("word").getAsString());
        }
        JsonArray groups = new JsonArray();
        groups.add(group("1", list));
        if (custom.size() > 0) {
            groups.add(group("3", custom));
        }
        words.add("wakeupwordlist", groups);
        return words;
    }

    static JsonObject group(String type, JsonArray words) {
        JsonObject group = new JsonObject();
        group.addProperty("type", type);
        group.add("wordlist", words);
        return group;
    }

    static JsonObject custom(SpeakerState st, String word) {
        for (JsonObject custom : st.customWakeWords) {
            if (custom.get("word").getAsString().equals(word)) {
                return custom;
            }
        }
        return null;
    }

    static JsonObject find(SpeakerState st, String name) {
        return find(st.bluetoothDevices, name);
    }

    static JsonObject find(JsonArray devices, String name) {
        for (JsonElement device : devices) {
            if (name.equals(device.getAsJsonObject().get("name").getAsString())) {
                return device.getAsJsonObject();
            }
        }
        return null;
    }

    /** The app's BluetoothDeviceInfoList; a device's state is 2 while connected. */
    static JsonObject bluetoothDevices(SpeakerState st) {
        JsonArray paired = new JsonArray();
        for (JsonElement device : st.bluetoothDevices) {
            JsonObject copy = device.getAsJsonObject().deepCopy();
            copy.addProperty("state", copy.get("name").getAsString().equals(st.bluetoothConnected) ? 2 : 0);
            paired.add(copy);
        }
        JsonObject list = new JsonObject();
        list.add("paireddevices", paired);
        list.add("availabledevices", st.bluetoothNearby.deepCopy());
        list.addProperty("connectstate", st.bluetoothConnected == null ? 0 : 2);
        list.addProperty("time", System.currentTimeMillis());
        return list;
    }
}
