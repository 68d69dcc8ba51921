/* Stand-in for the video-call SDK's configuration (com.renvaza.api). The SDK maker's servers (conference,
 * SIP cluster, TURN cluster) can't be had: a system property "rtc.NAME" (mcu_server_url, sip_cluster_url,
 * turn_cluster_url) replaces the address the app sets; CallStandIn.start() sets them, so the tests and the
 * start (StartSession) point the SDK at the call stand-in on loopback. */
package com.renvaza.api;

import android.content.Context;

import com.renvaza.bean.SessionIDEntity;

import org.apache.log4j.Level;

public class RTCConfig {

    /** Maps a conference room to the app's own session id; the app may hand one in. */
    public interface ConfIdMappingListener {
        void onRoomIdTransfUniqueId(String roomId, boolean audioOnly, String roomType,
                                    RTCActionCallback<SessionIDEntity> callback);

        void onRoomIdTransfUniqueId(String roomId, String uid1, String uid2, boolean audioOnly, String roomType,
                                    RTCActionCallback<SessionIDEntity> callback);

        void onRemoveMappingUniqueId(String sessionId, RTCActionCallback<Void> callback);
    }

    private static final RTCConfig INSTANCE = new RTCConfig();

    private Context context;
    private String appId = "";
    private String uid = "";
    private String token = "";
    private String serverToken = "";
    private String clientType = "";
    private String logRootdir = "";
    private String mcuServerUrl = "";
    private String sipClusterUrl = "";
    private String turnClusterUrl = "";
    private long expireTime;
    private boolean debug;
    private boolean needPingback;
    private boolean disableVoIPMode;
    private boolean useBreakpad;
    private boolean deleteNativeLog;
    private int logLevel;
    private int micVolumeScale = 1;
    private ConfIdMappingListener confIdMappingListener;

    public static RTCConfig getInstance() {
        return INSTANCE;
    }

    public void configure(Context context) {
        this.context = context.getApplicationContext();
    }

    private static String setting(String name, String value) {
        return System.getProperty("rtc." + name, value);
    }

    public void setAppId(String appId) { this.appId = appId; }
    public String getAppId() { return appId; }
    public void setUid(String uid) { this.uid = uid; }
    public String getUid() { return uid; }
    public void setToken(String token) { this.token = token; }
    public String getToken() { return token; }
    public void setServerToken(String serverToken) { this.serverToken = serverToken; }
    public String getServerToken() { return serverToken; }
    /** The sign-in cookie is the server token here. */
    public String getAuthcookie() { return serverToken; }
    public void setExpireTime(long expireTime) { this.expireTime = expireTime; }
    public void setIsDebug(boolean debug) { this.debug = debug; }
    public boolean isDebug() { return debug; }
    public void setNeedPingback(boolean needPingback) { this.needPingback = needPingback; }
    public boolean isNeedPingback() { return needPingback; }
    public void setClientType(String clientType) { this.clientType = clientType; }
    public void setLogRootdir(String logRootdir) { this.logRootdir = logRootdir; }
    public String getLogRootdir() { return logRootdir; }
    public void setDisableVoIPMode(boolean disable) { this.disableVoIPMode = disable; }
    public boolean isDisableVoIPMode() { return disableVoIPMode; }
    public void setUseBreakpad(boolean useBreakpad) { this.useBreakpad = useBreakpad; }
    public boolean isUseBreakpad() { return useBreakpad; }
    public void setDoDeleteNativeLog(boolean delete) { this.deleteNativeLog = delete; }
    public void setMicVolumeScale(int scale) { this.micVolumeScale = scale; }
    public void setCustomSipClusterUrl(String url) { this.sipClusterUrl = url; }
    public String getSipClusterUrl() { return setting("sip_cluster_url", sipClusterUrl); }
    public void setCustomMcuServerUrl(String url) { this.mcuServerUrl = url; }
    public String getMcuServerUrl() { return setting("mcu_server_url", mcuServerUrl); }
    public void setCustomTurnClusterServerUrl(String url) { this.turnClusterUrl = url; }
    public String getTurnClusterUrl() { return setting("turn_cluster_url", turnClusterUrl); }
    /** 0 debug, 1 info, 2 warn, 3 error. */
    public void setLogLevel(int level) { this.logLevel = level; }

    public Level getLog4jLevel() {
        switch (logLevel) {
            case 0: return Level.DEBUG;
            case 1: return Level.INFO;
            case 2: return Level.WARN;
            default: return Level.ERROR;
        }
    }

    public boolean isAudioDumpEnable() { return false; }
    public boolean isAudioHwEffectEnable() { return false; }
    public boolean isUseSipTcp() { return false; }

    public ConfIdMappingListener getConfIdMappingListener() { return confIdMappingListener; }
}
