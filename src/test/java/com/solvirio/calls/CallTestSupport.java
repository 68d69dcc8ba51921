/*
 * Gives every test its own BackendStandIn and CallStandIn, a new Volley request queue, a Wi-Fi
 * connection and the needed permissions. signIn registers a new phone user through ReqManager and
 * writes it into the app's account singletons, so screens see a signed-in user. await turns
 * ReqManager's callback API into a blocking call. It polls with waitFor, which pumps the main
 * looper where answers are delivered. signOutOfCalls resets the singletons afterwards.
 */
package com.solvirio.calls;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.android.call.CallManager;
import com.solvirio.stub.backend.BackendStandIn;
import com.solvirio.stub.call.CallStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the call tests: the back end and the call service stand-ins on loopback, a signed-in phone
 * user with a bound speaker, and waiting while the app's main thread and the network work. The SDK's native
 * SIP stack runs as ShadowSipJni (robolectric.properties).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CallTestSupport {
    /**
     * Counts sign-ins across all tests, because it is static, and is added into each new phone
     * number.
     */
    private static int users;
    protected BackendStandIn backend;
    protected CallStandIn calls;
    /**
     * One ReqManager per test instance, used by the helpers and by subclasses.
     */
    protected final ReqManager req = new ReqManager();
    /** The signed-in user's phone number and id. */
    protected String phone;
    protected String userId;

    @Before
    public void startStandIns() throws Exception {
        backend = BackendStandIn.start();
        calls = CallStandIn.start();
        ApplicationPrefsManager.getInstance().saveBaseUrl("");
        ApplicationPrefsManager.getInstance().saveEncryptBaseUrl("");
        UrlConfig.updateBaseUrl();
        // A queue of this test's own: Volley parks a request while one to the same address is unanswered,
        // and a previous test's answers are never delivered.
        RequestController.requestQueue = null;
        // With the queue field cleared first, this builds a new queue for the test.
        RequestController.initial(RuntimeEnvironment.getApplication());
        // The phone is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // NetworkInfo has no public setter for its type name, so the field is written directly.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(wifi).setExtraInfo("\"calls-wifi\"");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // Granted up front so the screens under test run without permission prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
    }

    /**
     * The call service keeps its sign-in, its call state and the speaker's model in singletons: the next test
     * signs in afresh, free to call, with the default model.
     */
    @After
    public void signOutOfCalls() {
        CallManager.getInstance().logout();
        CallManager.getInstance().setCallState(200);
        QueryVboxDeviceInfoMgr.getInstance().setPublishver("01");
    }

    /** Signs a new phone user up and in, as the sign-in screen does. */
    protected void signIn() throws Exception {
        // Example: a clock of 123456789012 microseconds with users at 0 gives 56789012, so the
        // number is "13956789012". The counter keeps two sign-ins in the same microsecond apart.
        phone = String.format("139%08d", (System.nanoTime() / 1000 + users++) % 100000000L);
        this.<NullResult>await(l -> req.sendVcode(phone, "1", l));
        // Registers with the verification code the back end stored for this number, so no code has
        // to be read from the UI.
        this.<AccRegisterResult>await(l -> req.accRegister(phone, "calls1", backend.store.vcode(phone), l));
        // Logs in with the new password and keeps the profile the server returns.
        UserProfile user = this.<AccRegisterResult>await(l -> req.accLogin("5", "", "", "", phone, "calls1", l)).userbaseinfo;
        UserLoginInfo login = new UserLoginInfo();
        login.setLoginAccount(user.openid);
        login.setUserId(user.userid);
        // The screens take the signed-in user from UserAccountMgr and the prefs, so both are
        // filled from the profile.
        UserAccountMgr.getInstance().addUserAccount(login);
        ApplicationPrefsManager.getInstance().setUserId(user.userid);
        ApplicationPrefsManager.getInstance().saveBindPhone(phone);
        userId = user.userid;
    }

    /** Binds a speaker to the signed-in user. */
    protected void bindSpeaker(String vboxId) throws Exception {
        // Binds the speaker id with a serial of "SN" plus that id.
        this.<NullResult>await(l -> req.accbind(l, "SN" + vboxId, vboxId));
    }

    interface Request<T> {
        void send(ReqManager.ReqListener<T> listener);
    }

    /** Sends one request through ReqManager and waits for its answer. */
    @SuppressWarnings("unchecked")
    protected <T> T await(Request<T> request) throws Exception {
        // Slot 0 holds the result and slot 1 the outcome; a null outcome means no answer has
        // arrived yet.
        final Object[] answer = new Object[2];
        request.send(new ReqManager.ReqListener<T>() {
            public void onResult(ResponseEntity<T> entity) { answer[0] = entity.Result; answer[1] = "ok"; }
            public void onFail(ResponseEntity<T> entity) { answer[1] = "failed: " + entity.Base.Returndesc; }
            public void onError(VolleyError error) { answer[1] = "error: " + error; }
        });
        // Throws after 10 s with no answer, or with the failure or error text, so callers never
        // get a partial result.
        if (!waitFor(() -> answer[1] != null, 10000) || !"ok".equals(answer[1])) {
            throw new IllegalStateException("back end: " + answer[1]);
        }
        return (T) answer[0];
    }

    /** The rows a list shows, its header rows left out. */
    protected static int rows(ListView list) {
        // -1 before any adapter is set, which no row count a test waits for can equal.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** Lets the main thread and the network work until the condition holds; false on time-out. */
    protected static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The deadline is wall-clock time, so a timeout is real time whatever the looper's clock
        // does.
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; ) {
            // Advances the main looper by 50 ms so posted work and delivered responses run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // A short real sleep lets the network threads progress between passes.
            Thread.sleep(10);
        }
        // One last check catches a condition that became true during the final sleep.
        return condition.getAsBoolean();
    }
}
