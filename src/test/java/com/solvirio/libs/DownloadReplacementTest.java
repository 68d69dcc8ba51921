package com.solvirio.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.network.common.Callback;
import org.network.http.RequestParams;
import org.network.x;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/** The xUtils replacement (org.network) saves a download and hands over its MD5, as the update flow checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadReplacementTest {
    private static final byte[] BODY = "firmware".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fw.bin", exchange -> {
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object[] get(String path, File target) throws InterruptedException {
        final Object[] outcome = new Object[2];
        RequestParams params = new RequestParams("http://127.0.0.1:" + server.getAddress().getPort() + path);
        params.setSaveFilePath(target.getPath());
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result, String md5) {
                outcome[0] = result;
                outcome[1] = md5;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                outcome[0] = ex;
            }
        });
        for (int i = 0; i < 100 && outcome[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcome;
    }

    @Test
    public void savesTheFileAndGivesItsMd5() throws Exception {
        File target = new File(folder.getRoot(), "update/fw.bin");
        Object[] outcome = get("/fw.bin", target);
        assertEquals(target, outcome[0]);
        assertArrayEquals(BODY, Files.readAllBytes(target.toPath()));
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(BODY)));
        assertEquals(md5, outcome[1]);
    }

    @Test
    public void aMissingFileIsAnError() throws Exception {
        Object[] outcome = get("/missing.bin", new File(folder.getRoot(), "x.bin"));
        assertTrue(outcome[0] instanceof Exception);
    }
}
