/*
 * Runs the app's start command as one Robolectric test. The class hook calls
 * StartSession.startStandIns once, the per-test hook resets the phone, and start can sign up and
 * bind the speaker before following and printing the screens.
 */
package com.solvirio.start;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command: the app under Robolectric against the stand-ins, printing each screen the
 * program opens with its visible texts.
 *   mvn -q test -Dtest=StartRunner [-Dstart.signin=true] [-Dstart.screen=NAME]
 * start.signin: a new phone user is signed up on the back-end stand-in, the stand-in speaker bound
 * to it, and signed in, before the start. start.screen: opens that screen (a class of
 * com.solvirio.android, or a full name) instead of StartActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSoLoader.class, ShadowRC4.class},
        instrumentedPackages = {"com.facebook.soloader", "com.solvirio.utils.RC4"})
public class StartRunner {

    @BeforeClass
    public static void standIns() throws Exception {
        StartSession.startStandIns();
    }

    @Before
    public void phone() throws Exception {
        StartSession.preparePhone();
    }

    @Test
    public void start() throws Exception {
        StartSession session = new StartSession();
        // Boolean.getBoolean reads a system property, so only -Dstart.signin=true turns sign-in
        // on; an absent property or any other value skips it.
        if (Boolean.getBoolean("start.signin")) {
            System.out.println("signed in as " + session.signIn());
            session.bind(StartSession.speaker.sn(), StartSession.speaker.vboxId());
        }
        // At most six screens are followed, and each is printed as soon as it has been seen rather
        // than after the whole run.
        session.follow(System.getProperty("start.screen", "StartActivity"), 6, System.out::println);
    }
}
