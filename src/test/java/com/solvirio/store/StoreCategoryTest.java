/*
 * Checks the catalogue's category screens against the back end's data. A category's tag groups
 * lead to a tag's songs, and a singer category lists its singers, plays a singer's songs on the
 * speaker and narrows the list by letter. An unknown category ends in a toast and an empty list,
 * and the radio ranks open a rank whose programmes play. Each step reads the screen a tap started
 * from the application's queue of started activities, then opens that intent itself.
 */
package com.solvirio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvirio.android.CategoryActivity;
import com.solvirio.android.R;
import com.solvirio.android.RadioRankListActivity;
import com.solvirio.android.RadioRankTrackListActivity;
import com.solvirio.android.SingerListActivity;
import com.solvirio.android.songlist.SingerAlbumSongListActivity;
import com.solvirio.android.songlist.SingerSongListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Categories and their tags, a singer category's singers and a singer's songs, and the radio ranks. */
public class StoreCategoryTest extends StoreTestSupport {

    private static PullToRefreshListView list(android.app.Activity screen, int id) {
        return (PullToRefreshListView) screen.findViewById(id);
    }

    /**
     * Each call takes the oldest started activity not yet taken from the application's queue.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aCategoryShowsItsTagsAndATagOpensItsSongs() throws Exception {
        signInWithSpeaker();
        Intent intent = new Intent();
        intent.putExtra("column_no", "20000000");
        intent.putExtra("colunm_type", "4");
        CategoryActivity screen = open(CategoryActivity.class, intent);
        PullToRefreshListView tags = list(screen, R.id.vbox_music_listview);
        // a title row and a row of tags for each of the two groups
        assertTrue(waitFor(() -> rows(tags).getCount() == 4));
        Adapter rows = rows(tags);
        assertEquals("Moods", ((TextView) rows.getView(0, null, tags.getRefreshableView())
                .findViewById(R.id.tag_theme_layout_title)).getText().toString());
        // getView builds a fresh row that is not attached to the list, but clicks on its views
        // still run their listeners.
        View moods = rows.getView(1, null, tags.getRefreshableView());
        assertEquals("Quiet", ((TextView) moods.findViewById(R.id.my_tag_layout_text_one)).getText().toString());

        // Clicking the first tag starts the tagged songs screen, with the tag's text as the album
        // name.
        moods.findViewById(R.id.my_tag_layout_text_one).performClick();
        Intent opened = next();
        assertEquals(SingerAlbumSongListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Quiet", opened.getStringExtra("album_name"));

        SingerAlbumSongListActivity songs = open(SingerAlbumSongListActivity.class, opened);
        assertTrue(waitFor(() -> rows(list(songs, R.id.listview)).getCount() == 1));
        // The expected line is built from the same string resource with 1, so the check holds
        // whatever language the resources are in.
        assertEquals(songs.getString(R.string.songlist_count_total, 1),
                ((TextView) songs.findViewById(R.id.tv_song_number)).getText().toString());
    }

    @Test
    public void aSingerCategoryListsItsSingersAndASingerPlaysOnTheSpeaker() throws Exception {
        signInWithSpeaker();
        Intent intent = new Intent();
        intent.putExtra("categroy_name", "Solo singers");
        SingerListActivity screen = open(SingerListActivity.class, intent);
        PullToRefreshListView singers = list(screen, R.id.singer_list_listview);
        // Three singers in the category; the letter filter later leaves one of them.
        assertTrue(waitFor(() -> rows(singers).getCount() == 3));

        // Position 1 is the first singer, since the list's header row takes position 0.
        singers.getRefreshableView().performItemClick(null, 1, 0);
        Intent opened = next();
        assertEquals(SingerSongListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Ada Lane", opened.getStringExtra("singer_name"));

        SingerSongListActivity songs = open(SingerSongListActivity.class, opened);
        assertTrue(waitFor(() -> rows(list(songs, R.id.listview)).getCount() == 2));
        // The wait ends once the speaker reports s0001 playing.
        songs.findViewById(R.id.tv_play_all).performClick();
        assertTrue(waitFor(() -> playing("s0001")));

        // the letter window narrows the list to the singers under the letter picked
        screen.findViewById(R.id.base_title_opera).performClick();
        // The letter window is a popup, so it is reached through the application's latest popup
        // window rather than the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.singer_letter_m).performClick();
        // The filter acts on the singer screen kept from before, even though the song screen was
        // opened since.
        assertTrue(waitFor(() -> rows(singers).getCount() == 1));
    }

    @Test
    public void anUnknownSingerCategoryTellsThePersonSo() throws Exception {
        signInWithSpeaker();
        Intent intent = new Intent();
        intent.putExtra("categroy_name", "Choirs");
        SingerListActivity screen = open(SingerListActivity.class, intent);
        // The answer arrives asynchronously, so the toast is waited for before the empty list is
        // checked.
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(0, rows(list(screen, R.id.singer_list_listview)).getCount());
    }

    @Test
    public void aRankOpensAndATappedProgrammePlaysOnTheSpeaker() throws Exception {
        signInWithSpeaker();
        Intent intent = new Intent();
        intent.putExtra("colunm_name", "Radio ranks");
        RadioRankListActivity screen = open(RadioRankListActivity.class, intent);
        PullToRefreshListView ranks = list(screen, R.id.vbox_music_listview);
        assertTrue(waitFor(() -> rows(ranks).getCount() == 2));
        assertEquals("Most played programmes", ((TextView) rows(ranks).getView(0, null, ranks.getRefreshableView())
                .findViewById(R.id.broadcast_list_item_name)).getText().toString());

        // Opening a rank starts the track list screen, which is checked by class and then opened
        // by hand.
        ranks.getRefreshableView().performItemClick(null, 1, 0);
        Intent opened = next();
        assertEquals(RadioRankTrackListActivity.class.getName(), opened.getComponent().getClassName());
        RadioRankTrackListActivity rank = open(RadioRankTrackListActivity.class, opened);
        PullToRefreshListView programmes = list(rank, R.id.vbox_music_listview);
        // the programmes of the rank's two radios, the first radio's first
        assertTrue(waitFor(() -> rows(programmes).getCount() == 3));
        programmes.getRefreshableView().performItemClick(null, 1, 0);
        assertTrue(waitFor(() -> playing("s0006")));
    }
}
