/*
 * Shared setup for tests that call ReqManager against BackendStandIn. It also provides Result, a
 * listener that records one answer and lets a test wait for it, and signUp, which chains two
 * requests. Each test's setup starts the back end, empties the saved base URLs and user id, and
 * recomputes UrlConfig's hosts before it initialises RequestController and takes ReqManager's
 * instance. Result.await idles the main looper until one of its three callbacks has set its flag.
 */
package com.iflytek.vbox.embedded.network.http;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.iflytek.app.BaseApplication;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.stub.backend.BackendStandIn;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Base of tests that drive ReqManager against the back-end stand-in: starts it, points the app's
 * hosts at it and starts the request queue. Tests of other packages may extend it (a test with ChatApplication
 * as its application too).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public abstract class BackendTestSupport {
    /**
     * Set in every test setup from what BackendStandIn.start returns; tests use it for the address
     * and to read its store.
     */
    protected BackendStandIn backend;
    protected ReqManager reqManager;

    /** Before the application is made, so an Application that stores the hosts at start sees these. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        BackendStandIn.start();
    }

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
        // Saved base URLs and the user id are emptied before UrlConfig.updateBaseUrl, so values an
        // earlier test saved, such as the base URL the client-config test stores, do not carry
        // into this one.
        ApplicationPrefsManager.getInstance().saveBaseUrl("");
        ApplicationPrefsManager.getInstance().saveEncryptBaseUrl("");
        ApplicationPrefsManager.getInstance().setUserId("");
        UrlConfig.updateBaseUrl();
        // The request queue is set up only after the hosts are recomputed, and ReqManager's
        // instance is taken last.
        RequestController.initial(RuntimeEnvironment.getApplication());
        reqManager = ReqManager.getInstance();
    }

    /** Records what a request's listener was told. */
    public static class Result<T> implements ReqManager.ReqListener<T> {
        public ResponseEntity<T> ok;
        public ResponseEntity<T> failed;
        public VolleyError error;
        /**
         * Set by any of the three callbacks; a later callback overwrites the stored fields but
         * done stays true.
         */
        private boolean done;

        @Override
        public void onResult(ResponseEntity<T> entity) {
            ok = entity;
            done = true;
        }

        @Override
        public void onFail(ResponseEntity<T> entity) {
            failed = entity;
            done = true;
        }

        @Override
        public void onError(VolleyError e) {
            error = e;
            done = true;
        }

        /** Runs the main looper until the listener was told, for at most ten seconds. */
        public Result<T> await() throws InterruptedException {
            // Checks every 5 ms; on timeout the assertion fails with its message instead of
            // returning an empty result.
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            assertTrue("no answer from the stand-in", done);
            return this;
        }

        public T result() {
            // Fails with the back end's Returndesc when the call was refused, or with the
            // VolleyError when the request itself failed, so a broken test shows why.
            assertTrue("not a success: " + (failed != null && failed.Base != null ? failed.Base.Returndesc : error), ok != null);
            return ok.Result;
        }

        public String failure() {
            // Only a refusal carrying a Base counts; a success or a VolleyError fails this
            // assertion.
            assertTrue("did not fail", failed != null && failed.Base != null);
            return failed.Base.Returndesc;
        }
    }

    /** Signs a new phone user up (code by SMS, then the sign-up) and makes it the app's user. */
    protected String signUp(String phone, String password) throws Exception {
        Result<NullResult> sent = new Result<>();
        // Each await idles the looper until its own request answered, so the code is in the back
        // end's store before accRegister reads it.
        reqManager.sendVcode(phone, "1", sent);
        sent.await().result();
        Result<AccRegisterResult> signUp = new Result<>();
        reqManager.accRegister(phone, password, backend.store.vcode(phone), signUp);
        String userId = signUp.await().result().userbaseinfo.userid;
        // Saving the id makes later requests act as this user; calling signUp again switches to
        // the newer user.
        ApplicationPrefsManager.getInstance().setUserId(userId);
        return userId;
    }
}
