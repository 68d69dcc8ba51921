/*
 * Shows the alarm entries fetched through CloudCmdManager in a pull-to-refresh swipe list. When
 * showsReminders() returns true it keeps the entries that have a message, and otherwise the ones
 * that don't. Each resume registers cmdListener and requests the list; onAlarmList rebuilds
 * alarmEntities, which the adapter renders, and updateEmptyView swaps the list for the empty text.
 * A row tap opens AlarmAddActivity with that entry, a swipe-delete removes the entry locally after
 * confirmation and sends it, and a switch toggle sends the changed entry and requests the list
 * again.
 */
package com.solvirio.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.cloudcmd.AlarmEntity;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.Notification;
import com.solvirio.adapter.AlarmListAdapter2;
import com.solvirio.adapter.DeveloperOptionAdapter;
import com.solvirio.android.AlarmAddActivity;
import com.solvirio.android.BaseFragment;
import com.solvirio.android.DeletePopWindow;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.Injector;

/**
 * Subclasses override showsReminders() to reuse this screen for the other kind of entry; the empty
 * text, the adapter, the intent extra key and the list filter all branch on it.
 */
public class ReminderFragment extends BaseFragment implements
		DeveloperOptionAdapter.OnItemToggleListener {

	private View rootView;
	private TextView tvEmpty;
	private PullToRefreshListView listView;
	private AlarmListAdapter2 adapter;
	/**
	 * Created once in initList and afterwards only cleared, refilled or shrunk, each change
	 * followed by notifyDataSetChanged on the adapter built over it.
	 */
	private List<AlarmEntity> alarmEntities;
	private DeletePopWindow deleteDialog;
	/**
	 * Set when a swipe-menu delete is clicked and read later, when that dialog's confirm button is
	 * pressed.
	 */
	private AlarmEntity selectedAlarm;

	/** Whether this tab lists the reminders; AlarmClockFragment lists the alarms. */
	protected boolean showsReminders() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_reminder, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run first, because initList sets the adapter on the listView that
		// initViews looks up.
		initViews();
		initList();
	}

	private void initViews() {
		tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
		tvEmpty.setText(showsReminders() ? R.string.settings_no_reminder : R.string.settings_no_alarm);
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.list_view);
	}

	private void initList() {
		alarmEntities = new ArrayList<AlarmEntity>();
		adapter = new AlarmListAdapter2(getContext(), alarmEntities, showsReminders());
		listView.setAdapter(adapter);
		adapter.setOnToggleListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header takes position 0
				AlarmEntity temp = alarmEntities.get(position - 1);
				Intent intent = new Intent(getContext(), AlarmAddActivity.class);
				intent.putExtra("alarm_entity", temp);
				intent.putExtra(showsReminders() ? "reminder_is_captain" : "alarm_is_captain", true);
	      startActivity(intent);
			}
		});
		initSwipeMenu();
	}

	private void initSwipeMenu() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Each swipe-revealed row gets a single red delete item, 73 dp wide, so the menu
				// index passed to the click handler can only be 0.
				SwipeMenuItem deleteItem = new SwipeMenuItem(Injector.getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
				// set item width
				deleteItem.setWidth(DensityUtils.dp2px(getContext(), 73));
				// set item title
				deleteItem.setTitle(R.string.swipe_menu_list_delete);
				// set item title color
				deleteItem.setTitleColor(getResources().getColor(R.color.white));
				// set item title fontsize
				deleteItem.setTitleSize(15);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		((SwipeMenuListView) listView.getRefreshableView())
				.setMenuCreator(creator);

		((SwipeMenuListView) listView.getRefreshableView())
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
						// A new dialog is built on every swipe click, and its confirm handler
						// deletes whatever selectedAlarm holds when pressed.
						selectedAlarm = (AlarmEntity) adapter.getItem(position);
						deleteDialog = new DeletePopWindow(getActivity(),
								getString(R.string.delete_alarm),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// The row leaves the local list at once, before the server
										// answers; both codes are set to 2 before sending, and the
										// next onAlarmList replaces the whole list anyway.
										selectedAlarm.setOpType(2);
										alarmEntities.remove(selectedAlarm);
										adapter.notifyDataSetChanged();
										selectedAlarm.setActype(2);
										CloudCmdManager.getInstance()
												.sentSetAlarm(selectedAlarm);
										deleteDialog.dismiss();
										// Deleting the last entry hides the list and shows the
										// empty text.
										updateEmptyView();
									}
								});
						deleteDialog.showAtLocation(rootView,
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

						// Returning false lets SwipeMenuListView close the opened menu after the
						// click.
						return false;
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is added on every resume and removed again on pause.
		CloudCmdManager.getInstance().addListener(cmdListener);
		// Requesting on every resume refreshes the list after returning from AlarmAddActivity; the
		// answer is handled by cmdListener.onAlarmList.
		CloudCmdManager.getInstance().requestAlarmList();
		FlowerCollector.onResume(getContext());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the add in onResume, so a paused fragment gets no callbacks that would touch
		// its views.
		CloudCmdManager.getInstance().removeListener(cmdListener);
		FlowerCollector.onPause(getContext());
	}

	/**
	 * Receives CloudCmdManager events only while the fragment is resumed; list results and
	 * notifications are handled here, and every other event falls through to
	 * DefaultICloundCmdListener.
	 */
	private ICloundCmdListener cmdListener = new DefaultICloundCmdListener() {
		@Override
		public void onAlarmList(List<AlarmEntity> result) {
			super.onAlarmList(result);
			// The server's list replaces the local one entirely; reminders are the entries with a
			// message, the alarm clock tab shows the others.
			alarmEntities.clear();
			// For example, given A with msg "x" and B with an empty msg, the reminder tab keeps A
			// and the alarm tab keeps B.
			for (AlarmEntity entity : result) {
				if (StringUtil.isNotEmpty(entity.getMsg()) == showsReminders()) {
					alarmEntities.add(entity);
				}
			}
			adapter.notifyDataSetChanged();
			updateEmptyView();
		}

		@Override
		public void onNotification(Notification notification) {
			LogUtil.d("gys", "reminder type = " + notification.type);
			// Type 11 only triggers a new request; the list itself is rebuilt when onAlarmList
			// receives the answer.
			if (notification.type == 11) {
				CloudCmdManager.getInstance().requestAlarmList();
			}
		}
	};

	/**
	 * Called after every change to alarmEntities, so the empty text and the list are never visible
	 * together.
	 */
	private void updateEmptyView() {
		LogUtil.d("gys", "size = " + alarmEntities.size());
		if (alarmEntities.isEmpty()) {
			tvEmpty.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			tvEmpty.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called by the adapter when a row's switch changes. Nothing is sent unless the phone has a
	 * network, the device is connected and it is not in pop mode; each failed check shows a toast
	 * instead.
	 */
	@Override
	public void onItemToggled(boolean checked, int position) {
		
		if(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()){
			ToastUtil.toast(getString(R.string.phone_net_unlinked));
			return;
		}
		if (CloudCmdManager.getInstance().isDesConnected()) {
			if (CloudCmdManager.getInstance().isPopMode()) {
				ToastUtil.toast(getString(R.string.vbox_is_learning_forbiden));
			} else {
				// The entry is changed in place with action code 1 and sent, then the list is
				// requested again so the rows are rebuilt from the server's answer.
				alarmEntities.get(position).setUsable(checked);
				alarmEntities.get(position).setActype(1);
				CloudCmdManager.getInstance().sentSetAlarm(
						alarmEntities.get(position));
				CloudCmdManager.getInstance().requestAlarmList();
			}
		} else {
			ToastUtil.toast(getString(R.string.vbox_offline_forbiden));
		}
	}
}
