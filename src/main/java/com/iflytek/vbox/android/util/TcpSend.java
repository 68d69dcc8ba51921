/*
 * Keeps one TCP connection to the server's port 2222 and writes text lines to it from a background
 * HandlerThread, through one lazily built shared instance. sendMsg queues the write only when the
 * socket is open and connected. Otherwise it tries to reconnect, makes sure the thread and handler
 * exist and returns false, so the caller must send again. closeSocket tears everything down and
 * clears the shared instance.
 */
package com.iflytek.vbox.android.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StrictMode;

import com.iflytek.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

@SuppressLint("NewApi")
public class TcpSend {
	private static final Logger logger = Logger.log2File("tcpsend");
	private static TcpSend tcpSend;

	public static TcpSend getTcpSend() {
		if (tcpSend != null) {
			return tcpSend;
		} else {
			tcpSend = new TcpSend();
			return tcpSend;
		}
	}

	private Handler sendHandler;
	private String msg;

	@SuppressLint("NewApi")
	private TcpSend() {
		createClient();
		thread = new HandlerThread("tcpSend");
		thread.start();
		sendHandler = new Handler(thread.getLooper());
	}

	private Socket client;

	public void createClient() {
		try {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads().detectDiskWrites().detectNetwork()
					.penaltyLog().build());
			StrictMode
					.setVmPolicy(new StrictMode.VmPolicy.Builder()
							.detectLeakedSqlLiteObjects().penaltyLog()
							.penaltyDeath().build());
			// No connection is opened when the server address equals the broadcast address. client
			// then stays null, so every sendMsg returns false.
			if (!Tools.getServreIp().equals(Tools.getBroadCastIP())) {
				// Constructing the socket connects synchronously, so this blocks the calling
				// thread, both in the constructor and in sendMsg.
				client = new Socket(Tools.getServreIp(), 2222);
				client.setReuseAddress(true);
				client.setSoLinger(true, 0);
				
			}
		} catch (UnknownHostException e) {
			logger.d(e);
			e.printStackTrace();
		} catch (IOException e) {
			logger.d(e);
			e.printStackTrace();
		}

	}

	public boolean sendMsg(String str) {
		msg = str;
		if (client == null || client.isClosed() || !client.isConnected()
				|| sendHandler == null) {
			createClient();
			if (thread == null) {
				thread = new HandlerThread("tcpSend");
				thread.start();
			}
			if (sendHandler == null) {
				sendHandler = new Handler(thread.getLooper());
			}
			return false;
		} else {
			final String sendStr = str;
			sendHandler.post(new Runnable() {

				@Override
				public void run() {
					SendMsg(sendStr);
				}
			});
			return true;
		}

	}

	Runnable sendRun = new Runnable() {

		@Override
		public void run() {
			SendMsg(msg);
		}
	};
	private HandlerThread thread;

	private void SendMsg(String str) {
		try {
			if (client != null) {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						client.getInputStream()));
				PrintWriter out = new PrintWriter(client.getOutputStream());
				// Sends one message per line, which matches TcpReceive: it reads with readLine and
				// stops on a line equal to "end".
				out.println(str);
				out.flush();
			}

		} catch (IOException e) {
			logger.d(e);
			e.printStackTrace();
		}

	}

	public void closeSocket() {
		try {
			if (client != null) {
				if (!client.isClosed()) {
					client.close();
				}
			}
			sendHandler.removeCallbacks(sendRun);
			client = null;
			sendHandler = null;
			thread.getLooper().quit();
			thread = null;
			tcpSend = null;
			System.gc();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
