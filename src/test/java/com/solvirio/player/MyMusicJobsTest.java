package com.solvirio.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.solvirio.android.BroadcastCollectActivity;
import com.solvirio.android.LikeSongListActivity;
import com.solvirio.android.R;
import com.solvirio.android.RecentlyListenMusicActivity;
import com.solvirio.android.RecentlyPlayActivity;
import com.solvirio.android.TFSonglistActivity;
import com.solvirio.android.VBOXCollectRadioActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Liked songs on the back-end stand-in; what the speaker stand-in played lately. */
public class MyMusicJobsTest extends PlayerTestSupport {

    /**
     * Depth-first in child order: returns the first TextView whose whole text equals text, or null
     * if none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void likedSongsShowAndOneIsUnliked() throws Exception {
        // The array is the store's own, so adding here seeds the back end, and the same array
        // later shows the deletion.
        JsonArray liked = backend.store.userList(userId, "like");
        liked.add("s0001");
        liked.add("s0002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikeSongListActivity.class);
        // The screen takes the list to show from this extra.
        intent.putExtra("MySonglistDetail_entity", new Playlistinfo("Liked", "like", "like"));
        LikeSongListActivity activity = Robolectric.buildActivity(LikeSongListActivity.class, intent).setup().get();
        SwipeMenuListView list = (SwipeMenuListView) ((PullToRefreshListView) activity.findViewById(R.id.songlist_detail_listview))
                .getRefreshableView();
        // Adapter positions count the header views first, so the first song sits at position
        // headers.
        int headers = list.getHeaderViewsCount();
        waitFor("the liked songs show", () -> list.getAdapter() != null && list.getAdapter().getCount() == headers + 2);

        // Opens the first song's swipe menu, then finds its delete button by label in the row view
        // taken from the adapter.
        list.smoothOpenMenu(headers);
        View row = list.getAdapter().getView(headers, null, list);
        find(row, activity.getString(R.string.swipe_menu_list_delete)).performClick();
        // Delete asks in a popup; pop_delete confirms it.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_delete).performClick();
        // s0001 gone and s0002 kept show that the first row was the one deleted.
        waitFor("the back end keeps the other", () -> liked.size() == 1);
        assertEquals("s0002", liked.get(0).getAsString());
        waitFor("the screen lists it alone", () -> list.getAdapter().getCount() == headers + 1);
    }

    @Test
    public void recentlyPlayedIsCountedListedAndCleared() throws Exception {
        synchronized (speaker) {
            while (speaker.recent.size() > 0) {
                speaker.recent.remove(0);
            }
            speaker.recent.add(song("s0001", "Morning Light", "Ada Lane"));
            speaker.recent.add(song("s0002", "River Road", "Ada Lane"));
            JsonObject broadcast = song("b01", "City News", "");
            // With this restype the entry counts as the one broadcast asserted below, next to two
            // songs.
            broadcast.addProperty("restype", 4);
            speaker.recent.add(broadcast);
        }
        RecentlyPlayActivity activity = Robolectric.buildActivity(RecentlyPlayActivity.class).setup().get();
        TextView music = (TextView) activity.findViewById(R.id.tv_recent_listen_music_number);
        TextView broadcasts = (TextView) activity.findViewById(R.id.tv_recent_listen_broadcast_number);
        // The counts arrive asynchronously; the broadcast count is checked only once the song
        // count shows.
        waitFor("the counts show", () -> activity.getString(R.string.songlist_num, 2).equals(music.getText().toString()));
        assertEquals(activity.getString(R.string.broadcastlist_num, 1), broadcasts.getText().toString());

        activity.findViewById(R.id.rl_recent_listen_music).performClick();
        // The music row starts the list screen; that intent is built into a screen of its own.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        RecentlyListenMusicActivity songs = Robolectric.buildActivity(RecentlyListenMusicActivity.class, opened).setup().get();
        ListView rows = ((PullToRefreshListView) songs.findViewById(R.id.listview)).getRefreshableView();
        waitFor("the songs played show", () -> rows.getAdapter() != null
                && rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 2);

        // Clear is tapped on the first screen and confirmed in its dialog; afterwards the
        // speaker's recent list empties and the song count drops to 0.
        activity.findViewById(R.id.iv_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reset_yes_btn).performClick();
        waitFor("the speaker forgets them", () -> speaker.recent.size() == 0);
        waitFor("the counts are cleared", () -> activity.getString(R.string.songlist_num, 0).equals(music.getText().toString()));
    }

    @Test
    public void theMemoryCardsSongsShowAndATappedOnePlays() throws Exception {
        synchronized (speaker) {
            while (speaker.tfSongs.size() > 0) {
                speaker.tfSongs.remove(0);
            }
            speaker.tfSongs.add(song("tf-1", "Track one", ""));
            speaker.tfSongs.add(song("tf-2", "Track two", ""));
        }
        TFSonglistActivity activity = Robolectric.buildActivity(TFSonglistActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) activity.findViewById(R.id.songlist_listview)).getRefreshableView();
        waitFor("the card's songs show", () -> rows.getAdapter() != null
                && rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 2);
        // row 0 is the pull-to-refresh header: a tap on it plays nothing
        rows.performItemClick(null, 0, 0);
        // With the one header, position 2 is the second song, so tf-2 must play.
        rows.performItemClick(null, 2, 0);
        waitFor("the speaker plays the song tapped", () -> playing("tf-2"));
    }

    @Test
    public void collectedRadiosShowAndOneIsLetGo() throws Exception {
        // The store's live array again, seeded with a radio of type 2 and a broadcast of type 3.
        JsonArray collected = backend.store.userList(userId, "collectedradios");
        JsonObject radio = new JsonObject();
        radio.addProperty("radiono", "r-1");
        radio.addProperty("radionname", "Jazz FM");
        radio.addProperty("type", "2");
        collected.add(radio);
        JsonObject broadcast = new JsonObject();
        broadcast.addProperty("radiono", "b-1");
        broadcast.addProperty("radionname", "City News");
        broadcast.addProperty("type", "3");
        collected.add(broadcast);
        VBOXCollectRadioActivity activity = Robolectric.buildActivity(VBOXCollectRadioActivity.class).setup().get();
        SwipeMenuListView list = (SwipeMenuListView) ((PullToRefreshListView) activity.findViewById(R.id.vbox_music_listview))
                .getRefreshableView();
        int headers = list.getHeaderViewsCount();
        // Only one row is expected though two entries are seeded: this screen lists the radio, and
        // its row must show Jazz FM.
        waitFor("the collected radio shows", () -> list.getAdapter() != null && list.getAdapter().getCount() == headers + 1
                && find(list.getAdapter().getView(headers, null, list), "Jazz FM") != null);

        list.smoothOpenMenu(headers);
        // Cancel-subscribe in the swipe menu removes the radio with no confirm step.
        find(list.getAdapter().getView(headers, null, list), activity.getString(R.string.swipe_menu_cancel_subscibe)).performClick();
        waitFor("the back end lets it go", () -> collected.size() == 1);
        // The broadcast stays, so only the radio tapped was removed.
        assertEquals("b-1", collected.get(0).getAsJsonObject().get("radiono").getAsString());
        // The screen takes the answer in this test, not in the next one's set-up.
        waitFor("the screen drops the row", () -> activity.getString(R.string.cancel_subscibe)
                .equals(ShadowToast.getTextOfLatestToast()) && find(list.getAdapter().getView(headers, null, list), "Jazz FM") == null);
    }

    @Test
    public void collectedBroadcastsShowAndATappedOnePlaysOnTheSpeaker() throws Exception {
        JsonArray collected = backend.store.userList(userId, "collectedradios");
        // Two broadcasts of type 3, which this screen lists.
        for (String no : new String[]{"b0001", "b0002"}) {
            JsonObject broadcast = new JsonObject();
            broadcast.addProperty("radiono", no);
            broadcast.addProperty("radionname", "Station " + no);
            broadcast.addProperty("type", "3");
            collected.add(broadcast);
        }
        BroadcastCollectActivity activity = Robolectric.buildActivity(BroadcastCollectActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview)).getRefreshableView();
        waitFor("the collected broadcasts show", () -> list.getAdapter() != null
                && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
        // With the one header, position 2 is the second broadcast, b0002.
        list.performItemClick(null, 2, 0);
        waitFor("the speaker plays the one tapped", () -> playing("b0002"));
    }
}
