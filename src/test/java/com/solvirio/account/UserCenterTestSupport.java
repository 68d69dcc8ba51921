package com.solvirio.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galdarix.user.center.OAuth.AuthActivity;
import com.galdarix.user.center.R;
import com.galdarix.user.center.activity.BindMobileActivity;
import com.galdarix.user.center.activity.ModifyPwdActivity;
import com.galdarix.user.center.model.AccessTokenResultDO;
import com.galdarix.user.center.model.BaseError;
import com.galdarix.user.center.model.CaptchaDo;
import com.galdarix.user.center.model.HaierStandardUserInfo;
import com.galdarix.user.center.model.modelbase.SendAuth;
import com.galdarix.user.center.openapi.UserCenterApi;
import com.galdarix.user.center.openapi.handler.ClientTokenCallHandler;
import com.galdarix.user.center.openapi.handler.UUserInfoCallHandler;
import com.galdarix.user.center.service.AccessTokenManager;
import com.galdarix.user.center.webview.WebViewContainerActivity;
import com.google.gson.Gson;
import com.solvirio.stub.usercenter.UserCenterStandIn;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Runs the user-center library (com.galdarix.user.center) against the stand-in of its sign-in server:
 * a call of UserCenterApi, and what it answered once the main thread is told.
 */
public abstract class UserCenterTestSupport extends AccountTestSupport {
    /**
     * Shared by every test of a subclass and set once per class before any test runs; the captcha
     * and SMS helpers read it, so none of them works before userCenterStandIn.
     */
    protected static UserCenterStandIn userCenter;

    @BeforeClass
    public static void userCenterStandIn() throws Exception {
        userCenter = UserCenterStandIn.start();
    }

    /** What one call answered, as the library tells its handler. */
    protected static final class Answer implements ClientTokenCallHandler {
        public Boolean success;
        public Object result;
        public BaseError error;

        @Override
        public void complete(Boolean success, Object result, BaseError error) {
            this.result = result;
            this.error = error;
            // Set last because call() treats a non-null success as the whole answer being in
            // place.
            this.success = success;
        }

        @Override
        public String toString() {
            // Serves as the assertion message in keep: a String result is shown as is, anything
            // else as Gson JSON, and a failure shows the error's code and description.
            return success ? "ok " + (result instanceof String ? result : new Gson().toJson(result))
                    : "failed: " + error.getError() + " (" + error.getError_description() + ")";
        }
    }

    /** Makes the call with an Answer as its handler, and waits for the answer. */
    protected static Answer call(Consumer<Answer> call) throws InterruptedException {
        Answer answer = new Answer();
        call.accept(answer);
        // Returns on a failed answer too, so callers check success themselves.
        waitFor("the user center", () -> answer.success != null);
        return answer;
    }

    /** The signed-in user's info (UserCenterApi.getUUserInfo): a HaierStandardUserInfo on success. */
    protected static Answer userInfo() throws InterruptedException {
        // Folds the two-method user-info handler into the one Answer: onSuccess stores the info
        // object itself, not text, and onFailed stores only the error.
        return call(answer -> UserCenterApi.getUUserInfo(new UUserInfoCallHandler() {
            @Override
            public void onSuccess(HaierStandardUserInfo info) {
                answer.complete(true, info, null);
            }

            @Override
            public void onFailed(BaseError error) {
                answer.complete(false, null, error);
            }
        }));
    }

    /** Has a code sent to the phone for the scenario ("register", "reset-password"), the captcha answered. */
    protected static String sendSmsCode(String phone, String scenario) throws InterruptedException {
        String captcha = new Gson().fromJson((String) call(UserCenterApi::captch).result, CaptchaDo.class).getCaptcha_token();
        call(a -> UserCenterApi.smsCode(phone, captcha, userCenter.lastCaptchaAnswer(), scenario, a));
        return userCenter.smsCode(phone);
    }

