/* Stand-in for the Baidu push SDK (com.baidu.android.pushservice): there is no push service here; starting it
 * binds nothing. */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
