/* Stand-in for the WiiMu speaker Wi-Fi set-up SDK (com.androidwiimusdk): it sends the Wi-Fi settings over the
 * air to a speaker; there is no radio or speaker here, so a set-up fails at once. */
package com.androidwiimusdk.library.smartlinkver2;

import android.content.Context;

import com.androidwiimusdk.library.smartlinkver2.matcheasylink.bc18983.ProductType;

public class EasylinkConnector {
    private IProvisionCallback callback;

    public EasylinkConnector(Context context) {
    }

    public void setProductType(ProductType type) {
    }

    public void setProvisionCallback(IProvisionCallback callback) {
        this.callback = callback;
    }

    public void startConnection(String password) {
        if (callback != null) {
            callback.fail("no speaker reachable");
        }
    }

    public void stopConnection() {
    }
}
