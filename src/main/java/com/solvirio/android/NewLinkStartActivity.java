/*
 * Routes to the link screen of the saved model and then removes itself. It sets no layout of its
 * own.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

/**
 * Start of the access-point link after the Wi-Fi has been entered (extras wifiName, wifiPassw,
 * wifibssid): opens the link screen of the model chosen before (saveVboxLinkNet: 0 the speaker,
 * 1 Batman, 2 Afanty) with the same extras.
 */
public class NewLinkStartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next;
        // Any value other than 1 or 2, including 0, falls through to APLinkNetNewActivity.
        switch (ApplicationPrefsManager.getInstance().getVboxLinkNet()) {
        case 1:
            next = APLinkNetNewBatmanActivity.class;
            break;
        case 2:
            next = APLinkNetNewAfantyActivity.class;
            break;
        default:
            next = APLinkNetNewActivity.class;
            break;
        }
        Intent intent = new Intent(this, next);
        // putExtras(getIntent()) copies all of this intent's extras, so the next screen receives
        // them unchanged.
        intent.putExtras(getIntent());
        startActivity(intent);
        // Finishing keeps this routing screen out of the back stack, so back from the link screen
        // skips it.
        finish();
    }
}
