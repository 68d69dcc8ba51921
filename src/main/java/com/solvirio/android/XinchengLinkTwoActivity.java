/*
 * Drives the second step of putting a device on the phone's Wi-Fi: it reads the network name,
 * password and BSSID from the launching intent and then tries several channels at once. These are
 * a BLE scan that hands the credentials to each device it finds, a background thread that keeps
 * broadcasting them through Neeze, and a UDP binder listening on a random port. uiHandler receives
 * messages 53 and 55 for progress and 56 for the 60-second timeout posted by progressRunnable, and
 * switches the views on the main thread. A cloud bind reported to linkStateObserver, or
 * onAccountBindSuccess while mIsAddNewVbox is set, leads to onLinkSuccess, which opens the success
 * screen and finishes. onDestroy undoes the listeners, flags, threads and shared state that
 * startLinking sets up.
 */
package com.solvirio.android;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.broadcom.neeze.Neeze;
import com.iflytek.utils.soundwavetransfer.WmInteraction;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.ble.BleConnectCallBack;
import com.iflytek.vbox.android.ble.BleDevice;
import com.iflytek.vbox.android.ble.BleGatt;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UdpBinderForApp;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.dialog.VboxTipDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.voice.imr.MD5Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.droidparts.util.AppUtils;

/**
 * Implements IUdpSmartConfigListener so that udpBinder, registered in startLinking, can report
 * success through onSmartConfig.
 */
public class XinchengLinkTwoActivity extends BaseActivity implements View.OnClickListener, UdpBinderForApp.IUdpSmartConfigListener
{
    
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    private ImageView backButton, backButtonAlt;
    private TextView linkNetOne, linkNetTwo, linkNetThree, linkNetFour, linkProgressText;
    private int whiteColor,grayColor;
    private String wifiName, wifiPassword, wifiSnSuffix, wifiBssid;
    /**
     * Holds the BleGatt singleton. Because the field is static it is shared by every instance of
     * this screen, and onDestroy releases that shared object.
     */
    private static BleGatt bleGatt;
    private ImageView wifiIcon;
    private BleDevice currentDevice;
    private List<ScanResult> scanResults = new ArrayList<ScanResult>();
    private PopupWindow popupWindow = null;
    /**
     * Keeps one entry per device as judged by BleDevice.equals. A device that is found again
     * replaces its old entry instead of being added twice.
     */
    private List<BleDevice> deviceList = new ArrayList<BleDevice>();
    /**
     * Holds the phone's address in WifiInfo's int form and is passed unchanged to every Neeze.send
     * call.
     */
    private int phoneIpAddress;
    
    private UdpBinderForApp udpBinder;
    private Thread smartConfigThread = null;
    /**
     * Declared volatile because stopSmartConfigThread writes it on the main thread while the send
     * loop reads it on the worker thread. Without volatile the loop might never see the change.
     */
    private volatile boolean smartConfigRunning = false;
    
    /**
     * Counts progressRunnable ticks. When it reaches timeoutSeconds, the failure layout is shown.
     */
    private int elapsedSeconds = 0;
    private float progressScale = 6f;
    private int timeoutSeconds = 60;
    
    private LinearLayout mainLayout, linkFailedLayout;
    private TextView linkFailedRelinkView, linkFailedQuestionView, linkFailedVideoView, linkFailedChangeView;
    
    boolean timedOut = false;
    
