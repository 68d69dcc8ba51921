/*
 * Checks the voiceprint screens against the speaker's stored voiceprints. voiceprintsOnSpeaker
 * replaces the speaker's list with numbered entries. edit opens the list, taps a row and opens the
 * edit screen with the intent the list asked for, and nameOnSpeaker reads a name back by id. The
 * speaker's state is touched only under its monitor, since the speaker's thread changes it while
 * the screens talk to it.
 */
package com.solvirio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.R;
import com.solvirio.android.VoiceEditActivity;
import com.solvirio.android.VoicedataActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Voice data: the speaker's voiceprints listed, one renamed or deleted on the speaker; a blank name refused. */
public class VoiceprintsTest extends SearchTestSupport {

    /**
     * Ids follow argument order from 1, so ("Dad", "Mum") gives Dad id 1 and Mum id 2; no names
     * leaves the speaker with none.
     */
    private static void voiceprintsOnSpeaker(String... names) {
        synchronized (speaker.state()) {
            JsonArray voiceprints = speaker.state().voiceprints;
            // Emptied in place, so the array the speaker's state holds stays the same object.
            while (voiceprints.size() > 0) {
                voiceprints.remove(0);
            }
            for (int i = 0; i < names.length; i++) {
                JsonObject voiceprint = new JsonObject();
                voiceprint.addProperty("id", i + 1);
                voiceprint.addProperty("name", names[i]);
                voiceprints.add(voiceprint);
            }
        }
    }

    /** Opens the list and taps the row at index: the edit screen it asks for. */
    private static VoiceEditActivity edit(int index) throws Exception {
        ApplicationPrefsManager.getInstance().saveVboxVersion("1.2.0");
        VoicedataActivity list = open(VoicedataActivity.class, null);
        ListView rows = list.findViewById(R.id.voice_list);
        // The adapter reports 3 for the two voiceprints every caller sets up.
        assertTrue(waitFor(() -> rows.isShown() && rows.getAdapter().getCount() == 3, 5000));
        rows.performItemClick(null, index, 0);
        // Taken from the application's queue of started activities; the edit screen is then opened
        // on its own with that intent's extras.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VoiceEditActivity.class.getName(), next.getComponent().getClassName());
        return open(VoiceEditActivity.class, next);
    }

    /**
     * Returns null when no voiceprint has the id, which the delete test relies on.
     */
    private static String nameOnSpeaker(int id) {
        synchronized (speaker.state()) {
            for (int i = 0; i < speaker.state().voiceprints.size(); i++) {
                JsonObject voiceprint = speaker.state().voiceprints.get(i).getAsJsonObject();
                if (voiceprint.get("id").getAsInt() == id) {
                    return voiceprint.get("name").getAsString();
                }
            }
            return null;
        }
    }

    @Test
    public void aListedVoiceprintIsRenamedOnTheSpeaker() throws Exception {
        voiceprintsOnSpeaker("Dad", "Mum");
        // Row 1 is Mum, id 2, so the edit screen starts with that name.
        VoiceEditActivity edit = edit(1);
        EditText name = edit.findViewById(R.id.set_nickname_edit);
        assertEquals("Mum", name.getText().toString());
        name.setText("Mother");
        edit.findViewById(R.id.base_title_opera).performClick();
        // Only id 2 changes; Dad keeps id 1 and his name.
        assertTrue(speakerHas(s -> "Mother".equals(nameOnSpeaker(2))));
        assertEquals("Dad", nameOnSpeaker(1));
    }

    @Test
    public void aBlankNameIsRefusedAndDeleteRemovesTheVoiceprint() throws Exception {
        voiceprintsOnSpeaker("Dad", "Mum");
        VoiceEditActivity edit = edit(0);
        ((EditText) edit.findViewById(R.id.set_nickname_edit)).setText(" ");
        // A name of one space counts as blank: the save is refused with a toast and the screen
        // stays open.
        edit.findViewById(R.id.base_title_opera).performClick();
        assertEquals(edit.getString(R.string.sw_not_empty), lastToast());
        assertTrue(!edit.isFinishing());

        // Dad, id 1, is deleted, leaving Mum as the speaker's only voiceprint.
        edit.findViewById(R.id.after_add).performClick();
        assertTrue(speakerHas(s -> s.voiceprints.size() == 1 && nameOnSpeaker(1) == null));
    }

    @Test
    public void withoutVoiceprintsTheScreenOffersToAddOne() throws Exception {
        // No names: the speaker's list is empty, so the screen shows its offer to add one and
        // hides the list.
        voiceprintsOnSpeaker();
        VoicedataActivity list = open(VoicedataActivity.class, null);
        assertTrue(waitFor(() -> list.findViewById(R.id.ll_no_open_server).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, list.findViewById(R.id.voice_list).getVisibility());
    }
}
