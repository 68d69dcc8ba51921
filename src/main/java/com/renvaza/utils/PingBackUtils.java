/*
 * Sends tracking (pingback) events. doPingBack picks an endpoint from the event's entity type,
 * appendParams adds the event's parameter map as a URL-encoded query string, and an HTTP GET is
 * fired on a new background thread. The shared instance keeps no per-call state. The debug flag
 * chooses between two host sets for every entity type. Unknown types and null parameter maps are
 * logged and dropped without sending.
 */
package com.renvaza.utils;

import com.renvaza.data.PingBackData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.bradarex.apprtc.util.LogUtil;

// 埋点数据发送类
public class PingBackUtils {

    private static final String TAG = "VideoConf";
    private static final String SUB_TAG = "PingBackUtils";

    /**
     * Lazily created by getInstance and reused for every send.
     */
    private static PingBackUtils instance;

    /**
     * Chooses between the debug and production endpoint in every case of doPingBack's switch.
     */
    private static boolean isDebug = false;

    private PingBackUtils() {
    }

    /**
     * 附加请求参数
     */
    private String appendParams(String url, Map<String, String> map) {
        // A null map returns url unchanged. An empty map adds neither "?" nor parameters, because
        // formatting an empty pair list yields an empty string.
        if (map != null) {
            // "?" is added only when it is missing, so a base URL that already ends in "?" does
            // not get a second one.
            if (!map.isEmpty() && !url.endsWith("?")) {
                url += "?";
            }
            List<NameValuePair> pairs = new ArrayList<>();
            for (String key : map.keySet()) {
                String v = map.get(key);
                pairs.add(new BasicNameValuePair(key, v));
            }
            // Pairs are joined with "&" and form-encoded as UTF-8 in the map's key iteration
            // order, so {a=1, b=x y} appends "a=1&b=x+y".
            url += URLEncodedUtils.format(pairs, "UTF-8");
        }

        return url;
    }

    public static PingBackUtils getInstance() {
        if (instance == null) {
            instance = new PingBackUtils();
        }
        return instance;
    }

    public void doPingBack(PingBackData pingBackData) {
        // entity路由
        String url = null;

        String entityType = pingBackData.getEntityType();
        Map<String, String> map = pingBackData.getParams();

        // A null entity type throws NullPointerException here, since a switch on a String
        // dereferences it.
        switch (entityType) {
            case "hysip":
                url = isDebug ? "http://10.121.48.93/v5/ypt/hysip" : "http://msg.pingback.example/v5/ypt/hysip";
                break;
            case "hyice":
                url = isDebug ? "http://10.121.48.93/v5/ypt/hyice" : "http://msg.pingback.example/v5/ypt/hyice";
                break;
            // Video and audio events are routed to the same hydata path.
            case "hydata_video":
            case "hydata_audio":
                url = isDebug ? "http://10.121.48.93/v5/ypt/hydata" : "http://msg.pingback.example/v5/ypt/hydata";
                break;
            default:
                LogUtil.e(TAG, SUB_TAG, "not define entity.");
                return;
        }

        // This runs after routing, so an unknown type is reported as undefined even when its map
        // is also null.
        if (map == null) {
            LogUtil.e(TAG, SUB_TAG, "[" + entityType + "] No pingback datas.");
            return;
        }

        final String finalUrl = appendParams(url, map);

        LogUtil.d(TAG, SUB_TAG, "[" + entityType + "] pingback url : " + finalUrl);
        LogUtil.d("Sip", SUB_TAG, "[" + entityType + "] pingback url : " + finalUrl);

        // The GET runs off the caller's thread, so doPingBack returns immediately. A null response
        // is treated as failure: it is not logged and not retried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (HttpUtils.doGetRequestForString(finalUrl) != null) {
                    LogUtil.d(TAG, SUB_TAG, "[" + entityType + "] pingback success : " + finalUrl);
                    LogUtil.d("Sip", SUB_TAG, "[" + entityType + "] pingback success : " + finalUrl);
                }
            }
        }).start();
    }
}
