/*
 * Fetches a SIP server address in the background from a cluster URL, then on the UI thread checks
 * it is an IP, stores it under the "sipServerUrl" preference and calls signalChannel.login(). The
 * serverUrl field carries the result from doInBackground to onPostExecute; the Integer passed
 * between them is always null.
 */
package com.peldenor.sipjni;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvaza.api.RTCSignalChannel;
import com.renvaza.utils.HttpUtils;
import com.renvaza.utils.PPPrefHelper;

import org.bradarex.apprtc.util.IPUtils;
import org.bradarex.apprtc.util.LogUtil;

public class SipServerAllocTask extends AsyncTask {
  private Context context;
  private String clusterUrl;
  private String serverUrl;
  private RTCSignalChannel signalChannel;
  private boolean delayFirst;

  public SipServerAllocTask(Context context, RTCSignalChannel signalChannel, boolean delayFirst) {
    this.context = context;
    this.signalChannel = signalChannel;
    this.delayFirst = delayFirst;
  }

  /**
   * Sleeps 5000 ms only when delayFirst is set and a stored URL already exists; an interruption is
   * logged and the task carries on. While busy, or when the cluster URL is empty, serverUrl
   * becomes the stored value, so applyServerUrl saves it again and logs in again if it is an IP.
   */
  protected Integer requestServerUrl(String... param) {
    // 线程睡眠5s
    if (delayFirst && !TextUtils.isEmpty(PPPrefHelper.getString(context,
        "sipServerUrl", null))) {
      LogUtil.i("Sip", "SipServerAllocTask", "first sleep");
      try {
        Thread.sleep(5000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    LogUtil.d("Sip", "SipServerAllocTask", "start");

    // 忙碌时沿用原有的服务器地址
    if (SipStatusManager.getInstance().isBusy()) {
      LogUtil.w("Sip", "SipServerAllocTask", "Sip is busy, use original server");
      serverUrl = PPPrefHelper.getString(context, "sipServerUrl",
          null);
      return null;
    } else {
      // 设置sip集群的url host地址
      if (param.length > 0) {
        clusterUrl = param[0];
        LogUtil.d("Sip", "SipServerAllocTask", "sipClusterServer: " + clusterUrl);

        if (TextUtils.isEmpty(clusterUrl)) {
          serverUrl = PPPrefHelper.getString(context,
              "sipServerUrl", null);
          return null;
        }
      }
      // 通过集群地址请求sip服务器地址
      serverUrl = HttpUtils.doGetRequestForString(clusterUrl);
      return null;
    }
  }

  protected void applyServerUrl(Integer result) {
    if (TextUtils.isEmpty(serverUrl)) {
      LogUtil.e("Sip", "SipServerAllocTask", "get sip server url is null");
      return;
    }

    // 清除GetRequest时传回的信息的空格换行等
    serverUrl = serverUrl.trim().replace("\r|\n", "");
    // 本地化的sip服务器的地址记录
    if (IPUtils.checkIsIP(serverUrl)) {
      LogUtil.d("Sip", "SipServerAllocTask", "get sip server url " + serverUrl);
      PPPrefHelper.putString(context, "sipServerUrl", serverUrl);
      // 使用新的服务器地址重新登录
      if (signalChannel != null) {
        signalChannel.login();
      }
    } else {
      LogUtil.e("Sip", "SipServerAllocTask", "get sip server url isn't IP");
    }
  }

  /**
   * Arrays.copyOf into a String[] throws ArrayStoreException if any param is not a String; the
   * first element is used as the cluster URL.
   */
  @Override
  protected Object doInBackground(Object[] params) {
    // sip集群的URL地址
    return requestServerUrl(java.util.Arrays.copyOf(params, params.length, String[].class));
  }

  @Override
  protected void onPostExecute(Object result) {
    // 本地化记录
    applyServerUrl((Integer) result);
  }
}
