/*
 * Drives the alarm screens against the speaker's alarm map, which holds each alarm as JSON under
 * its id as a string. Tests either seed the map with alarmOnSpeaker and read the list screen, or
 * fill the add screen and let speakerHas wait until the map shows the saved fields. Child screens
 * opened for a result are built separately, and their result is handed back with receiveResult.
 * The speaker is shared by all tests, so each seeded alarm gets a random id, and the offline test
 * puts the speaker back online even when it fails.
 */
package com.solvirio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.embedded.cloudcmd.AlarmEntity;
import com.solvirio.android.AlarmAddActivity;
import com.solvirio.android.AlarmControlActivity;
import com.solvirio.android.AlarmRepetitionChooseActivity;
import com.solvirio.android.AlarmRingChooseActivity;
import com.solvirio.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** Alarms: the list read from the speaker, add, edit, repeat days, ring, switch and delete. */
public class AlarmsTest extends SettingsTestSupport {

    /** Puts an alarm on the speaker as if set earlier; returns its id. */
    private static long alarmOnSpeaker(String time, boolean on) {
        AlarmEntity alarm = new AlarmEntity();
        // The random offset keeps alarms from different tests under different keys, since the map
        // outlives each test.
        alarm.alarmId += (long) (Math.random() * 1000000);
        alarm.time = time;
        alarm.msg = "Wake " + time;
        alarm.startDate = "2020-01-01";
        alarm.repetition = "1,2,3,4,5";
        alarm.usable = on;
        synchronized (speaker.state()) {
            // Round-tripped through JsonUtil so the stored fields carry the names the app's own
            // serialization gives them.
            speaker.state().alarms.put(String.valueOf(alarm.alarmId),
                    JsonUtil.fromJson(JsonUtil.toJson(alarm), JsonObject.class));
        }
        return alarm.alarmId;
    }

    /**
     * Reads under the state's lock; returns null once the alarm is gone.
     */
    private static JsonObject alarmOnSpeaker(long id) {
        synchronized (speaker.state()) {
            return speaker.state().alarms.get(String.valueOf(id));
        }
    }

    /** The list's row for the alarm, as the list shows it. */
    private static View row(AlarmControlActivity screen, long id) {
        SwipeMenuListView list = ((PullToRefreshListView) screen.findViewById(R.id.alarm_listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof AlarmEntity && ((AlarmEntity) adapter.getItem(i)).alarmId == id) {
                // The swipe menu is opened before the row's view is built, so the delete entry can
                // be found in it.
                list.smoothOpenMenu(i);
                return adapter.getView(i, null, list);
            }
        }
        // Null when no row has the id, so waitFor can wait for a row to appear or to disappear.
        return null;
    }

    @Test
    public void theListShowsTheSpeakersAlarmsAndItsSwitchTurnsOneOff() throws Exception {
        long id = alarmOnSpeaker("7:05", true);
        AlarmControlActivity screen = open(AlarmControlActivity.class, null);
        assertTrue(waitFor(() -> row(screen, id) != null, 5000));
        View row = row(screen, id);
        // The list pads the hour, so "7:05" as stored shows as 07:05.
        assertNotNull(findText(row, "07:05"));

        ((ToggleButton) row.findViewById(R.id.alarm_item_togglebutton)).toggle();
        // Toggling the switch alone sends the change, and the stored alarm turns usable false.
        assertTrue(speakerHas(s -> !s.alarms.get(String.valueOf(id)).get("usable").getAsBoolean()));
    }

    @Test
    public void anAlarmIsDeletedFromItsRowsMenu() throws Exception {
        long id = alarmOnSpeaker("6:30", true);
        AlarmControlActivity screen = open(AlarmControlActivity.class, null);
        assertTrue(waitFor(() -> row(screen, id) != null, 5000));
        findText(row(screen, id), screen.getString(R.string.swipe_menu_list_delete)).performClick();
        // Delete asks for confirmation in a popup, and its pop_delete button does the deletion.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.pop_delete).performClick();

        // The alarm is gone from the speaker first, then from the list once the list is read
        // again.
        assertTrue(speakerHas(s -> !s.alarms.containsKey(String.valueOf(id))));
        assertTrue(waitFor(() -> row(screen, id) == null, 5000));
    }

