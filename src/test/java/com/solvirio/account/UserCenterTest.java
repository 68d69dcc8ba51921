/*
 * Checks the user-center library through UserCenterApi and its two screens against its sign-in
 * server, asserting on each answer's success flag, result or error text. Before each test the
 * library is pointed at the server under a registered client, any kept sign-in is dropped and a
 * client token is fetched. Tests that need a user make one with newUser and sign in with signIn,
 * and later calls run on the kept token. Two tests point the library at local sockets instead, to
 * produce network failures.
 */
package com.solvirio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.galdarix.user.center.R;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.activity.BindMobileActivity;
import com.galdarix.user.center.activity.ModifyPwdActivity;
import com.galdarix.user.center.exception.UserCenterException;
import com.galdarix.user.center.model.AccessToken;
import com.galdarix.user.center.model.AccessTokenResultDO;
import com.galdarix.user.center.model.CaptchaDo;
import com.galdarix.user.center.model.HaierStandardUserInfo;
import com.galdarix.user.center.model.OpenAddressDto;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.service.AccessTokenManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The user-center library's jobs through UserCenterApi and its screens, against the stand-in of its server. */
public class UserCenterTest extends UserCenterTestSupport {

    @Before
    public void library() throws Exception {
        // Registers the client on the server before the library is initialised with the same id
        // and secret.
        userCenter.addClient("test-app", "test-secret");
        UserCenterApi.initUserCenter(RuntimeEnvironment.getApplication(), "test-app", "test-secret");
        UserCenterConfig.getInstance().setDomain(userCenter.url());
        UserCenterConfig.getInstance().setOauthDomain(userCenter.url());
        // No one is signed in from an earlier test.
        AccessTokenManager.getInstance().logout();
        // Every test starts with a valid client token; if fetching it fails, the test fails before
        // its body.
        assertTrue(call(UserCenterApi::clientAccessToken).success);
    }

    @Test
    public void clientTokenNeedsTheRightSecretAndAServer() throws Exception {
        assertTrue(AccessTokenManager.getInstance().isClientTokenValid());
        // Swaps in a wrong secret; @Before initialises the library again for the next test, so
        // this does not carry over.
        UserCenterConfig.init("test-app", "wrong");
        assertEquals("无权调用, 或所传 client_id / client_secret 非法", call(UserCenterApi::clientAccessToken).error.getError());
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused and the library reports net.error.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        UserCenterConfig.getInstance().setDomain("http://127.0.0.1:" + closed.getLocalPort());
        assertEquals("net.error", call(UserCenterApi::clientAccessToken).error.getError());
    }

