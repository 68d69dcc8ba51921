/* Stand-in for the video-call SDK's group-call reports (com.renvaza.pingback): builds the report records and
 * sends them through PingBackUtils. */
package com.renvaza.pingback;

import android.content.Context;

import com.intel.webrtc.base.ConnectionStats;
import com.renvaza.data.PingBackData;
import com.renvaza.utils.PingBackUtils;
import com.renvaza.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;

public class GroupPingBack {

    private final Context context;
    private final boolean video;
    private long subscribeStart;
    private ConnectionStats lastUplink;
    private ConnectionStats lastDownlink;

    public GroupPingBack(Context context, boolean video) {
        this.context = context;
        this.video = video;
    }

    private Map<String, String> base(String step, int netType, String myId, String netDetail) {
        Map<String, String> p = new HashMap<>();
        p.put("step", step);
        p.put("net", String.valueOf(netType));
        p.put("netdetail", netDetail);
        p.put("uid", myId);
        p.put("sdkv", SdkUtils.getSdkVersion());
        return p;
    }

    private void send(Map<String, String> params) {
        PingBackUtils.getInstance().doPingBack(new PingBackData(video ? "hydata_video" : "hydata_audio", params));
    }

    public void reportCallResult(int netType, long start, long connecting, String myId, String netDetail, String code) {
        Map<String, String> p = base("result", netType, myId, netDetail);
        p.put("code", code);
        p.put("cost", String.valueOf(System.currentTimeMillis() - start));
        send(p);
    }

    public void sendErrorPingBack(int netType, long start, long connecting, String myId, String netDetail, String code) {
        Map<String, String> p = base("error", netType, myId, netDetail);
        p.put("code", code);
        p.put("connect", String.valueOf(connecting == 0 ? 0 : System.currentTimeMillis() - connecting));
        send(p);
    }

    public void sendPublishPingBack(int netType, long start, long connecting, String myId, String netDetail) {
        Map<String, String> p = base("publish", netType, myId, netDetail);
        p.put("connect", String.valueOf(System.currentTimeMillis() - connecting));
        send(p);
    }

    public void markSubscribeStart() {
        subscribeStart = System.currentTimeMillis();
    }

    public void sendSubscribePingBack(int netType, long start, long connecting, long now, String myId, String netDetail) {
        Map<String, String> p = base("subscribe", netType, myId, netDetail);
        p.put("subscribe", String.valueOf(now - subscribeStart));
        p.put("total", String.valueOf(now - start));
        send(p);
    }

    public void collectStats(ConnectionStats uplink, ConnectionStats downlink) {
        lastUplink = uplink;
        lastDownlink = downlink;
    }

    /** The last stats collected go with the leave report. */
    public void reportUserLeave() {
        Map<String, String> p = new HashMap<>();
        p.put("step", "leave");
        p.put("up", String.valueOf(lastUplink));
        p.put("down", String.valueOf(lastDownlink));
        send(p);
    }
}