    /** Signs a new phone up; returns the phone. */
    protected static String newUser(String password) throws InterruptedException {
        String phone = newPhone();
        String code = sendSmsCode(phone, "register");
        // Sign-up must succeed, or the test stops here.
        assertTrue(call(a -> UserCenterApi.signup(phone, password, code, a)).success);
        return phone;
    }

    /** Signs in by password and keeps the token, as the library's caller does with what login answers. */
    protected static Answer signIn(String phone, String password) throws InterruptedException {
        // Login answers the token as JSON text; keep parses it and stores it as the signed-in
        // user's.
        return keep(call(a -> UserCenterApi.login(phone, password, a)));
    }

    /** Keeps the tokens a sign-in answered (as text) as the signed-in user's. */
    protected static Answer keep(Answer answer) {
        // Asserting first gives a readable message through Answer.toString, and keeps a failed
        // answer with a null result from reaching the cast and parse below.
        assertTrue(String.valueOf(answer), answer.success);
        AccessTokenManager.getInstance().setLoginAccessToken(new Gson().fromJson((String) answer.result, AccessTokenResultDO.class));
        return answer;
    }

    /** What a browser gets for the address: the page, or where a redirect sends it on. */
    protected static String browse(String url, Map<String, String> headers, FormBody form) throws IOException {
        // An empty header map adds no headers.
        okhttp3.Request.Builder request = new okhttp3.Request.Builder().url(url).headers(Headers.of(headers));
        // A form makes this a POST; with null it stays a GET.
        if (form != null) {
            request.post(form);
        }
        // Redirects are not followed so that the Location target itself can be returned; for the
        // authorize page that is the redirect URI carrying the code, which the app must receive
        // rather than the HTTP client. The response is closed by try-with-resources.
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build().newCall(request.build()).execute()) {
            return response.isRedirect() ? response.header("Location") : response.body().string();
        }
    }

    /**
     * Scans a QR code's address as the signed-in user: the library opens its scan-login page, which is loaded
     * here as its web view asks (Robolectric's loads nothing). Returns the page.
     */
    protected String scan(String url) throws Exception {
        // A plain host activity starts the scan; scanLogin must return true before nextScreen
        // picks up the screen it started.
        assertTrue(UserCenterApi.scanLogin(open(Activity.class, null), url, null));
        // The scan-login web view is the first child of that screen's content frame; its recorded
        // URL and extra headers are replayed over HTTP so the server sees the request as the
        // library built it.
        WebView page = (WebView) ((ViewGroup) open(WebViewContainerActivity.class, nextScreen())
                .findViewById(android.R.id.content)).getChildAt(0);
        return browse(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastAdditionalHttpHeaders(), null);
    }

    /**
     * Opens the OAuth screen as UserCenterApi.authorize does; returns its sign-in dialog once it shows, its web
     * view (android.R.id.primary) loading the authorize page.
     */
    protected Dialog signInDialog() throws InterruptedException {
        // nextScreen picks up the intent authorize started, so AuthActivity is created with it.
        UserCenterApi.authorize(open(Activity.class, null));
        AuthActivity auth = open(AuthActivity.class, nextScreen());
        // Three checks: a dialog exists, it belongs to this AuthActivity rather than to another
        // activity, and it is showing.
        waitFor("the sign-in dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getOwnerActivity() == auth && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A browser's part on the dialog's page (Robolectric's web view loads none): signs in on the authorize page
     * over HTTP as a person does, and hands where the page sends the browser on (the redirect URI with a code)
     * to the web view's client as a page it starts.
     */
    protected static void signInOnPage(Dialog dialog, String phone, String password) throws IOException {
        // The dialog's web view only recorded the authorize URL; posting the credentials there
        // returns the Location of the redirect instead of a page.
        WebView page = dialog.findViewById(android.R.id.primary);
        String redirect = browse(shadowOf(page).getLastLoadedUrl(), Collections.emptyMap(),
                new FormBody.Builder().add("username", phone).add("password", password).build());
        // Calling onPageStarted with the redirect stands in for the web view navigating to it; the
        // favicon argument is null.
        shadowOf(page).getWebViewClient().onPageStarted(page, redirect, null);
    }

    /** Where the OAuth screen sends its caller: the redirect URI with a code or an error. */
    protected static String redirectOfAuthActivity() throws InterruptedException {
        // A one-slot array lets the polling lambda keep the intent it took; getNextStartedActivity
        // consumes each intent it returns, so the first one seen is the one kept.
        Intent[] started = new Intent[1];
        waitFor("the redirect", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The data string is the redirect URI with its query, holding a code or an error.
        return started[0].getDataString();
    }

    /** What the library makes of a redirect to the redirect URI (the screen the OAuth screen starts). */
    protected static SendAuth.Resp redirected(String url) {
        SendAuth.Resp[] answer = new SendAuth.Resp[1];
        // answer[0] is read as soon as handlerIntent returns, so only a callback made during that
        // call is seen; otherwise this returns null.
        UserCenterApi.handlerIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), resp -> answer[0] = resp);
        return answer[0];
    }

    /** ModifyPwdActivity opened, with the password rules and the captcha it asks for shown. */
    protected ModifyPwdActivity passwordScreen() throws InterruptedException {
        ModifyPwdActivity reset = open(ModifyPwdActivity.class, null);
        // The screen is usable only once the rules text is non-empty and the captcha image button
        // holds a drawable.
        waitFor("the password rules and the captcha", () -> ((TextView) reset.findViewById(R.id.warn_text)).length() > 0
                && ((ImageButton) reset.findViewById(R.id.code_img)).getDrawable() != null);
        return reset;
    }

    /** Sets a new password on that screen through an SMS code, as a person does. */
    protected static void newPasswordOnScreen(ModifyPwdActivity reset, String phone, String password) throws InterruptedException {
        // The phone goes into reg_et_pwd and the new password into reg_et_name and
        // reg_et_confirm_pwd; the captcha answer has to be typed before code_bt asks for the SMS
        // code.
        type(reset, R.id.reg_et_pwd, phone);
        type(reset, R.id.reg_code_img, userCenter.lastCaptchaAnswer());
        tap(reset, R.id.code_bt);
        waitFor("the SMS code", () -> !reset.findViewById(R.id.code_bt).isEnabled());
        type(reset, R.id.reg_code_det, userCenter.smsCode(phone));
        type(reset, R.id.reg_et_name, password);
        type(reset, R.id.reg_et_confirm_pwd, password);
        tap(reset, R.id.reg_btn_regist);
        // The screen finishing itself marks the new password as accepted.
        waitFor("the new password", reset::isFinishing);
    }

    /** Binds the phone on BindMobileActivity after a third-party sign-in, through an SMS code; returns the screen. */
    protected BindMobileActivity phoneBoundOnScreen(String phone) throws InterruptedException {
        // Fixed third-party sign-in extras; the screen opens as if that sign-in had just returned.
        Intent social = new Intent().putExtra("social_type", "qq").putExtra("social_open_id", "qq-1")
                .putExtra("social_access_token", "qq-token").putExtra("socila_extra", "qq-app");
        BindMobileActivity bind = open(BindMobileActivity.class, social);
        // No captcha on this screen: the phone, then code_bt, then the texted code.
        type(bind, R.id.reg_et_name, phone);
        tap(bind, R.id.code_bt);
        waitFor("the SMS code", () -> !bind.findViewById(R.id.code_bt).isEnabled());
        type(bind, R.id.reg_code_det, userCenter.smsCode(phone));
        tap(bind, R.id.reg_btn_regist);
        // The finished screen is returned so a test can inspect what it left behind.
        waitFor("the bind", bind::isFinishing);
        return bind;
    }
}
