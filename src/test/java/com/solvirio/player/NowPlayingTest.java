package com.solvirio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lg.lrcview_master.LrcManager;
import com.solvirio.android.PlayActivity;
import com.solvirio.android.PlayMusicFragment;
import com.solvirio.android.R;
import com.solvirio.stub.speaker.SpeakerState;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The now-playing screen against the speaker stand-in: what it plays, its controls, its list, the lyrics, adding it to a list. */
public class NowPlayingTest extends PlayerTestSupport {
    /**
     * Set again by every set-up. The re-creation test swaps activity and music for the new
     * instance.
     */
    private ActivityController<PlayActivity> screen;
    private PlayActivity activity;
    private View music;

    @Before
    public void speakerPlaysAList() throws Exception {
        synchronized (speaker) {
            JsonObject list = new JsonObject();
            list.addProperty("columnno", "pl-now");
            list.addProperty("columnname", "Now");
            list.addProperty("columntype", 1);
            speaker.listInfo = list;
            // The playlist is emptied in place by removing index 0 and then refilled, so the same
            // array object stays in use. Index 0 with PLAYING means the first song is playing.
            while (speaker.playlist.size() > 0) {
                speaker.playlist.remove(0);
            }
            speaker.playlist.add(song("s0001", "Morning Light", "Ada Lane"));
            speaker.playlist.add(song("s0002", "River Road", "Ada Lane"));
            speaker.index = 0;
            speaker.playstate = SpeakerState.PLAYING;
            // These are the starting values the controls test steps from: one mode tap must give
            // 5, and one volume-up must give 9.
            speaker.playmode = 4;
            speaker.volume = 8;
        }
        screen = Robolectric.buildActivity(PlayActivity.class).setup();
        activity = screen.get();
        // The view of the PlayMusicFragment is where the tests find the title, the controls and
        // the list.
        music = fragment(activity, PlayMusicFragment.class).getView();
        // Robolectric lays the pages out only after the first state has come back, and the screen
        // drops a state that comes before its pages; brought back, the screen asks again.
        waitFor("the pages are laid out", () -> music.findViewById(R.id.show_playlist_listview) != null);
        screen.pause().resume();
        waitFor("the song playing is shown", () -> "Morning Light".equals(title()));
    }

    @After
    public void closeTheScreen() {
        screen.pause().stop().destroy();
    }

    /**
     * Reads the title view on every call, so a poll always sees the newest text.
     */
    private String title() {
        return ((TextView) music.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void showsWhatTheSpeakerPlaysWithItsLyrics() throws Exception {
        assertEquals("Ada Lane", ((TextView) music.findViewById(R.id.tv_singer_name)).getText().toString());
        // Polls until the local lyrics are non-empty, then expects three parsed lines from them.
        waitFor("the lyrics are fetched", () -> !LrcManager.getInstance().getLocalLrc("s0001", "Morning Light", "Ada Lane").isEmpty());
        assertEquals(3, LrcManager.getInstance().parseLrc(
                LrcManager.getInstance().getLocalLrc("s0001", "Morning Light", "Ada Lane")).size());
    }

    @Test
    public void playPauseNextAndPreviousDriveTheSpeaker() throws Exception {
        music.findViewById(R.id.paly_playorpause).performClick();
        waitFor("the speaker pauses", () -> speaker.playstate == SpeakerState.PAUSED);
        music.findViewById(R.id.paly_playorpause).performClick();
        waitFor("the speaker plays", () -> speaker.playstate == SpeakerState.PLAYING);
        music.findViewById(R.id.play_next).performClick();
        waitFor("the next song shows", () -> "River Road".equals(title()));
        music.findViewById(R.id.play_pre).performClick();
        waitFor("the previous song shows", () -> "Morning Light".equals(title()));
    }

    @Test
    public void playModeAndVolumeKeysChangeTheSpeaker() throws Exception {
        music.findViewById(R.id.play_mode).performClick();
        waitFor("the speaker plays at random", () -> speaker.playmode == 5);
        // onKeyDown is called straight on the activity with a volume-up press, rather than going
        // through key dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        waitFor("the speaker is a step louder", () -> speaker.volume == 9);
    }

    @Test
    public void theAddButtonPutsTheSongInTheListPicked() throws Exception {
        JsonObject evening = new JsonObject();
        evening.addProperty("playlistno", "pl-evening");
        evening.addProperty("playlistname", "Evening");
        evening.add("songs", new JsonArray());
        // Adds an empty list to the back end for this user. The popup is then expected to show it
        // as its only list row.
        backend.store.userList(userId, "songlists").add(evening);
        music.findViewById(R.id.play_add_to_menu).performClick();
        PopupWindow addTo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        PullToRefreshListView lists = (PullToRefreshListView) addTo.getContentView().findViewById(R.id.add_to_playlist_listview);
        // A count of 2 is the header row plus the Evening list.
        waitFor("the user's lists show", () -> lists.getRefreshableView().getCount() == 2);
        // row 0 is the pull-to-refresh header
        lists.getRefreshableView().performItemClick(null, 1, 0);
        // Checked through the evening object itself, so the song s0001 appended to its songs array
        // is seen directly.
        waitFor("the back end holds the song in the list", () -> evening.getAsJsonArray("songs").contains(new JsonPrimitive("s0001")));
        waitFor("the window closes", () -> !addTo.isShowing());
    }

    /** The radio page, brought back when its screen is re-created, builds its two pages again. */
    @Test
    public void theScreenComesBackWhenItIsRecreatedAndStillShowsTheSong() throws Exception {
        // recreate destroys this activity and builds a new one, with the fragments restored.
        screen.recreate();
        activity = screen.get();
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // The music page is taken as the third fragment from the end of the restored list, by its
        // position in that list.
        music = pages.get(pages.size() - 3).getView();
        waitFor("the pages are laid out", () -> music.findViewById(R.id.show_playlist_listview) != null);
        // The same pause and resume as in the set-up, so the re-created screen asks for the state
        // again.
        screen.pause().resume();
        waitFor("the re-created screen shows the song playing", () -> "Morning Light".equals(title()));
    }

    @Test
    public void theCurrentListShowsAndATapPlaysItsSong() throws Exception {
        ((android.support.v4.view.ViewPager) music.findViewById(R.id.view_pager)).setCurrentItem(0);
        ListView list = (ListView) music.findViewById(R.id.show_playlist_listview);
        waitFor("the list shows the speaker's songs", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitFor("the speaker plays the song tapped", () -> speaker.index == 1);
        waitFor("the screen shows it", () -> "River Road".equals(title()));
        assertFalse(activity.isFinishing());
    }
}
