package com.peldenor.sipjni;

import java.io.UnsupportedEncodingException;

import org.bradarex.apprtc.util.LogUtil;

/**
 * The SipLogging mainly works for loggings, during delivering and runnings of SipLayer.
 */
public class SipLogging {
  private static final String TAG = "Sip";
  private static final String SUB_TAG = "SipLogging";

  static {
    try {
      System.loadLibrary("sip-jni");  // Sip jni library
    } catch (Throwable t) {
      // Ignore
    }
  }

  //=================================================================================
  // Sip Logging Methods
  // JNI向LogUtil输出日志
  //=================================================================================
  // level: 日志级别 (0 error, 1 warn, 2 info, 3 debug)
  // s: 日志前缀
  // buffer: 日志内容在JNI层的存放情况
  public static void onLogMsg(int level, String s, byte[] buffer) {
    // The prefix is placed before the decoded text. Levels outside 0 to 3 are dropped silently,
    // and a null buffer throws.
    try {
      String logMsg = s + new String(buffer, "UTF-8");
      switch (level) {
        case 0:
          LogUtil.e(TAG, SUB_TAG, logMsg);
          break;
        case 1:
          LogUtil.w(TAG, SUB_TAG, logMsg);
          break;
        case 2:
          LogUtil.i(TAG, SUB_TAG, logMsg);
          break;
        case 3:
          LogUtil.d(TAG, SUB_TAG, logMsg);
          break;
        default:
          break;
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
      LogUtil.e(TAG, SUB_TAG, "SIP_JNI log encode error.");
    }
  }
}
