/* Stand-in for the Baidu push SDK (com.baidu.android.pushservice): starting it connects this phone to the push
 * server stand-in (PushCloud) and hands the app its channel id through its receiver's onBind. The channel id comes
 * from the app (its package and API key) and the phone's push user (one per install, kept in the app's settings). */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.UUID;

public class PushManager {
    /**
     * The loginType argument is ignored in this stub, while the SDK uses it to choose how the
     * apiKey is taken for binding.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        Context app = context.getApplicationContext();
        SharedPreferences settings = app.getSharedPreferences("baidu_push", Context.MODE_PRIVATE);
        String userId = settings.getString("user_id", "");
        if (userId.isEmpty()) {
            userId = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE);
            settings.edit().putString("user_id", userId).apply();
        }
        String appId = Integer.toString((app.getPackageName() + "/" + apiKey).hashCode() & Integer.MAX_VALUE);
        String channelId = UUID.nameUUIDFromBytes((appId + "/" + userId).getBytes()).toString().replace("-", "");
        PushCloud.connect(channelId, app);
        app.sendBroadcast(PushMessageReceiver.intent(app, PushMessageReceiver.ACTION_RECEIVE)
                .putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND)
                .putExtra(PushMessageReceiver.EXTRA_ERROR, 0)
                .putExtra(PushMessageReceiver.EXTRA_APP_ID, appId)
                .putExtra(PushMessageReceiver.EXTRA_USER_ID, userId)
                .putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId)
                .putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, Long.toString(System.currentTimeMillis())));
    }
}
