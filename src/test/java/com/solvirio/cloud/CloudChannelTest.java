package com.solvirio.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.iflytek.app.BaseApplication;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.VboxState;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.solvirio.stub.backend.BackendStandIn;
import com.solvirio.stub.speaker.SpeakerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The speaker command channel end to end: CloudCmdManager and CloudConnector against the speaker
 * stand-in, whose address the app gets from the back end (stand-in) as it does at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CloudChannelTest {

    private SpeakerStandIn speaker;
    private CloudCmdManager manager;
    /**
     * Copy-on-write lists, because the callbacks may add entries on other threads while the test
     * thread reads the last element.
     */
    private final List<Boolean> links = new CopyOnWriteArrayList<Boolean>();
    private final List<VboxState> states = new CopyOnWriteArrayList<VboxState>();

    private final CloudCmdManager.ILinkStateObserver linkObserver = new CloudCmdManager.ILinkStateObserver() {
        @Override
        public void onBindSuccess(boolean isCloud) {
        }

        @Override
        public void onLinkStateChange(boolean isLink) {
            links.add(isLink);
        }
    };

    private final ICloundCmdListener stateListener = new DefaultICloundCmdListener() {
        @Override
        public void onVboxState(VboxState vboxState) {
            states.add(vboxState);
        }
    };

    @Before
    public void startSpeaker() throws Exception {
        Field instance = CloudCmdManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        BackendStandIn.start();
        UrlConfig.updateBaseUrl();
        RequestController.requestQueue = null; // a queue of this test's own: another's may hold a request to the same address
        RequestController.initial(RuntimeEnvironment.getApplication());
        // A connected mobile network is reported as active, so the manager sees the phone as
        // online.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // NetworkInfo has no public setter for its type name, so it is set by reflection.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(mobile);
        BlueConnectController.getInstance().mIsSelectBlueHeadset = false; // the phone runs a speaker, not a headset
        speaker = SpeakerStandIn.start();
        QueryVboxDeviceInfoMgr.getInstance().setSn(speaker.sn());
        manager = CloudCmdManager.getInstance();
        manager.addLinkStateListener(linkObserver);
        manager.addListener(stateListener);
    }

    @After
    public void stopSpeaker() {
        manager.removeListener(stateListener);
        manager.removeLinkStateListener(linkObserver);
        speaker.close();
    }

    private void connect() throws Exception {
        manager.connectCloud(speaker.sn(), speaker.vboxId(), "user1", false);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !links.isEmpty() && links.get(links.size() - 1);
            }
        });
    }

    /**
     * Checks the condition before the deadline, so a condition that already holds returns at once.
     * Otherwise it polls every 10 ms for up to 5000 ms and idles the main looper each round so
     * callbacks posted there run, then fails with "timed out".
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void awaitVolume(final int volume) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest state counts, so an older state carrying the same volume does
                // not satisfy a later wait.
                return !states.isEmpty() && states.get(states.size() - 1).getVolume() == volume;
            }
        });
    }

    @Test
    public void aVolumeSetOnTheSpeakerIsWhatItsStateReadsBack() throws Exception {
        connect();
        assertTrue(manager.isDesConnected());

        manager.sendSetVolumeCmd(13);
        awaitVolume(13);
        assertEquals(13, speaker.state().volume);

        // Clearing the states means the awaited 13 must come from the reply to requestVboxState,
        // not from the earlier set-volume echo.
        states.clear();
        manager.requestVboxState();
        awaitVolume(13);
        // The manager's own copy of the volume must match what the speaker reported.
        assertEquals(13, manager.mVoice);
    }

    private void awaitLink(final boolean up) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !links.isEmpty() && links.get(links.size() - 1) == up;
            }
        });
    }

    @Test
    public void theSpeakerFallingAsleepAndWakingIsWhatTheAppHolds() throws Exception {
        connect();
        manager.sendSleepMode(0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return manager.mVboxIsSleep;
            }
        });
        assertEquals(6, speaker.state().statemode);

        manager.sendSleepMode(1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !manager.mVboxIsSleep;
            }
        });
    }

    @Test
    public void aDroppedConnectionShowsUnlinkedAndIsMadeAgain() throws Exception {
        connect();
        speaker.dropPhones();
        awaitLink(false);
        assertFalse(manager.isDesConnected());

        // The main looper's clock does not move by itself in the test, so six seconds are run
        // through to fire any retry posted with a delay up to that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        awaitLink(true);
        // A volume round trip after relinking shows the channel carries commands again, not just
        // the link flag.
        manager.sendSetVolumeCmd(3);
        awaitVolume(3);
    }

    @Test
    public void aRelayClockFarFromThePhonesIsAdoptedBeforeLinking() throws Exception {
        speaker.setClockSkew(3600);
        connect();
        manager.sendSetVolumeCmd(20);
        awaitVolume(20);
    }

    @Test
    public void anOfflineSpeakerShowsUnlinkedUntilItIsBack() throws Exception {
        connect();
        // Taking the speaker offline must show as a link-down report, and bringing it back must
        // relink without another connectCloud call.
        speaker.setOnline(false);
        awaitLink(false);
        assertFalse(manager.isDesConnected());

        speaker.setOnline(true);
        awaitLink(true);
        assertTrue(manager.isDesConnected());
    }
}
