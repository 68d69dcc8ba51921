/*
 * Walks a caller through each job of the user-center library in order against its sign-in server,
 * printing every answer instead of asserting. It covers set-up and the client token, sign-up with
 * captcha and SMS code, and both kinds of sign-in. It also covers user info, addresses, QR-code
 * sign-in, token exchange, the OAuth screen, password changes, the library's two screens and
 * logout. Each step needs the state the earlier ones left, above all the kept sign-in token, so
 * the order matters. userCenter and the helpers come from UserCenterTestSupport.
 */
package com.solvirio.account;

import android.content.Context;
import android.widget.TextView;

import com.galdarix.user.center.R;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.activity.BindMobileActivity;
import com.galdarix.user.center.activity.ModifyPwdActivity;
import com.galdarix.user.center.model.AccessTokenResultDO;
import com.galdarix.user.center.model.CaptchaDo;
import com.galdarix.user.center.model.HaierStandardUserInfo;
import com.galdarix.user.center.model.OpenAddressDto;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.service.AccessTokenManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example of the user-center library (com.galdarix.user.center), which nothing in the app
 * calls: a caller's part of each job, against the stand-in of its sign-in server, printing what each
 * call returned.
 *   mvn -q test -Dtest=UserCenterExample
 */
public class UserCenterExample extends UserCenterTestSupport {

    /**
     * Prints the label with the answer and hands the same answer back, so a step can both show and
     * use it.
     */
    private static Answer show(String what, Answer answer) {
        System.out.println(what + ": " + answer);
        return answer;
    }

    @Test
    public void example() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Gson gson = new Gson();

        // Set up: this app's id and secret (registered with the server), the server's address; a client token.
        userCenter.addClient("example-app", "example-secret");
        UserCenterApi.initUserCenter(context, "example-app", "example-secret");
        UserCenterConfig.getInstance().setDomain(userCenter.url());
        UserCenterConfig.getInstance().setOauthDomain(userCenter.url());
        show("client token", call(UserCenterApi::clientAccessToken));

        // Sign up a phone: a captcha, an SMS code sent for its answer, the account. smsCode takes
        // (phone, captcha token, captcha answer, scenario), as the library's own bind screen passes them.
        String phone = newPhone();
        // The captcha call answers with a JSON string of which only the captcha token is needed;
        // the answer to type comes from userCenter, which records what the image shows.
        String captcha = gson.fromJson((String) call(UserCenterApi::captch).result, CaptchaDo.class).getCaptcha_token();
        System.out.println("captcha: " + captcha + ", its image shows " + userCenter.lastCaptchaAnswer());
        show("SMS code for signing up " + phone,
                call(a -> UserCenterApi.smsCode(phone, captcha, userCenter.lastCaptchaAnswer(), "register", a)));
        show("sign-up with SMS code " + userCenter.smsCode(phone),
                call(a -> UserCenterApi.signup(phone, "secret123", userCenter.smsCode(phone), a)));

        // Sign in by password: the library hands the token over, and its caller keeps it.
        Answer signedIn = show("sign-in by password", call(a -> UserCenterApi.login(phone, "secret123", a)));
        // Kept so that the info, address, password and exchange calls below run as this user.
        AccessTokenManager.getInstance().setLoginAccessToken(gson.fromJson((String) signedIn.result, AccessTokenResultDO.class));
        // Sign in by SMS code (a code for signing in needs no captcha).
        show("SMS code for signing in", call(a -> UserCenterApi.smsCode(phone, null, null, "login", a)));
        show("sign-in by SMS code " + userCenter.smsCode(phone),
                call(a -> UserCenterApi.fastLogin(phone, userCenter.smsCode(phone), a)));

        // User info: read, changed, read again.
        show("user info", userInfo());
        HaierStandardUserInfo info = new HaierStandardUserInfo();
        info.setNickName("Ann");
        show("user info changed", call(a -> UserCenterApi.modifyUUserInfo(info, a)));
        show("user info", userInfo());

