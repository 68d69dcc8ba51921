/*
 * Drives the open-platform skill screens against the back end's catalogue and per-user skill lists
 * in store(). Tests read and change that store directly to seed a user's skill or empty the
 * categories, and the two that remove data put it back in finally blocks, one of them reaching the
 * back end's endpoint map by reflection to make a request fail. Screens are checked through the
 * intents they start, which carry the chosen OpenbizInfo and an open_apps_type of "1" for the
 * user's own skills and "2" for recommended ones.
 */
package com.solvirio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.android.util.SelectAddressMgr;
import com.iflytek.vbox.android.view.TitleEditLocappView;
import com.iflytek.vbox.android.view.viewpager.ListFragment;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.request.LocationPoiInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.OpenbizParam;
import com.solvirio.android.ApplicationSearchActivity;
import com.solvirio.android.OpenAppDetailActivity;
import com.solvirio.android.OpenPlatformHomeActivity;
import com.solvirio.android.OpenPlatformHomeNewActivity;
import com.solvirio.android.R;
import com.solvirio.android.fragment.RecommendFragment;
import com.solvirio.start.StartSession;
import com.solvirio.stub.backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** Open platform skills: a recommended one opened from its page, then listed among the user's; the lists' sections; no categories; a refusal;
 * a failed refresh; a cleared location; the search history. */
public class HomeOpenPlatformTest extends HomeTestSupport {

    /**
     * Returns the catalogue entry with this bizid, converted by Gson; an id missing from the
     * catalogue gives an OpenbizInfo holding only the id and the name "Gone", as for biz9 below.
     */
    private static OpenbizInfo skill(String bizid) {
        for (JsonElement e : store().catalogue.getAsJsonArray("openbiz")) {
            if (bizid.equals(e.getAsJsonObject().get("bizid").getAsString())) {
                return new Gson().fromJson(e, OpenbizInfo.class);
            }
        }
        OpenbizInfo unknown = new OpenbizInfo();
        unknown.bizid = bizid;
        unknown.bizshowname = "Gone";
        return unknown;
    }

    /**
     * Opens the detail page as a recommended skill is opened, with type "2", the value the home
     * list passes for recommended rows.
     */
    private static OpenAppDetailActivity detail(OpenbizInfo info) {
        Intent intent = new Intent();
        intent.putExtra("open_apps_detail", info);
        intent.putExtra("open_apps_type", "2");
        return open(OpenAppDetailActivity.class, intent);
    }

    @Test
    public void aRecommendedSkillOpenedOnItsPageIsAmongTheUsersSkills() throws Exception {
        OpenPlatformHomeNewActivity home = open(OpenPlatformHomeNewActivity.class, new Intent());
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The pager's adapter appears once the categories arrive; two tabs are expected.
        assertTrue("the category tabs", waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        // The first tab's fragment holds the recommended list.
        ListView recommended = (ListView) ((ListFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0)).getScrollableView();
        assertTrue(waitFor(() -> recommended.getAdapter().getCount() == 2));
        // A null view is enough for the click; position 1 is the second recommended skill, biz2.
        recommended.performItemClick(null, 1, 1);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("biz2", ((OpenbizInfo) detail.getSerializableExtra("open_apps_detail")).bizid);

        OpenAppDetailActivity page = open(OpenAppDetailActivity.class, detail);
        // The open button on the page adds biz2 to the user's skill list in the store.
        page.findViewById(R.id.open_biz_isuseropen).performClick();
        assertTrue(waitFor(() -> store().userList(userId, "openbiz").contains(new JsonPrimitive("biz2"))));

        home = open(OpenPlatformHomeNewActivity.class, new Intent());
        // A fresh home screen, switched by my_title to the user's own skills.
        home.findViewById(R.id.my_title).performClick();
        idle();
        ListView mine = ((PullToRefreshListView) home.findViewById(R.id.open_use_listview)).getRefreshableView();
        assertTrue(waitFor(() -> mine.getAdapter().getCount() == 2));
        // Row 1 is built from the adapter to read its name and check that the opened marker is
        // visible.
        View row = mine.getAdapter().getView(1, null, mine);
        assertEquals("Bedtime Stories", ((TextView) row.findViewById(R.id.open_biz_name_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.open_biz_isuseropen_texts).getVisibility());
    }

    @Test
    public void noSkillCategoriesLeaveTheHomeWithoutTabs() throws Exception {
        // The store's own array is copied and then emptied in place, so the screens read an empty
        // category list; finally puts the entries back.
        JsonArray categories = store().catalogue.getAsJsonArray("openbizcategories");
        JsonArray kept = new JsonArray();
        kept.addAll(categories);
        while (categories.size() > 0) {
            categories.remove(0);
        }
        boolean[] answered = new boolean[1];
        // The banner listener serves only as a signal that the fragment's request has answered, so
        // the test knows when to check.
        RecommendFragment.setBannerClickListener((pager, infos) -> answered[0] = true);
        try {
            OpenPlatformHomeNewActivity home = open(OpenPlatformHomeNewActivity.class, new Intent());
            assertTrue("the categories answered", waitFor(() -> answered[0]));
            idle();
            // With no categories the pager gets no adapter, so there are no tabs.
            assertNull(((ViewPager) home.findViewById(R.id.viewpager)).getAdapter());

            // the home list needs no category: header row, the recommended head, biz1 and biz2
            OpenPlatformHomeActivity list = open(OpenPlatformHomeActivity.class, new Intent());
            ListView rows = ((PullToRefreshListView) list.findViewById(R.id.vbox_device_listview)).getRefreshableView();
            assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4));
        } finally {
            RecommendFragment.setBannerClickListener(null);
            categories.addAll(kept);
        }
    }

