/*
 * Drives a screen that controls a remote device's Bluetooth through CloudCmdManager: switching it
 * on or off, searching, connecting, disconnecting and removing paired devices. Each command is
 * sent without waiting for a reply. Results arrive through bluetoothResultListener callbacks,
 * which refill pairedDevices and availableDevices in place; the adapter shares those lists. The
 * connecting flag blocks new row and footer actions and causes search feedback to be skipped while
 * a connect is pending. uiHandler messages drive the 15-second connect timeout, the 30-second
 * search timeout and the footer text.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.IOSLoadingView;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.VboxPlayTipsOpenDialog;
import com.iflytek.vbox.embedded.cloudcmd.BluetoothDeviceInfo;
import com.iflytek.vbox.embedded.cloudcmd.BluetoothDeviceInfoList;
import com.iflytek.vbox.embedded.cloudcmd.BluetoothState;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.adapter.BluetoothDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as three listeners: view clicks for back, toggle and help, list row clicks for connect or
 * disconnect, and the adapter's ignore callback for removing a device.
 */
public class DoctorBlueToothControlActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BluetoothDeviceAdapter.OnIgnoreListener {

    private ImageView backButton;
    private ListView listView;

    private View footerView;
    private BluetoothDeviceAdapter adapter;

    private ImageView introButton;//介绍

    //是否正在连接
    private boolean connecting = false;
    //已配对的设备列表
    private List<BluetoothDeviceInfo> pairedDevices = new ArrayList<BluetoothDeviceInfo>();
    //可连接的设备列表
    private List<BluetoothDeviceInfo> availableDevices = new ArrayList<BluetoothDeviceInfo>();

    //当前选择的设备
    private BluetoothDeviceInfo selectedDevice = null;

    //加载提示
    private IOSLoadingView loadingView;

    //判断是不是已配对列表
    private boolean isPairedSelected;

    //连接状态提示
    private TextView stateText;

    //搜索空闲状态
    private boolean idleSearch = true;

    /**
     * Set to true when the user confirms removal in the ignore dialog.
     */
    private boolean removeRequested = false;

    /**
     * Holds the last state the device confirmed. It is changed only in onBluetoothOpened and
     * showBluetoothOff, never when the toggle is tapped.
     */
    private boolean bluetoothEnabled = false;

    /**
     * Holds the last list that updateDeviceList accepted. isSameDeviceList compares its time
     * against incoming lists to drop ones that are not newer.
     */
    private BluetoothDeviceInfoList lastDeviceList = null;
    private ToggleButton bluetoothToggle;
    private TextView linkTipText;

