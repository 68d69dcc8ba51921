/*
 * Robolectric tests for the message centre and push notifications, run against the store reached
 * through store(). The store both seeds messages and is read back to confirm status changes.
 * openCentre opens the centre and waits until its list holds the expected rows, and status looks
 * up a message's status in the store by msgid. Tests act through the centre's views, then check
 * both the screen and the store. The unread count is fetched directly with ReqManager and awaited
 * through BackendTestSupport.Result. The push test opens the main activity so the push channel
 * gets bound, and it clears the static VBOXMainActivity.sIsAlive afterwards.
 */
package com.solvirio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.BackendTestSupport;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.solvirio.android.VBOXMainActivity;
import com.solvirio.android.login.PushManager2;
import com.solvirio.android.login.UnreadCount;
import com.solvirio.android.MessageCenterActivity;
import com.solvirio.android.PushTextActivity;
import com.solvirio.android.R;
import com.solvirio.stub.backend.HomeEndpoints;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Messages and push: the vendor's messages listed, one opened and marked read, the unread count, all read,
 * cleared, push off; a message pushed to the phone arrives as a notification, and tapped opens.
 */
public class HomeMessagesTest extends HomeTestSupport {

    /** The message centre once it lists that many messages. */
    private MessageCenterActivity openCentre(int messages) throws Exception {
        MessageCenterActivity screen = open(MessageCenterActivity.class, new Intent());
        // The list sits inside a PullToRefreshListView, so the plain ListView is obtained with
        // getRefreshableView.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.message_center_listview)).getRefreshableView();
        // The adapter count is messages plus one because the refreshable list puts a header row
        // ahead of the messages. For two messages the test waits for a count of three.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == messages + 1));
        return screen;
    }

