/*
 * Drives the store's song-list and radio screens under Robolectric against the back end and
 * speaker that StoreTestSupport starts, then checks what reached the speaker's state, the back
 * end's user lists and the latest toast. Each test signs in with the speaker bound and opens a
 * screen with the extras its caller gives. It waits until the list's own adapter holds the
 * expected rows, clicks, and polls with waitFor. SpeakerState is read inside synchronized (state),
 * the same lock playing() takes. Lists 10000001 and 10000002 hold three songs each; 10000003 is
 * one the back end does not hold.
 */
package com.solvirio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.R;
import com.solvirio.android.RadioRankAlbumListActivity;
import com.solvirio.android.songlist.NetworkSongListActivity;
import com.solvirio.android.songlist.RadioSongListActivity;
import com.solvirio.start.StartSession;
import com.solvirio.stub.speaker.SpeakerState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A store song list: its songs, played whole or from one song on the speaker, one added to a song list of the user's,
 * and the list collected to the account.
 */
public class StoreSongListTest extends StoreTestSupport {

    /** Opens a catalogue song list as the store's home opens one (NetworkSongListActivity.start, type "13"). */
    private static NetworkSongListActivity openList(String no, String title) {
        Intent intent = new Intent();
        intent.putExtra("song_list_title", title);
        intent.putExtra("song_list_no", no);
        intent.putExtra("song_list_type", "13");
        intent.putExtra("song_list_image", "");
        intent.putExtra("song_list_interface", "2");
        // open() sets the activity class on the intent itself, so the intent built here names no
        // component.
        return open(NetworkSongListActivity.class, intent);
    }

    private static PullToRefreshListView list(NetworkSongListActivity screen) {
        // R.id.listview is the pull-to-refresh wrapper; clicks and adapters go through its inner
        // ListView from getRefreshableView().
        return (PullToRefreshListView) screen.findViewById(R.id.listview);
    }

