/*
 * Walks the voiceprint screens against the speaker state's voiceprints array and the backend
 * object. startEnrolling opens the intro screen with a name, then opens the recording screen with
 * the extras of the Intent the intro screen started. SettingsCommands.hear then feeds the speaker
 * one heard phrase at a time, clear or unclear. Tests check which screen starts next, what the
 * voiceprints array holds, and that the guide screen survives a backend failure that arrives after
 * it was destroyed.
 */
package com.solvirio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.embedded.cloudcmd.VoiceprintEntity;
import com.solvirio.android.R;
import com.solvirio.android.VoiceprintFailActivity;
import com.solvirio.android.VoiceprintIntroduceOneActivity;
import com.solvirio.android.VoiceprintIntroduceTwoActivity;
import com.solvirio.android.activity.EditVoiceprintNicknameActivity;
import com.solvirio.android.activity.VoiceprintPersonalizedGuideActivity;
import com.solvirio.stub.backend.BackendStandIn;
import com.solvirio.stub.speaker.SettingsCommands;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Voiceprints: enrolled on the speaker phrase by phrase, given a voice, renamed; an unclear phrase fails; the guide left before its music tags fail to load. */
public class VoiceprintTest extends SettingsTestSupport {

    private static JsonObject voiceprint(String name) {
        synchronized (speaker.state()) {
            // A linear search by name under the lock. It returns the stored object itself, or null
            // when no entry has that name.
            for (int i = 0; i < speaker.state().voiceprints.size(); i++) {
                JsonObject voiceprint = speaker.state().voiceprints.get(i).getAsJsonObject();
                if (name.equals(voiceprint.get("name").getAsString())) {
                    return voiceprint;
                }
            }
            return null;
        }
    }

    /** Starts enrolling a new voiceprint of that name: the recording screen the program opens. */
    private static VoiceprintIntroduceTwoActivity startEnrolling(String name) throws Exception {
        Intent extras = new Intent().putExtra("voice_name", new VoiceprintEntity(0, name)).putExtra("voice_type", "1");
        VoiceprintIntroduceOneActivity intro = open(VoiceprintIntroduceOneActivity.class, extras.getExtras());
        click(intro, R.id.dingdong_call_open);
        // peekNextStartedActivity leaves the Intent queued, so the getNext call that follows can
        // still take it.
        assertTrue(waitFor(() -> shadowOf(intro).peekNextStartedActivity() != null, 5000));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(VoiceprintIntroduceTwoActivity.class.getName(), next.getComponent().getClassName());
        return open(VoiceprintIntroduceTwoActivity.class, next.getExtras());
    }

