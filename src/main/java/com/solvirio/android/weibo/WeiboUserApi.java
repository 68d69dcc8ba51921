/*
 * Builds the users/show URL with the token and uid as query parameters and sends it once,
 * asynchronously, through a shared OkHttp client. OkHttp calls back on its own thread, so each
 * outcome is posted to a main-thread Handler before the RequestListener hears it. Both a transport
 * failure and a non-success status become a WeiboException.
 */
package com.solvirio.android.weibo;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks Weibo's open API for the signed-in user's profile (users/show); the JSON text, or the
 * failure, goes to the listener on the main thread.
 */
public class WeiboUserApi {
    private static final String USERS_SHOW = "https://api.weibo.com/2/users/show.json";
    /**
     * One client for every request, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void requestUserInfo(String token, String uid, final RequestListener listener) {
        HttpUrl url = HttpUrl.get(USERS_SHOW).newBuilder()
                .addQueryParameter("access_token", token)
                .addQueryParameter("uid", uid)
                .build();
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onWeiboException(new WeiboException(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's thread before posting, because it can be consumed
                // only once and not after close.
                final String body = response.body() == null ? "" : response.body().string();
                final boolean ok = response.isSuccessful();
                // Closed here to release the connection; the body text and status are already held
                // in locals.
                response.close();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onComplete(body);
                        } else {
                            // Statuses outside 200 to 299 pass the response body as the exception
                            // message, so the API's error text reaches the listener.
                            listener.onWeiboException(new WeiboException(body));
                        }
                    }
                });
            }
        });
    }
}
