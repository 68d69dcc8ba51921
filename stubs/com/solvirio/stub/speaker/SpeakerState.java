/*
 * Stand-in for a speaker: the state the simulated speaker keeps (see SpeakerStandIn). Lists hold the
 * JSON the phone sent, as the speaker stores it; tests read and set the fields directly, under the
 * speaker's lock (synchronized on this object) while it runs.
 */
package com.solvirio.stub.speaker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpeakerState {

    public static final int MAX_VOLUME = 24;
    public static final int PLAYING = 3;
    public static final int PAUSED = 2;
    public static final int ASLEEP = 6;

    public int volume = 8;
    public int playstate = PAUSED;
    public int playmode = 4;
    public int statemode;
    public float progress;
    /** The list playing ("songlistentity"), its songs and the one playing (-1 none). */
    public JsonObject listInfo;
    public final JsonArray playlist = new JsonArray();
    public int index = -1;
    /** Songs played, latest last. */
    public final JsonArray recent = new JsonArray();
    /** Songs on the memory card, as MusicItem JSON. */
    public final JsonArray tfSongs = new JsonArray();
    /** Sleep timer: its length in minutes and when it started (ms), 0 when none runs. */
    public int sleepMinutes;
    public long sleepStart;

    /** The countdown: its length in seconds and when it started (ms), 0 when none runs. */
    public int countdownSeconds;
    public long countdownStart;

    public final Map<String, JsonObject> alarms = new LinkedHashMap<String, JsonObject>();
    public final Map<String, JsonObject> reminders = new LinkedHashMap<String, JsonObject>();
    public final Map<String, String> settings = new LinkedHashMap<String, String>();
    public final JsonArray ttsVoices = new JsonArray();
    public JsonObject tts;
    public final List<String> wakeWords = new ArrayList<String>();
    /** The wake word and its kind: "1" one of wakeWords, "3" one of the custom words (CustomWakeupWord). */
    public String wakeWord;
    public String wakeType = "1";
    public final List<JsonObject> customWakeWords = new ArrayList<JsonObject>();
    public boolean bluetoothOn;
    public final JsonArray bluetoothDevices = new JsonArray();
    /** Voiceprints registered on the speaker, as VoiceprintEntity JSON ({"id", "name", ...}). */
    public final JsonArray voiceprints = new JsonArray();
    public String bluetoothConnected;
    /** Devices in reach that aren't paired: a search finds them, connecting pairs them. */
    public final JsonArray bluetoothNearby = new JsonArray();
    /** The sound playing as a sample (an AuditionItem), or null; what the speaker said, latest last. */
    public JsonObject audition;
    public final List<String> spoken = new ArrayList<String>();
    /** The English lesson running (LearningCommands): the follow-me unit or the day task, null when none; and
     * whether the speaker grades the child's reading. */
    public JsonObject learning;
    public boolean evaluationOn = true;
    /** Timed sleep and the quiet time (SleepPeriodInfo), and the area the speaker stands in. */
    public JsonObject sleepPeriod = period("1", "22:30:00", "07:00:00");
    public JsonObject timeFree = period("2", "12:00:00", "14:00:00");
    public JsonObject location;
    /** Sonos players of the home ({"name", "state"...}) and the one it plays to. */
    public final JsonArray sonos = new JsonArray();
    public String defaultSonos = "";
    /** The voiceprint being enrolled and the phrases heard so far; recorded alarm rings by the path kept. */
    public JsonObject enrolling;
    public int enrolStep;
    public final Map<String, byte[]> rings = new LinkedHashMap<String, byte[]>();
    /** The smart home on the speaker's network (SmartHomeCommands). */
    public final SmartHomeCommands.Home home = new SmartHomeCommands.Home();

    /**
     * The speaker's model (a "publishver" code: "03" the Youth, "SD01" the Captain, "1002" the Afanty,
     * "XL01" the Xincheng...) and its system version: settings, the system properties
     * vbox.speaker.model and vbox.speaker.firmware; by default a Youth speaker on current firmware.
     */
    public String model = System.getProperty("vbox.speaker.model", "03");
    public String firmwareVersion = System.getProperty("vbox.speaker.firmware", "3.50.000");
    public String vboxVersion = firmwareVersion;
    /**
     * The Wi-Fi the speaker is on, its name and its access point's BSSID, as its state report's "localinfo"
     * gives it: settings, the system properties vbox.speaker.ssid and vbox.speaker.bssid.
     */
    public String ssid = System.getProperty("vbox.speaker.ssid", "home");
    public String bssid = System.getProperty("vbox.speaker.bssid", "0a:1b:2c:3d:4e:5f");

    SpeakerState() {
        settings.put("boot_autoplay", "1");
        settings.put("playtips", "1");
        settings.put("aiui", "1");
        settings.put("aiui_timeout", "8");
        settings.put("alarm_volume", "10");
        for (String[] voice : new String[][]{{"1", "Anna", "0"}, {"2", "Ben", "1"}}) {
            JsonObject tts = new JsonObject();
            tts.addProperty("id", voice[0]);
            tts.addProperty("name", voice[1]);
            tts.addProperty("sex", voice[2]);
            tts.addProperty("speed", "50");
            tts.addProperty("pitch", "50");
            ttsVoices.add(tts);
        }
        tts = ttsVoices.get(0).getAsJsonObject();
        wakeWords.add("hello speaker");
        wakeWords.add("hi speaker");
        wakeWord = wakeWords.get(0);
        JsonObject phone = new JsonObject();
        phone.addProperty("name", "Phone");
        phone.addProperty("type", 0);
        phone.addProperty("state", 0);
        bluetoothDevices.add(phone);
        JsonObject headphones = new JsonObject();
        headphones.addProperty("name", "Headphones");
        headphones.addProperty("type", 0);
        headphones.addProperty("state", 0);
        bluetoothNearby.add(headphones);
        JsonObject kitchen = new JsonObject();
        kitchen.addProperty("name", "Kitchen");
        kitchen.addProperty("state", "idle");
        sonos.add(kitchen);
    }

    static JsonObject period(String type, String begin, String end) {
        JsonObject period = new JsonObject();
        period.addProperty("type", type);
        period.addProperty("isopen", "0");
        period.addProperty("timefreetype", "0");
        period.addProperty("sleepbegintime", begin);
        period.addProperty("sleependtime", end);
        return period;
    }

    /** The song playing, or null. */
    public JsonObject song() {
        return index >= 0 && index < playlist.size() ? playlist.get(index).getAsJsonObject() : null;
    }

    /** The whole state as the app's VboxState reads it. */
    JsonObject vboxState() {
        JsonObject state = new JsonObject();
        JsonObject song = song();
        if (song != null) {
            state.add("song", song);
        }
        JsonElement type = listInfo == null ? null : listInfo.get("columntype");
        state.addProperty("songlisttype", type == null || !type.isJsonPrimitive() ? 0 : type.getAsInt());
        state.addProperty("playstate", playstate);
        state.addProperty("playmode", playmode);
        state.addProperty("volume", volume);
        state.addProperty("progress", progress);
        state.addProperty("duration", song != null && song.has("duration") ? song.get("duration").getAsFloat() : 0f);
        state.addProperty("statemode", statemode);
        state.addProperty("power_percent", 100);
        state.addProperty("power_status", 0);
        state.addProperty("power_voltage", 4200);
        JsonObject local = new JsonObject();
        local.addProperty("bssid", bssid);
        local.addProperty("ssid", ssid);
        state.add("localinfo", local);
        return state;
    }
}
