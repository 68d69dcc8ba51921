/*
 * Walks phone registration through its three screens (number, SMS code and password) against
 * BackendStandIn, and checks the refusals at each step. numberScreen opens the number screen with
 * vcode_type 1, ticks the checkbox and types the number. Later screens are opened either with the
 * Intent the previous step started or directly with the phone and code as extras. Each refusal
 * test checks for a toast and for no further screen, or for no stored account.
 */
package com.solvirio.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.solvirio.android.PhonePasswordActivity;
import com.solvirio.android.PhoneRegisterActivity;
import com.solvirio.android.PhoneVcodeActivity;
import com.solvirio.android.R;
import com.solvirio.android.YouthLinkNetStart;

import org.junit.Test;

/** Registering by phone: number, code by SMS, password; then the new user is signed in. */
public class AccountRegisterTest extends AccountTestSupport {

    private PhoneRegisterActivity numberScreen(String phone) {
        PhoneRegisterActivity screen = open(PhoneRegisterActivity.class, new Intent().putExtra("vcode_type", "1"));
        tap(screen, R.id.checkBox);
        type(screen, R.id.phone_user_name, phone);
        return screen;
    }

    @Test
    public void registeringSignsTheNewUserIn() throws Exception {
        String phone = newPhone();
        tap(numberScreen(phone), R.id.phone_login);
        Intent codeStep = nextScreen();
        assertEquals(PhoneVcodeActivity.class.getName(), codeStep.getComponent().getClassName());

        // The code screen gets the very Intent the number screen started, so it receives the phone
        // and type that screen put in.
        PhoneVcodeActivity code = open(PhoneVcodeActivity.class, codeStep);
        // The code is read from the back end's store, standing for the SMS the user would read.
        type(code, R.id.phone_vcode, backend.store.vcode(phone));
        tap(code, R.id.phone_vcode_next);
        Intent passwordStep = nextScreen();
        assertEquals(PhonePasswordActivity.class.getName(), passwordStep.getComponent().getClassName());

        PhonePasswordActivity password = open(PhonePasswordActivity.class, passwordStep);
        type(password, R.id.phone_user_password, "secret1");
        type(password, R.id.phone_user_password_again, "secret1");
        tap(password, R.id.phone_vcode_next);
        // The saved user id becoming non-empty is the sign that registration and sign-in finished.
        waitFor("the new user", () -> !userId().isEmpty());
        assertEquals(userId(), backend.store.accountByPhone(phone).userId);
        assertEquals("secret1", backend.store.accountByPhone(phone).password);
        // After registration the app moves on to YouthLinkNetStart, not back to the sign-in
        // screen.
        assertEquals(YouthLinkNetStart.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void numberThatIsNoMobileNumberIsRefused() throws Exception {
        // Eleven digits but starting with 2; the refusal text is an app string resource.
        tap(numberScreen("23800000000"), R.id.phone_login);
        waitForToast(string(R.string.phoneNumError));
        noScreenStarted();
    }

    @Test
    public void registeredNumberGetsNoCode() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        tap(numberScreen(phone), R.id.phone_login);
        // An already registered number gets a refusal toast and no code step.
        waitForToast("该手机号已注册");
        noScreenStarted();
    }

    @Test
    public void wrongCodeKeepsTheUserOnTheCodeScreen() throws Exception {
        String phone = newPhone();
        String sent = sendCode(phone, "1");
        PhoneVcodeActivity code = open(PhoneVcodeActivity.class, new Intent()
                .putExtra("phone_register_phone", phone).putExtra("vcode_type", "1"));
        // Sure to be wrong: 111111 when the real code is 000000, otherwise 000000.
        type(code, R.id.phone_vcode, "000000".equals(sent) ? "111111" : "000000");
        tap(code, R.id.phone_vcode_next);
        waitForToast("验证码错误");
        noScreenStarted();
    }

    @Test
    public void passwordsThatDifferAreNotSent() throws Exception {
        String phone = newPhone();
        PhonePasswordActivity password = open(PhonePasswordActivity.class, new Intent().putExtra("phone_register_phone", phone)
                .putExtra("phone_register_vcode", sendCode(phone, "1")).putExtra("vcode_type", "1"));
        type(password, R.id.phone_user_password, "secret1");
        type(password, R.id.phone_user_password_again, "secret2");
        // Unequal passwords give the resource toast and leave no account for the phone in the
        // store.
        tap(password, R.id.phone_vcode_next);
        waitForToast(string(R.string.input_pwd_error_twice));
        assertNull(backend.store.accountByPhone(phone));
    }
}
