/*
 * Lists reminders fetched from the cloud command manager and lets the user switch between a normal
 * mode, where rows swipe to reveal a delete button, and an edit mode, where the title action reads
 * complete, the add button hides and the adapter shows its own delete controls. A fresh list is
 * requested on every resume and after every delete. The registered listener copies each reply into
 * the one list the adapter also holds and redraws in the current mode. Deleting never removes a
 * row locally: the change appears only when the next list reply arrives.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.RemindEntity;
import com.solvirio.adapter.RemindAdapter;

import java.util.ArrayList;
import java.util.List;

public class VBOXRemindActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, RemindAdapter.OnDeleteListener {
    private ImageView backButton;
    private TextView titleView, titleOperaView, addButton;
    private SwipeMenuListView remindListView;
    private TextView emptyView;
    /**
     * False for the normal swipe-delete view, true for edit mode; refreshList and
     * showCompleteState both pass it to the adapter, so it must be set before either is called.
     */
    private boolean editMode = false;

    private RemindAdapter remindAdapter;
    /**
     * The adapter is built on this same instance, so the list is changed in place (clear, then
     * addAll) and never reassigned; a new list object would leave the adapter showing the old
     * rows.
     */
    private List<RemindEntity> reminds = new ArrayList<RemindEntity>();
    private RemindEntity selectedRemind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_layout);
        initViews();
        initData();
    }

    private void initViews() {
        // titleview
        backButton = (ImageView) findViewById(R.id.base_back);
        titleView = (TextView) findViewById(R.id.base_title);
        titleOperaView = (TextView) findViewById(R.id.base_title_opera);

        addButton = (TextView) findViewById(R.id.remind_add);
        remindListView = (SwipeMenuListView) findViewById(R.id.remind_listview);
        emptyView = (TextView) findViewById(R.id.remind_isempty);

        titleOperaView.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);
        titleOperaView.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    private void initData() {
        titleView.setText(getString(R.string.remind));
        titleOperaView.setText(getString(R.string.edit));
        remindAdapter = new RemindAdapter(this, reminds);
        remindAdapter.setDeleteListener(this);
        remindListView.setOnItemClickListener(this);
        remindListView.setOnMenuItemClickListener(this);
        refreshList();

        // Adds the listener; onDestroy() removes it when this screen finishes.
        CloudCmdManager.getInstance().addListener(remindListener);
    }

    @Override
    protected void onDestroy() {
        CloudCmdManager.getInstance().removeListener(remindListener);
        super.onDestroy();
    }

    /**
     * A non-empty reply replaces the rows and redraws in whichever mode is active. A null or empty
     * reply clears the rows and goes through showEmptyState, which forces the normal mode, so edit
     * mode cannot stay on with nothing to edit.
     */
    ICloundCmdListener remindListener = new DefaultICloundCmdListener() {
        @Override
        public void onGetRemindList(List<RemindEntity> reminds) {
            super.onGetRemindList(reminds);

            if (reminds != null && !reminds.isEmpty()) {
                emptyView.setVisibility(View.GONE);
                VBOXRemindActivity.this.reminds.clear();
                VBOXRemindActivity.this.reminds.addAll(reminds);
                if (!editMode) {
                    refreshList();
                } else {
                    showCompleteState();
                }

            } else {
                VBOXRemindActivity.this.reminds.clear();
                remindAdapter.notifyDataSetChanged();
                showEmptyState();
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        com.iflytek.sunflower.FlowerCollector.onResume(this);
        // Runs on every resume, so coming back from the add or edit screen reloads the list.
        CloudCmdManager.getInstance().requestRemindList();// 执行获取列表操作
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.iflytek.sunflower.FlowerCollector.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.base_title_opera:
                // With no reminders the edit/complete button does nothing.
                if (reminds == null || reminds.isEmpty()) {
                    return;
                }

                if (editMode) {// 退出编辑状态
                    editMode = false;
                    refreshList();
                } else {
                    editMode = true;
                    showCompleteState();
                }
                break;
            case R.id.remind_add:
                startActivity(new Intent(this, AddRemindActivity.class));
                break;

            default:
                break;
        }
    }

    private void showEmptyState() {// 显示Empty视图，退出编辑状态
        emptyView.setVisibility(View.VISIBLE);
        editMode = false;
        refreshList();
    }

    /**
     * Normal-mode redraw: shows the add button, installs a creator that gives each row one delete
     * item, passes the current editMode to the adapter and sets the adapter again so the list
     * rebuilds its rows.
     */
    private void refreshList() {
        addButton.setVisibility(View.VISIBLE);
        titleOperaView.setText(getString(R.string.edit));
        remindListView.setFocusable(true);
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFD, 0x77, 0x79)));
                // 73 dp converted to pixels for this screen's density.
                deleteItem.setWidth(DensityUtils.dp2px(VBOXRemindActivity.this, 73));
                deleteItem.setTitle(R.string.swipe_menu_list_delete);
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                menu.addMenuItem(deleteItem);
            }
        };
        remindListView.setMenuCreator(creator);
        remindAdapter.setDeleteMode(editMode);
        remindListView.setAdapter(remindAdapter);
    }

    /**
     * A null creator leaves rows without a swipe menu while the adapter's own delete controls are
     * shown.
     */
    private void showCompleteState() {
        addButton.setVisibility(View.GONE);
        titleOperaView.setText(getString(R.string.complete));
        remindListView.setFocusable(true);
        remindListView.setMenuCreator(null);
        remindAdapter.setDeleteMode(editMode);
        remindListView.setAdapter(remindAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Taps act only in edit mode, opening the add screen with the tapped entity as a
        // serializable extra under get_remind; position indexes reminds directly because the
        // adapter shows this same list.
        if (editMode) {
            Intent intent = new Intent(this, AddRemindActivity.class);
            Bundle bundle = new Bundle();
            selectedRemind = reminds.get(position);
            bundle.putSerializable("get_remind", selectedRemind);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * Called by the adapter's delete control in edit mode; the swipe-menu delete below uses the
     * same deleteRemind.
     */
    @Override
    public void onDelete(int position) {
        deleteRemind(position);
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu,
                                    int index) {
        deleteRemind(position);
        return false;
    }

    /**
     * 删除某个提醒
     *
     * @param position
     */
    private void deleteRemind(int position) {
        // Sets action type 3 on the entity taken from the list itself, sends it, then asks for the
        // list again; the row disappears only once the new list arrives through remindListener.
        selectedRemind = reminds.get(position);
        selectedRemind.actype = 3;
        CloudCmdManager.getInstance().sendSetRemind(selectedRemind);
        CloudCmdManager.getInstance().requestRemindList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while in edit mode returns to the normal view and consumes the key instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            editMode = false;
            refreshList();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
