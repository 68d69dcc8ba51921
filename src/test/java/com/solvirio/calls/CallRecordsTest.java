/*
 * Exercises the call-records tab of CaptainAddressBookActivity. Records are uploaded straight
 * through ReqManager.uploadCallRecord, the tab is opened with recordsTab(), and the list inside
 * fragment_callRecord is polled until it fills. The tests then check the names shown, swipe
 * deletion, the empty note, the switch from empty note to list, and calling back. log() reads the
 * records from the server to confirm what a UI action did there. Because uploads are sent with a
 * null listener, each one is followed by polling log() until it shows up.
 */
package com.solvirio.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.Notification;
import com.iflytek.vbox.embedded.network.http.entity.response.CallLogInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.CallRecordInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryCallLogResponse;
import com.solvirio.android.R;
import com.solvirio.android.VideoCallActivity;
import com.solvirio.android.activity.CaptainAddressBookActivity;
import com.solvirio.stub.call.CallStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The call records tab of the video-call address book. */
public class CallRecordsTest extends CallTestSupport {

    /**
     * Builds a record for one number that ends now and started 60000 ms earlier, matching its
     * duration. Number and status vary; the other fields are fixed as shown.
     */
    private static CallRecordInfo record(String number, String status) {
        CallRecordInfo info = new CallRecordInfo();
        info.starttime = String.valueOf(System.currentTimeMillis() - 60000);
        info.endtime = String.valueOf(System.currentTimeMillis());
        info.duration = "60000";
        info.status = status;
        info.tono = number;
        info.calltype = "1";
        info.type = "2";
        return info;
    }

    private List<CallLogInfo> log() throws Exception {
        // Unlike contacts() in AddressBookTest, this can return null, so callers check for it.
        return this.<QueryCallLogResponse>await(l -> req.queryCallLog("", "", "", 0, l)).mCallLogInfos;
    }

    private CaptainAddressBookActivity recordsTab() {
        CaptainAddressBookActivity book = Robolectric.buildActivity(CaptainAddressBookActivity.class).setup().get();
        // The book opens on contacts; clicking ll_callRecord switches to the records tab before
        // its views are used.
        book.findViewById(R.id.ll_callRecord).performClick();
        return book;
    }

    @Test
    public void showsTheRecordsAndDeletesOne() throws Exception {
        signIn();
        // The upload has no listener, so nothing reports when it lands; the next line polls the
        // log instead.
        req.uploadCallRecord(Collections.singletonList(record("13600000001", "1")), "call_" + userId, "2", null);
        // await throws while the server fails, which is read as not yet.
        assertTrue(waitFor(() -> { try { return log() != null; } catch (Exception e) { return false; } }, 5000));
        // The second record is to the user's own number and is uploaded after the first is stored,
        // so it is the newer one.
        req.uploadCallRecord(Collections.singletonList(record(phone, "2")), "call_" + userId, "2", null);
        assertTrue(waitFor(() -> { try { return log().size() == 2; } catch (Exception e) { return false; } }, 5000));

        CaptainAddressBookActivity book = recordsTab();
        final ListView list = ((PullToRefreshListView) book.findViewById(R.id.fragment_callRecord)
                .findViewById(R.id.listview)).getRefreshableView();
        assertTrue("loaded", waitFor(() -> rows(list) == 2, 5000));
        // The list has no row views until it is measured and laid out, so getChildAt below could
        // not find the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Newest first: the call to the user's own number shows as the captain.
        TextView first = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.call_name);
        TextView second = list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.call_name);
        assertEquals(book.getString(R.string.my_captain), first.getText().toString());
        assertEquals("13600000001", second.getText().toString());

        ((SwipeMenuListView) list).smoothOpenMenu(list.getHeaderViewsCount());
        // The list is laid out again after the menu opens, so that the row includes its menu view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The first data row is the own-number record; its menu is the row's last child, and the
        // first item is clicked.
        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount());
        ((ViewGroup) row.getChildAt(row.getChildCount() - 1)).getChildAt(0).performClick();
        assertTrue("deleted", waitFor(() -> rows(list) == 1, 5000));
        // The other record is left on the server, so the deleted one was the row clicked.
        assertEquals("13600000001", log().get(0).mToNo);
    }

    @Test
    public void anEmptyLogShowsTheEmptyNote() throws Exception {
        signIn();
        CaptainAddressBookActivity book = recordsTab();
        // A fresh user has no records, so the empty note must show.
        final View empty = book.findViewById(R.id.ll_log_empty);
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void aRecordLoggedAfterAnEmptyLogShowsTheList() throws Exception {
        signIn();
        CaptainAddressBookActivity book = recordsTab();
        final View empty = book.findViewById(R.id.ll_log_empty);
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
        // Uploaded while the empty note is up; the tab does not see it until the notification
        // below.
        req.uploadCallRecord(Collections.singletonList(record("13600000001", "1")), "call_" + userId, "2", null);
        assertTrue(waitFor(() -> { try { return log() != null; } catch (Exception e) { return false; } }, 5000));
        // The speaker tells that its call log changed.
        CloudCmdManager.getInstance().notifyNoyification(new Notification(5));
        final PullToRefreshListView list = book.findViewById(R.id.fragment_callRecord).findViewById(R.id.listview);
        assertTrue("loaded", waitFor(() -> rows(list.getRefreshableView()) == 1, 5000));
        // The list comes back and the empty note goes, so a refresh swaps the two views.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void onlyAMissedCallIsCalledBackFromItsRecord() throws Exception {
        signIn();
        // The first user's number is the one called in the records.
        String friend = phone;
        // The speaker is bound to that first user before a second user signs in, so a call-back to
        // the first user's number should invite this speaker.
        bindSpeaker("v700");
        signIn();
        // This value is set on a shared singleton; signOutOfCalls puts back the default.
        QueryVboxDeviceInfoMgr.getInstance().setPublishver("SD01");
        // Both records are for the same number and differ only in status.
        req.uploadCallRecord(Arrays.asList(record(friend, "1"), record(friend, "2")), "call_" + userId, "2", null);
        assertTrue(waitFor(() -> { try { return log() != null && log().size() == 2; } catch (Exception e) { return false; } }, 5000));

        CaptainAddressBookActivity book = recordsTab();
        final ListView list = ((PullToRefreshListView) book.findViewById(R.id.fragment_callRecord)
                .findViewById(R.id.listview)).getRefreshableView();
        assertTrue("loaded", waitFor(() -> rows(list) == 2, 5000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Newest first: the missed call, then the answered one.
        list.getChildAt(list.getHeaderViewsCount() + 1).findViewById(R.id.call_state_icon).performClick();
        // The condition is never true, so this only idles about 300 ms to give a wrongly started
        // call time to appear.
        waitFor(() -> false, 300);
        assertNull("an answered call isn't called back", shadowOf(book).getNextStartedActivity());

        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.call_state_icon).performClick();
        // peek leaves the intent in place, so the next line can take it.
        assertTrue("called back", waitFor(() -> shadowOf(book).peekNextStartedActivity() != null, 5000));
        Intent call = shadowOf(book).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        // The first invited member is the call id of the friend's speaker.
        assertEquals(CallStandIn.speakerCallId("v700"), call.getStringArrayListExtra("invite_members").get(0));
    }
}
