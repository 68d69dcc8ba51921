/*
 * Tests the list of users kept on the phone through UserAccountMgr. Users are put in directly with
 * keepUser, or added by a sign-in on AddUserLoginActivity that runs on the JD answer set with
 * WJLoginHelper.signInForTest. One user is removed through the swipe menu of UserManagerActivity.
 * The static JD answer is reset after each test.
 */
package com.solvirio.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.solvirio.android.AddUserLoginActivity;
import com.solvirio.android.R;
import com.solvirio.android.UserManagerActivity;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import jd.wjlogin_sdk.common.WJLoginHelper;

/** The users kept for the speaker: one is added by signing in to its account, one is removed. */
public class AccountUsersTest extends AccountTestSupport {

    @After
    public void cancelledAgain() {
        WJLoginHelper.signInForTest(null, null);
    }

    /**
     * Adds a user to the kept list without any request, so a test can start with users already
     * kept.
     */
    private static void keepUser(String name, String userId) {
        UserLoginInfo user = new UserLoginInfo();
        user.setUserAccount(name);
        user.setUserId(userId);
        UserAccountMgr.getInstance().addUserAccount(user);
    }

    @Test
    public void addedUserSignsInAndIsKeptFirst() throws Exception {
        keepUser("first", "u-first");
        String pin = "jd-" + newPhone();
        WJLoginHelper.signInForTest(pin, "a2-token");
        AddUserLoginActivity screen = open(AddUserLoginActivity.class, null);
        type(screen, R.id.user_name, "second");
        type(screen, R.id.user_password, "secret1");
        tap(screen, R.id.login_but);
        waitFor("the added user", () -> UserAccountMgr.getInstance().getUserLoginInfoList().size() == 2);
        // The new user sits at index 0, before the one kept earlier, and also becomes the
        // signed-in user.
        UserLoginInfo added = UserAccountMgr.getInstance().getUserLoginInfoList().get(0);
        assertEquals(backend.store.accountBoundTo("4", pin).userId, added.getUserId());
        assertEquals(pin, added.getPin());
        assertEquals(added.getUserId(), userId());
    }

    @Test
    public void anotherAccountJdRefusedIsNotSignedInWithTheFirstOnesTicket() throws Exception {
        WJLoginHelper.signInForTest("jd-" + newPhone(), "a2-token");
        AddUserLoginActivity screen = open(AddUserLoginActivity.class, null);
        type(screen, R.id.user_name, "first");
        type(screen, R.id.user_password, "secret1");
        tap(screen, R.id.login_but);
        waitFor("the added user", () -> UserAccountMgr.getInstance().getUserLoginInfoList().size() == 1);
        // JD refuses the next account; tapped again unchanged, it goes to JD again.
        WJLoginHelper.signInForTest(null, null);
        type(screen, R.id.user_name, "second");
        tap(screen, R.id.login_but);
        ShadowToast.reset();
        tap(screen, R.id.login_but);
        waitForToast(string(R.string.jd_net_error));
    }

    @Test
    public void removedUserIsNoLongerKept() throws Exception {
        keepUser("first", "u-first");
        keepUser("second", "u-second");
        UserManagerActivity screen = open(UserManagerActivity.class, null);
        tap(screen, R.id.user_manager_edit_tv);
        SwipeMenuListView list = screen.findViewById(R.id.user_manager_user_lv);
        // The swipe menu of row 1 is opened, and getView builds that row's view so its delete
        // action can be found. Row 1 holds first, since after its removal only second is left.
        list.smoothOpenMenu(1);
        View row = list.getAdapter().getView(1, null, list);
        deleteAction((ViewGroup) row).performClick();
        idle();
        assertEquals(1, UserAccountMgr.getInstance().getUserLoginInfoList().size());
        assertEquals("second", UserAccountMgr.getInstance().getUserLoginInfoList().get(0).getUserAccount());
        waitForToast(string(R.string.delete_success));
    }

    /**
     * Searches the row depth-first for a TextView whose text equals the delete label, without
     * descending into nested lists; returns null when there is none.
     */
    private static View deleteAction(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && string(R.string.swipe_menu_list_delete).contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup && !(child instanceof ListView)) {
                View found = deleteAction((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
