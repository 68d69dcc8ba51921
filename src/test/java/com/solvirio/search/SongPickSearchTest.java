/*
 * Drives the song searches used to pick an alarm ring and checks what comes back. searchFor opens
 * PureSearchActivity with the alarm_ring_song extra, types the text and fires the keyboard's
 * search action. The tests then wait on the list, pick the hit and read the RemoteSong the screen
 * returns under that same extra key. The speaker's own search screen is checked the same way, but
 * its search is started by a button.
 */
package com.solvirio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoResult;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.solvirio.android.R;
import com.solvirio.android.PureSearchActivity;
import com.solvirio.android.PureSearchByVboxActivity;

import org.junit.Test;

/** The song searches an alarm's ring is picked with: through the speech service (and its refusals), and through the speaker. */
public class SongPickSearchTest extends SearchTestSupport {

    private static PureSearchActivity searchFor(String text) {
        Bundle extras = new Bundle();
        // The same key later carries the chosen song in the screen's result.
        extras.putBoolean("alarm_ring_song", true);
        PureSearchActivity screen = open(PureSearchActivity.class, new Intent().putExtras(extras));
        EditText edit = screen.findViewById(R.id.search_et_id);
        edit.setText(text);
        // Starts the search as a keyboard's search key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return screen;
    }

    @Test
    public void aFoundSongIsHandedBackAsTheRing() throws Exception {
        PureSearchActivity screen = searchFor("river");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
        // A count of headers plus one means exactly one hit, sitting right after the list's header
        // rows.
        assertTrue(waitFor(() -> list.isShown() && list.getAdapter().getCount() == list.getHeaderViewsCount() + 1, 5000));
        SongInfoResult found = (SongInfoResult) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("River Road", found.SongName);
        assertEquals("Ada Lane", found.SingerName);

        // Position getHeaderViewsCount() is that hit; a null view is passed, so only the position
        // and id reach the listener.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The ring arrives as a RemoteSong carrying the back end's id for the song.
        RemoteSong ring = (RemoteSong) shadowOf(screen).getResultIntent().getSerializableExtra("alarm_ring_song");
        assertEquals("s0002", ring.songId);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noHitAndABlankTextBothEndOnTheNoSongPage() throws Exception {
        PureSearchActivity screen = searchFor("no such tune");
        assertTrue(waitFor(() -> screen.findViewById(R.id.song_list_empty).getVisibility() == View.VISIBLE, 5000));

        // Spaces only: the screen shows the same empty page as a search without hits, together
        // with the no-song toast.
        PureSearchActivity blank = searchFor("   ");
        assertTrue(waitFor(() -> blank.findViewById(R.id.song_list_empty).getVisibility() == View.VISIBLE, 5000));
        assertEquals(blank.getString(R.string.msc_no_song), lastToast());
        // Stays GONE because the phone is on Wi-Fi, so a missing network is not why the list is
        // empty.
        assertEquals(View.GONE, blank.findViewById(R.id.song_list_nowifi).getVisibility());
    }

    @Test
    public void theSpeakersOwnSearchListsItsHitsAndHandsOneBack() throws Exception {
        // Opened without extras; its search starts from the cancel_search button rather than the
        // keyboard.
        PureSearchByVboxActivity screen = open(PureSearchByVboxActivity.class, null);
        EditText edit = screen.findViewById(R.id.search_et_id);
        edit.setText("harbour");
        screen.findViewById(R.id.cancel_search).performClick();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.list_view)).getRefreshableView();
        assertTrue(waitFor(() -> list.isShown() && list.getAdapter().getCount() == list.getHeaderViewsCount() + 1, 5000));
        // History lists the latest search first, so the one just made is at index 0.
        assertEquals("harbour", ApplicationPrefsManager.getInstance().getHistory().get(0));

        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        RemoteSong ring = (RemoteSong) shadowOf(screen).getResultIntent().getSerializableExtra("alarm_ring_song");
        assertEquals("s0004", ring.songId);
        assertEquals("Mira Stone", ring.singerName);
    }
}
