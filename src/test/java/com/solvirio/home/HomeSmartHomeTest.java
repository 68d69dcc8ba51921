/*
 * Drives SmartHomeActivity and SmartHomeShowActivity through Robolectric against the back end that
 * StartSession runs, with a new user signed in by HomeTestSupport before each test. Devices are
 * put into the store with HomeEndpoints.addSmartDevice before the screen opens. Each adapter row
 * is then built fresh to read names and states. Clicks are checked through the next activity the
 * application's shadow recorded. The page test first clears the saved smart URL, then runs the
 * client-config request so a URL is saved before it opens the page again.
 */
package com.solvirio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.solvirio.android.ProductForSaleActivity;
import com.solvirio.android.R;
import com.solvirio.android.SmartDeviceInstructActivity;
import com.solvirio.android.SmartHomeActivity;
import com.solvirio.android.SmartHomeShowActivity;
import com.solvirio.start.StartSession;
import com.solvirio.stub.backend.HomeEndpoints;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Smart home: the devices the vendors' clouds report for the user, listed with their state; none: add one or buy one; the smart-home page. */
public class HomeSmartHomeTest extends HomeTestSupport {

    /**
     * Builds the JSON of one device in the shape addSmartDevice takes. The productid comes from
     * the name's length, so "Desk lamp" gives "p-9" and "Living room plug" gives "p-16". The test
     * below shows status "1" as online and "0" as offline.
     */
    private static JsonObject device(String source, String name, String status) {
        JsonObject d = new JsonObject();
        d.addProperty("source", source);
        d.addProperty("devicename", name);
        d.addProperty("productid", "p-" + name.length());
        d.addProperty("productname", "Smart plug");
        d.addProperty("productcid", "plug");
        d.addProperty("productimg", "");
        d.addProperty("status", status);
        return d;
    }

    /**
     * The rows come from an asynchronous request, so this waits up to ten seconds through waitFor
     * for the list inside the pull-to-refresh view to get an adapter. On timeout the assertion
     * fails rather than returning null.
     */
    private static ListAdapter devices(SmartHomeActivity screen) throws Exception {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.vbox_device_listview)).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter() != null));
        return list.getAdapter();
    }

    @Test
    public void theUsersDevicesAreListedWithTheirState() throws Exception {
        // Both devices go under the "jddeviceinfos" key with source "1": the plug online, the lamp
        // offline, so one row of each state can be checked.
        HomeEndpoints.addSmartDevice(store(), userId, "jddeviceinfos", device("1", "Living room plug", "1"));
        HomeEndpoints.addSmartDevice(store(), userId, "jddeviceinfos", device("1", "Desk lamp", "0"));
        SmartHomeActivity screen = open(SmartHomeActivity.class, new Intent());
        ListAdapter rows = devices(screen);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.vbox_device_listview)).getRefreshableView();
        // Position 0 is the header, 1 and 2 are the devices in the order they were added, and 3 is
        // the row of devices on sale.
        assertEquals("header, two devices and the devices on sale", 4, rows.getCount());

        // getView with a null convertView inflates a new row, so its text comes from the adapter's
        // data for that position and not from a recycled view.
        View plug = rows.getView(1, null, list);
        assertEquals("Living room plug", ((TextView) plug.findViewById(R.id.show_device_name)).getText().toString());
        assertEquals(screen.getString(R.string.device_online), ((TextView) plug.findViewById(R.id.show_device_state)).getText().toString());
        View lamp = rows.getView(2, null, list);
        assertEquals(screen.getString(R.string.device_offline), ((TextView) lamp.findViewById(R.id.show_device_state)).getText().toString());

        // its instructions
        plug.findViewById(R.id.show_device_looktip).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so an earlier start that
        // was never read would be returned here instead.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SmartDeviceInstructActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Living room plug", opened.getStringExtra("device_name"));
    }

    @Test
    public void theSmartHomePageLoadsFromTheClientConfigsAddress() throws Exception {
        // An empty saved URL makes the screen fall back to the default address checked just below.
        ApplicationPrefsManager.getInstance().saveSmartUrl("");
        // none yet: the default page
        SmartHomeShowActivity first = open(SmartHomeShowActivity.class, new Intent());
        assertEquals("https://www.vendor-home.example",
                shadowOf((WebView) first.findViewById(R.id.smart_home_webview)).getLastLoadedUrl());
        // the client config, fetched and applied as the app does at its start
        new ReqManager().getClientConfig(ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "configListener"));
        // The request above is given the application's own configListener, read by reflection, so
        // the answer is applied as at app start. The smart URL turning non-empty shows the answer
        // reached the preferences.
        assertTrue(waitFor(() -> !ApplicationPrefsManager.getInstance().getSmartUrl().isEmpty()));
        SmartHomeShowActivity screen = open(SmartHomeShowActivity.class, new Intent());
        String url = shadowOf((WebView) screen.findViewById(R.id.smart_home_webview)).getLastLoadedUrl();
        // Only the prefix is fixed: the back end's base URL, the h5 page and the user id, followed
        // by further parameters after the ampersand.
        assertTrue(url, url.startsWith(StartSession.backend.baseUrl() + "h5/smarthome.html?userid=" + userId + "&"));
    }

    @Test
    public void withNoDevicesTheListOffersToAddOneOrBuyOne() throws Exception {
        // The user was just created and has no devices, so the add row takes their place.
        SmartHomeActivity screen = open(SmartHomeActivity.class, new Intent());
        ListAdapter rows = devices(screen);
        assertEquals("header, the add row and the devices on sale", 3, rows.getCount());
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.vbox_device_listview)).getRefreshableView();
        assertNotNull(rows.getView(1, null, list).findViewById(R.id.add_other_vbox_layout));

        GridView onSale = rows.getView(2, null, list).findViewById(R.id.show_hot_device_list);
        assertEquals(2, onSale.getAdapter().getCount());
        // Position 1 picks the second of the two products on sale, whose intent must carry
        // product_id "light".
        onSale.performItemClick(null, 1, 1);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductForSaleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("light", opened.getStringExtra("product_id"));
    }
}
