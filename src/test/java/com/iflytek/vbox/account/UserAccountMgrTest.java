/*
 * Runs under Robolectric with BaseApplication and checks UserAccountMgr against the login JSON
 * stored in ApplicationPrefsManager. Each test writes that JSON first, then drives the singleton
 * and reads results through a DecodeListener. The asserts come right after getLoginUser, so the
 * tests rely on the listener being called during that call. Because the manager is shared, each
 * test removes its listener at the end.
 */
package com.iflytek.vbox.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.iflytek.app.BaseApplication;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The accounts kept on the phone, as the start screen reads them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UserAccountMgrTest {

    private static UserLoginInfo user(String account, String userId) {
        UserLoginInfo user = new UserLoginInfo();
        user.setUserAccount(account);
        user.setUserId(userId);
        return user;
    }

    @Test
    public void latestSignInComesFirstAndReplacesTheSameAccount() {
        // Starts from an empty stored list so that accounts from earlier runs don't count.
        ApplicationPrefsManager.getInstance().saveUserLoginJsonStr("");
        UserAccountMgr accounts = UserAccountMgr.getInstance();
        // Reads the emptied store into the manager before any account is added.
        accounts.getLoginUser();
        accounts.addUserAccount(user("ada", "u1"));
        accounts.addUserAccount(user("ben", "u2"));
        // Same account with a new userId, expected to replace the earlier ada entry and move it to
        // the front.
        accounts.addUserAccount(user("ada", "u3"));

        // A one-slot array lets the anonymous listener hand the list out, since captured locals
        // must be final.
        final List<?>[] read = new List<?>[1];
        accounts.addListener(new UserAccountMgr.DecodeListener() {
            @Override
            public void decodeFailed() {
            }

            @Override
            public void userInfoList(List<UserLoginInfo> list) {
                read[0] = list;
            }
        });
        // This second read decodes what the adds stored, expected as ada (u3) followed by ben.
        accounts.getLoginUser();
        List<UserLoginInfo> list = (List<UserLoginInfo>) read[0];
        assertEquals(2, list.size());
        assertEquals("u3", list.get(0).getUserId());
        assertEquals("ben", list.get(1).getUserAccount());

        // Deleting by account name should leave nothing for getAccountUser to find.
        accounts.deleteUserLogin("ada");
        assertNull(accounts.getAccountUser("ada"));
        accounts.removeListener();
    }

    @Test
    public void unreadableStoredAccountsAreReportedAsDecodeFailure() {
        // Unparsable JSON in the store, so getLoginUser is expected to call decodeFailed instead
        // of handing over a list.
        ApplicationPrefsManager.getInstance().saveUserLoginJsonStr("{not json");
        final boolean[] failed = new boolean[1];
        UserAccountMgr.getInstance().addListener(new UserAccountMgr.DecodeListener() {
            @Override
            public void decodeFailed() {
                failed[0] = true;
            }

            @Override
            public void userInfoList(List<UserLoginInfo> list) {
            }
        });
        UserAccountMgr.getInstance().getLoginUser();
        assertTrue(failed[0]);
        // Removed so this listener doesn't hear later tests through the shared singleton.
        UserAccountMgr.getInstance().removeListener();
    }
}
