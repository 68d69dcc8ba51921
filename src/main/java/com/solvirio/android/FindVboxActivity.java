/*
 * Lists the devices that CloudCmdManager reports as available, fetches their nicknames in one
 * batch request, and lets the user pick one to bind to the account. initData fills
 * broadcastEntities and vboxIds in the same loop, sends the nickname query and attaches the
 * adapter. The nickname reply refills vboxProfiles in place and refreshes the list. Tapping a row
 * calls bindVbox, which clears any Bluetooth headset selection for the bind and has
 * restoreBlueHeadset put it back if binding fails. The footer row opens a separate link-net
 * screen, and back either returns or goes to login depending on the "canback" extra.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.iflytek.vbox.embedded.local.UdpBroadcastEntity;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.VboxNicknameBatchParam;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxNicknameBatchResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Vboxprofile;
import com.solvirio.adapter.VboxFindAdapter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 在局域网内搜索机器
 * <p>
 * SN机器列表，选择一个机器，则开始配网
 * </p>
 */
public class FindVboxActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backView;
    private TextView titleView;
    private ListView vboxListView;
    private View footerView;
    private LinearLayout addOtherVboxLayout;
    private TextView addOtherVboxView;
    /**
     * Read from the "canback" intent extra, defaulting to true; when false, onBackPressed sends
     * the user to the login screen instead of the previous screen.
     */
    private boolean canBack;
    /**
     * Static, so other classes can read it. It is set true when initData runs and false once a row
     * is picked.
     */
    public static boolean sFindingVbox = false;
    /**
     * Rows of the list; a row position indexes straight into this list, and vboxIds holds the
     * matching ids in the same order.
     */
    private List<UdpBroadcastEntity> broadcastEntities;
    private ReqManager reqManager;
    private List<String> vboxIds;
    /**
     * Empty until the nickname reply arrives. The adapter gets this same list object, so refilling
     * it in place and notifying is enough to show nicknames.
     */
    private List<Vboxprofile> vboxProfiles;
    private VboxFindAdapter2 vboxAdapter;
    /**
     * 是否选择过蓝芽耳机,没有选择过 就不还原了
     */
    private boolean blueHeadsetSelected = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_vbox_layout);
        initViews();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                onBackPressed();
                break;
            case R.id.add_other_vbox_layout:
            case R.id.add_other_vbox:
                Intent it = new Intent(FindVboxActivity.this, YouthLinkNetStart.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the device count are ignored, so the footer can never index past
        // the list; with 3 devices, position 3 does nothing.
        if (position < broadcastEntities.size()) {
            sFindingVbox = false;
            VBOXMainActivity.sIsAlive = true;
            UdpBroadcastEntity item = broadcastEntities.get(position);
            bindVbox(item.mSn, item.mVboxid);
        }
    }

    /**
     * 初始化控件对象
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.base_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.base_title);
        vboxListView = (ListView) findViewById(R.id.vbox_sn);
        // Inflated with no parent because initData attaches it to the list as a footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.activity_find_vbox_footer_layout, null);
        addOtherVboxLayout = (LinearLayout) footerView.findViewById(R.id.add_other_vbox_layout);
        addOtherVboxLayout.setOnClickListener(this);
        addOtherVboxView = (TextView) footerView.findViewById(R.id.add_other_vbox);
        addOtherVboxView.setOnClickListener(this);
        vboxListView.setOnItemClickListener(this);
    }

    /**
     * 初始化界面数据
     */
    private void initData() {
        sFindingVbox = true;
        canBack = getIntent().getBooleanExtra("canback", true);
        reqManager = new ReqManager();
        broadcastEntities = new ArrayList<UdpBroadcastEntity>();
        vboxIds = new ArrayList<String>();
        vboxProfiles = new ArrayList<Vboxprofile>();
        // Must run before the param is built, since the param takes vboxIds and only loadSnList
        // fills it.
        loadSnList();
        VboxNicknameBatchParam param = new VboxNicknameBatchParam(vboxIds);
        // Asynchronous; the reply goes to nicknameListener, which refreshes vboxAdapter.
        reqManager.queryVboxNicknameBatch(param, nicknameListener);
        vboxAdapter = new VboxFindAdapter2(FindVboxActivity.this, broadcastEntities, vboxProfiles);
        // The footer is added before setAdapter, the order older Android list views require, and
        // is marked not selectable.
        vboxListView.addFooterView(footerView, null, false);
        vboxListView.setAdapter(vboxAdapter);
    }

    /**
     * Error and failure are ignored, so rows simply show no nicknames.
     */
    ReqManager.ReqListener<VboxNicknameBatchResult> nicknameListener = new ReqManager.ReqListener<VboxNicknameBatchResult>() {
        @Override
        public void onError(VolleyError arg0) {

        }

        @Override
        public void onFail(ResponseEntity<VboxNicknameBatchResult> arg0) {

        }

        @Override
        public void onResult(ResponseEntity<VboxNicknameBatchResult> result) {
            // The stored profiles are replaced only when the reply carries a profile list;
            // otherwise the earlier profiles stay.
            if (null != result && null != result.Result && null != result.Result.vboxprofiles) {
                vboxProfiles.clear();
                vboxProfiles.addAll(result.Result.vboxprofiles);
                vboxAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Copies each available device into both lists in one pass, so vboxIds entry i is the id of
     * broadcastEntities entry i. An empty source leaves both lists empty and the nickname query
     * goes out with no ids.
     */
    private void loadSnList() {
        List<UdpBroadcastEntity> list = CloudCmdManager.getInstance().availableSNList();
        for (UdpBroadcastEntity item : list) {
            broadcastEntities.add(item);
            vboxIds.add(item.mVboxid);
        }
    }

    private void bindVbox(final String sn, final String vboxId) {
        // When a headset is selected, remember that, switch the device-info appid to the one from
        // CommonConfig and clear the selection for the bind; restoreBlueHeadset reverses all three
        // if the bind does not succeed.
        if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
            blueHeadsetSelected = true;
            QueryVboxDeviceInfoMgr.getInstance().setAppid(CommonConfig.globalInstance().getAppId());
            BlueConnectController.getInstance().mIsSelectBlueHeadset = false;
        }
        // Every outcome dismisses the waiting dialog first.
        reqManager.accbind(new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> result) {
                dismissWaitingDialog();
                if (result.isSuccess()) {
                    // On success the chosen id and sn are stored and the cloud connection is
                    // opened for the current user. The identification is then saved again with the
                    // sn CloudCmdManager reports, replacing the first save.
                    ApplicationPrefsManager.getInstance().saveNowVboxId(vboxId);
                    ApplicationPrefsManager.getInstance().saveIdentification(sn, false);
                    CloudCmdManager.getInstance().connectCloud(sn, vboxId, ApplicationPrefsManager.getInstance().getUserId(),
                            true);
                    ApplicationPrefsManager.getInstance().saveIdentification(CloudCmdManager.getInstance().getVboxSnNo(), false);
                    // Youth devices go to SuccessTipActivity with type 3; every other device goes
                    // to LinkNetSuccessActivity with the generic title.
                    if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(
                            QueryVboxDeviceInfoMgr.getInstance().getPublishverBySn(sn))) {
                        Intent intent = new Intent(FindVboxActivity.this, SuccessTipActivity.class);
                        intent.putExtra("success_vbox_type", 3);
                        startActivity(intent);
                    } else {
                        Intent itYouth = new Intent(FindVboxActivity.this, LinkNetSuccessActivity.class);
                        itYouth.putExtra("success_title", getString(R.string.success_title_dingdong));
                        startActivity(itYouth);
                    }
                    // Closing this screen after a successful bind keeps back from returning to the
                    // device list.
                    finish();
                } else {
                    ToastUtil.toast(R.string.bind_failed);
                    restoreBlueHeadset();
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> result) {
                dismissWaitingDialog();
                // The server's description is shown when present, otherwise the generic
                // bind-failed message.
                if (result != null && result.Base != null && result.Base.Returndesc != null) {
                    ToastUtil.toast(result.Base.Returndesc);
                } else {
                    ToastUtil.toast(R.string.bind_failed);
                }
                restoreBlueHeadset();
            }

            @Override
            public void onError(VolleyError arg0) {
                dismissWaitingDialog();
                ToastUtil.toast(R.string.request_net_error);
                restoreBlueHeadset();
            }
        }, sn, vboxId);
    }

    @Override
    public void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        } else {
            goToLogin();
        }
    }

    private void goToLogin() {
        // The login activity's static created flag is set before it starts, and this screen
        // finishes so it is not left behind it.
        PhoneAndJDLoginNewActivity.created = true;
        Intent it = new Intent(FindVboxActivity.this, PhoneAndJDLoginNewActivity.class);
        it.putExtra("login_type", "phone");
        startActivity(it);
        finish();
    }

    /**
     * Does nothing unless bindVbox cleared a headset selection. It then sets the appid to a fixed
     * string, reselects the headset and clears the flag, so a second failure has no further
     * effect.
     */
    private void restoreBlueHeadset() {
        if (blueHeadsetSelected) {
            QueryVboxDeviceInfoMgr.getInstance().setAppid("YOUR_APP_ID");
            BlueConnectController.getInstance().mIsSelectBlueHeadset = true;
            blueHeadsetSelected = false;
        }
    }
}
