/*
 * Tests the speech voice: choosing a voice from the speaker's list, changing a voice's speed and
 * playing a sample, speaking typed text, and choosing a Bluetooth headset voice with its pitch.
 * Speaker voices are checked on the fake speaker under its lock. Headset voices are checked in
 * ApplicationPrefsManager, because the test finds them there and not on the speaker. List rows are
 * built straight from the adapter, and seek bars are finished by calling their listener, so no
 * real touch is needed.
 */
package com.solvirio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.TtsInfo;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.R;
import com.solvirio.android.SetTTSActivity;
import com.solvirio.android.SetTTSHeadsetActivity;
import com.solvirio.android.TTsControlActivity;
import com.solvirio.android.activity.TTSSettingActivity;
import com.solvirio.android.activity.TTSSettingBlueheadsetActivity;

import org.junit.Test;

/** The speech voice: chosen from the speaker's voices, its speed changed and sampled, text spoken. */
public class TtsVoiceTest extends SettingsTestSupport {

    private static String currentVoice() {
        synchronized (speaker.state()) {
            return speaker.state().tts.get("name").getAsString();
        }
    }

    /**
     * Builds a fresh row from the adapter with no view to reuse, so it shows what the adapter
     * binds for that row, not an on-screen view.
     */
    private static RadioButton choice(SetTTSActivity screen, int row) {
        ListView list = screen.findViewById(R.id.set_tts_listview);
        return list.getAdapter().getView(row, null, list).findViewById(R.id.tts_select);
    }

    @Test
    public void aVoiceChosenFromTheSpeakersListBecomesItsVoice() throws Exception {
        synchronized (speaker.state()) {
            // The first voice in the speaker's list is made current, so row 0 should start
            // checked.
            speaker.state().tts = speaker.state().ttsVoices.get(0).getAsJsonObject();
        }
        SetTTSActivity screen = open(SetTTSActivity.class, null);
        ListView list = screen.findViewById(R.id.set_tts_listview);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        assertTrue(choice(screen, 0).isChecked());
        String first = currentVoice();
        // A row that showed the other voice, reused for the current one while scrolling, sends nothing.
        View otherRow = list.getAdapter().getView(1, null, list);
        // The row built for voice 1 is passed back as the reused view for row 0; it must come back
        // checked for the current voice.
        assertTrue(list.getAdapter().getView(0, otherRow, list).<RadioButton>findViewById(R.id.tts_select).isChecked());
        // Half a second passes with nothing else happening, so that a stray send from the
        // rebinding would have reached the speaker before the check.
        waitFor(() -> false, 500);
        assertEquals(first, currentVoice());

        // Checking the second row's button is what sends the choice; that voice is named "Ben".
        choice(screen, 1).setChecked(true);
        assertTrue(speakerHas(s -> "Ben".equals(s.tts.get("name").getAsString())));
        SetTTSActivity again = open(SetTTSActivity.class, null);
        assertTrue(waitFor(() -> ((ListView) again.findViewById(R.id.set_tts_listview)).getAdapter().getCount() == 2
                && choice(again, 1).isChecked(), 5000));
        assertEquals("Ben", currentVoice());
    }

    @Test
    public void aVoicesSpeedIsChangedAndSampledOnTheSpeaker() throws Exception {
        TtsInfo anna;
        synchronized (speaker.state()) {
            // The first voice is turned into a TtsInfo so the screen can take it as its "TTSINFO"
            // extra.
            anna = JsonUtil.fromJson(speaker.state().ttsVoices.get(0).toString(), TtsInfo.class);
        }
        TTSSettingActivity screen = open(TTSSettingActivity.class, new Intent().putExtra("TTSINFO", anna).getExtras());
        SeekBar speed = screen.findViewById(R.id.speed_seekBar);
        speed.setProgress(20);
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand to send
        // the change.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        // A progress of 20 is expected to reach the speaker as a speed of "70".
        assertTrue(speakerHas(s -> "70".equals(s.ttsVoices.get(0).getAsJsonObject().get("speed").getAsString())));

        click(screen, R.id.tv_audition);
        assertTrue(speakerHas(s -> s.spoken.contains("Anna: sample")));
    }

    @Test
    public void aTypedCommandIsSpokenByTheSpeaker() throws Exception {
        TTsControlActivity screen = open(TTsControlActivity.class, null);
        ((EditText) screen.findViewById(R.id.tts_et)).setText("Dinner is ready");
        click(screen, R.id.add);
        // The entry just added is first in the list, so clicking position 0 speaks it.
        screen.onListItemClick(null, 0);
        assertTrue(speakerHas(s -> s.spoken.contains("Dinner is ready")));
    }

    @Test
    public void aHeadsetVoiceIsChosenAndItsPitchKept() throws Exception {
        SetTTSHeadsetActivity voices = open(SetTTSHeadsetActivity.class, null);
        ListView list = voices.findViewById(R.id.set_tts_headset_list);
        // Picking row 3 must save "catherine" as the headset voice and open its settings screen
        // with the extras used below.
        list.performItemClick(null, 3, 3);
        Intent settings = shadowOf(voices).getNextStartedActivity();
        assertEquals(TTSSettingBlueheadsetActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("catherine", JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetTTSInfo(),
                TtsInfo.class).speaker);

        TTSSettingBlueheadsetActivity voice = open(TTSSettingBlueheadsetActivity.class, settings.getExtras());
        SeekBar pitch = voice.findViewById(R.id.pronunciation_seekBar);
        pitch.setProgress(30);
        shadowOf(pitch).getOnSeekBarChangeListener().onStopTrackingTouch(pitch);
        // The pitch is kept both in Catherine's own entry and in the current headset voice.
        assertEquals("30", JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetTTSInfo_Catherine(),
                TtsInfo.class).pitch);
        assertEquals("30", JsonUtil.fromJson(ApplicationPrefsManager.getInstance().getBlueHeadsetTTSInfo(),
                TtsInfo.class).pitch);
        SetTTSHeadsetActivity again = open(SetTTSHeadsetActivity.class, null);
        // A new voice list must still check row 3, so the choice is read back from the saved
        // preferences.
        assertEquals(3, ((ListView) again.findViewById(R.id.set_tts_headset_list)).getCheckedItemPosition());
    }
}
