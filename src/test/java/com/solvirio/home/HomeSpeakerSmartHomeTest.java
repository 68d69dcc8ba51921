/*
 * Exercises the smart-home flows that go through a linked speaker: finding the Hue bridge, pairing
 * it and listing its lights, and signing in to Midea and listing its appliances. Before each test
 * the speaker is linked over the command channel, the model is set to "01" and the firmware
 * version to "3.40.100". The model is put back after each test. Tests steer the speaker by
 * changing flags of its home state under the state's lock. They then follow the chain of screens
 * with next(), starting each with start(), or using run() when only the screen it opens matters.
 */
package com.solvirio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.dialog.UpdateADialog;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.HueMatchBridgeActivity;
import com.solvirio.android.HueMatchSuccessActivity;
import com.solvirio.android.HueSearchBridgeActivity;
import com.solvirio.android.HueSearchBridgeFailActivity;
import com.solvirio.android.R;
import com.solvirio.android.SmartHomeActivity;
import com.solvirio.android.WeilianAddDeviceTipActivity;
import com.solvirio.android.WeilianAndMeijuLoginActivity;
import com.solvirio.start.StartSession;
import com.solvirio.stub.speaker.SmartHomeCommands;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Smart home through the speaker: the Hue bridge found, paired and its lights listed; Midea signed in to and its appliances listed. */
public class HomeSpeakerSmartHomeTest extends HomeTestSupport {
    /**
     * The speaker's home state; the tests change it only inside synchronized blocks on
     * StartSession.speaker.state().
     */
    private SmartHomeCommands.Home home;
    /**
     * The model read before each test, so modelAsBefore can restore it on the shared
     * QueryVboxDeviceInfoMgr instance.
     */
    private String modelBefore;

    /** A speaker model with the smart-home entries, on recent firmware, linked. */
    @Before
    public void dingDongOnTheChannel() throws Exception {
        linkSpeaker();
        modelBefore = QueryVboxDeviceInfoMgr.getInstance().getPublishver();
        QueryVboxDeviceInfoMgr.getInstance().setPublishver("01");
        ApplicationPrefsManager.getInstance().saveVboxVersion("3.40.100");
        home = StartSession.speaker.state().home;
    }

    @After
    public void modelAsBefore() {
        // Runs even when the test failed, so later tests see the model they started with.
        QueryVboxDeviceInfoMgr.getInstance().setPublishver(modelBefore);
    }

    @Test
    public void theHueBridgeIsFoundPairedAndItsLightsListed() throws Exception {
        synchronized (StartSession.speaker.state()) {
            // With no bridge the search must end on the failure screen.
            home.hueBridge = false;
            home.huePaired = false;
        }
        Intent search = addFromSmartHome(R.id.ll_hue);
        // run starts the search screen, takes the screen it opens and tears the search screen
        // down.
        assertEquals(HueSearchBridgeFailActivity.class.getName(), run(search).getComponent().getClassName());

        synchronized (StartSession.speaker.state()) {
            // The same search intent is run again, now with a bridge present.
            home.hueBridge = true;
        }
        Intent match = run(search);
        assertEquals(HueMatchBridgeActivity.class.getName(), match.getComponent().getClassName());
        // The match screen stays running while the link button is pressed on the speaker, so it
        // can react to the pairing and open the success screen.
        ActivityController<? extends Activity> waiting = start(match);
        SmartHomeCommands.pressLinkButton(StartSession.speaker);
        Intent paired = next();
        assertEquals(HueMatchSuccessActivity.class.getName(), paired.getComponent().getClassName());
        // The match screen is torn down only after it has opened the success screen.
        waiting.pause().stop().destroy();

        Activity success = start(paired).get();
        success.findViewById(R.id.hue_go_try).performClick();
        SmartHomeActivity smartHome = (SmartHomeActivity) start(next()).get();
        // Waits for the light named Desk to appear; Hallway is checked once the list has loaded.
        assertTrue(waitFor(() -> shown(smartHome).contains("Desk")));
        assertTrue(shown(smartHome).contains("Hallway"));
    }

    @Test
    public void signingInToMideaListsItsAppliances() throws Exception {
        synchronized (StartSession.speaker.state()) {
            // Signed out, so Add leads through the tips screen to the login screen.
            home.mideaSignedIn = false;
        }
        Intent tips = addFromSmartHome(R.id.ll_meiju);
        assertEquals(WeilianAddDeviceTipActivity.class.getName(), tips.getComponent().getClassName());
        start(tips).get().findViewById(R.id.add_other_vbox_layout).performClick();
        Intent signIn = next();
        assertEquals(WeilianAndMeijuLoginActivity.class.getName(), signIn.getComponent().getClassName());
        Activity login = start(signIn).get();
        ((EditText) login.findViewById(R.id.weilian_number)).setText(home.mideaUser);
        ((EditText) login.findViewById(R.id.user_password)).setText("wrong");
        // The toast count is taken before the click, so a toast shown by an earlier step is not
        // taken as the speaker's answer.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_but).performClick();
        assertTrue("the speaker's answer is shown", waitFor(() -> ShadowToast.shownToastCount() > toasts));
        // A wrong password leaves the login screen open.
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.user_password)).setText(home.mideaPassword);
        login.findViewById(R.id.login_but).performClick();
        assertTrue(waitFor(() -> login.isFinishing()));
        assertEquals(2309, shadowOf(login).getResultCode());

        // A fresh smart-home screen, opened after sign-in, must list Midea's appliances.
        SmartHomeActivity smartHome = open(SmartHomeActivity.class, new Intent());
        assertTrue(waitFor(() -> shown(smartHome).contains("Air conditioner")));
    }

    /** Opens the smart home, taps Add and picks the entry; the screen the program opens for it. */
    private Intent addFromSmartHome(int entry) throws InterruptedException {
        SmartHomeActivity smartHome = open(SmartHomeActivity.class, new Intent());
        // Add shows a popup window; the entry is found by id in the content of the application's
        // latest popup and clicked.
        smartHome.findViewById(R.id.smart_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return next();
    }

    /** Runs the screen until it opens the next one, then closes it as Android does after it finishes. */
    private Intent run(Intent intent) throws Exception {
        // The screen is destroyed after its next intent is read, so it cannot start another screen
        // later in the test.
        ActivityController<? extends Activity> screen = start(intent);
        Intent next = next();
        screen.pause().stop().destroy();
        return next;
    }

    private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // Resolves the class named in the intent's component and builds it with that intent, so
        // any screen the app starts can be run without knowing its type; setup takes it through
        // create, start and resume.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** The screen the program opens next (waited for), past the update notice it may show once linked. */
    private static Intent next() throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local. Each poll takes an intent
        // off the queue, so UpdateADialog intents are dropped and polling goes on. After the
        // ten-second timeout, the last value polled is returned, which may be null or the dialog.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !next[0].getComponent().getClassName().equals(UpdateADialog.class.getName()));
        return next[0];
    }

    /** The device names the smart home's list shows. */
    private static List<String> shown(SmartHomeActivity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.vbox_device_listview)).getRefreshableView();
        List<String> names = new ArrayList<String>();
        ListAdapter rows = list.getAdapter();
        // A list with no adapter yet gives an empty result. Rows without a show_device_name view,
        // such as the header or add rows, are skipped.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            View name = rows.getView(i, null, list).findViewById(R.id.show_device_name);
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }
}
