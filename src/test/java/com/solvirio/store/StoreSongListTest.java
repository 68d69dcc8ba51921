package com.solvirio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.R;
import com.solvirio.android.songlist.NetworkSongListActivity;
import com.solvirio.start.StartSession;
import com.solvirio.stub.speaker.SpeakerState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A store song list: its songs, played whole or from one song on the speaker, and collected to the account. */
public class StoreSongListTest extends StoreTestSupport {

    /** Opens a catalogue song list as the store's home opens one (NetworkSongListActivity.start, type "13"). */
    private static NetworkSongListActivity openList(String no, String title) {
        Intent intent = new Intent();
        intent.putExtra("song_list_title", title);
        intent.putExtra("song_list_no", no);
        intent.putExtra("song_list_type", "13");
        intent.putExtra("song_list_image", "");
        intent.putExtra("song_list_interface", "2");
        return open(NetworkSongListActivity.class, intent);
    }

    private static PullToRefreshListView list(NetworkSongListActivity screen) {
        return (PullToRefreshListView) screen.findViewById(R.id.listview);
    }

    @Test
    public void playAllPlaysTheWholeListOnTheSpeaker() throws Exception {
        signInWithSpeaker();
        NetworkSongListActivity screen = openList("10000001", "New this week");
        assertTrue(waitFor(() -> rows(list(screen)).getCount() == 3));

        screen.findViewById(R.id.tv_play_all).performClick();

        assertTrue(waitFor(() -> playing("s0001")));
        SpeakerState state = speaker();
        synchronized (state) {
            assertEquals("10000001", state.listInfo.get("columnno").getAsString());
            assertEquals(3, state.playlist.size());
        }
        assertTrue(waitFor(() -> screen.getString(R.string.vbox_will_play).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aTappedSongPlaysWithTheRestOfTheList() throws Exception {
        signInWithSpeaker();
        NetworkSongListActivity screen = openList("10000002", "Quiet evenings");
        assertTrue(waitFor(() -> rows(list(screen)).getCount() == 3));

        // rows 0-2 of the list view come before the songs: row 4 is the second song
        list(screen).getRefreshableView().performItemClick(null, 4, 0);

        assertTrue(waitFor(() -> playing("s0005")));
        SpeakerState state = speaker();
        synchronized (state) {
            assertEquals(3, state.playlist.size());
            assertEquals("s0004", state.playlist.get(2).getAsJsonObject().get("songId").getAsString());
        }
    }

    @Test
    public void aCollectedListStaysCollectedForTheAccountUntilCancelled() throws Exception {
        signInWithSpeaker();
        JsonArray collected = StartSession.backend.store.userList(
                ApplicationPrefsManager.getInstance().getUserId(), "collectedlists");
        NetworkSongListActivity screen = openList("10000001", "New this week");
        assertTrue(waitFor(() -> rows(list(screen)).getCount() == 3));

        screen.findViewById(R.id.actionbar_right).performClick();
        assertTrue(waitFor(() -> collected.contains(new JsonPrimitive("10000001"))));
        assertTrue(waitFor(() -> screen.getString(R.string.collect_song_success).equals(ShadowToast.getTextOfLatestToast())));

        NetworkSongListActivity again = openList("10000001", "New this week");
        assertTrue(waitFor(() -> "取消收藏".equals(String.valueOf(again.findViewById(R.id.actionbar_right).getContentDescription()))));
        again.findViewById(R.id.actionbar_right).performClick();
        assertTrue(waitFor(() -> !collected.contains(new JsonPrimitive("10000001"))));
    }

    @Test
    public void aListTheStoreDoesNotHoldShowsTheBackEndsWordAndPlaysNothing() throws Exception {
        signInWithSpeaker();
        NetworkSongListActivity screen = openList("10000003", "Artists");
        assertTrue(waitFor(() -> "歌单不存在".equals(ShadowToast.getTextOfLatestToast())));

        screen.findViewById(R.id.tv_play_all).performClick();

        assertTrue(waitFor(() -> screen.getString(R.string.songlist_is_empty).equals(ShadowToast.getTextOfLatestToast())));
        SpeakerState state = speaker();
        synchronized (state) {
            assertFalse(state.listInfo != null && "10000003".equals(state.listInfo.get("columnno").getAsString()));
        }
    }

    @Test
    public void anOfflineSpeakerIsNotAskedToPlay() throws Exception {
        signInWithSpeaker();
        NetworkSongListActivity screen = openList("10000002", "Quiet evenings");
        assertTrue(waitFor(() -> rows(list(screen)).getCount() == 3));
        StartSession.speaker.setOnline(false);
        try {
            assertTrue(waitFor(() -> !com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager.getInstance().isDesConnected()));
            screen.findViewById(R.id.tv_play_all).performClick();
            assertTrue(waitFor(() -> screen.getString(R.string.vbox_offline_forbiden).equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            StartSession.speaker.setOnline(true);
        }
    }
}
