/*
 * Stand-in for a speaker (see SpeakerStandIn): the speaker's own song search, over the back-end
 * stand-in's catalogue data file, and its voiceprints (SpeakerState.voiceprints): listed, renamed and
 * deleted by id.
 */
package com.solvirio.stub.speaker;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvirio.stub.backend.SearchEndpoints;
import com.solvirio.stub.backend.Store;
import com.solvirio.stub.speaker.SpeakerStandIn.Command;
import com.solvirio.stub.speaker.SpeakerStandIn.Request;

final class SearchCommands {

    private static Store catalogue;

    private SearchCommands() {
    }

    static void install(SpeakerStandIn speaker) {
        // {"keyword"} -> {"qaClassItem": [{songid, name, other: [singer]}]}
        speaker.on("song_search_by_vbox", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonArray items = new JsonArray();
                for (JsonObject song : SearchEndpoints.find(catalogue(), r.json().getAsJsonObject().get("keyword").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("songid", song.get("resid").getAsString());
                    item.addProperty("name", song.get("songname").getAsString());
                    JsonArray other = new JsonArray();
                    other.add(song.get("singername").getAsString());
                    item.add("other", other);
                    items.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("qaClassItem", items);
                return result;
            }
        });
        speaker.on("get_voiceprint_list", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                synchronized (s.state()) {
                    return s.state().voiceprints.deepCopy();
                }
            }
        });
        speaker.on("update_voiceprint", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonObject changed = r.json().getAsJsonObject();
                synchronized (s.state()) {
                    JsonArray voiceprints = s.state().voiceprints;
                    for (int i = 0; i < voiceprints.size(); i++) {
                        if (voiceprints.get(i).getAsJsonObject().get("id").equals(changed.get("id"))) {
                            voiceprints.set(i, changed);
                        }
                    }
                }
                return null;
            }
        });
        speaker.on("delete_voiceprint", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonElement id = r.json().getAsJsonObject().get("id");
                synchronized (s.state()) {
                    JsonArray voiceprints = s.state().voiceprints;
                    for (int i = voiceprints.size() - 1; i >= 0; i--) {
                        if (voiceprints.get(i).getAsJsonObject().get("id").equals(id)) {
                            voiceprints.remove(i);
                        }
                    }
                }
                return null;
            }
        });
    }

    private static synchronized Store catalogue() {
        if (catalogue == null) {
            try {
                catalogue = Store.withCatalogue();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return catalogue;
    }
}
