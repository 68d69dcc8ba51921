/*
 * Lists the Sonos devices reported through CloudCmdManager and lets the user re-run the search or
 * choose a default device. onCreate wires the views, registers sonosListener, binds the adapter to
 * sonosList and starts the first search. loadSonosDevices sends the request and arms a timeout;
 * sonosListener fills the list when a result arrives and sets resultReceived, which the timeout
 * reads to decide whether to show the empty layout. Tapping a device while the device is connected
 * opens a confirm dialog. Confirming sends setDefaultSonos and updates the flags in the local list
 * at once.
 */
package com.solvirio.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SonosEntity;
import com.iflytek.vbox.embedded.cloudcmd.SonosEntity.SonosInfo;
import com.solvirio.adapter.SonosDeviceAdapter;
import com.solvirio.android.BaseActivity;
import com.solvirio.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我家房间Sonos设备列表界面
 */
public class SonosOfMyRoomActivity extends BaseActivity implements
        View.OnClickListener, SonosDeviceAdapter.OnDeviceClickListener {

	private ImageView backButton;
	private TextView titleView;
	private SonosDeviceAdapter adapter;
	private TextView searchSonosView;
	private RelativeLayout noDevicesLayout;
	private PullToRefreshListView listView;
	private View footerView;
	/**
	 * Set true by sonosListener on any result and reset to false only by the search button. The
	 * timeout runnable reads it, and the first search relies on its initial false.
	 */
	private boolean resultReceived = false;
	private Handler handler;
	/**
	 * The same instance is handed to the adapter and is changed in place, then
	 * notifyDataSetChanged is called, so it must not be reassigned.
	 */
	private List<SonosInfo> sonosList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sonos_of_my_room);

		initViews();
		initData();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.base_back);
		titleView = (TextView) findViewById(R.id.base_title);
		noDevicesLayout = (RelativeLayout) findViewById(R.id.rl_no_devices);
		searchSonosView = (TextView) findViewById(R.id.tv_search_sonos);
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Inflated once with no parent, so this single view can be detached and reattached as the
		// list footer on every result.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.footer_sonos_devices_layout, null);		

		backButton.setOnClickListener(this);
		searchSonosView.setOnClickListener(this);
	}

	private void initData() {
		titleView.setText(getString(R.string.search_sonos));

		// Created in onCreate on the main thread, so the timeout runnable runs there and may touch
		// views.
		handler = new Handler();
		// The listener is registered here and removed in onDestroy. Results can therefore arrive at
		// any time while the activity is alive.
		CloudCmdManager.getInstance().addListener(sonosListener);

		sonosList = new ArrayList<>();
		adapter = new SonosDeviceAdapter(sonosList, this);
		adapter.setOnDeviceClickListener(this);
		listView.setAdapter(adapter);
		// Pull-to-refresh is off, so a new search starts only from tv_search_sonos.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		loadSonosDevices();
	}

	/**
	 * 访问服务器获得设备列表
	 */
	private void loadSonosDevices() {
		// The dialog is closed either by sonosListener or by the timeout, whichever comes first.
		showWaitingDialog(0);
		noDevicesLayout.setVisibility(View.GONE);

		CloudCmdManager.getInstance().getSonosDevices();
		// This is a 10000 ms timeout. If no result arrived by then, the empty layout is shown
		// instead of the list. Each search cancels any earlier pending timeout before posting
		// its own.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When a result already arrived, the listener has closed the dialog and set the
				// visibilities, so nothing is done here.
				if (!resultReceived) {
					SonosOfMyRoomActivity.this.dismissWaitingDialog();
					listView.setVisibility(View.GONE);
					noDevicesLayout.setVisibility(View.VISIBLE);
				}
			}
		}, 10000);
	}

	@Override
	protected void onDestroy() {
		CloudCmdManager.getInstance().removeListener(sonosListener);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.base_back:
			this.finish();
			break;
		case R.id.tv_search_sonos:
			// Cleared before the new request, so this search's timeout can show the empty layout
			// if no answer comes.
			resultReceived = false;
			loadSonosDevices();
			break;
		}
	}
	
	@Override
	public void onDeviceClick(int position) {
		// Taps are ignored with no feedback while isDesConnected returns false.
		if (CloudCmdManager.getInstance().isDesConnected()) {
			SonosInfo info = sonosList.get(position);
			// A device already marked default gets the clear prompt; any other device gets the set
			// prompt. setAsDefault carries that choice into the OK handler.
			if (info.isDefaultDevice) {
				showDefaultConfirmDialog(getString(R.string.set_not_default_tip), false, info);
			} else {
				showDefaultConfirmDialog(getString(R.string.set_default_tip), true, info);
			}
		}
	}
	
	private void showDefaultConfirmDialog(final String message, final boolean setAsDefault, final SonosInfo info) {
		CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout)
		.setConvertListener(new ViewConvertListener() {		
			@Override
			public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {

				holder.setText(R.id.btn_cancel, getString(R.string.cancel));
				holder.setText(R.id.btn_ok, getString(R.string.submit));
				holder.setText(R.id.tv_content, message);

				holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// For example, confirming a device named "A" sends setDefaultSonos("A")
						// and marks only entries named "A". Clearing sends the empty string, which
						// unmarks every entry whose name is not empty.
						if (setAsDefault) {
							CloudCmdManager.getInstance().setDefaultSonos(info.name);
							// The local flags change without waiting for any reply to
							// setDefaultSonos.
							markDefaultSonos(info.name);
						} else {
							CloudCmdManager.getInstance().setDefaultSonos("");
							markDefaultSonos("");
						}
					}
				});

				holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
			}
		}).show(getSupportFragmentManager());
	}
	
	/**
	 * Sets isDefaultDevice true on every entry whose name equals sonosName and false on all
	 * others. Duplicate names would all be marked. sonosName must not be null because equals is
	 * called on it.
	 */
	private void markDefaultSonos(String sonosName) {
		for (int i = 0; i < sonosList.size(); i++) {
			SonosInfo info = sonosList.get(i);
			if (sonosName.equals(info.name)) {
				info.isDefaultDevice = true;
			} else {
				info.isDefaultDevice = false;
			}			
			sonosList.set(i, info);
		}
		adapter.notifyDataSetChanged();
	}

    private ICloundCmdListener sonosListener = new DefaultICloundCmdListener() {

		@Override
		public void onGetSonosListResult(SonosEntity sonosEntity) {
			// Set first, so a pending timeout that fires later leaves the screen alone.
			resultReceived = true;
			dismissWaitingDialog();
			
			String defaultSonos = sonosEntity.defaultSonos;
			List<SonosInfo> sonosDevices = sonosEntity.sonosDevices;
			if (sonosDevices != null && !sonosDevices.isEmpty()) {
				// Only entries named like defaultSonos are flagged here; the flags of the other
				// entries are left as received.
				if (StringUtil.isNotEmpty(defaultSonos)) {
					for (SonosInfo info : sonosDevices) {
						if (defaultSonos.equals(info.name)) {
							info.isDefaultDevice = true;
						}
					}
				}
				// Results replace the previous list, and the footer is added only once.
				sonosList.clear();
				sonosList.addAll(sonosDevices);			
				((SwipeMenuListView) listView.getRefreshableView()).removeFooterView(footerView);
				((SwipeMenuListView) listView.getRefreshableView()).addFooterView(footerView);
				listView.setVisibility(View.VISIBLE);
				noDevicesLayout.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			} else {
				// On a null or empty device list, sonosList keeps its old contents but the list
				// view is hidden.
				listView.setVisibility(View.GONE);
				noDevicesLayout.setVisibility(View.VISIBLE);
			}
		}
    	
    };
}