    /**
     * Filled from onBluetoothIsEnabled only when the reported name is non-empty. Until then,
     * updateLinkTip formats the tip with an empty name.
     */
    private String localBluetoothName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_bluetooth_control_layout);
        // The waiting dialog is shown before the enabled query is sent in initAdapter, and stays
        // up until onBluetoothIsEnabled dismisses it.
        showWaitingDialog(0);
        initViews();
        // Must run after initViews, because initAdapter attaches the adapter to listView and its
        // callbacks use views found there.
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending timeouts so that handleMessage does not touch views or open dialogs after
        // the activity is destroyed.
        uiHandler.removeMessages(MSG_CONNECTING_TIMEOUT);
        uiHandler.removeMessages(MSG_SEARCH_TIME_OUT);
        // Unregisters the same listener instances that initAdapter registered, so callbacks stop
        // reaching this activity.
        CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
        CloudCmdManager.getInstance().removeListener(bluetoothResultListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_wakeword_back:
                finish();
            break;

            case R.id.bluetooth_toggle:
                // The waiting dialog stays until onBluetoothCloseResult or onBluetoothOpenResult
                // dismisses it. The toggle's look changes only after that result arrives.
                showWaitingDialog(0);
                // The command is chosen from the last confirmed state, not from how the toggle
                // currently looks.
                if (bluetoothEnabled) {
                    CloudCmdManager.getInstance().sendBluetoothCloseCmd();
                } else {
                    CloudCmdManager.getInstance().sendBluetoothOpenCmd();
                }
            break;

            case R.id.iv_introduction:
                String helpUrl = ApplicationPrefsManager.getInstance().getDocotrBluetoothHelpUrl();

                // Falls back to a built-in help page when the stored URL is null or empty.
                if (TextUtils.isEmpty(helpUrl)) {
                    helpUrl = "https://upload.speaker.example/static/plain/bluetooth_help/help.html";
                }

                Intent in = new Intent(DoctorBlueToothControlActivity.this, BackPasswordActivity.class);
                in.putExtra("html_url", helpUrl);
                // BackPasswordActivity reads these extras by these keys, so the keys must stay the
                // same on both sides.
                in.putExtra("html_canback", false);
                startActivity(in);
            break;

            default:
            break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row 0 is taken as a section header and, when paired devices exist, row
        // pairedDevices.size() + 1 as the available-section header; neither maps to a device.
        // With 2 paired devices, rows 0 and 3 are headers.
        if (position == 0 || (!pairedDevices.isEmpty() && position == pairedDevices.size() + 1)) {
            return;
        }

        //连接或断开过程中，阻止新的操作
        if (connecting) {
            return;
        }

        // Checks the network, the device link and learning mode before selectedDevice or
        // isPairedSelected are changed. A failed check leaves the earlier selection untouched.
        if (!checkNetworkAndLink()) {
            return;
        }

        LogUtil.d("gys","position = "+position);
        LogUtil.d("gys","mBlueIsConn = "+connecting);

        // With 2 paired devices, rows 1 and 2 map to paired indexes 0 and 1. Row 4 maps to
        // available index 4 - 2 - 2 = 0.
        if (!pairedDevices.isEmpty()) {
            if (position < pairedDevices.size()  + 1) {
                isPairedSelected = true;
                selectedDevice = pairedDevices.get(position - 1);
            }
            else {
                position = position - pairedDevices.size() - 2;
                // Keeps a computed index below zero from reaching availableDevices.get.
                if (position < 0) {
                    return;
                }

                isPairedSelected = false;
                selectedDevice = availableDevices.get(position);
            }
        }
        else {
            // With no paired devices there is only one header, so row 1 maps to available index 0.
            isPairedSelected = false;
            selectedDevice = availableDevices.get(position - 1);
        }

        LogUtil.d("gys","mBlueIsConn2 = "+connecting);

        if (selectedDevice != null) {
            connecting = true;

            LogUtil.d("gys","mBlueIsConn3 = "+connecting);

            // Keeps references to the clicked row's spinner and state text. Later callbacks and
            // the timeout dialog update these same views.
            loadingView = (IOSLoadingView)view.findViewById(R.id.ios_loading_item);
            stateText = (TextView)view.findViewById(R.id.blue_item_state);
            loadingView.setVisibility(View.VISIBLE);

            // The toast is shown only for devices from the available list whose type is 0.
            if (!isPairedSelected && selectedDevice.type == 0) {
                ToastUtil.toast(R.string.link_source_tip);
            }

            // State 0 sends a connect command; any other state sends a disconnect command.
            if (selectedDevice.state == 0) {
                //点击连接新设备
                adapter.showLoading = false;
                adapter.notifyDataSetChanged();
                CloudCmdManager.getInstance().sendBluetoothConnectCmd(selectedDevice);
                // Arms a 15000 ms timeout. onBluetoothConnectResult failure or
                // onBluetoothConnectStateChange cancels it; otherwise the handler hides the
                // spinner and offers a retry.
                uiHandler.sendEmptyMessageDelayed(MSG_CONNECTING_TIMEOUT, 15 * 1000);
            } else {
                //点击断开连接
                CloudCmdManager.getInstance().sendBluetoothDisconnectCmd(selectedDevice);
                // A disconnect clears the flag at once and sets no timeout, so rows accept clicks
                // again before the disconnect result arrives.
                connecting = false;
            }

            // Only marks the search idle and flips the footer label to the restart text. No
            // cancel-discovery command is sent.
            setSearchIdle(true);
        }
    }
    @Override
    public void onIgnore(BluetoothDeviceInfo deviceInfo) {
        //点击忽略，先弹一个框确认再调接口
        if (checkNetworkAndLink()) {
            // showRemoveDeviceDialog also returns early while a connect is pending, so no dialog
            // appears then.
            showRemoveDeviceDialog(deviceInfo);
        }
    }

    /**
     * Runs on every "on" report, including the first answer at startup. It always starts a fresh
     * search and rebuilds the footer.
     */
    private void onBluetoothOpened() {
        bluetoothEnabled = true;
        bluetoothToggle.setToggleOn();
        updateLinkTip(true);
        startSearch();
        // Runs after startSearch, so refreshFooter already sees showLoading set to true and shows
        // the footer spinner.
        setupSearchFooter();
    }

    private void showBluetoothOff() {
        // Clears the lists that the adapter shares. The list view is hidden below instead of being
        // refreshed.
        pairedDevices.clear();
        availableDevices.clear();
        bluetoothEnabled = false;
        bluetoothToggle.setToggleOff();
        updateLinkTip(false);
        listView.setVisibility(View.GONE);
    }

    /**
     * 显示忽略连接弹窗
     * @param deviceInfo
     */
    private void showRemoveDeviceDialog(final BluetoothDeviceInfo deviceInfo) {
        if (connecting) {
            //连接过程中不处理
            return;
        }

        // The cancel-id button is labelled as ignore and performs the removal. The ok-id button is
        // labelled cancel and only closes the dialog.
        CustomDialog.init()
                .setLayoutId(R.layout.dialog_content_with_two_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {

                        holder.setText(R.id.btn_cancel, getResources().getString(R.string.ignore));
                        holder.setTextColor(R.id.btn_cancel, getResources().getColor(R.color.color_1481fd));
                        holder.setText(R.id.btn_ok, getString(R.string.cancel));
                        holder.setTextColor(R.id.btn_ok, getResources().getColor(R.color.color_1481fd));
                        holder.setText(R.id.tv_content, getResources().getString(R.string.ignore_tip));

                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The waiting dialog stays until one of the listener callbacks
                                // that call dismissWaitingDialog runs.
                                showWaitingDialog(0);
                                removeRequested = true;
                                CloudCmdManager.getInstance().sendBluetoothRemoveCmd(deviceInfo);
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .show(getSupportFragmentManager());
    }



    /**
     * 显示蓝牙连接超时弹窗
     */
    private void showConnectTimeoutDialog() {

       // Cleared before the dialog opens, so rows respond again whether the user retries or
       // cancels.
       connecting = false;
        CustomDialog.init()
                .setLayoutId(R.layout.dialog_content_with_two_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                        // As in the ignore dialog, the labels are swapped against the ids: the
                        // cancel-id button confirms the retry.
                        holder.setText(R.id.btn_cancel, getResources().getString(R.string.yes));
                        holder.setText(R.id.btn_ok, getString(R.string.cancel));
                        holder.setText(R.id.tv_content, getResources().getString(R.string.blue_conn_timeout));
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });


                        holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (loadingView != null) {
                                    loadingView.setVisibility(View.VISIBLE);
                                }
                                if (stateText != null) {
                                    stateText.setVisibility(View.GONE);
                                }

                                // The retry resends connect for the same selectedDevice and arms a
                                // new 15000 ms timeout.
                                CloudCmdManager.getInstance().sendBluetoothConnectCmd(selectedDevice);
                                uiHandler.sendEmptyMessageDelayed(MSG_CONNECTING_TIMEOUT, 15 * 1000);

                                dialog.dismiss();
                            }
                        });
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 检查联网和连外设情况
     * @return
     */
    private boolean checkNetworkAndLink() {
        // The checks run in order: network, then device link, then learning mode. Only the first
        // failing check shows its toast.
        boolean result = false;

        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            //无网络，提示无网络
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
        } else if (!CloudCmdManager.getInstance().isDesConnected()) {
            //外设未连接
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        } else if (CloudCmdManager.getInstance().isPopMode()) {
            //外设处于学习模式
            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
        } else {
            result =  true;
        }

        return result;
    }

    private void initViews() {
        // Inflated without a parent. It joins the list only in setupSearchFooter, and
        // refreshFooter reads its child views even before that.
        footerView = LayoutInflater.from(this).inflate(R.layout.my_blue_footitem_layout, null);
        backButton = (ImageView)this.findViewById(R.id.set_wakeword_back);
        backButton.setOnClickListener(this);
        listView = (ListView)this.findViewById(R.id.set_wakeword_listview);
        listView.setOnItemClickListener(this);
        bluetoothToggle = (ToggleButton)findViewById(R.id.bluetooth_toggle);

        bluetoothToggle.setOnClickListener(this);

        linkTipText = (TextView)findViewById(R.id.tv_link_bluetooth_tip);

        introButton = (ImageView)findViewById(R.id.iv_introduction);
        introButton.setOnClickListener(this);
    }

    private void initAdapter() {
        // The adapter gets the same list objects. updateDeviceList and showBluetoothOff change
        // them with clear and addAll, so the adapter sees changes after notifyDataSetChanged
        // without being given new lists.
        adapter = new BluetoothDeviceAdapter(this, pairedDevices, availableDevices);
        adapter.setOnIgnoreListener(this);
        listView.setAdapter(adapter);
        CloudCmdManager.getInstance().addListener(bluetoothResultListener);
        CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
        // The answer arrives in onBluetoothIsEnabled, which picks between showBluetoothOff and
        // onBluetoothOpened.
        CloudCmdManager.getInstance().sendBluetoothIsEnabledCmd();
    }

    /**
     * Message codes handled by uiHandler's callback. Connect timeout and search timeout are the
     * only delayed ones.
     */
    private static final int MSG_CONNECTING_TIMEOUT = 53;
    private static final int MSG_SEARCH_TIME_OUT = 54;
    private static final int MSG_SEARCH_RESULT = 55;
    private static final int MSG_CHANGE_TEXT = 56;

    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTING_TIMEOUT:
                    // loadingView is set here, because this message is only scheduled after
                    // onItemClick or the retry button has assigned it.
                    loadingView.setVisibility(View.GONE);
                    showConnectTimeoutDialog();
                    break;

                case MSG_SEARCH_TIME_OUT:
                    // When the search times out, the spinner in the footer and the one in the list
                    // both stop, and the footer label goes back to the restart text.
                    refreshFooter();
                    adapter.showLoading = false;
                    adapter.notifyDataSetChanged();
                    setSearchIdle(true);
                    break;

                case MSG_SEARCH_RESULT:
                    refreshFooter();
                    break;

                case MSG_CHANGE_TEXT:
                    // Reads idleSearch when the message is handled, not when it was sent. The
                    // footer shows whichever state was set last.
                    if (idleSearch) {
                        TextView tv = (TextView)footerView.findViewById(R.id.blue_state_name);
                        tv.setText(getString(R.string.iflytektv_reset_search));
                    }
                    else {
                        TextView tv = (TextView)footerView.findViewById(R.id.blue_state_name);
                        tv.setText(getString(R.string.stop_search));
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too.
            return false;
        }
    });

    private CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {
        @Override
        public void onLinkStateChange(boolean b) {
            LogUtil.d("vbox_ble", "onLinkStateChange");
            // The unlink prompt appears only when the manager reports no device connection and the
            // callback's flag is false. Confirming it closes this screen.
            if (!CloudCmdManager.getInstance().isDesConnected() && !b) {
                VboxPlayTipsOpenDialog dialog = new VboxPlayTipsOpenDialog(DoctorBlueToothControlActivity.this);
                dialog.addListener(new VboxPlayTipsOpenDialog.ResetDialogListener() {
                    @Override
                    public void clickCommit() {
                        finish();
                    }
                });
                dialog.show();
                // initData is called after show, so the dialog's text is set once it is
                // displaying.
                dialog.initData(getString(R.string.dingdong_unlink),
                        getResources().getString(R.string.OK));
            }
        }

        @Override
        public void onBindSuccess(boolean b) {

        }
    };

    private ICloundCmdListener bluetoothResultListener = new DefaultICloundCmdListener(){
        @Override
        public void onBluetoothCloseResult(int nRet, String errorMsg) {
            LogUtil.d("vbox_ble", "onBluetoothCloseResult");
            dismissWaitingDialog();
            // An nRet of 1 is treated as failure and shows the device's message. Any other value
            // is treated as success and switches the screen off.
            if (1 == nRet) {
                ToastUtil.toast(errorMsg);
            }
            else {
                showBluetoothOff();
            }
        }

        @Override
        public void onBluetoothOpenResult(int nRet, String errorMsg) {
            LogUtil.d("vbox_ble", "onBluetoothOpenResult");
            dismissWaitingDialog();
            if (1 == nRet) {
                ToastUtil.toast(errorMsg);
            }
            else {
                onBluetoothOpened();
            }
        }

        @Override
        public void onBluetoothConnectResult(int nRet, String errorMsg) {
            LogUtil.d("vbox_ble", "onBluetoothConnectResult  code = "+nRet);
            // Only a non-zero code is handled here. A successful connect is picked up through
            // onBluetoothConnectStateChange and updateDeviceList.
            if (nRet != 0) {
                connecting = false;
                uiHandler.removeMessages(MSG_CONNECTING_TIMEOUT);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                ToastUtil.toast(getString(R.string.connected_fail));
                // The row's state text is reset only when the selection came from the paired list.
                if (isPairedSelected && stateText != null) {
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(getString(R.string.not_connected));
                }
            }
        }

        @Override
        public void onBluetoothDisConnectResult(int nRet, String errorMsg) {
            LogUtil.d("vbox_ble", "onBluetoothDisConnectResult code = "+nRet);
            if (nRet != 0) {
                connecting = false;
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (isPairedSelected && stateText != null) {
                    //为已绑定情况
                    stateText.setVisibility(View.VISIBLE);
                    stateText.setText(getString(R.string.connected));
                }
                ToastUtil.toast(getString(R.string.not_connected_fail));
            }

            // On success only the spinner is hidden; the list itself is refreshed by later
            // device-list callbacks.
            if (nRet == 0) {
                //成功后隐藏转圈
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onBluetoothDeviceListChange(final BluetoothDeviceInfoList bluetoothDeviceInfos) {
            LogUtil.d("vbox_ble", "onBluetoothDeviceListChange    mBlueIsConn = " + connecting);
            // The waiting dialog and link tip are updated even while connecting; only the list
            // refresh is skipped then.
            dismissWaitingDialog();
            updateLinkTip(true);
            if (!connecting) {
                //连接过程忽略搜索结果反馈
                updateDeviceList(bluetoothDeviceInfos);
                adapter.notifyDataSetChanged();
                uiHandler.sendEmptyMessage(MSG_SEARCH_RESULT);
            }
        }

        /**
         * 搜索结束时的结果反馈
         * @param bluetoothDeviceInfos
         */
        @Override
        public void onBluetoothDeviceListFinish(BluetoothDeviceInfoList bluetoothDeviceInfos) {
            LogUtil.d("vbox_ble", "onBluetoothDeviceListFinish");
            if (!connecting) {
                //连接过程忽略搜索结果
                uiHandler.removeMessages(MSG_SEARCH_TIME_OUT);
                updateDeviceList(bluetoothDeviceInfos);

                // This branch runs only when connecting is already false.
                connecting = false;
                adapter.showLoading = false;
                adapter.notifyDataSetChanged();
                uiHandler.sendEmptyMessage(MSG_SEARCH_RESULT);
                setSearchIdle(true);
            }
        }

        @Override
        public void onBluetoothDeviceList(BluetoothDeviceInfoList bluetoothDeviceInfos) {
            LogUtil.d("vbox_ble", "onBluetoothDeviceList");
            updateLinkTip(true);
            // No notifyDataSetChanged call is needed here; updateDeviceList calls it itself
            // whenever it accepts the list.
            if (!connecting) {
                //连接过程忽略查询设备列表
                updateDeviceList(bluetoothDeviceInfos);
                uiHandler.sendEmptyMessage(MSG_SEARCH_RESULT);
            }
        }

        // Puts the device name in place of the "xxx" placeholder. It falls back to the generic
        // text when there is no selection or the name is empty.
        private String getConnectFailMessage() {
            if (selectedDevice != null && StringUtil.isNotEmpty(selectedDevice.name)) {
                return getString(R.string.bluetooth_connect_fail).replace("xxx", selectedDevice.name);
            }
            return getString(R.string.connected_fail);
        }

        @Override
        public void onBluetoothConnectStateChange(BluetoothDeviceInfoList bluetoothDeviceInfos) {
            LogUtil.d("vbox_ble", "onBluetoothConnectStateChange");
            dismissWaitingDialog();

            if (bluetoothDeviceInfos != null) {
                // Any state change cancels the connect timeout, whether or not a connect is
                // pending.
                uiHandler.removeMessages(MSG_CONNECTING_TIMEOUT);

                //查看是否是预期的设备连接状态反馈
                if (connecting) {
                    // selectedDevice is non-null here, because connecting is only set after a
                    // non-null check. A connect attempt (state 0) that comes back with
                    // connectstate 0 counts as failed. A matching state 2 counts as a failed
                    // disconnect and leaves connecting set.
                    if (selectedDevice.state == 0 && bluetoothDeviceInfos.connectstate == 0) {
                        //连接失败
                        ToastUtil.toast(getConnectFailMessage());
                        connecting = false;
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    } else if (selectedDevice.state == 2 && bluetoothDeviceInfos.connectstate == 2) {
                        //断开失败
                        ToastUtil.toast(getString(R.string.not_connected_fail));
                    }
                }

                if (isPairedSelected && stateText != null) {
                    //为已绑定情况
                    stateText.setVisibility(View.VISIBLE);
                }

                // This may still clear connecting, when a paired device reports state 2 and a row
                // spinner exists.
                updateDeviceList(bluetoothDeviceInfos);
                uiHandler.sendEmptyMessage(MSG_SEARCH_RESULT);
            }
        }

        @Override
        public void onBluetoothIsEnabled(BluetoothState bluetoothScoInfo) {
            // Dereferences bluetoothScoInfo directly, so the callback must deliver a non-null
            // state object.
            LogUtil.d("vbox_ble", "onBluetoothIsEnabled      state = "+bluetoothScoInfo.state+" name = "+bluetoothScoInfo.name);
            dismissWaitingDialog();
            if (!TextUtils.isEmpty(bluetoothScoInfo.name)) {
                localBluetoothName = bluetoothScoInfo.name;
            }
            // State 0 is treated as off; every other value is treated as on.
            if (bluetoothScoInfo.state == 0) {
                showBluetoothOff();
            } else {
                onBluetoothOpened();
            }
        }
    };

    private void setupSearchFooter() {
        // Removing the footer first means repeated calls from onBluetoothOpened never add it
        // twice.
        listView.removeFooterView(footerView);
        refreshFooter();
        LinearLayout cell = (LinearLayout)footerView.findViewById(R.id.reset_search);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkNetworkAndLink()) {
                    return;
                }

                // When idle, the footer starts discovery with a 30000 ms timeout. During a search
                // it cancels discovery. Both actions are ignored while connecting.
                if (!connecting) {
                    if (idleSearch) {
                        adapter.showLoading = true;
                        CloudCmdManager.getInstance().sendBluetoothStartDiscoveryCmd();
                        setSearchIdle(false);
                        uiHandler.sendEmptyMessageDelayed(MSG_SEARCH_TIME_OUT, 30 * 1000);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.showLoading = false;
                        CloudCmdManager.getInstance().sendBluetoothCancelDiscoveryCmd();
                        setSearchIdle(true);
                    }
                    // Refreshes the footer's spinner and title through the handler once the
                    // showLoading change is in place.
                    uiHandler.sendEmptyMessage(MSG_SEARCH_RESULT);
                }
            }
        });
        listView.addFooterView(footerView);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets three independent parts of the footer from the current list sizes and the adapter's
     * showLoading flag.
     */
    private void refreshFooter() {
        // The section title block is shown only while no available devices are listed.
        if (availableDevices.isEmpty()) {
            footerView.findViewById(R.id.type_title_layout).setVisibility(View.VISIBLE);
        } else {
            footerView.findViewById(R.id.type_title_layout).setVisibility(View.GONE);
        }

        if (adapter.showLoading) {
            footerView.findViewById(R.id.ios_loading).setVisibility(View.VISIBLE);
        } else {
            footerView.findViewById(R.id.ios_loading).setVisibility(View.GONE);
        }

        // The title is the plain device label when nothing is paired, and the other-devices label
        // otherwise.
        if (pairedDevices.isEmpty()) {
            ((TextView)footerView.findViewById(R.id.type_title)).setText(getString(R.string.device));
        } else {
            ((TextView)footerView.findViewById(R.id.type_title)).setText(getString(R.string.other_device));
        }
    }

    private void updateLinkTip(boolean on) {
        linkTipText.setVisibility(View.VISIBLE);
        if (on) {
            // Fills the tip's format argument with the name from onBluetoothIsEnabled.
            linkTipText.setText(getString(R.string.link_bluetooth_tip, localBluetoothName));
        }
        else {
            linkTipText.setText(getString(R.string.link_bluetooth_tip2));
        }
    }

    /**
     * Example: lastDeviceList.time 100 and incoming time 100 or 90 counts as the same list, so it
     * is dropped. Incoming time 0 is never the same, so it is always applied.
     */
    private boolean isSameDeviceList(BluetoothDeviceInfoList bluetoothDeviceInfos) {
        return lastDeviceList != null && bluetoothDeviceInfos != null && bluetoothDeviceInfos.time != 0
                && lastDeviceList.time >= bluetoothDeviceInfos.time;
    }

    /**
     * 更新设备列表，分已配对和可连接
     * @param bluetoothDeviceInfos
     */
    private void updateDeviceList(BluetoothDeviceInfoList bluetoothDeviceInfos) {
        if(isSameDeviceList(bluetoothDeviceInfos)) {
            // A dropped list that reports connectstate 2 still causes a redraw of the rows.
            if (bluetoothDeviceInfos != null && bluetoothDeviceInfos.connectstate == 2 && adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return ;
        }
        // Stored before the lists are rebuilt, so the next isSameDeviceList compares against this
        // list's time.
        this.lastDeviceList = bluetoothDeviceInfos;
        pairedDevices.clear();
        availableDevices.clear();
        pairedDevices.addAll(bluetoothDeviceInfos.paireddevices);
        if (!bluetoothDeviceInfos.paireddevices.isEmpty()) {
            boolean isConnected = false;
            // Scans every paired device; any device in state 2 sets the flag.
            for (int i = 0; i < bluetoothDeviceInfos.paireddevices.size(); i++) {
                if (2 == bluetoothDeviceInfos.paireddevices.get(i).state) {
                    isConnected = true;
                }
            }
            LogUtil.d("vbox_ble", "isConnected = " + isConnected);

            //有已连接的设备时隐藏加载框
            if (isConnected) {
                // connecting is cleared only when a row spinner has been assigned, that is, after
                // at least one row click.
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                    LogUtil.d("vbox_ble", "隐藏加载框");
                    connecting = false;
                }
            }
        }
        // Available devices are added after paired ones, matching the header positions that
        // onItemClick assumes.
        availableDevices.addAll(bluetoothDeviceInfos.availabledevices);
        adapter.notifyDataSetChanged();
    }
    /**
     * Each call arms another 30000 ms timeout. Only onBluetoothDeviceListFinish and onDestroy
     * remove it.
     */
    private void startSearch() {
        adapter.showLoading = true;
        updateLinkTip(true);
        listView.setVisibility(View.VISIBLE);
        CloudCmdManager.getInstance().sendBluetoothStartDiscoveryCmd();
        setSearchIdle(false);
        uiHandler.sendEmptyMessageDelayed(MSG_SEARCH_TIME_OUT, 30 * 1000);
    }
    /**
     * The footer text changes through a MSG_CHANGE_TEXT message rather than directly, so it
     * follows the flag's value when the handler runs.
     */
    private void setSearchIdle(boolean idle) {
        idleSearch = idle;
        uiHandler.sendEmptyMessage(MSG_CHANGE_TEXT);
    }
}
