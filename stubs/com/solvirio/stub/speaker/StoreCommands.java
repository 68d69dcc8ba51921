/*
 * Stand-in for a speaker (see SpeakerStandIn): a whole song list of the music store played by its
 * number ("playallsong"). The speaker fetches the list's songs itself, here from the back-end
 * stand-in's catalogue data file, and plays them from the first.
 */
package com.solvirio.stub.speaker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvirio.stub.backend.Store;
import com.solvirio.stub.speaker.SpeakerStandIn.Request;

final class StoreCommands {

    private static JsonObject catalogue;

    private StoreCommands() {
    }

    static void install(SpeakerStandIn speaker) {
        // content: the app's SongListEntity {"columnno", "columnname", "columntype", "rescount"}
        speaker.on("playallsong", new PlayerCommands.Change() {
            @Override
            void change(SpeakerState st, Request r) {
                JsonObject list = r.json().getAsJsonObject();
                JsonArray songs = songs(list.get("columnno").getAsString());
                if (songs.size() == 0) {
                    return;
                }
                st.listInfo = list;
                while (st.playlist.size() > 0) {
                    st.playlist.remove(0);
                }
                st.playlist.addAll(songs);
                st.index = 0;
                PlayerCommands.started(st);
            }
        });
    }

    /** The column's songs as the speaker plays them (the app's SongEntity fields). */
    private static JsonArray songs(String columnNo) {
        JsonArray songs = new JsonArray();
        JsonObject column = catalogue().getAsJsonObject("columns").getAsJsonObject(columnNo);
        if (column == null || !column.has("songs")) {
            return songs;
        }
        for (JsonElement id : column.getAsJsonArray("songs")) {
            for (JsonElement element : catalogue().getAsJsonArray("songs")) {
                JsonObject song = element.getAsJsonObject();
                if (song.get("resid").getAsString().equals(id.getAsString())) {
                    JsonObject playing = new JsonObject();
                    playing.add("songId", song.get("resid"));
                    playing.add("songName", song.get("songname"));
                    playing.add("singerName", song.get("singername"));
                    playing.add("restype", song.get("restype"));
                    songs.add(playing);
                }
            }
        }
        return songs;
    }

    private static synchronized JsonObject catalogue() {
        if (catalogue == null) {
            try {
                catalogue = Store.withCatalogue().catalogue;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return catalogue;
    }
}