    private String status(String msgId) {
        // The user's messages in the store are scanned on every call. The result is null when no
        // message has that msgid, as after the list is cleared.
        for (JsonElement m : store().userList(userId, "messages")) {
            if (msgId.equals(m.getAsJsonObject().get("msgid").getAsString())) {
                return m.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    @Test
    public void aTextMessageOpensAndIsMarkedRead() throws Exception {
        // sendMessage returns the new message's id, which is kept so its status can be checked
        // later.
        String text = HomeEndpoints.sendMessage(store(), userId, "1", "Welcome", "Your speaker is ready", "Say hello to it");
        HomeEndpoints.sendMessage(store(), userId, "2", "New songs", "For the weekend", "list7");
        MessageCenterActivity screen = openCentre(2);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.message_center_listview)).getRefreshableView();
        assertTrue(screen.findViewById(R.id.message_center_all_read).isEnabled());

        // the newest first: the song list, then the text
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Position 2 is the older, text message: row 0 is the header and row 1 the newer message.
        // Tapping it starts PushTextActivity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushTextActivity.class.getName(), opened.getComponent().getClassName());
        // Opening the message marks it read in the store, where its status becomes 1. The status
        // is polled because the update does not land at once.
        assertTrue("read on the back end", waitFor(() -> "1".equals(status(text))));
        PushTextActivity shown = open(PushTextActivity.class, opened);
        // The message's last field shows in push_text_title and its title in the screen's
        // base_title.
        assertEquals("Say hello to it", ((TextView) shown.findViewById(R.id.push_text_title)).getText().toString());
        assertEquals("Welcome", ((TextView) shown.findViewById(R.id.base_title)).getText().toString());
    }

    @Test
    public void aLinkWithoutSchemeOpensOverHttp() throws Exception {
        HomeEndpoints.sendMessage(store(), userId, "5", "Guide", "Setting up", "www.example.com/https-setup");
        MessageCenterActivity screen = openCentre(1);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.message_center_listview)).getRefreshableView();
        list.performItemClick(null, 1, 1);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.example.com/https-setup", opened.getDataString());
    }

    @Test
    public void aMessageOpenedAfterTheNextPageLeavesEachMessageOnce() throws Exception {
        // Sending 101 messages overflows the first page: the first load lists 100 rows, leaving
        // one for the next page.
        for (int i = 0; i < 101; i++) {
            HomeEndpoints.sendMessage(store(), userId, "1", "Tip " + i, "tip", "tip");
        }
        MessageCenterActivity screen = openCentre(100);
        PullToRefreshListView pull = screen.findViewById(R.id.message_center_listview);
        ListView list = pull.getRefreshableView();
        // startRefresh is called by reflection with PULL_FROM_END to request the next page, as a
        // pull at the end of the list would.
        ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, pull, "startRefresh",
                ReflectionHelpers.ClassParameter.from(PullToRefreshBase.Mode.class, PullToRefreshBase.Mode.PULL_FROM_END));
        // A count of 102 means all 101 messages plus the header.
        assertTrue("the next page", waitFor(() -> list.getAdapter().getCount() == 102));

        // Opening a message after paging reloads the first page and returns the mode to BOTH
        // because more remain. A count of 101 is 100 messages plus the header, so no message is
        // listed twice.
        list.performItemClick(null, 1, 1);
        assertTrue("the first page again, and more to load",
                waitFor(() -> pull.getMode() == PullToRefreshBase.Mode.BOTH));
        assertEquals(101, list.getAdapter().getCount());
    }

    @Test
    public void allReadThenClearAll() throws Exception {
        String first = HomeEndpoints.sendMessage(store(), userId, "1", "One", "first", "first");
        String second = HomeEndpoints.sendMessage(store(), userId, "1", "Two", "second", "second");
        MessageCenterActivity screen = openCentre(2);
        TextView allRead = screen.findViewById(R.id.message_center_all_read);
        // All-read marks every message read in the store and disables its own button.
        allRead.performClick();
        assertTrue(waitFor(() -> !allRead.isEnabled()));
        assertEquals("1", status(first));
        assertEquals("1", status(second));
        // The unread count is queried straight from ReqManager and awaited, independent of the
        // screen.
        BackendTestSupport.Result<UnreadCount> count = new BackendTestSupport.Result<>();
        new ReqManager().qryUnreadMsgCount(count);
        assertEquals(0, count.await().result().unread);

        // Clearing first opens a dialog. Only its OK button empties the store and shows the empty
        // label.
        screen.findViewById(R.id.message_center_empty).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull("clearing asks first", confirm);
        confirm.findViewById(R.id.btn_ok).performClick();
        assertTrue(waitFor(() -> screen.findViewById(R.id.msg_empty_tv).getVisibility() == View.VISIBLE));
        // After clearing, the store holds no messages and the clear button is disabled.
        assertEquals(0, store().userList(userId, "messages").size());
        assertFalse(screen.findViewById(R.id.message_center_empty).isEnabled());
    }

    @Test
    public void turningPushOffAsksFirstAndOnDoesNot() throws Exception {
        MessageCenterActivity screen = open(MessageCenterActivity.class, new Intent());
        TextView toggle = screen.findViewById(R.id.message_center_close_msg);
        answerRequests(); // the push status in, which would else set the label back after the switch
        assertEquals(screen.getString(R.string.close_noti), toggle.getText().toString());
        // Switching push off needs a confirmation in a dialog, while switching it back on below
        // applies at once.
        toggle.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(waitFor(() -> screen.getString(R.string.open_noti).contentEquals(toggle.getText())));

        toggle.performClick();
        assertTrue("on again without a question",
                waitFor(() -> screen.getString(R.string.close_noti).contentEquals(toggle.getText())));
    }

    @Test
    public void aRefusedListIsShownAsEmpty() throws Exception {
        // An unknown user id makes the list request fail. The screen shows the refusal text as a
        // toast, shows the empty state and disables all-read.
        ApplicationPrefsManager.getInstance().setUserId("nobody");
        MessageCenterActivity screen = open(MessageCenterActivity.class, new Intent());
        assertTrue(waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.msg_empty_tv).getVisibility());
        assertFalse(screen.findViewById(R.id.message_center_all_read).isEnabled());
    }

    @Test
    public void aPushedMessageArrivesAsANotificationThatOpensIt() throws Exception {
        PushManager2.getInstance().setFromNotification(false); // no message centre is open
        try {
            open(VBOXMainActivity.class, new Intent()); // starts the push service: the app binds its channel
            // The store's pushchannels list is polled until one entry carries the signed-in
            // userid.
            assertTrue("the back end holds the phone's push id", waitFor(() -> {
                for (JsonElement bound : store().userList("", "pushchannels")) {
                    if (userId.equals(bound.getAsJsonObject().get("userid").getAsString())) {
                        return true;
                    }
                }
                return false;
            }));
            // The message is sent only after the channel is bound, so that the push can reach the
            // phone.
            String pushed = HomeEndpoints.sendMessage(store(), userId, "1", "Update", "Version 2.1", "Now with alarms");
            BackendTestSupport.Result<UnreadCount> count = new BackendTestSupport.Result<>();
            new ReqManager().qryUnreadMsgCount(count);
            assertEquals(1, count.await().result().unread);

            ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE));
            // Exactly one notification is expected, and its title is the message title.
            assertTrue(waitFor(() -> notifications.size() == 1));
            Notification shown = notifications.getAllNotifications().get(0);
            assertEquals("Update", shown.extras.getString(Notification.EXTRA_TITLE));
            shown.contentIntent.send(); // tapped
            // The one-slot array lets the polling lambda keep the intent it took. Any other
            // started activity fails the class match and is consumed.
            Intent[] centre = new Intent[1];
            assertTrue(waitFor(() -> (centre[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && centre[0].getComponent().getClassName().equals(MessageCenterActivity.class.getName())));
            // Opening the centre with that intent makes it open the pushed message at once, as
            // PushTextActivity with the content in push_content.
            open(MessageCenterActivity.class, centre[0]);
            Intent text = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PushTextActivity.class.getName(), text.getComponent().getClassName());
            assertEquals("Now with alarms", text.getStringExtra("push_content"));
            assertTrue(waitFor(() -> "1".equals(status(pushed))));
        } finally {
            // sIsAlive is static, so it is cleared in finally even when an assertion fails.
            // Otherwise later tests would find it still set.
            VBOXMainActivity.sIsAlive = false;
        }
    }
}
