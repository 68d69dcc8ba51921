/*
 * Robolectric tests that drive the help, about and privacy policy screens through their views,
 * then check what their WebViews load and whether each activity finishes. Each test opens a screen
 * with the shared open helper. It then fires clicks or WebViewClient callbacks directly and reads
 * the results from Robolectric shadows. The consent test writes the stored policy flag through
 * ApplicationPrefsManager before it opens the screen, so it does not depend on what earlier tests
 * left in that singleton.
 */
package com.solvirio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.R;
import com.solvirio.android.VBOXHelpActivity;
import com.solvirio.android.activity.AboutDingdongActivity;
import com.solvirio.android.activity.PrivacyPolicyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Help and about pages: help opened for the signed-in user, its links and history; the policy pages and the consent gate. */
public class HomeHelpPagesTest extends HomeTestSupport {

    @Test
    public void theHelpPageOpensForTheUser() {
        VBOXHelpActivity screen = open(VBOXHelpActivity.class, new Intent());
        WebView web = screen.findViewById(R.id.help_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is checked only up to the sn= key, so the value after it is not pinned. The
        // prefix joins the stored help URL with the signed-in userId from the support class, and
        // the URL itself is the failure message so a mismatch shows what was loaded.
        assertTrue(url, url.startsWith(ApplicationPrefsManager.getInstance().getHelpUrl() + "?userid=" + userId + "&sn="));
    }

    @Test
    public void linksLoadInThePageAndTheBackLinkCloses() {
        VBOXHelpActivity screen = open(VBOXHelpActivity.class, new Intent());
        WebView web = screen.findViewById(R.id.help_webview);
        // Calling shouldOverrideUrlLoading on the installed client stands in for a link tap, with
        // no real page involved. An ordinary http link must load into the same WebView and leave
        // the screen open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/help/alarms.html");
        assertEquals("http://127.0.0.1/help/alarms.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(screen.isFinishing());

        // The custom-scheme back link is the URL that closes the activity instead of loading.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "solvirio://back");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theBackButtonWalksThePageHistoryFirst() {
        VBOXHelpActivity screen = open(VBOXHelpActivity.class, new Intent());
        WebView web = screen.findViewById(R.id.help_webview);
        // setCanGoBack fakes history on the shadow, since no pages were really navigated. With
        // history, the back button makes one goBack call and keeps the screen open.
        shadowOf(web).setCanGoBack(true);
        screen.findViewById(R.id.help_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());

        // Without history, the same button finishes the activity.
        shadowOf(web).setCanGoBack(false);
        screen.findViewById(R.id.help_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutOpensThePrivacyPolicyAndTheServiceAgreement() {
        AboutDingdongActivity about = open(AboutDingdongActivity.class, new Intent());
        about.findViewById(R.id.ll_privacy_policy).performClick();
        // The intent the about screen started is taken from the application shadow and opened as a
        // real activity, so the policy page receives exactly the extras the about screen put in.
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The policy page's WebView has the id back_password, and the loaded URL is read from that
        // view.
        assertEquals(ApplicationPrefsManager.getInstance().getPrivacyPolicyUrl(),
                shadowOf((WebView) privacy.findViewById(R.id.back_password)).getLastLoadedUrl());

        // Both links open the same activity class, so only the loaded URL tells the privacy policy
        // apart from the service agreement.
        about.findViewById(R.id.ll_service_protocol).performClick();
        PrivacyPolicyActivity agreement = open(PrivacyPolicyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ApplicationPrefsManager.getInstance().getServiceProtocolUrl(),
                shadowOf((WebView) agreement.findViewById(R.id.back_password)).getLastLoadedUrl());
    }

    @Test
    public void fromHomeThePolicyIsLeftOnlyByAgreeing() {
        // Clearing the stored flag first makes the consent gate active, whatever earlier tests
        // stored.
        ApplicationPrefsManager.getInstance().saveIsAngryPrivacyPolicy(false);
        Intent intent = new Intent();
        intent.putExtra("isFromHome", true);
        intent.putExtra("is_privacy_policy", true);
        PrivacyPolicyActivity privacy = open(PrivacyPolicyActivity.class, intent);
        // Back is pressed before anything else, and the screen is still not finishing below, so
        // back alone does not leave the gate.
        privacy.onBackPressed();
        privacy.findViewById(R.id.tv_start_using).performClick();
        // idle is called so that the toast posted by the click is in place before its text is
        // read. Without a ticked checkbox the button only shows that tip and stores nothing.
        idle();
        assertEquals(privacy.getString(R.string.privacy_policy_unchecked_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(privacy.isFinishing());
        assertFalse(ApplicationPrefsManager.getInstance().isAngryPrivacyPolicy());

        ((CheckBox) privacy.findViewById(R.id.checkBox)).setChecked(true);
        // Once the checkbox is ticked, the same button finishes the screen and stores the accepted
        // flag.
        privacy.findViewById(R.id.tv_start_using).performClick();
        assertTrue(privacy.isFinishing());
        assertTrue(ApplicationPrefsManager.getInstance().isAngryPrivacyPolicy());
    }
}
