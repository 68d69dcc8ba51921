/*
 * Controls a TV-casting switch on the device and lists the TVs a scan finds, so the user can
 * connect one. The toggle flips the scanning flag, starts or stops a scan and sends the iflytek_tv
 * setting as 1 or 0. A scan shows a waiting dialog and arms a 30-second timeout as message 53.
 * Scan results arrive through cloudListener, which drops them while scanning is false. Otherwise
 * it cancels the timeout and posts the list as message 54, whose handler calls showDevices to
 * split out the connected TV and refresh TvDeviceAdapter. Tapping a listed TV sends a connect
 * command for it.
 */
package com.solvirio.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.view.ToggleButton;
import com.iflytek.vbox.embedded.cloudcmd.ChangeState;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.IflytekTVInfo;
import com.iflytek.vbox.embedded.cloudcmd.SettingItem;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;

import java.util.ArrayList;
import java.util.List;

public class IflytekTvControlActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView backView;
	private ListView deviceListView;
	private TvDeviceAdapter deviceAdapter;
	private ToggleButton toggleButton;
	private Button scanButton;
	/**
	 * Switch state passed in by the starting screen as the isOpen extra. It is read only in
	 * setupList.
	 */
	private boolean isOpen;
	/**
	 * The TV marked connected in the latest list. It is shown in its own row and kept out of
	 * deviceList.
	 */
	private IflytekTVInfo connectedDevice;
	private TextView connectedInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iftytektv_control_layout);

		initViews();
		setupList();
	}

	/**
	 * The list is rebuilt on each call. An empty list empties the adapter and leaves the old
	 * connected view untouched; otherwise the connected entry is kept out of the adapter list, so
	 * list positions match deviceList.
	 */
	@SuppressWarnings("unchecked")
	private void showDevices(List<?> obj) {
		deviceList.clear();
		connectedDevice = null;
		List<IflytekTVInfo> list = (List<IflytekTVInfo>) obj;
		if (!list.isEmpty()) {
			for (IflytekTVInfo device : list) {
				if (device.connected) {
					connectedDevice = device;
				} else {
					deviceList.add(device);
				}
			}
			if (null == connectedDevice) {
				findViewById(R.id.iflytektv_connected).setVisibility(
						View.GONE);
			} else {
				findViewById(R.id.iflytektv_connected).setVisibility(
						View.VISIBLE);
				connectedInfoView
						.setText(connectedDevice.info + "("
								+ connectedDevice.ip + ")");
			}
		}
		deviceAdapter.notifyDataSetChanged();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.iflytektv_back);
		backView.setOnClickListener(this);

		toggleButton = (ToggleButton) findViewById(R.id.iflytektv_toggle);
		toggleButton.setOnClickListener(this);

		deviceListView = (ListView) findViewById(R.id.set_wakeword_listview);
		deviceListView.setOnItemClickListener(this);

		scanButton = (Button) findViewById(R.id.iftytektv_scan_bt);
		scanButton.setOnClickListener(this);

		connectedInfoView = (TextView) findViewById(R.id.iflytektv_info);
	}

	private void setupList() {
		deviceAdapter = new TvDeviceAdapter(this);
		deviceListView.setAdapter(deviceAdapter);
		CloudCmdManager.getInstance().addListener(cloudListener);
		// The extras bundle must be present. When isOpen is false or absent, the screen opens with
		// scanning off.
		isOpen = getIntent().getExtras().getBoolean("isOpen", false);
		if (isOpen) {
			startScan();
		} else {
			stopScan();
		}
		// This runs after startScan, so the list title that startScan made visible is hidden again
		// until a result or the timeout calls showEmptyState.
		hideAllViews();
	}

	private void hideAllViews() {
		deviceListView.setVisibility(View.GONE);
		findViewById(R.id.iftytektv_list_title).setVisibility(View.GONE);
		findViewById(R.id.iflytektv_connected).setVisibility(View.GONE);
		findViewById(R.id.iftytektv_list_empty).setVisibility(View.GONE);
	}

	/**
	 * Always shows the list title. True shows only the empty notice and hides the list and the
	 * connected row. False hides the notice and shows the list, leaving the connected row to
	 * showDevices.
	 */
	private void showEmptyState(boolean isEmpty) {
		findViewById(R.id.iftytektv_list_title).setVisibility(View.VISIBLE);
		if (isEmpty) {
			deviceListView.setVisibility(View.GONE);
			findViewById(R.id.iflytektv_connected).setVisibility(View.GONE);
			findViewById(R.id.iftytektv_list_empty)
					.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.iftytektv_list_empty)
					.setVisibility(View.GONE);
			deviceListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iflytektv_back:
			finish();
			break;
		case R.id.iflytektv_toggle:
			// The branch follows the scanning flag, not the toggle's look. stopScan clears the
			// flag before the setting goes out, so late scan results are ignored.
			if (scanning) {
				stopScan();
				SettingItem sItem = new SettingItem();
				sItem.name = "iflytek_tv";
				sItem.value = "0";
				List<SettingItem> list = new ArrayList<SettingItem>();
				list.add(sItem);
				CloudCmdManager.getInstance().sendModifySettingInfo(list);
			} else {
				showWaitingDialog(0);
				startScan();
				SettingItem item = new SettingItem();
				item.name = "iflytek_tv";
				item.value = "1";
				List<SettingItem> list = new ArrayList<SettingItem>();
				list.add(item);
				CloudCmdManager.getInstance().sendModifySettingInfo(list);
			}
			break;
		case R.id.iftytektv_scan_bt:
			showWaitingDialog(0);
			// This leaves scanning and the saved switch untouched, so results count only while the
			// switch is already on. Each press queues its own timeout message.
			timeoutHandler.sendEmptyMessageDelayed(53, 30 * 1000);
			CloudCmdManager.getInstance().sendIflytekStartScanCmd();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showWaitingDialog(0);
		// The position indexes deviceList, the adapter's own list, so the connected TV is never a
		// tappable entry here.
		IflytekTVInfo info = deviceList.get(position);
		CloudCmdManager.getInstance().sendIflytekConnectCmd(info);
		ToastUtil.toast("正在连接...");
	}

	class TvDeviceAdapter extends BaseAdapter {
		private Context context;
		/**
		 * A single holder field is reused across getView calls. Each call points it at the current
		 * row's holder before using it.
		 */
		private ViewHolder2 holder = null;

		public TvDeviceAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return deviceList.size();
		}

		@Override
		public Object getItem(int position) {
			return deviceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its holder in the view tag, so the child lookups run only when
			// a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.select_blue_item, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.txt_data);
				holder.addressView = (TextView) convertView
						.findViewById(R.id.txt_address);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			holder.nameView.setText(deviceList.get(position).info);
			holder.addressView.setText("("
					+ deviceList.get(position).ip + ")");
			return convertView;
		}

		class ViewHolder2 {
			TextView nameView;
			TextView addressView;
		}
	}

	@Override
	protected void onResume() {
		FlowerCollector.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Unconnected TVs from the latest list. The adapter and onItemClick both read this list
	 * directly.
	 */
	private List<IflytekTVInfo> deviceList = new ArrayList<IflytekTVInfo>();

	/**
	 * True between startScan and stopScan. Both scan callbacks discard their results while it is
	 * false.
	 */
	private boolean scanning = false;

	private Handler timeoutHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Timeout: no list arrived within 30 seconds, so the empty notice is shown.
			case 53:
				dismissWaitingDialogById(0);
				showEmptyState(true);
				break;
			case 54:
				// Lists are delivered through this handler, created with the activity, so
				// showDevices runs on its looper whatever thread calls the listener.
				@SuppressWarnings("unchecked")
				List<IflytekTVInfo> list = (List<IflytekTVInfo>) msg.obj;
				showDevices(list);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timeoutHandler.removeMessages(53);
		CloudCmdManager.getInstance().removeListener(cloudListener);
	}

	private ICloundCmdListener cloudListener = new DefaultICloundCmdListener() {

		@Override
		public void onIflytekTVScanList(List<IflytekTVInfo> data) {
			if (scanning) {
				dismissWaitingDialogById(0);
				showEmptyState(false);
				// Any result cancels the pending timeout, so the empty notice does not replace a
				// list already shown.
				timeoutHandler.removeMessages(53);
				timeoutHandler.sendMessage(buildScanMessage(data));
			}
		}

		private Message buildScanMessage(List<IflytekTVInfo> data) {
			// A null list becomes empty, so showDevices only clears the adapter.
			if (null == data) {
				data = new ArrayList<IflytekTVInfo>();
			}
			Message message = Message.obtain();
			message.what = 54;
			message.obj = data;
			return message;
		}

		@Override
		public void onIflytekTVScanFinishList(List<IflytekTVInfo> data) {
			if (scanning) {
				dismissWaitingDialogById(0);
				timeoutHandler.removeMessages(53);
				// A finished scan with no TVs shows the empty notice at once instead of waiting
				// for the timeout.
				if (data.isEmpty()) {
					showEmptyState(true);
				} else {
					showEmptyState(false);
					timeoutHandler.sendMessage(buildScanMessage(data));
				}
			}
		}

		@Override
		public void onNotifyChange(ChangeState changeState) {
			// A change report with issleep 0 closes the screen; other values are ignored.
			if (changeState.issleep == 0) {
				finish();
			}
		}
	};

	private void startScan() {
		showWaitingDialog(0);
		timeoutHandler.sendEmptyMessageDelayed(53, 30 * 1000);
		CloudCmdManager.getInstance().sendIflytekStartScanCmd();
		// Marks the switch as on both in the toggle and in saved prefs. It does not send the
		// iflytek_tv setting, which only the toggle click does.
		scanning = true;
		toggleButton.setToggleOn();
		ApplicationPrefsManager.getInstance().saveItemIflytekTvSwitch(
				true);

		findViewById(R.id.iftytektv_list_title).setVisibility(View.VISIBLE);
	}

	private void stopScan() {
		scanning = false;
		toggleButton.setToggleOff();
		ApplicationPrefsManager.getInstance().saveItemIflytekTvSwitch(
				false);
		deviceListView.setVisibility(View.GONE);
		findViewById(R.id.iftytektv_list_title).setVisibility(View.GONE);
		hideAllViews();
	}
}
