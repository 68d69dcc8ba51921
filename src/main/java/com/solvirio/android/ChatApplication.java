/*
 * Application subclass whose onCreate sets the static instance, the crash handler, analytics, the
 * HTTP layer, image loading, sharing, speech and location SDKs, and asks the server for a client
 * configuration that configListener passes to GsonConfig. It also acts as a hub where pages
 * register a memory-trim listener, a cleanup listener and a list of release listeners. Other code
 * fires these through onMemoryPressure, runCleanup and releaseAll. Static fields keep SDK handles
 * and flags that pages read and set.
 */
package com.solvirio.android;

import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.iflytek.app.BaseApplication;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.image.FrescoHelper;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.common.LogUtils;
import com.iflytek.vbox.android.util.CheckConfigUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.common.GsonConfig;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.ClientconfiglResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfo;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import jd.wjlogin_sdk.model.ClientInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatApplication extends BaseApplication {
    public static LocationClient locationClient = null;
    public String clientId;
    public CheckConfigUtil configUtil;//配置信息
    public boolean isBound = false;
    public boolean isEnabled = true;
    public static String mode = "3";
    public static boolean enableFlag = false;
    public static boolean showFlag = false;
    public static int maxRetry = 30;
    /**
     * Null until onCreate puts an empty HashMap here, so it must not be read before the
     * application is created.
     */
    public static Map<String, SongInfo> songInfoMap = null;
    private static boolean initialized = false;
    public static IWXAPI wxApi;
    /** Weibo sharing and the speech app id, as PlayerActivity uses them. */
    public static com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboApi;
    public static String appId = "YOUR_SPEECH_APP_ID";
    /** Whether the sound-wave link pages were opened from sign-in (SoundWaveStepOne sets it). */
    public static boolean isFromLogin = false;
    /** A dialog held over the pages; the sound-wave page dismisses it when it closes. */
    public android.app.Dialog dialog;

    /** Who the app is to the JD sign-in; LoginActivity makes its JD helper with it. */
    private static ClientInfo clientInfo;

    /**
     * Creates the ClientInfo at most once; getClientInfo returns null until this has been called.
     */
    public static void prepareClientInfo() {
        if (clientInfo == null) {
            clientInfo = new ClientInfo();
        }
    }

    public static ClientInfo getClientInfo() {
        return clientInfo;
    }

    public interface ReleaseListener{
        void onRelease();
    }

    public interface MemoryTrimListener{
        void onMemoryTrim(int level);
    }
    /**
     * Holds a single trim listener: setting a new one replaces the old one, and setting null
     * clears it.
     */
    private MemoryTrimListener memoryListener;
    public void setMemoryListener(MemoryTrimListener listener) {
        memoryListener = listener;
    }

    /**
     * Forwards the level only when a listener is set; onTrimMemory does not call this method.
     */
    public void onMemoryPressure(int level) {
        if(memoryListener != null)
            memoryListener.onMemoryTrim(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public Handler handler = new Handler();
    /** Told which main tab page is current (VBOXFunctionFragment switches its layout by it). */
    public interface TabChangeListener {
        void checkCurrentTabPage(int index);
    }
    public interface CleanupListener
    {
        void cleanup();
    }
    /**
     * A single slot like memoryListener; runCleanup does nothing while it is unset.
     */
    private CleanupListener cleanupListener = null;
    public void setCleanupListener(CleanupListener listener) {
        cleanupListener = listener;
    }
    public void runCleanup() {
        if(cleanupListener != null)
            cleanupListener.cleanup();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // by the time onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code started later in onCreate can reach the application through the static
        // field.
        instance = this;
        SDKInitializer.initialize(this);
        FlowerCollector.setCaptureUncaughtException(true);
        FlowerCollector.setDebugMode(false);
        FlowerCollector.setCollectWfEnable(true);
        GsonConfig.initClientconfig();
        UrlConfig.updateBaseUrl();
        RequestController.initial(getApplicationContext());
        setAppInstance(this);

        // Replaces the default uncaught-exception handler; it comes after setAppInstance because
        // the handler is built from getAppInstance().
        Thread
                .setDefaultUncaughtExceptionHandler(CrashHandler
                        .getInstance(getAppInstance()));
        initSdks(getApplicationContext());
        configUtil = new CheckConfigUtil();
        // 微博授权
        WbSdk.install(this, new AuthInfo(this,
                "YOUR_WEIBO_APP_KEY",
                "https://www.app-vendor.example",
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                        "follow_app_official_microblog,invitation_write"));
        ReqManager req = new ReqManager();
        // Asynchronous; only a successful answer reaches GsonConfig.checkClientconfig, a failure
        // is just logged and an error is ignored.
        req.getClientConfig(configListener);
        org.network.x.Ext.init(this);
        org.network.x.Ext.setDebug(false);

        // The speech setup string is comma-separated key=value pairs: "appid=…,server_url=…,".
        StringBuffer param = new StringBuffer();
        param.append("appid="+"YOUR_SPEECH_APP_ID");
        param.append(",");
        param.append("server_url=http://voice-server.example/index.htm");
        param.append(",");
        SpeechUtility.createUtility(this, param.toString());
        songInfoMap = new HashMap<>();
        LogUtils.init(this);
        locationClient = new LocationClient(getApplicationContext());
    }

    ReqManager.ReqListener<ClientconfiglResult> configListener
            = new ReqManager.ReqListener<ClientconfiglResult>() {
        @Override
        public void onResult(ResponseEntity<ClientconfiglResult> entity) {
            if (entity == null || entity.Result == null) {
                return;
            }
            String config = entity.Result.clientconfig;
            LogUtil.d("zpp", "config_succ：" + config);
            GsonConfig.checkClientconfig(config);
        }

        @Override
        public void onFail(ResponseEntity<ClientconfiglResult> entity) {
            LogUtil.d("zpp", "config_fail");
        }

        @Override
        public void onError(VolleyError error) {

        }
    };
    private void initSdks(Context context) {
        FrescoHelper.getLoaderInstace();
        FrescoHelper.InitializeFresco(context);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        weiboApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
    }
    public static ChatApplication instance;
    /**
     * Waits 300 ms on the main-thread handler, then kills its own process and calls
     * System.exit(10).
     */
    public void restartApp(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(10);
            }
        }, 300);
    }
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_MODERATE and higher levels clear Fresco's memory caches, and any
        // exception is swallowed so a trim callback cannot crash the app; lower levels such as
        // TRIM_MEMORY_RUNNING_LOW keep the caches.
        if (level>= TRIM_MEMORY_MODERATE) {
            try {
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
            } catch (Exception e){
            }
        }
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
    }
    /**
     * Kept in the order added; add does not check for duplicates, so a listener added twice is
     * called twice.
     */
    private List<ReleaseListener> releaseListeners = new ArrayList<ReleaseListener>();

    public void addReleaseListener(
            ReleaseListener listener) {
        releaseListeners.add(listener);
    }

    public void removeReleaseListener(
            ReleaseListener listener) {
        if (releaseListeners.contains(listener)) {
            releaseListeners.remove(listener);
        }
    }

    /**
     * Calls each listener in the order added and keeps them registered afterwards; onRelease must
     * not add or remove listeners, because the list is iterated directly.
     */
    public void releaseAll() {
        if (releaseListeners != null && releaseListeners.size()> 0) {
            for (final ReleaseListener listener : releaseListeners) {
                listener.onRelease();
            }
        }
    }
}