    /**
     * Stays true until message 56 shows the failure layout. While it is true, goBack asks for
     * confirmation before leaving.
     */
    private boolean inLinkStep = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xincheng_linkingnet_layout);
        
        // Must run before startLinking, because startLinking posts progressRunnable and the
        // uiHandler messages write to these views.
        initViews();
        startLinking();
    }
    
    @Override
    protected void onAccountBindSuccess(String sn, String vboxid)
    {
        super.onAccountBindSuccess(sn, vboxid);
        // startLinking sets this flag and onDestroy clears it, so a bind is treated as this
        // screen's new device only while the screen is alive.
        if(CloudCmdManager.getInstance().mIsAddNewVbox)
        {
            CloudCmdManager.getInstance().connectCloud(sn, vboxid, ApplicationPrefsManager.getInstance().getUserId(), false);
            onLinkSuccess();
        }
    }
    
    private void initFailedView()
    {
        linkFailedLayout = (LinearLayout)findViewById(R.id.link_failed);
        linkFailedRelinkView = (TextView)findViewById(R.id.link_failed_relink);
        linkFailedQuestionView = (TextView)findViewById(R.id.link_failed_question);
        linkFailedVideoView = (TextView)findViewById(R.id.link_failed_video);
        linkFailedChangeView = (TextView)findViewById(R.id.link_failed_change);
        
        this.backButtonAlt = (ImageView)this.findViewById(R.id.aplink_two_back2);
        backButtonAlt.setOnClickListener(this);
        linkFailedRelinkView.setOnClickListener(this);
        linkFailedQuestionView.setOnClickListener(this);
        linkFailedVideoView.setOnClickListener(this);
        linkFailedChangeView.setOnClickListener(this);
        
        setKeyControlEnabled(false);
    }
    
    @Override
    protected void onDestroy()
    {
        LogUtil.v("afanty_link_", "onDestroy");
        super.onDestroy();
        // Stops the ticker so that message 56 is not sent to a destroyed screen.
        uiHandler.removeCallbacks(progressRunnable);
        // Detaches from the shared BleGatt so that callbacks such as onDeviceFind no longer reach
        // this activity.
        bleGatt.removeListener(bleListener);
        // Resets the add-device flag that onAccountBindSuccess checks, so binds arriving after this
        // screen are not treated as a new device.
        CloudCmdManager.getInstance().mIsAddNewVbox = false;
        CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
        // Restores the destination id that startLinking cleared to an empty string.
        CloudCmdManager.getInstance().setDstIdInfo(CloudCmdManager.getInstance().getCloudVboxId());
        LinkFlowState.linkFlowActive = false;
        
        WmInteraction.getInstance().stop();
        bleGatt.release();
        
        // Blocks until the Neeze send loop has exited, before the UDP binder is stopped.
        stopSmartConfigThread();
        udpBinder.stop();
        udpBinder.removeListener();
    }
    
    private void stopSmartConfigThread()
    {
        // The flag has to be cleared first, because the loop checks only this flag and not the
        // interrupt status. join therefore returns once the Neeze.send call in progress finishes
        // and the loop reads false.
        smartConfigRunning = false;
        if(null != smartConfigThread)
        {
            smartConfigThread.interrupt();
            try
            {
                smartConfigThread.join();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            // The reference is cleared even if join was interrupted, so a later startSmartConfig
            // builds a new thread.
            smartConfigThread = null;
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The back buttons on the main layout and on the failure layout both go through
            // goBack.
            case R.id.aplink_two_back:
            case R.id.aplink_two_back2:
                goBack();
                break;
            // The relink button sits on the failure layout, which is shown only after inLinkStep
            // becomes false, so goBack returns to step one without a dialog.
            case R.id.link_failed_relink:
                goBack();
                break;
                
            case R.id.link_failed_question:
                // Opens the help page only when a URL is stored. It appends type=1, the digits
                // that Util.getNumFromString takes from the app version name, and the link type as
                // publishver.
                String url = ApplicationPrefsManager.getInstance().getWifiHelpUrl();
                if(StringUtil.isNotBlank(url))
                {
                    String ver = "";
                    Intent intent = new Intent(XinchengLinkTwoActivity.this, WifiHelpAvtivity.class);
                    ver = Util.getNumFromString(AppUtils.getVersionName(ChatApplication.globalContext(), false));
                    intent.putExtra("html_url", url + "?type=1" + "&ver=" + ver + "&publishver="
                            + ApplicationPrefsManager.getInstance().getLinkType());
                    startActivity(intent);
                }
                break;
                
            case R.id.link_failed_video:
                openUrl(ApplicationPrefsManager.getInstance().getNewAPUrl());
                break;
                
            case R.id.link_failed_change:
                // Shows a dialog with the official contact number. Confirming copies the number to
                // the clipboard and shows a toast.
                VboxTipDialog dialog2 = new VboxTipDialog(XinchengLinkTwoActivity.this);
                dialog2.addListener(new VboxTipDialog.ResetDialogListener()
                {
                    
                    @Override
                    public void clickCommit()
                    {
                        //指定Service的名称 
                        ClipboardManager clipboard = (ClipboardManager) XinchengLinkTwoActivity.this.getSystemService(CLIPBOARD_SERVICE); 
                        //将文本内容放到系统剪贴板里。 
                        clipboard.setText(getResources().getText(R.string.official_qq_num));
                        ToastUtil.toast(R.string.copy_success);
                    }
                    
                    @Override
                    public void clickCancel()
                    {
                        
                    }
                });
                dialog2.show();
                dialog2.initData(getResources().getString(R.string.official_qq), getResources().getString(R.string.copy),
                        getResources().getString(R.string.cancel));
                break;
            default:
                break;
        }
    }
    
    private void goBack()
    {
        // While linking is in progress, leaving needs confirmation. FLAG_ACTIVITY_CLEAR_TOP
        // finishes the activities above step one in the task, this one included, which runs
        // onDestroy's cleanup.
        if(inLinkStep)
        {
            VboxTipDialog dialog = new VboxTipDialog(XinchengLinkTwoActivity.this);
            dialog.addListener(new VboxTipDialog.ResetDialogListener()
            {
                
                @Override
                public void clickCommit()
                {
                    Intent intent = new Intent(XinchengLinkTwoActivity.this, XinchengLinkOneActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                
                @Override
                public void clickCancel()
                {
                    
                }
            });
            dialog.show();
            dialog.initData(getResources().getString(R.string.afanty_link_tip), getResources().getString(R.string.confirm_ok),
                    getResources().getString(R.string.cancel));
        }
        else
        {
            Intent intent = new Intent(this, XinchengLinkOneActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    
    /**
     * Returns true for every key, so all key events are consumed. Back goes through goBack instead
     * of the default finish, and other keys do nothing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            goBack();
        }
        return true;
    }
    
    // 用浏览器打开链接
    private void openUrl(String url)
    {
        if(StringUtil.isNotBlank(url))
        {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
    
    private CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver()
    {
        
        @Override
        public void onBindSuccess(boolean fromCloud)
        {
            LogUtil.e("afanty_link_", "收到bindSuccess消息，来自于：" + fromCloud + ",(true表示云端)");
            // A cloud bind finishes the flow at once. A local bind first passes the sn and vboxid
            // held by CloudCmdManager to bindAccount.
            if(fromCloud)
            {
                CloudCmdManager.getInstance().connectCloud();
                onLinkSuccess();
            }
            else
            {
                String sn = CloudCmdManager.getInstance().getLocalBindSn();
                String vboxid = CloudCmdManager.getInstance().getLocalBindVboxid();
                bindAccount(sn, vboxid);
            }
        }
        
        @Override
        public void onLinkStateChange(boolean connected)
        {
        }
        
    };
    
    /**
     * Created during construction on the main thread, so handleMessage runs there even when the
     * BLE or UDP callbacks send from other threads.
     */
    Handler uiHandler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // The device reported receiving the credentials: steps two and three turn white
                // and the progress shows 90.
                case 53:
                    linkNetTwo.setTextColor(whiteColor);
                    linkNetThree.setTextColor(whiteColor);
                    linkProgressText.setText(90 + "");
                    break;
                // Wi-Fi connected, reported by either BLE or UDP: steps two to four turn white and
                // the progress shows 100.
                case 55:
                    linkNetTwo.setTextColor(whiteColor);
                    linkNetThree.setTextColor(whiteColor);
                    linkNetFour.setTextColor(whiteColor);
                    linkProgressText.setText(100 + "");
                    break;
                // Timeout: swaps the main layout for the failure layout. A locale country of
                // exactly "CN" gets the relink_normal drawable, and every other country gets the
                // English one.
                case 56:
                    inLinkStep = false;
                    mainLayout.setVisibility(View.GONE);
                    linkFailedLayout.setVisibility(View.VISIBLE);
                    String country = getResources().getConfiguration().locale.getCountry();
                    if("CN".equals(country))
                    {
                        linkFailedRelinkView.setBackgroundResource(R.drawable.relink_normal);
                    }
                    else
                    {
                        linkFailedRelinkView.setBackgroundResource(R.drawable.relink_normal_english);
                    }
                    LogUtil.d("link_country", "country = " + country);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private BleGatt.BleGattListener bleListener = new BleGatt.BleGattListener()
    {
        
        @Override
        public void onInitResult(int result)
        {
            // 开始扫描
            if(result == 0)
            {
                LogUtil.e("afanty_link_", "AfantyLinkTwoActivity" + " onInitResult");
                // Scanning starts only when init reports result 0. Any other result leaves the
                // scan idle.
                bleGatt.startScan();
            }
        }
        
        @Override
        public void onDeviceMsg(String msg)
        {
            LogUtil.v("afanty_link_", "AfantyLinkTwoActivity device msg :" + msg);
        }
        
        @Override
        public void onDeviceFind(BleDevice bleDevice)
        {
            LogUtil.e("afanty_link_", "AfantyLinkTwoActivity" + " onDeviceFind =" + bleDevice.getSn());
            
            if(deviceList.contains(bleDevice))
            {
                int arrordIndex = deviceList.indexOf(bleDevice);
                deviceList.set(arrordIndex, bleDevice);
            }
            else
            {
                deviceList.add(bleDevice);
            }
            // Each device found becomes currentDevice and triggers connectBleDevice, so the most
            // recently found device is the one that receives the credentials.
            currentDevice = bleDevice;
            connectBleDevice();
        }
        
        @Override
        public void onFailed()
        {
            LogUtil.e("afanty_link_", "AfantyLinkTwoActivity" + " Ble连接失败");
        }


        @Override
        public void onWifiConnected()
        {
            // onWifiConnected and onSmartConfig both send 55, so whichever channel succeeds first
            // completes the progress display.
            uiHandler.sendEmptyMessage(55);
            LogUtil.d("afanty_link_", "AfantyLinkTwoActivity" + " onWifiConnected");
        }
        
    };

    private void initViews()
    {
        whiteColor = getResources().getColor(R.color.white);
        grayColor = getResources().getColor(R.color.gray);
        
        backButton = (ImageView) findViewById(R.id.aplink_two_back);
        backButton.setOnClickListener(this);
        
        wifiIcon = (ImageView) findViewById(R.id.link_net_wifi_icon);
        
        linkNetOne = (TextView) findViewById(R.id.link_net_one);
        linkNetTwo = (TextView) findViewById(R.id.link_net_two);
        linkNetThree = (TextView) findViewById(R.id.link_net_three);
        linkNetFour = (TextView) findViewById(R.id.link_net_four);
        linkProgressText = (TextView) findViewById(R.id.link_pro_tv);
        
        mainLayout = (LinearLayout)findViewById(R.id.relativeLayout1);
        mainLayout.setVisibility(View.VISIBLE);
        
        initFailedView();
    }
    
    @SuppressWarnings("deprecation")
    private void startLinking()
    {
        // The flag and the listener are set before BLE and UDP start, so a bind that arrives early
        // is still handled.
        CloudCmdManager.getInstance().mIsAddNewVbox = true;
        CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
        CloudCmdManager.getInstance().setDstIdInfo("");
        
        bleGatt = BleGatt.getInstance();
        bleGatt.addListener(bleListener);
        // BLE初始化
        bleGatt.init(this, bleListener);
        
        Intent intent = getIntent();
        // The launching intent must carry extras "wifiName", "wifiPassw" and "wifibssid". Step one
        // supplies them.
        wifiName = intent.getExtras().getString("wifiName");
        wifiPassword = intent.getExtras().getString("wifiPassw");
        wifiBssid = intent.getExtras().getString("wifibssid");
        
        LinkFlowState.linkFlowActive = true;
        
        String sn_md5 = MD5Helper.md5Encode(wifiName);
        // Keeps the last six characters of the MD5 of the SSID. For a 32-character digest these
        // are the characters at indexes 26 to 31.
        wifiSnSuffix = sn_md5.substring(sn_md5.length() - 6, sn_md5.length());

        WifiManager wifi_service = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiinfo = wifi_service.getConnectionInfo();
        phoneIpAddress = wifiinfo.getIpAddress();
        
        // The same port goes to the UDP binder and into every Neeze.send packet.
        int port = randomPort();
        String userid = ApplicationPrefsManager.getInstance().getUserId();
        
        udpBinder = new UdpBinderForApp(this, port, userid);
        udpBinder.addListener(this);
        udpBinder.start();
        
        // Clears the thread reference so startSmartConfig builds a fresh thread, and raises the running
        // flag before the loop reads it.
        resetSmartConfigState();
        
        startSmartConfig(port);
        
        // Removing the runnable before posting keeps a single chain of ticks running.
        uiHandler.removeCallbacks(progressRunnable);
        uiHandler.post(progressRunnable);
    }
    
    private int randomPort()
    {
        Random random = new Random();
        // nextInt(8975) returns 0 to 8974, so the port falls between 1024 and 9998.
        int port = random.nextInt(8975) + 1024;
        LogUtil.d("UdpBinder", "port = " + port);
        return port;
    }
    
    private void resetSmartConfigState()
    {
        smartConfigThread = null;
        smartConfigRunning = true;
    }

    private void startSmartConfig(final int port)
    {
        // Raised again here as well, so the loop runs even when resetSmartConfigState was not
        // called first.
        smartConfigRunning = true;
        Neeze.SetPacketInterval(20);
        if(smartConfigThread == null)
        {
            smartConfigThread = new Thread()
            {
                
                public void run()
                {
                    LogUtil.d("afanty_link_", "smartconfig 联网：" + wifiName + ", " + port + ", " + phoneIpAddress);
                    // Sends in a tight loop until smartConfigRunning turns false.
                    while(smartConfigRunning)
                    {
                        Neeze.send(wifiName, wifiPassword, phoneIpAddress, port, "YOUR_NEEZE_KEY16");
                    }
                }
                
            };
        }
        // start() may only be called once per Thread object; a second call to startSmartConfig without
        // clearing smartConfigThread would throw IllegalThreadStateException.
        smartConfigThread.start();
    }
    
    private void connectBleDevice()
    {
        // Stopping the scan first prevents further onDeviceFind calls from starting a second
        // connection while this one is in progress.
        bleGatt.stopScan();
        // 连接蓝牙设备
        String userid = ApplicationPrefsManager.getInstance().getUserId();
        LogUtil.d("afanty_link_", "mac = " + currentDevice.getAddress() + ", sn = " + currentDevice.getSn());
        // BleGatt receives the SSID, BSSID, password, user id and target device, and reports back
        // through the callbacks below.
        bleGatt.connectBleDevice(wifiName, wifiBssid, wifiPassword, userid, currentDevice, new BleConnectCallBack()
        {
            
            @Override
            public void onState(final int state)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        LogUtil.e("afanty_link_", "AfantyLinkTwoActivity" + " onState: state = " + state);
                    }
                });
            }
            
            @Override
            public void onAddLog(final String arg0)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {

                    }
                });
            }

            @Override
            public void onReceiveLinkNet()
            {
                // 收到联网
                uiHandler.sendEmptyMessage(53);
                LogUtil.e("afanty_link_", "AfantyLinkTwoActivity" + " Link_PprivicesNet ");
                // Runs in the BLE callback; the colour change is posted to the main thread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        TextView linkNeted = (TextView)findViewById(R.id.link_net_ing);
                        linkNeted.setTextColor(getResources().getColor(R.color.RED_color));
                    }
                });
            }
        });
    }

    private void onLinkSuccess()
    {
        // Saves the sn of the newly bound device before the success screen opens.
        ApplicationPrefsManager.getInstance().saveIdentification(CloudCmdManager.getInstance().getVboxSnNo(), false);
        Intent intent = new Intent(XinchengLinkTwoActivity.this, LinkNetSuccessActivity.class);
        intent.putExtra("success_title", getString(R.string.success_title_dingdong));
        startActivity(intent);
        // finish leads to onDestroy, which releases BLE and stops the send thread and the UDP
        // binder.
        finish();
    }

    @Override
    public void onSmartConfig()
    {
        uiHandler.sendEmptyMessage(55);
    }
    
    private Runnable progressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The first tick runs immediately after the post and sets the count to 1, and each
            // later tick follows 1000 ms after the one before. Tick 60 therefore arrives about 59
            // seconds after linking starts.
            elapsedSeconds++;
            if(elapsedSeconds == timeoutSeconds)
            {
                LogUtil.v("afanty_link_", "progressRunnable 超时了");
                // Shows the failure layout, then releases BLE and stops the sound-wave
                // interaction.
                uiHandler.sendEmptyMessage(56);
                timedOut = true;
                bleGatt.release();
                // 停止联网
                WmInteraction.getInstance().stop();
                // Returns without reposting, which ends the tick chain.
                uiHandler.removeCallbacks(progressRunnable);
                return;
            }
            uiHandler.postDelayed(progressRunnable, 1000);
        }
    };
}
