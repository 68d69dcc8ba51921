/*
 * Stand-in for a speaker (see SpeakerStandIn): the English lessons it gives. "noefollowme" starts the follow-me
 * unit the app names (its NoeBookInfo, looked up in the back-end stand-in's catalogue data file; an unknown unit
 * starts nothing), "noedailytask" the day's task; either stops the music and is announced as the speaker's state
 * (statemode FOLLOW_ME or DAILY_TASK). "noetranslation" has the speaker say the English of a translation;
 * "evaluation_on_off" switches the grading of the child's reading ("1" on, "0" off, "-1" asks) and answers it.
 */
package com.solvirio.stub.speaker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.solvirio.stub.backend.Store;
import com.solvirio.stub.speaker.SpeakerStandIn.Command;
import com.solvirio.stub.speaker.SpeakerStandIn.Request;

import java.util.Map;

final class LearningCommands {

    static final int FOLLOW_ME = 9;
    static final int DAILY_TASK = 10;

    private static JsonObject columns;

    private LearningCommands() {
    }

    static void install(SpeakerStandIn speaker) {
        // content: the app's NoeBookInfo {"book", "level", "source", "unit"}
        speaker.on("noefollowme", new PlayerCommands.Change() {
            @Override
            void change(SpeakerState st, Request r) {
                JsonObject asked = r.json().getAsJsonObject();
                for (Map.Entry<String, JsonElement> column : columns().entrySet()) {
                    JsonObject unit = column.getValue().getAsJsonObject();
                    if (asked.equals(unit.get("noebookinfo"))) {
                        st.learning = asked.deepCopy();
                        st.learning.add("columnname", unit.get("columnname"));
                        learn(st, FOLLOW_ME);
                    }
                }
            }
        });
        speaker.on("noedailytask", new PlayerCommands.Change() {
            @Override
            void change(SpeakerState st, Request r) {
                st.learning = new JsonObject();
                st.learning.addProperty("dailytask", "1");
                learn(st, DAILY_TASK);
            }
        });
        // content: the app's NoeTransinfo {"chinesecontent", "englishcontent"}
        speaker.on("noetranslation", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                JsonElement english = r.json().getAsJsonObject().get("englishcontent");
                if (english != null && !english.getAsString().trim().isEmpty()) {
                    s.state().spoken.add(english.getAsString());
                }
                return null;
            }
        });
        speaker.on("evaluation_on_off", new Command() {
            @Override
            public JsonElement run(SpeakerStandIn s, Request r) {
                String asked = r.content == null ? "" : r.content.trim();
                if ("0".equals(asked) || "1".equals(asked)) {
                    s.state().evaluationOn = "1".equals(asked);
                }
                return new JsonPrimitive(s.state().evaluationOn ? 1 : 0);
            }
        });
    }

    private static void learn(SpeakerState st, int mode) {
        st.statemode = mode;
        st.playstate = SpeakerState.PAUSED;
    }

    /** The catalogue's learning columns, where the units and their NoeBookInfo are. */
    private static synchronized JsonObject columns() {
        if (columns == null) {
            try {
                columns = Store.withCatalogue().catalogue.getAsJsonObject("learning").getAsJsonObject("columns");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return columns;
    }
}
