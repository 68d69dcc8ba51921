/*
 * Gives the store tests one set-up path and polling helpers over Robolectric's paused main looper.
 * signInWithSpeaker rebuilds the request queue, makes the phone look connected to Wi-Fi, signs a
 * new user in, binds StartSession's speaker and opens the cloud channel; each test calls it before
 * opening a screen. open builds an activity through its whole start and drains the looper. waitFor
 * then alternates looper time with real sleeps, so network threads and main-thread callbacks both
 * move on. rows, speaker and playing read what the screens and the speaker hold, playing under the
 * SpeakerState lock.
 */
package com.solvirio.store;

import com.iflytek.vbox.embedded.controller.RequestController;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.start.StartSession;
import com.solvirio.stub.speaker.SpeakerState;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the store's tests: the back end and speaker stand-ins, a signed-in user whose speaker the
 * program's own start connected to, the store's screens opened with the extras their callers give,
 * and waiting while the main thread and the network work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestSupport {

    /**
     * Runs once per test class, before any of its tests, to start StartSession's back end and
     * speaker.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        StartSession.startStandIns();
    }

    /** Signs a new user in with the speaker bound, and connects the phone to it as the start screen does. */
    protected static void signInWithSpeaker() throws Exception {
        // A queue of this test's own: Volley parks a request while one to the same address is
        // unanswered, and a previous test's answers are never delivered.
        RequestController.requestQueue = null;
        RequestController.initial(RuntimeEnvironment.getApplication());
        // A crash of a background thread is shown here; the app's CrashHandler would end the whole JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        // The phone is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments give a connected, available Wi-Fi network with subtype 0.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Set by reflection so getTypeName() answers "WIFI" for code that checks the type by name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Android gives a Wi-Fi network's SSID in quotes in its extra info, so it is set here in
        // that form.
        shadowOf(wifi).setExtraInfo("\"store-wifi\"");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        StartSession session = new StartSession();
        // Signing in comes first, so the bind below is made for the new user.
        session.signIn();
        session.bind(StartSession.speaker.sn(), StartSession.speaker.vboxId());
        // Robolectric drops the main looper's queued messages between tests, and with them the
        // reconnect a closed channel had scheduled: each test starts from a new channel, as at launch.
        ReflectionHelpers.setField(CloudCmdManager.getInstance(), "mOpenId", null);
        CloudCmdManager.getInstance().connectCloud(StartSession.speaker.sn(), StartSession.speaker.vboxId(),
                ApplicationPrefsManager.getInstance().getUserId(), false);
        // Fails set-up with this message if the channel is not connected within waitFor's ten
        // seconds.
        assertTrue("the phone reaches the speaker", waitFor(() -> CloudCmdManager.getInstance().isDesConnected()));
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        // setup() takes the activity through create, start and resume, as a launch would.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Drains what the screen posted to the main looper during its start, such as its first
        // loads.
        idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before any looper step, so one that already holds returns at
        // once.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (condition.getAsBoolean()) {
                return true;
            }
            // idleFor advances the paused looper's clock by 20 ms, running messages and delayed
            // posts that fall due; the real sleep lets network and speaker threads work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // One last test after the deadline, so a condition that became true during the final sleep
        // is not reported false.
        return condition.getAsBoolean();
    }

    protected static void idle() {
        // Runs every message already due, without moving the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of a pull-to-refresh list's own adapter (headers and footers left out). */
    protected static Adapter rows(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // With headers or footers the ListView wraps the adapter, and the wrapper's positions
        // count header rows; that is why the tests click position 4 for item index 1.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static SpeakerState speaker() {
        return StartSession.speaker.state();
    }

    /** Whether the speaker is playing the song of that id. */
    protected static boolean playing(String songId) {
        SpeakerState state = speaker();
        synchronized (state) {
            // song() is checked for null first, since the speaker may not be playing anything yet.
            return state.playstate == SpeakerState.PLAYING && state.song() != null
                    && songId.equals(state.song().get("songId").getAsString());
        }
    }
}
