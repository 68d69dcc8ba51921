/*
 * Drives Bluetooth on a linked device from the phone. Each action is a command sent through the
 * CloudCmdManager singleton, and the screen changes only when that manager calls the registered
 * listeners back. Startup asks whether Bluetooth is enabled, and the answer either shows the list
 * and starts discovery or clears and hides it. Device lists from callbacks are copied into the two
 * lists the adapter shares. Footer and button-text updates go through the Handler as numbered
 * messages, and 53 and 54 are sent delayed as connect and search timeouts. mBlueIsConn marks a
 * connect in flight: it blocks new taps and freezes list updates until a callback or the timeout
 * clears it.
 */
package com.solvirio.android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.solvirio.adapter.BluetoothDeviceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙控制界面
 */
public class BlueToothControlActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BluetoothDeviceAdapter.OnIgnoreListener {
    private ToggleButton mBluetoothToggle;

    /**
     * Mirrors the last open or closed state the manager reported; the toggle click sends close
     * when true and open when false.
     */
    private boolean mBlueIsOpened = false;
    private BluetoothDeviceInfo mSelectedDevice = null;
    /**
     * Both this and mLoadingView are taken from the tapped row in onItemClick, so they stay null
     * until a device is tapped; the callbacks check for null before touching them.
     */
    private TextView mStateText;
    /**
     * True from a tapped connect until a connect-state change, a failed connect result or the 15 s
     * timeout clears it. While true, taps, searches and ignore dialogs are refused and incoming
     * device lists are dropped.
     */
    private boolean mBlueIsConn = false;
    private View mFooterView;
    private boolean mIsRemoveDevice = false;
    /**
     * True when the footer button offers a fresh search, false while a search runs and the button
     * offers to stop; message 56 turns it into the button text.
     */
    private boolean mIsReset = true;
    /**
     * Whether the tapped device came from the paired list; the failure callbacks rewrite the row's
     * state text only for paired devices.
     */
    private boolean mIsPaired;
    private ImageView mBackButton;
    private ListView mBlueToothList;
    private IOSLoadingView mLoadingView;
    private BluetoothDeviceAdapter mAdapter;
    /**
     * The same list instances are handed to the adapter in initData, so they are refilled in place
     * and never reassigned; the adapter sees changes after notifyDataSetChanged.
     */
    private List<BluetoothDeviceInfo> mBoundedList = new ArrayList<BluetoothDeviceInfo>();
    private List<BluetoothDeviceInfo> mUnBoundedList = new ArrayList<BluetoothDeviceInfo>();

