package com.solvirio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.solvirio.android.R;
import com.solvirio.android.activity.CustomAwakeningWordsActivity;
import com.solvirio.android.activity.SetWakeWordsActivity;

import org.junit.Test;

import java.time.Duration;

/** Wake words: one of the speaker's words chosen; a custom word rated, made and taken by the speaker. */
public class WakeWordsTest extends SettingsTestSupport {

    /**
     * Builds each adapter row in turn and returns the cb_data radio button of the first row whose
     * views hold the word, or null when none does. The matching row is built a second time, so the
     * button comes from a fresh view.
     */
    private static RadioButton row(SetWakeWordsActivity screen, String word) {
        ListView list = screen.findViewById(R.id.set_wakeword_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (findText(list.getAdapter().getView(i, null, list), word) != null) {
                return list.getAdapter().getView(i, null, list).findViewById(R.id.cb_data);
            }
        }
        return null;
    }

    @Test
    public void aWakeWordChosenFromTheListIsTheSpeakersWakeWord() throws Exception {
        // With this word at wake type "1", the list must show it as the checked row.
        synchronized (speaker.state()) {
            speaker.state().wakeWord = "hello speaker";
            speaker.state().wakeType = "1";
        }
        SetWakeWordsActivity screen = open(SetWakeWordsActivity.class, null);
        // The other word's row appearing means the list has loaded.
        assertTrue(waitFor(() -> row(screen, "hi speaker") != null, 5000));
        assertTrue(row(screen, "hello speaker").isChecked());

        // Checking the row alone, with no further click, must send the word, toast success and
        // finish the screen.
        row(screen, "hi speaker").setChecked(true);
        assertTrue(speakerHas(s -> "hi speaker".equals(s.wakeWord)));
        assertEquals(screen.getString(R.string.set_wake_word_succeed), lastToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCustomWakeWordIsRatedMadeAndTakenByTheSpeaker() throws Exception {
        CustomAwakeningWordsActivity custom = open(CustomAwakeningWordsActivity.class, null);
        ((EditText) custom.findViewById(R.id.edit_text)).setText("你好音箱");
        // Saving must make the typed word the speaker's wake word with wake type "3" and close the
        // screen within 5 s.
        click(custom, R.id.base_title_save);
        assertTrue(speakerHas(s -> "你好音箱".equals(s.wakeWord) && "3".equals(s.wakeType)));
        assertTrue(waitFor(custom::isFinishing, 5000));

        SetWakeWordsActivity list = open(SetWakeWordsActivity.class, null);
        // A newly opened list must then show the custom word as the checked row.
        assertTrue(waitFor(() -> row(list, "你好音箱") != null && row(list, "你好音箱").isChecked(), 5000));
    }

    @Test
    public void aWakeWordOfTooFewSoundsIsRefusedAndNotSent() throws Exception {
        int before;
        synchronized (speaker.state()) {
            // The custom word count before the attempt, to prove the refused word added none.
            before = speaker.state().customWakeWords.size();
        }
        CustomAwakeningWordsActivity custom = open(CustomAwakeningWordsActivity.class, null);
        ((EditText) custom.findViewById(R.id.edit_text)).setText("叮叮当当");
        click(custom, R.id.base_title_save);
        // Waits the full second with a condition that never holds, giving any save time to happen
        // before the checks.
        waitFor(() -> false, 1000);
        assertFalse(custom.isFinishing());
        synchronized (speaker.state()) {
            assertEquals(before, speaker.state().customWakeWords.size());
        }
    }

    @Test
    public void aWordTheSpeakerRefusesLeavesTheScreenOpenToTryAgain() throws Exception {
        // The screen opens with an earlier wake word in its extras; this save is expected to end
        // in the "no such wake word" toast.
        Bundle extras = new Bundle();
        extras.putString("wakeWord", "你好小熊");
        CustomAwakeningWordsActivity custom = open(CustomAwakeningWordsActivity.class, extras);
        ((EditText) custom.findViewById(R.id.edit_text)).setText("你好音箱");
        click(custom, R.id.base_title_save);
        assertTrue(waitFor(() -> "no such wake word".equals(lastToast()), 5000));
        assertTrue(custom.findViewById(R.id.base_title_save).hasOnClickListeners());
        // Moving the main looper 31 simulated seconds ahead lets any delayed close run; the screen
        // must still be open afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(custom.isFinishing());
    }
}
