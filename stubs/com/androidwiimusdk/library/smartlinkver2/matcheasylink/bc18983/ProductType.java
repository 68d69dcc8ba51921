/* Stand-in for the WiiMu speaker Wi-Fi set-up SDK (com.androidwiimusdk): the kinds of speaker. */
package com.androidwiimusdk.library.smartlinkver2.matcheasylink.bc18983;

public enum ProductType {
    LOCAL_TESTER
}
