/*
 * Shows a speaker being found by sound interaction and then bound. speakerFound puts the phone on
 * a Wi-Fi network with a known BSSID, feeds the microphone silence and opens the page. A speaker
 * with a new serial then reports in on that BSSID until the page's button carries the bind text.
 * One test presses the button and checks the next step and that the back end's store lists the
 * serial for the user. The other test signs in an unknown user first and expects the back end's
 * reason in a toast and no new screen.
 */
package com.solvirio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.android.R;
import com.solvirio.android.SoundInteractionSearchActivity;
import com.solvirio.android.SoundWaveStepOne;
import com.solvirio.stub.speaker.SetUpSpeaker;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Sound-interaction search: a speaker that comes online on the phone's Wi-Fi is shown, then bound to the account. */
public class SoundInteractionSearchTest extends SearchTestSupport {
    /**
     * The same BSSID goes into the phone's Wi-Fi info and into every report the speaker makes.
     */
    private static final String BSSID = "0a:1b:2c:3d:4e:5f";
    private ActivityController<SoundInteractionSearchActivity> page;

    @After
    public void closePage() {
        // Runs the rest of the lifecycle on the page each test opened, so it does not stay resumed
        // into later tests.
        page.pause().stop().destroy();
    }

    /** Opens the page on the home Wi-Fi; a new speaker reports in there until the page offers to bind it. */
    private TextView speakerFound(String sn) throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(BSSID);
        shadowOf(wifi).setConnectionInfo(info);
        CloudCmdManager.getInstance().onNetWorkChange(5);
        // The microphone hears silence, a read at a time as a real one gives it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Reports a full read without writing anything; the 20 ms sleep keeps the reads from
            // spinning.
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        page = Robolectric.buildActivity(SoundInteractionSearchActivity.class).setup();
        TextView ok = page.get().findViewById(R.id.wave_interaction_search_ok);
        // The speaker reports in again and again, as a real one does until it is bound.
        for (int i = 0; i < 20 && !"绑定音箱".contentEquals(ok.getText()); i++) {
            SetUpSpeaker.reportIn(sn, "vbox-" + sn, "Home", BSSID, userId);
            waitFor(() -> "绑定音箱".contentEquals(ok.getText()), 500);
        }
        assertEquals("绑定音箱", ok.getText().toString());
        return ok;
    }

    @Test
    public void aSpeakerComingOnlineIsShownAndBoundThroughTheBackEnd() throws Exception {
        // A serial from the clock, so each run binds a speaker the back end has not seen.
        String sn = "SN" + System.nanoTime();
        TextView ok = speakerFound(sn);
        assertEquals("发现音箱，点击下方按钮绑定音箱吧",
                ((TextView) page.get().findViewById(R.id.wave_interaction_search_txt)).getText().toString());

        ok.performClick();
        Intent[] next = new Intent[1];
        // The array keeps the started intent because the lambda cannot assign a local;
        // getNextStartedActivity also takes it off the queue.
        assertTrue(waitFor(() -> (next[0] = shadowOf(page.get()).getNextStartedActivity()) != null, 5000));
        assertEquals(SoundWaveStepOne.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("link_result", false));
        boolean bound = false;
        // The bind went through the back end: the serial is among the user's speakers in its
        // store.
        for (VboxDetaiList speaker : backend.store.speakers(userId)) {
            bound |= sn.equals(speaker.vbox);
        }
        assertTrue(bound);
    }

    @Test
    public void aBindTheBackEndRefusesShowsItsReasonAndTheResultDoesNotOpen() throws Exception {
        TextView ok = speakerFound("SN" + System.nanoTime());
        // The account is gone by the time the bind is asked for.
        ApplicationPrefsManager.getInstance().setUserId("u-gone");
        // The back end refuses the bind for that id, and the toast shows the back end's own reason
        // text.
        ok.performClick();
        assertTrue(waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Null: no next step is started after a refusal.
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }
}
