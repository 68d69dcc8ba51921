package com.solvirio.linking;

import com.iflytek.vbox.embedded.controller.RequestController;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.start.StartSession;
import com.solvirio.stub.backend.BackendStandIn;
import com.solvirio.stub.speaker.SetUpSpeaker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the linking screens against the back-end stand-in, as a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public abstract class LinkingTestSupport {
    /**
     * The access point the phone joins in onHomeWifi; nextScreen's report-ins name the same one,
     * so the speaker appears on the phone's own network.
     */
    protected static final String HOME_BSSID = "0a:1b:2c:3d:4e:5f";
    /**
     * Set once per class by standIns; boundSpeakers reads the speakers its store holds for the
     * signed-in user.
     */
    protected static BackendStandIn backend;
    protected final StartSession session = new StartSession();
    /**
     * Counter appended to each serial and id from newSpeaker, so two speakers made with the same
     * nanoTime digits still differ.
     */
    private static int speakers;

    @BeforeClass
    public static void standIns() throws Exception {
        StartSession.startStandIns();
        backend = StartSession.backend;
    }

    @Before
    public void signedIn() throws Exception {
        // A queue of this test's own: Volley parks a request while one to the same address is
        // unanswered, and a previous test's answers are never delivered.
        RequestController.requestQueue = null;
        RequestController.initial(RuntimeEnvironment.getApplication());
        // The phone is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo; its type name is also set by reflection, so code that
        // reads the name sees WIFI and not only the type number.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // A crash of a background thread is shown; the app's CrashHandler would end the whole JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        // Runs after the queue is rebuilt, so the sign-in requests go through this test's queue.
        session.signIn();
        ApplicationPrefsManager.getInstance().saveIdentification("", false);
    }

    /** A new speaker serial and id, as a pair. */
    protected static String[] newSpeaker() {
        // Pre-increment, so the first speaker is numbered 1; for example, nanoTime ending in
        // 123456 with n = 3 gives serial SN123456003, and the id joins the full nanoTime with n.
        int n = ++speakers;
        return new String[] {String.format("SN%06d%03d", System.nanoTime() % 1000000, n), "vbox-" + System.nanoTime() + "-" + n};
    }

    protected static String userId() {
        return ApplicationPrefsManager.getInstance().getUserId();
    }

    protected static List<VboxDetaiList> boundSpeakers() {
        // Reads the back-end store directly, not through the app, so it shows what was really
        // bound.
        return backend.store.speakers(userId());
    }

    /** The phone is on the home Wi-Fi, and the app listens there for its speakers. */
    protected static void onHomeWifi() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(HOME_BSSID);
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        // The connection info is set first, so the network change reported here is handled with
        // the home BSSID and SSID in place.
        CloudCmdManager.getInstance().onNetWorkChange(5);
    }

    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        // A null intent opens the screen with no extras.
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        // setup runs create, start, resume and makes the screen visible before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        // Idles after the click, so tasks the click posted have run before the caller looks.
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        // Runs only tasks already due; the main looper's clock is not moved on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the program work (due main-thread tasks, answers of the stand-ins) until done holds, for at
     * most ten seconds; the screens' clocks stand still.
     */
    protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle();
            Thread.sleep(5);
        }
    }

    /** The next screen of the app that the program started, waiting for it. */
    protected static Intent nextScreen() throws InterruptedException {
        return nextScreen(null);
    }

    /** As nextScreen, the speaker reporting in on the home network meanwhile, as it repeats until bound. */
    protected static Intent nextScreenAfterReportIn(String[] speaker) throws InterruptedException {
        return nextScreen(speaker);
    }

    /**
     * With null it only waits; with a speaker pair it reports in on the first poll and every 40th
     * after (polls 0, 40, 80 …), at least 200 ms apart given the 5 ms sleeps.
     */
    private static Intent nextScreen(String[] reporting) throws InterruptedException {
        // One-element arrays, because the lambda cannot assign captured locals.
        Intent[] started = new Intent[1];
        int[] polls = {0};
        waitFor("a screen to start", () -> {
            if (reporting != null && polls[0]++ % 40 == 0) {
                try {
                    SetUpSpeaker.reportIn(reporting[0], reporting[1], "Home", HOME_BSSID, userId());
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Each poll takes one intent off the started list; one without a component is dropped
            // and does not count as a screen.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertNotNull(started[0]);
        return started[0];
    }

    protected static void waitForToast(String text) throws InterruptedException {
        // The message is built before waiting, so a timeout reports the toast that was latest when
        // the wait began.
        waitFor("toast \"" + text + "\" (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
