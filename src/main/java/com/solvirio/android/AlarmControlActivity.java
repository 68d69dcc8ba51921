/*
 * Shows the alarms stored on the connected device and lets the user edit one, switch it on or off,
 * delete it from a swipe menu, or start adding a new one. launch only opens the screen once the
 * network, device-connection, mode and firmware checks pass. Every resume requests the list from
 * CloudCmdManager. The reply arrives asynchronously in alarmListener, which replaces alarmList,
 * refreshes the adapter and empty view, and caches how many alarms have type 9. Edits are sent
 * with sentSetAlarm, with actype set to 1 for a toggle and 2 for a delete, and onDestroy
 * unregisters the listener.
 */
package com.solvirio.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.embedded.cloudcmd.AlarmEntity;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.Notification;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.solvirio.adapter.AlarmListAdapter;
import com.solvirio.adapter.DeveloperOptionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 闹钟界面
 * 
 */
public class AlarmControlActivity extends BaseActivity implements View.OnClickListener, DeveloperOptionAdapter.OnItemToggleListener {
    private ImageView backButton;
    private PullToRefreshListView alarmListView;
    private RelativeLayout emptyLayout;
    private ImageView addAlarmButton;
    private List<AlarmEntity> alarmList = new ArrayList<AlarmEntity>();
    private AlarmListAdapter alarmAdapter;
    private AlarmEntity selectedAlarm;
    private DeletePopWindow deletePopWindow;
    private LinearLayout mainLayout;

