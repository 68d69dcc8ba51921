/* Stand-in for the iFlytek set-top-box binding SDK: its TV box service is not rebuilt, so a request fails. */
package com.iflytek.xiri.bindstb;

public class BindStbManager {

    public static void getBoxChannel(String sn, int type, OnRequestListener listener) {
        listener.onFail();
    }
}
