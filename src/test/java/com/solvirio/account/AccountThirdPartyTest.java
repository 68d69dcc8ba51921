/*
 * Tests sign-in and account binding through QQ, JD and WeChat. Canned answers are set on their SDK
 * classes with signInForTest. The back end records which user each third-party id is bound to, and
 * the tests read that through backend.store.accountBoundTo. The answers are static, so the @After
 * method resets them before the next test.
 */
package com.solvirio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.vbox.android.view.BindThirdItemView;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import com.solvirio.android.OtherAccountActivity;
import com.solvirio.android.PhoneAndJDLoginNewActivity;
import com.solvirio.android.R;
import com.solvirio.android.ThridLoginActivity;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import jd.wjlogin_sdk.common.WJLoginHelper;

/** Sign-in through QQ, JD and WeChat; their stand-ins answer cancelled unless the test sets an answer. */
public class AccountThirdPartyTest extends AccountTestSupport {

    @After
    public void cancelledAgain() {
        Tencent.signInForTest(null);
        WJLoginHelper.signInForTest(null, null);
    }

    /**
     * With agreed false the box stays unticked, as the refusal test needs.
     */
    private PhoneAndJDLoginNewActivity signInScreen(boolean agreed) {
        PhoneAndJDLoginNewActivity screen = open(PhoneAndJDLoginNewActivity.class, new Intent().putExtra("login_type", "phone"));
        if (agreed) {
            tap(screen, R.id.image_privacy_select);
        }
        return screen;
    }

    @Test
    public void qqSignInSignsTheQqUserIn() throws Exception {
        String openId = "qq-" + newPhone();
        // The open id carries a fresh number, so no binding left on the shared back end by an
        // earlier test matches it.
        Tencent.signInForTest(new JSONObject().put("openid", openId).put("access_token", "qq-token").put("expires_in", "7776000"));
        tap(signInScreen(true), R.id.qq_login);
        waitFor("the QQ user", () -> !userId().isEmpty());
        // The kept user id must be the user the back end bound that open id to under type 3.
        assertEquals(userId(), backend.store.accountBoundTo("3", openId).userId);
    }

    @Test
    public void cancelledOrRefusedSignInsSignNobodyIn() throws Exception {
        PhoneAndJDLoginNewActivity screen = signInScreen(false);
        tap(screen, R.id.qq_login);
        waitForToast(string(R.string.login_tip_1));
        tap(screen, R.id.image_privacy_select);
        // With no answer set, the QQ tap meets the cancelled answer. The WeChat and JD taps each
        // end in their own toast, and none of the three signs anyone in.
        tap(screen, R.id.qq_login);
        tap(screen, R.id.weixin_login);
        waitForToast(string(R.string.uninstall_wx_app));
        tap(screen, R.id.jd_login);
        waitForToast(string(R.string.uninstall_jd_app_tip));
        assertEquals("", userId());
        noScreenStarted();
    }

    @Test
    public void qqAccountIsBoundToTheSignedInUserAndUnboundAgain() throws Exception {
        String user = signUp(newPhone(), "secret1");
        // Written straight into the settings, so the bind screen sees a signed-in user without any
        // sign-in through the screens.
        ApplicationPrefsManager.getInstance().setUserId(user);
        String openId = "qq-" + newPhone();
        Tencent.signInForTest(new JSONObject().put("openid", openId).put("access_token", "qq-token").put("expires_in", "7776000"));
        OtherAccountActivity screen = open(OtherAccountActivity.class, null);
        BindThirdItemView qq = screen.findViewById(R.id.bind_qq);
        qq.findViewById(R.id.account_state_btn).performClick();
        waitFor("the bound QQ account", () -> qq.isAccountState());
        assertEquals(user, backend.store.accountBoundTo("3", openId).userId);

        // A second tap on a bound row asks for confirmation first; idle lets the dialog show
        // before its OK button is clicked.
        qq.findViewById(R.id.account_state_btn).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        waitFor("the unbound QQ account", () -> !qq.isAccountState());
        assertNull(backend.store.accountBoundTo("3", openId));
    }

    @Test
    public void authorizationPageHandsTheServicesCodeBack() throws Exception {
        ThridLoginActivity page = open(ThridLoginActivity.class, new Intent().putExtra("html_url", backend.baseUrl() + "authorize"));
        WebView web = page.findViewById(R.id.back_password);
        assertEquals(backend.baseUrl() + "authorize", shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An ordinary address is left to the web view. The test's address carrying code=c0de is
        // taken over: the page returns RESULT_OK with c0de as acc_token and finishes.
        assertFalse(client.shouldOverrideUrlLoading(web, backend.baseUrl() + "login"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://auth.vendor.example/?bosch_v1.0&code=c0de"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("c0de", shadowOf(page).getResultIntent().getStringExtra("acc_token"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void jdAccountAndPasswordSignInThroughJd() throws Exception {
        String pin = "jd-" + newPhone();
        WJLoginHelper.signInForTest(pin, "a2-token");
        PhoneAndJDLoginNewActivity screen = signInScreen(true);
        // A user name rather than a phone number goes into the phone field, and the sign-in must
        // end as the user bound under type 4 to the pin JD answered with.
        type(screen, R.id.phone_number, "jd_user");
        type(screen, R.id.user_password, "secret1");
        tap(screen, R.id.login_but);
        waitFor("the JD user", () -> !userId().isEmpty());
        assertNotNull(backend.store.accountBoundTo("4", pin));
        assertEquals(userId(), backend.store.accountBoundTo("4", pin).userId);
    }
}
