/*
 * Stand-in for the pay SDK's entry class (named obfuscated as com.quanotor.author.a_2): payment is not
 * rebuilt. a() opens PayStandInActivity, which answers the caller with result code 1024 and
 * "jdpay_Result" JDP_PAY_CANCEL (unpaid), unless a test's own call to payForTest set another answer.
 */
package com.quanotor.author;

import android.app.Activity;
import android.content.Intent;

public class a_2 {
    static String answer = "JDP_PAY_CANCEL";

    /** For tests only: the answer of the next payments ("JDP_PAY_SUCCESS"...). */
    public static void payForTest(String result) {
        answer = result;
    }

    public void a(Activity activity, String orderId, String merchantNo, String appId, String signKey) {
        activity.startActivityForResult(new Intent(activity, PayStandInActivity.class), 1024);
    }
}
