/*
 * Prepares every player test with a new request queue, an active Wi-Fi network, a bound player
 * service, a signed-in user bound to the speaker, and a command channel the speaker has answered
 * on. The back end and speaker are started once per class, and each test's setup blocks in waitFor
 * until the speaker sends a state. Subclasses use waitFor for every result that comes back on
 * another thread, because it both advances the main looper and sleeps. song, playing and fragment
 * are small readers over the speaker's state and an activity's fragments.
 */
package com.solvirio.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.player.PlayerService;
import com.solvirio.start.StartSession;
import com.solvirio.stub.backend.BackendStandIn;
import com.solvirio.stub.speaker.SpeakerState;

import org.junit.Before;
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
 * Base of the player tests: the back end and speaker stand-ins, a signed-in user whose speaker
 * is bound and linked over the command channel, and waiting while the app's main thread works.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestSupport {
    /**
     * Static and set once per class from StartSession, after its startStandIns has run.
     */
    protected static BackendStandIn backend;
    /**
     * The speaker's state object; playing() reads it under its own monitor.
     */
    protected SpeakerState speaker;
    protected String userId;

    @BeforeClass
    public static void standIns() throws Exception {
        StartSession.startStandIns();
        backend = StartSession.backend;
    }

    @Before
    public void signedInAndLinked() throws Exception {
        // A queue of this test's own: Volley parks a request while one to the same address is
        // unanswered, and a previous test's answers are never delivered.
        RequestController.requestQueue = null;
        RequestController.initial(RuntimeEnvironment.getApplication());
        // The phone is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments in order: detailed state CONNECTED, type Wi-Fi, subtype 0, available, state
        // CONNECTED.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so it is set by reflection for any code that reads
        // getTypeName().
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Makes this the network that ConnectivityManager reports as active.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The phone's own player service, which the player binds to.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayerService.class),
                Robolectric.setupService(PlayerService.class).onBind(null));
        StartSession session = new StartSession();
        // Sign-in must come before bind, and the user id read below is only stored after it.
        session.signIn();
        session.bind(StartSession.speaker.sn(), StartSession.speaker.vboxId());
        userId = ApplicationPrefsManager.getInstance().getUserId();
        speaker = StartSession.speaker.state();
        // Robolectric drops the main looper's queued messages between tests, and with them the
        // reconnect a closed channel had scheduled: each test starts from a new channel, as at launch.
        ReflectionHelpers.setField(CloudCmdManager.getInstance(), "mOpenId", null);
        // Connects with the speaker's sn and vboxId and the user id read after sign-in; this must
        // come after mOpenId is cleared.
        CloudCmdManager.getInstance().connectCloud(StartSession.speaker.sn(), StartSession.speaker.vboxId(), userId, false);
        // Linked once the speaker answers over the channel (a previous user's link may still be closing).
        final boolean[] answered = {false};
        // The listener only records that a state arrived; the one-element array lets the anonymous
        // class set a flag the polling lambda reads.
        ICloundCmdListener answer = new DefaultICloundCmdListener() {
            @Override
            public void onVboxState(VboxState state) {
                answered[0] = true;
            }
        };
        CloudCmdManager.getInstance().addListener(answer);
        // Each poll asks for the state again while isDesConnected() is true, so a request lost to
        // a closing link is resent rather than waited on until the timeout.
        waitFor("the speaker answers", () -> {
            if (CloudCmdManager.getInstance().isDesConnected()) {
                CloudCmdManager.getInstance().requestVboxState();
            }
            return answered[0];
        });
        // Removed after the wait, so the flag of a finished setup is not set again by later
        // states.
        CloudCmdManager.getInstance().removeListener(answer);
    }

    /** Lets the main thread and the network work until the condition holds (at most 10 s). */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper's clock by 50 ms, running the messages due in that
        // time, then sleeps 10 ms of real time so network threads can work; it stops once the
        // condition holds or 10 s of wall time pass.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a result that lands in the last
        // round still passes; otherwise the message names what was awaited.
        assertTrue("waited for: " + what, condition.getAsBoolean());
    }

    /** A song as the speaker keeps the songs it was sent. */
    protected static JsonObject song(String id, String name, String singer) {
        JsonObject song = new JsonObject();
        song.addProperty("songId", id);
        song.addProperty("songName", name);
        song.addProperty("singerName", singer);
        // Every song built here has restype 1 and isoffline 0; only the id, name and singer vary.
        song.addProperty("restype", 1);
        song.addProperty("isoffline", 0);
        return song;
    }

    /** Whether the speaker is playing the song of that id. */
    protected boolean playing(String songId) {
        // playstate and song are read under the same monitor, so both come from one moment of the
        // speaker's state.
        synchronized (speaker) {
            return speaker.playstate == SpeakerState.PLAYING && speaker.song() != null
                    && songId.equals(speaker.song().get("songId").getAsString());
        }
    }

    /** The activity's fragment of that class, looked for among the added ones. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first added fragment of the type and throws AssertionError if none matches,
        // so a missing fragment fails the test instead of giving null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