    @Test
    public void playAllPlaysTheWholeListOnTheSpeaker() throws Exception {
        signInWithSpeaker();
        NetworkSongListActivity screen = openList("10000001", "New this week");
        // rows() unwraps the HeaderViewListAdapter, so the count is songs only. Reaching 3 means
        // the back end's page has arrived before anything is clicked.
        assertTrue(waitFor(() -> rows(list(screen)).getCount() == 3));

        screen.findViewById(R.id.tv_play_all).performClick();

        // s0001 is the first song of 10000001, so playing it shows the list went out from its
        // start.
        assertTrue(waitFor(() -> playing("s0001")));
        SpeakerState state = speaker();
        synchronized (state) {
            // columnno in listInfo ties the speaker's playlist to this list number, and the size
            // shows all three songs went along, not only the one playing.
            assertEquals("10000001", state.listInfo.get("columnno").getAsString());
            assertEquals(3, state.playlist.size());
        }
        // The vbox_will_play toast may come after the speaker already plays, so it is polled too
        // rather than read once.
        assertTrue(waitFor(() -> screen.getString(R.string.vbox_will_play).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aTappedSongPlaysWithTheRestOfTheList() throws Exception {
        signInWithSpeaker();
        NetworkSongListActivity screen = openList("10000002", "Quiet evenings");
        assertTrue(waitFor(() -> rows(list(screen)).getCount() == 3));

        // rows 0-2 of the list view come before the songs: row 4 is the second song
        list(screen).getRefreshableView().performItemClick(null, 4, 0);

        // Position 4 less the three leading rows is song index 1, s0005, which must be the one
        // playing.
        assertTrue(waitFor(() -> playing("s0005")));
        SpeakerState state = speaker();
        synchronized (state) {
            assertEquals(3, state.playlist.size());
            // The playlist is the whole list in list order, not cut to start at the tapped song:
            // it still has 3 entries and s0004 is the third.
            assertEquals("s0004", state.playlist.get(2).getAsJsonObject().get("songId").getAsString());
        }
    }

    @Test
    public void aSongAddedToANewListFromItsMenuIsHeldByTheBackEnd() throws Exception {
        signInWithSpeaker();
        NetworkSongListActivity screen = openList("10000002", "Quiet evenings");
        assertTrue(waitFor(() -> rows(list(screen)).getCount() == 3));
        // getView builds row 1's view (song index 1, s0005) on its own. Its songlist_showwindow
        // button opens that song's popup menu.
        rows(list(screen)).getView(1, null, list(screen).getRefreshableView()).findViewById(R.id.songlist_showwindow).performClick();
        // the song's menu, then its "Add to" window
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        // After the menu's second entry is clicked, the latest popup is the Add-to window, no
        // longer the menu.
        PopupWindow addTo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Runs the main looper's queued work so whatever the window posted has run before
        // create_new_list is clicked.
        idle();
        addTo.getContentView().findViewById(R.id.create_new_list).performClick();
        // The new-list dialog is the latest dialog Robolectric recorded; its title field is filled
        // and save pressed directly.
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.my_songlist_creat_title_edt)).setText("Evening picks");
        create.findViewById(R.id.my_songlist_creat_save).performClick();

        // The array is read repeatedly below, so the test relies on it being the one the back end
        // updates for this user.
        JsonArray lists = StartSession.backend.store.userList(ApplicationPrefsManager.getInstance().getUserId(), "songlists");
        // Exactly one list, holding s0005, shows that the song went into the list just created.
        assertTrue(waitFor(() -> lists.size() == 1
                && lists.get(0).getAsJsonObject().getAsJsonArray("songs").contains(new JsonPrimitive("s0005"))));
        assertEquals("Evening picks", lists.get(0).getAsJsonObject().get("playlistname").getAsString());
        // The Add-to window closes once the song has been added.
        assertTrue(waitFor(() -> !addTo.isShowing()));
    }

    @Test
    public void aCollectedListStaysCollectedForTheAccountUntilCancelled() throws Exception {
        signInWithSpeaker();
        // Fetched before the click, so the polling below sees the collect request land in the same
        // array.
        JsonArray collected = StartSession.backend.store.userList(
                ApplicationPrefsManager.getInstance().getUserId(), "collectedlists");
        NetworkSongListActivity screen = openList("10000001", "New this week");
        assertTrue(waitFor(() -> rows(list(screen)).getCount() == 3));

        // actionbar_right is the collect toggle of the list screen.
        screen.findViewById(R.id.actionbar_right).performClick();
        assertTrue(waitFor(() -> collected.contains(new JsonPrimitive("10000001"))));
        assertTrue(waitFor(() -> screen.getString(R.string.collect_song_success).equals(ShadowToast.getTextOfLatestToast())));

        // A second screen for the same list must learn from the back end that the account already
        // holds it; its toggle's content description shows which state it shows.
        NetworkSongListActivity again = openList("10000001", "New this week");
        assertTrue(waitFor(() -> "取消收藏".equals(String.valueOf(again.findViewById(R.id.actionbar_right).getContentDescription()))));
        again.findViewById(R.id.actionbar_right).performClick();
        assertTrue(waitFor(() -> "歌单收藏".equals(String.valueOf(again.findViewById(R.id.actionbar_right).getContentDescription()))));
        // Checked once, not polled: by now the toggle has already turned back.
        assertFalse(collected.contains(new JsonPrimitive("10000001")));
    }

    @Test
    public void aListTheStoreDoesNotHoldShowsTheBackEndsWordAndPlaysNothing() throws Exception {
        signInWithSpeaker();
        // The back end's own message for an unknown list is shown as the toast word for word.
        NetworkSongListActivity screen = openList("10000003", "Artists");
        assertTrue(waitFor(() -> "歌单不存在".equals(ShadowToast.getTextOfLatestToast())));

        // Play all is pressed on a list with no rows.
        screen.findViewById(R.id.tv_play_all).performClick();

        assertTrue(waitFor(() -> screen.getString(R.string.songlist_is_empty).equals(ShadowToast.getTextOfLatestToast())));
        SpeakerState state = speaker();
        synchronized (state) {
            // listInfo is null if nothing has been played yet, hence the check before reading
            // columnno; a listInfo left by another list's play also passes.
            assertFalse(state.listInfo != null && "10000003".equals(state.listInfo.get("columnno").getAsString()));
        }
    }

    @Test
    public void anOfflineSpeakerIsNotAskedToPlay() throws Exception {
        signInWithSpeaker();
        NetworkSongListActivity screen = openList("10000002", "Quiet evenings");
        assertTrue(waitFor(() -> rows(list(screen)).getCount() == 3));
        // The speaker is static on StartSession and shared by every test, so the change is undone
        // in finally even when an assert fails.
        StartSession.speaker.setOnline(false);
        try {
            // Waits for the phone's channel to report the speaker gone, so the click meets the
            // offline check rather than a channel still marked connected.
            assertTrue(waitFor(() -> !com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.getInstance().isDesConnected()));
            screen.findViewById(R.id.tv_play_all).performClick();
            assertTrue(waitFor(() -> screen.getString(R.string.vbox_offline_forbiden).equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            StartSession.speaker.setOnline(true);
        }
    }

    @Test
    public void aRadioShowsItsProgrammesNewestFirstAndATappedOnePlaysOnTheSpeaker() throws Exception {
        signInWithSpeaker();
        // a radio tapped on a rank of radios, as the store's radio ranks open one
        Intent intent = new Intent();
        intent.putExtra("radio_name", "Top radios");
        intent.putExtra("colunm_type", "1");
        intent.putExtra("radio_no", "r0002");
        RadioRankAlbumListActivity rank = open(RadioRankAlbumListActivity.class, intent);
        PullToRefreshListView radios = (PullToRefreshListView) rank.findViewById(R.id.vbox_music_listview);
        // Two radios on this rank mean the rank's page has loaded.
        assertTrue(waitFor(() -> rows(radios).getCount() == 2));
        radios.getRefreshableView().performItemClick(null, 1, 0);
        // The click only records the intent for RadioSongListActivity; Robolectric does not start
        // it, so it is taken from getNextStartedActivity and opened here.
        RadioSongListActivity screen = open(RadioSongListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listview);
        assertTrue(waitFor(() -> rows(list).getCount() == 2));

        // The title comes from the radio's own data ("Story time"), not from the rank's name
        // passed in the intent.
        assertEquals("Story time", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
        View newest = rows(list).getView(0, null, list.getRefreshableView());
        // Row 0 is the newest programme, so the radio lists its programmes newest first.
        assertEquals("Lanterns", ((TextView) newest.findViewById(R.id.tv_song_name)).getText().toString());
        assertEquals("19:00", ((TextView) newest.findViewById(R.id.tv_duration_time)).getText().toString());
        assertEquals("2024-03", ((TextView) newest.findViewById(R.id.tv_update_time)).getText().toString());
        assertEquals("Quiet Harbour", ((TextView) rows(list).getView(1, null, list.getRefreshableView())
                .findViewById(R.id.tv_song_name)).getText().toString());
        // The total is the formatted radio_songlist_count_total string with the programme count,
        // 2.
        assertEquals(screen.getString(R.string.radio_songlist_count_total, 2),
                ((TextView) screen.findViewById(R.id.tv_song_number)).getText().toString());
        // the whole radio came in one page: no more to load, the partner line shows
        View foot = ReflectionHelpers.getField(screen, "footerView");
        // llPartner is found through the footerView field, read by reflection because the screen
        // exposes no getter.
        assertEquals(View.VISIBLE, foot.findViewById(R.id.llPartner).getVisibility());

        // rows 0-2 of the list view come before the programmes: row 4 is the second
        list.getRefreshableView().performItemClick(null, 4, 0);

        // Position 4 less the three leading rows is programme index 1, s0004.
        assertTrue(waitFor(() -> playing("s0004")));
        SpeakerState state = speaker();
        synchronized (state) {
            // Both programmes go to the speaker as the playlist, not only the tapped one.
            assertEquals(2, state.playlist.size());
        }
    }

    @Test
    public void aRadioTheStoreDoesNotHoldShowsTheBackEndsWordAndAnEmptyList() throws Exception {
        signInWithSpeaker();
        Intent intent = new Intent();
        // A radio number the back end does not hold; no colunm_type is given here.
        intent.putExtra("radio_no", "22000009");
        intent.putExtra("radio_name", "Gone radio");
        intent.putExtra("radio_pic", "");
        RadioSongListActivity screen = open(RadioSongListActivity.class, intent);

        assertTrue(waitFor(() -> "电台不存在".equals(ShadowToast.getTextOfLatestToast())));
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listview);
        // The adapter then holds one placeholder row carrying no_res_tip, so its count is 1, not
        // 0.
        assertEquals(1, rows(list).getCount());
        assertEquals(screen.getString(R.string.radio_no_resource), ((TextView) rows(list).getView(0, null, list.getRefreshableView())
                .findViewById(R.id.no_res_tip)).getText().toString());
    }
}
