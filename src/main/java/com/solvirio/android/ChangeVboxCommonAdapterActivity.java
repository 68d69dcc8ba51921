/*
 * Shows the user's bound devices, lets them pick one to return to the caller, and lets them swipe
 * a row to unbind it. Each resume fetches the device list, and userVboxListener fills vboxList,
 * adds the Bluetooth headset entry when one is stored, and saves which device is current. Deleting
 * is a chain of async steps: onMenuItemClick saves selectedIndex and asks which businesses are
 * open on the device. openBizListener then picks a confirmation dialog, and confirming calls
 * unbindVbox. A successful unbind removes the entry and, if it was the current device,
 * openFindVbox switches to another device or leaves the screen. vboxList backs the adapter, so
 * every change to it is followed by notifyDataSetChanged.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.iflytek.audio.VboxAudioRecord;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.TwoButtonDescDialog;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.controller.VoiceController;
import com.iflytek.vbox.embedded.local.UdpBroadcastEntity;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizsbyuseridResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.solvirio.adapter.CommonAdapter;
import com.solvirio.adapter.ItemViewHolder;
import com.solvirio.android.call.CallManager;
import com.solvirio.utils.ble.BluetoothLeController;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles its own back-button clicks, row taps and swipe-menu taps; initViews and initSwipeMenu
 * register this instance as each of these listeners.
 */
