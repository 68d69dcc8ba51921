/* Stand-in for the video-call SDK's logger (org.bradarex.apprtc.util): writes to android.util.Log and, once
 * configureLog has named a file, to that file through log4j. */
package org.bradarex.apprtc.util;

import android.util.Log;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import java.io.IOException;

public class LogUtil {

    private static Level level = Level.DEBUG;

    public static void initLog4jConfigur() {
        Logger.getRootLogger().setLevel(level);
    }

    /** Sends the lines of tag at level or above to fileName as well. */
    public static void configureLog(String fileName, String tag, Level logLevel) {
        level = logLevel == null ? Level.DEBUG : logLevel;
        Logger logger = Logger.getLogger(tag);
        logger.setLevel(level);
        try {
            logger.removeAllAppenders();
            logger.addAppender(new FileAppender(new PatternLayout("%d %p %m%n"), fileName, true));
        } catch (IOException e) {
            Log.w(tag, "log file " + fileName + ": " + e.getMessage());
        }
    }

    /** Log upload goes to the SDK maker's servers, which are not reached from here: the files stay. */
    public static void uploadLogFileIgnoreNet(String logDir, boolean deleteAfter) {
        Log.i("LogUtil", "log upload skipped for " + logDir);
    }

    public static void d(String tag, String subTag, String msg) {
        Log.d(tag, subTag + ": " + msg);
        Logger.getLogger(tag).debug(subTag + ": " + msg);
    }

    public static void i(String tag, String subTag, String msg) {
        Log.i(tag, subTag + ": " + msg);
        Logger.getLogger(tag).info(subTag + ": " + msg);
    }

    public static void w(String tag, String subTag, String msg) {
        Log.w(tag, subTag + ": " + msg);
        Logger.getLogger(tag).warn(subTag + ": " + msg);
    }

    public static void e(String tag, String subTag, String msg) {
        Log.e(tag, subTag + ": " + msg);
        Logger.getLogger(tag).error(subTag + ": " + msg);
    }
}
