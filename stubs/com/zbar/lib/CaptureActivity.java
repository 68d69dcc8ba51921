/* Stand-in for the ZBar camera-scanning screen (com.zbar.lib): there is no camera here, so the screen ends at
 * once with RESULT_CANCELED, as a scan the user backed out of. */
package com.zbar.lib;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
