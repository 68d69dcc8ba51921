/*
 * Lists speakers available for setup and starts binding the one the user picks. initData fills
 * udpEntities and vboxIds from the cloud command manager's available list, keeping only serials
 * that start with SA02. It takes BLE devices from the BLE_LIST extra and requests nicknames into
 * profiles, and all three lists are shared with VboxFindAdapter. Tapping a LAN entry calls
 * bindVbox, which may switch the appid out of headset mode and switches it back through
 * restoreAppid on every failure path. Tapping a BLE entry hands that device to
 * AfantyWifiPassActivity.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.iflytek.utils.phone.DensityUtils;
import com.iflytek.vbox.android.ble.BleDevice;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.iflytek.vbox.embedded.local.UdpBroadcastEntity;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.request.VboxNicknameBatchParam;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxNicknameBatchResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Vboxprofile;
import com.solvirio.adapter.VboxFindAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AfantyChooseActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	public static boolean sBindingFlag = false;

	private TextView titleView;
	private ImageView backButton;
	private ListView deviceList;
	private VboxFindAdapter deviceAdapter;
	private List<UdpBroadcastEntity> udpEntities;
	private List<BleDevice> bleDevices;
	private List<String> vboxIds;
	private List<Vboxprofile> profiles;
	private ReqManager reqManager;

	/**
	 * Fills profiles in place instead of assigning a new list, because the adapter was built
	 * holding this same list object; notifyDataSetChanged then redraws the rows with nicknames.
	 * Failures and errors are ignored, so profiles stays as it was.
	 */
	ReqListener<VboxNicknameBatchResult> nicknameListener = new ReqListener<VboxNicknameBatchResult>() {

		@Override
		public void onResult(ResponseEntity<VboxNicknameBatchResult> response) {
			if (response != null && response.Result != null && response.Result.vboxprofiles != null) {
				profiles.clear();
				profiles.addAll(response.Result.vboxprofiles);
				deviceAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFail(ResponseEntity<VboxNicknameBatchResult> response) {

		}

		@Override
		public void onError(VolleyError error) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_vbox_layout);

		initViews();
		initData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back:
			onBackPressed();
			break;
		}
	}

	/**
	 * Set only when bindVbox has moved the app out of headset mode. restoreAppid reads it to undo
	 * exactly that switch once, then clears it.
	 */
	private boolean headsetAppidSwitched = false;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.v("AndroidBlue", "onItemClick pos = " + position);
		// Row 0 is never a device and is ignored.
		if (position == 0) {
			return;
		}
		UdpBroadcastEntity udpEntity = null;
		BleDevice bleDevice = null;
		// With LAN entries present, rows 1..size map to udpEntities, and row size+1 gives a
		// negative BLE index and is ignored. Later rows map to bleDevices: with 2 LAN entries, row
		// 2 is udpEntities[1], row 3 returns, and row 4 is bleDevices[0]. With no LAN entries, row
		// n is bleDevices[n-1].
		if (!udpEntities.isEmpty()) {
			if (position < udpEntities.size() + 1) {
				udpEntity = udpEntities.get(position - 1);
			} else {
				int index = position - udpEntities.size() - 2;
				if(index<0){
					return;
				}
				bleDevice = bleDevices.get(index);
			}
		} else {
			bleDevice = bleDevices.get(position - 1);
		}
		if (udpEntity != null) {
			bindVbox(udpEntity.mSn, udpEntity.mVboxid);
		} else if (bleDevice != null) {
			// BLE devices are not bound here. The device is passed as a parcelable under the key
			// BLE, and this screen finishes, so back does not return to the list.
			Intent intent = new Intent(AfantyChooseActivity.this,AfantyWifiPassActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("BLE", bleDevice);
			intent.putExtras(bundle);
			AfantyChooseActivity.this.startActivity(intent);
			AfantyChooseActivity.this.finish();
		}
	}

	private void initViews() {
		this.backButton = (ImageView) findViewById(R.id.base_back);
		this.backButton.setOnClickListener(this);
		this.titleView = (TextView) findViewById(R.id.base_title);
		this.titleView.setText("选择音箱");
		this.deviceList = (ListView) findViewById(R.id.vbox_sn);
		this.deviceList.setOnItemClickListener(this);
		
		//增加如何选择音箱点击
		TextView selectVboxTxt=new TextView(AfantyChooseActivity.this);
		selectVboxTxt.setText("如何选择音箱？");
		selectVboxTxt.setTextColor(getResources().getColor(R.color.vbox_all_title_bg));
		selectVboxTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		selectVboxTxt.setPadding(0, DensityUtils.dp2px(this, 27), 0, 0);
		selectVboxTxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToastUtil.toast("如何选择音箱？");
			}
		});
		
	    // Added as a footer so it sits after all device rows; tapping it only shows a toast with
	    // the same text.
	    this.deviceList.addFooterView(selectVboxTxt);
		
	}

	private void initData() {
		this.reqManager = new ReqManager();
		// Requires the launching intent to carry extras, as AfantyLinkNetSearchActivity supplies
		// under BLE_LIST; this list object is then shared with the adapter.
		this.bleDevices = this.getIntent().getExtras()
				.getParcelableArrayList("BLE_LIST");

		this.udpEntities = new ArrayList<UdpBroadcastEntity>();
		this.vboxIds = new ArrayList<String>();
		this.profiles = new ArrayList<Vboxprofile>();
		// Must run before the nickname query so that vboxIds already holds the ids of the LAN
		// speakers being requested.
		collectAvailableVboxes();
		VboxNicknameBatchParam param = new VboxNicknameBatchParam(this.vboxIds);
		this.reqManager.queryVboxNicknameBatch(param, nicknameListener);
		// The adapter receives the same three list objects, so later changes to profiles appear
		// after notifyDataSetChanged.
		deviceAdapter = new VboxFindAdapter(this, this.udpEntities,
				this.bleDevices, this.profiles);
		this.deviceList.setAdapter(deviceAdapter);
	}

	private void collectAvailableVboxes() {
		List<UdpBroadcastEntity> entites = CloudCmdManager.getInstance()
				.availableSNList();
		Iterator<UdpBroadcastEntity> it = entites.iterator();
		while (it.hasNext()) {
			UdpBroadcastEntity entity = it.next();
			// udpEntities and vboxIds are appended together, so index i in both refers to the same
			// device.
			if (entity.mSn.startsWith("SA02")) {
				this.udpEntities.add(entity);
				this.vboxIds.add(entity.mVboxid);
			}
		}
	}

	/**
	 * Binds the account to the speaker with this serial and vbox id, then opens a success screen
	 * or reports the failure.
	 */
	private void bindVbox(String sn, final String vboxId) {

		//当前处于头戴式耳机模式时，先切换为通用appid，绑定失败时再恢复
		if(BlueConnectController.getInstance().mIsSelectBlueHeadset){
			// When headset mode is on, the shared appid is switched to the common config one and
			// headset mode is turned off before the request. The flag records this so that a
			// failed bind can switch back.
			headsetAppidSwitched=true;
			QueryVboxDeviceInfoMgr.getInstance().setAppid(CommonConfig.globalInstance().getAppId());
			BlueConnectController.getInstance().mIsSelectBlueHeadset=false;
		}
		
		// Every outcome dismisses the waiting dialog. Success stores the vbox id and serial,
		// connects to the cloud with the current user id, and picks a success screen. Every
		// failure path shows a toast and calls restoreAppid.
		this.reqManager.accbind(new ReqListener<NullResult>() {
			@Override
			public void onResult(ResponseEntity<NullResult> response) {
				dismissWaitingDialog();
				if (response.isSuccess()) { // 绑定成功

					ApplicationPrefsManager.getInstance().saveNowVboxId(vboxId);
					ApplicationPrefsManager.getInstance().saveIdentification(sn, false);
					CloudCmdManager.getInstance().connectCloud(sn, vboxId,
							ApplicationPrefsManager.getInstance().getUserId(),
								true);
					// Stores the identification again, using the serial the cloud manager reports
					// after connectCloud, so this call must follow that one.
					ApplicationPrefsManager.getInstance().saveIdentification(CloudCmdManager.getInstance().getVboxSnNo(),
							false);
					
					//获取publisher
					String publisherString=QueryVboxDeviceInfoMgr.getInstance().getPublishverBySn(sn);
					//根据publisher判断产品类型
					boolean isYouthVbox=QueryVboxDeviceInfoMgr.getInstance().vboxIsYouth(publisherString);
					// Youth models, decided from the publisher looked up by serial, go to
					// SuccessTipActivity with type 3. Other models go to LinkNetSuccessActivity
					// with a title string.
					if(isYouthVbox){
						Intent successTipIntent = new Intent(AfantyChooseActivity.this,
								SuccessTipActivity.class);
						successTipIntent.putExtra("success_vbox_type", 3);
						AfantyChooseActivity.this.startActivity(successTipIntent);	
					}else{
						Intent successTipIntent = new Intent(AfantyChooseActivity.this,
								LinkNetSuccessActivity.class);
						successTipIntent.putExtra("success_title", AfantyChooseActivity.this.getString(R.string.success_title_dingdong));
						AfantyChooseActivity.this.startActivity(successTipIntent);
					}
					
					AfantyChooseActivity.this.finish();
				} else {
					ToastUtil.toast(R.string.bind_failed);

					//绑定失败，恢复appid
					restoreAppid();
				}
			}

			@Override
			public void onFail(ResponseEntity<NullResult> response) {
				dismissWaitingDialog();
				// Shows the server's own return description when it is present, and falls back to
				// the generic bind-failed text when any part of it is null.
				if (response != null && response.Base != null
						&& response.Base.Returndesc != null) {
					ToastUtil.toast(response.Base.Returndesc);
				} else {
					ToastUtil.toast(R.string.bind_failed);
				}
				restoreAppid();
			}

			@Override
			public void onError(VolleyError error) {
				dismissWaitingDialog();
				ToastUtil.toast(R.string.request_net_error);
				restoreAppid();
			}
		}, sn, vboxId);
	}
	
	/**
	 * Does nothing unless bindVbox switched the appid. Otherwise it restores the headset appid and
	 * headset mode and clears the flag, so repeated calls have no further effect.
	 */
	private void restoreAppid(){
		if(headsetAppidSwitched){
			QueryVboxDeviceInfoMgr.getInstance().setAppid("YOUR_HEADSET_APPID");
			BlueConnectController.getInstance().mIsSelectBlueHeadset=true;
			headsetAppidSwitched=false;
		}
	}
}
