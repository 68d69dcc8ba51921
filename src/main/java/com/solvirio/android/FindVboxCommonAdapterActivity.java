/*
 * Same device-picking and binding flow as the other finder screen, but rows are drawn with the
 * generic CommonListAdapter and a waiting dialog stays up until the nickname reply. For each row,
 * resolveVboxIcon tests the device's publish version against model checks in a fixed order. It
 * sets the type label and asks a per-model helper for an icon chosen by the colour looked up from
 * the sn. The row text is the sn followed by any nicknames whose id matches. Binding saves the
 * same data as the other screen, with no headset handling.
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
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.local.UdpBroadcastEntity;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.VboxNicknameBatchParam;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxNicknameBatchResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Vboxprofile;
import com.solvirio.adapter.CommonListAdapter;
import com.solvirio.adapter.ItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 在局域网内搜索机器
 * <p>
 * SN机器列表，选择一个机器，则开始配网
 * </p>
 */
public class FindVboxCommonAdapterActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ImageView backView;
    private TextView titleView;
    private ListView vboxListView;
    private View footerView;
    private LinearLayout addOtherVboxLayout;
    private TextView addOtherVboxView;
    private boolean canBack;
    /**
     * Static, so other classes can read it. It is set true when initData runs and false once a row
     * is picked.
     */
    public static boolean sFindingVbox = false;
    /**
     * Rows of the list; vboxIds holds their ids in the same order.
     */
    private List<UdpBroadcastEntity> broadcastEntities;
    private ReqManager reqManager;
    private List<String> vboxIds;
    /**
     * Filled by the nickname reply; bindItem reads it for every row, so refilling it and notifying
     * redraws all nicknames.
     */
    private List<Vboxprofile> vboxProfiles;
    /**
     * Built in initData as an anonymous raw-typed adapter.
     */
    private CommonListAdapter<UdpBroadcastEntity> vboxAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_vbox_layout);
        // Shown before loading starts; each of nicknameListener's three outcomes dismisses it, so
        // it stays until the batch query answers.
        showWaitingDialog(0);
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
                Intent it = new Intent(FindVboxCommonAdapterActivity.this, YouthLinkNetStart.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the device count, such as the footer, are ignored.
        if (position < broadcastEntities.size()) {
            sFindingVbox = false;
            VBOXMainActivity.sIsAlive = true;
            UdpBroadcastEntity item = broadcastEntities.get(position);
            bindVbox(item.mSn, item.mVboxid);
        }
    }

    @Override
    public void onBackPressed() {
        if (canBack) {
            super.onBackPressed();
        } else {
            goToLogin();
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
        // Read from the "canback" intent extra, defaulting to true.
        canBack = getIntent().getBooleanExtra("canback", true);
        reqManager = new ReqManager();
        broadcastEntities = new ArrayList<UdpBroadcastEntity>();
        vboxIds = new ArrayList<String>();
        vboxProfiles = new ArrayList<Vboxprofile>();
        // Must run before the param is built, since the param takes vboxIds.
        loadSnList();
        VboxNicknameBatchParam param = new VboxNicknameBatchParam(vboxIds);
        reqManager.queryVboxNicknameBatch(param, nicknameListener);
        // The adapter is built with a raw type, so convert receives Object and casts it to
        // UdpBroadcastEntity before delegating to bindItem.
        vboxAdapter = new CommonListAdapter(FindVboxCommonAdapterActivity.this, broadcastEntities,
                R.layout.adapter_find_vbox_layout) {

            @Override
            public void convert(ItemViewHolder holder, Object item) {
                bindItem(holder, (UdpBroadcastEntity) item);
            }

            public void bindItem(ItemViewHolder helper, UdpBroadcastEntity item) {
                // The publish version is looked up from the sn for each row and drives both the
                // icon and the type label.
                String publishver = QueryVboxDeviceInfoMgr.getInstance().getPublishverBySn(item.mSn);
                helper.setImageResource(R.id.vbox_im, resolveVboxIcon(helper, publishver, item.mSn));
                // Until profiles arrive the sn view keeps its layout text. After that it shows the
                // sn plus "-nickname" for each profile whose vboxid matches ignoring case: sn "A1"
                // with one match "Kitchen" shows "A1-Kitchen", two matches add two suffixes, no
                // match shows "A1".
                if (!vboxProfiles.isEmpty()) {
                    // The buffer is one field shared by all rows, so it is emptied before each row
                    // is built.
                    snAndNicknames.setLength(0);
                    snAndNicknames.append(item.mSn);
                    for (int i = 0; i < vboxProfiles.size(); i++) {
                        if (StringUtil.equalsIgnoreCase(item.mVboxid, vboxProfiles.get(i).vboxid)) {
                            snAndNicknames.append("-" + vboxProfiles.get(i).nickname);
                        }
                    }
                    helper.setText(R.id.vbox_sn, snAndNicknames.toString());
                }
            }
        };
        // The footer is added before setAdapter, the order older Android list views require, and
        // is marked not selectable.
        vboxListView.addFooterView(footerView, null, false);
        vboxListView.setAdapter(vboxAdapter);
    }

    /**
     * The first model test that matches wins, so the order decides the result if a publish version
     * passes more than one test. A version matching none falls back to the Dingdong label and
     * icon. The type label is written into the row as a side effect, and the returned value is a
     * drawable id.
     */
    private int resolveVboxIcon(ItemViewHolder helper, String publishver, String sn) {
        int imId;
        if (QueryVboxDeviceInfoMgr.getInstance().vboxIsNormalYouth(publishver)) {
            helper.setText(R.id.vbox_type_tv, getString(R.string.vbox_youth_qc));
            imId = getYouthQcIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsTFYouth(publishver)) {
            helper.setText(R.id.vbox_type_tv, getString(R.string.vbox_youth_yd));
            imId = getYouthTfIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL01(publishver)) {
            helper.setText(R.id.vbox_type_tv, getString(R.string.jbl_dingd));
            imId = getHl01Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02(publishver)) {
            helper.setText(R.id.vbox_type_tv, getString(R.string.jbl_hlo2));
            imId = getHl02Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsOL01(publishver)) {
            helper.setText(R.id.vbox_type_tv, getString(R.string.vbox_ol01));
            imId = getOl01Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifier(publishver)) {
            helper.setText(R.id.vbox_type_tv, getString(R.string.vbox_edifier));
            imId = getEdifierIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsEdifierS2000(publishver)) {
            helper.setText(R.id.vbox_type_tv, getString(R.string.edifier_s2000_name));
            imId = getEdifierS2000Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsCL01(publishver)) {
            helper.setText(R.id.vbox_type_tv, getString(R.string.vbox_cl01));
            imId = getCl01Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsSONY(publishver)) {
            helper.setText(R.id.vbox_type_tv, getString(R.string.sony_name));
            imId = getSonyIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3(publishver)) {
            helper.setText(R.id.vbox_type_tv, getString(R.string.a100_name));
            imId = getA100Icon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman(publishver)) {
            helper.setText(R.id.vbox_type_tv, getString(R.string.vbox_batman));
            imId = getBatmanIcon(sn);
        } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty(publishver)) {
            helper.setText(R.id.vbox_type_tv, getString(R.string.vbox_afanty));
            imId = getAfantyIcon(sn);
        } else {
            helper.setText(R.id.vbox_type_tv, getString(R.string.vbox_dingdong));
            imId = getDingdongIcon(sn);
        }
        return imId;
    }

    /**
     * Black unless the colour lookup gives white, purple or red; any other value keeps black.
     */
    private int getDingdongIcon(String sn) {
        int id = R.drawable.icon_dingdong_black;
        switch (QueryVboxDeviceInfoMgr.getInstance().getDingDongColorBySn(sn)) {
            case DINGDONG_WHITE:
                id = R.drawable.icon_dingdong_write;
                break;
            case DINGDONG_PURPLE:
                id = R.drawable.icon_dingdong_purple;
                break;
            case DINGDONG_RED:
                id = R.drawable.icon_dingdong_red;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Uses the Q3 colour lookup: orange gives the orange icon, anything else the blue one.
     */
    private int getYouthTfIcon(String sn) {
        int id = R.drawable.icon_youth_th_blue;
        switch (QueryVboxDeviceInfoMgr.getInstance().getYouthQ3ColorBySn(sn)) {
            case YOUTH_TH_ORANGE:
                id = R.drawable.icon_youth_th_orange;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Only a default branch, so every colour value returns the white HL02 icon.
     */
    private int getHl02Icon(String sn) {
        int id = R.drawable.icon_hl02_write;
        switch (QueryVboxDeviceInfoMgr.getInstance().getHl02ColorBySn(sn)) {
            default:
                break;
        }
        return id;
    }

    /**
     * Only a default branch, so every colour value returns the black OL01 icon.
     */
    private int getOl01Icon(String sn) {
        int id = R.drawable.icon_ol01_blck;
        switch (QueryVboxDeviceInfoMgr.getInstance().getOl01ColorBySn(sn)) {
            default:
                break;
        }
        return id;
    }

    /**
     * Black unless the lookup gives white, red or blue.
     */
    private int getBatmanIcon(String sn) {
        int id = R.drawable.icon_batman_black;
        switch (QueryVboxDeviceInfoMgr.getInstance().getBatmanColorBySn(sn)) {
            case BATMAN_WHITE:
                id = R.drawable.icon_batman_white;
                break;
            case BATMAN_RED:
                id = R.drawable.icon_batman_red;
                break;
            case BATMAN_BLUE:
                id = R.drawable.icon_batman_blue;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * White unless the lookup gives blue or red.
     */
    private int getAfantyIcon(String sn) {
        int id = R.drawable.icon_afanty_write;
        switch (QueryVboxDeviceInfoMgr.getInstance().getAfantyColorBySn(sn)) {
            case AFANTY_BLUE:
                id = R.drawable.icon_afanty_blue;
                break;
            case AFANTY_RED:
                id = R.drawable.icon_afanty_red;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Only a default branch, so the colour from the CL01 lookup never changes the result and the
     * black A100 icon is always returned.
     */
    private int getA100Icon(String sn) {
        int id = R.drawable.icon_a100_black;
        switch (QueryVboxDeviceInfoMgr.getInstance().getCL01ColorBySn(sn)) {
            default:
                break;
        }
        return id;
    }

    /**
     * Black unless the lookup gives red or SONY_WRITE, which maps to the white-named drawable.
     */
    private int getSonyIcon(String sn) {
        int id = R.drawable.icon_sony_black;
        switch (QueryVboxDeviceInfoMgr.getInstance().getSonyColorBySn(sn)) {
            case SONY_RED:
                id = R.drawable.icon_sony_red;
                break;
            case SONY_WRITE:
                id = R.drawable.icon_sony_write;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Only a default branch, so every colour value returns the red CL01 icon.
     */
    private int getCl01Icon(String sn) {
        int id = R.drawable.icon_cl01_red;
        switch (QueryVboxDeviceInfoMgr.getInstance().getCL01ColorBySn(sn)) {
            default:
                break;
        }
        return id;
    }

    /**
     * Only a default branch, so the Edifier icon is the same for every colour.
     */
    private int getEdifierIcon(String sn) {
        int id = R.drawable.edifier_link_one_icon;
        switch (QueryVboxDeviceInfoMgr.getInstance().getEdifierColorBySn(sn)) {
            default:
                break;
        }
        return id;
    }

    /**
     * Shares the Edifier colour lookup; with only a default branch the S2000 icon never changes.
     */
    private int getEdifierS2000Icon(String sn) {
        int id = R.drawable.edifier_s2000_linknet_one_icon;
        switch (QueryVboxDeviceInfoMgr.getInstance().getEdifierColorBySn(sn)) {
            default:
                break;
        }
        return id;
    }

    /**
     * Uses the Q1 colour lookup: gold unless it gives red, blue, rose gold or orange.
     */
    private int getYouthQcIcon(String sn) {
        int id = R.drawable.icon_youth_gold;
        switch (QueryVboxDeviceInfoMgr.getInstance().getYouthQ1ColorBySn(sn)) {
            case YOUTH_RED:
                id = R.drawable.icon_youth_red;
                break;
            case YOUTH_BLUE:
                id = R.drawable.icon_youth_blue;
                break;
            case YOUTH_ROSEGOLD:
                id = R.drawable.icon_youth_rosegold;
                break;
            case YOUTH_ORANGE:
                id = R.drawable.icon_youth_orange;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Black unless the lookup gives red or blue.
     */
    private int getHl01Icon(String sn) {
        int id = R.drawable.icon_hl01_black;
        switch (QueryVboxDeviceInfoMgr.getInstance().getHl01ColorBySn(sn)) {
            case HL01_RED:
                id = R.drawable.icon_hl01_red;
                break;
            case HL01_BLUE:
                id = R.drawable.icon_hl01_blue;
                break;
            default:
                break;
        }
        return id;
    }

    /**
     * Copies each available device into both lists in one pass, so vboxIds entry i is the id of
     * broadcastEntities entry i; an empty source leaves both empty.
     */
    private void loadSnList() {
        List<UdpBroadcastEntity> list = CloudCmdManager.getInstance().availableSNList();
        for (UdpBroadcastEntity item : list) {
            broadcastEntities.add(item);
            vboxIds.add(item.mVboxid);
        }
    }

    /**
     * Reused for every row's text to avoid a new buffer per row; bindItem clears it before each
     * use.
     */
    private StringBuffer snAndNicknames = new StringBuffer();

    /**
     * Every outcome dismisses the waiting dialog; only a reply carrying a profile list replaces
     * the stored profiles and redraws the rows.
     */
    ReqManager.ReqListener<VboxNicknameBatchResult> nicknameListener = new ReqManager.ReqListener<VboxNicknameBatchResult>() {
        @Override
        public void onError(VolleyError arg0) {
            dismissWaitingDialog();
        }

        @Override
        public void onFail(ResponseEntity<VboxNicknameBatchResult> arg0) {
            dismissWaitingDialog();
        }

        @Override
        public void onResult(ResponseEntity<VboxNicknameBatchResult> result) {
            dismissWaitingDialog();
            if (null != result && null != result.Result && null != result.Result.vboxprofiles) {
                vboxProfiles.clear();
                vboxProfiles.addAll(result.Result.vboxprofiles);
                vboxAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Every outcome of the bind request dismisses the waiting dialog first.
     */
    private void bindVbox(final String sn, final String vboxId) {
        reqManager.accbind(new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> result) {
                dismissWaitingDialog();
                if (result.isSuccess()) {
                    // On success the chosen id and sn are stored and the cloud connection opened
                    // for the current user. The identification is then saved again with the sn
                    // CloudCmdManager reports, replacing the first save.
                    ApplicationPrefsManager.getInstance().saveNowVboxId(vboxId);
                    ApplicationPrefsManager.getInstance().saveIdentification(sn, false);
                    CloudCmdManager.getInstance().connectCloud(sn, vboxId, ApplicationPrefsManager.getInstance().getUserId(),
                            true);
                    ApplicationPrefsManager.getInstance().saveIdentification(CloudCmdManager.getInstance().getVboxSnNo(), false);
                    // Youth devices go to SuccessTipActivity with type 3; every other device goes
                    // to LinkNetSuccessActivity with the generic title.
                    if (QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(
                            QueryVboxDeviceInfoMgr.getInstance().getPublishverBySn(sn))) {
                        Intent intent = new Intent(FindVboxCommonAdapterActivity.this, SuccessTipActivity.class);
                        intent.putExtra("success_vbox_type", 3);
                        startActivity(intent);
                    } else {
                        Intent itYouth = new Intent(FindVboxCommonAdapterActivity.this, LinkNetSuccessActivity.class);
                        itYouth.putExtra("success_title", getString(R.string.success_title_dingdong));
                        startActivity(itYouth);
                    }
                    // Closing this screen after a successful bind keeps back from returning to the
                    // device list.
                    finish();
                } else {
                    ToastUtil.toast(R.string.bind_failed);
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
            }

            @Override
            public void onError(VolleyError arg0) {
                dismissWaitingDialog();
                ToastUtil.toast(R.string.request_net_error);
            }
        }, sn, vboxId);
    }

    private void goToLogin() {
        // The login activity's static created flag is set before it starts, and this screen
        // finishes so it is not left behind it.
        PhoneAndJDLoginNewActivity.created = true;
        Intent it = new Intent(FindVboxCommonAdapterActivity.this, PhoneAndJDLoginNewActivity.class);
        it.putExtra("login_type", "phone");
        startActivity(it);
        finish();
    }
}
