/*
 * Runs one blocking connection per start() call on a daemon thread: createSocket connects, then
 * listeners get onSocketOpened, every read in the chosen mode, and finally onSocketClosed. The
 * socket sits in a volatile field so other threads can write through getWriteStream, and stop()
 * can close it, which unblocks the reading thread. The listener list is copy-on-write, so a
 * listener may add or remove listeners, itself included, inside a callback; a loop already running
 * keeps its snapshot.
 */
package com.iflytek.vbox.embedded.cloudcommand;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A TCP client that connects on its own thread and hands what it reads to its listeners, either
 * line by line or as raw chunks. Listeners are called on that thread. onSocketClosed is called
 * whenever an opened connection ends, also after stop(); a listener that doesn't want it removes
 * itself first.
 */
public class TcpSocketClient {

    /**
     * Ten seconds, in milliseconds, for the TCP connect.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    public enum ReadMode {
        Line,
        Binary
    }

    public interface ITcpSocketClientListener {
        void onSocketOpenFailed(Exception e);

        void onSocketOpened();

        void onSocketMsg(String line);

        void onSocketMsg(byte[] data, int offset, int length);

        void onSocketClosed();
    }

    private final String mHost;
    private final int mPort;
    private final ReadMode mReadMode;
    private final List<ITcpSocketClientListener> mListeners = new CopyOnWriteArrayList<ITcpSocketClientListener>();
    /**
     * Set only while a connection is open; null before it opens and after it closes.
     */
    private volatile Socket mSocket;
    private volatile boolean mStopped;

    public TcpSocketClient(String host, int port, ReadMode readMode) {
        mHost = host;
        mPort = port;
        mReadMode = readMode;
    }

    protected Socket createSocket(String host, int port) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        return socket;
    }

    public void addListener(ITcpSocketClientListener listener) {
        // Null and a listener already present are ignored, so each is called once per event.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(ITcpSocketClientListener listener) {
        mListeners.remove(listener);
    }

    public void clearListener() {
        mListeners.clear();
    }

    public void start() {
        // Reset so a client stopped earlier can be started again; each call opens a new thread and
        // connection.
        mStopped = false;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection();
            }
        }, "TcpSocketClient-" + mHost + ":" + mPort);
        // A daemon thread does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        mStopped = true;
        // Closing makes the blocked read throw and end the loop; if the connect is still running,
        // runConnection sees the flag once it returns.
        closeQuietly(mSocket);
    }

    /** The socket's stream, or null while it isn't connected. */
    public OutputStream getWriteStream() throws IOException {
        Socket socket = mSocket;
        // A closed or missing socket gives null, so callers must check before writing.
        return socket == null || socket.isClosed() ? null : socket.getOutputStream();
    }

    private void runConnection() {
        Socket socket;
        try {
            socket = createSocket(mHost, mPort);
        } catch (Exception e) {
            // A connect that fails after stop() is not reported.
            if (!mStopped) {
                for (ITcpSocketClientListener l : mListeners) {
                    l.onSocketOpenFailed(e);
                }
            }
            return;
        }
        // stop() came while connecting: the new socket is closed with no callbacks at all, not
        // even onSocketClosed.
        if (mStopped) {
            closeQuietly(socket);
            return;
        }
        // Published before onSocketOpened, so listeners can already get the write stream inside
        // that callback.
        mSocket = socket;
        for (ITcpSocketClientListener l : mListeners) {
            l.onSocketOpened();
        }
        try {
            InputStream in = socket.getInputStream();
            if (mReadMode == ReadMode.Line) {
                // Lines are decoded as UTF-8 and passed without their line terminators.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    for (ITcpSocketClientListener l : mListeners) {
                        l.onSocketMsg(line);
                    }
                }
            } else {
                // The same buffer is refilled on every read, so listeners must copy the bytes
                // before returning, as MessageParser does.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    for (ITcpSocketClientListener l : mListeners) {
                        l.onSocketMsg(buffer, 0, n);
                    }
                }
            }
        } catch (IOException ignored) {
            // the connection ended
        } finally {
            // Runs on end of stream, read error and stop alike, so every opened connection ends
            // with onSocketClosed.
            closeQuietly(socket);
            mSocket = null;
            for (ITcpSocketClientListener l : mListeners) {
                l.onSocketClosed();
            }
        }
    }

    private static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
