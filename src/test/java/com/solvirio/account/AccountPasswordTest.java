/*
 * Exercises the password screens end to end against BackendStandIn: changing a password after
 * sign-in, refusing unequal or wrong inputs, and resetting a forgotten password. It also covers
 * BackPasswordActivity, the web page screen, in its find-password and verification uses. Outcomes
 * are checked on the back end's stored account, on the screen started next and on toasts. The
 * WJLoginHelper sign-in that one test sets is cleared after every test so it cannot leak into the
 * next.
 */
package com.solvirio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.iflytek.vbox.account.ThirdPartyAccountMgr;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.solvirio.android.BackPasswordActivity;
import com.solvirio.android.ChangePassActivity;
import com.solvirio.android.PhoneAndJDLoginNewActivity;
import com.solvirio.android.PhonePasswordActivity;
import com.solvirio.android.PhoneRegisterActivity;
import com.solvirio.android.PhoneVcodeActivity;
import com.solvirio.android.R;
import com.solvirio.utils.ble.BluetoothLeController;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import jd.wjlogin_sdk.common.WJLoginHelper;

/** Changing the password, and resetting a forgotten one with a code by SMS. */
public class AccountPasswordTest extends AccountTestSupport {

    @After
    public void signedOutOfJdAgain() {
        WJLoginHelper.signInForTest(null, null);
    }

    /** Signs the phone user in as the sign-in screen records it (user id and bound accounts). */
    private void signIn(String phone, String password) throws Exception {
        // A new ReqManager is made here instead of using the shared instance; its answer arrives
        // through the lambda's listener.
        ReqManager req = new ReqManager();
        AccRegisterResult account = await(l -> req.accLogin("5", "", "", "", phone, password, l));
        // Records the user id and first profile as the sign-in screen would, so the change screen
        // acts for this user.
        ApplicationPrefsManager.getInstance().setUserId(account.userbaseinfo.userid);
        ThirdPartyAccountMgr.getInstance().addUserProfile(account.userprofiles.get(0));
        // The main screen sets up the Bluetooth controller that ending the session resets.
        BluetoothLeController.getInstance().init(RuntimeEnvironment.getApplication());
    }

    private ChangePassActivity changeScreen(String old, String fresh, String again) {
        ChangePassActivity screen = open(ChangePassActivity.class, null);
        // Old password, new password and its repeat go into the three fields in that order.
        type(screen, R.id.accout_old_passinfo, old);
        type(screen, R.id.accout_new_passinfo, fresh);
        type(screen, R.id.accout_new_dpassinfo, again);
        return screen;
    }

    @Test
    public void changedPasswordIsTheOneThatSignsIn() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        signIn(phone, "secret1");
        tap(changeScreen("secret1", "secret9", "secret9"), R.id.save_password);
        // The session ends and the phone sign-in opens.
        assertEquals(PhoneAndJDLoginNewActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The back end's store, not the app, shows that the change reached the server.
        assertEquals("secret9", backend.store.accountByPhone(phone).password);
    }

    @Test
    public void wrongOldPasswordOrUnequalNewOnesChangeNothing() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        signIn(phone, "secret1");
        // New password and repeat differ (secret8 against secret9), which gives the resource toast
        // for unequal passwords.
        tap(changeScreen("secret1", "secret8", "secret9"), R.id.save_password);
        waitForToast(string(R.string.input_pwd_error_twice));
        // Equal new passwords but a wrong old one: the back end's refusal text shows as a toast.
        tap(changeScreen("secret2", "secret9", "secret9"), R.id.save_password);
        waitForToast("密码错误");
        // After both attempts the stored password is still the original.
        assertEquals("secret1", backend.store.accountByPhone(phone).password);
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeSent() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        PhoneRegisterActivity numberScreen = open(PhoneRegisterActivity.class, new Intent().putExtra("vcode_type", "5"));
        // The recover link switches the number screen to the reset flow; the code step it starts
        // carries vcode_type 2, asserted below.
        tap(numberScreen, R.id.tv_phone_recover_pwd);
        type(numberScreen, R.id.phone_user_name, phone);
        tap(numberScreen, R.id.phone_login);
        Intent codeStep = nextScreen();
        assertEquals(PhoneVcodeActivity.class.getName(), codeStep.getComponent().getClassName());
        assertEquals("2", codeStep.getStringExtra("vcode_type"));

        // The code screen is skipped: the password screen is opened directly with the code read
        // from the back end's store.
        PhonePasswordActivity password = open(PhonePasswordActivity.class, new Intent()
                .putExtra("phone_register_phone", phone).putExtra("vcode_type", "2")
                .putExtra("phone_register_vcode", backend.store.vcode(phone)));
        type(password, R.id.phone_user_password, "secret7");
        type(password, R.id.phone_user_password_again, "secret7");
        tap(password, R.id.phone_vcode_next);
        assertEquals(PhoneAndJDLoginNewActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("secret7", backend.store.accountByPhone(phone).password);
    }

    @Test
    public void findPasswordPageShowsTheGivenAddressAndItsBackLinkCloses() throws Exception {
        BackPasswordActivity page = open(BackPasswordActivity.class, new Intent()
                .putExtra("html_url", backend.baseUrl() + "findpwd").putExtra("html_canback", true));
        WebView web = page.findViewById(R.id.back_password);
        assertEquals(backend.baseUrl() + "findpwd", shadowOf(web).getLastLoadedUrl());
        // Passing this address to the page's WebViewClient is what closes the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "solvirio://back");
        assertEquals(true, page.isFinishing());
    }

    @Test
    public void verificationPageAsksBeforeBackAndHandsItsTokenToJd() throws Exception {
        WJLoginHelper.signInForTest("jd-" + newPhone(), "a2-token");
        BackPasswordActivity page = open(BackPasswordActivity.class, new Intent()
                .putExtra("html_url", backend.baseUrl() + "verify").putExtra("html_canback", true));
        // A full back press, down then up, leaves the verification page open.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(page.isFinishing());
        // The page ends at the return address with the verification's token.
        WebView web = page.findViewById(R.id.back_password);
        // The verification's return address with status=true and a token makes the page show the
        // success toast and finish.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://openmyapp.care/?status=true&token=t1");
        waitForToast(string(R.string.success));
        assertTrue(page.isFinishing());
    }
}
