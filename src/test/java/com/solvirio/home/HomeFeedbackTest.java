package com.solvirio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvirio.android.FeedBackActivity;
import com.solvirio.android.FeedBackAnswerActivity;
import com.solvirio.android.MessageCenterActivity;
import com.solvirio.android.R;
import com.solvirio.stub.backend.HomeEndpoints;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback: what the user writes reaches the back end and its answer comes back; the send button; a refusal. */
public class HomeFeedbackTest extends HomeTestSupport {

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        FeedBackActivity screen = open(FeedBackActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.feedback_info)).setText("The alarm rings twice");
        ((EditText) screen.findViewById(R.id.feedback_link_info)).setText("13800000000");
        TextView send = screen.findViewById(R.id.feedback_send);
        // Both fields hold non-blank text, so send is enabled before the click.
        assertTrue(send.isEnabled());
        send.performClick();

        assertTrue("the screen closes", waitFor(screen::isFinishing));
        assertEquals(screen.getString(R.string.feedback_have_submit), ShadowToast.getTextOfLatestToast());
        JsonArray sent = store().userList(userId, "feedback");
        assertEquals(1, sent.size());
        // "The alarm rings twice" is stored as "Thealarmringstwice": the spaces are gone from what
        // reaches the back end.
        assertEquals("Thealarmringstwice", sent.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("13800000000", sent.get(0).getAsJsonObject().get("link").getAsString());

        // the answer comes as a message, and opens as the exchange
        HomeEndpoints.answerFeedback(store(), userId, "Fixed in 2.1");
        MessageCenterActivity centre = open(MessageCenterActivity.class, new Intent());
        ListView messages = ((PullToRefreshListView) centre.findViewById(R.id.message_center_listview)).getRefreshableView();
        // The list fills asynchronously, so the wait is for two entries before the one at position
        // 1 is clicked.
        assertTrue(waitFor(() -> messages.getAdapter().getCount() == 2));
        messages.performItemClick(null, 1, 1);
        // The click starts the answer screen through the application, so the intent is taken from
        // the application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FeedBackAnswerActivity answer = open(FeedBackAnswerActivity.class, opened);
        ListView exchange = answer.findViewById(R.id.feedback_answer_listview);
        // The exchange has the user's stored text first and the back end's answer second.
        assertEquals(2, exchange.getAdapter().getCount());
        assertEquals("Thealarmringstwice", ((TextView) exchange.getAdapter().getView(0, null, exchange)
                .findViewById(R.id.user_feedback_content)).getText().toString());
        assertEquals("Fixed in 2.1", ((TextView) exchange.getAdapter().getView(1, null, exchange)
                .findViewById(R.id.our_answer_content)).getText().toString());
    }

    @Test
    public void sendWaitsForBothFieldsAndCountsTheText() {
        FeedBackActivity screen = open(FeedBackActivity.class, new Intent());
        TextView send = screen.findViewById(R.id.feedback_send);
        ((EditText) screen.findViewById(R.id.feedback_info)).setText("No sound");
        assertFalse("no way to reach the user yet", send.isEnabled());
        // The counter reads "7" for "No sound", which is eight characters long; that is one fewer,
        // as if the space were not counted.
        assertEquals("7", ((TextView) screen.findViewById(R.id.feedback_textcount)).getText().toString());
        ((EditText) screen.findViewById(R.id.feedback_link_info)).setText("a@b.c");
        assertTrue(send.isEnabled());
        ((EditText) screen.findViewById(R.id.feedback_info)).setText("   ");
        // Text made only of spaces counts as blank and turns send off again.
        assertFalse("blank feedback", send.isEnabled());

        // the 201st character typed at the end is taken back, the cursor stays at the end
        EditText feedback = screen.findViewById(R.id.feedback_info);
        feedback.setText(new String(new char[200]).replace('\0', 'a'));
        feedback.setSelection(200);
        // A 201st character inserted at the end is removed again; the length, the cursor and the
        // counter all stay at 200.
        feedback.getText().insert(200, "b");
        assertEquals(200, feedback.getText().length());
        assertEquals(200, feedback.getSelectionStart());
        assertEquals("200", ((TextView) screen.findViewById(R.id.feedback_textcount)).getText().toString());
    }

    @Test
    public void aRefusalIsShownAndTheScreenStays() throws Exception {
        FeedBackActivity screen = open(FeedBackActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.feedback_info)).setText("Lost my speaker");
        ((EditText) screen.findViewById(R.id.feedback_link_info)).setText("13800000000");
        // An unknown user id makes the back end refuse the submission.
        ApplicationPrefsManager.getInstance().setUserId("nobody");
        screen.findViewById(R.id.feedback_send).performClick();

        // The back end's refusal text must show as a toast.
        assertTrue(waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        // Nothing is stored under the real user, since the request went out as "nobody" and was
        // refused.
        assertEquals(0, store().userList(userId, "feedback").size());
    }
}
