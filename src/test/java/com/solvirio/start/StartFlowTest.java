/*
 * Drives the app's start screen under Robolectric and checks where it leads in three cases: no
 * account, an account with a bound speaker, and an account with no speaker on the phone's network.
 * Each test builds a StartSession, optionally signs in and binds speakers, then follows the
 * activities started from StartActivity. It reads either the screens reached or the intent the
 * last one started. The @Config shadows and instrumented packages let Robolectric swap in
 * replacements for those classes during the run.
 */
package com.solvirio.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.VBOXMainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The start: splash, then sign-in without an account, or the main tabs for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSoLoader.class, ShadowRC4.class},
        instrumentedPackages = {"com.facebook.soloader", "com.solvirio.utils.RC4"})
public class StartFlowTest {

    @BeforeClass
    public static void standIns() throws Exception {
        StartSession.startStandIns();
    }

    // Runs before each test, so each test starts from the phone state that preparePhone sets.
    @Before
    public void phone() throws Exception {
        StartSession.preparePhone();
    }

    // The assertions compare these simple names as plain strings, so the activity classes need not
    // be imported.
    private static String name(StartSession.Screen screen) {
        return screen.activity.getClass().getSimpleName();
    }

    @Test
    public void withoutAccountTheSplashGoesOnToSignIn() throws Exception {
        List<StartSession.Screen> screens = new StartSession().follow("StartActivity", 2);
        assertEquals("StartActivity", name(screens.get(0)));
        assertEquals("PhoneAndJDLoginNewActivity", name(screens.get(1)));
        // The sign-in screen must be opened in its phone mode, which the splash passes as the
        // "login_type" extra.
        assertEquals("phone", screens.get(1).activity.getIntent().getStringExtra("login_type"));
    }

    @Test
    public void signedInWithBoundSpeakerGoesOnToTheMainTabs() throws Exception {
        StartSession session = new StartSession();
        session.signIn();
        session.bind(StartSession.speaker.sn(), StartSession.speaker.vboxId());
        // Following only one screen leaves the splash as the last one, so the check reads the
        // intent it started (next) rather than a built activity.
        StartSession.Screen splash = session.follow("StartActivity", 1).get(0);
        assertEquals(VBOXMainActivity.class.getName(), splash.next.getComponent().getClassName());
        // The bound speaker's serial has to be stored as the current identification once the start
        // has run.
        assertEquals(StartSession.speaker.sn(), ApplicationPrefsManager.getInstance().getIdentification(false));
    }

    @Test
    public void signedInWithoutSpeakerGoesToSpeakerSetUp() throws Exception {
        // The phone is on a network of its own, where no speaker (an earlier test's either) reports in.
        WifiInfo network = ShadowWifiInfo.newInstance();
        // The same BSSID goes to the shadowed WifiManager and to CloudCmdManager's private
        // mCurBssid, so both of the app's views of the network agree.
        shadowOf(network).setBSSID("02:00:00:00:00:01");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(network);
        ReflectionHelpers.setField(CloudCmdManager.getInstance(), "mCurBssid", "02:00:00:00:00:01");
        StartSession session = new StartSession();
        session.signIn();
        List<StartSession.Screen> screens = session.follow("StartActivity", 2);
        // Screen 0 is the splash; the second screen reached must be the speaker set-up.
        assertEquals("YouthLinkNetStart", name(screens.get(1)));
    }

    @Test
    public void storedSpeakerIsKeptOnlyWhileTheAccountStillHasIt() throws Exception {
        StartSession session = new StartSession();
        session.signIn();
        // The account gets two speakers, bound in this order, so "SN00000000002" is the first one
        // listed.
        session.bind("SN00000000002", "vbox-first");
        session.bind(StartSession.speaker.sn(), StartSession.speaker.vboxId());
        ApplicationPrefsManager.getInstance().saveIdentification(StartSession.speaker.sn(), false);
        // With the stored serial one the account has, the start must leave it unchanged.
        session.follow("StartActivity", 1);
        assertEquals(StartSession.speaker.sn(), ApplicationPrefsManager.getInstance().getIdentification(false));

        // One the account doesn't have: the first speaker listed becomes the current one.
        ApplicationPrefsManager.getInstance().saveIdentification("SN00000000003", false);
        session.follow("StartActivity", 1);
        assertEquals("SN00000000002", ApplicationPrefsManager.getInstance().getIdentification(false));
    }
}
