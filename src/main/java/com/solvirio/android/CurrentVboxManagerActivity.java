/*
 * Lists the boxes bound to the current account and lets the user make one active by tapping it, or
 * unbind it through a slide-out delete menu. initViews builds the SlideAndDragListView with one
 * delete item and requests the box list at once; each reply replaces vboxList. If the account has
 * no boxes, the user goes to YouthLinkNetStart and this screen finishes, or to FindVboxActivity
 * under request code 21548. The return from FindVboxActivity always leads to login through
 * goToLogin. Changes to the active box are stored in ApplicationPrefsManager and followed by
 * chatApplication.runCleanup, which also runs in onDestroy.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.wheel.ViewUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.solvirio.adapter.VboxAdapter;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CurrentVboxManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        SlideAndDragListView.OnListItemClickListener, SlideAndDragListView.OnMenuItemClickListener {
    private SlideAndDragListView<View> vboxListView;
    private VboxAdapter adapter;
    private ImageView backButton;
    private ReqManager reqManager;
    /**
     * Built once in setupSwipeMenu and attached to the list.
     */
    private Menu swipeMenu;
    private List<VboxDetaiList> vboxList = new ArrayList<VboxDetaiList>();

    /**
     * Every outcome dismisses the waiting dialog first.
     */
    ReqManager.ReqListener<UserVboxResult> userVboxListener = new ReqManager.ReqListener<UserVboxResult>() {

        @Override
        public void onFail(ResponseEntity<UserVboxResult> response) {
            dismissWaitingDialog();
            // The no-SN branch finishes this screen. The FindVboxActivity branch keeps it open and
            // waits for request code 21548 to come back.
            if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                Intent linkNet = new Intent(CurrentVboxManagerActivity.this,
                        YouthLinkNetStart.class);
                startActivity(linkNet);
                finish();
            } else {
                CloudCmdManager.getInstance().mIsShowUpdate = false;
                Intent intent = new Intent(CurrentVboxManagerActivity.this, FindVboxActivity.class);
                startActivityForResult(intent, 21548);
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            // A network error only shows a toast; the list keeps whatever rows it already had.
            ToastUtil.toast(getString(R.string.net_error));
        }

        @Override
        public void onResult(ResponseEntity<UserVboxResult> response) {
            dismissWaitingDialog();
            if (response == null || response.Result == null || response.Result.detail == null
                    || response.Result.detail.isEmpty()) {
                if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                    Intent linkNet = new Intent(CurrentVboxManagerActivity.this,
                            YouthLinkNetStart.class);
                    startActivity(linkNet);
                    finish();
                } else {
                    CloudCmdManager.getInstance().mIsShowUpdate = false;
                    Intent intent = new Intent(CurrentVboxManagerActivity.this,
                            FindVboxActivity.class);
                    startActivityForResult(intent, 21548);
                }
            } else {

                // Clearing before addAll means a repeated fetch replaces the rows instead of
                // doubling them.
                CurrentVboxManagerActivity.this.vboxList.clear();
                CurrentVboxManagerActivity.this.vboxList.addAll(response.Result.detail);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_vbox_manager);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for 21548, including a cancelled FindVboxActivity, sends the user to
        // login.
        switch (requestCode) {
            case 21548:
                goToLogin();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup also runs when the screen closes, whichever path closed it.
        chatApplication.runCleanup();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shifts the position by one, the same header adjustment used by the pull-to-refresh list.
        position -= 1;
        if (position < vboxList.size()) {
            VboxDetaiList entity = vboxList.get(position);
            ApplicationPrefsManager.getInstance().saveIdentification(entity.vbox, false);
            adapter.notifyDataSetChanged();
            chatApplication.runCleanup();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.base_title_back:
                    finish();
                    break;
            }
        }

    };

    /**
     * Opens login and finishes.
     */
    private void goToLogin() {
        Intent intent = new Intent(CurrentVboxManagerActivity.this, LoginNewActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void initViews() {
        vboxListView = (SlideAndDragListView) findViewById(R.id.current_user_listview);
        backButton = (ImageView) findViewById(R.id.base_title_back);
        backButton.setOnClickListener(clickListener);
        adapter = new VboxAdapter(this, vboxList);
        setupSwipeMenu();
        // Created here, before the first request, so unbindVbox can reuse it later.
        reqManager = new ReqManager();
        reqManager.getUserVboxList(userVboxListener);
    }

    private void setupSwipeMenu() {
        swipeMenu = new Menu(false, false);
        // A single item slides out from the right: 73dp wide after ViewUtil.dip2px conversion,
        // with white text on the red color resource.
        MenuItem item1 = new MenuItem.Builder()
                .setWidth(ViewUtil.dip2px(this, 73))
                .setText(getString(R.string.swipe_menu_list_delete))
                .setTextColor(Color.WHITE)
                .setDirection(MenuItem.DIRECTION_RIGHT)
                .setBackground(this.getResources().getDrawable(R.color.red))
                .setTextSize(15)
                .build();
        swipeMenu.addItem(item1);
        vboxListView.setMenu(swipeMenu);
        vboxListView.setAdapter(adapter);
        vboxListView.setOnMenuItemClickListener(this);
        vboxListView.setOnListItemClickListener(this);
    }

    private void unbindVbox(final int position) {
        // Captured before the asynchronous call so that the success path removes this exact
        // object. The params map below gets the same "connect_vbox" event fields as in
        // CurrentUserActivity.
        final VboxDetaiList entity = vboxList.get(position);
        final String vbox = vboxList.get(position).vbox;
        final String vboxId = vboxList.get(position).vboxid;
        FlowerCollector.setUserID(this, ApplicationPrefsManager.getInstance()
                .getFlowerUserID(CurrentVboxManagerActivity.this));
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("connectMode", "2");
        params.put("vboxId", vbox);
        params.put("vboxName", vboxList.get(position).nickname);
        reqManager.accUnbind(new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onError(VolleyError error) {
                params.put("result", "0");
                params.put("resultDescription", "网络原因");
                FlowerCollector.onEvent(CurrentVboxManagerActivity.this, "connect_vbox",
                        params);
                ToastUtil.toast(getString(R.string.net_error));
            }

            @Override
            public void onFail(ResponseEntity<NullResult> response) {
                ToastUtil.toast(getString(R.string.delete_failed));
                params.put("result", "0");
                if (response != null && response.Base != null && response.Base.Returndesc != null) {
                    params.put("resultDescription", response.Base.Returndesc);
                }
                FlowerCollector.onEvent(CurrentVboxManagerActivity.this, "connect_vbox",
                        params);
            }

            @Override
            public void onResult(ResponseEntity<NullResult> response) {
                // A null response counts as a failure here and reaches the toast in the else
                // branch.
                if (response != null && response.isSuccess()) {
                    params.put("result", "1");
                    params.put("resultDescription", "成功");
                    FlowerCollector.onEvent(CurrentVboxManagerActivity.this, "connect_vbox",
                            params);
                    // A null stored identification counts as not active, so only the row is
                    // removed.
                    String id = ApplicationPrefsManager.getInstance().getIdentification(false);
                    if (id != null && id.equalsIgnoreCase(vbox)) {
                        vboxList.remove(entity);
                        selectFirstVbox();
                    } else {
                        vboxList.remove(entity);
                        chatApplication.runCleanup();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    params.put("result", "0");
                    if (response != null && response.Base != null && response.Base.Returndesc != null) {
                        params.put("resultDescription", response.Base.Returndesc);
                    }
                    FlowerCollector.onEvent(CurrentVboxManagerActivity.this, "connect_vbox",
                            params);
                    ToastUtil.toast(getString(R.string.delete_failed));
                }
            }
        }, vbox, vboxId);
    }

    private void selectFirstVbox() {
        // Mirrors the no-box routing of userVboxListener. For example, unbinding the active A from
        // [A, B] saves B; unbinding the last box sends the user on to set up or find a box.
        if (vboxList == null || vboxList.isEmpty()) {
            if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                Intent linkNet = new Intent(this, YouthLinkNetStart.class);
                startActivity(linkNet);
                finish();
            } else {
                CloudCmdManager.getInstance().mIsShowUpdate = false;
                startActivityForResult(new Intent(this, FindVboxActivity.class),
                        21548);
            }
            return;
        }
        VboxDetaiList entity = vboxList.get(0);
        ApplicationPrefsManager.getInstance().saveIdentification(entity.vbox, false);
        adapter.notifyDataSetChanged();
        chatApplication.runCleanup();
    }

    @Override
    public int onMenuItemClick(View itemView, int position, int which, int direction) {
        // The library position is used directly as the vboxList index. ITEM_SCROLL_BACK closes the
        // slid row while the request runs.
        unbindVbox(position);
        return SlideAndDragListView.ITEM_SCROLL_BACK;
    }

    @Override
    public void onListItemClick(View v, int position) {
        // Unlike onItemClick there is no header shift here; the position is already the list
        // index.
        if (position < vboxList.size()) {
            VboxDetaiList entity = vboxList.get(position);
            ApplicationPrefsManager.getInstance().saveIdentification(entity.vbox, false);
            adapter.notifyDataSetChanged();
            chatApplication.runCleanup();
        }
    }
}