    /**
     * The checks run in order, and only the first one that fails shows a toast; the activity
     * starts only when every check passes. For the firmware check, the number
     * Util.getNumFromString takes from the stored version is compared with a minimum for each
     * model. For example, a DingDong device whose number is 220100 is refused, because 220100 <
     * 220164. An empty stored version skips both firmware checks.
     */
    public static void launch(Activity context) {
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(R.string.phone_net_unlinked);
        } else if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(context.getString(R.string.vbox_offline_forbiden));
        } else if (CloudCmdManager.getInstance().isPopMode()) {
            ToastUtil.toast(R.string.vbox_is_learning_forbiden);
        } else if (CloudCmdManager.getInstance().isConversation()) {
            ToastUtil.toast(R.string.vbox_is_call);
        }
        else {
            String versionNO = ApplicationPrefsManager.getInstance().getVboxVersion();
            if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() && StringUtil.isNotEmpty(versionNO)
                    && Integer.parseInt(Util.getNumFromString(versionNO)) < 220164) {
                ToastUtil.toast(R.string.vbox_version_low);
            } else if (QueryVboxDeviceInfoMgr.getInstance().vboxIsA3() && StringUtil.isNotEmpty(versionNO)
                    && Integer.parseInt(Util.getNumFromString(versionNO)) < 100095) {
                ToastUtil.toast(R.string.vbox_version_low);
            } else {
                Intent intent = new Intent(context, AlarmControlActivity.class);
                context.startActivity(intent);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_control_layout);
        initViews();
    }

    /**
     * 
     * 请求闹钟列表
     * 
     * @return void
     */
    private void requestAlarmList() {
        // The waiting dialog shown here is dismissed in alarmListener.onAlarmList once the device
        // replies.
        showWaitingDialog(0);
        CloudCmdManager.getInstance().removeListener(alarmListener);
        CloudCmdManager.getInstance().addListener(alarmListener);
        CloudCmdManager.getInstance().requestAlarmList();
    }

    /**
     * 
     * 缓存录音闹钟个数
     * 
     * @param result
     * @return void
     */
    private void updateRecordAlarmCount(List<AlarmEntity> result) {
        // Only non-null entries with type 9 are counted; for types [9, 1, 9] the value 2 is saved.
        // A null result leaves the saved count as it was.
        if (result != null) {
            int index = 0;
            for (AlarmEntity entity : result) {
                if (entity != null) {
                    if (entity.type == 9) {
                        index++;
                    }
                }
            }
            ApplicationPrefsManager.getInstance().saveRecordAlarmCount(index);
        }
    }

    /**
     * 
     * 初始化控件
     * 
     * @return void
     */
    private void initViews() {

        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        mainLayout = (LinearLayout) findViewById(R.id.main);
        addAlarmButton = (ImageView) findViewById(R.id.iv_add_alarm);
        backButton = (ImageView) findViewById(R.id.alarm_control_back);
        findViewById(R.id.tvAddReminder).setOnClickListener(this);
        backButton.setOnClickListener(this);
        addAlarmButton.setOnClickListener(this);
        alarmListView = (PullToRefreshListView) findViewById(R.id.alarm_listview);
        alarmAdapter = new AlarmListAdapter(this, alarmList);
        alarmAdapter.setOnAlarmToggleListener(this);
        // On HL02 devices the add icon keeps the visibility set by the layout and no swipe menu is
        // installed, so rows cannot be deleted here; the tvAddReminder link stays wired in all
        // cases.
        if (!QueryVboxDeviceInfoMgr.getInstance().vboxIsHL02()) {
            addAlarmButton.setVisibility(View.VISIBLE);
            initSwipeMenu();
        }

        alarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted by one to skip the pull-to-refresh header row, so
                // position 1 maps to alarmList.get(0).
                AlarmEntity entity = alarmList.get(position - 1);
                Intent intent = new Intent(AlarmControlActivity.this, AlarmAddActivity.class);
                intent.putExtra("alarm_entity", entity);
                startActivity(intent);
            }
        });
        alarmListView.setAdapter(alarmAdapter);
    }

    private void initSwipeMenu() {
        // Each row gets a single delete item whose width is 73dp, converted to pixels by dip2px.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // 红色背景、73dp宽、删除文字、白色15号字
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0, 0)));
                deleteItem.setWidth(dip2px(73));
                deleteItem.setTitle(R.string.swipe_menu_list_delete);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(15);
                menu.addMenuItem(deleteItem);

            }
        };
        ((SwipeMenuListView) alarmListView.getRefreshableView()).setMenuCreator(creator);
        ((SwipeMenuListView) alarmListView.getRefreshableView())
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                        // Here the position indexes the adapter directly. Nothing is deleted until
                        // the user confirms in the pop window.
                        selectedAlarm = (AlarmEntity) alarmAdapter.getItem(position);
                        deletePopWindow = new DeletePopWindow(AlarmControlActivity.this, getString(R.string.delete_alarm),
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // The alarm is removed from the local list and the adapter
                                        // is redrawn before the delete is sent, so the row
                                        // disappears without waiting for the device.
                                        // updateEmptyView then switches to the empty layout if
                                        // this was the last alarm.
                                        selectedAlarm.setOpType(2);
                                        alarmList.remove(selectedAlarm);
                                        alarmAdapter.notifyDataSetChanged();
                                        selectedAlarm.setActype(2);
                                        CloudCmdManager.getInstance().sentSetAlarm(selectedAlarm);
                                        deletePopWindow.dismiss();
                                        updateEmptyView();
                                    }
                                });
                        deletePopWindow.showAtLocation(mainLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                                0, 0);
                        // Returning false lets the swipe list close the open menu after the tap.
                        return false;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.alarm_control_back:
            finish();
            break;
        // Both add controls open AlarmAddActivity with no extra, while a row tap passes its entity
        // under "alarm_entity".
        case R.id.iv_add_alarm:
        case R.id.tvAddReminder:
            Intent intent = new Intent(this, AlarmAddActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * The listener is registered in requestAlarmList and removed in onDestroy. It shares alarmList
     * with the adapter, so every change here is followed by notifyDataSetChanged.
     */
    ICloundCmdListener alarmListener = new DefaultICloundCmdListener() {

        @Override
        public void onAlarmList(List<AlarmEntity> result) {
            super.onAlarmList(result);
            alarmList.clear();
            alarmList.addAll(result);
            dismissWaitingDialog();
            alarmAdapter.notifyDataSetChanged();
            updateEmptyView();
            updateRecordAlarmCount(result);
        };

        @Override
        public void onNotification(Notification n) {
            // A type 2 notification asks for the list again, without the waiting dialog, and the
            // new list arrives through onAlarmList.
            if (n.type == 2) {
                CloudCmdManager.getInstance().requestAlarmList();
            }
        };

    };

    @Override
    protected void onResume() {
        super.onResume();
        // The list is requested on every resume, so returning from the add or edit screen reloads
        // alarms from the device. Each call registers alarmListener again, replacing any earlier registration.
        requestAlarmList();
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops the shared CloudCmdManager from calling into this finished
        // activity.
        CloudCmdManager.getInstance().removeListener(alarmListener);
        super.onDestroy();
    }

    /**
     * Converts dp to pixels with the screen's display metrics and drops the fraction; 73dp at
     * density 2.0 gives 146.
     */
    private int dip2px(int dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources()
                .getDisplayMetrics());
        return px;
    }

    // 开关闹钟
    @Override
    public void onItemToggled(boolean isChecked, int position) {
        if (!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()) {
            ToastUtil.toast(getString(R.string.phone_net_unlinked));
            return;
        }
        if (!CloudCmdManager.getInstance().isDesConnected()) {
            ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
            return;
        }
        // 学习模式下禁止闹钟设置
        if (CloudCmdManager.getInstance().isPopMode()) {
            ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
            return;
        }

        alarmList.get(position).setUsable(isChecked);
        alarmList.get(position).setActype(1);
        CloudCmdManager.getInstance().sentSetAlarm(alarmList.get(position));
        requestAlarmList();
    }

    /**
     * 
     * 根据当前闹钟个数是否为0，更新EmptyView
     * 
     * @return void
     */
    private void updateEmptyView() {
        // Exactly one of the list and the empty layout is visible at a time.
        if (alarmList.isEmpty()) {
            alarmListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            alarmListView.setVisibility(View.VISIBLE);
        }
    }
}
