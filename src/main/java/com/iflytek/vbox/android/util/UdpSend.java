/*
 * Sends single UDP datagrams to the server address on a background HandlerThread, through one
 * lazily created shared instance. Each send holds a Wi-Fi multicast lock, binds a fresh socket to
 * local port 2429 with address reuse, sends one packet to port 2430 and closes the socket. The
 * lock is released on both the normal and the failure path.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.solvirio.android.ChatApplication;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class UdpSend {
	private static UdpSend udpSend;
	public static UdpSend getUdpSend(){
		if(udpSend!=null){
			return udpSend;
		}
		else{
			udpSend=new UdpSend();
			return udpSend;
		}
	}
	private UdpSend(){
		HandlerThread thread = new HandlerThread("udpSend");
		thread.start();
		sendHandler = new Handler(thread.getLooper());
	}
	  Handler sendHandler;
	  String msg;
	  Runnable sendRun=new Runnable() {
			
			@Override
			public void run() {
				SendMsg(msg);
			}
		};
	  public void sendMsg(final String str){
		  msg=str;
		  // Each call posts its own Runnable that captures str, so queued sends keep their own
		  // text even though msg is overwritten.
		  sendHandler.post(new Runnable() {
			  @Override
			  public void run() {
				  SendMsg(str);
			  }
		  });
	  }
	  
	  private void SendMsg(String str){
		  WifiManager.MulticastLock lock=null;
			DatagramSocket ds=null;
			try {
				final WifiManager wifimanager = (WifiManager) ChatApplication.globalContext().getSystemService(Context.WIFI_SERVICE);
				lock= wifimanager.createMulticastLock("vbox");
				if(lock!=null){
				lock.acquire();
				}

				byte[] buf;
				DatagramPacket packet=null;
				buf = Tools.toByteArray(str);
				// Creating the socket unbound lets setReuseAddress take effect before bind, which
				// a constructor that takes a port would not allow.
				ds = new DatagramSocket(null);
				ds.setReuseAddress(true);
				SocketAddress address = new InetSocketAddress(2429);
				ds.bind(address);
				packet = new DatagramPacket(buf, buf.length,
						InetAddress.getByName(Tools.getServreIp()),
						2430);
				packet.setData(buf);
				ds.send(packet);
				ds.close();
				lock.release();

			} catch (Exception e) {
				if(ds!=null){
				ds.close();
				}
				if(lock!=null){
					lock.release();
				}
			}
	  }
}
