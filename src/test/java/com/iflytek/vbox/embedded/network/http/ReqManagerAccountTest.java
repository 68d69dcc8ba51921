/*
 * Drives sign-up, password sign-in, password reset and speaker binding through ReqManager against
 * BackendStandIn, checking both returned entities and refusal texts. Each test makes fresh phone
 * numbers so accounts left in the back end's store by other tests do not collide. The user id that
 * signUp saves decides whose data the following requests touch.
 */
package com.iflytek.vbox.embedded.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;

import org.junit.Test;

/** Sign-up, sign-in and the speaker list, through ReqManager and the encrypted protocol. */
public class ReqManagerAccountTest extends BackendTestSupport {
    /**
     * Counter shared by every test in the class; it keeps numbers made within the same microsecond
     * apart.
     */
    private static int phones;

    private static String newPhone() {
        // Microseconds plus the counter, reduced to eight digits and zero-padded after 139: for
        // nanoTime/1000 = 1234567890123 and counter 0 the number is 13967890123.
        return String.format("139%08d", (System.nanoTime() / 1000 + phones++) % 100000000L);
    }

    @Test
    public void signedUpUserSignsInWithPassword() throws Exception {
        String phone = newPhone();
        String userId = signUp(phone, "secret1");

        Result<AccRegisterResult> signIn = new Result<>();
        reqManager.accLogin("5", "", "", "", phone, "secret1", signIn);
        AccRegisterResult account = signIn.await().result();
        // Signing in returns the same user id that sign-up produced, and the first profile's
        // openid is the phone.
        assertEquals(userId, account.userbaseinfo.userid);
        assertEquals(phone, account.userprofiles.get(0).openid);
    }

    @Test
    public void wrongPasswordAndUnknownPhoneAreRefused() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");

        Result<AccRegisterResult> wrong = new Result<>();
        reqManager.accLogin("5", "", "", "", phone, "secret2", wrong);
        assertEquals("密码错误", wrong.await().failure());

        Result<AccRegisterResult> unknown = new Result<>();
        // A second new number has no account, which gives a different refusal from the
        // wrong-password case.
        reqManager.accLogin("5", "", "", "", newPhone(), "secret1", unknown);
        assertEquals("用户不存在", unknown.await().failure());
    }

    @Test
    public void boundSpeakerIsListedForItsUserOnly() throws Exception {
        signUp(newPhone(), "pw");
        Result<NullResult> bind = new Result<>();
        // The bind goes to the user signUp just saved as the app's user.
        reqManager.accbind(bind, "SN0001", "vbox-1");
        bind.await().result();

        Result<UserVboxResult> list = new Result<>();
        reqManager.getUserVboxList(list);
        UserVboxResult speakers = list.await().result();
        assertEquals(1, speakers.detail.size());
        assertEquals("SN0001", speakers.detail.get(0).vbox);
        assertEquals("vbox-1", speakers.detail.get(0).vboxid);

        // Signing up a second user replaces the saved user id, so the next list belongs to that
        // user and must be empty.
        signUp(newPhone(), "pw");
        Result<UserVboxResult> other = new Result<>();
        reqManager.getUserVboxList(other);
        assertEquals(0, other.await().result().detail.size());
    }

    @Test
    public void resetPasswordNeedsTheCodeSentToThePhone() throws Exception {
        String phone = newPhone();
        signUp(phone, "old");
        // The user id is cleared so the reset runs with no user signed in.
        ApplicationPrefsManager.getInstance().setUserId("");

        Result<NullResult> sent = new Result<>();
        reqManager.sendVcode(phone, "2", sent);
        sent.await().result();
        Result<AccRegisterResult> badCode = new Result<>();
        // Picks a code sure to differ from the one sent: if the sent code is 000000 the test uses
        // 111111, otherwise 000000.
        reqManager.resetPassWord(phone, "new", "000000".equals(backend.store.vcode(phone)) ? "111111" : "000000", badCode);
        assertEquals("验证码错误", badCode.await().failure());

        Result<AccRegisterResult> reset = new Result<>();
        reqManager.resetPassWord(phone, "new", backend.store.vcode(phone), reset);
        reset.await().result();
        Result<AccRegisterResult> signIn = new Result<>();
        reqManager.accLogin("5", "", "", "", phone, "new", signIn);
        // Only the absence of a refusal is checked; that is what shows the new password works.
        assertNull(signIn.await().failed);
    }
}