    @Test
    public void aVoiceprintIsEnrolledThenGivenAVoice() throws Exception {
        VoiceprintIntroduceTwoActivity recording = startEnrolling("Grandpa");
        // Three clear phrases complete enrolment, and the speaker gives the new voiceprint an id
        // above zero.
        for (int i = 0; i < 3; i++) {
            SettingsCommands.hear(speaker, true);
        }
        assertTrue(waitFor(() -> shadowOf(recording).peekNextStartedActivity() != null, 5000));
        Intent guide = shadowOf(recording).getNextStartedActivity();
        assertEquals(VoiceprintPersonalizedGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(voiceprint("Grandpa").get("id").getAsInt() > 0);

        VoiceprintPersonalizedGuideActivity personal = open(VoiceprintPersonalizedGuideActivity.class, guide.getExtras());
        click(personal, R.id.tv_jump_over);
        ListView voices = personal.findViewById(R.id.list_view);
        // After skipping, two voices are listed. Checking row 1 and pressing next must store that
        // row's voice as ttsinfo.
        assertTrue(waitFor(() -> voices.getAdapter() != null && voices.getAdapter().getCount() == 2, 5000));
        ((RadioButton) voices.getAdapter().getView(1, null, voices).findViewById(R.id.tts_select)).setChecked(true);
        click(personal, R.id.tv_next);
        assertTrue(speakerHas(s -> voiceprint("Grandpa").has("ttsinfo")
                && "Ben".equals(voiceprint("Grandpa").getAsJsonObject("ttsinfo").get("name").getAsString())));
    }

    @Test
    public void anUnclearPhraseEndsTheEnrolmentOnTheFailureScreen() throws Exception {
        VoiceprintIntroduceTwoActivity recording = startEnrolling("Auntie");
        SettingsCommands.hear(speaker, true);
        // A clear phrase followed by an unclear one ends on the failure screen, and no voiceprint
        // named Auntie is kept.
        SettingsCommands.hear(speaker, false);
        assertTrue(waitFor(() -> shadowOf(recording).peekNextStartedActivity() != null, 5000));
        assertEquals(VoiceprintFailActivity.class.getName(),
                shadowOf(recording).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, voiceprint("Auntie"));
    }

    @Test
    public void aVoiceprintIsRenamedButNotToNothing() throws Exception {
        VoiceprintEntity dad;
        synchronized (speaker.state()) {
            dad = new VoiceprintEntity(900, "Dad");
            // Sent through JsonUtil so that the stored entry has the same JSON shape as the entity
            // the screen is given.
            speaker.state().voiceprints.add(JsonUtil.fromJson(JsonUtil.toJson(dad), JsonObject.class));
        }
        Intent extras = new Intent().putExtra("voiceprint_entity", dad);
        EditVoiceprintNicknameActivity edit = open(EditVoiceprintNicknameActivity.class, extras.getExtras());
        EditText name = edit.findViewById(R.id.name_edit);
        // Two spaces are refused with the sw_not_empty toast.
        name.setText("  ");
        click(edit, R.id.base_title_opera);
        assertEquals(edit.getString(R.string.sw_not_empty), lastToast());

        name.setText("Papa");
        click(edit, R.id.base_title_opera);
        // Renamed in place: Papa exists and Dad no longer does.
        assertTrue(speakerHas(s -> voiceprint("Papa") != null && voiceprint("Dad") == null));
    }

    @Test
    public void aVoiceprintWithoutANameIsGivenOne() throws Exception {
        Intent extras = new Intent().putExtra("voiceprint_entity", new VoiceprintEntity(901, null));
        EditVoiceprintNicknameActivity edit = open(EditVoiceprintNicknameActivity.class, extras.getExtras());
        ((EditText) edit.findViewById(R.id.name_edit)).setText("Mum");
        click(edit, R.id.base_title_opera);
        // With no name given, saving returns RESULT_OK, and the entity in the result Intent
        // carries the new name.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Mum", ((VoiceprintEntity) shadowOf(edit).getResultIntent()
                .getSerializableExtra("voiceprint_entity")).name);
    }

    @Test
    public void theGuideLeftBeforeItsMusicTagsFailToLoadIsNoCrash() throws Exception {
        // The backend's private endpoints map is read by reflection so the handler added here can
        // be removed in finally and doesn't affect later tests.
        Map<String, BackendStandIn.Endpoint> endpoints = ReflectionHelpers.getField(backend, "endpoints");
        CountDownLatch left = new CountDownLatch(1);
        backend.on("lovemusictag", call -> {
            // The call blocks for up to 5 s until the latch is released, then fails. The failure
            // therefore reaches the guide only after it has been destroyed.
            left.await(5, TimeUnit.SECONDS);
            throw new IOException("the tags are not to be had");
        });
        try {
            ActivityController<VoiceprintPersonalizedGuideActivity> guide =
                    Robolectric.buildActivity(VoiceprintPersonalizedGuideActivity.class).setup();
            guide.pause().stop().destroy();
            // Released only after pause, stop and destroy, so the test passes if the net_error
            // toast shows and nothing crashes.
            left.countDown();
            assertTrue(waitFor(() -> lastToast() != null && lastToast().equals(guide.get().getString(R.string.net_error)), 5000));
        } finally {
            endpoints.remove("lovemusictag");
        }
    }
}
