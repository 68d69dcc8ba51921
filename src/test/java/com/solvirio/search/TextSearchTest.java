/*
 * Checks the main search screen against the back end and the speaker. openSearch waits until the
 * back end's three hot words are drawn, since their arrival redraws the history view; searchFor
 * then types a keyword and fires the search action. rows and texts flatten a list into one string
 * per row, so results compare as plain lists. The tests cover a singer search whose tapped song
 * reaches the speaker's play list, suggestions while typing, and a search without hits that stays
 * in history until its delete button is pressed.
 */
package com.solvirio.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.R;
import com.solvirio.android.VBOXSearchActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search screen: suggestions while typing, results by kind, history, and a result played on the speaker. */
public class TextSearchTest extends SearchTestSupport {

    /** The search screen once the back end's hot words are on it: when they come, it shows history and hot words again. */
    private static VBOXSearchActivity openSearch() throws InterruptedException {
        VBOXSearchActivity screen = open(VBOXSearchActivity.class, null);
        ListView history = ((PullToRefreshListView) screen.findViewById(R.id.search_listview)).getRefreshableView();
        // rows: the pull header, the hot words, then the searches
        assertTrue(waitFor(() -> ((ViewGroup) history.getAdapter().getView(1, null, history)
                .findViewById(R.id.unequal_label_layout)).getChildCount() == 3, 5000));
        return screen;
    }

    private static VBOXSearchActivity searchFor(String keyword) throws InterruptedException {
        VBOXSearchActivity screen = openSearch();
        EditText edit = screen.findViewById(R.id.vbox_search_edit);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The class-result panel shows once results or the empty page are drawn, and that is what
        // the tests inspect next.
        assertTrue(waitFor(() -> screen.findViewById(R.id.vbox_search_class_result).isShown(), 5000));
        return screen;
    }

    /** The texts of a list's rows (headers left out), each row's texts joined with " / ". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        ListAdapter adapter = list.getAdapter();
        // Starting at the header count skips the pull header and any other header views; footers
        // are not skipped.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /**
     * A TextView gives its text; a ViewGroup gives its children's non-empty texts joined with " /
     * ", depth first; any other view gives an empty string. A row holding a TextView "River Road"
     * and a TextView "Ada Lane" reads "River Road / Ada Lane".
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<String>();
        // Nested groups return strings already joined, so separators from deeper levels look the
        // same as those from this one.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return String.join(" / ", texts);
    }

    private static List<String> songRows(VBOXSearchActivity screen) {
        return rows(((PullToRefreshListView) screen.findViewById(R.id.vbox_music_listview)).getRefreshableView());
    }

    @Test
    public void aSingersSongsAreFoundAndATappedOnePlaysOnTheSpeaker() throws Exception {
        VBOXSearchActivity screen = searchFor("Ada Lane");
        // The singer's two songs in this order; the singer's name also heads the list and is saved
        // first in history.
        assertEquals(Arrays.asList("Morning Light / Ada Lane", "River Road / Ada Lane"), songRows(screen));
        assertEquals("Ada Lane", ((TextView) screen.findViewById(R.id.search_song_head_singername)).getText().toString());
        assertEquals("Ada Lane", ApplicationPrefsManager.getInstance().getHistory().get(0));

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.vbox_music_listview)).getRefreshableView();
        // rows: the pull header, the singer header, then the songs
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        // Position one past the headers is the second song row, River Road, which the back end
        // knows as s0002; the speaker then holds it as its only play-list entry.
        assertTrue(speakerHas(s -> s.playlist.size() == 1
                && "s0002".equals(s.playlist.get(0).getAsJsonObject().get("songId").getAsString())));
    }

    @Test
    public void typingSuggestsSingersAndSongsAndAPickedSuggestionIsSearched() throws Exception {
        VBOXSearchActivity screen = openSearch();
        ((EditText) screen.findViewById(R.id.vbox_search_edit)).setText("lant");
        // Only text is set, with no search action, so the suggestions come from typing alone;
        // "lant" matches one song, shown as the song and singer joined by a hyphen.
        ListView suggestions = screen.findViewById(R.id.vbox_search_listview_associate);
        assertTrue(waitFor(() -> suggestions.isShown() && suggestions.getAdapter().getCount() == 1, 5000));
        assertEquals(Arrays.asList("Lanterns-Mira Stone"), rows(suggestions));

        // Picking the suggestion rewrites the edit text into the singer-and-song form and runs the
        // search, which gives just that song.
        suggestions.performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> screen.findViewById(R.id.vbox_search_class_result).isShown(), 5000));
        assertEquals("Mira Stone的Lanterns", ((EditText) screen.findViewById(R.id.vbox_search_edit)).getText().toString());
        assertEquals(Arrays.asList("Lanterns / Mira Stone"), songRows(screen));
    }

    @Test
    public void aSearchWithoutHitsShowsTheEmptyPageAndHistoryListsItUnderTheHotWordsUntilDeleted() throws Exception {
        VBOXSearchActivity screen = searchFor("no such tune");
        // No song rows: the empty view shows instead, yet the keyword still goes into history.
        assertEquals(0, songRows(screen).size());
        assertTrue(screen.findViewById(R.id.vbox_music_empty).getVisibility() == View.VISIBLE);
        assertTrue(ApplicationPrefsManager.getInstance().getHistory().contains("no such tune"));

        ((EditText) screen.findViewById(R.id.vbox_search_edit)).setText("");
        // Clearing the text puts the history list back on screen.
        ListView history = ((PullToRefreshListView) screen.findViewById(R.id.search_listview)).getRefreshableView();
        assertTrue(history.isShown());
        // rows: the pull header, the hot words, then the searches, latest first
        // the hot words come from the back end
        assertTrue(waitFor(() -> ((ViewGroup) history.getAdapter().getView(1, null, history)
                .findViewById(R.id.unequal_label_layout)).getChildCount() == 3, 5000));
        // Position 2 is the first search row, right after the hot words.
        View latest = history.getAdapter().getView(2, null, history);
        assertEquals("no such tune", ((TextView) latest.findViewById(R.id.empty_tv)).getText().toString());
        // The delete button removes the entry from the saved history, not only from the list.
        latest.findViewById(R.id.history_delete).performClick();
        assertTrue(!ApplicationPrefsManager.getInstance().getHistory().contains("no such tune"));
    }
}
