/*
 * Base of the account tests: it runs each test under Robolectric against one back end started once
 * per class. Before each test it resets the request queue, network, player binding and kept
 * sign-in. It gives the tests helpers that open a screen, type, tap and wait. Waiting is polling:
 * waitFor runs the main looper in 50 ms steps and sleeps briefly so the request threads can
 * answer, failing after ten seconds. await, nextScreen and waitForToast all rest on it.
 */
package com.solvirio.account;

import com.iflytek.vbox.embedded.controller.RequestController;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.PlayerService;
import com.solvirio.start.StartSession;
import com.solvirio.stub.backend.BackendStandIn;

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

/**
 * Runs the account screens against the back-end stand-in: opens a screen as the program does, types,
 * taps, and waits for what the program does next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestSupport {
    /**
     * Shared by every test in the class, so accounts made by earlier tests stay on it; each test
     * takes new phone numbers to keep apart from them.
     */
    protected static BackendStandIn backend;
    /**
     * Counts the numbers handed out by newPhone, so two calls in the same microsecond still
     * differ.
     */
    private static int phones;

    @BeforeClass
    public static void standIns() throws Exception {
        StartSession.startStandIns();
        backend = StartSession.backend;
    }

    @Before
    public void noUser() {
        // A queue of this test's own: Volley parks a request while one to the same address is
        // unanswered, and a previous test's answers are never delivered.
        RequestController.requestQueue = null;
        RequestController.initial(RuntimeEnvironment.getApplication());
        // The phone is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network info; newInstance takes no type name, so the name is set by
        // reflection below for code that reads getTypeName.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The player service binds as on a phone (Robolectric hands out no binder of its own).
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayerService.class),
                Robolectric.setupService(PlayerService.class).onBind(null));
        // A crash of a background thread is shown; the app's CrashHandler would end the whole JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        // The kept user id and the agreement are reset, so each test starts with no user and the
        // agreement not given.
        ApplicationPrefsManager.getInstance().setUserId("");
        ApplicationPrefsManager.getInstance().saveIsAngryPrivacyPolicy(false);
        // No account is kept yet (the settings outlive a test, the cached list too).
        ApplicationPrefsManager.getInstance().saveUserLoginJsonStr("");
        // Called only for its effect once the saved list is cleared; its result is dropped.
        UserAccountMgr.getInstance().getLoginUser();
    }

    protected static String newPhone() {
        // Eleven digits: 137, then microseconds since an arbitrary origin plus the counter, modulo
        // 10^8 and zero-padded. For example, 123456789012 microseconds and a counter of 3 give
        // 123456789015, which leaves 56789015 and the number 13756789015.
        return String.format("137%08d", (System.nanoTime() / 1000 + phones++) % 100000000L);
    }

    /** Signs a phone user up on the back end (code by SMS, then sign-up); returns its user id. */
    protected String signUp(String phone, String password) throws Exception {
        ReqManager req = new ReqManager();
        // A code of type 1 is requested first; the back end's store then holds the code it sent,
        // and accRegister passes it along.
        this.<NullResult>await(l -> req.sendVcode(phone, "1", l));
        return this.<AccRegisterResult>await(l -> req.accRegister(phone, password, backend.store.vcode(phone), l))
                .userbaseinfo.userid;
    }

    /** Has the back end send a code of that type ("1" sign-up, "2" reset...) to the phone; returns it. */
    protected String sendCode(String phone, String type) throws Exception {
        ReqManager req = new ReqManager();
        this.<NullResult>await(l -> req.sendVcode(phone, type, l));
        return backend.store.vcode(phone);
    }

    /**
     * A null intent is replaced by an empty one. Either way its class is set to the screen, and
     * setup drives the activity through its start-up lifecycle until it is visible.
     */
    protected <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles the main looper after the click, so work the click posted there has run before the
     * test looks.
     */
    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the program work (main-thread tasks, answers of the stand-in) until done holds, for at most ten seconds. */
    protected static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the deadline, so a condition already met never fails.
        // Each round advances the main looper's clock by 50 ms, running what falls due, then
        // sleeps 5 ms of real time for background threads. The ten seconds are real time, not the
        // looper's clock.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); ) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The next screen the program started, waiting for it. */
    protected static Intent nextScreen() throws InterruptedException {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand out the intent it read;
        // getNextStartedActivity takes the intent off Robolectric's list, so each call sees the
        // next one.
        waitFor("a screen to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        return started[0];
    }

    protected static void noScreenStarted() {
        // Fails if any started screen is still on the list that nextScreen reads from.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Waits for the toast saying text. */
    protected static void waitForToast(String text) throws InterruptedException {
        // The timeout message carries the latest toast as it was when the wait began, showing what
        // was on screen instead.
        waitFor("toast \"" + text + "\" (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String userId() {
        return ApplicationPrefsManager.getInstance().getUserId();
    }

    interface Request<T> {
        void send(ReqManager.ReqListener<T> listener);
    }

    /** Sends a request through ReqManager and waits for its result. */
    @SuppressWarnings("unchecked")
    protected <T> T await(Request<T> request) throws Exception {
        // Slot 0 holds the result, slot 1 the outcome text; only slot 1 is polled, since a
        // successful result may itself be null.
        Object[] answer = new Object[2];
        request.send(new ReqManager.ReqListener<T>() {
            public void onResult(ResponseEntity<T> entity) { answer[0] = entity.Result; answer[1] = "ok"; }
            public void onFail(ResponseEntity<T> entity) { answer[1] = "failed: " + entity.Base.Returndesc; }
            public void onError(VolleyError error) { answer[1] = "error: " + error; }
        });
        waitFor("the back end", () -> answer[1] != null);
        // A failure or a Volley error fails the test, with the back end's description or the error
        // as its message.
        assertTrue(String.valueOf(answer[1]), "ok".equals(answer[1]));
        return (T) answer[0];
    }
}
