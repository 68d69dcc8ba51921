/* Stand-in for the iFlytek set-top-box binding SDK: its TV box service is not rebuilt. getBoxChannel asks the
 * channel service at the system property bindstb.server_url (the IPTV stand-in's) for the speaker's channel and
 * hands on its JSON, on the main thread; with no service set, or no answer, the request fails. */
package com.iflytek.xiri.bindstb;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class BindStbManager {

    public static void getBoxChannel(final String sn, final int type, final OnRequestListener listener) {
        final String server = System.getProperty("bindstb.server_url");
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = null;
                try {
                    if (server != null) {
                        HttpURLConnection connection = (HttpURLConnection) new URL(server + "?sn="
                                + URLEncoder.encode(sn == null ? "" : sn, "UTF-8") + "&type=" + type).openConnection();
                        if (connection.getResponseCode() == 200) {
                            InputStream in = connection.getInputStream();
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                            answer = out.toString("UTF-8");
                        }
                    }
                } catch (Exception e) {
                    answer = null;
                }
                final String json = answer;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (json == null) {
                            listener.onFail();
                        } else {
                            listener.onSuccess(json);
                        }
                    }
                });
            }
        }, "BindStbManager").start();
    }
}
