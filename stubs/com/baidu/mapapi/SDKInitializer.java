/* Stand-in for the Baidu map SDK (com.baidu.mapapi): its start-up; there is no map engine here. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