        // Addresses: one added, the list, that address read by its id, the address deleted, the list.
        OpenAddressDto home = new OpenAddressDto();
        home.setConsignee("Ann");
        home.setAddress("1 Harbour Road");
        Answer added = show("address added", call(a -> UserCenterApi.createUserAddress(home, a)));
        show("addresses", call(UserCenterApi::userAddress));
        // The id comes back as a string inside the created address's JSON and is parsed to the
        // long that the id-taking calls want.
        long id = Long.parseLong(gson.fromJson((String) added.result, OpenAddressDto.class).getId());
        show("address " + id, call(a -> UserCenterApi.userAddress(id, a)));
        show("address deleted", call(a -> UserCenterApi.deleteUserAddress(id, a)));
        show("addresses", call(UserCenterApi::userAddress));

        // QR-code sign-in: another screen shows a code (its image holds the scan-login page's address), the
        // signed-in user scans it here, and the other screen's poll then answers with tokens.
        JsonObject qr = JsonParser.parseString((String) call(a -> UserCenterApi.getQrcode(200, 200, a)).result).getAsJsonObject();
        String qrToken = qr.get("token").getAsString();
        System.out.println("QR code: token " + qrToken + ", address " + qr.get("url").getAsString() + ", a PNG of "
                + qr.get("image").getAsString().length() + " characters");
        // Before the scan the poll is refused as pending, as UserCenterTest checks; after the scan
        // by the signed-in user it answers with tokens.
        show("poll before the scan", call(a -> UserCenterApi.qrLoginPoll(qrToken, a)));
        System.out.println("scan-login page: " + scan(qr.get("url").getAsString()));
        show("poll after the scan", call(a -> UserCenterApi.qrLoginPoll(qrToken, a)));

        // The signed-in user's token exchanged for a new one (handed over, not kept by the library).
        show("token exchanged", call(a -> UserCenterApi.exchangeToken(AccessTokenManager.getInstance().LoginAuthorization(), a)));

        // Sign-in through the OAuth screen, AuthActivity: its dialog's web view opens the authorize page, where the
        // person signs in (a browser's part, done here over HTTP: Robolectric's web view loads no page), and which
        // sends the browser on to the redirect URI with a code; AuthActivity sends its caller there, and the
        // caller turns the code into tokens (kept).
        signInOnPage(signInDialog(), phone, "secret123");
        // Read only after signing in on the dialog's page with the phone and password from the
        // sign-up above.
        String redirect = redirectOfAuthActivity();
        System.out.println("AuthActivity sends its caller on to " + redirect);
        // The code is read from the redirect address and is good for one exchange only, as
        // UserCenterTest shows.
        show("tokens for the code", call(a -> UserCenterApi.getAccessToken(redirected(redirect).getCode(), a)));

        // The password changed, and a sign-in with the new one; then a wrong one, as the library reports it.
        show("password changed", call(a -> UserCenterApi.changePassword("secret123", "secret456", a)));
        show("sign-in with the new password", call(a -> UserCenterApi.login(phone, "secret456", a)));
        // Uses the old password after the change, so the answer shows how the library reports a
        // wrong one.
        show("sign-in with a wrong password", call(a -> UserCenterApi.login(phone, "secret123", a)));

        // The library's screens. ModifyPwdActivity: a forgotten password replaced through an SMS code.
        ModifyPwdActivity reset = passwordScreen();
        // Replaces the password once more through the screen, so the sign-in below uses a third
        // password.
        newPasswordOnScreen(reset, phone, "secret789");
        System.out.println("ModifyPwdActivity shows \"" + ((TextView) reset.findViewById(R.id.warn_text)).getText()
                + "\", then \"" + ShadowToast.getTextOfLatestToast() + "\", result " + shadowOf(reset).getResultCode());
        show("sign-in with the password set there", call(a -> UserCenterApi.login(phone, "secret789", a)));

        // BindMobileActivity: after a third-party sign-in, the phone bound through an SMS code.
        BindMobileActivity bind = phoneBoundOnScreen(phone);
        // Binds the same phone through the screen; its result code and result extra are printed,
        // not checked.
        System.out.println("BindMobileActivity: result " + shadowOf(bind).getResultCode() + ", "
                + shadowOf(bind).getResultIntent().getStringExtra("result"));

        // Logout: the server signs the token out.
        show("logout", call(a -> UserCenterApi.logout(context, a)));
        // After logout the same call is refused, as UserCenterTest expects with its access_token
        // error.
        show("user info after logout", userInfo());
    }
}
