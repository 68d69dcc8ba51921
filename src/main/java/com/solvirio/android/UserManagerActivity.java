/*
 * Shows the accounts held by UserAccountMgr as a swipeable list, with a footer row for adding
 * another account. The first entry is marked and passed on as the logged-in one. The edit button
 * toggles editMode, and so does back while editing. Edit mode hides the footer, shows per-row edit
 * icons and installs a swipe menu whose single item deletes an account. After a delete,
 * loginInfoList is read again from UserAccountMgr, and the adapter reads that field on every call.
 * If the first account was removed, the next one becomes current and a device-list request picks
 * the next screen.
 */
package com.solvirio.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.solvirio.android.login.PushManager2;

import java.util.List;

public class UserManagerActivity extends BaseActivity {

    private TextView editButton;

    /**
     * True while the screen is editing. The edit button, the title back icon and the back key flip
     * it, and each is followed by the matching enterEditMode or exitEditMode call so views and
     * flag agree.
     */
    private boolean editMode = false;

    private RelativeLayout addLayout;

    /**
     * Inflated once in initViews and added to the list. Edit mode hides it so no account can be
     * added while rows are being deleted.
     */
    private View footerView;

    private TextView addText;

    private SwipeMenuListView listView;

    private UserAdapter adapter;

    /**
     * Reassigned after every deletion. The adapter, the row click handler and deleteUser all index
     * into whichever list this field holds at the time of the call.
     */
    private List<UserLoginInfo> loginInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manager);
        editButton = (TextView) findViewById(R.id.user_manager_edit_tv);
        editButton.setOnClickListener(clickListener);
        // Loaded before initViews because the adapter created there sizes itself from this list as
        // soon as it is attached.
        loginInfoList = UserAccountMgr.getInstance().getUserLoginInfoList();
        ((ImageView) findViewById(R.id.base_title_back)).setOnClickListener(clickListener);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlowerCollector.onResume(this);
        // Redraws the rows from the current loginInfoList whenever the screen returns to the
        // foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    private void initViews() {
        listView = (SwipeMenuListView) findViewById(R.id.user_manager_user_lv);
        footerView = LayoutInflater.from(this).inflate(R.layout.manager_list_footer_add, null);
        addLayout = (RelativeLayout) footerView.findViewById(R.id.vbox_manager_add_ll);
        addLayout.setOnClickListener(clickListener);
        addText = (TextView) footerView.findViewById(R.id.vbox_manager_add_text);
        addText.setText(getString(R.string.add_account));
        // The footer is added before setAdapter, an order that older Android list views require.
        listView.addFooterView(footerView);
        adapter = new UserAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(UserManagerActivity.this, CurrentUserActivity.class);
                intent.putExtra("name", loginInfoList.get(position).getUserAccount());
                // Only the first position is the active account, so only it is flagged as logged
                // in for the detail screen.
                if (position == 0) {
                    intent.putExtra("user_islogin", true);
                } else {
                    intent.putExtra("user_islogin", false);
                }
                startActivity(intent);

            }
        });

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The edit-mode menu holds only the delete item, at index 0. Outside edit mode the
                // menu is empty, so this path is reached only while editing.
                switch (index) {
                case 0:
                    deleteUser(position);
                    break;
                }
                return false;
            }
        });
    }

    private void deleteUser(int position) {
        // Reported before the delete, since the pin is read from the entry that is about to be
        // removed.
        com.solvirio.android.data.StatsReporter.getInstance().reportAccountEdit(this, "2", loginInfoList.get(position).getPin(), "1", "");
        UserAccountMgr.getInstance().deleteUserLogin(loginInfoList.get(position).getUserAccount());
        // Read again because the manager's list has changed. Deleting A from [A, B, C] leaves [B,
        // C] here.
        loginInfoList = UserAccountMgr.getInstance().getUserLoginInfoList();
        // With no accounts left the user is sent to login and this screen closes.
        if (loginInfoList.isEmpty()) {
            startActivity(new Intent(this, LoginNewActivity.class));
            finish();
        } else if (position == 0) {
            switchToFirstUser();
        }
        // Runs in every branch, including right after finish(), so the success toast still shows.
        adapter.notifyDataSetChanged();
        ToastUtil.toast(R.string.delete_success);
    }

    private void switchToFirstUser() {
        // Dialog id 0 is dismissed by id in each callback of userVboxListener.
        showWaitingDialog(0);
        // The new first account's id is stored before the push binding and the device-list request
        // are made.
        ApplicationPrefsManager.getInstance().setUserId(loginInfoList.get(0).getUserId());
        PushManager2.getInstance().bindPushDid("1");
        new ReqManager().getUserVboxList(userVboxListener);
    }

    ReqListener<UserVboxResult> userVboxListener = new ReqListener<UserVboxResult>() {

        @Override
        public void onResult(ResponseEntity<UserVboxResult> entity) {
            dismissWaitingDialogById(0);
            // Counts as success only when the result carries a non-empty detail list. A null
            // entity or an empty list falls through to the same device-based routing as onFail.
            if (entity != null && entity.Result != null && entity.Result.detail != null && !entity.Result.detail.isEmpty()) {
                chatApplication.runCleanup();
                ToastUtil.toast(R.string.login_success);
            } else {
                // With no available SN the user goes to network setup and this screen closes.
                // Otherwise FindVboxActivity opens on top, leaving this screen in the back stack.
                if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                    Intent intent = new Intent(UserManagerActivity.this, YouthLinkNetStart.class);
                    startActivity(intent);
                    finish();
                } else {
                    CloudCmdManager.getInstance().mIsShowUpdate = false;
                    Intent intent = new Intent(UserManagerActivity.this, FindVboxActivity.class);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onFail(ResponseEntity<UserVboxResult> entity) {
            dismissWaitingDialogById(0);
            if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
                Intent intent = new Intent(UserManagerActivity.this, YouthLinkNetStart.class);
                startActivity(intent);
                finish();
            } else {
                CloudCmdManager.getInstance().mIsShowUpdate = false;
                Intent intent = new Intent(UserManagerActivity.this, FindVboxActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onError(VolleyError error) {
            // On a network error the user stays here, but the user id and push binding set in
            // switchToFirstUser remain in place.
            dismissWaitingDialogById(0);
            ToastUtil.toast(R.string.request_net_error);
        }
    };

    /**
     * Shared by the edit button, the footer add row and the title back icon, and dispatched by
     * view id.
     */
    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.user_manager_edit_tv:
                editMode = !editMode;
                if (editMode) {
                    enterEditMode();
                } else {
                    exitEditMode();
                }
                break;
            case R.id.vbox_manager_add_ll:
                Intent intent = new Intent(UserManagerActivity.this, AddUserLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.base_title_back:
                // Back while editing only leaves edit mode. It closes the screen only when not
                // editing.
                if (editMode) {
                    editMode = !editMode;
                    exitEditMode();
                } else {
                    finish();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Backed directly by the activity's loginInfoList field, so a reassignment in deleteUser is
     * seen on the next notifyDataSetChanged.
     */
    class UserAdapter extends BaseAdapter {
        private Context context;

        /**
         * One holder field reused across getView calls. It is set again on every call, either
         * freshly built or taken from the recycled row's tag.
         */
        private ViewHolder2 holder;

        public UserAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return loginInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return loginInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, so ids shift when an account above is deleted.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled one. Otherwise the views cached
            // in the tag are reused.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(context).inflate(R.layout.vbox_manager_edit_item, null);
                holder.headIcon = (ImageView) convertView.findViewById(R.id.head_img);
                holder.nameText = (TextView) convertView.findViewById(R.id.vbox_manager_text);
                holder.editIcon = (ImageView) convertView.findViewById(R.id.vbox_manager_edit_iv);
                holder.rightIcon = (ImageView) convertView.findViewById(R.id.vbox_rigth_iv);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.user_head_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
            holder.headIcon.setVisibility(View.VISIBLE);
            // the first entry is the account currently logged in
            if (position == 0) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

            // Set again on every bind because a recycled row may now stand at a different
            // position. Tapping the icon opens that row's delete menu.
            holder.editIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    listView.smoothOpenMenu(position);
                }
            });

            if (editMode) {
                holder.editIcon.setVisibility(View.VISIBLE);
                holder.rightIcon.setVisibility(View.GONE);
            } else {
                holder.editIcon.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.VISIBLE);
            }
            holder.nameText.setText(loginInfoList.get(position).getUserAccount());

            return convertView;
        }

        class ViewHolder2 {
            ImageView headIcon;

            TextView nameText;

            ImageView rightIcon;

            ImageView editIcon;

            ImageView selectIcon;
        }

    }

    private void exitEditMode() {
        // setAdapter is called again so the list rebuilds its rows, which makes getView swap the
        // edit icons back to arrows.
        listView.setEnabled(true);
        editButton.setText(getString(R.string.edit));
        listView.setAdapter(adapter);
        // Rows built with this creator get no menu items, so swiping outside edit mode shows
        // nothing.
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // no swipe menu outside edit mode
            }
        };
        listView.setMenuCreator(menuCreator);
        footerView.setVisibility(View.VISIBLE);
    }

    private void enterEditMode() {
        // Row taps are disabled while editing, and setAdapter forces rows to be rebuilt with edit
        // icons.
        footerView.setVisibility(View.GONE);
        listView.setEnabled(false);
        editButton.setText(getString(R.string.complete));
        listView.setAdapter(adapter);
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFD, 0x77, 0x79)));
                // 73 dp through dpToPx. At density 2.0 the item is 146 px wide.
                deleteItem.setWidth(dpToPx(73));
                deleteItem.setTitle(R.string.swipe_menu_list_delete);
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(menuCreator);
    }

    /**
     * Multiplies dp by the display density and truncates to int. For example, 73 dp at density
     * 2.75 gives 200.75, which becomes 200 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true when back is consumed to leave edit mode. Otherwise the superclass decides.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            editMode = !editMode;
            exitEditMode();
        } else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }

}
