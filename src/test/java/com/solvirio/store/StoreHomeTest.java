package com.solvirio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.CompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.MusicCompResInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioCompResInfo;
import com.solvirio.adapter.ComponentListAdapter;
import com.solvirio.adapter.MusicCompAdapter;
import com.solvirio.adapter.RadioCompAdapter;
import com.solvirio.android.R;
import com.solvirio.android.RadioRankListActivity;
import com.solvirio.android.VBOXFindFragment;
import com.solvirio.android.VBOXMusicMoreActivity;
import com.solvirio.android.VBOXMusicStoreActivity;
import com.solvirio.android.VBOXMusicStoreMusicFragment;
import com.solvirio.android.VBOXMusicStoreRadioFragment;
import com.solvirio.android.songlist.NetworkSongListActivity;
import com.solvirio.android.songlist.XwFindActivity;
import com.viewpagerindicator.ItemFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * The store's home: the main screen's find tab (the catalogue's lists, and one opened from there; the categories, the
 * broadcasts and the ranks reached from there), and the music store
 * screen's music and radio pages.
 */
public class StoreHomeTest extends StoreTestSupport {

    /**
     * Only the find fragment's child fragments are searched, and the first ItemFragment with a
     * view is used; null means none has a view yet.
     */
    private static PullToRefreshListView homeList(Fragment find) {
        for (Fragment child : find.getChildFragmentManager().getFragments()) {
            if (child instanceof ItemFragment && child.getView() != null) {
                return (PullToRefreshListView) child.getView().findViewById(R.id.vbox_music_listview);
            }
        }
        return null;
    }

    /** The main screen's find tab, on a screen of its own, once its components have come. */
    private static PullToRefreshListView findTab() throws Exception {
        // The find fragment is hosted on a plain FragmentActivity, so only its own code runs;
        // commitNow adds it synchronously so its view exists before polling.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VBOXFindFragment find = new VBOXFindFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        // Three rows are expected: the tests below read rows 0, 1 and 2 as the song-list
        // component, the "Explore" columns and the ranks.
        assertTrue(waitFor(() -> homeList(find) != null && rows(homeList(find)).getCount() == 3));
        return homeList(find);
    }

    @Test
    public void theFindTabLeftIsNoLongerToldOfTheSpeakersType() throws Exception {
        signInWithSpeaker();
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VBOXFindFragment find = new VBOXFindFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        // Reflection reads the private listener and QueryVboxDeviceInfoMgr's listener list; the
        // check after removal reads this same list object.
        Object listener = ReflectionHelpers.getField(find, "deviceTypeListener");
        List<?> told = ReflectionHelpers.getField(QueryVboxDeviceInfoMgr.getInstance(), "mTypeListeners");
        assertTrue(told.contains(listener));
        // A synchronous removal, so the fragment's teardown has run before the list is checked.
        main.getSupportFragmentManager().beginTransaction().remove(find).commitNow();
        assertFalse(told.contains(listener));
    }

    private static Intent next(String screen) {
        // getNextStartedActivity takes the next recorded intent off the shadow application's
        // queue, so successive calls read successive starts in the order they happened.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen, opened.getComponent().getClassName());
        return opened;
    }

    @Test
    public void theFindTabShowsTheStoresListsAndOpensOne() throws Exception {
        signInWithSpeaker();
        PullToRefreshListView home = findTab();

        // Passing null as the convertView makes the adapter inflate a fresh row for position 0,
        // which is then used like a shown row.
        View component = rows(home).getView(0, null, home.getRefreshableView());
        assertEquals("Song lists for you", ((TextView) component.findViewById(R.id.radio_item_theme_text)).getText().toString());
        assertEquals("New this week", ((TextView) component.findViewById(R.id.radio_item_theme_one_text)).getText().toString());
        assertEquals("Quiet evenings", ((TextView) component.findViewById(R.id.radio_item_theme_two_text)).getText().toString());

        // Clicking the second theme item must open that list's song list, passing its number
        // "10000002" as "song_list_no".
        component.findViewById(R.id.radio_item_theme_two_layout).performClick();
        assertEquals("10000002", next(NetworkSongListActivity.class.getName()).getStringExtra("song_list_no"));
        // its "more": the column the component names, with all its lists
        component.findViewById(R.id.radio_item_theme_more).performClick();
        assertEquals("11000000", next(VBOXMusicMoreActivity.class.getName()).getStringExtra("column_no"));
    }

