/*
 * Tests the speaker's account settings under Robolectric against a fake speaker and back end
 * reached through SettingsTestSupport. The tests cover naming the speaker, switching off message
 * pushes and restoring factory settings. Each test opens a screen with open, acts through click or
 * a view's own click handler, and then polls with waitFor or speakerHas until the change shows in
 * the back end's store, the speaker's state or a fresh screen. Edits of speaker.state() are made
 * inside a synchronized block on that same object, which is the lock the readers take.
 */
package com.solvirio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.R;
import com.solvirio.android.VBOXMainActivity;
import com.solvirio.android.VBOXSettingActivity;
import com.solvirio.android.VboxBaseSetActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The speaker's name and the user's messages switch, kept by the back end; a factory reset of the speaker. */
public class SpeakerAccountSettingsTest extends SettingsTestSupport {

    @Test
    public void theSpeakersNameIsSetAndShownInSettings() throws Exception {
        VboxBaseSetActivity naming = open(VboxBaseSetActivity.class, null);
        ((EditText) naming.findViewById(R.id.vbox_set_nickname)).setText("Kitchen speaker");
        // The name is only accepted if the screen finishes, so isFinishing is the sign of success.
        click(naming, R.id.set_text);
        assertTrue(waitFor(naming::isFinishing, 5000));

        // A new settings screen must read the name back, so the value has to make the round trip
        // rather than stay in the naming screen.
        VBOXSettingActivity settings = open(VBOXSettingActivity.class, null);
        assertTrue(waitFor(() -> "Kitchen speaker".equals(text(settings, R.id.more_curr_vbox_nickname)), 5000));
    }

    @Test
    public void aBlankNameIsRefused() throws Exception {
        VboxBaseSetActivity naming = open(VboxBaseSetActivity.class, null);
        ((EditText) naming.findViewById(R.id.vbox_set_nickname)).setText("   ");
        // Three spaces count as a blank name, so the refusal shows as a toast and the screen stays
        // open.
        click(naming, R.id.set_text);
        assertTrue(waitFor(() -> lastToast() != null, 5000));
        assertFalse(naming.isFinishing());
    }

    @Test
    public void messagesAreSwitchedOffAfterConfirming() throws Exception {
        VBOXSettingActivity settings = open(VBOXSettingActivity.class, null);
        ToggleButton messages = settings.findViewById(R.id.message_noti_switch);
        // The condition is never true, so this call only lets a second pass before the switch is
        // clicked.
        waitFor(() -> false, 1000);
        click(settings, R.id.message_noti_switch);
        // The first fragment is taken to be the confirmation dialog; the cast fails if any other
        // fragment comes first.
        Fragment confirm = settings.getSupportFragmentManager().getFragments().get(0);
        ((DialogFragment) confirm).getDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(waitFor(() -> !ApplicationPrefsManager.getInstance().getMessageSwitch(), 5000));
        // The back end must also hold the switch, as "0" at the head of the user's "push" list.
        assertEquals("0", backend.store.userList(userId, "push").get(0).getAsString());
    }

    @Test
    public void aFactoryResetClearsTheSpeakerAndReturnsToTheMainScreen() throws Exception {
        // A stored alarm gives the reset something to clear, so the test can tell that it ran.
        synchronized (speaker.state()) {
            JsonObject alarm = new JsonObject();
            alarm.addProperty("alarmid", 1);
            speaker.state().alarms.put("1", alarm);
        }
        VBOXSettingActivity settings = open(VBOXSettingActivity.class, null);
        click(settings, R.id.set_reduction);
        // The reset asks for confirmation in a popup window, not a dialog fragment, so it is found
        // through the application's shadow.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.pop_delete).performClick();
        assertTrue(speakerHas(s -> s.alarms.isEmpty()));
        assertTrue(waitFor(settings::isFinishing, 5000));
        assertEquals(VBOXMainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
