/*
 * Activity that only creates a ReqManager in onCreate; it sets no content view and issues no
 * requests.
 */
package com.solvirio.android.activity;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.vbox.embedded.network.http.ReqManager;

public class AuthEntryActivity extends Activity {

    private ReqManager reqManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqManager = new ReqManager();
    }

}
