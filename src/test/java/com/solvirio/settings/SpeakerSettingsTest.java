/*
 * Changes speaker settings through the settings screens and checks them against the speaker
 * object's state, locking that state with synchronized for every read and write. Tests seed a
 * value, open a screen with open(), and wait for the screen to show the value through content
 * descriptions or texts. They then click and use speakerHas to wait until the state holds the new
 * value. Tests that take the speaker offline or empty its player list restore it in finally, so a
 * failure doesn't carry over to later tests.
 */
package com.solvirio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.JsonArray;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.solvirio.android.AboutDINGDONGActivity;
import com.solvirio.android.AiuiTimeChooseActivity;
import com.solvirio.android.IdleShutdownActivity;
import com.solvirio.android.R;
import com.solvirio.android.SelfSettingNewActivity;
import com.solvirio.android.VboxTimingActivity;
import com.solvirio.android.activity.SonosOfMyRoomActivity;
import com.solvirio.android.activity.TimedDormancyActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Speaker settings: each change reaches the speaker and the screen reads it back. */
public class SpeakerSettingsTest extends SettingsTestSupport {

    /**
     * Reads one setting while holding the state's lock.
     */
    private static String setting(String name) {
        synchronized (speaker.state()) {
            return speaker.state().settings.get(name);
        }
    }

