/*
 * Lists the boxes bound to the signed-in user, lets the user pick one to hand back to the caller,
 * and lets a swipe menu unbind one. Each onResume requests the list, and userVboxListener refills
 * vboxList, publishes it to QueryVboxDeviceInfoMgr and re-saves the current box, falling back to
 * the first entry. A delete swipe first queries the box's open services through bizListener. That
 * listener shows a plain confirm dialog when none come back and a dialog listing them otherwise,
 * and both lead to deleteVbox. When a successful unbind hits the current box,
 * handleVboxListChanged connects to the first remaining box or, with none left, sends the user to
 * network setup or box discovery.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.dialog.TwoButtonDescDialog;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.local.UdpBroadcastEntity;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryopenbizsbyuseridResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.adapter.VboxAdapter;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 切换盒子
 */
public class ChangeVboxActivity extends BaseActivity implements View.OnClickListener, SlideAndDragListView.OnListItemClickListener, SlideAndDragListView.OnMenuItemClickListener{

    private ImageView backButton;
    private com.yydcdut.sdlv.Menu menuCreator;
    private SlideAndDragListView listView;
    /**
     * Backing list handed to VboxAdapter when it is created, so it is changed in place with
     * clear/addAll/remove and followed by notifyDataSetChanged rather than being replaced.
     */
    private List<VboxDetaiList> vboxList = new ArrayList<>();
    /**
     * Display names of the services open on the box picked for deletion; bizListener refills it
     * and showDeleteDescDialog passes it to the dialog.
     */
    private List<String> bizNames = new ArrayList<>();
    private VboxAdapter vboxAdapter;
    private ReqManager reqManager;
    /**
     * Row index saved when the delete item is tapped, so the asynchronous bizListener knows which
     * box to act on.
     */
    private int selectedPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_vbox_layout);
        initViews();
        // Created after initViews; the first request goes out in onResume, which runs after
        // onCreate has finished.
        initRequestManager();
    }
    private void initRequestManager()
    {
        reqManager = new ReqManager();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Requested on every resume so the list reflects binds or unbinds made on other pages; the
        // answer arrives in userVboxListener.
        reqManager.getUserVboxList(userVboxListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back: {
                finish();
                break;
            }
        }
    }

    private void initViews() {
        getIntent();
        backButton = (ImageView) findViewById(R.id.base_back);
        backButton.setOnClickListener(this);
        listView = (SlideAndDragListView) findViewById(R.id.current_user_listview);
        vboxAdapter = new VboxAdapter(this, vboxList);
        initSwipeMenu();
    }

    private void initSwipeMenu() {
        // One right-side delete item, 73dp wide; with a single item the only menu_index
        // onMenuItemClick can receive is 0, which is why that method does not check it.
        menuCreator = new com.yydcdut.sdlv.Menu(false, false);
        menuCreator.addItem(new com.yydcdut.sdlv.MenuItem.Builder().setWidth(ViewUtil.dip2px(this, 73.0F)).
                setText(getString(R.string.swipe_menu_list_delete)).setTextColor(Color.WHITE).setDirection(com.yydcdut.sdlv.MenuItem.DIRECTION_RIGHT).
                setBackground(getResources().getDrawable(R.color.red)).setTextSize(15).build());

        listView.setMenu(menuCreator);
        listView.setAdapter(vboxAdapter);
        listView.setOnMenuItemClickListener(this);
        listView.setOnListItemClickListener(this);
    }

    /**
     * Puts the box in the result under "get_change_vbox" with result code 150520; the result
     * reaches the caller only once this page finishes, which onListItemClick does right after.
     */
    private void returnSelectedVbox(VboxDetaiList vbox)
    {
        Intent intent = new Intent();
        intent.putExtra("get_change_vbox", vbox);
        setResult(150520, intent);
    }

    ReqManager.ReqListener<UserVboxResult> userVboxListener = new ReqManager.ReqListener<UserVboxResult>() {
        @Override
        public void onResult(ResponseEntity<UserVboxResult> entity) {
            // An empty or failed answer leaves the shown list and the stored selection as they
            // were.
            if (entity == null || entity.Result == null || entity.Result.detail == null || entity.Result.detail.isEmpty()) {
                return;
            }
            vboxList.clear();
            List<VboxDetaiList> detail = entity.Result.detail;
            // Stored serial of the current box, read before the list is replaced and compared
            // case-insensitively with each entry's vbox.
            String nowVbox = ApplicationPrefsManager.getInstance().getIdentification(false);
            vboxList.addAll(detail);
            QueryVboxDeviceInfoMgr.getInstance().setDetaiLists(vboxList);
            vboxAdapter.notifyDataSetChanged();
            //找出当前的盒子对象
            VboxDetaiList nowVboxDetai = null;
            // Only entries with a non-blank vboxid and vbox can match; for example a stored "ab12"
            // matches an entry whose vbox is "AB12".
            for(VboxDetaiList vb:detail) {
                if(StringUtil.isNotBlank(vb.vboxid) && StringUtil.isNotBlank(vb.vbox)
                        && vb.vbox.equalsIgnoreCase(nowVbox)) {
                    nowVboxDetai = vb;
                    break;
                }
            }
            // When the stored box is no longer bound, or nothing was stored, the first entry
            // becomes current; the list cannot be empty here because of the check at the top.
            if(nowVboxDetai == null) {
                nowVboxDetai = vboxList.get(0);
            }
            // Saving even an unchanged match keeps the stored serial, the stored id and the
            // device-info entry pointing at the same box.
            ApplicationPrefsManager.getInstance().saveIdentification(nowVboxDetai.vbox, false);
            ApplicationPrefsManager.getInstance().saveNowVboxId(nowVboxDetai.vboxid);
            QueryVboxDeviceInfoMgr.getInstance().setDetaiList(nowVboxDetai);
        }

        // Failures and network errors are ignored, so the previously shown list stays on screen.
        @Override
        public void onFail(ResponseEntity<UserVboxResult> entity) {
        }

        @Override
        public void onError (VolleyError error){
        }
    };

    /**
     * Tapping a row hands that box back to the caller and closes this page.
     */
    @Override
    public void onListItemClick(View view, int position) {
        if (position <= vboxList.size() ) {
            returnSelectedVbox(vboxList.get(position));
            finish();
        }
    }

    /**
     * Only starts the waiting dialog and the service query; the unbind itself waits for the user
     * to confirm in a dialog. Returning ITEM_SCROLL_BACK slides the row closed.
     */
    @Override
    public int onMenuItemClick(View view, int position, int menu_index, int direction) {
        if(position >= 0) {
            showWaitingDialog(0);
            selectedPosition = position;
            String vboxSN = vboxList.get(selectedPosition).vbox;
            String vboxid = vboxList.get(selectedPosition).vboxid;
            // The answer goes to bizListener, which dismisses the waiting dialog on each of its
            // three paths.
            reqManager.qryOpenbizsbyuserid(vboxSN, vboxid, bizListener);
        }
        return SlideAndDragListView.ITEM_SCROLL_BACK;
    }
    /**
     * Plain confirm dialog used when the box has no open services; nothing is shown once the page
     * is finishing.
     */
    private void showUnbindDialog(final int position) {
        if (isFinishing()){
            return;
        }
        CustomDialog.init()
                .setLayoutId(R.layout.dialog_content_with_two_button_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
                        holder.setText(R.id.btn_cancel, getString(R.string.cancel));
                        holder.setTextColor(R.id.btn_cancel,getResources().getColor(R.color.color_1481fd));
                        holder.setText(R.id.btn_ok, getString(R.string.submit));
                        holder.setTextColor(R.id.btn_ok,getResources().getColor(R.color.color_1481fd));
                        holder.setText(R.id.tv_content, getString(R.string.comfirm_dele_vbox_tip) );
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // OK starts the unbind and then dismisses; Cancel only dismisses.
                                deleteVbox(position);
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
                })
                .show(getSupportFragmentManager());
    }

    ReqManager.ReqListener<QryopenbizsbyuseridResult> bizListener = new ReqManager.ReqListener<QryopenbizsbyuseridResult>() {
        @Override
        public void onResult(ResponseEntity<QryopenbizsbyuseridResult> entity) {
            dismissWaitingDialog();
            // With no service list in the answer no dialog appears at all, so the delete stops
            // here.
            if (entity == null || entity.Result == null || entity.Result.useropenbizs == null) {
                return;
            }
            // Cleared first so names from an earlier query do not carry over to this box.
            bizNames.clear();
            for (int i = 0; i < entity.Result.useropenbizs.size(); i++) {
                bizNames.add(entity.Result.useropenbizs.get(i).bizshowname);
            }
            // An empty list picks the plain confirm dialog; otherwise the user is shown which
            // services are open on the box before confirming.
            if (bizNames == null || bizNames.isEmpty()) {

                showUnbindDialog(selectedPosition);
            } else {
                showDeleteDescDialog(selectedPosition);
            }
        }

        @Override
        public void onFail(ResponseEntity<QryopenbizsbyuseridResult> entity) {
            dismissWaitingDialog();
            // The server's description is toasted only when the answer carries one.
            if (entity == null || entity.Base == null || entity.Base.Returndesc == null) {
                return;
            }
            ToastUtil.toast(entity.Base.Returndesc);
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
        }
    };

    /**
     * Confirms the unbind while listing bizNames; commit calls deleteVbox and cancel does nothing.
     */
    private void showDeleteDescDialog(final int position) {
        TwoButtonDescDialog dialog = new TwoButtonDescDialog(this);
        dialog.addListener(new TwoButtonDescDialog.OpenUserBizDialogListener() {
            @Override
            public void clickCommit() {
                deleteVbox(position);
            }

            @Override
            public void clickCancel() {

            }
        });
        if (!isFinishing()) {
            dialog.show();
            dialog.initData(getString(R.string.dele_vbox_tip), "", getString(R.string.submit), getString(R.string.cancel), bizNames);
        }
    }

    /**
     * Sends the unbind for the row and logs the outcome to FlowerCollector as event "connect_vbox"
     * with connectMode "2", vboxId (the serial) and vboxName, plus result "1" or "0" and a
     * resultDescription.
     */
    private void deleteVbox(final int position) {
        if(position < 0)
            return;
        final VboxDetaiList entity = vboxList.get(position);
        final String vboxSN = vboxList.get(position).vbox;
        final String vboxid = vboxList.get(position).vboxid;
        // Sets the analytics user id before any of the events below are logged.
        FlowerCollector.setUserID(this, ApplicationPrefsManager.getInstance().getFlowerUserID(this));
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("connectMode","2");
        map.put("vboxId",vboxSN);
        map.put("vboxName",vboxList.get(position).nickname);
        // The map is shared by all three callbacks; only one of them runs per request, and each
        // adds its own result fields.
        reqManager.accUnbind(new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> entity) {
                if (entity != null && entity.isSuccess()) {
                    map.put("result","1");
                    map.put("resultDescription","成功");
                    FlowerCollector.onEvent(ChangeVboxActivity.this, "connect_vbox",map);

                    String nowVbox = ApplicationPrefsManager.getInstance().getIdentification(false);
                    // When the unbound box was the current one, handleVboxListChanged chooses what
                    // comes next; otherwise only the cleanup listener runs.
                    if(nowVbox != null && nowVbox.equalsIgnoreCase(vboxSN)) {
                        vboxList.remove(entity);
                        handleVboxListChanged();
                    }
                    else {
                        vboxList.remove(entity);
                        chatApplication.runCleanup();
                    }
                    vboxAdapter.notifyDataSetChanged();
                } else {
                    map.put("result","0");
                    // The server's description is added only when present, so a failure event can
                    // lack resultDescription.
                    if(entity != null && entity.Base != null && entity.Base.Returndesc != null) {
                        map.put("resultDescription", entity.Base.Returndesc);
                    }
                    FlowerCollector.onEvent(ChangeVboxActivity.this, "connect_vbox",map);
                    ToastUtil.toast(getString(R.string.delete_failed));
                }
            }

            @Override
            public void onFail(ResponseEntity<NullResult> entity) {
                ToastUtil.toast(getString(R.string.delete_failed));
                map.put("result","0");
                if(entity != null && entity.Base != null && entity.Base.Returndesc != null) {
                    map.put("resultDescription", entity.Base.Returndesc);
                }
                FlowerCollector.onEvent(ChangeVboxActivity.this, "connect_vbox",map);
            }

            @Override
            public void onError(VolleyError error) {
                map.put("result","0");
                map.put("resultDescription","网络原因");
                FlowerCollector.onEvent(ChangeVboxActivity.this, "connect_vbox",map);
                ToastUtil.toast(getString(R.string.net_error));
            }
        }, vboxSN, vboxid);
    }

    /**
     * Runs after the current box was unbound. An empty list resets the page flags and shared box
     * state and leaves for setup or discovery; a non-empty list makes its first entry the current
     * box.
     */
    private void handleVboxListChanged() {
        if(vboxList == null || vboxList.isEmpty()) {
            VBOXMainActivity.sIsAlive = false;
            PhoneAndJDLoginNewActivity.created = false;
            // Publishes the now-empty list so other pages see no boxes.
            QueryVboxDeviceInfoMgr.getInstance().setDetaiLists(vboxList);
            CloudCmdManager.getInstance().clearLocalmSnNo();
            List<UdpBroadcastEntity> lstVboxMac = CloudCmdManager.getInstance().availableSNList();
            // Counts the serials CloudCmdManager reports as available: with 0 the network setup
            // page opens with the login extra and this page finishes; with 1 or more the find page
            // opens without a back option and this page stays.
            if (1 > lstVboxMac.size()) {
                YouthLinkNetStart.linkNetActive = true;
                Intent intent = new Intent(this, YouthLinkNetStart.class);
                intent.putExtra(YouthLinkNetStart.loginExtraKey, true);
                startActivity(intent);
                finish();
            } else {
                FindVboxActivity.sFindingVbox = true;
                CloudCmdManager.getInstance().mIsShowUpdate = false;
                Intent intent = new Intent(this, FindVboxActivity.class);
                intent.putExtra("canback", false);
                startActivity(intent);
            }
        }
        else {
            //如果解绑的是当前的盒子，要把缓存清掉，然后找新的主动盒子
            VboxDetaiList nowVbox = vboxList.get(0);
            connectVbox(vboxList.get(0));
            ApplicationPrefsManager.getInstance().saveIdentification(nowVbox.vbox, false);
            vboxAdapter.notifyDataSetChanged();
            // Notifies whatever CleanupListener is registered on the application; it does nothing
            // when none is set.
            chatApplication.runCleanup();
        }
    }

    /**
     * Resets the four cached version strings so the previous box's values do not stay for the new
     * one, then stores its serial and id, publishes it to QueryVboxDeviceInfoMgr and connects to
     * the cloud with the user id.
     */
    private void connectVbox(VboxDetaiList detaiList)
    {
        CloudCmdManager.getInstance().setVboxRingVersion("");
        CloudCmdManager.getInstance().setVboxVersion("");
        CloudCmdManager.getInstance().setVboxTTSVersion("");
        CloudCmdManager.getInstance().setVboxRomVersion("");
        ApplicationPrefsManager.getInstance().saveIdentification(detaiList.vbox, false);
        ApplicationPrefsManager.getInstance().saveNowVboxId(detaiList.vboxid);
        QueryVboxDeviceInfoMgr.getInstance().setDetaiList(detaiList);
        CloudCmdManager.getInstance().connectCloud(detaiList.vbox, detaiList.vboxid, ApplicationPrefsManager.getInstance().getUserId(), false);
    }
}
