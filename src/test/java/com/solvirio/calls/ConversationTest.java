/*
 * Builds a custom conversation through EditConversionActivity. Each sub-screen that it starts for
 * a result is run by answer(), which fills one field, confirms with the title-bar button and
 * passes the result back. The saved conversation is then read from the back end with
 * cutssessionqry. sayingNothingIsNotAccepted checks that confirming an empty input keeps the
 * screen open.
 */
package com.solvirio.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.iflytek.vbox.embedded.network.http.entity.response.CutssessionQryResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Custsessioninfo;
import com.solvirio.android.R;
import com.solvirio.android.activity.AddConversionActivity;
import com.solvirio.android.activity.EditConversionActivity;
import com.solvirio.android.activity.SayToDingdongActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** A custom conversation: what the user says and the speaker's answer, saved on the back end. */
public class ConversationTest extends CallTestSupport {

    /** Runs the screen the conversation screen started and hands its result back. */
    private void answer(EditConversionActivity edit, Class<? extends Activity> expected, int field, String text)
            throws Exception {
        // Takes the screen that the conversation form started for a result and checks that it is
        // the expected class before running it.
        ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, started.intent).setup().get();
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.base_title_opera).performClick();
        // Confirming a filled field finishes the screen at once, with no wait.
        assertTrue(screen.isFinishing());
        // Delivers the sub-screen's result code and intent to the conversation form, as the system
        // would on return.
        shadowOf(edit).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void savesANewConversation() throws Exception {
        signIn();
        EditConversionActivity edit = Robolectric.buildActivity(EditConversionActivity.class).setup().get();
        edit.findViewById(R.id.tv_to_dingdong).performClick();
        // The user's words end up as the saved title.
        answer(edit, SayToDingdongActivity.class, R.id.et_say, "早上好");
        edit.findViewById(R.id.ll_add).performClick();
        // The speaker's answer ends up in the saved content.
        answer(edit, AddConversionActivity.class, R.id.et_speaking_content, "早上好，今天也要加油");

        edit.findViewById(R.id.base_title_opera).performClick();
        assertTrue("saved", waitFor(edit::isFinishing, 5000));
        // Reads the user's conversations back from the server with the arguments shown.
        List<Custsessioninfo> saved = this.<CutssessionQryResult>await(l -> req.cutssessionqry("1", "1", 0, l)).cutssessioninfos;
        assertEquals(1, saved.size());
        assertEquals("早上好", saved.get(0).title);
        // Only containment is checked for the content, not equality.
        assertTrue(saved.get(0).content, saved.get(0).content.contains("今天也要加油"));
    }

    @Test
    public void sayingNothingIsNotAccepted() throws Exception {
        signIn();
        Intent intent = new Intent().setClassName("com.solvirio.android", SayToDingdongActivity.class.getName());
        SayToDingdongActivity say = Robolectric.buildActivity(SayToDingdongActivity.class, intent).setup().get();
        say.findViewById(R.id.base_title_opera).performClick();
        // Nothing was typed, so confirming must leave the screen open.
        assertTrue(!say.isFinishing());
    }
}