    /**
     * Built while the activity is constructed on the main thread, so its messages run there.
     * Message 55 refreshes the footer; the other codes carry their own notes.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 53:        // 连接超时
                    mLoadingView.setVisibility(View.GONE);
                    showConnectTimeoutDialog();
                    break;
                case 54:        // 搜索超时
                    mAdapter.showLoading = false;
                    refreshFooter();
                    mAdapter.notifyDataSetChanged();
                    // A search that timed out leaves the button offering a new search.
                    setSearching(true);
                    break;
                case 55:
                    refreshFooter();
                    break;
                case 56:// 更新搜索按钮文字
                    if (mIsReset) {
                        ((TextView) mFooterView
                                .findViewById(R.id.blue_state_name))
                                .setText(getString(R.string.iflytektv_reset_search));
                    } else {
                        ((TextView) mFooterView
                                .findViewById(R.id.blue_state_name))
                                .setText(getString(R.string.stop_search));
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private CloudCmdManager.ILinkStateObserver mLinkStateObserver = new CloudCmdManager.ILinkStateObserver() {
        @Override
        public void onLinkStateChange(boolean connected) {
            LogUtil.d("vbox_ble", "onLinkStateChange");
            // Losing the link shows a one-button dialog whose confirm closes this screen.
            if (!connected) {
                VboxPlayTipsOpenDialog vboxPlayTipsOpenDialog = new VboxPlayTipsOpenDialog(BlueToothControlActivity.this);
                vboxPlayTipsOpenDialog.addListener(new VboxPlayTipsOpenDialog.ResetDialogListener() {
                    @Override
                    public void clickCommit() {
                        BlueToothControlActivity.this.finish();
                    }
                });
                vboxPlayTipsOpenDialog.show();
                vboxPlayTipsOpenDialog.initData(BlueToothControlActivity.this.getString(R.string.dingdong_unlink), BlueToothControlActivity.this.getResources().getString(R.string.OK));
            }
        }

        @Override
        public void onBindSuccess(boolean success) {

        }
    };
    /**
     * The waiting dialog shown in onCreate, by the toggle and by an ignore is dismissed by the
     * enabled, open, close and list-change callbacks.
     */
    private ICloundCmdListener mCloudCmdListener = new DefaultICloundCmdListener() {
        @Override
        public void onBluetoothOpenResult(int result, String message) {
            LogUtil.d("vbox_ble", "onBluetoothOpenResult");
            dismissWaitingDialog();
            // Result 1 is treated as failure and toasts the manager's message; any other value
            // counts as opened.
            if (1 == result) {
                ToastUtil.toast(message);
            } else {
                onBluetoothOpened();
            }
        }

        @Override
        public void onBluetoothCloseResult(int result, String message) {
            LogUtil.d("vbox_ble", "onBluetoothCloseResult");
            dismissWaitingDialog();
            // Same rule as opening: 1 fails with a toast, anything else counts as closed.
            if (1 == result) {
                ToastUtil.toast(message);
            } else {
                onBluetoothClosed();
            }
        }

        @Override
        public void onBluetoothIsEnabled(BluetoothState state) {
            LogUtil.d("vbox_ble", "onBluetoothIsEnabled      state = " + state.state);
            dismissWaitingDialog();
            // State 0 is read as disabled; any other value as enabled, which also starts a search.
            if (state.state == 0) {
                onBluetoothClosed();
            } else {
                onBluetoothOpened();
            }
        }

        @Override
        public void onBluetoothConnectResult(int result, String message) {
            LogUtil.d("vbox_ble", "onBluetoothConnectResult");
            // Only a non-zero result is handled here. A zero result leaves mBlueIsConn set and the
            // 15 s timeout armed until the state-change callback arrives.
            if (result != 0) {
                mBlueIsConn = false;
                mHandler.removeMessages(53);
                if (null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }
                ToastUtil.toast(getString(R.string.connected_fail));
                // Unpaired rows keep their state text hidden after a failure.
                if (mIsPaired) {
                    if (null != mStateText) {
                        mStateText.setVisibility(View.VISIBLE);
                        mStateText.setText(getString(R.string.not_connected));
                    }
                }
            }
        }

        @Override
        public void onBluetoothDisConnectResult(int result, String message) {
            LogUtil.d("vbox_ble", "onBluetoothDisConnectResult");
            // onItemClick already clears mBlueIsConn when sending a disconnect, so a failure here
            // mainly restores the row text to connected and warns.
            if (result != 0) {
                mBlueIsConn = false;
                if (null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }
                if (mIsPaired) {
                    if (null != mStateText) {
                        mStateText.setVisibility(View.VISIBLE);
                        mStateText.setText(getString(R.string.connected));
                    }
                }
                ToastUtil.toast(getString(R.string.not_connected_fail));
            }
        }

        @Override
        public void onBluetoothDeviceListChange(BluetoothDeviceInfoList list) {
            LogUtil.d("vbox_ble", "onBluetoothDeviceListChange    mBlueIsConn = " + mBlueIsConn);
            dismissWaitingDialog();
            hideEmptyLayout(true);
            // Lists that arrive during a connect are dropped; the state-change callback delivers
            // the list once the connect ends.
            if (!mBlueIsConn) {
                updateDeviceList(list);
                mAdapter.notifyDataSetChanged();
                mHandler.sendEmptyMessage(55);
            }
        }

        @Override
        public void onBluetoothDeviceList(BluetoothDeviceInfoList list) {
            LogUtil.d("vbox_ble", "onBluetoothDeviceList");
            hideEmptyLayout(true);
            if (!mBlueIsConn) {
                updateDeviceList(list);
                mHandler.sendEmptyMessage(55);
            }
        }

        @Override
        public void onBluetoothConnectStateChange(BluetoothDeviceInfoList list) {
            LogUtil.d("vbox_ble", "onBluetoothConnectStateChange");
            if (list != null) {
                mHandler.removeMessages(53);
                if (mBlueIsConn) {
                    // Compares the tapped device's state with the reported connectstate: both 0
                    // shows a connection-failure dialog, and both 2 shows a toast.
                    if (mSelectedDevice.state == 0 && list.connectstate == 0) {
                        VboxPlayTipsOpenDialog vboxPlayTipsOpenDialog = new VboxPlayTipsOpenDialog(BlueToothControlActivity.this);
                        vboxPlayTipsOpenDialog.show();
                        vboxPlayTipsOpenDialog.initData(BlueToothControlActivity.this.getResources().getString(R.string.blue_conn_fail), BlueToothControlActivity.this.getResources().getString(R.string.OK));
                    } else if (mSelectedDevice.state == 2
                            && list.connectstate == 2) {
                        ToastUtil.toast(getString(R.string.not_connected_fail));
                    }
                }
                // Any state change ends the pending connect and cancels its timeout above, then
                // redraws the list.
                mBlueIsConn = false;
                if (mIsPaired) {
                    if (null != mStateText) {
                        mStateText.setVisibility(View.VISIBLE);
                    }
                }
                if (null != mLoadingView) {
                    mLoadingView.setVisibility(View.GONE);
                }
                updateDeviceList(list);
                mHandler.sendEmptyMessage(55);
            }
        }

        @Override
        public void onBluetoothDeviceListFinish(BluetoothDeviceInfoList list) {
            LogUtil.d("vbox_ble", "onBluetoothDeviceListFinish");
            if (!mBlueIsConn) {
                // A finished search cancels the 30 s search timeout and puts the button back to
                // offering a new search.
                mHandler.removeMessages(54);
                updateDeviceList(list);
                mBlueIsConn = false;
                mHandler.sendEmptyMessage(55);
                mAdapter.showLoading = false;
                mAdapter.notifyDataSetChanged();
                setSearching(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bluetooth_control_layout);
        // Stays up until the first enabled-state answer dismisses it.
        showWaitingDialog(0);
        initViews();
        initData();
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
        // Pending timeouts would otherwise fire after destroy and show a dialog or touch views;
        // removing the listeners stops the singleton manager calling into this activity.
        mHandler.removeMessages(53);
        mHandler.removeMessages(54);
        CloudCmdManager.getInstance().removeLinkStateListener(mLinkStateObserver);
        CloudCmdManager.getInstance().removeListener(mCloudCmdListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_wakeword_back:
                finish();
                break;
            case R.id.bluetooth_toggle:
                showWaitingDialog(0);
                // The command is chosen from the last reported state; the toggle is set on or off
                // later by onBluetoothOpened or onBluetoothClosed.
                if (mBlueIsOpened) {
                    CloudCmdManager.getInstance().sendBluetoothCloseCmd();
                } else {
                    CloudCmdManager.getInstance().sendBluetoothOpenCmd();
                }
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are refused while a connect is pending.
        if (!mBlueIsConn) {
            // Row 0 never maps to a device.
            if (!checkConnectable() || position == 0) {
                return;
            }

            if (!mBoundedList.isEmpty()) {
                // With n paired devices, rows 1 to n are paired: for n = 2, row 1 is index 0 and
                // row 2 is index 1.
                if (position < mBoundedList.size() + 1) {
                    this.mIsPaired = true;
                    mSelectedDevice = mBoundedList.get(position - 1);
                } else {
                    // Unpaired rows start two past the paired block: for n = 2, row 3 gives -1 and
                    // is ignored, and row 4 gives unpaired index 0.
                    int deviceIndex = position - mBoundedList.size() - 2;
                    if (deviceIndex < 0) {
                        return;
                    }
                    this.mIsPaired = false;
                    mSelectedDevice = mUnBoundedList.get(deviceIndex);
                }
            } else {
                this.mIsPaired = false;
                // Without paired devices the unpaired list starts at row 1.
                mSelectedDevice = mUnBoundedList.get(position - 1);
            }
            if (null != mSelectedDevice) {
                mBlueIsConn = true;
                // Holds the tapped row's own loading and state views so later callbacks can update
                // that row.
                mLoadingView = (IOSLoadingView) view
                        .findViewById(R.id.ios_loading_item);
                mStateText = (TextView) view.findViewById(R.id.blue_item_state);
                mLoadingView.setVisibility(View.VISIBLE);
                mStateText.setVisibility(View.GONE);
                // State 0 hides the footer spinner, starts a connect and arms a 15 s timeout
                // (message 53). Any other state sends a disconnect and clears the pending flag at
                // once.
                if (mSelectedDevice.state == 0) {
                    mAdapter.showLoading = false;
                    mAdapter.notifyDataSetChanged();
                    CloudCmdManager.getInstance().sendBluetoothConnectCmd(mSelectedDevice);
                    mHandler.sendEmptyMessageDelayed(53, 15000);
                } else {
                    CloudCmdManager.getInstance().sendBluetoothDisconnectCmd(mSelectedDevice);
                    mBlueIsConn = false;
                }
                // Puts the search button back to offering a new search; a pending message 54 is
                // not cancelled.
                setSearching(true);
            }
        }
    }

    @Override
    public void onIgnore(BluetoothDeviceInfo device) {
        // Removing a device requires the same phone network, link and mode checks as connecting.
        if (!checkConnectable()) {
            return;
        }
        showIgnoreDialog(device);
    }

    /** 蓝牙已打开 */
    private void onBluetoothOpened() {
        mBlueIsOpened = true;
        mBluetoothToggle.setToggleOn();
        hideEmptyLayout(true);
        // Both enabled reports and successful open results land here, so each one restarts
        // discovery.
        startDiscovery();
        setupFooter();
    }

    /** 蓝牙已关闭 */
    private void onBluetoothClosed() {
        // Clears the shared lists without notifying the adapter; the list view is hidden instead.
        mBoundedList.clear();
        mUnBoundedList.clear();
        mBlueIsOpened = false;
        mBluetoothToggle.setToggleOff();
        // With false, hideEmptyLayout changes nothing, so the empty views keep whatever visibility
        // they already had.
        hideEmptyLayout(false);
        mBlueToothList.setVisibility(View.GONE);
    }

    private void showIgnoreDialog(final BluetoothDeviceInfo device) {
        // No dialog is shown during a pending connect.
        if (!mBlueIsConn) {
            CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convertView(ViewHolder holder, BaseCustomDialog dialog) {
                            // The left button is labelled ignore and sends the remove command; the
                            // right one is labelled cancel and only dismisses.
                            holder.setText(R.id.btn_cancel, getResources().getString(R.string.ignore));
                            holder.setTextColor(R.id.btn_cancel, getResources().getColor(R.color.color_1481fd));
                            holder.setText(R.id.btn_ok, getString(R.string.cancel));
                            holder.setTextColor(R.id.btn_ok, getResources().getColor(R.color.color_1481fd));
                            holder.setText(R.id.tv_content, BlueToothControlActivity.this.getResources().getString(R.string.ignore_tip));
                            holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The removal has no reply handler of its own; the waiting
                                    // dialog closes when a callback that dismisses it arrives.
                                    BlueToothControlActivity.this.showWaitingDialog(0);
                                    mIsRemoveDevice = true;
                                    CloudCmdManager.getInstance().sendBluetoothRemoveCmd(device);
                                    dialog.dismiss();
                                }
                            });
                        }
                    })
                    .show(getSupportFragmentManager());
        }

    }

    private void showConnectTimeoutDialog() {

        // Clears the pending flag before asking, so taps work again whether the user retries or
        // cancels.
        mBlueIsConn = false;

        CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseCustomDialog dialog) {
                        holder.setText(R.id.btn_cancel, getResources().getString(R.string.yes));
                        holder.setText(R.id.btn_ok, getString(R.string.cancel));
                        holder.setText(R.id.tv_content, BlueToothControlActivity.this.getResources().getString(R.string.blue_conn_timeout));
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (null != mLoadingView) {
                                    mLoadingView.setVisibility(View.VISIBLE);
                                }
                                if (null != mStateText) {
                                    mStateText.setVisibility(View.GONE);
                                }
                                // A retry reconnects the same device, shows the held row's spinner
                                // again and arms a new 15 s timeout.
                                CloudCmdManager.getInstance().sendBluetoothConnectCmd(mSelectedDevice);
                                mHandler.sendEmptyMessageDelayed(53, 15000);
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 判断是否可连接
     */
    private boolean checkConnectable() {
        // Checks run in order and only the first failure is toasted: phone network, then the
        // manager's link, then its pop mode.
        boolean ret = false;
        boolean netWorkConnect = NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect();
        if (!netWorkConnect) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
        } else if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
        } else if (CloudCmdManager.getInstance().isPopMode()) {
            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
        } else {
            ret = true;
        }
        return ret;
    }


    private void initViews() {
        // Inflated once with no parent and reused each time the footer is attached.
        mFooterView = LayoutInflater.from(this).inflate(R.layout.my_blue_footitem_layout, null);

        mBackButton = (ImageView) this.findViewById(R.id.set_wakeword_back);
        mBackButton.setOnClickListener(this);

        mBlueToothList = (ListView) this.findViewById(R.id.set_wakeword_listview);
        mBlueToothList.setOnItemClickListener(this);

        mBluetoothToggle = (ToggleButton) findViewById(R.id.bluetooth_toggle);
        mBluetoothToggle.setOnClickListener(this);
    }

    private void initData() {

        mAdapter = new BluetoothDeviceAdapter(this, mBoundedList, mUnBoundedList);
        mAdapter.setOnIgnoreListener(this);
        mBlueToothList.setAdapter(mAdapter);
        hideEmptyLayout(true);
        // Listeners are registered before the query below so its answer is not missed.
        CloudCmdManager.getInstance().addListener(mCloudCmdListener);
        CloudCmdManager.getInstance().addLinkStateListener(mLinkStateObserver);

        // The answer arrives in onBluetoothIsEnabled, which picks the open or closed layout.
        CloudCmdManager.getInstance().sendBluetoothIsEnabledCmd();
    }

    private void setupFooter() {
        // onBluetoothOpened can run more than once, so the footer is removed before it is added again.
        // This keeps it from being added twice.
        mBlueToothList.removeFooterView(mFooterView);
        refreshFooter();
        LinearLayout rentSearchLayout = (LinearLayout) mFooterView.findViewById(R.id.reset_search);
        rentSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searching is blocked while a connect is pending or when checkConnectable fails.
                if (!checkConnectable() || mBlueIsConn) {
                    return;
                }

                // mIsReset true starts a search with a 30 s timeout (message 54); false cancels
                // the search and drops that timeout.
                if (mIsReset) {
                    mAdapter.showLoading = true;
                    CloudCmdManager.getInstance().sendBluetoothStartDiscoveryCmd();
                    setSearching(false);
                    mHandler.sendEmptyMessageDelayed(54, 30000);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.showLoading = false;
                    mHandler.removeMessages(54);
                    CloudCmdManager.getInstance().sendBluetoothCancelDiscoveryCmd();
                    setSearching(true);
                }
                // Refreshes the footer spinner to match the new showLoading value.
                mHandler.sendEmptyMessage(55);
            }
        });

        // Added after its click handler is set; notifying makes the list redraw with the footer.
        mBlueToothList.addFooterView(mFooterView);
        mAdapter.notifyDataSetChanged();
    }

    private void refreshFooter() {

        // The title row shows only while no unpaired devices are listed.
        if (mUnBoundedList.isEmpty()) {
            mFooterView.findViewById(R.id.type_title_layout).setVisibility(
                    View.VISIBLE);
        } else {
            mFooterView.findViewById(R.id.type_title_layout).setVisibility(
                    View.GONE);
        }
        // The footer spinner follows the adapter's showLoading flag: startDiscovery and search
        // clicks set it, and timeouts and finishes clear it.
        if (mAdapter.showLoading) {
            mFooterView.findViewById(R.id.ios_loading).setVisibility(View.VISIBLE);
        } else {
            mFooterView.findViewById(R.id.ios_loading).setVisibility(View.GONE);
        }

        //根据已配对列表刷新标题
        if (mBoundedList.isEmpty()) {
            ((TextView) mFooterView.findViewById(R.id.type_title))
                    .setText(getString(R.string.device));
        } else {
            ((TextView) mFooterView.findViewById(R.id.type_title))
                    .setText(getString(R.string.other_device));
        }
    }

    /**
     * 隐藏缺省界面
     */
    private void hideEmptyLayout(boolean isShow) {
        // Only true hides anything; false is a no-op.
        if (isShow) {
            findViewById(R.id.blue_disable_title).setVisibility(View.GONE);
            findViewById(R.id.blue_empty_layout).setVisibility(View.GONE);
        }
    }

    private void updateDeviceList(BluetoothDeviceInfoList list) {
        // Replaces both lists wholesale, so devices missing from the new report vanish; a null
        // list or null member lists would throw here.
        mBoundedList.clear();
        mUnBoundedList.clear();
        mBoundedList.addAll(list.paireddevices);
        mUnBoundedList.addAll(list.availabledevices);
        mAdapter.notifyDataSetChanged();
    }

    private void startDiscovery() {
        // Same steps as the footer's start branch, plus showing the list view that
        // onBluetoothClosed hid.
        mAdapter.showLoading = true;
        hideEmptyLayout(true);
        mBlueToothList.setVisibility(View.VISIBLE);
        CloudCmdManager.getInstance().sendBluetoothStartDiscoveryCmd();
        setSearching(false);
        // If no finish callback cancels it first, message 54 ends the searching look after 30 s.
        mHandler.sendEmptyMessageDelayed(54, 30000);
    }

    /** 设置搜索状态 */
    private void setSearching(boolean isReStart) {
        if (isReStart) {
            this.mIsReset = true;
        } else {
            mIsReset = false;
        }
        // The button text is set only when the handler processes message 56, after the current
        // call returns.
        mHandler.sendEmptyMessage(56);
    }

}
