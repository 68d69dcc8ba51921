package com.solvirio.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.R;
import com.solvirio.android.VBOXMainActivity;
import com.solvirio.android.activity.LeaveMessageH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The speaker tab of the speakers that take messages: leaving one opens the message page with the user's token. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSoLoader.class, ShadowRC4.class},
        instrumentedPackages = {"com.facebook.soloader", "com.solvirio.utils.RC4"})
public class StartLeaveMessageTest {
    private String modelBefore;
    // The user signed in by the last speakerTab call; the token check reads that user's entries in
    // the back-end store.
    private String userId;
    // Set while a main screen runs. leaveMessage sets it back to null, so the teardown stops a
    // screen only when a test ended before that.
    private ActivityController<VBOXMainActivity> main;

    @BeforeClass
    public static void standIns() throws Exception {
        StartSession.startStandIns();
    }

    @Before
    public void phone() throws Exception {
        StartSession.preparePhone();
        modelBefore = StartSession.speaker.state().model;
    }

    @After
    public void modelAsBefore() {
        if (main != null) {
            main.pause().stop();
        }
        synchronized (StartSession.speaker.state()) {
            StartSession.speaker.state().model = modelBefore;
        }
    }

    @Test
    public void leavingAMessageOpensThePageWithTheTokenIssuedForTheUser() throws Exception {
        // Two models with their own entry views; each call signs in a new user, so each check sees
        // that user's single token.
        assertPageWithUsersToken(leaveMessage("1002", R.id.leave_message_afanty));
        assertPageWithUsersToken(leaveMessage("XL01", R.id.leave_message_xincheng));
    }

    @Test
    public void aSpeakerTheBackEndNoLongerHasForTheUserGetsItsAnswerShownAndNoPage() throws Exception {
        View leave = speakerTab("1002", R.id.leave_message_afanty);
        synchronized (StartSession.backend.store) { // unbound meanwhile, from another phone
            // The user's speakers are cleared in the back-end store after the tab is ready, so the
            // click's request finds none.
            StartSession.backend.store.speakers(userId).clear();
        }
        leave.performClick();
        assertTrue(waitFor(() -> "设备未绑定".equals(ShadowToast.getTextOfLatestToast())));
        // The back end's answer must be the latest toast, and no screen may be started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private void assertPageWithUsersToken(Intent page) {
        assertEquals(LeaveMessageH5Activity.class.getName(), page.getComponent().getClassName());
        JsonArray issued = StartSession.backend.store.userList(userId, "thirdtokens");
        // Exactly one token must have been issued to this user, and the page URL must end with it
        // as its token parameter.
        assertEquals(1, issued.size());
        String token = issued.get(0).getAsJsonObject().get("token").getAsString();
        assertTrue(page.getStringExtra("html_url"), page.getStringExtra("html_url").endsWith("&token=" + token));
    }

    /**
     * A new user of a speaker of that model on the main tabs, the entry shown, the speaker's name on the tab (its own
     * answer for the user's speakers is in: what earlier tests left satisfies the rest at once), the speaker on the
     * channel and its version known.
     */
    private View speakerTab(String model, int entry) throws Exception {
        synchronized (StartSession.speaker.state()) {
            StartSession.speaker.state().model = model;
        }
        StartSession session = new StartSession();
        session.signIn();
        userId = ApplicationPrefsManager.getInstance().getUserId();
        session.bind(StartSession.speaker.sn(), StartSession.speaker.vboxId());
        // The main tabs are built from the intent the splash started and taken through setup, so
        // they run as a resumed screen.
        main = Robolectric.buildActivity(VBOXMainActivity.class, session.follow("StartActivity", 1).get(0).next).setup();
        View leave = main.get().findViewById(entry);
        TextView name = main.get().findViewById(R.id.base_title_no);
        assertTrue(waitFor(() -> leave.isShown() && name.length() > 0 && CloudCmdManager.getInstance().isDesConnected()
                && !ApplicationPrefsManager.getInstance().getVboxVersion().isEmpty()));
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // and the next intent found is the click's.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the tabs opened before: not the one looked for
        }
        return leave;
    }

    /** Leaves a message from the speaker tab of that model; the screen that opens. */
    private Intent leaveMessage(String model, int entry) throws Exception {
        speakerTab(model, entry).performClick();
        // A one-slot array lets the lambda keep the intent it took, since a captured local
        // variable must stay final.
        Intent[] opened = new Intent[1];
        assertTrue(waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        // Stopped and forgotten here, so the next call builds a new screen and the teardown skips
        // it.
        main.pause().stop();
        main = null;
        return opened[0];
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs for up to 10 s of real time. Each pass moves the main looper 50 ms ahead, checks
        // the condition, then sleeps 10 ms so other threads can progress. Returns false when time
        // runs out.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
