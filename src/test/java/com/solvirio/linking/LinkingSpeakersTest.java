/*
 * Tests the account's speaker management on top of LinkingTestSupport. Most tests bind two new
 * speakers, make the first current and open VBOXManagerActivity. Its list holds one row per
 * speaker plus the add row, read by building each row fresh. Deleting goes through the edit button
 * and the swipe menu, after which the back end's bound speakers are checked. Other tests bind
 * speakers announced on the home network from FindVboxActivity and rename a speaker from the
 * success screen. One checks which Add menu entries the smart-home screen shows for model "03".
 */
package com.solvirio.linking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.FindVboxActivity;
import com.solvirio.android.LinkNetSuccessActivity;
import com.solvirio.android.R;
import com.solvirio.android.SmartHomeActivity;
import com.solvirio.android.VBOXMainActivity;
import com.solvirio.android.VBOXManagerActivity;
import com.solvirio.android.VboxBaseSetActivity;
import com.solvirio.stub.speaker.SetUpSpeaker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The account's speakers: listed, made current, unbound, found on the network and bound, renamed. */
public class LinkingSpeakersTest extends LinkingTestSupport {

    /**
     * Each holds a new speaker's two identifiers: index 0 is what the rows and the current
     * identification show, index 1 the vboxid the back end records.
     */
    private String[] first, second;

    private VBOXManagerActivity managerWithTwoSpeakers() throws Exception {
        first = newSpeaker();
        second = newSpeaker();
        session.bind(first[0], first[1]);
        session.bind(second[0], second[1]);
        // Both speakers are bound to the account, and the first is saved as current.
        ApplicationPrefsManager.getInstance().saveIdentification(first[0], false);
        VBOXManagerActivity screen = open(VBOXManagerActivity.class, null);
        SwipeMenuListView list = screen.findViewById(R.id.vbox_manager_vbox_lv);
        waitFor("the speakers", () -> list.getAdapter().getCount() == 3); // two and the "add" row
        return screen;
    }