    @Test
    public void theFindTabLeadsToTheCategoriesTheBroadcastsAndTheRanks() throws Exception {
        signInWithSpeaker();
        PullToRefreshListView home = findTab();
        // "Explore": a sideways list of columns, each opened on a find page of its own
        RecyclerView explore = (RecyclerView) rows(home).getView(1, null, home.getRefreshableView()).findViewById(R.id.recy);
        explore.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        explore.layout(0, 0, 1080, 400);
        explore.getChildAt(0).performClick();
        // The intent the click started is used to open the actual XwFindActivity, so its list can
        // be checked.
        XwFindActivity categories = open(XwFindActivity.class, next(XwFindActivity.class.getName()));
        // a title row and a row of tags for each of the catalogue's two tag groups
        assertTrue(waitFor(() -> page(categories, ItemFragment.class) != null && rows(page(categories, ItemFragment.class)).getCount() == 4));
        explore.getChildAt(1).performClick();
        XwFindActivity broadcasts = open(XwFindActivity.class, next(XwFindActivity.class.getName()));
        // the hot stations, under the links to the stations by area and to all hot ones
        assertTrue(waitFor(() -> page(broadcasts, ItemFragment.class) != null && rows(page(broadcasts, ItemFragment.class)).getCount() == 2));

        // "colunm_name" is the extra key spelled as the ranks screen reads it.
        rows(home).getView(2, null, home.getRefreshableView()).findViewById(R.id.rank_radio_layout).performClick();
        assertEquals("Radio ranks", next(RadioRankListActivity.class.getName()).getStringExtra("colunm_name"));
    }

    @Test
    public void theDiscoveryPageShowsAMembershipActivatedMeanwhileOnReturn() throws Exception {
        signInWithSpeaker();
        // These extras open XwFindActivity as the "Discover" page, with list number "28200001" and
        // type "1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XwFindActivity.class);
        intent.putExtra("song_list_no", "28200001");
        intent.putExtra("song_list_type", "1");
        intent.putExtra("song_list_name", "Discover");
        ActivityController<XwFindActivity> discovery = Robolectric.buildActivity(XwFindActivity.class, intent).setup();
        ImageView membership = (ImageView) discovery.get().findViewById(R.id.qq_state);
        // getCreatedFromResId names the drawable resource that was set, so the icon is checked as
        // qq_find_no without comparing bitmaps.
        assertEquals(R.drawable.qq_find_no, shadowOf(membership.getDrawable()).getCreatedFromResId());

        // the person leaves for the activation pages, activates, and comes back
        discovery.pause().stop();
        // The flag changes while the screen is stopped, so the screen can only show it if it reads
        // the flag again on the way back.
        ApplicationPrefsManager.getInstance().saveQQVip("1");
        try {
            // restart, start and resume drive onRestart, onStart and onResume, and the icon must
            // have switched to qq_find_yes by the end of these.
            discovery.restart().start().resume();
            assertEquals(R.drawable.qq_find_yes, shadowOf(membership.getDrawable()).getCreatedFromResId());
        } finally {
            // Cleared in finally so later tests start without the flag, even if the assertion
            // fails.
            ApplicationPrefsManager.getInstance().saveQQVip("");
        }
    }

    @Test
    public void aListPageWhoseViewIsMadeAgainShowsItsListAgain() throws Exception {
        signInWithSpeaker();
        // List number "20000000" with type "4" opens the categories page, whose list holds four
        // rows.
        XwFindActivity categories = open(XwFindActivity.class,
                new Intent().putExtra("song_list_no", "20000000").putExtra("song_list_type", "4"));
        assertTrue(waitFor(() -> page(categories, ItemFragment.class) != null && rows(page(categories, ItemFragment.class)).getCount() == 4));
        // as a pager does with a page it keeps: the view goes, the fragment stays
        Fragment list = categories.getSupportFragmentManager().findFragmentById(R.id.xw_framelayout);
        // Detach destroys the fragment's view but keeps the fragment; attach builds a new view,
        // whose list must be filled again.
        categories.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        categories.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        // rows is checked for null first, because the new view's list may have no adapter yet
        // while polling.
        assertTrue(waitFor(() -> rows(page(categories, ItemFragment.class)) != null && rows(page(categories, ItemFragment.class)).getCount() == 4));
    }

