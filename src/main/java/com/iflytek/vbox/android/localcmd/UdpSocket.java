/*
 * Wraps one DatagramSocket for broadcast exchange with a speaker. start opens it, either send-only
 * on a free port or bound to the port for listening, and creates a single sender thread. send
 * queues text onto that thread, while a daemon reader passes arriving packets to the listener.
 * stop closes the socket, which ends the reader and fires onUdpClose.
 */
package com.iflytek.vbox.android.localcmd;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A UDP socket on one port of the local network: it sends text as broadcasts to that port and,
 * when started to receive, hands every packet that arrives to its listener on its own thread.
 */
public class UdpSocket {

    private static final String BROADCAST = "255.255.255.255";

    public interface IReceiveUdpListener {
        void onReceiveUdpPkt(byte[] data, int len);

        void onUdpStartFailed();

        void onUdpClose();
    }

    private final int mPort;
    /**
     * Volatile because the reader and sender threads read it while the caller may swap or clear
     * it.
     */
    private volatile IReceiveUdpListener mListener;
    private volatile DatagramSocket mSocket;
    private ExecutorService mSender;

    public UdpSocket(Context context, int port) {
        mPort = port;
    }

    public void setListener(IReceiveUdpListener listener) {
        mListener = listener;
    }

    /** Opens the socket; with receive, packets to the port are read until stop. */
    public synchronized void start(boolean receive) {
        // A second start therefore replaces the old socket and ends its reader.
        stop();
        final DatagramSocket socket;
        try {
            // Reuse-address must be set before bind, hence the unbound socket when receiving; the
            // send-only socket binds any free port at once.
            socket = receive ? new DatagramSocket(null) : new DatagramSocket();
            if (receive) {
                socket.setReuseAddress(true);
                socket.bind(new InetSocketAddress(mPort));
            }
            socket.setBroadcast(true);
        } catch (IOException e) {
            // mSocket stays null after a failure, so send then does nothing.
            IReceiveUdpListener l = mListener;
            if (l != null) {
                l.onUdpStartFailed();
            }
            return;
        }
        mSocket = socket;
        // A single thread keeps network work off the caller's thread, which Android forbids on the
        // main thread, and keeps messages in send order.
        mSender = Executors.newSingleThreadExecutor();
        if (receive) {
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    receive(socket);
                }
            }, "UdpSocket-" + mPort);
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void receive(DatagramSocket socket) {
        byte[] buffer = new byte[4096];
        try {
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // getByInetAddress is non-null only for an address of this device, so the two
                // tests together spot a packet we sent ourselves.
                if (packet.getPort() == mPort && NetworkInterface.getByInetAddress(packet.getAddress()) != null) {
                    continue; // our own broadcast, heard back: only the speaker's answers count
                }
                IReceiveUdpListener l = mListener;
                if (l != null) {
                    // getData is the shared buffer, valid for len bytes until the next receive
                    // overwrites it. The listener runs on the reader thread and must copy what it
                    // keeps.
                    l.onReceiveUdpPkt(packet.getData(), packet.getLength());
                }
            }
        } catch (IOException ignored) {
            // closed
        }
        IReceiveUdpListener l = mListener;
        if (l != null) {
            l.onUdpClose();
        }
    }

    public void send(final String msg) {
        // Locals keep a consistent pair even if stop clears the fields meanwhile.
        final DatagramSocket socket = mSocket;
        ExecutorService sender = mSender;
        if (socket == null || sender == null || msg == null) {
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = msg.getBytes("UTF-8");
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(BROADCAST), mPort));
                } catch (IOException ignored) {
                    // not on a network that takes it
                }
            }
        });
    }

    public synchronized void stop() {
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
        if (mSender != null) {
            mSender.shutdown();
            mSender = null;
        }
    }

    public void release() {
        // The listener is cleared first so that the close stop causes isn't reported.
        mListener = null;
        stop();
    }
}
