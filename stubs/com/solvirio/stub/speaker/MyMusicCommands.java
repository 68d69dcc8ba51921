/*
 * Stand-in for a speaker (see SpeakerStandIn): the user's own music on the speaker - what it played
 * lately by kind (music, radio, broadcast), clearing that record, playing a song of a list the phone
 * shows ("switchplaylist"), and the songs on its memory card (SpeakerState.tfSongs).
 */
package com.solvirio.stub.speaker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solvirio.stub.speaker.SpeakerStandIn.Command;
import com.solvirio.stub.speaker.SpeakerStandIn.Request;

final class MyMusicCommands {
    /** Kinds of what was played, as the phone counts and clears them (getlistcount, clearplayrecord). */
    static final int MUSIC = 1;
    static final int RADIO = 4;
    static final int BROADCAST = 5;
    static final int ALL = 3;

    private MyMusicCommands() {
    }

    static void install(SpeakerStandIn speaker) {
        // param "1", content the list asked for: 1 music, 2 radio, 5 broadcast; the latest first
        speaker.on("getrecentlylist", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                String asked = r.content == null ? "1" : r.content.trim();
                int kind = "2".equals(asked) ? RADIO : "5".equals(asked) ? BROADCAST : MUSIC;
                JsonArray items = new JsonArray();
                for (int i = s.state().recent.size() - 1; i >= 0; i--) {
                    if (kind(s.state().recent.get(i)) == kind) {
                        items.add(s.state().recent.get(i));
                    }
                }
                JsonObject list = new JsonObject();
                list.addProperty("columnno", "recently");
                list.addProperty("columnname", "recently");
                list.addProperty("columntype", kind == RADIO ? 2 : kind == BROADCAST ? 14 : 1);
                list.addProperty("rescount", items.size());
                return PlayerCommands.musicPlaylist(list, items);
            }
        });
        // content: a JSON list of kinds; the answer counts each in that order
        speaker.on("getlistcount", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonArray counts = new JsonArray();
                for (JsonElement kind : r.json().getAsJsonArray()) {
                    int n = 0;
                    for (JsonElement song : s.state().recent) {
                        n += kind(song) == kind.getAsInt() ? 1 : 0;
                    }
                    counts.add(n);
                }
                return counts;
            }
        });
        // content: the kind to forget, 3 for all; answers 0 when done, -1 for a kind it doesn't know
        speaker.on("clearplayrecord", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                int kind = Integer.parseInt(r.content.trim());
                if (kind != ALL && kind != MUSIC && kind != RADIO && kind != BROADCAST) {
                    return new JsonPrimitive(-1);
                }
                JsonArray recent = s.state().recent;
                for (int i = recent.size() - 1; i >= 0; i--) {
                    if (kind == ALL || kind(recent.get(i)) == kind) {
                        recent.remove(i);
                    }
                }
                return new JsonPrimitive(0);
            }
        });
        // content: {"songlistentity", "songentity"}: plays the song, in the list playing when it is there
        speaker.on("switchplaylist", new PlayerCommands.Change() {
            @Override
            void change(SpeakerState st, Request r) {
                JsonObject switched = r.json().getAsJsonObject();
                JsonObject song = switched.getAsJsonObject("songentity");
                st.index = indexOf(st.playlist, song.get("songId").getAsString());
                if (st.index < 0) {
                    st.listInfo = switched.has("songlistentity") && switched.get("songlistentity").isJsonObject()
                            ? switched.getAsJsonObject("songlistentity") : null;
                    while (st.playlist.size() > 0) {
                        st.playlist.remove(0);
                    }
                    st.playlist.add(song);
                    st.index = 0;
                }
                PlayerCommands.started(st);
            }
        });
        // content: {"start", "count"}: a page of the memory card's songs
        speaker.on("getlocaltfsonglist", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonObject asked = r.json().getAsJsonObject();
                int start = asked.get("start").getAsInt();
                JsonArray songs = s.state().tfSongs;
                JsonArray page = new JsonArray();
                for (int i = start; i < songs.size() && i < start + asked.get("count").getAsInt(); i++) {
                    page.add(songs.get(i));
                }
                JsonObject list = new JsonObject();
                list.addProperty("columnno", "tfcard");
                list.addProperty("columnname", "tfcard");
                list.addProperty("columntype", 7);
                list.addProperty("rescount", songs.size());
                JsonObject result = new JsonObject();
                result.addProperty("returncode", 0);
                result.addProperty("start", start);
                result.add("songlistentity", list);
                result.add("playlistitem", page);
                return result;
            }
        });
    }

    /** What kind a played item is, by its resource type: 4 broadcast, 2, 3, 5, 6, 7 radio, else music. */
    static int kind(JsonElement song) {
        JsonElement restype = song.getAsJsonObject().get("restype");
        int type = restype == null ? 1 : restype.getAsInt();
        return type == 4 ? BROADCAST : type == 2 || type == 3 || (type >= 5 && type <= 7) ? RADIO : MUSIC;
    }

    static int indexOf(JsonArray songs, String songId) {
        for (int i = 0; i < songs.size(); i++) {
            JsonElement id = songs.get(i).getAsJsonObject().get("songId");
            if (id != null && id.getAsString().equals(songId)) {
                return i;
            }
        }
        return -1;
    }
}
