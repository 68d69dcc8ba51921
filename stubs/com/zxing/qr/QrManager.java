/* Stand-in for the app's camera-scanning library (com.zxing): its start-up; there is no camera here. */
package com.zxing.qr;

import android.app.Application;

public class QrManager {
    public static void init(Application application) {
    }
}