    /**
     * Builds a fresh row for the position and reads its speaker text.
     */
    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.vbox_manager_text)).getText().toString();
    }

    @Test
    public void listsTheAccountsSpeakers() throws Exception {
        VBOXManagerActivity screen = managerWithTwoSpeakers();
        ListView list = screen.findViewById(R.id.vbox_manager_vbox_lv);
        assertEquals(first[0], rowText(list, 0));
        assertEquals(second[0], rowText(list, 1));
    }

    @Test
    public void tappedSpeakerBecomesCurrent() throws Exception {
        VBOXManagerActivity screen = managerWithTwoSpeakers();
        ListView list = screen.findViewById(R.id.vbox_manager_vbox_lv);
        // Position 1 is the second speaker; clicking it must make it current in the preferences.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals(second[0], ApplicationPrefsManager.getInstance().getIdentification(false));
    }

    @Test
    public void unboundSpeakerLeavesTheAccount() throws Exception {
        VBOXManagerActivity screen = managerWithTwoSpeakers();
        SwipeMenuListView list = screen.findViewById(R.id.vbox_manager_vbox_lv);
        deleteFromMenu(screen, list, 1);
        waitFor("the unbind", () -> boundSpeakers().size() == 1);
        // The record left is the first speaker's.
        assertEquals(first[1], boundSpeakers().get(0).vboxid);
        // A count of 1 means only the add row is left.
        waitFor("the row to go", () -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void unbindRefusedByTheBackEndKeepsTheRow() throws Exception {
        VBOXManagerActivity screen = managerWithTwoSpeakers();
        SwipeMenuListView list = screen.findViewById(R.id.vbox_manager_vbox_lv);
        // The back end no longer has the second speaker when the delete is sent, so it is refused
        // and the failure toast is shown.
        boundSpeakers().remove(1); // unbound elsewhere meanwhile
        deleteFromMenu(screen, list, 1);
        waitForToast(string(R.string.delete_failed));
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * Enters edit mode, opens the swipe menu on the row, then clicks the delete action, which is
     * found by its text in a freshly built row view.
     */
    private static void deleteFromMenu(VBOXManagerActivity screen, SwipeMenuListView list, int position) {
        tap(screen, R.id.vbox_manager_edit_tv);
        list.smoothOpenMenu(position);
        View row = list.getAdapter().getView(position, null, list);
        deleteAction((ViewGroup) row).performClick();
        idle();
    }

    /**
     * Depth-first search for a TextView whose text equals the delete string, without descending
     * into nested lists; returns null when no child matches.
     */
    private static View deleteAction(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && string(R.string.swipe_menu_list_delete).contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup && !(child instanceof ListView)) {
                View found = deleteAction((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void speakerFoundOnTheNetworkIsBound() throws Exception {
        onHomeWifi();
        String[] one = newSpeaker(), two = newSpeaker();
        int[] polls = {0};
        waitFor("the announcements", () -> {
            // On every 40th poll, starting with the first, both speakers announce again with the
            // home network's name and BSSID. This repeats until CloudCmdManager's UDP map holds
            // both serials.
            if (polls[0]++ % 40 == 0) { // a speaker repeats its announcement
                try {
                    SetUpSpeaker.announce(one[0], one[1], "Home", HOME_BSSID);
                    SetUpSpeaker.announce(two[0], two[1], "Home", HOME_BSSID);
                } catch (java.io.IOException e) {
                    // The lambda cannot throw IOException, so it is wrapped in an unchecked
                    // exception.
                    throw new IllegalStateException(e);
                }
            }
            return CloudCmdManager.getInstance().getUdpVboxMap().containsKey(one[0])
                    && CloudCmdManager.getInstance().getUdpVboxMap().containsKey(two[0]);
        });
        FindVboxActivity screen = open(FindVboxActivity.class, null);
        ListView list = screen.findViewById(R.id.vbox_sn);
        // each by its row (a speaker an earlier test announced may still be listed beside them)
        for (int bound = 0; bound < 2; bound++) {
            String[] speaker = bound == 0 ? one : two;
            int row = 0;
            // The row is found by the serial it starts with, since other speakers may be listed.
            while (!((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.vbox_sn)).getText().toString().startsWith(speaker[0])) {
                row++;
            }
            // Clicking the row binds it. bound is also the record's index, so the first speaker is
            // record 0 and the second record 1, and each in turn becomes current.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            assertEquals(LinkNetSuccessActivity.class.getName(), nextScreen().getComponent().getClassName());
            assertEquals(speaker[1], boundSpeakers().get(bound).vboxid);
            assertEquals(speaker[0], ApplicationPrefsManager.getInstance().getIdentification(false));
        }
    }

    @Test
    public void speakerJustSetUpIsRenamed() throws Exception {
        String[] speaker = newSpeaker();
        session.bind(speaker[0], speaker[1]);
        // Opened with a success_title extra.
        LinkNetSuccessActivity success = open(LinkNetSuccessActivity.class,
                new Intent().putExtra("success_title", "ok"));
        tap(success, R.id.vbox_base_set);
        Intent next = nextScreen();
        assertEquals(VboxBaseSetActivity.class.getName(), next.getComponent().getClassName());
        // The settings screen is opened with the intent the success screen started.
        VboxBaseSetActivity set = open(VboxBaseSetActivity.class, next);
        TextView name = set.findViewById(R.id.vbox_set_nickname);
        // Waits until the field shows the current name, index 0, before typing, so the loaded name
        // cannot replace the typed one.
        waitFor("the current name", () -> speaker[0].equals(name.getText().toString()));
        type(set, R.id.vbox_set_nickname, "Kitchen");
        tap(set, R.id.set_text);
        assertEquals(VBOXMainActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The back end's record carries the new nickname.
        assertEquals("Kitchen", boundSpeakers().get(0).nickname);
        assertTrue(set.isFinishing());
    }

    @Test
    public void addMenuOffersOnlyTheMakersTheSpeakersModelWorksWith() {
        // The model is saved and restored in finally, because QueryVboxDeviceInfoMgr keeps it for
        // later tests.
        String model = QueryVboxDeviceInfoMgr.getInstance().getPublishver();
        QueryVboxDeviceInfoMgr.getInstance().setPublishver("03"); // the Youth: no model check adds an entry
        try {
            open(SmartHomeActivity.class, null).findViewById(R.id.smart_add).performClick();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            for (int entry : new int[] {R.id.ll_weilian, R.id.ll_mihome, R.id.ll_kohler, R.id.ll_sonos}) {
                assertEquals(View.VISIBLE, menu.findViewById(entry).getVisibility());
            }
            // Hidden entries include the divider lines meiju_line, hue_line and yao_kan_line as
            // well as the maker rows.
            for (int entry : new int[] {R.id.ll_meiju, R.id.ll_miband, R.id.ll_hue, R.id.ll_haier, R.id.ll_bosch,
                    R.id.ll_broad_link, R.id.ll_yao_kan, R.id.meiju_line, R.id.hue_line, R.id.yao_kan_line}) {
                assertEquals(View.GONE, menu.findViewById(entry).getVisibility());
            }
        } finally {
            QueryVboxDeviceInfoMgr.getInstance().setPublishver(model);
        }
    }
}
