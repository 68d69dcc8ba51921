/*
 * Bridges Java to the native "sip-jni" SIP stack in both directions. Each command method fills the
 * shared static JNICmdContent and builds a Message whose what is one of the int codes.
 * sendCmd2SipService turns that code into a one-letter command and passes it, with JNICmdContent,
 * to the native sendUACCmd2SipService. The native side calls back onSipMessageEvent and
 * onSipStackEvent with UTF-8 byte buffers, which are decoded, stripped of double quotes where
 * applied, and forwarded to the single registered listener. Because JNICmdContent is static, every
 * instance shares it, and fields keep their last written values across commands.
 */
package com.peldenor.sipjni;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.bradarex.apprtc.util.LogUtil;

/**
 * Serve as a bridge between Java and JNI native C
 */
public class SipJni {
  // 不同层的log tag
  static final String TAG = "Sip";
  static final String SUB_TAG = "SipJni";
  // UAC REGISTER 注册
  static final int REGISTER = 0;
  // UAC UNREGISTER 解注册
  static final int UNREGISTER = 1;
  // UAC/UAS INVITE 邀请
  static final int INVITE = 2;
  // UAC/UAS HANGUP 挂断
  static final int HANGUP = 3;
  // UAC CANCEL 取消
  static final int CANCEL = 4;
  // UAS REJECT 拒绝
  static final int REJECT = 5;
  // UAC RUN MESSAGE 执行消息
  static final int RUNMESSAGE = 6;
  // UAC COMMIT 提交
  static final int COMMIT = 7;
  // UAS ANSWER 响应
  static final int ANSWER = 8;

  // 消息驱动控制命令的实现，JNI native只接收对应的字符c、i、a、h、u、m、r
  static String JNICmdKind = "";

  /*
   * use the content of the following objects for storing JNI delivered complex parameters
   */
  public static JNICommandContent JNICmdContent = new JNICommandContent();

  /**
   * SipNativeStackListener
   * SIPStack向上层UI传递信息的接口
   */
  public interface SipNativeStackListener {
    // 通知信息的传递
    void onEvent(String eventName, String srcId, String eventContent);

    // 消息的传递
    void onMessage(String fromId, String dspName, String messageString, boolean isBroadcastSubedChat);
  }

  /**
   * Removes every double-quote character, so "\"abc\"" becomes abc; null or empty input returns
   * "", so the listener never receives null from this path.
   */
  private String filterNameString(String namestring) {
    if (!TextUtils.isEmpty(namestring)) {
      return namestring.replaceAll("\"", "");
    }
    return "";
  }

  /**
   * Only message.what is read; the Message is never posted to a handler. HANGUP, CANCEL and REJECT
   * fall through to the same "h" command. An unmatched code leaves JNICmdKind at whatever the
   * previous call set, initially "". The native call receives JNICmdContent exactly as the caller
   * left it, including fields written by earlier commands.
   */
  private void sendCmd2SipService(Message message) {
    switch (message.what) {
      case REGISTER:
        // UAC REGISTER注册
        JNICmdKind = "r";
        break;
      case UNREGISTER:
        // UAC UNREGISTER取消注册
        JNICmdKind = "c";
        break;
      case INVITE:
        // UAC/UAS INVITE邀请方凭证的传递
        JNICmdKind = "i";
        break;
      case HANGUP:
        // UAC/UAS HANGUP挂起
      case CANCEL:
        // UAC CANCEL注销凭证
      case REJECT:
        // UAS REJECT拒接
        JNICmdKind = "h";
        break;
      case RUNMESSAGE:
        // UAC RUNMESSAGE运行
        JNICmdKind = "m";
        break;
      case COMMIT:
        // UAC COMMIT提交注册凭证
        JNICmdKind = "u";
        break;
      case ANSWER:
        // UAS ANSWER应答
        JNICmdKind = "a";
        break;
      default:
        break;
    }
    sendUACCmd2SipService(JNICmdKind, JNICmdContent);
  }

