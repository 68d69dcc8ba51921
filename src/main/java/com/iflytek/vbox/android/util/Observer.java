/*
 * Callback that receives each text line TcpReceive reads; the first argument is always empty
 * there.
 */
package com.iflytek.vbox.android.util;

public interface Observer {
  public void receiveMsg(String move,String str);
}
