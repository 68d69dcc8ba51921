package com.solvirio.linking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.iflytek.utils.wifi.WifiEnabler;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.utils.soundwavetransfer.WmSender;
import com.solvirio.android.APLinkNetNewActivity;
import com.solvirio.android.APLinkNetNewBatmanActivity;
import com.solvirio.android.HL01LinkNetThree;
import com.solvirio.android.LinkNetSuccessActivity;
import com.solvirio.android.NewEnterWifiActivity;
import com.solvirio.android.NewLinkStartActivity;
import com.solvirio.android.R;
import com.solvirio.android.SoundWaveStepOne;
import com.solvirio.android.SoundWaveStepThree;
import com.solvirio.android.SuccessTipActivity;
import com.solvirio.android.XinchengLinkTwoActivity;
import com.solvirio.android.YouthLinkNetStart;
import com.solvirio.stub.speaker.SetUpSpeaker;
import com.solvirio.stub.speaker.SpeakerStandIn;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Putting a speaker on Wi-Fi: the set-up screens send the network over their radios (stand-ins
 * that carry nothing; access-point set-up hands it to the speaker stand-in by UDP); the speaker then
 * reports in on the home network and the screen binds it to the account.
 */
public class LinkingWifiTest extends LinkingTestSupport {
    /**
     * Controllers built by show. Screens built straight through Robolectric.buildActivity are not
     * added here, so closeScreens does not close them.
     */
    private final List<ActivityController<?>> shown = new ArrayList<ActivityController<?>>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : shown) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * The default intent carries the home network as the wifiName, wifiPassw and wifibssid extras.
     */
    private <T extends Activity> T show(Class<T> screen) {
        return show(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("wifiName", "Home").putExtra("wifiPassw", "secret1").putExtra("wifibssid", HOME_BSSID));
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume, so the screen is live before
        // it is recorded for closing.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    /** Runs a set-up screen until the speaker reports in; returns the screen it goes on to. */
    private String setUp(Class<? extends Activity> screen, String[] speaker) throws Exception {
        // The speaker array comes from newSpeaker and is passed on to nextScreenAfterReportIn. Its
        // entry at index 1 is what the callers compare with the bound vboxid.
        onHomeWifi();
        show(screen);
        return nextScreenAfterReportIn(speaker).getComponent().getClassName();
    }

    @Test
    public void smartLinkedSpeakerIsBoundWhenItReportsIn() throws Exception {
        String[] speaker = newSpeaker();
        // Smart-link set-up leads to SuccessTipActivity. The first bound speaker must be the one
        // that reported in.
        assertEquals(SuccessTipActivity.class.getName(), setUp(HL01LinkNetThree.class, speaker));
        assertEquals(speaker[1], boundSpeakers().get(0).vboxid);
    }

    @Test
    public void accessPointSetUpHandsTheSpeakerTheNetworkTypedInThenBindsIt() throws Exception {
        // The scan holds two networks, home and a speaker hotspot. The test later expects the
        // hotspot to be the configured network.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", HOME_BSSID, "[WPA2-PSK-CCMP]", -50, 2412),
                ShadowScanResult.newInstance("DingDong_8A2F", "02:00:00:00:8a:2f", "[WPA2-PSK-CCMP]", -40, 2437)));
        onHomeWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The flow is walked screen by screen: each tap starts the next screen, nextScreen takes
        // its intent, and that screen is opened with it, so the network typed in travels along.
        tap(open(YouthLinkNetStart.class, null), R.id.youth_net_start_batman);
        NewEnterWifiActivity enter = open(NewEnterWifiActivity.class, nextScreen());
        type(enter, R.id.wifi_name, "Home");
        type(enter, R.id.wifi_pass, "secret1");
        tap(enter, R.id.enter_wifi);
        // NewLinkStartActivity is built only so its start-up runs. That start-up starts the
        // access-point screen, which the next nextScreen call picks up.
        Robolectric.buildActivity(NewLinkStartActivity.class, nextScreen()).setup();
        show(APLinkNetNewBatmanActivity.class, nextScreen());
        // Joining is seen through the shadow's last enabled network. The configured SSID is
        // wrapped in double quotes, as WifiConfiguration stores it.
        waitFor("the speaker's hotspot to be joined", () -> shadowOf(wifi).getLastEnabledNetwork() != null);
        assertEquals("\"DingDong_8A2F\"", wifi.getConfiguredNetworks().get(0).SSID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the hand-off is sent after two seconds
        assertEquals(LinkNetSuccessActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(SpeakerStandIn.running().vboxId(), boundSpeakers().get(0).vboxid);
    }

    @Test
    public void accessPointSetUpShowsItsProgressAndNoFailureWhileItRuns() {
        // Only the first state after setup is checked: the progress bar is shown and the failure
        // view is not.
        onHomeWifi();
        APLinkNetNewBatmanActivity screen = show(APLinkNetNewBatmanActivity.class);
        assertTrue(screen.findViewById(R.id.progressBarTwo).isShown());
        assertFalse(screen.findViewById(R.id.link_failed).isShown());
    }

    @Test
    public void accessPointSetUpOpenedAgainGoesOnWhenTheFirstScreenCloses() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        onHomeWifi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Built outside show because the test destroys this screen itself, once a second one is
        // open.
        ActivityController<APLinkNetNewBatmanActivity> first = Robolectric.buildActivity(APLinkNetNewBatmanActivity.class,
                new Intent().putExtra("wifiName", "Home").putExtra("wifiPassw", "secret1").putExtra("wifibssid", HOME_BSSID)).setup();
        APLinkNetNewBatmanActivity again = show(APLinkNetNewBatmanActivity.class); // the user relinked
        first.pause().stop().destroy();
        // The new scan results are set only after the first screen is gone. The hotspot popup
        // built at the next scan must therefore belong to again and list both hotspots.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("DingDong_8A2F", "02:00:00:00:8a:2f", "[WPA2-PSK-CCMP]", -40, 2437),
                ShadowScanResult.newInstance("DingDong_11C0", "02:00:00:00:11:c0", "[WPA2-PSK-CCMP]", -45, 2462)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the next scan
        View hotspots = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertSame(again, hotspots.getContext());
        assertEquals(2, ((ListView) hotspots.findViewById(R.id.show_hot_listview)).getAdapter().getCount());
    }

    @Test
    public void bleSetUpBindsTheSpeakerWhenItReportsIn() throws Exception {
        String[] speaker = newSpeaker();
        // BLE set-up ends on LinkNetSuccessActivity rather than SuccessTipActivity.
        assertEquals(LinkNetSuccessActivity.class.getName(), setUp(XinchengLinkTwoActivity.class, speaker));
        assertEquals(speaker[1], boundSpeakers().get(0).vboxid);
    }

    @Test
    public void soundWaveSetUpShowsTheResultOnceTheSpeakerIsOnline() throws Exception {
        String[] speaker = newSpeaker();
        onHomeWifi();
        show(SoundWaveStepThree.class);
        Intent next = nextScreenAfterReportIn(speaker);
        assertEquals(SoundWaveStepOne.class.getName(), next.getComponent().getClassName());
        // The default of false means a missing link_result extra fails the check.
        assertTrue(next.getBooleanExtra("link_result", false));
    }

    @Test
    public void soundWaveSendWhosePlayerFailsToStartTriesAFreshPlayerNextTime() {
        // While every AudioTrack play throws IllegalStateException, both sends must return
        // ERROR_INIT_PLAYER. The second call checks that the first failure still leaves the sender
        // able to try again.
        WmSender sender = new WmSender(null);
        short[] sound = new short[4800];
        ShadowAudioTrack.enableIllegalStateOnPlay(true);
        try {
            assertEquals(WmSender.ERROR_INIT_PLAYER, sender.send(sound, 1, 0, null));
            assertEquals(WmSender.ERROR_INIT_PLAYER, sender.send(sound, 1, 0, null));
        } finally {
            // The shadow switch is global, so it is turned off in finally and the sender is
            // released even when an assertion fails.
            ShadowAudioTrack.enableIllegalStateOnPlay(false);
            sender.release();
        }
    }

    @Test
    public void speakerReportingFromAnotherNetworkIsNotBound() throws Exception {
        String[] speaker = newSpeaker();
        onHomeWifi();
        show(HL01LinkNetThree.class);
        // The report carries a network name and BSSID that differ from home. After 300 ms for it
        // to arrive and an idle looper, nothing may be bound and no screen may have started.
        SetUpSpeaker.reportIn(speaker[0], speaker[1], "Neighbour", "66:55:44:33:22:11", userId());
        Thread.sleep(300);
        idle();
        assertTrue(boundSpeakers().isEmpty());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void emptyWifiPasswordKeepsConnectOff() throws Exception {
        // saveVboxLinkNet(0) is stored before the screen opens; with it, the flow must go on to
        // NewLinkStartActivity and then APLinkNetNewActivity.
        ApplicationPrefsManager.getInstance().saveVboxLinkNet(0);
        NewEnterWifiActivity screen = open(NewEnterWifiActivity.class, null);
        type(screen, R.id.wifi_name, "Home");
        // An empty password keeps enter_wifi disabled, and typing one enables it. The password
        // then reaches the next screen unchanged as wifiPassw.
        type(screen, R.id.wifi_pass, "");
        assertFalse(screen.findViewById(R.id.enter_wifi).isEnabled());
        type(screen, R.id.wifi_pass, "secret1");
        assertTrue(screen.findViewById(R.id.enter_wifi).isEnabled());
        tap(screen, R.id.enter_wifi);
        Intent start = nextScreen();
        assertEquals(NewLinkStartActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("secret1", start.getStringExtra("wifiPassw"));
        Robolectric.buildActivity(NewLinkStartActivity.class, start).setup();
        assertEquals(APLinkNetNewActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void connectTurnsOnWhenTheNetworkNameIsTypedLast() {
        ApplicationPrefsManager.getInstance().saveVboxLinkNet(0);
        NewEnterWifiActivity screen = open(NewEnterWifiActivity.class, null);
        // Types the fields in the other order, password first and name last, so the button must
        // react to a change in either field.
        type(screen, R.id.wifi_name, "");
        type(screen, R.id.wifi_pass, "secret1");
        assertFalse(screen.findViewById(R.id.enter_wifi).isEnabled());
        type(screen, R.id.wifi_name, "Home");
        assertTrue(screen.findViewById(R.id.enter_wifi).isEnabled());
    }

    @Test
    public void turningWifiOnWhenItIsAlreadyOnReportsItOnce() {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is already on and the enabled state is sent as sticky, so a receiver registered
        // later gets it at once. enable must still produce exactly one on and no failure or off.
        wifi.setWifiEnabled(true);
        app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        final List<String> heard = new ArrayList<String>();
        WifiEnabler enabler = new WifiEnabler();
        enabler.initial(app, new Handler(Looper.getMainLooper()), wifi, new WifiEnabler.WifiEnablerListener() {
            public void onWifiEnabled() { heard.add("on"); }
            public void onWifiEnableFailed() { heard.add("failed"); }
            public void onWifiDisabled() { heard.add("off"); }
        });
        enabler.enable();
        // Idling delivers the sticky broadcast and whatever it posts before release, and only then
        // is the list of calls checked.
        shadowOf(Looper.getMainLooper()).idle();
        enabler.release();
        assertEquals(Arrays.asList("on"), heard);
    }
}