    @Test
    public void aPullDownOnARadioColumnEnds() throws Exception {
        signInWithSpeaker();
        // a column of radio programmes (type 5), shown as a radio list
        XwFindActivity stories = open(XwFindActivity.class,
                new Intent().putExtra("song_list_no", "22000001").putExtra("song_list_type", "5"));
        PullToRefreshListView list = page(stories, ItemFragment.class);
        // setRefreshing starts a pull-down refresh; the test passes only if the page ends it,
        // which waitFor polls for.
        list.setRefreshing();
        assertTrue(waitFor(() -> !list.isRefreshing()));
    }

    /**
     * Unlike homeList, this scans the activity's own fragment manager, returning the first
     * fragment of the given type that has a view.
     */
    private static PullToRefreshListView page(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getView() != null) {
                return (PullToRefreshListView) page.getView().findViewById(R.id.vbox_music_listview);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theMusicStoreShowsItsSongsAndRadiosAndTheTabsTurnThePages() throws Exception {
        signInWithSpeaker();
        VBOXMusicStoreActivity store = open(VBOXMusicStoreActivity.class, new Intent());
        // The music page must fill with six rows; the first row's song and singer are checked
        // below.
        assertTrue(waitFor(() -> page(store, VBOXMusicStoreMusicFragment.class) != null
                && rows(page(store, VBOXMusicStoreMusicFragment.class)).getCount() == 6));
        PullToRefreshListView songs = page(store, VBOXMusicStoreMusicFragment.class);
        View song = rows(songs).getView(0, null, songs.getRefreshableView());
        assertEquals("Morning Light", text(song, R.id.song_name));
        assertEquals("Ada Lane", text(song, R.id.singer_name));

        // The radio page is waited for separately, as its rows come independently of the music
        // page's.
        assertTrue(waitFor(() -> page(store, VBOXMusicStoreRadioFragment.class) != null
                && rows(page(store, VBOXMusicStoreRadioFragment.class)).getCount() == 2));
        PullToRefreshListView radios = page(store, VBOXMusicStoreRadioFragment.class);
        assertEquals("Night talk", text(rows(radios).getView(1, null, radios.getRefreshableView()), R.id.radio_more_item_text));

        // A click on the radio tab must turn the pager to page 1 and move the selected state from
        // the music tab to the radio tab.
        store.findViewById(R.id.vbox_music_radio).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) store.findViewById(R.id.vbox_my_viewpager)).getCurrentItem());
        assertTrue(store.findViewById(R.id.vbox_music_radio).isSelected());
        assertTrue(!store.findViewById(R.id.vbox_music_music).isSelected());
    }

    /** Lays a page's components out in a list, as the store's pages show them. */
    private static void show(BaseAdapter components) {
        // A 1080×4000 list is large enough that every component gets a child view; requiring the
        // child count to equal the adapter count means each component produced a view rather than
        // being skipped.
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        list.setAdapter(components);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        assertEquals(components.getCount(), list.getChildCount());
    }

    @Test
    public void componentsTheServerSendsBareStillShow() {
        // The adapters need only a host activity as their context, not a store screen.
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // a single picture whose banner list is empty, and a display type "f" that has no layout
        String picture = "{\"displaytype\":\"c\",\"bannerlistinfo\":{\"bannerinfos\":[]}}";
        // The same JSON goes to each adapter type, so each one must cope with an empty banner list
        // and with a display type that has no layout of its own.
        String bare = "[" + picture + ",{\"displaytype\":\"f\"}]";
        // JsonUtil parses the array into each adapter's own element type before the adapter is
        // built.
        show(new ComponentListAdapter(screen, Arrays.asList(JsonUtil.fromJson(bare, CompResInfo[].class))));
        show(new MusicCompAdapter(screen, Arrays.asList(JsonUtil.fromJson(bare, MusicCompResInfo[].class))));
        // the radio pages draw "f" as their broadcasts
        show(new RadioCompAdapter(screen, Arrays.asList(JsonUtil.fromJson("[" + picture + "]", RadioCompResInfo[].class))));
    }
}
