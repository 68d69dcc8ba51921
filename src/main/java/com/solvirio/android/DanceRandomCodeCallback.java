/*
 * A base wait for dance-guide pages. The constructor starts the random-code query at once, so a
 * subclass instance begins waiting as soon as it is created. When the code arrives, the listener
 * is removed and the steps screen opens with the password and code as extras.
 */
package com.solvirio.android;

import android.content.Intent;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;

/**
 * A dance-guide page's wait for the speaker (a command listener while the page's waiting dialog
 * shows): asks the speaker for its random code and, when it comes, opens the dance steps with the
 * Wi-Fi password and the code.
 */
abstract class DanceRandomCodeCallback extends DefaultICloundCmdListener implements CloudCmdManager.IQueryRandomCodeListener {
    private final BaseActivity activity;
    private final String wifiPassword;

    DanceRandomCodeCallback(BaseActivity activity, String wifiPassword) {
        this.activity = activity;
        this.wifiPassword = wifiPassword;
        // Because the query starts here, building the object is enough to begin waiting.
        CloudCmdManager.getInstance().queryRandomCode(this);
    }

    @Override
    public void randomCode(String code) {
        // The listener is removed before the next screen opens, so the manager stops calling it
        // for this wait.
        CloudCmdManager.getInstance().removeListener(this);
        activity.dismissWaitingDialog();
        Intent intent = new Intent(activity, DanceStateStepThree.class);
        intent.putExtra("wifiPassw", wifiPassword);
        // A blank code is sent as the empty string.
        intent.putExtra("get_random_code", StringUtil.isBlank(code) ? "" : code);
        activity.startActivity(intent);
    }
}
