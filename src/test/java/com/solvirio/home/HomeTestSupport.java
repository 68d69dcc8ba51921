/*
 * Base of the home tests, run with Robolectric. Once per class StartSession starts the back end
 * and speaker. Before each test the phone is prepared and a new user signed in, whose id is kept
 * in userId. After each test, requests still in flight are waited out and any linked command
 * channel is dropped. The next test thus starts with no speaker and no stray answers. waitFor and
 * idle drive the main looper, which Robolectric runs only when told, while answers arrive on other
 * threads.
 */
package com.solvirio.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.solvirio.start.StartSession;
import com.solvirio.stub.backend.Store;
import com.solvirio.stub.speaker.SpeakerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Base of the home tests: the stand-ins, a new user signed in as the sign-in screen does, screens
 * opened with the extras their callers give, and waiting while the main thread and the back end work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestSupport {
    /**
     * The signed-in user's id as saved in preferences; it is replaced before every test.
     */
    protected String userId;

    @BeforeClass
    public static void standIns() throws Exception {
        StartSession.startStandIns();
    }

    @Before
    public void signIn() throws Exception {
        StartSession.preparePhone();
        new StartSession().signIn();
        userId = ApplicationPrefsManager.getInstance().getUserId();
    }

    /** Binds the stand-in speaker to the user and links the command channel to it, as the app does at its start. */
    protected void linkSpeaker() throws Exception {
        SpeakerStandIn speaker = StartSession.speaker;
        new StartSession().bind(speaker.sn(), speaker.vboxId());
        ApplicationPrefsManager.getInstance().saveIdentification(speaker.sn(), false);
        // A new channel, as at launch (the last test's one may still be closing).
        ReflectionHelpers.setField(CloudCmdManager.getInstance(), "mOpenId", null);
        // connectCloud only starts the connection; isDesConnected turns true later, so it is
        // polled.
        CloudCmdManager.getInstance().connectCloud(speaker.sn(), speaker.vboxId(), userId, false);
        // Fails the setup rather than letting the test run without a channel.
        if (!waitFor(() -> CloudCmdManager.getInstance().isDesConnected())) {
            throw new IllegalStateException("the command channel did not connect");
        }
    }

    /**
     * A screen's request still in flight would hand its answer to the next test's main thread, where Robolectric
     * has not set the application up yet: a test ends with its requests answered.
     */
    @After
    public void answerRequests() throws Exception {
        if (RequestController.requestQueue == null) {
            return;
        }
        // The queue's mCurrentRequests set, read by reflection, is checked under its own lock
        // because requests finish off the test thread.
        Set<?> inFlight = ReflectionHelpers.getField(RequestController.requestQueue, "mCurrentRequests");
        waitFor(() -> {
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        });
        // Runs the main looper once more, so answers already posted are handled within this test.
        idle();
    }

    /** The next test's user has no speaker: a channel linked here is cut. */
    @After
    public void unlinkSpeaker() throws Exception {
        if (CloudCmdManager.getInstance().isDesConnected()) {
            // The speaker drops its phones to end the channel; the wait lets CloudCmdManager see
            // the disconnect before the next test.
            StartSession.speaker.dropPhones();
            waitFor(() -> !CloudCmdManager.getInstance().isDesConnected());
        }
    }

    protected static Store store() {
        return StartSession.backend.store;
    }

    /**
     * Sets the component on the caller's intent, so callers pass only extras. setup takes the
     * screen to resumed, and idle then runs the work it posted.
     */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round checks the condition, advances the main looper by 20 ms of its clock and
        // sleeps 10 ms of real time so other threads can post. A final check after the deadline
        // still counts a condition that became true during the last round.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
