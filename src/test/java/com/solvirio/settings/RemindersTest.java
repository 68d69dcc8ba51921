/*
 * Exercises the reminder list, adding a reminder, and the check for a missing time, all against
 * the speaker's reminder map. Reminders are planted in the speaker's state by id, and the list is
 * searched by text through each row's built view. Adding walks the date dialog and two ring
 * screens by opening each started intent and handing results back with receiveResult. The back
 * end's per-user cache list is seeded first so the ring chooser has a song to pick.
 */
package com.solvirio.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvirio.android.AddRemindActivity;
import com.solvirio.android.R;
import com.solvirio.android.RemindRingActivity;
import com.solvirio.android.SelectRemindRingActivity;
import com.solvirio.android.VBOXRemindActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Reminders: the list read from the speaker, add, ring and delete. */
public class RemindersTest extends SettingsTestSupport {

    private static long reminderOnSpeaker(String msg) {
        // The clock plus a random offset below 1,000,000 keeps reminders added in one run from
        // colliding as map keys.
        long id = System.currentTimeMillis() + (long) (Math.random() * 1000000);
        JsonObject remind = new JsonObject();
        remind.addProperty("id", id);
        remind.addProperty("msg", msg);
        remind.addProperty("date", "2030-01-02");
        remind.addProperty("time", "09:30");
        remind.addProperty("ring", "");
        synchronized (speaker.state()) {
            speaker.state().reminders.put(String.valueOf(id), remind);
        }
        return id;
    }

    /**
     * Returns the row whose built view holds a TextView showing msg, or -1. A null adapter before
     * the first load counts as no rows.
     */
    private static int position(VBOXRemindActivity screen, String msg) {
        SwipeMenuListView list = screen.findViewById(R.id.remind_listview);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (findText(adapter.getView(i, null, list), msg) != null) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theListShowsTheSpeakersRemindersAndDeletesOne() throws Exception {
        long id = reminderOnSpeaker("Call the plumber");
        VBOXRemindActivity screen = open(VBOXRemindActivity.class, null);
        assertTrue(waitFor(() -> position(screen, "Call the plumber") >= 0, 5000));

        // Calls the swipe menu handler directly for that row with menu index 0 and a null menu,
        // which the test expects to delete the reminder.
        screen.onMenuItemClick(position(screen, "Call the plumber"), null, 0);
        assertTrue(speakerHas(s -> !s.reminders.containsKey(String.valueOf(id))));
        // Once the speaker has dropped the reminder, its row must also leave the list.
        assertTrue(waitFor(() -> position(screen, "Call the plumber") < 0, 5000));
    }

    @Test
    public void aNewReminderWithItsTimeAndRingReachesTheSpeaker() throws Exception {
        AddRemindActivity add = open(AddRemindActivity.class, null);
        ((EditText) add.findViewById(R.id.remind_add_content)).setText("Water the plants");

        click(add, R.id.remind_add_time);
        Dialog time = ShadowDialog.getLatestDialog();
        Calendar next = Calendar.getInstance();
        // Two days ahead, so the chosen date always lies in the future.
        next.add(Calendar.DAY_OF_MONTH, 2);
        ((DatePicker) time.findViewById(R.id.select_date)).updateDate(next.get(Calendar.YEAR),
                next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        time.findViewById(R.id.leave_out_bt).performClick();
        // Idles the main looper so the dialog's choice reaches the add screen before the ring is
        // picked.
        shadowOf(Looper.getMainLooper()).idle();

        // Seeds the user's cache list on the back end with s0002, so the song chooser has a row to
        // show.
        backend.store.userList(userId, "cache").add("s0002");
        click(add, R.id.remind_add_ring);
        Intent toRing = shadowOf(add).getNextStartedActivityForResult().intent;
        RemindRingActivity ring = open(RemindRingActivity.class, toRing.getExtras());
        click(ring, R.id.select_remind_my_ring_layout);
        Intent toSongs = shadowOf(ring).getNextStartedActivityForResult().intent;
        SelectRemindRingActivity songs = open(SelectRemindRingActivity.class, toSongs.getExtras());
        SwipeMenuListView list = ((PullToRefreshListView) songs.findViewById(R.id.select_ring_listview)).getRefreshableView();
        // Position 1 is clicked with a null view, so the list needs more than one row first.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 1, 5000));
        list.performItemClick(null, 1, 1);
        // The song chooser's result goes back to the ring screen, and the ring screen's result
        // after its back button goes to the add screen, so both show River Road.
        shadowOf(ring).receiveResult(toSongs, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());
        assertEquals("River Road", text(ring, R.id.select_remind_my_ring));
        click(ring, R.id.base_back);
        shadowOf(add).receiveResult(toRing, shadowOf(ring).getResultCode(), shadowOf(ring).getResultIntent());
        assertEquals("River Road", text(add, R.id.remind_add_ring_text));

        click(add, R.id.base_title_opera);
        // Formats the chosen day as zero-padded year-month-day, so two days after the 5th of a
        // month gives its 07.
        String date = String.format("%1$tY-%1$tm-%1$td", next);
        // The stored reminder must carry the text, that date, the ring s0002 and an actype of 1.
        assertTrue(speakerHas(s -> s.reminders.values().stream().anyMatch(r ->
                "Water the plants".equals(r.get("msg").getAsString()) && date.equals(r.get("date").getAsString())
                        && "s0002".equals(r.get("ring").getAsString()) && r.get("actype").getAsInt() == 1)));
        assertTrue(add.isFinishing());
    }

    @Test
    public void aReminderNeedsItsTime() throws Exception {
        AddRemindActivity add = open(AddRemindActivity.class, null);
        ((EditText) add.findViewById(R.id.remind_add_content)).setText("No time yet");
        // Saving with text but no time must show the time toast and leave the screen open.
        click(add, R.id.base_title_opera);
        assertEquals(add.getString(R.string.please_set_remind_time), lastToast());
        assertFalse(add.isFinishing());
    }
}
