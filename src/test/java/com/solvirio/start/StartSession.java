/*
 * Drives the app screen by screen under Robolectric. startStandIns must run before anything else,
 * because preparePhone reads the speaker's Wi-Fi state and signIn reads the back end's store
 * through the static backend and speaker fields. preparePhone then resets the app state a test in
 * the same JVM would otherwise inherit. signIn and bind talk to the back end through the app's own
 * ReqManager, with await pumping the main looper until an answer comes. follow opens a screen,
 * lets it run, records its visible texts and moves on to whatever activity it started.
 */
package com.solvirio.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.phone.PhoneInfoMgr;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.player.PlayerService;
import com.solvirio.stub.backend.BackendStandIn;
import com.solvirio.stub.call.CallStandIn;
import com.solvirio.stub.iptv.IptvStandIn;
import com.solvirio.stub.speaker.SpeakerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Runs the app as a person would under Robolectric: the screens the program itself opens are
 * followed one after the other. Used by StartRunner and the start tests.
 */
public class StartSession {
    /**
     * Set by startStandIns and read by preparePhone, signIn and StartRunner; null until
     * startStandIns has run.
     */
    public static BackendStandIn backend;
    public static SpeakerStandIn speaker;
    /**
     * Counts sign-ups in this JVM, so two sign-ups within the same microsecond still get different
     * numbers.
     */
    private static int phones;
    /**
     * Each session has its own ReqManager, and await sends every back-end request through it.
     */
    private final ReqManager req = new ReqManager();

    /** One screen the program showed: its activity and the texts a person sees on it. */
    public static class Screen {
        public final Activity activity;
        public final List<String> texts = new ArrayList<String>();
        /** The screen the program opened from this one, null when none. */
        public Intent next;

        /**
         * Texts are gathered once, at construction, from the whole window; anything the screen
         * shows later is not seen.
         */
        Screen(Activity activity) {
            this.activity = activity;
            collect(activity.getWindow().getDecorView());
        }