public class ChangeVboxCommonAdapterActivity extends BaseActivity implements View.OnClickListener,
        SlideAndDragListView.OnListItemClickListener, SlideAndDragListView.OnMenuItemClickListener {

    /**
     * 网络请求管理
     */
    private ReqManager reqManager;

    /**
     * vbox列表
     */
    private List<VboxDetaiList> vboxList = new ArrayList<>();

    /**
     * 我的设备列表adapter
     */
    private CommonAdapter<VboxDetaiList> vboxAdapter;

    /**
     * 返回
     */
    private ImageView backView;

    /**
     * 滑动list
     */
    private SlideAndDragListView listView;

    /**
     * 创建菜单布局
     */
    private Menu swipeMenu;

    // 删除设备进请求openbiz列表
    private StringBuffer stringBuffer;
    private List<String> nameList;
    /**
     * Display names of the businesses open on the device being deleted. openBizListener refills it
     * on each reply, and showOpenBizDialog hands it to the dialog.
     */
    private List<String> bizNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_vbox_layout);
        // initViews builds the adapter and list, and initState creates reqManager. Both run before
        // onResume, which is the first place reqManager is used.
        initViews();
        initState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every path of userVboxListener (result, fail and error) dismisses this waiting dialog.
        showWaitingDialog(0);
        // Runs on every resume, including the first one after onCreate, so the list reloads
        // whenever the screen comes back to the foreground.
        reqManager.getUserVboxList(userVboxListener);
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener; clicks from any other view id fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
        }
    }

    /**
     * 列表项点击
     */
    @Override
    public void onListItemClick(View view, int i) {
        if (i > vboxList.size()) {
            return;
        }
        VboxDetaiList vboxDetaiList = vboxList.get(i);

        // A row whose vbox equals the user id or the BLE device name is the Bluetooth headset
        // entry. Picking it saves the headset flag as true and sends message 800 to the player.
        // Any other row saves false, marks the Bluetooth controller as not effective, and stops
        // the voice task and audio recording.
        if (StringUtil.equals(vboxDetaiList.vbox, ApplicationPrefsManager.getInstance().getUserId())
                || StringUtil.equals(vboxDetaiList.vbox, BluetoothLeController.getInstance().deviceName)) {
            LogUtil.e("encry", "=========================ChangeVboxCommonAdapterActivity========================true");
            ApplicationPrefsManager.getInstance().saveQuitIsBlueHeadset(true);
            ExoCachePlayerController.getInstance().sendMsg(800);
        } else {
            LogUtil.e("encry", "=========================ChangeVboxCommonAdapterActivity========================true");
            ApplicationPrefsManager.getInstance().saveQuitIsBlueHeadset(false);
            BlueConnectController.getInstance().mIsEffective = false;
            LogUtil.e("===========", "====================ChangeVboxCommonAdapterActivity====================NotifyBlueHeadsetPause");
            VoiceController.getInstance().stopTask();
            VboxAudioRecord.getInstance().stopRecord();
        }


        // The result intent is set before finish() so the calling activity receives the chosen
        // entry.
        saveSelectedVbox(vboxDetaiList);
        finish();
    }

    /**
     * 删除事件
     */
    @Override
    public int onMenuItemClick(View view, int i, int i1, int i2) {
        // The row index is kept in selectedIndex because the dialog opens later, from the async
        // openBizListener callback, and needs to know which row to unbind.
        if (i >= 0) {
            showWaitingDialog(0);
            selectedIndex = i;
            String voice = vboxList.get(selectedIndex).vbox;
            String vboxid = vboxList.get(selectedIndex).vboxid;
            // Here the user id is compared ignoring case. On a match no request is sent, so the
            // waiting dialog is dismissed right away and a toast says the Bluetooth speaker cannot
            // be deleted.
            if (StringUtil.equalsIgnoreCase(voice, ApplicationPrefsManager.getInstance().getUserId())
                    || StringUtil.equals(voice, BluetoothLeController.getInstance().deviceName)) {
                ToastUtil.toast("蓝牙音箱不可删除");
                dismissWaitingDialog();

            } else {
                // Asks which businesses are open for this device. openBizListener uses the reply
                // to choose between the plain unbind dialog and the one that lists businesses.
                reqManager.qryOpenbizsbyuserid(voice, vboxid, openBizListener);
            }
        }
        // Returned on every path, so the row slides closed after any menu tap, whether or not a
        // request was sent.
        return SlideAndDragListView.ITEM_SCROLL_BACK;
    }

    /**
     * 用户的vbox变更接口监听
     */
    ReqManager.ReqListener<UserVboxResult> userVboxListener = new ReqManager.ReqListener<UserVboxResult>() {
        @Override
        public void onResult(ResponseEntity<UserVboxResult> response) {
            // Only a non-empty detail list counts as success here. A null response or an empty
            // list goes to the else branch, which leaves at most the headset entry.
            if (null != response && null != response.Result
                    && null != response.Result.detail && !response.Result.detail.isEmpty()) {
                vboxList.clear();
                List<VboxDetaiList> vboxDetaiLists = response.Result.detail;
                String identification = ApplicationPrefsManager.getInstance().getIdentification(false);
                VboxDetaiList myvbox = null;
                // Server entries come first and the headset entry is appended last. With 3 server
                // devices, the headset sits at index 3.
                vboxList.addAll(vboxDetaiLists);
                if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getBlueHeadsetDevice())) {
                    // The headset entry is added only when a headset device string is stored in
                    // prefs.
                    vboxList.add(BlueConnectController.getInstance().mBlueHeadsetDevice);
                }
                // 设置设备列表信息
                QueryVboxDeviceInfoMgr.getInstance().setDetaiLists(vboxList);
                // Without a selected headset, the current device is the first server entry with a
                // non-blank vboxid and vbox whose vbox equals the stored identification, ignoring
                // case. If none matches, it falls back to vboxList.get(0), which is the first
                // server entry because the list is non-empty. Example: server list [A, B] with
                // stored identification "b" picks B; with "C" it picks A.
                if (!BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    for (int i = 0; i < vboxDetaiLists.size(); i++) {
                        VboxDetaiList vboxDetaiList = vboxDetaiLists.get(i);
                        if (StringUtil.isNotBlank(vboxDetaiList.vboxid)
                                && StringUtil.isNotBlank(vboxDetaiList.vbox)
                                && vboxDetaiList.vbox.equalsIgnoreCase(identification)) {
                            myvbox = vboxDetaiList;
                            break;
                        }
                    }
                    if (null == myvbox) {
                        myvbox = vboxList.get(0);
                    }
                } else {
                    myvbox = BlueConnectController.getInstance().mBlueHeadsetDevice;
                }

                // The chosen device's vbox, vboxid and appid are saved before the refresh, because
                // updateCheckedState reads these saved values to place the checkmark.
                ApplicationPrefsManager.getInstance().saveIdentification(myvbox.vbox, false);
                ApplicationPrefsManager.getInstance().saveNowVboxId(myvbox.vboxid);
                QueryVboxDeviceInfoMgr.getInstance().setAppid(myvbox.appid);
                vboxAdapter.notifyDataSetChanged();
                dismissWaitingDialog();
            } else {
                // No server devices. The list is reset to hold only the headset entry, if one is
                // stored, so rows from earlier loads do not stay.
                dismissWaitingDialog();
                vboxList.clear();
                if (StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getBlueHeadsetDevice())) {
                    vboxList.add(BlueConnectController.getInstance().mBlueHeadsetDevice);
                }
                // 设置设备列表信息
                QueryVboxDeviceInfoMgr.getInstance().setDetaiLists(vboxList);
                // The headset is saved as the current device only when it is the selected one.
                // Otherwise the saved identification is left as it was.
                if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
                    VboxDetaiList blueHeadseList = BlueConnectController.getInstance().mBlueHeadsetDevice;
                    ApplicationPrefsManager.getInstance().saveIdentification(blueHeadseList.vbox, false);
                    ApplicationPrefsManager.getInstance().saveNowVboxId(blueHeadseList.vboxid);
                    QueryVboxDeviceInfoMgr.getInstance().setDetaiList(blueHeadseList);
                }
                vboxAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFail(ResponseEntity<UserVboxResult> response) {
            // Shows the server's return description when there is one. The list keeps its previous
            // contents.
            dismissWaitingDialog();
            if (null != response && null != response.Base && null != response.Base.Returndesc) {
                ToastUtil.toast(response.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            // A network error only closes the waiting dialog. vboxList and the adapter are left
            // untouched.
            dismissWaitingDialog();
        }
    };

    /**
     * 界面搭建
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.base_back);
        backView.setOnClickListener(this);
        listView = (SlideAndDragListView) findViewById(R.id.current_user_listview);
        // The adapter is built over vboxList. Code elsewhere in this class changes vboxList and
        // then calls notifyDataSetChanged, and never replaces the list object.
        vboxAdapter = new CommonAdapter<VboxDetaiList>(this,
                vboxList, R.layout.current_user_vbox_item_layout) {
            @Override
            public void convert(ItemViewHolder holder, final VboxDetaiList item) {
                // Called for each row. It delegates to bindView, which sets the nickname, the icon
                // and the checkmark.
                bindView(holder, item);
            }

            /**
             * 绑定变更view
             */
            public void bindView(ItemViewHolder holder, final VboxDetaiList item) {
                holder.setText(R.id.user_vbox_nickname, item.nickname);
                // publishver selects the model family and vbox is passed as the serial used to
                // look up the color.
                holder.setImageResource(R.id.user_vbox_icon, getVboxIcon(item.publishver, item.vbox));
                updateCheckedState(holder, item);

            }
        };
        // Must run after the adapter exists, because initSwipeMenu attaches vboxAdapter to the
        // list view.
        initSwipeMenu();
    }

    /**
     * 初始化状态 包括网络请求
     */
    private void initState() {
        // reqManager is created here, after initViews, and first used in onResume.
        reqManager = new ReqManager();
        stringBuffer = new StringBuffer();
        nameList = new ArrayList<String>();
    }

    /**
     * 查询已开通业务接口监听
     */
    ReqManager.ReqListener<QryopenbizsbyuseridResult> openBizListener = new ReqManager.ReqListener<QryopenbizsbyuseridResult>() {
        @Override
        public void onResult(ResponseEntity<QryopenbizsbyuseridResult> response) {
            // Dismissed before anything else, since either dialog may follow.
            dismissWaitingDialog();
            // If the reply has no useropenbizs list, no dialog appears and the delete silently
            // stops.
            if (null != response && null != response.Result && null != response.Result.useropenbizs) {
                // Cleared first so names from an earlier device's query do not carry over.
                bizNames.clear();
                for (int i = 0; i < response.Result.useropenbizs.size(); i++) {
                    bizNames.add(response.Result.useropenbizs.get(i).bizshowname);
                }
                // No open businesses shows the short unbind confirmation. Otherwise the dialog
                // lists the names in bizNames before confirming.
                if (null == bizNames || bizNames.isEmpty()) {
                    showUnbindDialog(selectedIndex);
                } else {
                    showOpenBizDialog(selectedIndex);
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<QryopenbizsbyuseridResult> response) {
            dismissWaitingDialog();
            if (null != response && null != response.Base && null != response.Base.Returndesc) {
                ToastUtil.toast(response.Base.Returndesc);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
        }
    };

    /**
     * Also the fallback icon in getVboxIcon for any model that matches no other check. An
     * unrecognized color gives the black icon.
     */
    private int getDingDongIcon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getDingDongColorBySn(sn)) {
            case DINGDONG_WHITE:
                drawable = R.drawable.icon_dingdong_write;
                break;
            case DINGDONG_PURPLE:
                drawable = R.drawable.icon_dingdong_purple;
                break;
            case DINGDONG_RED:
                drawable = R.drawable.icon_dingdong_red;
                break;
            default:
                drawable = R.drawable.icon_dingdong_black;
                break;
        }
        return drawable;
    }

    /**
     * Orange maps to its own icon; every other color gives blue.
     */
    private int getYouthThIcon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getYouthQ3ColorBySn(sn)) {
            case YOUTH_TH_ORANGE:
                drawable = R.drawable.icon_youth_th_orange;
                break;
            default:
                drawable = R.drawable.icon_youth_th_blue;
                break;
        }
        return drawable;
    }

    /**
     * The switch has only a default branch, so this always returns the same drawable whatever the
     * color lookup returns.
     */
    private int getHl02Icon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getHl02ColorBySn(sn)) {
            default:
                drawable = R.drawable.icon_hl02_write;
                break;
        }
        return drawable;
    }

    private int getOl01Icon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getOl01ColorBySn(sn)) {
            default:
                drawable = R.drawable.icon_ol01_blck;
                break;
        }
        return drawable;
    }

    /**
     * White, red and blue have their own icons; any other color falls to black.
     */
    private int getBatmanIcon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getBatmanColorBySn(sn)) {
            case BATMAN_WHITE:
                drawable = R.drawable.icon_batman_white;
                break;
            case BATMAN_RED:
                drawable = R.drawable.icon_batman_red;
                break;
            case BATMAN_BLUE:
                drawable = R.drawable.icon_batman_blue;
                break;
            default:
                drawable = R.drawable.icon_batman_black;
                break;
        }
        return drawable;
    }

    /**
     * Blue and red have their own icons; any other color falls to the white drawable.
     */
    private int getAfantyIcon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getAfantyColorBySn(sn)) {
            case AFANTY_BLUE:
                drawable = R.drawable.icon_afanty_blue;
                break;
            case AFANTY_RED:
                drawable = R.drawable.icon_afanty_red;
                break;
            default:
                drawable = R.drawable.icon_afanty_write;
                break;
        }
        return drawable;
    }

    /**
     * White has its own icon; any other color falls to black.
     */
    private int getDoctorIcon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getDoctorColorBySn(sn)) {
            case DOCTOR_WHITE:
                drawable = R.drawable.icon_doctor_white;
                break;
            default:
                drawable = R.drawable.icon_doctor_black;
                break;
        }
        return drawable;
    }

    /**
     * Only a default branch, so the result never depends on the color.
     */
    private int getXinchengIcon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getXinchengColorBySn(sn)) {
            default:
                drawable = R.drawable.icon_xincheng_black;
                break;
        }
        return drawable;
    }

    /**
     * Used when vboxIsA3 matches. It has only a default branch and returns one fixed drawable.
     */
    private int getA100Icon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getCL01ColorBySn(sn)) {
            default:
                drawable = R.drawable.icon_a100_black;
                break;
        }
        return drawable;
    }

    /**
     * Red and the white-named constant have their own icons; anything else falls to black.
     */
    private int getSonyIcon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getSonyColorBySn(sn)) {
            case SONY_RED:
                drawable = R.drawable.icon_sony_red;
                break;
            case SONY_WRITE:
                drawable = R.drawable.icon_sony_write;
                break;
            default:
                drawable = R.drawable.icon_sony_black;
                break;
        }
        return drawable;
    }

    /**
     * Only a default branch, so this always returns the same red drawable.
     */
    private int getCl01Icon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getCL01ColorBySn(sn)) {
            default:
                drawable = R.drawable.icon_cl01_red;
                break;
        }
        return drawable;
    }

    /**
     * Returns one fixed drawable; the color lookup does not change the result.
     */
    private int getEdifierIcon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getEdifierColorBySn(sn)) {
            default:
                drawable = R.drawable.edifier_link_one_icon;
                break;
        }
        return drawable;
    }

    /**
     * Same color lookup as getEdifierIcon, but it always returns the S2000 drawable.
     */
    private int getEdifierS2000Icon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getEdifierColorBySn(sn)) {
            default:
                drawable = R.drawable.icon_edifier_s2000;
                break;
        }
        return drawable;
    }

    /**
     * Four colors have their own icons; any other value, including an unknown one, gives gold.
     */
    private int getYouthQ1Icon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getYouthQ1ColorBySn(sn)) {
            case YOUTH_RED:
                drawable = R.drawable.icon_youth_red;
                break;
            case YOUTH_BLUE:
                drawable = R.drawable.icon_youth_blue;
                break;
            case YOUTH_ROSEGOLD:
                drawable = R.drawable.icon_youth_rosegold;
                break;
            case YOUTH_ORANGE:
                drawable = R.drawable.icon_youth_orange;
                break;
            default:
                drawable = R.drawable.icon_youth_gold;
                break;
        }
        return drawable;
    }

    /**
     * Red and blue have their own icons; anything else gives black.
     */
    private int getHl01Icon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getHl01ColorBySn(sn)) {
            case HL01_RED:
                drawable = R.drawable.icon_hl01_red;
                break;
            case HL01_BLUE:
                drawable = R.drawable.icon_hl01_blue;
                break;
            default:
                drawable = R.drawable.icon_hl01_black;
        }
        return drawable;
    }

    /**
     * Only a default branch, so this always returns the black drawable.
     */
    private int getCaptainIcon(String sn) {
        int drawable;
        switch (QueryVboxDeviceInfoMgr.getInstance().getCaptainColorBySn(sn)) {
            default:
                drawable = R.drawable.icon_captain_black;
        }
        return drawable;
    }

    /**
     * The model checks run in a fixed order and the first one that matches wins. A publishver that
     * satisfies two predicates gets the earlier one's icon, so reordering the branches can change
     * icons. Anything unmatched falls through to the default icon family.
     */
    private int getVboxIcon(String publishver, String sn) {
        int drawable;
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth(publishver)) {
            /** 青少年q1 */
            drawable = getYouthQ1Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsTFYouth(publishver)) {
            /** 青少年th */
            drawable = getYouthThIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(publishver)) {
            drawable = getHl01Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02(publishver)) {
            drawable = getHl02Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(publishver)) {
            /**
             * OL01
             */
            drawable = getOl01Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifier(publishver)) {
            /**
             * 漫步者
             */
            drawable = getEdifierIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000(publishver)) {
            /**
             * 漫步者S2000
             */
            drawable = getEdifierS2000Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(publishver)) {
            /**
             * CL01
             */
            drawable = getCl01Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(publishver)) {
            /**
             * SONY
             */
            drawable = getSonyIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(publishver)) {
            drawable = getA100Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(publishver)) {
            drawable = getBatmanIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(publishver)) {
            drawable = getAfantyIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor(publishver)) {
            drawable = getDoctorIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng(publishver)) {
            drawable = getXinchengIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain(publishver)) {
            drawable = getCaptainIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBlueheadset(publishver)) {
            drawable = getBlueheadsetIcon(sn);
        } else {
            /** 默认叮咚 */
            drawable = getDingDongIcon(sn);
        }
        return drawable;
    }

    /**
     * Returns one icon for every headset; sn is not used.
     */
    private int getBlueheadsetIcon(String sn) {
        return R.drawable.blueheadset_speeker_icon;
    }

    /**
     * 更新当前选中设备的标记
     */
    private void updateCheckedState(ItemViewHolder holder, VboxDetaiList item) {
        // The checkmark is hidden first, so a bound row never keeps a checkmark from an earlier
        // bind unless one of the checks below shows it again.
        holder.findView(R.id.user_vbox_checked).setVisibility(View.INVISIBLE);
        // In headset mode, only the row matching the user id or the BLE device name is marked.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            if (StringUtil.equals(item.vbox, ApplicationPrefsManager.getInstance().getUserId()) || StringUtil.equals(item.vbox, BluetoothLeController.getInstance().deviceName)) {
                holder.findView(R.id.user_vbox_checked).setVisibility(View.VISIBLE);
            }
        } else {
            // Rows with a vboxid are matched against the cloud's current vbox id. Rows without one
            // fall back to comparing the stored identification with vbox.
            if (StringUtil.isNotBlank(item.vboxid)) {
                if (CloudCmdManager.getInstance().getCloudVboxId().equals(item.vboxid)) {
                    holder.findView(R.id.user_vbox_checked).setVisibility(View.VISIBLE);
                } else {
                    holder.findView(R.id.user_vbox_checked).setVisibility(View.INVISIBLE);
                }
            } else {
                if (ApplicationPrefsManager.getInstance().getIdentification(false).equals(item.vbox)) {
                    holder.findView(R.id.user_vbox_checked).setVisibility(View.VISIBLE);
                } else {
                    holder.findView(R.id.user_vbox_checked).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 初始化滑动菜单
     */
    private void initSwipeMenu() {
        swipeMenu = new Menu(false, false);
        // The delete item is 73 dp wide, converted to pixels for this screen, and opens from the
        // right edge with white text on a red background.
        MenuItem menuItem = new MenuItem.Builder().setWidth(ViewUtil.dip2px(this, 73)).
                setText(getString(R.string.swipe_menu_list_delete)).setTextColor(Color.WHITE).setDirection(MenuItem.DIRECTION_RIGHT).
                setBackground(getResources().getDrawable(R.color.red)).setTextSize(15).build();
        swipeMenu.addItem(menuItem);
        // The menu, adapter and both listeners are attached together here, after vboxAdapter has
        // been created in initViews.
        listView.setMenu(swipeMenu);
        listView.setAdapter(vboxAdapter);
        listView.setOnMenuItemClickListener(this);
        listView.setOnListItemClickListener(this);
    }

    /**
     * Puts the chosen entry under the key "get_change_vbox" with result code 150520. The caller
     * must check both to read it.
     */
    private void saveSelectedVbox(VboxDetaiList vboxDetaiList) {
        Intent intent = new Intent();
        intent.putExtra("get_change_vbox", vboxDetaiList);
        setResult(150520, intent);
    }

    /**
     * Written by onMenuItemClick and read by openBizListener. It connects the swipe tap to the
     * dialog that opens after the async business query.
     */
    private int selectedIndex;

    /**
     * 解绑提示框
     */
    private void showUnbindDialog(final int index) {
        // Skips showing the dialog when the reply arrives after the activity has started
        // finishing.
        if (isFinishing()) {
            return;
        }
        CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(ViewHolder holder, BaseCustomDialog dialog) {
                holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                holder.setTextColor(R.id.btn_cancel, getResources().getColor(R.color.color_1481fd));
                holder.setText(R.id.btn_ok, getString(R.string.submit));
                holder.setTextColor(R.id.btn_ok, getResources().getColor(R.color.color_1481fd));
                holder.setText(R.id.tv_content, getString(R.string.comfirm_dele_vbox_tip));
                // OK unbinds the row index captured when the dialog was created, then closes the
                // dialog. Cancel only closes it.
                holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbindVbox(index);
                        dialog.dismiss();
                    }
                });
                holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * 显示订购业务列表
     */
    private void showOpenBizDialog(final int index) {
        TwoButtonDescDialog commentDialog = new TwoButtonDescDialog(this);
        // Confirming unbinds the captured index. Cancel does nothing, and the row stays in the
        // list.
        commentDialog.addListener(new TwoButtonDescDialog.OpenUserBizDialogListener() {
            @Override
            public void clickCommit() {
                unbindVbox(index);
            }

            @Override
            public void clickCancel() {

            }
        });
        // The dialog is shown before initData fills in its title, button labels and the bizNames
        // list.
        if (!isFinishing()) {
            commentDialog.show();
            commentDialog.initData(getString(R.string.dele_vbox_tip), "", getString(R.string.submit),
                    getString(R.string.cancel), bizNames);
        }
    }

    /**
     * 解绑
     */
    private void unbindVbox(final int index) {
        // A negative index means no row, so nothing is sent.
        if (index < 0) {
            return;
        }
        // The entry object is captured so the callbacks remove it with remove(Object), not by
        // position, if the list changes before the reply arrives.
        final VboxDetaiList entity = vboxList.get(index);
        final String vboxid = vboxList.get(index).vboxid;
        final String vbox = vboxList.get(index).vbox;
        // The analytics user id is set before any event from this unbind is recorded.
        FlowerCollector.setUserID(ChangeVboxCommonAdapterActivity.this, ApplicationPrefsManager.getInstance().getFlowerUserID(this));
        // One params map is shared by all callbacks. Each outcome adds result ("1" success, "0"
        // failure) and, when known, resultDescription before reporting the "connect_vbox" event.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("connectMode", "2");
        params.put("vboxId", vbox);
        params.put("vboxName", vboxList.get(index).nickname);
        // While the Bluetooth headset is selected, the Bluetooth-speaker unbind is sent with the
        // whole entry. Otherwise accUnbind is sent with vbox and vboxid.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            reqManager.accUnbind_blueSpeeker(new ReqManager.ReqListener<NullResult>() {
                @Override
                public void onResult(ResponseEntity<NullResult> response) {
                    // Every outcome in this branch (result, fail and error) first restores the
                    // headset state through restoreBlueheadset.
                    restoreBlueheadset();
                    if (null != response && response.isSuccess()) {
                        params.put("result", "1");
                        params.put("resultDescription", "成功");
                        FlowerCollector.onEvent(ChangeVboxCommonAdapterActivity.this, "connect_vbox", params);
                        String identification = ApplicationPrefsManager.getInstance().getIdentification(false);
                        // If the removed device was the current one, openFindVbox picks a new one
                        // or leaves the screen. Otherwise only the entry is removed and the app
                        // cleanup runs.
                        if (null != identification && identification.equalsIgnoreCase(vbox)) {
                            vboxList.remove(entity);
                            openFindVbox();
                        } else {
                            vboxList.remove(entity);
                            chatApplication.runCleanup();
                        }
                        vboxAdapter.notifyDataSetChanged();
                    } else {
                        // The server answered but did not report success. The event is recorded as
                        // a failure, with the server description when it has one.
                        params.put("result", "0");
                        if (null != response && null != response.Base && null != response.Base.Returndesc) {
                            params.put("resultDescription",
                                    response.Base.Returndesc);
                        }
                        FlowerCollector.onEvent(ChangeVboxCommonAdapterActivity.this, "connect_vbox", params);
                        ToastUtil.toast(getString(R.string.delete_failed));
                    }

                }

                @Override
                public void onFail(ResponseEntity<NullResult> response) {
                    // A failed response restores the headset, shows the delete-failed toast and
                    // records the failure with any server description.
                    restoreBlueheadset();
                    ToastUtil.toast(getString(R.string.delete_failed));

                    params.put("result", "0");
                    if (null != response && null != response.Base && null != response.Base.Returndesc) {
                        params.put("resultDescription",
                                response.Base.Returndesc);
                    }
                    FlowerCollector.onEvent(ChangeVboxCommonAdapterActivity.this, "connect_vbox", params);
                }

                @Override
                public void onError(VolleyError error) {
                    restoreBlueheadset();
                    // Network errors have no server text, so a fixed network-reason description is
                    // recorded instead.
                    params.put("result", "0");
                    params.put("resultDescription",
                            "网络原因");
                    FlowerCollector.onEvent(ChangeVboxCommonAdapterActivity.this, "connect_vbox", params);
                    ToastUtil.toast(getString(R.string.net_error));
                }
            }, vboxList.get(index));

        } else {
            reqManager.accUnbind(new ReqManager.ReqListener<NullResult>() {
                @Override
                public void onResult(ResponseEntity<NullResult> response) {
                    // Same success handling as the headset branch, but without restoring headset
                    // state.
                    if (null != response && response.isSuccess()) {
                        params.put("result", "1");
                        params.put("resultDescription", "成功");
                        FlowerCollector.onEvent(ChangeVboxCommonAdapterActivity.this, "connect_vbox", params);
                        String identification = ApplicationPrefsManager.getInstance().getIdentification(false);
                        // The identification is compared ignoring case, so "ABC" and "abc" count
                        // as the same current device.
                        if (null != identification && identification.equalsIgnoreCase(vbox)) {
                            vboxList.remove(entity);
                            openFindVbox();
                        } else {
                            vboxList.remove(entity);
                            chatApplication.runCleanup();
                        }
                        vboxAdapter.notifyDataSetChanged();
                    } else {
                        params.put("result", "0");
                        if (null != response && null != response.Base && null != response.Base.Returndesc) {
                            params.put("resultDescription",
                                    response.Base.Returndesc);
                        }
                        FlowerCollector.onEvent(ChangeVboxCommonAdapterActivity.this, "connect_vbox", params);
                        ToastUtil.toast(getString(R.string.delete_failed));
                    }

                }

                @Override
                public void onFail(ResponseEntity<NullResult> response) {
                    // Shows the delete-failed toast, then records the failure event with the
                    // server's description when present.
                    ToastUtil.toast(getString(R.string.delete_failed));

                    params.put("result", "0");
                    if (null != response && null != response.Base && null != response.Base.Returndesc) {
                        params.put("resultDescription",
                                response.Base.Returndesc);
                    }
                    FlowerCollector.onEvent(ChangeVboxCommonAdapterActivity.this, "connect_vbox", params);
                }

                @Override
                public void onError(VolleyError error) {
                    // Records the network failure with the fixed description and shows the
                    // network-error toast.
                    params.put("result", "0");
                    params.put("resultDescription",
                            "网络原因");
                    FlowerCollector.onEvent(ChangeVboxCommonAdapterActivity.this, "connect_vbox", params);
                    ToastUtil.toast(getString(R.string.net_error));
                }
            }, vbox, vboxid);
        }
    }

    /**
     * Reinitializes the headset only while it is the selected device; otherwise does nothing.
     */
    private void restoreBlueheadset() {
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            BlueConnectController.getInstance().initBlueheadset();
        }
    }

    /**
     * 切换到剩余的第一台设备，没有设备时打开配网或发现列表页
     */
    private void openFindVbox() {
        // When devices remain, the first one becomes current. connectVbox also saves its
        // identification and id before the list is refreshed.
        if (null != vboxList && !vboxList.isEmpty()) {
            VboxDetaiList myvbox = vboxList.get(0);
            connectVbox(vboxList.get(0));
            ApplicationPrefsManager.getInstance().saveIdentification(myvbox.vbox, false);
            vboxAdapter.notifyDataSetChanged();
            chatApplication.runCleanup();
        } else {
            // No devices remain. Static flags on other screens are reset, the device list manager
            // gets the empty list, the stored serial is cleared, and calling is logged out before
            // leaving.
            VBOXMainActivity.sIsAlive = false;
            PhoneAndJDLoginNewActivity.created = false;
            QueryVboxDeviceInfoMgr.getInstance().setDetaiLists(vboxList);
            // 清除已绑定的vbox信息
            CloudCmdManager.getInstance().clearLocalmSnNo();
            List<UdpBroadcastEntity> snList = CloudCmdManager.getInstance().availableSNList();
            CallManager.getInstance().logout();
            // With no available device in availableSNList, the network-setup screen opens with the
            // login extra and this activity finishes. Otherwise the find-device screen opens with
            // canback false, and this activity is not finished.
            if (snList.size() < 1) {
                // 无可用设备
                YouthLinkNetStart.linkNetActive = true;
                Intent findIntent = new Intent(ChangeVboxCommonAdapterActivity.this, YouthLinkNetStart.class);
                findIntent.putExtra(YouthLinkNetStart.loginExtraKey, true);
                startActivity(findIntent);
                finish();
            } else {
                FindVboxActivity.sFindingVbox = true;
                CloudCmdManager.getInstance().mIsShowUpdate = false;
                Intent findIntent = new Intent(ChangeVboxCommonAdapterActivity.this, FindVboxActivity.class);
                findIntent.putExtra("canback", false);
                startActivity(findIntent);
            }

        }
    }

    /**
     * 连接vbox
     *
     * @param detaiList vbox信息对象
     */
    private void connectVbox(VboxDetaiList detaiList) {
        // The four version fields are blanked before requesting info for the new device, so none
        // of them holds the previous device's value until the reply arrives.
        CloudCmdManager.getInstance().setVboxRingVersion("");
        CloudCmdManager.getInstance().setVboxVersion("");
        CloudCmdManager.getInstance().setVboxTTSVersion("");
        CloudCmdManager.getInstance().setVboxRomVersion("");
        CloudCmdManager.getInstance().requestVboxInfo();
        ApplicationPrefsManager.getInstance().saveIdentification(detaiList.vbox, false);
        ApplicationPrefsManager.getInstance().saveNowVboxId(detaiList.vboxid);
        QueryVboxDeviceInfoMgr.getInstance().setDetaiList(detaiList);
        // Connects to the cloud last, after the new device's identification, id and details have
        // been saved.
        CloudCmdManager.getInstance().connectCloud(detaiList.vbox, detaiList.vboxid,
                ApplicationPrefsManager.getInstance().getUserId(), false);
    }
}
