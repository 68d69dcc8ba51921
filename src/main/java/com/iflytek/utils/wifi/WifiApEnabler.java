/*
 * Turns the device's Wi-Fi hotspot on and off through one shared instance and reports the outcome
 * to a listener. The caller must call initial before any other use, and setApInfo before enable,
 * because the hotspot name and password are read when the request is built. enable and disable
 * first read the current hotspot and Wi-Fi states and may answer at once by posting a callback to
 * the supplied Handler. Otherwise they register a receiver for hotspot state broadcasts and issue
 * the request, and the receiver later calls the listener and unregisters itself. mActionType
 * records the last requested action and decides which broadcast states end the wait.
 */
package com.iflytek.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * wifi访点开关控制器
 * 
 * 开启/关闭wifi热点，该类对开启/关闭wifi热点做了异步回调处理
 * 
 * 使用示例： WifiApEnabler.getInstance()
                         .initial(context, handler, wifiManager,new WifiApEnablerListener(){....});
 * 
 */
public class WifiApEnabler
{
    /**
     * 开启wifi热点 */
    final private static int ACTION_ENABLE_WIFI_AP = 0;
    /**
     * 关闭wifi热点 */
    final private static int ACTION_DISABLE_WIFI_AP = 1;
    
    /** 
    * 单例 */
    private static WifiApEnabler mInstance;

    /**
     *  当前用户想进行的操作 */
    private int mActionType;
    
    /**
     * 上下文 */
    private Context mContext;
    
    /**
     * 异步回调所用的Handler */
    private Handler mHandler;
    
    /**
     * wifi管理器 */
    private WifiManager mWifiMgr;
    
    /**
     * 热点名称(SSID) */
    private String mApSsid;
    
    /**
     * 热点密码(PWD) */
    private String mApPwd;
    
    /**
     * 开关结果通知监听 */
    private WifiApEnablerListener mListener;
   
    /**
     * 接收外部广播是否已经注册 */
    private boolean mIsRecvReged = false;
    
    /**
     * 单例，获得WifiApEnabler实例 
     * @return wifi热点开关
     */
    public synchronized static WifiApEnabler getInstance()
    {
        // The synchronized static method makes concurrent first calls create a single instance,
        // and every caller then shares the same context, handler, listener and hotspot settings.
        if (mInstance == null)
        {
            mInstance = new WifiApEnabler();
        }
        return mInstance;
    }
    
    
    /**
     * wifi热点开关控制器的初始化，必须在使用wifi热点开关控制器之前进行初始化
     * @param context
     * @param handler
     * @param wifiMgr
     * @param listener
     */
    public void initial(Context context,Handler handler, WifiManager wifiMgr,WifiApEnablerListener listener)
    {
        // These references are kept until release; enable, disable and the state queries read
        // mWifiMgr, so initial must run before any of them.
        mContext = context;
        mHandler = handler;
        mWifiMgr = wifiMgr;
        mListener = listener;
    }
    
    /**
     * 设置用于wifi热点开关的wifi热点参数
     * @param ssid 热点名称(SSID)
     * @param pwd  热点密码(PWD)
     */
    public void setApInfo(String ssid,String pwd)
    {
        // enableAp reads these values when it builds the configuration, and isApCreated matches
        // the running hotspot against mApSsid, so a later call replaces them for both.
        mApSsid = ssid;
        mApPwd = pwd;
    }
    
    @Override
    protected void finalize() throws Throwable
    {
        // release runs before the superclass finalizer, so a receiver still registered when the
        // instance is collected is unregistered first.
        release();
        super.finalize();
    }
    
    /**
     * 释放wifi热点开关控制器占用的资源。建议对wifi设备操作结束后(如：使用wifi热点之后)调用此方法进行资源的释放
     */
    public void release()
    {
        // unRegisterRecv needs mContext, so it runs before mContext is cleared; clearing the
        // context first would leave the receiver registered.
        mWifiMgr = null;
        mListener = null;
        
        unRegisterRecv();
       
        mContext = null;
        mHandler = null;
    }
    
    /********************************************/
    /**********private****************************/
    
