/*
 * Singleton that holds data-collection state and writes monitor log records through
 * UploaderLogMgr. getInstance() creates it lazily under the class lock and reads the stored
 * identification and user id once, so this instance does not see later changes to those
 * preferences. startLinker() records the uptime at which a connection attempt starts and zeroes
 * the per-stage start times. onVboxMonitor() writes an error-level monitor record only while
 * mHasResume is true.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.os.SystemClock;

import com.iflytek.log.Logger;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.android.ChatApplication;

import java.util.HashMap;

/**
 * Vbox数据搜集
 */
public class CollectorMgr {
    private Logger logger = Logger.log2File("CollectorMgr");

    private static CollectorMgr mInstance;

    public static final int VBOXKEY = 1;

    public static final int VOICEKEY = 2;

    public static final int PHONEKEY = 3;

    public static final int SHARE = 4;

    public static final String MUSIC_READ_SOURCE = "readsource";

    public static final String MUSIC_OPEN_SOURCE = "opensource";
    private static final String VBOX_MONITOR = "vbox_monitor";
    private static final String START_SOUNDWAVE_TIME = "start_soundvavetime";
    public static final long SESSION_TIME = 5000;

    /**
     * Holds START_SOUNDWAVE_TIME as a boxed Long from SystemClock.uptimeMillis().
     */
    private HashMap<String, Object> mHashMap;
    private String mVboxName;
    private long mStartApTime;
    private long mStartBleScanTime;
    private long mStartBleConnectTime;

    public static enum VboxKeyEvent {
        onPlayOrPause, onNext, onPrev, onColllect, onIncreaseVolume, onDecreaseVolume, onPushToTalk, onSoundWaveReceive,
        onMute, onForward, onBackward, onStartGroupSearch, onReplay, onPlay, OnPause, volume_max, volume_min, broadcast,
        sleep, wakeup, noe_next, noe_repeat,
    }

    /**
     * Public switch that gates onVboxMonitor. It starts false, so monitor calls are dropped until
     * a caller sets it.
     */
    public boolean mHasResume = false;

    private UserId mUserId;

    private CollectorMgr() {
        mVboxName = ApplicationPrefsManager.getInstance().getIdentification(false);
        mHashMap = new HashMap<String, Object>();
        // Built once from the stored user id and identification, with the last three arguments
        // empty.
        mUserId = new UserId(ApplicationPrefsManager.getInstance().getUserId(), mVboxName, "", "", "");
    }

    /**
     * The synchronized method ensures that concurrent first calls create only one instance.
     */
    public static synchronized CollectorMgr getInstance() {
        if (mInstance == null) {
            mInstance = new CollectorMgr();
        }
        return mInstance;
    }

    /**
     * 获取上下文context
     * 
     * @return
     */
    private Context getContext() {
        return ChatApplication.globalContext();
    }

    /**
     * 开始连接
     */
    public void startLinker() {
        // uptimeMillis stops during deep sleep, so later differences against this value count
        // awake time only.
        mHashMap.put(START_SOUNDWAVE_TIME, SystemClock.uptimeMillis());
        mStartApTime = 0;
        mStartBleScanTime = 0;
        mStartBleConnectTime = 0;
    }

    /**
     * vbox运行状态监控
     * 
     * @param type
     *            类型
     * @param code
     *            状态码或者错误码
     * @param errorDesc
     *            状态描述或者错误描述
     */
    public void onVboxMonitor(int type, String code, String errorDesc) {
        if (mHasResume) {
            HashMap<String, String> hashMap = new HashMap<String, String>();
            // type becomes text by concatenation, so 3 becomes "3". code and errorDesc go in
            // unchanged, null included.
            hashMap.put("TYPE", type + "");
            hashMap.put("ERRORCODE", code);
            hashMap.put("DESCRIPTION", errorDesc);
            UploaderLogMgr.getInstance().writeMonitorLog(VBOX_MONITOR, hashMap, UploadInfo.LOG_POS.MONITOR, errorDesc,
                    UploaderLogMgr.UploadType.MONITOR, UploadInfo.LOG_LEVEL.ERROR);
            // Only the fixed tag is written to the file log, without the code or description.
            logger.v(VBOX_MONITOR);
        }

    }
}
