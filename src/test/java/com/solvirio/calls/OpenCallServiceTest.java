/*
 * Checks that opening the call service flips the account's open flag from "0" to "1". The first
 * test builds the offer screen, taps open, follows the intent it started into the success screen,
 * taps next and waits for the contacts screen before reading the flag again. The second test
 * blanks the saved bound phone, so the same tap has to lead to phone registration instead.
 */
package com.solvirio.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.AllowancesearchResponse;
import com.solvirio.android.AddContactsActivity;
import com.solvirio.android.OpenCallServiceActivity;
import com.solvirio.android.OpenCallServiceSuccessActivity;
import com.solvirio.android.PhoneRegisterActivity;
import com.solvirio.android.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opening the phone-call service: the offer, then opening it for the bound number. */
public class OpenCallServiceTest extends CallTestSupport {

    /**
     * Blocks on the allowance search for the signed-in phone through the inherited await helper
     * and returns its isopen field.
     */
    private String isOpen() throws Exception {
        return this.<AllowancesearchResponse>await(l -> req.allowancesearch("", phone, l)).isopen;
    }

    @Test
    public void opensTheServiceForTheBoundNumber() throws Exception {
        signIn();
        assertEquals("0", isOpen());
        OpenCallServiceActivity offer = Robolectric.buildActivity(OpenCallServiceActivity.class).setup().get();
        offer.findViewById(R.id.dingdong_call_open).performClick();
        // getNextStartedActivity takes the intent off the queue, so it is read once here and then
        // reused to build the next screen.
        Intent next = shadowOf(offer).getNextStartedActivity();
        assertEquals(OpenCallServiceSuccessActivity.class.getName(), next.getComponent().getClassName());

        OpenCallServiceSuccessActivity open = Robolectric.buildActivity(OpenCallServiceSuccessActivity.class, next).setup().get();
        open.findViewById(R.id.call_success_next).performClick();
        assertTrue("contacts screen", waitFor(() -> {
            // peek leaves the intent queued, so each poll inside the 5000 ms window looks at the
            // same pending start without consuming it.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && AddContactsActivity.class.getName().equals(started.getComponent().getClassName());
        }, 5000));
        // The flag is read only after the contacts screen has started, so the opening request has
        // had its answer by then.
        assertEquals("1", isOpen());
    }

    @Test
    public void withoutABoundNumberThePhoneIsRegisteredFirst() throws Exception {
        signIn();
        // With an empty bound phone, the offer's open button starts registration rather than the
        // success screen.
        ApplicationPrefsManager.getInstance().saveBindPhone("");
        OpenCallServiceActivity offer = Robolectric.buildActivity(OpenCallServiceActivity.class).setup().get();
        offer.findViewById(R.id.dingdong_call_open).performClick();
        Intent next = shadowOf(offer).getNextStartedActivity();
        assertEquals(PhoneRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The registration screen must be started with vcode_type "4", as passed by the offer.
        assertEquals("4", next.getStringExtra("vcode_type"));
    }
}
