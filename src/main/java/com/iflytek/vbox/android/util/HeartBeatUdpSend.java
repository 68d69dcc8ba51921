/*
 * Sends heartbeat strings as single UDP datagrams to the server address on a background
 * HandlerThread, through one lazily created shared instance. sendMsg queues each send on the
 * handler, and SendMsg binds local port 2426, sends to port 2428 and closes the socket again. Once
 * a socket has existed, closeSend stops the thread and clears the instance, so the next getUdpSend
 * builds a fresh one.
 */
package com.iflytek.vbox.android.util;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

 public class HeartBeatUdpSend {
	 
	 Runnable sendRun=new Runnable() {
			
			@Override
			public void run() {
				SendMsg(msg);
			}
		};
	private HeartBeatUdpSend(){
		thread.start();
		sendHandler = new Handler(thread.getLooper());
	}
	private static HeartBeatUdpSend udpSend;
	/**
	 * Builds the instance on first use, or again after closeSend has cleared it.
	 */
	public static HeartBeatUdpSend getUdpSend(){
		if(udpSend!=null){
			return udpSend;
		}
		else{
			udpSend=new HeartBeatUdpSend();
			return udpSend;
		}
	}
	  private Handler sendHandler;
	  private String msg;
	  private WifiManager.MulticastLock lock;
	  public void sendMsg(final String str){
		  msg=str;
		  // After closeSend the handler is null. This call's string is then dropped, and only a
		  // new thread and handler are set up for later calls.
		  if(sendHandler!=null){
			  sendHandler.post(new Runnable() {
				  @Override
				  public void run() {
					  SendMsg(str);
				  }
			  });
		  }
		  else{
			  thread = new HandlerThread("udpSend");
				thread.start();
				sendHandler = new Handler(thread.getLooper());
		  }
		  
	  }
	  public void closeSend(){
		  if(ds!=null){
			  ds.disconnect();
			  ds.close();
			  sendHandler.removeCallbacks(sendRun);
			  sendHandler=null;
			  thread.getLooper().quit();
			  thread = null;
			  udpSend=null;
			  System.gc();
		  }
	  }
	     DatagramSocket ds;
	  private HandlerThread thread = new HandlerThread("udpSend");
	  
	  private void SendMsg(String str){
		  
		  try {
			byte[] buf;
			buf = Tools.toByteArray(str);
			// Every send binds the fixed port 2426, so a socket left open would make the next bind
			// fail. That is why every path closes it.
			ds = new DatagramSocket(2426);
			ds.setReuseAddress(true);
			ds.setBroadcast(true);
			DatagramPacket packet;
			packet = new DatagramPacket(buf, buf.length,InetAddress.getByName(Tools.getServreIp()), 2428);
			packet.setData(buf);
			ds.send(packet);
			ds.disconnect();
			ds.close();
			System.gc();
			
		} catch (Exception e) {
			// release the local port so the next heartbeat can bind it again
			if(ds!=null){
				ds.close();
			}
		}
	  }
}
