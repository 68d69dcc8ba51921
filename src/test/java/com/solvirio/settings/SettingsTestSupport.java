/*
 * Base class for the Robolectric settings tests. Once per class it starts the back end and reuses
 * a running speaker. Before each test it puts the phone on the speaker's Wi-Fi, finishes Volley
 * requests left in flight, signs up and binds a user only while none exists, raises the speaker's
 * firmware, and opens a new command channel. After each test it restores the firmware, waits for
 * requests to drain and destroys every opened screen. The wait helpers run the main looper in
 * short slices while polling, so main-thread work and the servers' threads interleave.
 */
package com.solvirio.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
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

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Base of the settings tests: the back end and the speaker stand-ins on loopback, a signed-in user with
 * the speaker bound and the command channel connected; screens opened as the program opens them, and waiting
 * while the main thread, the back end and the speaker work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SettingsTestSupport {
    /**
     * These fields are static, so all test classes in one run share them; because userId stays
     * set, sign-up happens only once.
     */
    protected static BackendStandIn backend;
    protected static SpeakerStandIn speaker;
    protected static String userId;
    private static String openId;
    /** A firmware version above every version the screens check. */
    protected static final String RECENT_FIRMWARE = "3.40.100";
    /**
     * Used only by signUpAndBind.
     */
    private final ReqManager req = new ReqManager();
    /**
     * The speaker's version before this test raised it, put back in restoreFirmware.
     */
    private String firmwareBefore;

    @BeforeClass
    public static void startStandIns() throws Exception {
        // A back end is started for every class, while the speaker is started only if none is
        // running, so its state carries over between classes.
        backend = BackendStandIn.start();
        if (SpeakerStandIn.running() == null) {
            SpeakerStandIn.start();
        }
        speaker = SpeakerStandIn.running();
    }

    @Before
    public void connectToSpeaker() throws Exception {
        // The phone is on the speaker's Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow NetworkInfo is built without a type name, so WIFI is set by reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo network = ShadowWifiInfo.newInstance();
        synchronized (speaker.state()) {
            // The phone's BSSID is set to the speaker's own, so both report the same network.
            shadowOf(network).setBSSID(speaker.state().bssid);
        }
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(network);
        ApplicationPrefsManager prefs = ApplicationPrefsManager.getInstance();
        prefs.saveBaseUrl("");
        prefs.saveEncryptBaseUrl("");
        UrlConfig.updateBaseUrl();
        RequestController.initial(RuntimeEnvironment.getApplication());
        // Requests an earlier test left unanswered are finished on the queue by reflection, so
        // requests to the same address are not held back behind them.
        for (com.android.volley.Request<?> left : inFlight()) {
            ReflectionHelpers.callInstanceMethod(RequestController.requestQueue, "finish",
                    ReflectionHelpers.ClassParameter.from(com.android.volley.Request.class, left));
        }
        // Sign-up and binding run only while no user exists; every later test logs in that same
        // user.
        if (userId == null) {
            signUpAndBind();
        }
        UserLoginInfo login = new UserLoginInfo();
        login.setLoginAccount(openId);
        login.setUserId(userId);
        UserAccountMgr.getInstance().addUserAccount(login);
        prefs.setUserId(userId);
        prefs.saveIdentification(speaker.sn(), false);
        prefs.saveNowVboxId(speaker.vboxId());
        // The speaker's model as the program holds it from its start (a test of another package may leave another).
        QueryVboxDeviceInfoMgr.getInstance().setPublishver("01");
        // A speaker with recent firmware: the screens open their newer features only above a version.
        synchronized (speaker.state()) {
            // The previous version is saved before being overwritten, so restoreFirmware can put
            // it back.
            firmwareBefore = speaker.state().vboxVersion;
            speaker.state().vboxVersion = RECENT_FIRMWARE;
        }
        prefs.saveVboxVersion(RECENT_FIRMWARE);
        // Robolectric drops the main looper's queued messages between tests, and with them the
        // reconnect a closed channel had scheduled: each test starts from a new channel, as at launch.
        ReflectionHelpers.setField(CloudCmdManager.getInstance(), "mOpenId", null);
        // With mOpenId cleared first, connectCloud opens a new channel; setup fails if it is not
        // connected within ten seconds.
        CloudCmdManager.getInstance().connectCloud(speaker.sn(), speaker.vboxId(), openId, false);
        if (!waitFor(() -> CloudCmdManager.getInstance().isDesConnected(), 10000)) {
            throw new IllegalStateException("the command channel did not connect");
        }
    }

    @After
    public void restoreFirmware() throws InterruptedException {
        synchronized (speaker.state()) {
            speaker.state().vboxVersion = firmwareBefore;
        }
        // The result is ignored: requests still pending after ten seconds are finished by the next
        // test's setup.
        waitFor(() -> inFlight().isEmpty(), 10000);
        for (ActivityController<?> controller : opened) {
            try {
                // Each screen goes through pause, stop and destroy; one that already finished
                // throws, and the loop moves on.
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // a screen that finished on its own
            }
        }
        opened.clear();
    }

    /**
     * The app's requests in flight. Volley holds back a request while one to the same address is unanswered,
     * until that answer is handed over on the main thread; Robolectric drops what the main thread has not run
     * when a test ends. So a test ends with none of its requests in flight, and one that an earlier test left
     * is finished, as its lost answer would have done.
     */
    private static List<com.android.volley.Request<?>> inFlight() {
        Set<com.android.volley.Request<?>> current =
                ReflectionHelpers.getField(RequestController.requestQueue, "mCurrentRequests");
        synchronized (current) {
            // Volley's threads change this set, so it is copied under the set's own lock.
            return new ArrayList<com.android.volley.Request<?>>(current);
        }
    }

    private void signUpAndBind() throws Exception {
        // The number is 137 followed by eight digits taken from the microsecond clock mod 10^8;
        // nanoTime 123456789012345 gives 13756789012.
        String phone = String.format("137%08d", (System.nanoTime() / 1000) % 100000000L);
        // The order matters: the code must exist before registering, the login's user id is saved
        // before binding, and the bind uses the speaker's sn and vboxId.
        this.<NullResult>await(l -> req.sendVcode(phone, "1", l));
        this.<AccRegisterResult>await(l -> req.accRegister(phone, "settings1", backend.store.vcode(phone), l));
        UserProfile user = this.<AccRegisterResult>await(l -> req.accLogin("5", "", "", "", phone, "settings1", l))
                .userbaseinfo;
        ApplicationPrefsManager.getInstance().setUserId(user.userid);
        this.<NullResult>await(l -> req.accbind(l, speaker.sn(), speaker.vboxId()));
        userId = user.userid;
        openId = user.openid;
    }

    interface Request<T> {
        void send(ReqManager.ReqListener<T> listener);
    }

    /** Sends one request through ReqManager and waits for its answer. */
    @SuppressWarnings("unchecked")
    protected <T> T await(Request<T> request) throws Exception {
        // answer[0] holds the result and answer[1] the outcome. On success the outcome is written
        // last, so a non-null outcome means the callback has finished.
        final Object[] answer = new Object[2];
        request.send(new ReqManager.ReqListener<T>() {
            public void onResult(ResponseEntity<T> entity) { answer[0] = entity.Result; answer[1] = "ok"; }
            public void onFail(ResponseEntity<T> entity) { answer[1] = "failed: " + entity.Base.Returndesc; }
            public void onError(VolleyError error) { answer[1] = "error: " + error; }
        });
        // A time-out, a failure or an error all throw, with the outcome text in the message.
        if (!waitFor(() -> answer[1] != null, 10000) || !"ok".equals(answer[1])) {
            throw new IllegalStateException("back end: " + answer[1]);
        }
        return (T) answer[0];
    }

    /** Lets the main thread, the back end and the speaker work until the condition holds; false on time-out. */
    protected static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Each round runs 50 ms of main-looper time and then sleeps 10 ms of real time for other
        // threads. The condition is checked once more after the deadline, so a late success still
        // returns true.
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** Waits until the speaker's state holds what the condition asks (read under the speaker's lock). */
    protected static boolean speakerHas(Function<SpeakerState, Boolean> condition) throws InterruptedException {
        // Polled for up to five seconds; the lock keeps the speaker from changing the state while
        // the condition reads it.
        return waitFor(() -> {
            synchronized (speaker.state()) {
                return condition.apply(speaker.state());
            }
        }, 5000);
    }

    /** Opens a screen as the program does (created, started, resumed). */
    protected static <T extends Activity> T open(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup takes the screen through create, start and resume to visible, and
        // windowFocusChanged then gives its window focus; the controller is recorded so
        // restoreFirmware can close it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true);
        opened.add(controller);
        return controller.get();
    }

    /** The screens a test opened: closed when it ends, so none of them answers the speaker in a later test. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idles the main looper so work the click posted runs before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Throws if the id is not found or the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The view under view that shows this text, or null. */
    protected static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // Searches depth first with children in order, so the first match in that order is
        // returned.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the program started last, or null. */
    protected static Intent nextStarted() {
        // Each call removes the intent it returns from the application shadow's record.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
