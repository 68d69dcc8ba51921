/* Stand-in for the pay SDK's payment screen (see a_2): it answers at once and closes. */
package com.quanotor.author;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayStandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(1024, new Intent().putExtra("jdpay_Result", a_2.answer));
        finish();
    }
}
