/*
 * Checks that the alarm screen's three tabs show what the speaker holds. Alarms and a countdown
 * are written into the speaker's state before the screen opens, and each tab is then inspected
 * through its fragment's view. The shown helper returns null while a tab is hidden, so finding an
 * item in one tab proves which tab lists it. The countdown is also cancelled, and the test waits
 * for the speaker's state and the empty view to follow.
 */
package com.solvirio.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.cloudcmd.AlarmEntity;
import com.solvirio.android.R;
import com.solvirio.android.activity.CaptainAlarmClockActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The Captain's alarm screen: its alarm clock, reminder and countdown tabs show what the speaker holds. */
public class CaptainAlarmClockTest extends SettingsTestSupport {

    /**
     * The AlarmEntity is round-tripped through JSON so the stored JsonObject carries the entity's
     * serialized fields. A random offset below 1,000,000 is added to its default id so two alarms
     * in one test get different map keys.
     */
    private static void alarmOnSpeaker(String time, String msg) {
        AlarmEntity alarm = new AlarmEntity();
        alarm.alarmId += (long) (Math.random() * 1000000);
        alarm.time = time;
        alarm.msg = msg;
        alarm.usable = true;
        synchronized (speaker.state()) {
            speaker.state().alarms.put(String.valueOf(alarm.alarmId),
                    JsonUtil.fromJson(JsonUtil.toJson(alarm), JsonObject.class));
        }
    }

    /** The tab's view, when it shows, under the tab's fragment. */
    private static View shown(CaptainAlarmClockActivity screen, int fragment, String text) {
        View tab = screen.getSupportFragmentManager().findFragmentById(fragment).getView();
        // A hidden tab counts as not showing the text, whatever its list holds.
        if (!tab.isShown()) {
            return null;
        }
        if (text == null) {
            return tab;
        }
        PullToRefreshListView list = tab.findViewById(R.id.list_view);
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // Before the first load the adapter may still be null, which the loop treats as no rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View found = findText(adapter.getView(i, null, list), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theTabsShowTheSpeakersAlarmsRemindersAndCountdown() throws Exception {
        // The base class sets another model version before every test, so this test overrides it
        // after that setup.
        QueryVboxDeviceInfoMgr.getInstance().setPublishver("SD01");
        alarmOnSpeaker("06:47", "");
        alarmOnSpeaker("18:00", "Feed the cat");
        synchronized (speaker.state()) {
            speaker.state().countdownSeconds = 600;
            speaker.state().countdownStart = System.currentTimeMillis();
        }
        CaptainAlarmClockActivity screen = open(CaptainAlarmClockActivity.class, null);
        assertTrue(waitFor(() -> shown(screen, R.id.fragment_alarm_clock, "06:47") != null, 5000));
        // The 18:00 alarm carries a message, and the test expects it in the reminder tab and not
        // among the alarm clocks.
        assertTrue(shown(screen, R.id.fragment_alarm_clock, "18:00") == null);

        click(screen, R.id.tv_reminder);
        assertTrue(shown(screen, R.id.fragment_reminder, "Feed the cat") != null);

        click(screen, R.id.tv_countdown);
        View countdown = shown(screen, R.id.fragment_countdown, null);
        assertTrue(waitFor(() -> countdown.findViewById(R.id.ll_countdown).isShown(), 5000));
        // Reads the view's remainingSeconds field by reflection. With 600 seconds started just
        // before the screen opened, the value must lie in 1..600.
        int left = ReflectionHelpers.getField(countdown.findViewById(R.id.countdown_view), "remainingSeconds");
        assertTrue(left > 0 && left <= 600);

        countdown.findViewById(R.id.tv_cancel).performClick();
        // Cancelling must reach the speaker, which then holds a countdown start of 0.
        assertTrue(speakerHas(s -> s.countdownStart == 0));
        assertTrue(waitFor(() -> countdown.findViewById(R.id.tv_empty).isShown(), 5000));
        assertFalse(countdown.findViewById(R.id.ll_countdown).isShown());
    }
}
