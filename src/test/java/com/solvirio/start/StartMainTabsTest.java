package com.solvirio.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * Signed in with a bound speaker, the start reaches VBOXMainActivity: the speaker tab shows, and the tabs
 * switch the fragments of its layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSoLoader.class, ShadowRC4.class},
        instrumentedPackages = {"com.facebook.soloader", "com.solvirio.utils.RC4"})
public class StartMainTabsTest {

    @BeforeClass
    public static void standIns() throws Exception {
        StartSession.startStandIns();
    }

    @Before
    public void phone() throws Exception {
        StartSession.preparePhone();
    }

    @Test
    public void signedInWithBoundSpeakerReachesTheMainTabs() throws Exception {
        StartSession session = new StartSession();
        session.signIn();
        session.bind(StartSession.speaker.sn(), StartSession.speaker.vboxId());
        // Three screens are followed and the main screen is index 1, so the main screen must start
        // another activity itself.
        List<StartSession.Screen> screens = session.follow("StartActivity", 3);
        StartSession.Screen main = screens.get(1);
        assertEquals("VBOXMainActivity", main.activity.getClass().getSimpleName());
        FragmentActivity activity = (FragmentActivity) main.activity;
        // The tab fragments are looked up by the container ids in the main layout, and they are
        // found hidden or shown rather than added or removed.
        Fragment speakerTab = activity.getSupportFragmentManager().findFragmentById(R.id.vbox_fragment);
        assertEquals("VboxFragment", speakerTab.getClass().getSimpleName());
        assertFalse(speakerTab.isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.find_fragment).isHidden());
        assertEquals(StartSession.speaker.sn(), ApplicationPrefsManager.getInstance().getIdentification(false));

        activity.findViewById(R.id.vbox_main_function).performClick();
        // The click may post its fragment transaction to the main looper, so the looper is idled
        // before any hidden state is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment functionTab = activity.getSupportFragmentManager().findFragmentById(R.id.function_fragment);
        assertEquals("VBOXFunctionFragment", functionTab.getClass().getSimpleName());
        assertFalse(functionTab.isHidden());
        assertTrue(speakerTab.isHidden());

        // After the "my" tab click, the speaker tab stays hidden and my_fragment becomes the
        // visible one.
        activity.findViewById(R.id.vbox_main_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(speakerTab.isHidden());
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.my_fragment).isHidden());
    }

    /** The speaker tab, once gone, is no longer told of the speaker's type. */
    @Test
    public void theSpeakerTabGoneIsNoLongerToldOfTheSpeakersType() throws Exception {
        StartSession session = new StartSession();
        session.signIn();
        session.bind(StartSession.speaker.sn(), StartSession.speaker.vboxId());
        // Following from VBOXMainActivity with a count of 1 builds just the main screen, without
        // going through the splash.
        FragmentActivity main = (FragmentActivity) session.follow("VBOXMainActivity", 1).get(0).activity;
        Fragment speakerTab = main.getSupportFragmentManager().findFragmentById(R.id.vbox_fragment);
        // The listener fields and the singletons' lists are private, so they are read by
        // reflection; the checks after the removal read these same list objects, so they need the
        // managers to remove from them in place.
        Object listener = ReflectionHelpers.getField(speakerTab, "vboxsTypeListener");
        List<?> told = ReflectionHelpers.getField(QueryVboxDeviceInfoMgr.getInstance(), "mTypeListeners");
        Object headsetListener = ReflectionHelpers.getField(speakerTab, "recordStateListener");
        List<?> headsetTold = ReflectionHelpers.getField(BlueConnectController.getInstance(), "listeners");
        assertTrue(told.contains(listener));
        assertTrue(headsetTold.contains(headsetListener));
        // commitNowAllowingStateLoss runs the removal at once, so the fragment's teardown has
        // finished before the next assertions.
        main.getSupportFragmentManager().beginTransaction().remove(speakerTab).commitNowAllowingStateLoss();
        assertFalse(told.contains(listener));
        assertFalse(headsetTold.contains(headsetListener));
    }

    /** The speaker tab's Afanty rows (calls, voiceprints, messages) show on an Afanty only, not on a Captain. */
    @Test
    public void afantyCallRowShowsOnlyOnAnAfanty() throws Exception {
        String model = StartSession.speaker.state().model;
        // The model is written straight to the shared state, so the finally block restores it even
        // when an assertion fails.
        try {
            // A speaker reporting model "SD01" must hide the row, and one reporting "1002" must
            // show it.
            assertFalse(afantyCallRowShown("SD01"));
            assertTrue(afantyCallRowShown("1002"));
        } finally {
            StartSession.speaker.state().model = model;
        }
    }

    /** A sleep timer the speaker runs shows on the speaker tab as the time left, counting down. */
    @Test
    public void theSpeakersSleepTimerCountsDownOnTheSpeakerTab() throws Exception {
        String model = StartSession.speaker.state().model;
        // The three timer fields are written together while holding the state's monitor, as they
        // are reset under it in the finally block.
        synchronized (StartSession.speaker.state()) {
            StartSession.speaker.state().model = "03";
            StartSession.speaker.state().sleepMinutes = 30;
            // A 30-minute timer starting now shows 30:00 at first; once a second has passed, the
            // time left reads between 29:59 and 29:00, which is what the regex "29:\d\d" accepts.
            StartSession.speaker.state().sleepStart = System.currentTimeMillis();
        }
        try {
            StartSession session = new StartSession();
            session.signIn();
            session.bind(StartSession.speaker.sn(), StartSession.speaker.vboxId());
            Activity main = session.follow("VBOXMainActivity", 1).get(0).activity;
            TextView left = main.findViewById(R.id.vbox_timetosleep_tv_youth);
            // Polls for at most 10 seconds of real time; each pass advances the main looper by 200
            // ms so timer callbacks run, then sleeps 10 ms before checking the text again.
            for (long end = System.currentTimeMillis() + 10000; !left.getText().toString().matches("29:\\d\\d")
                    && System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            // The shown text is the failure message, so a timer that never reaches 29 minutes
            // reports what it did show.
            assertTrue(left.getText().toString(), left.getText().toString().matches("29:\\d\\d"));
        } finally {
            synchronized (StartSession.speaker.state()) {
                StartSession.speaker.state().model = model;
                StartSession.speaker.state().sleepMinutes = 0;
                StartSession.speaker.state().sleepStart = 0;
            }
        }
    }

    // The model is set before signing in, so the main screen is built for a speaker of that model;
    // isShown is true only if the row and each of its ancestors are visible.
    private static boolean afantyCallRowShown(String model) throws Exception {
        StartSession.speaker.state().model = model;
        StartSession session = new StartSession();
        session.signIn();
        session.bind(StartSession.speaker.sn(), StartSession.speaker.vboxId());
        Activity main = session.follow("VBOXMainActivity", 1).get(0).activity;
        return main.findViewById(R.id.call_phone_afanty).isShown();
    }
}
