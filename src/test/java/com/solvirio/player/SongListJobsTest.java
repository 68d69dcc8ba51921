/*
 * Drives the song-list screens through Robolectric and checks the result in the backend object's
 * store, under the test user's "songlists" entry. The list() helper seeds a list in the shape the
 * screens and assertions read. The stored() helper reads a list back by name. Each test builds an
 * activity from an Intent carrying the extras that screen reads, then clicks its views, the latest
 * dialog or the latest popup. It then polls with waitFor until the store or the screen shows the
 * outcome, because the answers arrive asynchronously.
 */
package com.solvirio.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistres;
import com.mobeta.android.dslv.DragSortListView;
import com.solvirio.adapter.MySongListAdapter;
import com.solvirio.adapter.PlaylistAdapter2;
import com.solvirio.android.AddToPlayListActivity;
import com.solvirio.android.R;
import com.solvirio.android.SelfBuiltPlaylistControlActivity;
import com.solvirio.android.SelfBuiltlaylistDetailActivity;
import com.solvirio.android.SelfBuiltlaylistDetailControlActivity;
import com.solvirio.android.activity.SinglesImportActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The user's own song lists on the back-end stand-in, from the screens that edit them. */
public class SongListJobsTest extends PlayerTestSupport {

    /** A list of the user's on the back end; returns its number. */
    private String list(String name, String... songIds) {
        // Each list holds playlistno, playlistname and a songs array of plain id strings, which is
        // the shape the assertions read back.
        JsonObject list = new JsonObject();
        String no = backend.store.newId("pl");
        list.addProperty("playlistno", no);
        list.addProperty("playlistname", name);
        JsonArray songs = new JsonArray();
        for (String id : songIds) {
            songs.add(id);
        }
        list.add("songs", songs);
        // Appended at the end, so lists sit in the order they were created. The reorder test
        // relies on "A" coming first.
        backend.store.userList(userId, "songlists").add(list);
        return no;
    }

    /** A copy of the user's list of that name on the back end (which changes its lists on its own thread), or null. */
    private JsonObject stored(String name) {
        // The lock is the store object itself, so all searching and copying happens while no other
        // change can be made to it.
        synchronized (backend.store) {
            for (JsonElement list : backend.store.userList(userId, "songlists")) {
                if (list.getAsJsonObject().get("playlistname").getAsString().equals(name)) {
                    // Gson's deepCopy detaches the result, so later edits by the backend can't
                    // change what a caller is asserting on.
                    return list.getAsJsonObject().deepCopy();
                }
            }
        }
        // Null stands for "deleted" or "not yet created", and the tests poll on it for both.
        return null;
    }

    private static Intent withExtra(Class<? extends Activity> screen, String key, Serializable value) {
        // The application is used as the context, since no activity exists yet when the Intent is
        // built.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra(key, value);
        return intent;
    }