    @Test
    public void replyCutOffInItsBodyIsAnsweredAsANetworkError() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // A server that reads the request's head, then breaks its reply off inside the body.
            new Thread(() -> {
                // Serves a single connection on its own thread; the test's call is made meanwhile
                // on the test thread.
                try (Socket client = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    // Reads header lines up to the blank line that ends them, so the reply goes
                    // out only after the whole request head has arrived.
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    // Promises 100 bytes of body but sends only the eight characters {"access,
                    // then closes the socket on leaving the try, so the body ends 92 bytes short.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"access".getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
            UserCenterConfig.getInstance().setDomain("http://127.0.0.1:" + server.getLocalPort());
            assertEquals("net.error", call(UserCenterApi::clientAccessToken).error.getError());
        }
    }

    @Test
    public void signUpWithCaptchaAndSmsCodeThenSignInByPasswordOrSmsCode() throws Exception {
        String phone = newPhone();
        String captcha = new Gson().fromJson((String) call(UserCenterApi::captch).result, CaptchaDo.class).getCaptcha_token();
        // The answer "wrong" fails the captcha; the retry must use the token from the error, with
        // the answer userCenter records for it.
        Answer wrongCaptcha = call(a -> UserCenterApi.smsCode(phone, captcha, "wrong", "register", a));
        assertEquals("失败次数过多, 须输入验证码; 或者验证码不正确", wrongCaptcha.error.getError());
        // A new captcha comes with the error.
        String again = wrongCaptcha.error.getCaptcha_token();
        assertNotNull(wrongCaptcha.error.getCaptcha_image());
        assertTrue(call(a -> UserCenterApi.smsCode(phone, again, userCenter.lastCaptchaAnswer(), "register", a)).success);
        // A wrong SMS code refuses the sign-up, and the right code still succeeds afterwards, so
        // the failed try does not use the code up.
        assertEquals("验证码错误，请重新输入", call(a -> UserCenterApi.signup(phone, "secret123", "wrong", a)).error.getError());
        assertTrue(call(a -> UserCenterApi.signup(phone, "secret123", userCenter.smsCode(phone), a)).success);

        // A wrong password is refused with its own error before the right one signs in; the login
        // code requested next needs no captcha.
        assertEquals("用户名或密码不正确", call(a -> UserCenterApi.login(phone, "secret999", a)).error.getError());
        assertTrue(call(a -> UserCenterApi.login(phone, "secret123", a)).success);
        assertTrue(call(a -> UserCenterApi.smsCode(phone, null, null, "login", a)).success);
        assertEquals("短信验证码不正确", call(a -> UserCenterApi.fastLogin(phone, "wrong", a)).error.getError());
        assertTrue(call(a -> UserCenterApi.fastLogin(phone, userCenter.smsCode(phone), a)).success);
    }

    @Test
    public void signedInUserReadsAndChangesInfoAndAddresses() throws Exception {
        String phone = newUser("secret123");
        // Not signed in: the library refuses before asking the server.
        assertEquals("未授权接口 (未传 access_token)", userInfo().error.getError());
        // Once signed in, the same call answers with the user's info, whose mobile is the phone
        // signed up.
        signIn(phone, "secret123");
        assertEquals(phone, ((HaierStandardUserInfo) userInfo().result).getMobile());
        HaierStandardUserInfo change = new HaierStandardUserInfo();
        change.setNickName("Ann");
        assertTrue(call(a -> UserCenterApi.modifyUUserInfo(change, a)).success);
        // Only the mail argument is given, and the info read back shows it as the user's email.
        assertTrue(call(a -> UserCenterApi.bindPhoneByMail(null, "ann@example.com", null, a)).success);
        HaierStandardUserInfo info = (HaierStandardUserInfo) userInfo().result;
        assertEquals("Ann", info.getNickName());
        assertEquals("ann@example.com", info.getEmail());

        Gson gson = new Gson();
        OpenAddressDto home = new OpenAddressDto();
        home.setConsignee("Ann");
        home.setAddress("1 Harbour Road");
        // The created address comes back as a JSON string with its id, which the edit and the
        // id-taking calls reuse.
        OpenAddressDto saved = gson.fromJson((String) call(a -> UserCenterApi.createUserAddress(home, a)).result, OpenAddressDto.class);
        saved.setAddress("2 Harbour Road");
        assertTrue(call(a -> UserCenterApi.editUserAddress(saved, a)).success);
        long id = Long.parseLong(saved.getId());
        assertEquals("2 Harbour Road", gson.fromJson((String) call(a -> UserCenterApi.userAddress(id, a)).result, OpenAddressDto.class).getAddress());
        assertEquals(1, gson.fromJson((String) call(UserCenterApi::userAddress).result, OpenAddressDto[].class).length);
        assertTrue(call(a -> UserCenterApi.deleteUserAddress(id, a)).success);
        // With its one address deleted, the list answers with the raw string [].
        assertEquals("[]", call(UserCenterApi::userAddress).result);
    }

    @Test
    public void passwordChangedOrFoundAgainTokenRefreshedThenLogout() throws Exception {
        String phone = newUser("secret123");
        Answer signedIn = signIn(phone, "secret123");
        // A wrong old password fails the change; the right one succeeds, after which only the new
        // password signs in.
        assertFalse(call(a -> UserCenterApi.changePassword("secret999", "secret456", a)).success);
        assertTrue(call(a -> UserCenterApi.changePassword("secret123", "secret456", a)).success);
        assertFalse(call(a -> UserCenterApi.login(phone, "secret123", a)).success);
        assertTrue(call(a -> UserCenterApi.login(phone, "secret456", a)).success);
        // A reset-password code then sets a third password without the old one.
        String code = sendSmsCode(phone, "reset-password");
        assertTrue(call(a -> UserCenterApi.findPassword(phone, code, "secret789", a)).success);
        assertTrue(call(a -> UserCenterApi.login(phone, "secret789", a)).success);

        // A refresh replaces the kept sign-in.
        String before = AccessTokenManager.getInstance().LoginAuthorization();
        // The refresh token of the first sign-in is still accepted after both password changes,
        // and the token it yields replaces the kept one.
        String refresh = JsonParser.parseString((String) signedIn.result).getAsJsonObject().get("refresh_token").getAsString();
        assertTrue(call(a -> UserCenterApi.refreshAccessToken(refresh, a)).success);
        assertNotEquals(before, AccessTokenManager.getInstance().LoginAuthorization());

        // Logout answers Boolean.TRUE, and the server then refuses the signed-out token.
        assertEquals(Boolean.TRUE, call(a -> UserCenterApi.logout(RuntimeEnvironment.getApplication(), a)).result);
        assertEquals("access_token 非法或失效", userInfo().error.getError());
    }

    @Test
    public void keptSignInOutlivesARestartOnlyUntilItExpires() throws Exception {
        signIn(newUser("secret123"), "secret123");
        String kept = AccessTokenManager.getInstance().LoginAuthorization();
        // Initialising again, as on an app restart, keeps the stored sign-in.
        UserCenterApi.initUserCenter(RuntimeEnvironment.getApplication(), "test-app", "test-secret");
        assertEquals(kept, AccessTokenManager.getInstance().LoginAuthorization());
        // A token good for one second is kept; the app starts again after it has expired.
        AccessTokenManager.getInstance().setLoginAccessToken(new Gson().fromJson(
                "{\"access_token\":\"short\",\"token_type\":\"bearer\",\"expires_in\":1}", AccessTokenResultDO.class));
        // 1100 ms outlasts the one-second expiry by 100 ms, so the re-initialised library holds an
        // expired token.
        Thread.sleep(1100);
        UserCenterApi.initUserCenter(RuntimeEnvironment.getApplication(), "test-app", "test-secret");
        assertFalse(AccessTokenManager.getInstance().isLoginTokenValid());
    }

    @Test
    public void screensSetANewPasswordAndBindAPhone() throws Exception {
        String phone = newUser("secret123");
        ModifyPwdActivity reset = passwordScreen();
        // A seven-digit number in reg_et_pwd is refused with the toast below, before the full
        // reset on the same screen.
        type(reset, R.id.reg_et_pwd, "1370000");
        tap(reset, R.id.reg_btn_regist);
        waitForToast("请输入正确的手机号");
        newPasswordOnScreen(reset, phone, "secret789");
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertTrue(call(a -> UserCenterApi.login(phone, "secret789", a)).success);

        // A third-party sign-in binds the phone; without its parameters the screen ends at once.
        assertTrue(open(BindMobileActivity.class, null).isFinishing());
        // Opened with no intent, the bind screen gets none of its third-party parameters, so it is
        // already finishing when open returns, and this toast shows.
        waitForToast("第三方参数传递有问题，无法绑定手机!");
        BindMobileActivity bind = phoneBoundOnScreen(phone);
        assertEquals(BindMobileActivity.SUCCESS_BIND_CODE, shadowOf(bind).getResultCode());
        String result = shadowOf(bind).getResultIntent().getStringExtra("result");
        // The result extra is that sign-in's token JSON, from which the refresh token is read
        // below.
        assertTrue(result.contains("access_token"));
        // That sign-in's token refreshed: the arguments go on as the service names them (refresh token,
        // third-party type, open id, its token, app id).
        String refresh = JsonParser.parseString(result).getAsJsonObject().get("refresh_token").getAsString();
        assertTrue(call(a -> UserCenterApi.refreshSocialAccessToken(refresh, "qq", "qq-1", "qq-token", "qq-app", a)).success);
    }

    @Test
    public void qrCodeSignsInOnceASignedInUserScannedIt() throws Exception {
        String phone = newUser("secret123");
        // The QR answer's JSON holds the token to poll with and the scan-login url.
        JsonObject qr = JsonParser.parseString((String) call(a -> UserCenterApi.getQrcode(200, 200, a)).result).getAsJsonObject();
        String token = qr.get("token").getAsString();
        String url = qr.get("url").getAsString();
        assertEquals("authorization_pending", call(a -> UserCenterApi.qrLoginPoll(token, a)).error.getError());
        // Only a signed-in user scans, and only a scan-login address.
        assertThrows(UserCenterException.class, () -> UserCenterApi.scanLogin(RuntimeEnvironment.getApplication(), url, null));
        // Without a kept sign-in, scanLogin throws; once signed in, an address under /other makes
        // it return false rather than scan.
        signIn(phone, "secret123");
        assertFalse(UserCenterApi.scanLogin(RuntimeEnvironment.getApplication(), userCenter.url() + "/other", null));
        scan(url);
        // Dropping the scanning user's sign-in makes the polled tokens, once kept, the only
        // sign-in, so the info read below proves they belong to that user.
        AccessTokenManager.getInstance().logout();
        keep(call(a -> UserCenterApi.qrLoginPoll(token, a)));
        assertEquals(phone, ((HaierStandardUserInfo) userInfo().result).getMobile());
        // A second poll of the same token is refused: the QR sign-in hands out tokens once.
        assertEquals("授权异常或失败 (如密码或短信验证码错误)", call(a -> UserCenterApi.qrLoginPoll(token, a)).error.getError());
    }

    @Test
    public void signedInTokenExchangedForANewOne() throws Exception {
        String phone = newUser("secret123");
        String login = JsonParser.parseString((String) signIn(phone, "secret123").result).getAsJsonObject().get("access_token").getAsString();
        // The exchanged token is kept aside, and made the sign-in only after an unknown token and
        // the client token were refused.
        AccessToken exchanged = (AccessToken) call(a -> UserCenterApi.exchangeToken(login, a)).result;
        assertEquals("access_token 非法或失效", call(a -> UserCenterApi.exchangeToken("unknown", a)).error.getError());
        assertFalse(call(a -> UserCenterApi.exchangeToken(AccessTokenManager.getInstance().ClientAuthorization(), a)).success);
        AccessTokenManager.getInstance().setLoginAccessToken(exchanged);
        // The exchanged token on its own reads the same user's info.
        assertEquals(phone, ((HaierStandardUserInfo) userInfo().result).getMobile());
    }

    @Test
    public void signInThroughAuthActivityGivesACodeForTokensOnce() throws Exception {
        // The sign-in dialog closed: AuthActivity sends the caller an error.
        signInDialog().cancel();
        // Cancelling the dialog still makes AuthActivity produce a redirect, carrying an error
        // message instead of a code.
        assertEquals("sign-in cancelled", redirected(redirectOfAuthActivity()).getErrorMsg());
        // Signed in on its page: AuthActivity sends the caller a code, good once for the user's tokens.
        String phone = newUser("secret123");
        signInOnPage(signInDialog(), phone, "secret123");
        String code = redirected(redirectOfAuthActivity()).getCode();
        assertTrue(call(a -> UserCenterApi.getAccessToken(code, a)).success);
        assertEquals(phone, ((HaierStandardUserInfo) userInfo().result).getMobile());
        assertEquals("授权异常或失败 (如密码或短信验证码错误)", call(a -> UserCenterApi.getAccessToken(code, a)).error.getError());
    }
}
