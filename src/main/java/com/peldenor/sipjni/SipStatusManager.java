/*
 * Keeps the SIP status and role in static fields behind a lazily created singleton. setStatus and
 * clearStatus are synchronized, while the getters read the field without the lock.
 */
package com.peldenor.sipjni;

import org.bradarex.apprtc.util.LogUtil;

/**
 * 作为单例，管理Sip的状态
 */
public class SipStatusManager {
    // 枚举类Sip角色
    public enum SipRole {
        UNKNOWN, UAC, UAS
    }
    // 枚举类Sip状态
    public enum SipStatus {
        UNREGISTERED, IDLE, BUSY, GROUPBUSY
    }

    private static volatile SipStatusManager instance;
    private static String tag = "SipStatusManager";
    // 当前状态
    private static SipStatus status = SipStatus.UNREGISTERED;
    // 呼叫角色
    private static SipRole role = SipRole.UNKNOWN;

    // 单例模式
    private SipStatusManager() {
    }

    public static SipStatusManager getInstance() {
        if (instance == null) {
            instance = new SipStatusManager();
        }
        return instance;
    }

    /**
     * While BUSY or GROUPBUSY, a request for UNREGISTERED is silently dropped and every other
     * transition is accepted. clearStatus is the way to force UNREGISTERED during a call.
     */
    public synchronized void setStatus(SipStatus status) {
        if ((isBusy() &&
                status == SipStatus.UNREGISTERED)) {
            return;
        }
        LogUtil.i("Sip", tag, "set current sip status = " + status);
        SipStatusManager.status = status;
    }

    public synchronized void clearStatus() {
        SipStatusManager.status = SipStatus.UNREGISTERED;
        LogUtil.i("Sip", tag, "clear sip status = " + status);
    }

    public SipStatus getStatus() {
        LogUtil.i("Sip", tag, "get current sip status = " + status);
        return SipStatusManager.status;
    }

    /**
     * GROUPBUSY counts as busy, so it also blocks unregistering in setStatus and makes
     * SipServerAllocTask keep the stored server.
     */
    public boolean isBusy() {
        return SipStatusManager.status == SipStatus.BUSY || SipStatusManager.status == SipStatus.GROUPBUSY;
    }

    public boolean isIdle() {
        return SipStatusManager.status == SipStatus.IDLE;
    }

    public boolean isUnregistered() {
        return SipStatusManager.status == SipStatus.UNREGISTERED;
    }
}