    /**
     * The create and rename dialogs share these view ids, so one helper fills either of them.
     */
    private static void typeAndSave(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.my_songlist_creat_title_edt)).setText(name);
        dialog.findViewById(R.id.my_songlist_creat_save).performClick();
    }

    @Test
    public void aNewListIsCreatedWithTheSongsToAdd() throws Exception {
        // The ids are joined by '|'. There are two here, so the new list is expected to hold 2
        // songs.
        Intent intent = withExtra(AddToPlayListActivity.class, "addtoplaylist_residlist", "s0001|s0003");
        intent.putExtra("collector_remark", "");
        AddToPlayListActivity activity = Robolectric.buildActivity(AddToPlayListActivity.class, intent).setup().get();
        // Clicking this view opens the name dialog that getLatestDialog then returns.
        activity.findViewById(R.id.dd_to_playlist_listview_close).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty name shows the error text and keeps the dialog open, so the second save goes
        // through the same dialog.
        typeAndSave(dialog, "");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error_txt).getVisibility());
        typeAndSave(dialog, "Road trip");
        waitFor("the list holds the songs", () -> stored("Road trip") != null
                && stored("Road trip").getAsJsonArray("songs").size() == 2);
        // The screen finishes only after a save that was accepted.
        waitFor("the screen closes", activity::isFinishing);
    }

    @Test
    public void aListIsRenamedAndATappedSongPlaysOnTheSpeaker() throws Exception {
        String no = list("Morning", "s0001", "s0002");
        SelfBuiltlaylistDetailActivity activity = Robolectric.buildActivity(SelfBuiltlaylistDetailActivity.class,
                withExtra(SelfBuiltlaylistDetailActivity.class, "MySonglistDetail_entity", new Playlistinfo("Morning", "0", no)))
                .setup().get();
        activity.findViewById(R.id.songlist_detail_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // A single space is refused just like an empty name, so a name made only of blanks counts
        // as missing.
        typeAndSave(rename, " ");
        assertEquals(View.VISIBLE, rename.findViewById(R.id.error_txt).getVisibility());
        typeAndSave(rename, "Evening");
        // Both conditions together mean the list was renamed in place rather than added. The next
        // line confirms that it kept its number.
        waitFor("the back end has the new name", () -> stored("Evening") != null && stored("Morning") == null);
        assertEquals(no, stored("Evening").get("playlistno").getAsString());

        // The pull-to-refresh view wraps a ListView that has header rows, and the header rows
        // shift every row position.
        ListView songs = ((PullToRefreshListView) activity.findViewById(R.id.songlist_detail_listview)).getRefreshableView();
        // The ListView's adapter count includes its headers, so headers + 2 means both seeded
        // songs are listed.
        waitFor("the songs show", () -> songs.getAdapter() != null
                && songs.getAdapter().getCount() == songs.getHeaderViewsCount() + 2);
        // Position headers + 1 is the second song, s0002.
        songs.performItemClick(null, songs.getHeaderViewsCount() + 1, 0);
        waitFor("the speaker plays the song tapped", () -> playing("s0002"));
    }

    @Test
    public void selectedSongsAreRemovedAndTheRestReordered() throws Exception {
        String no = list("Mix", "s0001", "s0002", "s0003", "s0004");
        List<Playlistres> songs = new ArrayList<Playlistres>();
        for (String id : new String[]{"s0001", "s0002", "s0003", "s0004"}) {
            Playlistres song = new Playlistres();
            song.resid = id;
            song.songname = id;
            // s0004 alone is offline, which is what later disables playing when every song is
            // selected.
            song.isoffline = "s0004".equals(id) ? "1" : "0";
            songs.add(song);
        }
        // The cast to Serializable selects that putExtra overload, because List itself is not
        // Serializable.
        Intent intent = withExtra(SelfBuiltlaylistDetailControlActivity.class, "control_songlist_detail", (Serializable) songs);
        intent.putExtra("control_songlist_entity", new Playlistinfo("Mix", "0", no));
        SelfBuiltlaylistDetailControlActivity activity = Robolectric.buildActivity(SelfBuiltlaylistDetailControlActivity.class, intent)
                .setup().get();
        DragSortListView listView = (DragSortListView) activity.findViewById(R.id.songlist_detail_listview);
        // The adapter the screen gave the list, rather than the wrapper the drag list adds, so its
        // counts and items are the songs themselves.
        MySongListAdapter adapter = (MySongListAdapter) listView.getInputAdapter();

        // With no song selected, delete opens no popup.
        activity.findViewById(R.id.play_delete_tv).performClick();
        assertNull("nothing selected, nothing to delete", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        activity.findViewById(R.id.songlist_detail_control_back).performClick();
        assertFalse("all selected, with an offline song: no playing", activity.findViewById(R.id.play_choose_tv).isEnabled());
        activity.findViewById(R.id.songlist_detail_control_back).performClick();
        // The final check expects s0004 first, which means the two deleted songs were s0001 and
        // s0002. So after the second back click, rows 0 and 1 are the only selection.
        for (int row : new int[]{0, 1}) {
            View view = adapter.getView(row, null, listView);
            listView.performItemClick(view, row, row);
        }
        activity.findViewById(R.id.play_delete_tv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_delete).performClick();
        waitFor("the back end keeps the others", () -> stored("Mix").getAsJsonArray("songs").size() == 2);
        waitFor("the screen lists them", () -> adapter.getCount() == 2);

        // After the delete the rows are s0003 and s0004. Moving row 1 to the front and saving must
        // put s0004 first in the store.
        Playlistres last = (Playlistres) adapter.getItem(1);
        adapter.removeSong(last);
        adapter.insertSong(last, 0);
        activity.findViewById(R.id.songlist_detail_control_save).performClick();
        waitFor("the back end has the new order", () -> "s0004".equals(stored("Mix").getAsJsonArray("songs").get(0).getAsString()));
    }

    @Test
    public void aListIsDeletedAndTheOthersReordered() throws Exception {
        // Three empty lists, stored in the order A, B, C.
        String a = list("A");
        String b = list("B");
        String c = list("C");
        ArrayList<Playlistinfo> lists = new ArrayList<Playlistinfo>();
        lists.add(new Playlistinfo("A", "0", a));
        lists.add(new Playlistinfo("B", "0", b));
        lists.add(new Playlistinfo("C", "0", c));
        SelfBuiltPlaylistControlActivity activity = Robolectric.buildActivity(SelfBuiltPlaylistControlActivity.class,
                withExtra(SelfBuiltPlaylistControlActivity.class, "control_songlist", lists)).setup().get();
        DragSortListView listView = (DragSortListView) activity.findViewById(R.id.songlist_listview);
        PlaylistAdapter2 adapter = (PlaylistAdapter2) listView.getInputAdapter();
        View row = adapter.getView(0, null, listView);
        // The image in row 0 (list A) opens the delete confirmation popup.
        row.findViewById(R.id.my_songlist_item_img).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.pop_delete).performClick();
        waitFor("the list is gone", () -> stored("A") == null);
        waitFor("the screen lists the rest", () -> adapter.getCount() == 2);

        // After A is gone the rows are B and C. C moves to the front, so the store's first entry
        // has to become C, which shows the order was saved and not just the names.
        Playlistinfo last = adapter.getPlaylists().get(1);
        adapter.removeItem(last);
        adapter.insertItem(last, 0);
        activity.findViewById(R.id.songlist_control_save).performClick();
        waitFor("the back end has the new order", () -> "C".equals(backend.store.userList(userId, "songlists")
                .get(0).getAsJsonObject().get("playlistname").getAsString()));
        waitFor("the screen closes once the back end answers", activity::isFinishing);
    }

    @Test
    public void aSharedListIsMatchedAndImportedAsANewList() throws Exception {
        SinglesImportActivity activity = Robolectric.buildActivity(SinglesImportActivity.class,
                withExtra(SinglesImportActivity.class, "songListCount", 0)).setup().get();
        EditText shared = (EditText) activity.findViewById(R.id.edit_text);
        // A two-line text where nothing matches. The back end's answer shows in a dialog with a
        // non-empty title, and the results section stays hidden.
        shared.setText("QQ Rainy day\nnothing of ours");
        activity.findViewById(R.id.tv_match_the_song).performClick();
        waitFor("the back end's answer shows", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d ->
                d.isShowing() && d.findViewById(R.id.tv_title) != null
                        && ((TextView) d.findViewById(R.id.tv_title)).getText().length() > 0));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_singles_import_3).getVisibility());

        // A title line, a "title - artist" line and a bare title. Two of them match, and the count
        // reads choose_num formatted with 2 and 2, meaning both are chosen.
        shared.setText("QQ Road trip\nMorning Light - Ada Lane\nLanterns");
        activity.findViewById(R.id.tv_match_the_song).performClick();
        TextView count = (TextView) activity.findViewById(R.id.tv_count);
        waitFor("both matches show, chosen", () -> String.format(activity.getString(R.string.choose_num), 2, 2)
                .equals(count.getText().toString()));
        EditText name = (EditText) activity.findViewById(R.id.tv_song_name);
        // The name field is prefilled with the first line of the text.
        assertEquals("QQ Road trip", name.getText().toString());
        // Importing under a blank name is refused, so only the second import, under a real name,
        // is expected to create a list.
        name.setText(" ");
        activity.findViewById(R.id.tv_import).performClick();
        name.setText("Road trip");
        activity.findViewById(R.id.tv_import).performClick();
        waitFor("the new list holds the songs", () -> stored("Road trip") != null);
        assertNull("a blank name is refused", stored(""));
        // The matched songs are stored in the order of the lines they came from.
        assertEquals("[\"s0001\",\"s0005\"]", stored("Road trip").getAsJsonArray("songs").toString());
        waitFor("the list opens", activity::isFinishing);
        // Once the import finishes, the screen starts the detail screen, so the new list opens.
        assertEquals(SelfBuiltlaylistDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void songsAreAddedToAListTappedButAnUnknownSongIsRefused() throws Exception {
        // Morning starts with s0001. The first attempt adds a known id together with an unknown
        // one.
        list("Morning", "s0001");
        Intent intent = withExtra(AddToPlayListActivity.class, "addtoplaylist_residlist", "s0002|nosuchsong");
        intent.putExtra("collector_remark", "");
        AddToPlayListActivity activity = Robolectric.buildActivity(AddToPlayListActivity.class, intent).setup().get();
        ListView lists = ((PullToRefreshListView) activity.findViewById(R.id.add_to_playlist_listview)).getRefreshableView();
        waitFor("the user's lists show", () -> lists.getAdapter() != null
                && lists.getAdapter().getCount() > lists.getHeaderViewsCount());
        // Position 1 picks Morning, the user's only list.
        lists.performItemClick(null, 1, 0);
        waitFor("the failure is told", () -> ShadowToast.shownToastCount() > 0);
        assertFalse("the screen stays open", activity.isFinishing());
        // Nothing was added, not even the known s0002, so the store holds exactly what it held
        // before.
        assertEquals("[\"s0001\"]", stored("Morning").getAsJsonArray("songs").toString());

        // The same Intent is reused with the extra replaced. Two known ids take Morning from 1
        // song to 3.
        intent.putExtra("addtoplaylist_residlist", "s0002|s0003");
        AddToPlayListActivity again = Robolectric.buildActivity(AddToPlayListActivity.class, intent).setup().get();
        ListView rows = ((PullToRefreshListView) again.findViewById(R.id.add_to_playlist_listview)).getRefreshableView();
        waitFor("the user's lists show", () -> rows.getAdapter() != null
                && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        rows.performItemClick(null, 1, 0);
        waitFor("the list holds the songs added", () -> stored("Morning").getAsJsonArray("songs").size() == 3);
        waitFor("the screen closes", again::isFinishing);
    }
}
