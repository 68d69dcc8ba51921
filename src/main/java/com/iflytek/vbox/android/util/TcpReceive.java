/*
 * Listens on TCP port 2222 and passes each received text line to the registered observers. The
 * constructor binds the shared static server socket. Star starts a background HandlerThread and
 * schedules FReceive one second later. FReceive blocks in accept, reads UTF-8 lines until the peer
 * closes or sends "end", then schedules itself again after one second, so clients are served one
 * at a time in a loop. resetServer closes the socket and stops the thread.
 */
package com.iflytek.vbox.android.util;

import android.os.Handler;
import android.os.HandlerThread;

import com.iflytek.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class TcpReceive {
	private static final Logger logger = Logger.log2File("tcpreceive");
	private List<Observer> mObservers = new ArrayList<Observer>();
	private Handler handler;
	private HandlerThread thread;
	
	/**
	 * This field is static, so constructing another TcpReceive rebinds it and replaces the socket
	 * that every instance reads from.
	 */
	static ServerSocket server;
	public void addObserver(Observer obs) {
		// Duplicates, compared by equals, are ignored, so an observer is notified only once per
		// line.
		if (mObservers.indexOf(obs) < 0) {
			mObservers.add(obs);
		}
	}

	public TcpReceive() {
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(2222));
		} catch (IOException e) {
			logger.d(e);
			e.printStackTrace();
		}
	}

	public void Star() {
		try {
			thread = new HandlerThread("HeartBeatUdpReceive");
			thread.start();
			handler = new Handler(thread.getLooper());
			handler.postDelayed(FReceive, 1 * 1000);
		} catch (Exception e) {
			thread = new HandlerThread("HeartBeatUdpReceive");
			thread.start();
			handler = new Handler(thread.getLooper());
			handler.postDelayed(FReceive, 1 * 1000);
		}
	}

	Runnable FReceive = new Runnable() {

		@Override
		public void run() {
			try {
				receiveMsg();
			} catch (Exception e) {
				e.printStackTrace();
				if (handler != null) {
					handler.postDelayed(FReceive, 1 * 1000);
				}
			}

		}
	};

	/**
	 * 关闭服务，释放资源
	 */
	public void resetServer() {
		if (server != null) {
			try {
				handler.removeCallbacks(FReceive);
				server.close();
				server = null;
				handler = null;
				thread.getLooper().quit();
				thread = null;
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void receiveMsg() {
		try {
			if (server != null) {
				// Blocks the handler thread until a client connects. If resetServer closes the
				// server, this throws, and the catch below schedules a retry only while handler is
				// still non-null.
				Socket socket = server.accept();
				socket.setReuseAddress(true);
				socket.setSoLinger(true, 0);
				try {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(socket.getInputStream(), "UTF-8"));
					PrintWriter pw = new PrintWriter(socket.getOutputStream());
					while (!socket.isClosed()) {
						String msg = br.readLine();
						pw.flush();
						if (msg == null || msg.equals("end")) {
							break;
						}
						for (Observer obs : mObservers) {
							if (msg != null) {
								obs.receiveMsg("", msg);
							}
						}
					}
					socket.close();
					if (handler != null) {
						handler.postDelayed(FReceive, 1 * 1000);
					}
				
				} catch (IOException e) {
					logger.d(e);
					e.printStackTrace();
					if (handler != null) {
						handler.postDelayed(FReceive, 1 * 1000);
					}
					
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (handler != null) {
				handler.postDelayed(FReceive, 1 * 1000);
			}
		}
	}

}