    @Test
    public void aNewAlarmWithItsDaysAndRingReachesTheSpeaker() throws Exception {
        AlarmAddActivity add = open(AlarmAddActivity.class, null);
        TimePicker picker = add.findViewById(R.id.timepicker);
        picker.setCurrentHour(6);
        picker.setCurrentMinute(45);

        click(add, R.id.alarm_set_repetition);
        // The repeat-day screen is built from the intent the add screen started, and its result is
        // handed back by hand.
        Intent toDays = shadowOf(add).getNextStartedActivityForResult().intent;
        AlarmRepetitionChooseActivity days = open(AlarmRepetitionChooseActivity.class, toDays.getExtras());
        click(days, R.id.alarm_repetition_6_lay);
        click(days, R.id.alarm_repetition_7_lay);
        click(days, R.id.base_back);
        shadowOf(add).receiveResult(toDays, Activity.RESULT_OK, shadowOf(days).getResultIntent());
        // Days 6 and 7 together show as the weekend label and are saved as "6,7".
        assertEquals(add.getString(R.string.alarm_weekend), text(add, R.id.alarm_set_repetition_tv));

        click(add, R.id.alarm_set_ring);
        Intent toRing = shadowOf(add).getNextStartedActivityForResult().intent;
        AlarmRingChooseActivity ring = open(AlarmRingChooseActivity.class, toRing.getExtras());
        click(ring, R.id.alarm_ring_weather_lay);
        shadowOf(add).receiveResult(toRing, Activity.RESULT_OK, shadowOf(ring).getResultIntent());
        assertEquals(add.getString(R.string.weatherforecast), text(add, R.id.alarm_set_ring_tv));

        click(add, R.id.alarm_set_save);
        // One alarm must match every field at once: time padded to 06:45, days 6,7, type 5 after
        // the weather ring was chosen, and switched on.
        assertTrue(speakerHas(s -> s.alarms.values().stream().anyMatch(a -> "06:45".equals(a.get("time").getAsString())
                && "6,7".equals(a.get("repetition").getAsString()) && a.get("type").getAsInt() == 5
                && a.get("usable").getAsBoolean())));
        assertTrue(add.isFinishing());
    }

    @Test
    public void anEditedAlarmKeepsItsIdOnTheSpeaker() throws Exception {
        long id = alarmOnSpeaker("8:00", false);
        AlarmEntity alarm = JsonUtil.fromJson(alarmOnSpeaker(id).toString(), AlarmEntity.class);
        Intent extras = new Intent().putExtra("alarm_entity", alarm);
        AlarmAddActivity edit = open(AlarmAddActivity.class, extras.getExtras());
        ((TimePicker) edit.findViewById(R.id.timepicker)).setCurrentMinute(20);
        click(edit, R.id.alarm_set_save);

        // The same key now holding the new time shows the edit replaced the alarm rather than
        // adding one.
        assertTrue(speakerHas(s -> "08:20".equals(s.alarms.get(String.valueOf(id)).get("time").getAsString())));
        JsonObject edited = alarmOnSpeaker(id);
        // The edited record carries optype 3 and is switched on even though it was stored off; its
        // days are untouched.
        assertEquals(3, edited.get("optype").getAsInt());
        assertTrue("saving switches it on", edited.get("usable").getAsBoolean());
        assertEquals("1,2,3,4,5", edited.get("repetition").getAsString());
    }