    /** The view of the dialog the screen shows (a CustomDialog), by id. */
    private static View inDialog(FragmentActivity screen, int id) {
        // Searches the activity's support fragments for a DialogFragment whose dialog exists and
        // contains the id. It returns null otherwise, so that waitFor can poll until the dialog
        // appears.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View view = ((DialogFragment) fragment).getDialog().findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    @Test
    public void thePlayTipsSwitchReachesTheSpeakerAndIsReadBack() throws Exception {
        synchronized (speaker.state()) {
            // Seeded before the screen opens, so the screen's first read shows the switch on.
            speaker.state().settings.put("playtips", "1");
        }
        SelfSettingNewActivity screen = open(SelfSettingNewActivity.class, null);
        View tips = screen.findViewById(R.id.play_tips_switch);
        String on = screen.getString(R.string.open);
        // The switch's state is read through its content description, compared against the open
        // and close strings.
        assertTrue(waitFor(() -> on.equals(String.valueOf(tips.getContentDescription())), 5000));

        click(screen, R.id.play_tips_switch);
        assertTrue(speakerHas(s -> "0".equals(s.settings.get("playtips"))));
        // A newly opened screen must show close, so the value is read back from the speaker and
        // not carried over from the old screen.
        SelfSettingNewActivity again = open(SelfSettingNewActivity.class, null);
        String off = again.getString(R.string.close);
        assertTrue(waitFor(() -> off.equals(String.valueOf(again.findViewById(R.id.play_tips_switch).getContentDescription())), 5000));
    }

    @Test
    public void theClockRowsOfTheSpeakerSettingsShowOnlyForTheModelThatHasThem() throws Exception {
        // Before any publishver is set, the two clock rows are not shown. Once it is set to
        // "HL02", both appear.
        AboutDINGDONGActivity dingDong = open(AboutDINGDONGActivity.class, null);
        assertFalse(dingDong.findViewById(R.id.auto_setuptime_switch).isShown());
        assertFalse(dingDong.findViewById(R.id.choose_timezone_tv).isShown());

        QueryVboxDeviceInfoMgr.getInstance().setPublishver("HL02");
        AboutDINGDONGActivity hl02 = open(AboutDINGDONGActivity.class, null);
        assertTrue(hl02.findViewById(R.id.auto_setuptime_switch).isShown());
        assertTrue(hl02.findViewById(R.id.choose_timezone_tv).isShown());
    }

    @Test
    public void theDialogueTimeAndIdleShutdownReachTheSpeaker() throws Exception {
        AiuiTimeChooseActivity aiui = open(AiuiTimeChooseActivity.class, null);
        click(aiui, R.id.aiui_duration_60_layout);
        // The 60 row sets both keys, "aiui" to "1" and "aiui_timeout" to "60", and the screen then
        // closes.
        assertTrue(speakerHas(s -> "1".equals(s.settings.get("aiui")) && "60".equals(s.settings.get("aiui_timeout"))));
        assertTrue(aiui.isFinishing());

        IdleShutdownActivity idle = open(IdleShutdownActivity.class, null);
        click(idle, R.id.idle_duration_15_layout);
        // The 15 row gives "900": 15 minutes × 60 = 900 seconds.
        assertTrue(speakerHas(s -> "900".equals(s.settings.get("auto_shutdown"))));
    }

    @Test
    public void theSleepTimerRunsOnTheSpeakerAndIsCancelled() throws Exception {
        synchronized (speaker.state()) {
            // Cleared so the timer screen opens showing its start label.
            speaker.state().sleepMinutes = 0;
            speaker.state().sleepStart = 0;
        }
        VboxTimingActivity timer = open(VboxTimingActivity.class, null);
        String start = timer.getString(R.string.start_auto_stop);
        assertTrue(waitFor(() -> start.equals(text(timer, R.id.start_or_cancel_btn)), 5000));
        click(timer, R.id.start_or_cancel_btn);
        // A single start click with no duration chosen gives 30 minutes.
        assertTrue(speakerHas(s -> s.sleepMinutes == 30));

        VboxTimingActivity shown = open(VboxTimingActivity.class, null);
        String cancel = shown.getString(R.string.cancel);
        assertTrue(waitFor(() -> cancel.equals(text(shown, R.id.start_or_cancel_btn)), 5000));
        click(shown, R.id.start_or_cancel_btn);
        // Cancelling leaves sleepMinutes at zero or below.
        assertTrue(speakerHas(s -> s.sleepMinutes <= 0));
    }

    @Test
    public void timedSleepIsSwitchedOnOnTheSpeaker() throws Exception {
        synchronized (speaker.state()) {
            // Seeded as off, so a single toggle has to switch it on and send the begin time the
            // screen holds.
            speaker.state().sleepPeriod.addProperty("isopen", "0");
        }
        TimedDormancyActivity screen = open(TimedDormancyActivity.class, null);
        ToggleButton toggle = screen.findViewById(R.id.toggle_button);
        assertTrue(waitFor(() -> toggle.getVisibility() == View.VISIBLE, 5000));
        toggle.toggle();
        assertTrue(speakerHas(s -> "1".equals(s.sleepPeriod.get("isopen").getAsString())
                && "22:30:00".equals(s.sleepPeriod.get("sleepbegintime").getAsString())));
    }

    @Test
    public void aSonosPlayerBecomesTheDefault() throws Exception {
        SonosOfMyRoomActivity screen = open(SonosOfMyRoomActivity.class, null);
        assertTrue(waitFor(() -> findText(screen.getWindow().getDecorView(), "Kitchen") != null, 5000));
        // Index 0 is the first listed player. The confirm dialog has to be found and its OK
        // clicked before the default changes.
        screen.onDeviceClick(0);
        assertTrue(waitFor(() -> inDialog(screen, R.id.btn_ok) != null, 5000));
        inDialog(screen, R.id.btn_ok).performClick();
        assertTrue(speakerHas(s -> "Kitchen".equals(s.defaultSonos)));
    }

    @Test
    public void aSonosPlayerFoundOnASecondSearchIsListed() throws Exception {
        JsonArray players;
        synchronized (speaker.state()) {
            // A deep copy is needed because the original array is emptied next and later restored
            // from this copy.
            players = speaker.state().sonos.deepCopy();
            while (speaker.state().sonos.size() > 0) {
                speaker.state().sonos.remove(0);
            }
        }
        try {
            SonosOfMyRoomActivity screen = open(SonosOfMyRoomActivity.class, null);
            assertTrue(waitFor(() -> screen.findViewById(R.id.rl_no_devices).getVisibility() == View.VISIBLE, 5000));
            synchronized (speaker.state()) {
                speaker.state().sonos.addAll(players);
            }
            // A second search, run after the players are put back, has to list them and hide the
            // no-devices view.
            click(screen, R.id.tv_search_sonos);
            assertTrue(waitFor(() -> findText(screen.getWindow().getDecorView(), "Kitchen") != null, 5000));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.list_view).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.rl_no_devices).getVisibility());
        } finally {
            synchronized (speaker.state()) {
                while (speaker.state().sonos.size() > 0) {
                    speaker.state().sonos.remove(0);
                }
                speaker.state().sonos.addAll(players);
            }
        }
    }

    @Test
    public void withTheSpeakerOffTheLineASettingIsNotSent() throws Exception {
        synchronized (speaker.state()) {
            speaker.state().settings.put("playtips", "1");
        }
        SelfSettingNewActivity screen = open(SelfSettingNewActivity.class, null);
        // Taken offline after the screen has opened. The wait until isDesConnected is false comes
        // before the click, which must then show the offline toast and leave playtips at "1".
        speaker.setOnline(false);
        try {
            assertTrue(waitFor(() -> !CloudCmdManager.getInstance().isDesConnected(), 5000));
            click(screen, R.id.play_tips_switch);
            assertEquals(screen.getString(R.string.vbox_offline_forbiden), lastToast());
            assertEquals("1", setting("playtips"));
        } finally {
            speaker.setOnline(true);
        }
    }

    @Test
    public void switchesShownOffWhileTheLinkWasLostShowTheirSettingsAgainOnRelink() throws Exception {
        synchronized (speaker.state()) {
            speaker.state().settings.put("playtips", "1");
            speaker.state().settings.put("auto_pause", "1");
        }
        SelfSettingNewActivity screen = open(SelfSettingNewActivity.class, null);
        View tips = screen.findViewById(R.id.play_tips_switch);
        View autoStop = screen.findViewById(R.id.auto_stop_layout_tips_switch);
        String on = screen.getString(R.string.open);
        assertTrue(waitFor(() -> on.equals(String.valueOf(autoStop.getContentDescription())), 5000));
        speaker.setOnline(false);
        try {
            // toggleOn is read by reflection. The switch is expected to show off while the link is
            // down.
            assertTrue(waitFor(() -> !ReflectionHelpers.<Boolean>getField(tips, "toggleOn"), 5000));
            synchronized (speaker.state()) {
                // Changed while the link is down, so only a query made after reconnecting can show
                // the new value.
                speaker.state().settings.put("playtips", "0");
            }
        } finally {
            speaker.setOnline(true);
        }
        // Within 500 ms of relinking, both switches show what they showed before the link was
        // lost, before any fresh answer arrives.
        assertTrue(waitFor(() -> ReflectionHelpers.<Boolean>getField(tips, "toggleOn"), 500));
        assertTrue(ReflectionHelpers.<Boolean>getField(autoStop, "toggleOn"));

        // the settings asked for after the connect: play tips now off; auto-stop, not asked, as shown
        String off = screen.getString(R.string.close);
        assertTrue(waitFor(() -> off.equals(String.valueOf(tips.getContentDescription())), 5000));
        click(screen, R.id.auto_stop_layout_tips_switch);
        // The auto-stop switch still works afterwards: one click moves auto_pause from "1" to "0".
        assertTrue(speakerHas(s -> "0".equals(s.settings.get("auto_pause"))));
    }
}
