/* Stand-in for an obfuscated embedded HTTP file server (org.b) that the recording screen uses to let the
 * speaker fetch a recording: GET /NAME answers the file NAME of the recordings folder. One server a process,
 * on a free port. */
package org.b;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class a_2 {

    private static a_2 running;
    private final HttpServer server;

    private a_2(final File root) throws IOException {
        server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, new File(exchange.getRequestURI().getPath()).getName());
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** The running server, started on first use. */
    public static synchronized a_2 a() throws IOException {
        if (running == null) {
            running = new a_2(new File(Environment.getExternalStorageDirectory(), "Solvirio"));
        }
        return running;
    }

    /** The port it listens on. */
    public int c() {
        return server.getAddress().getPort();
    }

    /** Stops it. */
    public void g() {
        synchronized (a_2.class) {
            server.stop(0);
            running = null;
        }
    }
}
