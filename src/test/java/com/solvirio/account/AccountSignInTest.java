/*
 * Drives the phone sign-in screens end to end. Each sign-in test first signs a fresh phone number
 * up on the back end through AccountTestSupport. It then types into the screen's fields, taps its
 * button and waits for the kept user id, a toast or the next started screen. The password tests
 * use the newer screen with its agreement box, and the SMS-code test uses the older one. The last
 * test only checks which rows are shown.
 */
package com.solvirio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.PhoneAndJDLoginActivity;
import com.solvirio.android.PhoneAndJDLoginNewActivity;
import com.solvirio.android.PhoneRegisterActivity;
import com.solvirio.android.R;
import com.solvirio.android.YouthLinkNetStart;

import org.junit.Test;

/** Sign-in with a phone number and password, and with an SMS code. */
public class AccountSignInTest extends AccountTestSupport {

    /**
     * Opens the newer screen in phone mode and ticks the agreement box first, so a tap on the
     * sign-in button is not refused for it; the fields are filled, but nothing is sent until the
     * caller taps.
     */
    private PhoneAndJDLoginNewActivity signInScreen(String phone, String password) {
        PhoneAndJDLoginNewActivity screen = open(PhoneAndJDLoginNewActivity.class, new Intent().putExtra("login_type", "phone"));
        tap(screen, R.id.image_privacy_select);
        type(screen, R.id.phone_number, phone);
        type(screen, R.id.user_password, password);
        return screen;
    }

    @Test
    public void phoneAndPasswordSignTheUserIn() throws Exception {
        String phone = newPhone();
        String user = signUp(phone, "secret1");
        tap(signInScreen(phone, "secret1"), R.id.login_but);
        // The id is written by the program only once the server has answered, so the test polls
        // for it rather than reading it right after the tap.
        waitFor("the user id", () -> user.equals(userId()));
        // No speaker is bound yet and none is found nearby: the program goes on to set one up.
        assertEquals(YouthLinkNetStart.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersWord() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        tap(signInScreen(phone, "secret2"), R.id.login_but);
        waitForToast("密码错误");
        // A refused sign-in leaves the user id as noUser in AccountTestSupport set it.
        assertEquals("", userId());
    }

    @Test
    public void emptyFieldsAndMissingAgreementAreRefusedBeforeAnyRequest() throws Exception {
        // The checks come in order. With a phone but no password, the password toast shows. With
        // both fields empty, the phone toast shows. With both filled but the box tapped a second
        // time, so unticked again, the agreement toast shows.
        PhoneAndJDLoginNewActivity screen = signInScreen(newPhone(), "");
        tap(screen, R.id.login_but);
        waitForToast(string(R.string.please_input_password));
        type(screen, R.id.phone_number, "");
        tap(screen, R.id.login_but);
        waitForToast(string(R.string.login_tip_2));
        tap(screen, R.id.image_privacy_select);
        type(screen, R.id.phone_number, newPhone());
        type(screen, R.id.user_password, "secret1");
        tap(screen, R.id.login_but);
        waitForToast(string(R.string.login_tip_1));
        // None of the three refusals may have opened another screen.
        noScreenStarted();
    }

    @Test
    public void smsCodeSignsTheUserIn() throws Exception {
        String phone = newPhone();
        String user = signUp(phone, "secret1");
        String code = sendCode(phone, "2");
        PhoneAndJDLoginActivity screen = open(PhoneAndJDLoginActivity.class, new Intent().putExtra("login_type", "phone"));
        type(screen, R.id.phone_number, phone);
        // A code that is surely wrong: if the real code happens to be 000000 the test types
        // 111111, otherwise 000000, so the first tap must be refused.
        type(screen, R.id.user_password, "000000".equals(code) ? "111111" : "000000");
        tap(screen, R.id.login_but);
        waitForToast("密码错误");
        type(screen, R.id.user_password, code);
        tap(screen, R.id.login_but);
        waitFor("the user id", () -> user.equals(userId()));
    }

    /** A row the code hides takes what it holds along: the agreement once agreed, the picture code until the
     *  server asks for one, the other sign-ins on a screen without them, the phone form behind the JD tab. */
    @Test
    public void hiddenRowsHideWhatTheyHold() {
        // Saved before the screen opens, so the screen starts with the agreement already given and
        // its box hidden.
        ApplicationPrefsManager.getInstance().saveIsAngryPrivacyPolicy(true);
        PhoneAndJDLoginNewActivity screen = open(PhoneAndJDLoginNewActivity.class, new Intent().putExtra("login_type", "phone"));
        assertFalse(screen.findViewById(R.id.image_privacy_select).isShown());
        assertFalse(screen.findViewById(R.id.autoCode).isShown());
        assertTrue(screen.findViewById(R.id.qq_login).isShown());

        // With vcode_type 5, this screen starts with the other sign-ins and the user-name row
        // hidden; the tap on tv_phone_recover_pwd brings the row in.
        PhoneRegisterActivity recover = open(PhoneRegisterActivity.class, new Intent().putExtra("vcode_type", "5"));
        assertFalse(recover.findViewById(R.id.qq_login).isShown());
        assertFalse(recover.findViewById(R.id.phone_user_name).isShown());
        tap(recover, R.id.tv_phone_recover_pwd);
        assertTrue(recover.findViewById(R.id.phone_user_name).isShown());
    }
}
