/*
 * Replaces only how the socket is made; the reading thread, listeners and stop handling are
 * inherited unchanged. A plain socket is connected first with the timeout, then wrapped in TLS and
 * handshaken, so a failed handshake is reported through onSocketOpenFailed like a failed connect.
 */
package com.iflytek.vbox.embedded.cloudcommand;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TCP client over TLS: the same reading and listeners, on a socket from the platform's default
 * SSL socket factory, handshaken before it is handed on.
 */
public class SslTcpSocketClient extends TcpSocketClient {

    private static final int CONNECT_TIMEOUT = 10 * 1000;

    public SslTcpSocketClient(String host, int port, ReadMode readMode) {
        super(host, port, readMode);
    }

    @Override
    protected Socket createSocket(String host, int port) throws IOException {
        // Connected as plain TCP first, because the factory's host-and-port createSocket takes no
        // connect timeout.
        Socket plain = new Socket();
        plain.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
        // The true flag makes closing the TLS socket also close the plain one beneath it, which
        // stop() relies on.
        SSLSocket socket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                .createSocket(plain, host, port, true);
        // Forced now so handshake errors throw here, inside createSocket, rather than on the first
        // read or write.
        socket.startHandshake();
        return socket;
    }
}
