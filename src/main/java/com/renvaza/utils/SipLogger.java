/*
 * Sets up file logging for the SIP layer. The private constructor initialises log4j, builds a
 * timestamped log file path under the storage root and the caller's directory, and can also start
 * Breakpad native crash capture in a sibling directory. All state lives in static fields. init
 * builds the logger once and ignores arguments on later calls. reinitAndUpload reuses the stored
 * uid, directory, app id and breakpad flag to open a new file, then uploads the log directory. It
 * does nothing until init has stored a non-empty uid and directory.
 */
package com.renvaza.utils;

import android.text.TextUtils;
import android.util.Log;

import com.mm.crash.breakpad.Breakpad;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Level;
import org.bradarex.apprtc.util.LogUtil;

/**
 * 日志工具类
 */
public class SipLogger {

    private static final String TAG = "Sip";
    private static final String SUB_TAG = "SipLogger";

    private static SipLogger instance = null;

    private static String uid;
    private static String logRootdir;
    private static String appid;

    private static Level logLevel = Level.DEBUG;

    private static boolean mIsUseBreakpad = false;

    /**
     * The static fields are written through this, so every construction overwrites the values
     * shared by all callers.
     */
    private SipLogger(String uid, String logRootdir, String appId, boolean mIsUseBreakpad) {
        Log.d(TAG, "initSipLogger uid = " + uid);
        this.uid = uid;
        this.logRootdir = logRootdir;
        this.appid = appId;

        this.mIsUseBreakpad = mIsUseBreakpad;

        LogUtil.initLog4jConfigur();

        // 产生日志文件名
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        // The second-resolution timestamp gives each construction its own file. For example, uid
        // "42" and app id "app" produce SIP_42_<yyyyMMddHHmmss>.app.txt.
        String tstr = format.format(new Date());
        String logDir = Cons.ROOT_STORAGE_DIR + File.separator
                + logRootdir + File.separator
                + "hydra_log";
        String fileName = logDir + File.separator + "SIP_" + uid + "_" + tstr + "." + appid + ".txt";

        LogUtil.d(TAG, SUB_TAG, "initSipLogger fileName = " + fileName);
        // mkdir creates only the last path level, so ROOT_STORAGE_DIR/logRootdir must already
        // exist for hydra_log to be created.
        if (!new File(logDir).exists()) {
            new File(logDir).mkdir();
        }

        // 日志初始化
        LogUtil.configureLog(fileName, TAG, logLevel);

        if (mIsUseBreakpad) {
            LogUtil.d(TAG, SUB_TAG, "initBreakpad");

            String logNative = Cons.ROOT_STORAGE_DIR + File.separator
                    + logRootdir + File.separator
                    + "native_crash";
            Breakpad.getInstance().init(logNative);

            if (!new File(logNative).exists()) {
                new File(logNative).mkdir();
            }
        }

        LogUtil.d(TAG, SUB_TAG, "initSipLogger successful ...");
    }

    public static SipLogger init(String uid, String logRootdir, String appId, Level level, boolean isUseBreakpad) {
        // 未初始化的情况
        if (instance == null) {
            // The level is stored only on the first init; reinitAndUpload reuses whichever level
            // was stored then.
            logLevel = level;
            instance = new SipLogger(uid, logRootdir, appId, isUseBreakpad);
        }

        return instance;
    }

    public static SipLogger reinitAndUpload() {

        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(logRootdir)) {
            LogUtil.d(TAG, SUB_TAG, "initSipLogger reinit, uid = " + uid
                    + ", logRootdir = " + logRootdir);

            // Building a new instance runs the constructor again, which points log4j at a fresh
            // timestamped file before the upload starts.
            instance = null;
            instance = new SipLogger(uid, logRootdir, appid, mIsUseBreakpad);

            String logDir = Cons.ROOT_STORAGE_DIR + File.separator
                            + logRootdir + File.separator
                            + "hydra_log";
            // Uploads from the same hydra_log directory the constructor writes to.
            LogUtil.uploadLogFileIgnoreNet(logDir, true);
        }

        // Returns null if init has never stored a uid and directory.
        return instance;
    }
}
