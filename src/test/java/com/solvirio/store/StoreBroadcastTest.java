/*
 * Checks the broadcast screens against the back end's data. A national list plays a tapped station
 * on the speaker, the first province page loads its stations when the screen opens, and a station
 * picked for an alarm travels back as a result through two screens. The local list refuses to open
 * while the speaker's province is unknown. Every test signs in with a speaker first and waits on
 * rows or playback through the support class's helpers.
 */
package com.solvirio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvirio.android.BroadCastDetailActivity;
import com.solvirio.android.BroadCastInfoActivity;
import com.solvirio.android.BroadcastActivity;
import com.solvirio.android.ProvinceBroadcastActivity;
import com.solvirio.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Broadcast stations by area and by province, one played on the speaker, and one picked for an alarm. */
public class StoreBroadcastTest extends StoreTestSupport {

    /**
     * Builds the row view from the adapter afresh, so the name can be read without the list having
     * laid out any rows.
     */
    private static String station(PullToRefreshListView list, int row) {
        return ((TextView) rows(list).getView(row, null, list.getRefreshableView())
                .findViewById(R.id.broadcast_list_item_name)).getText().toString();
    }

    @Test
    public void nationalStationsAreListedAndATappedOnePlaysOnTheSpeaker() throws Exception {
        signInWithSpeaker();
        Intent intent = new Intent();
        // The same key is what BroadcastActivity's country header puts in its intent, as the alarm
        // test below checks.
        intent.putExtra("broadcast_key", "全国");
        intent.putExtra("broadcast_title", "National");
        BroadCastInfoActivity screen = open(BroadCastInfoActivity.class, intent);
        PullToRefreshListView stations = (PullToRefreshListView) screen.findViewById(R.id.vbox_music_listview);
        assertTrue(waitFor(() -> rows(stations).getCount() == 1));
        assertEquals("National Voice", station(stations, 0));

        // Position 1 of the inner ListView is the first station, since PullToRefreshListView
        // places its header row at position 0.
        stations.getRefreshableView().performItemClick(null, 1, 0);

        // Playback on the speaker happens asynchronously, so it is waited for rather than asserted
        // at once.
        assertTrue(waitFor(() -> playing("b0001")));
    }

    @Test
    public void theFirstProvinceLoadsItsStationsWhenOpened() throws Exception {
        signInWithSpeaker();
        ProvinceBroadcastActivity screen = open(ProvinceBroadcastActivity.class, new Intent());
        // The province fragments appear only after the screen opens, so the lookup sits inside the
        // wait and may return null at first.
        assertTrue(waitFor(() -> firstProvinceList(screen) != null && rows(firstProvinceList(screen)).getCount() == 1));
        assertEquals("Capital Music Radio", station(firstProvinceList(screen), 0));
    }

    private static PullToRefreshListView firstProvinceList(ProvinceBroadcastActivity screen) {
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Only a fragment with a view counts, and the first province is told apart by its
            // province_str argument.
            if (f.getView() != null && "北京".equals(f.getArguments().getString("province_str"))) {
                return (PullToRefreshListView) f.getView().findViewById(R.id.vbox_music_listview);
            }
        }
        return null;
    }

    @Test
    public void aStationPickedForAnAlarmGoesBackToTheAlarm() throws Exception {
        signInWithSpeaker();
        Intent intent = new Intent();
        intent.putExtra("alarm_ring_fm", true);
        BroadcastActivity home = open(BroadcastActivity.class, intent);
        // The country header starts the category screen for a result, so its intent is read from
        // the activity's own shadow, not from the application's queue.
        home.findViewById(R.id.broadcast_head_country).performClick();
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.IntentForResult category = shadow.getNextStartedActivityForResult();
        assertEquals(BroadCastDetailActivity.class.getName(), category.intent.getComponent().getClassName());
        assertEquals("全国", category.intent.getStringExtra("broadcast_key"));

        BroadCastDetailActivity detail = open(BroadCastDetailActivity.class, category.intent);
        PullToRefreshListView stations = (PullToRefreshListView) detail.findViewById(R.id.tag_songlist_listview);
        assertTrue(waitFor(() -> rows(stations).getCount() == 1));
        stations.getRefreshableView().performItemClick(null, 1, 0);
        // In alarm mode a tapped station finishes the detail screen at once, with the pick as its
        // result intent.
        assertTrue(detail.isFinishing());
        Intent picked = shadowOf(detail).getResultIntent();
        assertTrue(picked.getStringExtra("alarm_ring_fm").contains("b0001"));

        // Hands the pick back as the category screen's result; BroadcastActivity then finishes
        // with the same alarm_ring_fm value for the alarm screen.
        shadow.receiveResult(category.intent, Activity.RESULT_OK, picked);
        assertTrue(home.isFinishing());
        assertEquals(picked.getStringExtra("alarm_ring_fm"), shadow.getResultIntent().getStringExtra("alarm_ring_fm"));
    }

    @Test
    public void theSpeakersOwnAreaIsNeededForLocalStations() throws Exception {
        signInWithSpeaker();
        // Blanking the saved province is what makes the speaker's area unknown.
        com.iflytek.vbox.embedded.common.ApplicationPrefsManager.getInstance().saveVboxProvince("");
        BroadcastActivity home = open(BroadcastActivity.class, new Intent());
        home.findViewById(R.id.broadcast_head_local).performClick();
        assertTrue(waitFor(() -> home.getString(R.string.location_unknown).equals(ShadowToast.getTextOfLatestToast())));
        // No screen was started, so the local list stays closed when the province is missing.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