    @Test
    public void theHomeListShowsTheUsersSkillsThenTheRecommendedOnes() throws Exception {
        // biz3 goes straight into the user's list in the store, giving the home list one own
        // skill.
        store().userList(userId, "openbiz").add("biz3");
        OpenPlatformHomeActivity home = open(OpenPlatformHomeActivity.class, new Intent());
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.vbox_device_listview)).getRefreshableView();
        // header row, my section's head, biz3, the recommended head, biz1 and biz2
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));

        // Row 2 is biz3 in the user's section and opens with type "1"; row 5 is biz2 among the
        // recommended and opens with type "2".
        list.performItemClick(null, 2, 2);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("biz3", ((OpenbizInfo) opened.getSerializableExtra("open_apps_detail")).bizid);
        assertEquals("1", opened.getStringExtra("open_apps_type"));

        list.performItemClick(null, 5, 5);
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("biz2", ((OpenbizInfo) opened.getSerializableExtra("open_apps_detail")).bizid);
        assertEquals("2", opened.getStringExtra("open_apps_type"));

        // Row 3, the recommended head, starts no screen, so the queue is empty.
        list.performItemClick(null, 3, 3);
        assertEquals("the recommended head opens nothing", null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSkillTheBackEndDoesNotKnowIsRefused() throws Exception {
        OpenAppDetailActivity page = detail(skill("biz9"));
        page.findViewById(R.id.open_biz_isuseropen).performClick();
        // The back end refuses the unknown skill with a toast, and the user's list stays empty.
        assertTrue(waitFor(() -> "技能不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, store().userList(userId, "openbiz").size());
    }

    @Test
    public void aRefreshWhoseUserListFailsStopsSpinning() throws Exception {
        OpenPlatformHomeActivity home = open(OpenPlatformHomeActivity.class, new Intent());
        PullToRefreshListView list = home.findViewById(R.id.vbox_device_listview);
        assertTrue(waitFor(() -> list.getRefreshableView().getAdapter() != null && list.getRefreshableView().getAdapter().getCount() == 4));
        // The back end's endpoints map is private, so reflection reaches it; removing
        // qryuseropenbizlist makes the refresh's user-list request fail, and finally registers it
        // again.
        Map<String, BackendStandIn.Endpoint> endpoints = ReflectionHelpers.getField(StartSession.backend, "endpoints");
        BackendStandIn.Endpoint users = endpoints.remove("qryuseropenbizlist");
        try {
            list.setRefreshing();
            // The wait's result is not asserted here; the check after the endpoint is back decides
            // the test.
            waitFor(() -> !list.isRefreshing());
        } finally {
            StartSession.backend.on("qryuseropenbizlist", users);
        }
        assertFalse("the pull is over", list.isRefreshing());
    }

    @Test
    public void aClearedLocationIsNotSubmitted() {
        // A poi parameter whose value already holds an address.
        OpenbizParam param = new OpenbizParam();
        param.name = "home";
        param.type = "poi";
        param.desc = "Home";
        param.value = "{\"addrname\":\"Old Street\"}";
        TitleEditLocappView location = new TitleEditLocappView(RuntimeEnvironment.getApplication(), param);
        // Choosing New Street and then tapping clear must leave an empty value, not either street.
        location.selectAdd(SelectAddressMgr.ADDRESS_TYPE.CHOOSE, new LocationPoiInfo("", "", "", "", "", "", "", "New Street", "", "", ""));
        location.findViewById(R.id.edit_clear).performClick();
        assertEquals("", location.getOpenuserParam().value);
    }

    @Test
    public void onlyAConfirmedSkillSearchIsKeptInHistory() throws Exception {
        ApplicationSearchActivity search = open(ApplicationSearchActivity.class, new Intent());
        EditText edit = search.findViewById(R.id.vbox_search_edit);
        // Each prefix is set in turn as if typed key by key; only the search action should record
        // an entry.
        for (String typed : new String[] {"s", "st", "sto", "stor", "story"}) {
            edit.setText(typed);
        }
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        List<String> history = ApplicationPrefsManager.getInstance().getAppHistory();
        // The confirmed search is first in the history, and no prefix typed on the way was saved.
        assertEquals("story", history.get(0));
        assertFalse("no typed prefix", history.contains("stor"));
    }
}