  /**
   * JNICommandContent
   * 基于对象JNICommandContent的信息交换，Java层能够把结构化的数据传入JNI native使用
   */
  public static class JNICommandContent {
    /**
     * Public fields read by the native side; none is cleared between commands, so for example the
     * password written by sipRegister stays in place while later invites and hangups are sent.
     */
    public String username;
    public String nickname;
    public String password;
    public String serverToken;
    public String deviceid;
    /**
     * Filled from the expireSeconds argument of sipRegister.
     */
    public long expireTime;
    public boolean isGroupBusy;
    public String callee;
    public String calleePortNum;
    public String messageCarrier;
    public boolean passThrough;
    /**
     * Reset to "" by every hangup, cancel and reject path except sipUAHangupWithReason, so a
     * reason is sent only with the hangup that supplied it.
     */
    public String hungupReason;
    public boolean isVideoEnable;
    public String deviceFilter;
  }

  /**
   * Only one listener is held; registering again replaces the previous one, and while it is null
   * the callbacks drop their data.
   */
  private SipNativeStackListener listener;

  static {
    try {
      // Any Throwable is swallowed, so the class still loads without the library and the failure
      // appears only at the first native call, as an UnsatisfiedLinkError.
      System.loadLibrary("sip-jni");  // Sip jni library
    } catch (Throwable t) {
      // Ignore
    }
  }

  //=================================================================================
  // Native Methods
  //=================================================================================

  // 激活的UAC和UAS的初始化
  public native void initUACUASSipService(String sipServer, String sipDeviceId,
      String strServerNat, String strDeviceNat, boolean enableUDPKeepAlive);

  // 配置SIP SERVER服务的URL地址
  public native boolean allocUACUASSipService(String sipStackServiceUrl);

  // 在JNI层清除SIP协议栈
  public native void quitUACUASSipService();

  // 发送UAC命令到SIP协议栈(邀请，挂起...)
  public native void sendUACCmd2SipService(String cmdInJNI, JNICommandContent jniCmdContent);

  // 获取版本信息
  public native String getSipStackVersion();

  public native String getSipStackPlatform();

  public native void setProtocol(int type);

  public native String getCallASID();

  public native boolean setGroupCallID(String callId);

  public native boolean setGroupASID(String ASID);

  public native boolean clearAllSipStatus();

  public native boolean clearSipStatus(String userId);

  public native int getSipStatus();