    @Test
    public void anHl02AlarmsSnoozeIsChangedWhenItIsEdited() throws Exception {
        // Set on a shared singleton, so the HL02 publish version stays for later tests.
        QueryVboxDeviceInfoMgr.getInstance().setPublishver("HL02");
        long id = alarmOnSpeaker("9:00", true);
        AlarmEntity alarm = JsonUtil.fromJson(alarmOnSpeaker(id).toString(), AlarmEntity.class);
        alarm.snoozeTimeList = new ArrayList<Integer>(Arrays.asList(300));
        AlarmAddActivity edit = open(AlarmAddActivity.class, new Intent().putExtra("alarm_entity", alarm).getExtras());
        SeekBar snooze = edit.findViewById(R.id.snooze_seek_bar);
        // A snooze list of [300] shows as progress 5; progress 14 is saved as [900].
        assertEquals(5, snooze.getProgress());
        snooze.setProgress(14);
        // setProgress does not end a drag, so the stop-tracking callback is called by hand, as a
        // finished drag would.
        shadowOf(snooze).getOnSeekBarChangeListener().onStopTrackingTouch(snooze);
        click(edit, R.id.alarm_set_save);

        assertTrue(speakerHas(s -> s.alarms.get(String.valueOf(id)).has("snoozetime")
                && "[900]".equals(s.alarms.get(String.valueOf(id)).get("snoozetime").toString())));
    }

    @Test
    public void aReminderFirstSavedWithoutItsSubjectIsAddedAsNewOnceItHasOne() throws Exception {
        // Opened with reminder_is_captain; a start date of tomorrow is picked in the dialog and
        // confirmed with leave_out_bt.
        AlarmAddActivity add = open(AlarmAddActivity.class, new Intent().putExtra("reminder_is_captain", true).getExtras());
        click(add, R.id.ll_start_time);
        Dialog date = ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) date.findViewById(R.id.select_date)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.findViewById(R.id.leave_out_bt).performClick();
        click(add, R.id.alarm_set_save);
        // Without a subject the save is refused and the screen stays open.
        assertFalse(add.isFinishing());

        click(add, R.id.alarm_set_title);
        Dialog subject = ShadowDialog.getLatestDialog();
        ((EditText) subject.findViewById(R.id.my_songlist_creat_title_edt)).setText("Dentist");
        subject.findViewById(R.id.my_songlist_creat_save).performClick();
        click(add, R.id.alarm_set_save);
        // Four-digit year, two-digit month and two-digit day joined by hyphens, the form the
        // speaker's startdate is compared in.
        String day = String.format("%1$tY-%1$tm-%1$td", tomorrow);
        // After the subject is set, the save adds a new alarm, optype 1, with the chosen day as
        // its start date.
        assertTrue(speakerHas(s -> s.alarms.values().stream().anyMatch(a -> "Dentist".equals(a.get("msg").getAsString())
                && day.equals(a.get("startdate").getAsString()) && a.get("optype").getAsInt() == 1)));
        // Finishing can come after the speaker has the alarm, so it is waited for too.
        assertTrue(waitFor(() -> add.isFinishing(), 5000));
    }

    @Test
    public void withTheSpeakerOffTheLineNothingIsSaved() throws Exception {
        // Taking the speaker offline drops the command channel, and the test waits for that before
        // saving.
        speaker.setOnline(false);
        try {
            assertTrue(waitFor(() -> !com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.getInstance().isDesConnected(), 5000));
            int before;
            synchronized (speaker.state()) {
                before = speaker.state().alarms.size();
            }
            AlarmAddActivity add = open(AlarmAddActivity.class, null);
            click(add, R.id.alarm_set_save);
            // The save is refused with the offline toast, the screen stays open, and the speaker's
            // alarm count is unchanged.
            assertEquals(add.getString(R.string.vbox_offline_forbiden), lastToast());
            assertFalse(add.isFinishing());
            synchronized (speaker.state()) {
                assertEquals(before, speaker.state().alarms.size());
            }
        } finally {
            // Put back online even if a check fails, because later tests and classes share this
            // speaker; their setup reconnects the channel.
            speaker.setOnline(true);
        }
    }
}
