/*
 * Shows the boxes bound to one account and lets the user switch the active box, unbind a box by
 * swiping, or log out of or switch into that account. onCreate reads the login flag and account
 * name from the launching intent. initViews then builds the list, its footer and the swipe menu,
 * and fetches the box list through userVboxListener only when the account is logged in. The
 * footer's switch-account path reuses that same listener, and because isLoggedIn is still false
 * there, a non-empty reply opens VBOXMainActivity instead of filling the list. Selecting or
 * unbinding a row writes the active box identification to ApplicationPrefsManager and then calls
 * chatApplication.runCleanup.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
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
import com.solvirio.android.login.PushManager2;
import com.solvirio.android.data.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CurrentUserActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private PullToRefreshListView vboxListView;
    private VboxAdapter adapter;
    private View footerView;
    private TextView userNameView;
    private ImageView backButton;
    private TextView loginOutText;
    private ReqManager reqManager;
    /**
     * Set only in onCreate from the "user_islogin" extra, so it fixes both the footer label and
     * what a successful box-list reply does for the whole life of the screen.
     */
    private boolean isLoggedIn = false;
    /**
     * Read from the "name" extra; it is shown in the header and is the key for every
     * UserAccountMgr lookup in the footer click handler.
     */
    private String accountName;
    /**
     * Handed to VboxAdapter in initViews; rows are added or removed here, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<VboxDetaiList> vboxList = new ArrayList<VboxDetaiList>();

    /**
     * Serves two callers: initViews in logged-in mode and the footer's switch-account click. Every
     * outcome dismisses the waiting dialog first.
     */
    ReqManager.ReqListener<UserVboxResult> userVboxListener = new ReqManager.ReqListener<UserVboxResult>() {

        @Override
        public void onError(VolleyError error) {
            dismissWaitingDialog();
            ToastUtil.toast(getString(R.string.net_error));
            // A network error opens the login screen without finishing this one.
            Intent intent = new Intent(CurrentUserActivity.this, LoginNewActivity.class);
            startActivity(intent);
        }

        @Override
        public void onFail(ResponseEntity<UserVboxResult> response) {
            dismissWaitingDialog();
            // With no available SN the user goes to YouthLinkNetStart; otherwise mIsShowUpdate is
            // cleared and FindVboxActivity opens. onResult and selectFirstVbox repeat this same
            // routing.
            if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                Intent linkNet = new Intent(CurrentUserActivity.this, YouthLinkNetStart.class);
                startActivity(linkNet);
            } else {
                CloudCmdManager.getInstance().mIsShowUpdate = false;
                Intent intent = new Intent(CurrentUserActivity.this, FindVboxActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onResult(ResponseEntity<UserVboxResult> response) {
            dismissWaitingDialog();
            // A null response, a null Result, or a null or empty detail list all count as an
            // account with no boxes and take the same route as onFail.
            if (response == null || response.Result == null || response.Result.detail == null
                    || response.Result.detail.isEmpty()) {
                if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                    Intent linkNet = new Intent(CurrentUserActivity.this, YouthLinkNetStart.class);
                    startActivity(linkNet);
                } else {
                    CloudCmdManager.getInstance().mIsShowUpdate = false;
                    Intent intent = new Intent(CurrentUserActivity.this, FindVboxActivity.class);
                    startActivity(intent);
                }
            } else {
                // Appends rather than replaces. In logged-in mode the request is sent only once,
                // from initViews, so rows are not doubled.
                if (isLoggedIn) {
                    vboxList.addAll(response.Result.detail);
                    adapter.notifyDataSetChanged();
                } else {
                    // Reached only through the footer's switch-account click, after the stored
                    // account has been made current.
                    Intent intent = new Intent(CurrentUserActivity.this, VBOXMainActivity.class);
                    startActivity(intent);
                    ToastUtil.toast(R.string.login_success);
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_user);
        reqManager = new ReqManager();
        Intent intent = this.getIntent();
        // Needs the launching intent to carry extras; a missing "user_islogin" key reads as false.
        isLoggedIn = intent.getExtras().getBoolean("user_islogin", false);
        accountName = intent.getExtras().getString("name");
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
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        vboxListView = (PullToRefreshListView) findViewById(R.id.current_user_listview);
        userNameView = (TextView) findViewById(R.id.current_user_name);
        backButton = (ImageView) findViewById(R.id.base_title_back);
        backButton.setOnClickListener(clickListener);
        userNameView.setText(accountName);
        // Inflated with no parent and added as a list footer, so it sits after the last box row.
        footerView = getLayoutInflater().inflate(R.layout.current_user_vbox_list_foot_layout, null);
        loginOutText = (TextView) footerView.findViewById(R.id.login_out_text);
        loginOutText.setOnClickListener(clickListener);
        ((SwipeMenuListView) vboxListView.getRefreshableView()).addFooterView(footerView);
        adapter = new VboxAdapter(this, vboxList);
        setupSwipeMenu();
        // In logged-in mode the footer offers logout and the list is loaded now; otherwise the
        // footer offers a switch into this account and the list stays empty until that click.
        if (isLoggedIn) {
            reqManager.getUserVboxList(userVboxListener);
            loginOutText.setText(getString(R.string.login_out_curr_account));
        } else {
            loginOutText.setText(getString(R.string.change_this_account));
        }
    }

    private void setupSwipeMenu() {
        ((SwipeMenuListView) vboxListView.getRefreshableView()).setAdapter(adapter);
        // The pull gesture is turned off, so the list never refreshes by pulling.
        vboxListView.setMode(PullToRefreshBase.Mode.DISABLED);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row gets a single delete item, 73dp wide after ViewUtil.dip2px conversion,
                // so the menu index is always 0 and is ignored.
                SwipeMenuItem item = new SwipeMenuItem(CurrentUserActivity.this);
                item.setBackground(new ColorDrawable(Color.rgb(253, 119, 121)));
                item.setWidth(ViewUtil.dip2px(CurrentUserActivity.this, 73));
                item.setTitle(R.string.swipe_menu_list_delete);
                item.setTitleColor(getResources().getColor(R.color.white));
                item.setTitleSize(15);
                menu.addMenuItem(item);
            }
        };
        // set creator
        ((SwipeMenuListView) vboxListView.getRefreshableView()).setMenuCreator(creator);
        ((SwipeMenuListView) vboxListView.getRefreshableView())
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                        unbindVbox(position);
                        // Returning false lets SwipeMenuListView close the open menu after the
                        // click while the unbind request runs.
                        return false;
                    }
                });
        ((SwipeMenuListView) vboxListView.getRefreshableView()).setOnItemClickListener(this);
    }

    private void unbindVbox(final int position) {
        // Captured before the asynchronous call so that the success path removes this exact
        // object, even if the list indices change meanwhile.
        final VboxDetaiList entity = vboxList.get(position);
        final String vbox = vboxList.get(position).vbox;
        final String vboxId = vboxList.get(position).vboxid;
        FlowerCollector.setUserID(this, ApplicationPrefsManager.getInstance()
                .getFlowerUserID(CurrentUserActivity.this));
        // Shared by all three callbacks. Under the "vboxId" key it holds vbox, not vboxid. Each
        // outcome adds "result" ("1" for success, "0" for failure) and a "resultDescription"
        // before the "connect_vbox" event is sent.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("connectMode", "2");
        params.put("vboxId", vbox);
        params.put("vboxName", vboxList.get(position).nickname);
        // The listener comes first; vbox and vboxId follow as the request arguments.
        reqManager.accUnbind(new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onError(VolleyError error) {
                params.put("result", "0");
                params.put("resultDescription", "网络原因");
                FlowerCollector.onEvent(CurrentUserActivity.this, "connect_vbox", params);
                ToastUtil.toast(getString(R.string.net_error));
            }

            @Override
            public void onFail(ResponseEntity<NullResult> response) {
                ToastUtil.toast(getString(R.string.delete_failed));
                params.put("result", "0");
                // The server's Returndesc is copied only when present; otherwise the event goes
                // out without a resultDescription.
                if (response != null && response.Base != null && response.Base.Returndesc != null) {
                    params.put("resultDescription", response.Base.Returndesc);
                }
                FlowerCollector.onEvent(CurrentUserActivity.this, "connect_vbox", params);
            }

            @Override
            public void onResult(ResponseEntity<NullResult> response) {
                // A reply can still report failure, so isSuccess decides between removing the row
                // and showing the delete-failed toast.
                if (response.isSuccess()) {
                    params.put("result", "1");
                    params.put("resultDescription", "成功");
                    FlowerCollector.onEvent(CurrentUserActivity.this, "connect_vbox", params);
                    // Compares, ignoring case, against the stored active identification. Unbinding
                    // the active box forces a new choice; unbinding any other box only removes the
                    // row.
                    if (ApplicationPrefsManager.getInstance().getIdentification(false)
                            .equalsIgnoreCase(vbox)) {
                        // The row is removed only after the server confirms; the entry is the one
                        // captured when the swipe started.
                        vboxList.remove(entity);
                        selectFirstVbox();
                    } else {
                        vboxList.remove(entity);
                        // Cleanup runs even though the active box did not change.
                        chatApplication.runCleanup();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    params.put("result", "0");
                    if (response.Base != null && response.Base.Returndesc != null) {
                        params.put("resultDescription", response.Base.Returndesc);
                    }
                    FlowerCollector.onEvent(CurrentUserActivity.this, "connect_vbox", params);
                    ToastUtil.toast(getString(R.string.delete_failed));
                }
            }
        }, vbox, vboxId);
    }

    /**
     * Makes the first remaining box active after the active one was unbound. For example, if A was
     * active in [A, B, C], the list becomes [B, C] and B is saved. An empty list routes the same
     * way as an account with no boxes.
     */
    private void selectFirstVbox() {
        if (vboxList == null || vboxList.isEmpty()) {
            if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                Intent linkNet = new Intent(this, YouthLinkNetStart.class);
                startActivity(linkNet);
            } else {
                CloudCmdManager.getInstance().mIsShowUpdate = false;
                startActivity(new Intent(this, FindVboxActivity.class));
            }
            return;
        }
        VboxDetaiList entity = vboxList.get(0);
        ApplicationPrefsManager.getInstance().saveIdentification(entity.vbox, false);
        adapter.notifyDataSetChanged();
        chatApplication.runCleanup();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // skip the pull-to-refresh header row
        position -= 1;
        // The footer row maps to index vboxList.size() after the shift, so this check ignores it
        // and the footer's own click listener handles it.
        if (position < vboxList.size()) {
            VboxDetaiList entity = vboxList.get(position);
            String vbox = entity.vbox;
            // Saving the identification makes the tapped box active; the adapter refresh and
            // cleanup follow, as they do after an unbind.
            ApplicationPrefsManager.getInstance().saveIdentification(vbox, false);
            adapter.notifyDataSetChanged();
            chatApplication.runCleanup();
        }
    }

    /**
     * Shared by the title back button and the footer text, and dispatched on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.base_title_back:
                    finish();
                    break;
                case R.id.login_out_text:
                    if (isLoggedIn) {
                        // The user is fetched before deleteUserLogin so that its pin is still
                        // available for the account-edit report.
                        UserLoginInfo user = UserAccountMgr.getInstance().getAccountUser(
                                accountName);
                        UserAccountMgr.getInstance().deleteUserLogin(accountName);
                        if (user != null) {
                            StatsReporter.getInstance().reportAccountEdit(CurrentUserActivity.this,
                                    "2", user.getPin(), "1", "");
                        }

                        // Logout binds push with "2"; the switch-account branch below uses "1".
                        PushManager2.getInstance().bindPushDid("2");
                        Intent intent = new Intent(CurrentUserActivity.this, LoginNewActivity.class);
                        startActivity(intent);
                    } else {
                        UserLoginInfo user = UserAccountMgr.getInstance().getAccountUser(
                                accountName);
                        // Re-adds the stored account. Only when it exists does the code show the
                        // dialog, set the user id, bind push and fetch the list. The reply then
                        // lands in userVboxListener with isLoggedIn still false, so a non-empty
                        // list opens VBOXMainActivity.
                        UserAccountMgr.getInstance().addUserAccount(user);
                        if (user != null) {
                            showWaitingDialog(0);
                            ApplicationPrefsManager.getInstance().setUserId(user.getUserId());
                            PushManager2.getInstance().bindPushDid("1");
                            reqManager.getUserVboxList(userVboxListener);
                        }
                    }
                    break;
            }
        }
    };

}
