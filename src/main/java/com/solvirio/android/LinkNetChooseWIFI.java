/*
 * Lets the user pick a Wi‑Fi network name and hands it back to the calling activity. When launched
 * with the is_from_vbox extra it asks CloudCmdManager for the device's list and fills ssidList in
 * the cmdListener callback. Otherwise it reads local scans through WifiEnabler and WifiScan. On
 * that path it turns Wi‑Fi on first if needed, asks for fine location before scanning, and rescans
 * every 10 seconds after each result. ssidList is the single shared store behind the adapter and
 * the item-click handler. A tap finishes with result code 39 and the chosen name.
 */
package com.solvirio.android;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.utils.wifi.WifiEnabler;
import com.iflytek.utils.wifi.WifiScan;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.WifiSsids;
import com.solvirio.android.permission.PermissionHelper;
import com.solvirio.android.permission.PermissionMessages;

import java.util.ArrayList;
import java.util.List;

public class LinkNetChooseWIFI extends BaseActivity implements
		AdapterView.OnItemClickListener ,WifiEnabler.WifiEnablerListener,WifiScan.WifiScanListener{
	private ImageView backButton;
	private List<String> ssidList = new ArrayList<String>();
	private ListView wifiListView;
	private WifiListAdapter wifiAdapter;
	private WifiScan wifiScan;
	private WifiEnabler wifiEnabler;
	private WifiManager wifiManager;
	private Handler handler;
	private boolean isFromVbox = false;
	private boolean isDestroyed = false;

	/**
	 * Cloud-path callback: replaces ssidList and sets a fresh adapter; a null list or wifilist
	 * leaves the old entries in place, but the waiting dialog is dismissed either way.
	 */
	ICloundCmdListener cmdListener = new DefaultICloundCmdListener() {
		@Override
		public void onWifiList(WifiSsids list) {
			super.onWifiList(list);
			dismissWaitingDialog();
			if (list != null && list.wifilist != null) {
				ssidList.clear();
				ssidList.addAll(list.wifilist);
				wifiAdapter = new WifiListAdapter();
				wifiListView.setAdapter(wifiAdapter);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_wifi_layout);
		// A missing intent or extras leaves isFromVbox false, so the local scanning path is used.
		if(getIntent()!=null){
			if(getIntent().getExtras()!=null){
				isFromVbox = getIntent().getExtras().getBoolean("is_from_vbox", false);
			}
		}
			
		initViews();
	}

	/**
	 * Row holder that caches the name TextView, so a recycled row skips findViewById.
	 */
	public class ViewHolder2 {
		TextView nameText;
	}

	class WifiListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ssidList.size();
		}

		@Override
		public Object getItem(int position) {
			return ssidList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder;
			// New rows are inflated and tagged with their holder; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder2();

				convertView = LayoutInflater.from(LinkNetChooseWIFI.this)
						.inflate(R.layout.choose_wifi_list_item_layout, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.choose_wifi_item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			holder.nameText.setText(ssidList.get(position));

			return convertView;
		}

	}

	/**
	 * Set when the user accepts the revoke dialog, presumably to adjust settings elsewhere;
	 * onResume then repeats the permission request once.
	 */
	private boolean needPermissionRetry = false;

	/**
	 * Only reached on the local path, where wifiScan exists. If granted, it scans. If permanently
	 * denied, declining the revoke dialog finishes the activity and accepting marks a retry. A
	 * plain denial shows an explanation dialog whose authorize button calls this method again and
	 * whose cancel finishes.
	 */
	private void requestLocationAndScan() {
		PermissionHelper.requestPermissions(this,
				new String[] { Manifest.permission.ACCESS_FINE_LOCATION })
				.setListener(new PermissionHelper.PermissionResultListener() {

					@Override
					public void onPermissionResult(boolean isGranted,
							boolean hasAlwaysDenied) {

						LogUtil.d("AndPermission", "isGranted = " + isGranted
								+ "  hasAlwaysDenied = " + hasAlwaysDenied);
						if (isGranted) {
							wifiScan.startScan();
							LogUtil.d("AndPermission", "0");
						} else {
							if (hasAlwaysDenied) {
								LogUtil.d("AndPermission", "1");
								PermissionHelper.showRevokeDialog(PermissionMessages.locationServiceTip,
										getSupportFragmentManager(),
										new PermissionHelper.RevokeListener() {
											@Override
											public void onRevokeResult(
													boolean isRevoke) {
												LogUtil.d("AndPermission", "2");
												if (!isRevoke) {
													finish();
													LogUtil.d("AndPermission",
															"3");
												} else {
													needPermissionRetry = true;
													LogUtil.d("AndPermission",
															"4");
												}
											}
										});
							} else {
								LogUtil.d("AndPermission", "5");
								needPermissionRetry = false;
								PermissionHelper.showPermissionDialog(
										PermissionMessages.locationTip,
										getSupportFragmentManager(),
										new PermissionHelper.PermissionDialogListener() {

											@Override
											public void onAuthorize() {
												requestLocationAndScan();
											}

											@Override
											public void onCancel() {
												finish();
											}
										});
							}
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);
		isDestroyed = false;
		if (needPermissionRetry) {
			// Clearing the flag first stops every later resume from asking again.
			needPermissionRetry = false;
			requestLocationAndScan();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	private void initViews() {
		handler = new Handler();
		wifiListView = (ListView) findViewById(R.id.wifi_listview);
		backButton = (ImageView) findViewById(R.id.choose_wifi_back);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wifiListView.setOnItemClickListener(this);

		if (isFromVbox) {
			showWaitingDialog(0);
			CloudCmdManager.getInstance().addListener(cmdListener);
			CloudCmdManager.getInstance().requestGetWifiListCmd();
		}else{
			// The application context is used to obtain WifiManager.
			wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			
			wifiEnabler = new WifiEnabler();
			wifiEnabler.initial(this, handler, wifiManager, this);
			wifiScan = new WifiScan();
			wifiScan.initial(this, handler, wifiManager, this);
			
			// With Wi‑Fi on, cached results are shown at once; if there are none, the permission
			// request drives the first scan. A scan is started in both cases; with Wi‑Fi off,
			// enabling it hands control to onWifiEnabled.
			if (wifiEnabler.isEnabled()) {
				List<ScanResult> results = wifiScan.getScanResults();
				if ( results == null || results.isEmpty() ) {
					requestLocationAndScan();
				} else {
					updateWifiList(wifiScan.getScanResults());
				}
				wifiScan.startScan();
			} else {
				wifiEnabler.enable();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
		// Unregisters the cloud listener so no list arrives after destruction.
		CloudCmdManager.getInstance().removeListener(cmdListener);
		// Both helpers are created together, only on the local path, so both are null on the cloud
		// path.
		if (wifiEnabler != null && wifiScan != null) {
			wifiEnabler.release();
			wifiScan.release();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position indexes ssidList, the same list the adapter displays.
		intent.putExtra("get_wifi_name", ssidList.get(position));
		setResult(39, intent);
		finish();
	}


	@Override
	public void onWifiEnabled() {
		// Once Wi‑Fi is on, scanning still goes through the location permission request.
		if (wifiScan != null) {
			requestLocationAndScan();
		}
	}

	@Override
	public void onWifiEnableFailed() {
	}

	@Override
	public void onWifiDisabled() {
		
	}
	
	

	@Override
	public void onScanError() {
		
	}

	@Override
	public void onScanTimeout() {
	}

	@Override
	public void onScanResult(List<ScanResult> results) {
		updateWifiList(results);
		// keep a single periodic rescan pending
		handler.removeCallbacks(scanRunnable);
		// 10 * 1000 ms gives a 10-second delay.
		handler.postDelayed(scanRunnable, 10 * 1000);
	}
	
	/**
	 * Starts a scan and re-posts itself every 10 seconds until onDestroy sets isDestroyed;
	 * onResume sets the flag back to false.
	 */
	Runnable scanRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isDestroyed) {
				if (wifiScan!= null) {
					wifiScan.startScan();
				}
				handler.postDelayed(scanRunnable, 10 * 1000);
			}
		}
	};
	
	/**
	 * Rebuilds ssidList from scan results, dropping blank SSIDs and those that start with
	 * "DingDong", and keeping duplicates. Example: "Home", "", "DingDongA", "Home" gives "Home",
	 * "Home". Null results change nothing, while an empty list clears it.
	 */
	private void updateWifiList(List<ScanResult> results) {
		if (results != null ) {
			ssidList.clear();
			for (ScanResult scanResult : results) {
				if(StringUtil.isNotBlank(scanResult.SSID)){
					if(!scanResult.SSID.startsWith("DingDong")){
						ssidList.add(scanResult.SSID);
					}		
				}
			}
	
			// The first call creates and attaches the adapter; later calls only refresh it.
			if (wifiAdapter != null) {
				wifiAdapter.notifyDataSetChanged();
			}else{
				wifiAdapter = new WifiListAdapter();
				wifiListView.setAdapter(wifiAdapter);
			}
	
		}
	}

}