  //=================================================================================
  // Sip Callback Methods
  //=================================================================================
  // 接口SipOnMessage触发自此
  public boolean onSipMessageEvent(String callId, String dipName, byte[] messageByteBuffer, boolean isBroadcastSubedChat) {
    // The message bytes are decoded as UTF-8; a null buffer or a decoding failure leaves an empty
    // string. The display name has its quotes stripped but the message body is passed unchanged,
    // and the result is true only when a listener received it.
    String messageString = "";
    if (messageByteBuffer != null) {
      try {
        messageString = new String(messageByteBuffer, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }

    // 使用Sip Listener进行消息的驱动，实现
    if (listener != null) {
      listener.onMessage(callId, filterNameString(dipName), messageString, isBroadcastSubedChat);
      LogUtil.d(TAG, SUB_TAG, "onSipMessageEvent fired!");
      return true;
    } else {
      LogUtil.e(TAG, SUB_TAG, "SipMessageListener is NULL!");
      return false;
    }
  }

  // SIP 协议栈事件触发
  public boolean onSipStackEvent(String eventName, String srcCallId, byte[] eventContentByteBuffer) {
    // Unlike onSipMessageEvent, this always returns true, even when no listener is set and the
    // event is dropped.
    LogUtil.d(TAG, SUB_TAG, "onSipStackEvent fired: " + eventName);

    String eventContentString = "";
    if (eventContentByteBuffer != null) {
      try {
        eventContentString = new String(eventContentByteBuffer, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    // 判断事件
    if (listener != null) {
      // Content of the incoming-call invite event is forwarded with its quotes intact; content of
      // every other event has all double quotes removed first.
      if ("uasReceiveInCallInvite".equals(eventName)) {
        // 来电邀请的内容不做过滤
      } else {
        eventContentString = filterNameString(eventContentString);
      }

      listener.onEvent(eventName, srcCallId, eventContentString);
    }

    return true;
  }

  //=================================================================================
  // Internal Methods
  //=================================================================================

  /**
   * Register Native Stack Listener, this listener works for callback methods onSipStackEvent
   * and onSipMessageEvent.
   * @param listener SipNativeStackListener to be set.
   */
  // 注册本地化监听
  public void registerNativeStackListener(SipNativeStackListener listener) {
    // Passing null here has the same effect as unregisterNativeStackListener, minus its log line.
    this.listener = listener;
  }

  /**
   * Unregister Native Stack Listener, and set it to null.
   */
  // 取消本地化监听
  public void unregisterNativeStackListener() {
    if (listener != null) {
      listener = null;
    }
    LogUtil.d(TAG, SUB_TAG, "unset SipOnMessageListener successful!");
  }

  // Sip JNI 版本信息
  public String sipVersion() {
    return getSipStackVersion();
  }

  // SipJni平台信息
  public String sipPlatform() {
    return getSipStackPlatform();
  }

  // SipJni初始化配置
  public void sipStackInit(String sipServer, String strServerNat, String strDeviceNat,
      String strDeviceId, boolean enableUDPKeepAlive) {
    LogUtil.d(TAG, SUB_TAG, "Sip Jar init sip stack service successful!");
    initUACUASSipService(sipServer, strServerNat, strDeviceNat, strDeviceId, enableUDPKeepAlive);
  }

  // 退出Sip
  public void sipStackQuit() {
    quitUACUASSipService();
  }

  /**
   * Same as the full overload with groupBusy set to false.
   */
  public void sipRegister(String sipServerUrl, String username, String nickname, String password,
      String serverToken, String deviceId, long expireSeconds) {
    sipRegister(sipServerUrl, username, nickname, password, serverToken, deviceId, expireSeconds,
        false);
  }

  /**
   * The server URL must be accepted by allocUACUASSipService first. When it returns false nothing
   * is written to JNICmdContent and no command goes out; only an error is logged.
   */
  public void sipRegister(String sipServerUrl, String username, String nickname, String password,
      String serverToken, String deviceId, long expireSeconds, boolean groupBusy) {
    // Allocate SIP Server firstly
    if (allocUACUASSipService(sipServerUrl)) {
      Message message = new Message();
      message.what = REGISTER;
      JNICmdContent.username = username;
      JNICmdContent.nickname = nickname;
      JNICmdContent.password = password;
      JNICmdContent.serverToken = serverToken;
      JNICmdContent.deviceid = deviceId;
      JNICmdContent.expireTime = expireSeconds;
      JNICmdContent.isGroupBusy = groupBusy;

      LogUtil.i(TAG, SUB_TAG, "action: REGISTER");
      sendCmd2SipService(message);
    } else {
      LogUtil.e(TAG, SUB_TAG, "Sip Server Url Set Error");
    }
  }

  /**
   * Sends "c" without touching JNICmdContent, so the native side sees the credentials left by the
   * last register.
   */
  public void sipUnRegister() {
    Message message = new Message();
    message.what = UNREGISTER;

    LogUtil.i(TAG, SUB_TAG, "action: UNREGISTER");
    sendCmd2SipService(message);
  }

  /**
   * Writes only callee, the video flag and deviceFilter before sending "i"; every other field
   * keeps its earlier value.
   */
  public void sipUACCallInvite(String callee, boolean isVideoOpen, String deviceFilter) {
    Message message = new Message();
    message.what = INVITE;
    JNICmdContent.callee = callee;
    JNICmdContent.isVideoEnable = isVideoOpen;
    JNICmdContent.deviceFilter = deviceFilter;

    Log.d(TAG, "sendMessage: INVITE Specified device" + message.what);
    sendCmd2SipService(message);
  }

  /**
   * Clearing hungupReason before sending "h" keeps a reason from an earlier sipUAHangupWithReason
   * from being sent again.
   */
  public void sipUACCallHangup() {
    Message message = new Message();
    message.what = HANGUP;
    JNICmdContent.hungupReason = "";

    LogUtil.i(TAG, SUB_TAG, "action: UAC HANGUP");
    sendCmd2SipService(message);
  }

  /**
   * Logs the cancel and then delegates to sipUASCallReject, so the native stack receives the same
   * "h" command with an empty hungupReason.
   */
  public void sipUACCallCancel(String callee) {
    Message message = new Message();
    message.what = CANCEL;
    JNICmdContent.hungupReason = "";

    LogUtil.i(TAG, SUB_TAG, "action: UAC CANCEL");
    sipUASCallReject();
  }

  public void sipUASCallReject() {
    Message message = new Message();
    message.what = REJECT;
    JNICmdContent.hungupReason = "";
    LogUtil.i(TAG, SUB_TAG, "action: UAS REJECT");
    sendCmd2SipService(message);
  }

  /**
   * Sends the same "h" command with an empty reason as sipUACCallHangup; only the log text
   * differs.
   */
  public void sipUASCallHangup() {
    Message message = new Message();
    message.what = HANGUP;
    JNICmdContent.hungupReason = "";
    LogUtil.i(TAG, SUB_TAG, "action: UAS HANGUP");
    sendCmd2SipService(message);
  }

  /**
   * Sends "a" after updating only isVideoEnable, so the answer reflects the video choice made
   * here.
   */
  public void sipUASCallAnswer(boolean isVideoOpen) {
    Message message = new Message();
    message.what = ANSWER;
    JNICmdContent.isVideoEnable = isVideoOpen;

    LogUtil.i(TAG, SUB_TAG, "action: UAS ANSWER");
    sendCmd2SipService(message);
  }

  /**
   * Passing "" as deviceFilter replaces any filter left in JNICmdContent by an earlier invite or
   * message.
   */
  public void sipUACRunMessage(String callee, String carryMessage, boolean passThroughMode) {
    sipUACRunMessage(callee, carryMessage, passThroughMode, "");
  }

  public void sipUACRunMessage(String callee, String carryMessage, boolean passThroughMode, String deviceFilter) {
    Message message = new Message();
    message.what = RUNMESSAGE;
    JNICmdContent.callee = callee;
    JNICmdContent.messageCarrier = carryMessage;
    JNICmdContent.passThrough = passThroughMode;
    JNICmdContent.deviceFilter = deviceFilter;

    Log.d(TAG, "sendMessage: MESSAGE" + message.what);
    sendCmd2SipService(message);
  }

  /**
   * Here hungupReason is set rather than cleared, and it stays in JNICmdContent until another
   * hangup path resets it.
   */
  public void sipUAHangupWithReason(String hungupReason) {
    Message message = new Message();
    message.what = HANGUP;
    JNICmdContent.hungupReason = hungupReason;

    LogUtil.i(TAG, SUB_TAG, "action: UA HANGUP with reason");
    sendCmd2SipService(message);
  }

  /**
   * Returns the native setGroupASID result unchanged.
   */
  public boolean setGroupChatASID(String ASID) {
    if (setGroupASID(ASID)) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the native setGroupCallID result unchanged.
   */
  public boolean setGroupChatCallId(String callId) {
    if (setGroupCallID(callId)) {
      return true;
    } else {
      return false;
    }
  }
}
