/*
 * Sets up every search test against a running back end and speaker. The back end starts once per
 * test class; the speaker starts once per run and is reused after that. Before each test the phone
 * is put on Wi-Fi and a new Volley queue is made. The first test only registers an account, logs
 * it in and binds it to the speaker, and every test connects the command channel afresh. The
 * static userId and openId carry that account across tests and subclasses. waitFor is the one way
 * tests let time pass, and await, speakerHas and the subclasses' checks are all built on it.
 */
package com.solvirio.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.stub.backend.BackendStandIn;
import com.solvirio.stub.speaker.SpeakerStandIn;
import com.solvirio.stub.speaker.SpeakerState;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Base of the search tests: the back end (with the speech service's search) and the speaker on
 * loopback, a signed-in user with the speaker bound and the command channel connected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SearchTestSupport {
    /**
     * Shared with subclasses, which read the back end's store and the speaker's state directly in
     * their checks.
     */
    protected static BackendStandIn backend;
    protected static SpeakerStandIn speaker;
    /**
     * Null until the first account is registered, and that null is what makes connectToSpeaker
     * sign one up.
     */
    protected static String userId;
    private static String openId;

    @BeforeClass
    public static void startStandIns() throws Exception {
        backend = BackendStandIn.start();
        // An already running speaker is kept, so one started by an earlier test class serves the
        // whole run.
        if (SpeakerStandIn.running() == null) {
            SpeakerStandIn.start();
        }
        speaker = SpeakerStandIn.running();
    }

    @Before
    public void connectToSpeaker() throws Exception {
        // The phone is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is written directly so code that reads getTypeName sees WIFI as well as
        // the type constant.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        ApplicationPrefsManager prefs = ApplicationPrefsManager.getInstance();
        prefs.saveBaseUrl("");
        prefs.saveEncryptBaseUrl("");
        UrlConfig.updateBaseUrl();
        // A queue of this test's own: Volley parks a request while one to the same address is
        // unanswered, and a previous test's answers are never delivered.
        RequestController.requestQueue = null;
        RequestController.initial(RuntimeEnvironment.getApplication());
        // Runs for the first test only. A phone number gets a verification code, is registered
        // with the code the back end stored for it, logged in, and bound to the speaker's sn and
        // vboxId. %08d pads the clock digits to eight, so the number is always eleven digits
        // starting with 136.
        if (userId == null) {
            ReqManager req = new ReqManager();
            String phone = String.format("136%08d", (System.nanoTime() / 1000) % 100000000L);
            this.<NullResult>await(l -> req.sendVcode(phone, "1", l));
            this.<AccRegisterResult>await(l -> req.accRegister(phone, "search1", backend.store.vcode(phone), l));
            UserProfile user = this.<AccRegisterResult>await(l -> req.accLogin("5", "", "", "", phone, "search1", l)).userbaseinfo;
            // Saved before accbind is sent, so the bind runs with this account as the signed-in
            // user.
            prefs.setUserId(user.userid);
            this.<NullResult>await(l -> req.accbind(l, speaker.sn(), speaker.vboxId()));
            userId = user.userid;
            openId = user.openid;
        }
        // Written again for every test because a test may change it, as the refused-bind test does
        // with an unknown id.
        prefs.setUserId(userId);
        prefs.saveIdentification(speaker.sn(), false);
        prefs.saveNowVboxId(speaker.vboxId());
        // Robolectric drops the main looper's queued messages between tests, and with them the
        // reconnect a closed channel had scheduled: each test starts from a new channel, as at launch.
        ReflectionHelpers.setField(CloudCmdManager.getInstance(), "mOpenId", null);
        CloudCmdManager.getInstance().connectCloud(speaker.sn(), speaker.vboxId(), openId, false);
        // Gives the channel ten seconds; if it is still down, the test fails here rather than in
        // its first check.
        if (!waitFor(() -> CloudCmdManager.getInstance().isDesConnected(), 10000)) {
            throw new IllegalStateException("the command channel did not connect");
        }
    }

    /**
     * One shape for ReqManager calls whose listener sits in different argument positions (accbind
     * takes it first), so await can send any of them.
     */
    interface Request<T> {
        void send(ReqManager.ReqListener<T> listener);
    }

    /**
     * Sends the request and lets time pass in waitFor until a callback arrives. answer[1] holds
     * the outcome text, "ok" or the failure; answer[0] holds the result on success only. A
     * time-out or failure throws with that text, which reads "back end: null" on a time-out. An
     * array is used because the anonymous listener can only capture effectively final locals.
     */
    @SuppressWarnings("unchecked")
    private <T> T await(Request<T> request) throws Exception {
        final Object[] answer = new Object[2];
        request.send(new ReqManager.ReqListener<T>() {
            public void onResult(ResponseEntity<T> entity) { answer[0] = entity.Result; answer[1] = "ok"; }
            public void onFail(ResponseEntity<T> entity) { answer[1] = "failed: " + entity.Base.Returndesc; }
            public void onError(VolleyError error) { answer[1] = "error: " + error; }
        });
        if (!waitFor(() -> answer[1] != null, 10000) || !"ok".equals(answer[1])) {
            throw new IllegalStateException("back end: " + answer[1]);
        }
        return (T) answer[0];
    }

    /** Lets the main thread, the back end and the speaker work until the condition holds; false on time-out. */
    protected static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Each pass advances the main looper's clock by 50 ms and runs what falls due, checks the
        // condition, then sleeps 10 ms of real time so the back end's and speaker's threads can
        // answer. The condition is checked once more after the deadline, so one that turned true
        // during the last sleep still counts.
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /**
     * Holds the state's monitor while the condition reads it, the same lock the tests take when
     * they write the state; gives up after 5 seconds.
     */
    protected static boolean speakerHas(Function<SpeakerState, Boolean> condition) throws InterruptedException {
        return waitFor(() -> {
            synchronized (speaker.state()) {
                return condition.apply(speaker.state());
            }
        }, 5000);
    }

    /** The text of the toast shown last, once the main thread has shown it. */
    protected static String lastToast() {
        // Queued main-thread messages run first, so a toast that was posted but not yet shown is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * setup() takes the activity through create, start and resume to a visible screen; extras may
     * be null for a plain launch.
     */
    protected static <T extends Activity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