        private void collect(View view) {
            // Only shown, non-empty TextViews count, and isShown also needs every ancestor
            // visible, so texts on hidden panels are left out; Buttons and EditTexts are TextView
            // subclasses and are included.
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            // Depth-first, so texts come in view-tree order: a parent before its children, and
            // children by index.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i));
                }
            }
        }

        @Override
        public String toString() {
            // Example: an activity showing Hello and Sign in prints "== " and its full class name,
            // then an indented line "Hello | Sign in"; with no texts, only the first line.
            return "== " + activity.getClass().getName() + (texts.isEmpty() ? "" : "\n   " + String.join(" | ", texts));
        }
    }

    /** Starts the back end, the speaker, the call and the IPTV stand-ins (before the app, so it is pointed at them). */
    public static void startStandIns() throws Exception {
        backend = BackendStandIn.start();
        CallStandIn.start();
        // An already running speaker in this JVM is reused, while the other start calls are made
        // every time this method runs.
        if (SpeakerStandIn.running() == null) {
            SpeakerStandIn.start();
        }
        speaker = SpeakerStandIn.running();
        IptvStandIn.start();
    }

    /**
     * A phone the app was just installed on: on the speaker's Wi-Fi, with its IMEI, what the app asks for
     * allowed, no one signed in, the player service bound as Android binds it, and a request queue
     * of this test's own (Volley parks a request while one to the same address is unanswered, and a
     * previous test's never answer).
     */
    public static void preparePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nulling the queue before initial is what gives this test a queue of its own, as the
        // method comment asks.
        RequestController.requestQueue = null;
        RequestController.initial(app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, so code that checks connectivity or
        // the network type finds Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection, so checks on getTypeName see WIFI as well as the
        // type constant.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        WifiInfo network = ShadowWifiInfo.newInstance();
        // Locks the speaker's state object, so BSSID and SSID are read as one pair against other
        // code that updates them under the same lock.
        synchronized (speaker.state()) {
            shadowOf(network).setBSSID(speaker.state().bssid);
            shadowOf(network).setSSID(speaker.state().ssid);
        }
        // The phone now reports the speaker's BSSID and SSID, that is, it is on the speaker's
        // Wi-Fi.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(network);
        // A fixed device id, so every test's phone reports the same one.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // PhoneInfoMgr keeps the telephony service of the Application it first saw: an earlier test's.
        ReflectionHelpers.setStaticField(PhoneInfoMgr.class, "instance", null);
        // No speaker has reported in on this phone's network yet (an earlier test's speakers may have).
        ((java.util.Map<?, ?>) ReflectionHelpers.getField(CloudCmdManager.getInstance(), "mUdpEntity")).clear();
        // Every permission the manifest asks for: the normal ones come with the install, the person allows the rest.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // A bindService for PlayerService then connects with the binder of a service set up here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                Robolectric.setupService(PlayerService.class).onBind(null));
        // No one is signed in yet (the app's settings outlive a test in the same JVM).
        ApplicationPrefsManager.getInstance().setUserId("");
        ApplicationPrefsManager.getInstance().saveUserLoginJsonStr("");
        // A crash of a background thread is shown here; the app's CrashHandler would end the whole JVM.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }

    /** Signs a new phone user up on the back end and signs it in as the sign-in screen does. */
    public String signIn() throws Exception {
        // The number is 138 followed by eight digits from the clock in microseconds plus the
        // counter, modulo 100000000. Example: 1234567890123 microseconds with phones 0 gives
        // 67890123, so the number is 13867890123.
        String phone = String.format("138%08d", (System.nanoTime() / 1000 + phones++) % 100000000L);
        // Order matters: the code is sent first because accRegister needs the code the back end
        // stored for this number, and the login then uses the password just registered.
        this.<NullResult>await(l -> req.sendVcode(phone, "1", l));
        this.<AccRegisterResult>await(l -> req.accRegister(phone, "start1", backend.store.vcode(phone), l));
        // Only the userbaseinfo profile of the login reply is used.
        UserProfile user = this.<AccRegisterResult>await(l -> req.accLogin("5", "", "", "", phone, "start1", l)).userbaseinfo;
        // The profile's openid, nickname, image and id are copied into the app's account manager
        // and prefs, so screens opened afterwards find this user signed in.
        UserLoginInfo login = new UserLoginInfo();
        login.setLoginAccount(user.openid);
        login.setUserAccount(user.nickname);
        login.setHeadImg(user.imgurl);
        login.setUserId(user.userid);
        UserAccountMgr.getInstance().addUserAccount(login);
        ApplicationPrefsManager.getInstance().setUserId(user.userid);
        return phone;
    }

    /** Binds a speaker to the signed-in user on the back end. */
    public void bind(String sn, String vboxId) throws Exception {
        // accbind takes the listener first, unlike the other ReqManager calls used here, which is
        // why each call is wrapped in a lambda.
        this.<NullResult>await(l -> req.accbind(l, sn, vboxId));
    }

    /**
     * Fits each ReqManager call, wherever it takes its listener, into the one shape await can
     * send.
     */
    interface Request<T> {
        void send(ReqManager.ReqListener<T> listener);
    }

    /** Sends one request through the app's ReqManager and waits for its answer. */
    @SuppressWarnings("unchecked")
    private <T> T await(Request<T> request) throws Exception {
        // Slot 0 holds the result and slot 1 the outcome; a non-null slot 1 ends the wait, and
        // only "ok" counts as success.
        final Object[] answer = new Object[2];
        request.send(new ReqManager.ReqListener<T>() {
            public void onResult(ResponseEntity<T> entity) { answer[0] = entity.Result; answer[1] = "ok"; }
            public void onFail(ResponseEntity<T> entity) { answer[1] = "failed: " + entity.Base.Returndesc; }
            public void onError(VolleyError error) { answer[1] = "error: " + error; }
        });
        // Polls for up to 10 seconds: idling the main looper runs the listener callbacks posted
        // there, and the sleep gives the network threads time to answer. On a timeout slot 1 stays
        // null, and the check below throws "back end: null".
        for (long end = System.currentTimeMillis() + 10000; answer[1] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (!"ok".equals(answer[1])) {
            throw new IllegalStateException("back end: " + answer[1]);
        }
        // The unchecked cast holds because only onResult fills slot 0, with entity.Result of type
        // T.
        return (T) answer[0];
    }

    /**
     * Opens the named screen (a class of com.solvirio.android, or a full name), then each screen the
     * program starts after it, up to max screens; returns them in order.
     */
    public List<Screen> follow(String name, int max) throws Exception {
        // The do-nothing consumer means the screens are only returned.
        return follow(name, max, screen -> { });
    }

    /** The screen of that name: a full class name, or a class of com.solvirio.android or of its activity package. */
    private static Class<? extends Activity> screen(String name) throws ClassNotFoundException {
        // A bare name is tried in com.solvirio.android first, then in its activity package; a
        // dotted name is taken as a full class name. Example: "StartActivity" loads
        // com.solvirio.android.StartActivity if that exists, else
        // com.solvirio.android.activity.StartActivity.
        if (!name.contains(".")) {
            try {
                return Class.forName("com.solvirio.android." + name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                name = "com.solvirio.android.activity." + name;
            }
        }
        // asSubclass throws ClassCastException for a class that is not an Activity, and a missing
        // class ends in ClassNotFoundException.
        return Class.forName(name).asSubclass(Activity.class);
    }

    /** As follow(name, max), handing each screen to shown as soon as it has been seen. */
    public List<Screen> follow(String name, int max, Consumer<Screen> shown) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Class<? extends Activity> screen = screen(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        List<Screen> screens = new ArrayList<Screen>();
        // Stops when a screen starts nothing in-app within its wait, or once max screens are
        // recorded; a max of 0 opens none.
        while (intent != null && screens.size() < max) {
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            intent = null;
            // Lets the program work: due main-thread tasks run, and network answers get time to arrive.
            for (long end = System.currentTimeMillis() + 4000; intent == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
                // Each call takes the oldest start not yet taken; any later ones stay queued and
                // are picked up during the next screen's wait.
                intent = app.getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    // The wait goes on after this, so an in-app screen started later in the same
                    // wait is still followed.
                    intent = null; // a page outside the app (a browser, a dialer): not followed
                }
            }
            // Texts are collected after the wait, so they include content that arrived from the
            // network during it.
            Screen seen = new Screen(opened.get());
            seen.next = intent;
            screens.add(seen);
            shown.accept(seen);
            // The screen is paused and stopped but not destroyed, as it would be when another
            // screen covers it.
            opened.pause().stop();
        }
        return screens;
    }
}
