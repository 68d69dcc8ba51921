/*
 * Checks the new-dialog screen's save rules and input limit, and the learning menu's gate on the
 * speaker's sleep flag. The save test clicks save with a field still empty to get each refusal
 * toast, then fills both fields. It expects the screen to finish with a result code and the
 * question to appear among the user's "cutssessions" on the back end. The menu test opens an entry
 * while the speaker is awake, then sets the sleep flag and expects a toast and no new screen. The
 * flag is restored in a finally block.
 */
package com.solvirio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.solvirio.android.NewDialogActivity;
import com.solvirio.android.PopEnglishFollowMe;
import com.solvirio.android.R;
import com.solvirio.android.VboxPaoPaoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A question and its answer saved for the speaker; the learning menu, which needs the speaker awake. */
public class DialogAndLearningMenuTest extends SearchTestSupport {

    /**
     * True when any of the user's "cutssessions" has a title exactly equal to the question.
     */
    private static boolean savedFor(String question) {
        for (JsonElement session : backend.store.userList(userId, "cutssessions")) {
            if (question.equals(session.getAsJsonObject().get("title").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aQuestionNeedsAnAnswerAndIsThenSavedOnTheBackEnd() throws Exception {
        NewDialogActivity screen = open(NewDialogActivity.class, null);
        screen.findViewById(R.id.base_dialog_save).performClick();
        // With both fields empty the toast asks for the question, and with only the question
        // filled it asks for the answer, so the question is checked first.
        assertEquals("请输入问题", lastToast());
        ((EditText) screen.findViewById(R.id.dialog_your_question)).setText("早上好");
        screen.findViewById(R.id.base_dialog_save).performClick();
        assertEquals("请输入回答", lastToast());

        ((EditText) screen.findViewById(R.id.dialog_dingdong_answer)).setText("早上好呀");
        screen.findViewById(R.id.base_dialog_save).performClick();
        assertTrue(waitFor(screen::isFinishing, 5000));
        // The screen sets this result code before finishing.
        assertEquals(1507875, shadowOf(screen).getResultCode());
        assertTrue(savedFor("早上好"));
    }

    @Test
    public void aCharacterTypedPastTheQuestionsTenIsTakenOffAgain() throws Exception {
        NewDialogActivity screen = open(NewDialogActivity.class, null);
        EditText question = screen.findViewById(R.id.dialog_your_question);
        // Ten characters with the cursor after the last; inserting an eleventh at position 10 is
        // undone, leaving the text at ten characters and the cursor at 10.
        question.setText("一二三四五六七八九十");
        question.setSelection(10);
        question.getText().insert(10, "多");
        assertEquals("一二三四五六七八九十", question.getText().toString());
        assertEquals(10, question.getSelectionStart());
    }

    @Test
    public void theLearningMenuOpensItsScreensOnlyWhileTheSpeakerIsAwake() throws Exception {
        VboxPaoPaoActivity menu = open(VboxPaoPaoActivity.class, null);
        menu.findViewById(R.id.pop_english_follow_me).performClick();
        // getNextStartedActivity removes the intent it returns, so the null check later sees only
        // screens started after this line.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopEnglishFollowMe.class.getName(), next.getComponent().getClassName());

        CloudCmdManager.getInstance().mVboxIsSleep = true;
        try {
            menu.findViewById(R.id.pop_english_follow_me).performClick();
            assertEquals(menu.getString(R.string.vbox_offline_sleep), lastToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // Restored in finally, so the sleep flag is cleared even when an assertion fails.
            CloudCmdManager.getInstance().mVboxIsSleep = false;
        }
    }
}
