/*
 * Listens on one UDP port on a background thread. Every datagram whose UTF-8 text contains the
 * suffix posts onSmartConfig to the main thread. start opens the socket, stop closes it, and
 * closing it is what ends the thread. The listener is read only at the moment the posted task
 * runs.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.Charset;

/**
 * Waits on a UDP port for the speaker that is being set up to say it has joined the Wi-Fi: a
 * datagram whose text holds this app's suffix (the user id). The listener is then told on the main
 * thread.
 */
public class UdpBinderForApp {

	public interface IUdpSmartConfigListener {
		void onSmartConfig();
	}

	/**
	 * The port and suffix are fixed when the binder is built. The Context passed in is not kept.
	 */
	private final int port;
	private final String suffix;
	private final Handler main = new Handler(Looper.getMainLooper());
	private IUdpSmartConfigListener listener;
	/**
	 * Holds only the socket of the latest start; null before start and after stop.
	 */
	private DatagramSocket socket;

	public UdpBinderForApp(Context context, int port, String suffix) {
		this.port = port;
		this.suffix = suffix;
	}

	public void addListener(IUdpSmartConfigListener listener) {
		this.listener = listener;
	}

	public void removeListener() {
		listener = null;
	}

	public void start() {
		// Closes any earlier socket first, so calling start twice leaves one listening thread. A
		// second socket on the same port would fail to bind.
		stop();
		try {
			// If the port is taken or can't be opened, this is logged and no thread starts.
			socket = new DatagramSocket(port);
		} catch (Exception e) {
			LogUtil.e("UdpBinderForApp", "port " + port + ": " + e);
			return;
		}
		// The thread keeps its own socket, so a later start or stop that replaces the field still
		// closes exactly the socket it is blocked on.
		final DatagramSocket listening = socket;
		new Thread("UdpBinderForApp") {
			@Override
			public void run() {
				// A datagram longer than 1024 bytes is cut off, so a suffix that lands past that
				// point is not seen.
				byte[] buf = new byte[1024];
				while (!listening.isClosed()) {
					try {
						DatagramPacket packet = new DatagramPacket(buf, buf.length);
						listening.receive(packet);
						String text = new String(packet.getData(), 0, packet.getLength(), Charset.forName("UTF-8"));
						// A null suffix never matches. Every matching datagram posts again, so a
						// speaker that repeats its message fires onSmartConfig more than once.
						if (suffix != null && text.contains(suffix)) {
							main.post(new Runnable() {
								@Override
								public void run() {
									// removeListener called before this task runs stops the call
									// here.
									if (listener != null) {
										listener.onSmartConfig();
									}
								}
							});
						}
					} catch (Exception e) {
						// Closing the socket makes receive throw, which ends the thread. Any other
						// error during receiving ends it too.
						return;
					}
				}
			}
		}.start();
	}

	public void stop() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}
}
