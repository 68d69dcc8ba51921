/*
 * Stand-in for a speaker: what the simulated speaker does with the player's commands (see
 * SpeakerStandIn): play state, volume, play mode, the list playing, sleep timer (recently played: MyMusicCommands).
 * Each change is announced to the phones as the speaker's state ("getcurrentvboxstate").
 */
package com.solvirio.stub.speaker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solvirio.stub.speaker.SpeakerStandIn.Command;
import com.solvirio.stub.speaker.SpeakerStandIn.Request;

final class PlayerCommands {

    static final String STATE = "getcurrentvboxstate";

    private PlayerCommands() {
    }

    static void install(SpeakerStandIn speaker) {
        speaker.on(STATE, new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return s.state().vboxState();
            }
        });
        speaker.on("querystate", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return new JsonPrimitive(String.valueOf(s.state().statemode));
            }
        });
        speaker.on("setvolume", new Change() {
            @Override
            void change(SpeakerState st, Request r) {
                st.volume = clamp(Integer.parseInt(r.content.trim()));
            }
        });
        speaker.on("volumeup", new Change() {
            @Override
            void change(SpeakerState st, Request r) {
                st.volume = clamp(st.volume + 1);
            }
        });
        speaker.on("volumedown", new Change() {
            @Override
            void change(SpeakerState st, Request r) {
                st.volume = clamp(st.volume - 1);
            }
        });
        speaker.on("play", new Change() {
            @Override
            void change(SpeakerState st, Request r) {
                st.playstate = st.song() == null ? SpeakerState.PAUSED : SpeakerState.PLAYING;
            }
        });
        speaker.on("pause", new Change() {
            @Override
            void change(SpeakerState st, Request r) {
                st.playstate = SpeakerState.PAUSED;
            }
        });
        speaker.on("next", new Change() {
            @Override
            void change(SpeakerState st, Request r) {
                step(st, 1);
            }
        });
        speaker.on("prev", new Change() {
            @Override
            void change(SpeakerState st, Request r) {
                step(st, -1);
            }
        });
        speaker.on("seek", new Change() {
            @Override
            void change(SpeakerState st, Request r) {
                st.progress = Float.parseFloat(r.content.trim());
            }
        });
        speaker.on("setplaymode", new Change() {
            @Override
            void change(SpeakerState st, Request r) {
                st.playmode = Integer.parseInt(r.content.trim());
            }
        });
        // the list comes as the app's play list: {"songlistentity": {...}, "songitemlist": [songs]}
        speaker.on("playsong", new Change() {
            @Override
            void change(SpeakerState st, Request r) {
                JsonObject list = r.json().getAsJsonObject();
                st.listInfo = list.has("songlistentity") ? list.getAsJsonObject("songlistentity") : null;
                while (st.playlist.size() > 0) {
                    st.playlist.remove(0);
                }
                if (list.has("songitemlist")) {
                    st.playlist.addAll(list.getAsJsonArray("songitemlist"));
                }
                // param: the song to start at, counted from 1 (the app sends its list from the song tapped, with 1)
                int index = r.param == null || r.param.isEmpty() ? 0 : Integer.parseInt(r.param) - 1;
                st.index = st.playlist.size() == 0 ? -1 : Math.max(0, Math.min(index, st.playlist.size() - 1));
                started(st);
            }
        });
        speaker.on("getplaylist", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return musicPlaylist(s.state().listInfo, s.state().playlist);
            }
        });
        speaker.on("timesleep", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                s.state().sleepMinutes = Integer.parseInt(r.content.trim());
                s.state().sleepStart = s.state().sleepMinutes > 0 ? System.currentTimeMillis() : 0;
                return sleepTime(s.state());
            }
        });
        // "0" puts the speaker to sleep, "1" wakes it; it announces the change (issleep 0 asleep, 1 awake)
        speaker.on("setsleepmode", new Change() {
            @Override
            void change(SpeakerState st, Request r) {
                boolean asleep = "0".equals(r.content.trim());
                st.statemode = asleep ? SpeakerState.ASLEEP : 0;
                if (asleep) {
                    st.playstate = SpeakerState.PAUSED;
                }
            }

            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                super.run(s, r);
                JsonObject change = new JsonObject();
                change.addProperty("issleep", s.state().statemode == SpeakerState.ASLEEP ? 0 : 1);
                s.push("notifychange", change);
                return null;
            }
        });
        speaker.on("getsleeptime", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                return sleepTime(s.state());
            }
        });
    }

    /** A command that changes the state, then announces it and answers nothing itself. */
    abstract static class Change implements Command {
        abstract void change(SpeakerState st, Request r);

        @Override
        public JsonElement run(SpeakerStandIn s, Request r) {
            change(s.state(), r);
            s.push(STATE, s.state().vboxState());
            return null;
        }
    }

    static int clamp(int volume) {
        return Math.max(0, Math.min(SpeakerState.MAX_VOLUME, volume));
    }

    static void step(SpeakerState st, int by) {
        if (st.playlist.size() > 0) {
            st.index = ((st.index + by) % st.playlist.size() + st.playlist.size()) % st.playlist.size();
            started(st);
        }
    }

    static void started(SpeakerState st) {
        st.progress = 0;
        JsonObject song = st.song();
        if (song != null) {
            st.playstate = SpeakerState.PLAYING;
            st.recent.add(song);
        }
    }

    /** A list as the app's MusicPlaylist reads it: {"songlistentity", "musicitem": [items]}. */
    static JsonObject musicPlaylist(JsonObject listInfo, JsonArray songs) {
        JsonObject playlist = new JsonObject();
        if (listInfo != null) {
            playlist.add("songlistentity", listInfo);
        }
        playlist.add("musicitem", songs);
        return playlist;
    }

    static JsonObject sleepTime(SpeakerState st) {
        JsonObject time = new JsonObject();
        long left = st.sleepStart == 0 ? -1
                : st.sleepMinutes * 60L - (System.currentTimeMillis() - st.sleepStart) / 1000;
        time.addProperty("sleeptime", st.sleepMinutes);
        time.addProperty("timeM", left < 0 ? -1 : left / 60);
        time.addProperty("timeS", left < 0 ? -1 : left % 60);
        return time;
    }
}
