/* Stand-in for the WiiMu speaker Wi-Fi set-up SDK (com.androidwiimusdk): the outcome of a set-up. */
package com.androidwiimusdk.library.smartlinkver2;

public interface IProvisionCallback {
    void success(String result);

    void fail(String reason);
}