    /**
     * wifi热点开关控制器对wifi热点开启完成操作进行异步回调处理   */
    private void postOnWifiApEnabled()
    {
        // The callback runs on the Handler's thread after enable returns, and mListener is read
        // only when it runs, so a release in between drops the notification.
        mHandler.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(mListener != null)
                        {
                            mListener.onWifiApEnabled();
                        }
                    }
                });
    }
    
    /**
     * wifi热点开关控制器对wifi热点开启失败操作进行异步回调处理   */
    private void postOnWifiApEnableFailed()
    {
        mHandler.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(mListener != null)
                        {
                            mListener.onWifiApEnableFailed();
                        }
                    }
                });
    }
    
    /**
     * wifi热点开关控制器对wifi热点关闭完成操作进行异步回调处理   */
    private void postOnWifiApDisabled()
    {
        mHandler.post(
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(mListener != null)
                        {
                            mListener.onWifiApDisabled();
                        }
                    }
                });
    }
    
    
    /**
     * wifi热点开启、关闭操作
     * @param enabled true:开启，false:关闭 */
    private void enableAp(boolean enabled)
    {
        // For disable the same configuration is built and passed with enabled set to false.
        WifiConfiguration wifiConfig = new WifiConfiguration(); 
        wifiConfig.SSID =  mApSsid; 
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN); 
        // A password made only of spaces, such as "   ", trims to length 0, so the hotspot is
        // created open with no pre-shared key.
        if (mApPwd != null && mApPwd.trim().length() > 0 )
        { 
            wifiConfig.preSharedKey =mApPwd;
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        } 

        // The platform call is delegated to WifiManagerEx; the result arrives later as a state
        // broadcast to mReceiver.
        WifiManagerEx.setWifiApEnabled(mWifiMgr, wifiConfig, enabled);
    }

    /**
     * 开启wifi热点
     * @see 注意：wifi热点开启是一个异步操作，在wifi热点开启完成时，会调起注册的WifiApEnablerListener.onWifiApEnabled回调函数进行通知 */
    public void enable()
    {
        // This is set before any state check so that the receiver reports success or failure for
        // enabling, and a later disable call overwrites it.
        mActionType = ACTION_ENABLE_WIFI_AP;
        int wifiApState = WifiManagerEx.getWifiApState(mWifiMgr);
        // A hotspot that is already up gets the success callback at once, with no request and no
        // receiver.
        if(wifiApState == WifiManagerEx.WIFI_AP_STATE_ENABLED)
        {
            postOnWifiApEnabled();
        }
        else {
            // While normal Wi-Fi is enabling or enabled, enable reports failure at once and does
            // not try to start the hotspot.
            final int wifiState = mWifiMgr.getWifiState();
            if ((wifiState == WifiManager.WIFI_STATE_ENABLING)
                    || (wifiState == WifiManager.WIFI_STATE_ENABLED)) 
            {
                postOnWifiApEnableFailed();
            }
            else if(wifiApState == WifiManagerEx.WIFI_AP_STATE_ENABLING)
            {
                // A hotspot that is already starting is not requested again; the receiver waits
                // for the state it reaches.
                registerRecv();
            }
            else
            {
                // The receiver is registered before the request so that a fast state change cannot
                // be missed.
                registerRecv();
                enableAp(true);
            }
        }
    }

    /**
     * 关闭wifi热点 
     * @see 注意：wifi热点关闭是一个异步操作，在wifi热点关闭完成时，会调起注册的WifiApEnablerListener.onWifiApDisabled回调函数进行通知 */
    public void disable()
    {
        mActionType = ACTION_DISABLE_WIFI_AP;
        int wifiApState = WifiManagerEx.getWifiApState(mWifiMgr);
        // FAILED is treated as off, matching handleWifiApStateChanged, which ends a disable wait
        // on either state.
        if(wifiApState == WifiManagerEx.WIFI_AP_STATE_DISABLED || wifiApState == WifiManagerEx.WIFI_AP_STATE_FAILED)
        {
            postOnWifiApDisabled();
        }
        else
        {
            final int wifiState = mWifiMgr.getWifiState();
            if ((wifiState == WifiManager.WIFI_STATE_ENABLING)
                    || (wifiState == WifiManager.WIFI_STATE_ENABLED)) 
            {
                // 当前wifi处在开启状态。wifi热点处在关闭状态
                postOnWifiApDisabled();
            }
            else {
                // This branch covers the ENABLING, ENABLED and DISABLING hotspot states, and each
                // of them issues a new disable request.
                registerRecv();
                enableAp(false);
            }
        }
    
    }
    
    /**
     * 判断热点是否处于开启或正在开启中 */
    public boolean isEnabledOrEnabling()
    {
        // Both checks read the current hotspot state each time; no value is cached.
        int wifiApState = WifiManagerEx.getWifiApState(mWifiMgr);
        return wifiApState == WifiManagerEx.WIFI_AP_STATE_ENABLED || wifiApState == WifiManagerEx.WIFI_AP_STATE_ENABLING;
    }
    
    /**
     * 判断热点是否处于关闭或正在关闭中 */
    public boolean isDisabledOrDisabling()
    {
        int wifiApState = WifiManagerEx.getWifiApState(mWifiMgr);
        return wifiApState == WifiManagerEx.WIFI_AP_STATE_DISABLED || wifiApState == WifiManagerEx.WIFI_AP_STATE_DISABLING;
    }
    
    /**
     * 判断热点是否已创建 
     * @return true,已创建;false，未创建
     */
    public boolean isApCreated()
    {
        // An enabled hotspot counts only if its SSID equals mApSsid; a hotspot running under
        // another name returns false.
        int wifiApState = WifiManagerEx.getWifiApState(mWifiMgr);
        if(wifiApState == WifiManagerEx.WIFI_AP_STATE_ENABLED)
        {
            WifiConfiguration config = WifiManagerEx.getWifiApConfiguration(mWifiMgr);
            if(config != null && config.SSID.equals(mApSsid) )
            {
                return true;
            }
        }
        return false;
    }

    
    private void registerRecv()
    {
        // mIsRecvReged keeps the receiver from being registered twice, and a null mContext, before
        // initial or after release, makes the call do nothing.
        synchronized (mReceiver)
        {
            if(!mIsRecvReged && (mContext != null) )
            {
                mIsRecvReged = true;
                // If a sticky broadcast exists for this action, registering delivers its last
                // state at once, which handleWifiApStateChanged must allow for.
                IntentFilter filter = new IntentFilter(WifiManagerEx.WIFI_AP_STATE_CHANGED_ACTION);
                mContext.registerReceiver(mReceiver, filter);
            }
        }
    }
    
    private void unRegisterRecv()
    {
        synchronized (mReceiver)
        {
            // The flag guard matters because unregistering a receiver that is not registered
            // throws IllegalArgumentException.
            if(mIsRecvReged && (mContext != null) )
            {
                 mIsRecvReged = false;
                 mContext.unregisterReceiver(mReceiver); 
            }
        }
    }
    
    /**
     * The listener is called here directly on the thread that runs onReceive, not through
     * mHandler. Trace for enable from DISABLED: the sticky DISABLED delivered at registration is
     * ignored, ENABLING falls through, and ENABLED unregisters the receiver and calls
     * onWifiApEnabled.
     */
    private void handleWifiApStateChanged(int wifiApState,int preWifiApState)
    {
        if (wifiApState == WifiManagerEx.WIFI_AP_STATE_ENABLED)
        {
            // An ENABLED state that arrives while a disable is pending is ignored, and the
            // receiver keeps waiting.
            if(mActionType == ACTION_ENABLE_WIFI_AP)
            {
                // 热点开启完成  
                unRegisterRecv();
                
                if(mListener != null)
                {
                    mListener.onWifiApEnabled();
                }
            }
        } 
        else if (wifiApState == WifiManagerEx.WIFI_AP_STATE_DISABLED || wifiApState == WifiManagerEx.WIFI_AP_STATE_FAILED)
        {
            // A disable ends on either DISABLED or FAILED, and the receiver is removed before the
            // listener is told.
            if(mActionType == ACTION_DISABLE_WIFI_AP)
            {
                // 热点关闭完成 
                unRegisterRecv();
                
                if(mListener != null)
                {
                    mListener.onWifiApDisabled();
                }
            }
            else if(mActionType == ACTION_ENABLE_WIFI_AP && !mReceiver.isInitialStickyBroadcast())
            {
                // 热点开启失败 
                // (The sticky state delivered at registration is the one from before the request.)
                unRegisterRecv();
                
                // A later DISABLED or FAILED state during an enable counts as failure, and the
                // receiver is removed before the listener is told.
                if(mListener != null)
                {
                    mListener.onWifiApEnableFailed();
                }
            }
        } 
        else if (wifiApState == WifiManagerEx.WIFI_AP_STATE_ENABLING)
        {
            // 热点开启中   
        } 
        else if (wifiApState == WifiManagerEx.WIFI_AP_STATE_DISABLING) 
        {
            // 热点关闭中   
        }
    }
    
    /**
     * 接收wifi热点状态变化的广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() { 
        @Override 
        public void onReceive(Context context, Intent intent) { 
            // The filter lists only this action; the check guards the handler against any other
            // intent.
            String action = intent.getAction(); 
            if(WifiManagerEx.WIFI_AP_STATE_CHANGED_ACTION.equals(action))
            { 
                // A missing extra reads as WIFI_AP_STATE_FAILED, which handleWifiApStateChanged
                // treats like WIFI_AP_STATE_DISABLED.
                int wifiApState = intent.getIntExtra(WifiManagerEx.EXTRA_WIFI_AP_STATE, WifiManagerEx.WIFI_AP_STATE_FAILED); 
                // The previous state is read with the same FAILED default and passed on with the
                // new state.
                int preWifiApState = intent.getIntExtra(WifiManagerEx.EXTRA_PREVIOUS_WIFI_AP_STATE, WifiManagerEx.WIFI_AP_STATE_FAILED);
                handleWifiApStateChanged(wifiApState,preWifiApState); 
            } 
        } 
    }; 
    
  
    
    /**
     * wifi热点开关监听interface
     * 
     * 当wifi热点的开/关完成时进行回调通知
     */
    public interface WifiApEnablerListener
    {
        /**
         * wifi热点开启完成回调函数  */
        public void onWifiApEnabled();
        
        /**
         * wifi热点开启失败回调函数  */
        public void onWifiApEnableFailed();
        
        /**
         * wifi热点关闭完成回调函数  */
        public void onWifiApDisabled();

    }
    
    
}
