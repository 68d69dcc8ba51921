/*
 * Shows the user's smart home devices in one list and sends taps in the add popup to a companion
 * app or to a setup tip screen. onResume asks the server for the device groups. If
 * CloudCmdManager.isDesConnected() is true, it then asks the cloud command channel for three more
 * groups and arms a 5-second timeout. Every path ends in qryCateForSale, whose listener builds the
 * adapter over the shared lists and closes the waiting dialog. Product image queries then write
 * image URLs into the same list objects and notify the adapter, while add clicks first check bound
 * accounts through qryBindAccs or check network and device state.
 */
package com.solvirio.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.view.ExtendedWebView;
import com.iflytek.vbox.android.view.SmartAccPopWindow;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.MibandEntity;
import com.iflytek.vbox.embedded.cloudcmd.MideaDeviceInfo;
import com.iflytek.vbox.embedded.cloudcmd.PhilipsLight;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.ReqManager.ReqListener;
import com.iflytek.vbox.embedded.network.http.entity.request.DeviceInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.ProcategoryInfo;
import com.iflytek.vbox.embedded.network.http.entity.request.Productimg;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QryProductimgResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrycateforsaleResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QrysmartdeviceResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.solvirio.adapter.DeviceListAdapter2;
import com.solvirio.android.activity.SonosOfMyRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on the back and add images itself; every other callback is an anonymous listener
 * held in a field below.
 */
public class SmartHomeActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView backButton, addButton;
	private PullToRefreshListView deviceListView;
	/**
	 * Created in initData and used only to post and cancel mideaTimeoutTask, so initData must run
	 * before any timeout is armed or cancelled.
	 */
	private Handler handler;
	/**
	 * Every server query on this screen goes through this one instance, and each call carries its
	 * own listener field.
	 */
	private ReqManager reqManager;
	/**
	 * The listeners replace this adapter with a new one on each category response, and onDestroy
	 * sets it to null, so code that uses it checks for null first.
	 */
	private DeviceListAdapter2 deviceAdapter;
	/**
	 * A new popup is built on each showAddPopup call, and this field keeps only the latest one.
	 */
	private SmartAccPopWindow accPopWindow;
	/**
	 * mideaBindPending is set by ClickMidea and consumed by onMideaBindResult; miBandBound is set
	 * by onMiBandDeviceResult and read by ClickMiBand.
	 */
	private boolean mideaBindPending = false, miBandBound = false;

	/***
	 * 各个设备
	 */
	//请求获取设备各个图标
    private List<Productimg> productImgs = new ArrayList<Productimg>();
	// 京东
	private List<DeviceInfo> jdDevices= new ArrayList<DeviceInfo>();
	// 小米
	private List<DeviceInfo> miDevices = new ArrayList<DeviceInfo>();
	// bosch
	private List<DeviceInfo> boDevices = new ArrayList<DeviceInfo>();
	//SE
	private List<DeviceInfo> seDevices = new ArrayList<DeviceInfo>();
    //博联
	private List<DeviceInfo> broadlinkDevices= new ArrayList<DeviceInfo>();
	//科勒
	private List<DeviceInfo> kohlerDevices= new ArrayList<>();
	/**
	 * Like the lists above, this list is passed by reference to every DeviceListAdapter2 built
	 * here, so listeners refill it in place with clear and addAll instead of replacing it.
	 */
	private List<DeviceInfo> hongyiDevices= new ArrayList<>();
	// 美的
	private List<MideaDeviceInfo> mideaDevices = new ArrayList<MideaDeviceInfo>();
	// 小米手环
	private List<MibandEntity> miBandDevices = new ArrayList<MibandEntity>();
	// 飞利浦
	private List<PhilipsLight> philipsLights = new ArrayList<PhilipsLight>();
	// 家电其他的
	private List<ProcategoryInfo> procategories = new ArrayList<ProcategoryInfo>();

	/**
	 * Set by each account-based popup click just before qryBindAccs, and read by accBindListener
	 * to match a bound account and to choose what to open.
	 */
	private String pendingAddSource = "";

	/**
	 * Registered in initViews and again before each batch of cloud queries; removed by
	 * mideaTimeoutTask and by onDestroy, after which none of these callbacks reaches the screen.
	 */
	private ICloundCmdListener smartHomeCmdListener = new DefaultICloundCmdListener() {

		@Override
		public void onGetPhilipsLightsResult(List<PhilipsLight> list) {
			// A null or empty list keeps the lights from the previous result.
			if (list != null && !list.isEmpty()) {
				philipsLights.clear();
				if (!list.isEmpty()) {
					philipsLights.addAll(list);
				}
				// Each light becomes an image request with its model as productid and source "5",
				// which applyProductImgs later matches back to the lights by model, ignoring case.
				List<Productimg> productimgs = new ArrayList<>();

				for (int i =0; i< philipsLights.size();i++){
					Productimg productimg = new Productimg(philipsLights.get(i).model, "flp_hue","5");
					productimgs.add(productimg);
				}

				if(productImgs != null && productimgs.size()>0){
					reqManager.qryProductimg(productimgs, productImgListener);
				}
			}
		}

		@Override
		public void onMideaDeviceResult(List<MideaDeviceInfo> list) {
			super.onMideaDeviceResult( list);
			// Cancelling the timeout here stops mideaTimeoutTask from clearing this list and
			// removing the listener after a result has arrived.
			handler.removeCallbacks(mideaTimeoutTask);
			mideaDevices.clear();
			// productImgs is reused as the request body for this result only, so earlier entries
			// are dropped first.
			productImgs.clear();
			if (list != null) {
				mideaDevices.addAll(list);
			}
			// The category query goes out before the image query; its listener rebuilds the
			// adapter over these lists, and the image result later writes imgUrl into the same
			// objects and notifies.
			reqManager.qryCateForSale(categoryListener);
			for (int i = 0 ; i<mideaDevices.size();i++){
				// applyProductImgs writes imgUrl only for response entries whose source is "3" and
				// whose productid and productcid equal this deviceSubType and deviceType.
				Productimg productimg = new Productimg(mideaDevices.get(i).deviceSubType,mideaDevices.get(i).deviceType,mideaDevices.get(i).source);
				productImgs.add(productimg);
			}
			if(productImgs != null && productImgs.size()>0){
				reqManager.qryProductimg(productImgs, productImgAdapterListener);
			}
		}

		@Override
		public void onMideaBindResult(int errorCode, String message) {
			super.onMideaBindResult(errorCode, message);
			// Only a reply to a ClickMidea request is handled; the flag is cleared first so that
			// later unrequested bind results are ignored.
			if (mideaBindPending) {
				mideaBindPending = false;
				// Error code 0 opens the companion app; any other code shows the tip screen with
				// add_type_midea.
				if (errorCode == 0) {
					openMideaApp();
				} else {
					Intent intent = new Intent(SmartHomeActivity.this, WeilianAddDeviceTipActivity.class);
					intent.putExtra("add_type","add_type_midea");
					startActivity(intent);
				}
			}
		}

		@Override
		public void onMiBandDeviceResult(List<MibandEntity> list) {
			super.onMiBandDeviceResult(list);
			// A null or empty list leaves miBandBound and the old entries as they were, and once
			// set the flag stays true for the life of this activity.
			if (list!=null && list.size() > 0) {
				miBandBound = true;
				miBandDevices.clear();
				miBandDevices.addAll(list);
				// Only the first entry gets these fixed ids and an image request; applyProductImgs
				// writes every source "4" image to index 0 in the same way.
				MibandEntity mibandEntity = miBandDevices.get(0);
				mibandEntity.source = "4";
				mibandEntity.productid = "hmp0001";
				mibandEntity.productcid = "hmc0001";
				mibandEntity.devicename = "小米手环";
				List<Productimg> productimgs = new ArrayList<>();
				productimgs.add(new Productimg(mibandEntity.productid, mibandEntity.productcid,mibandEntity.source));
				reqManager.qryProductimg(productimgs, productImgAdapterListener);
			}
		}
	};

	/**
	 * Runs 5000 ms after the last batch of cloud queries if onMideaDeviceResult has not cancelled
	 * it; it drops the cloud listener and the midea entries and still sends the category query, so
	 * the screen leaves its waiting state.
	 */
	private Runnable mideaTimeoutTask = new Runnable() {
		@Override
		public void run() {
			CloudCmdManager.getInstance().removeListener(smartHomeCmdListener);
			mideaDevices.clear();
			reqManager.qryCateForSale(categoryListener);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.smart_home_layout); 

		initViews();

		initData();
	}
	/**
	 * Pull gestures are turned off, so the list changes only through the request listeners; the
	 * cloud listener is registered here, before any query is sent.
	 */
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.smart_back);
		addButton = (ImageView) findViewById(R.id.smart_add);
		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		deviceListView = (PullToRefreshListView) findViewById(R.id.vbox_device_listview);
		deviceListView.setMode(PullToRefreshBase.Mode.DISABLED);
		CloudCmdManager.getInstance().addListener(smartHomeCmdListener);
		webView = (ExtendedWebView) findViewById(R.id.smarthome_webview);
	}
	/**
	 * The waiting dialog shown here is closed by categoryListener. The adapter built here is not
	 * attached to the list view; categoryListener or an image listener attaches one.
	 */
	private void initData(){
		showWaitingDialog(0);
		handler = new Handler();
		reqManager = new ReqManager();
		deviceAdapter = new DeviceListAdapter2(this, jdDevices, mideaDevices, miDevices, miBandDevices, philipsLights,procategories,
                boDevices,seDevices,broadlinkDevices,kohlerDevices,hongyiDevices);
    }

	/**
	 * Routes each returned image by its source: "3" needs productid equal to deviceSubType and
	 * productcid equal to deviceType, case-sensitive; "5" matches productid to a light's model
	 * ignoring case; other sources are skipped. Example: an entry with source "5" and productid
	 * "ABC" sets imgUrl on a light with model "abc" but not on one with model "xyz".
	 */
	private void applyProductImgs(List<Productimg> productimgs){
        for (int i =0;i<productimgs.size();i++){
			if("3".equals(productimgs.get(i).source)){
				for (int j=0;j<mideaDevices.size();j++){
					if(productimgs.get(i).productid.equals(mideaDevices.get(j).deviceSubType) && productimgs.get(i).productcid.equals(mideaDevices.get(j).deviceType)){
						mideaDevices.get(j).imgUrl = productimgs.get(i).productimg;
					}
				}
			}else if("4".equals(productimgs.get(i).source)){
				miBandDevices.get(0).productimg = productimgs.get(i).productimg;
			}else if("5".equals(productimgs.get(i).source)){
				for (int j=0;j<philipsLights.size();j++){
					if(StringUtil.equalsIgnoreCase(productimgs.get(i).productid,philipsLights.get(j).model)){
						philipsLights.get(j).imgUrl = productimgs.get(i).productimg;
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() {
		super.onResume(); 
		// The device checks pick the query set: when every listed vbox check is false a single
		// "1,2" query is sent, otherwise three separate queries are sent.
		if(!QueryVboxDeviceInfoMgr.getInstance().vboxIsAfanty() && !QueryVboxDeviceInfoMgr.getInstance().vboxIsDingDong() && !QueryVboxDeviceInfoMgr.getInstance().vboxIsBatman()
				&& !QueryVboxDeviceInfoMgr.getInstance().vboxIsXDF() && !QueryVboxDeviceInfoMgr.getInstance().vboxIsXincheng() && !QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()
				&& !QueryVboxDeviceInfoMgr.getInstance().vboxIsCaptain() ) {
			reqManager.qrySmartDevice("1,2", smartDeviceListener);
		}else{
			// Each of these three calls reaches smartDeviceListener on its own, so the cloud
			// queries below can run up to three times; removeCallbacks keeps a single timeout
			// pending, counted from the last response.
			reqManager.qrySmartDevice("", smartDeviceListener);
			reqManager.qrySmartDevice("9", smartDeviceListener);
			reqManager.qrySmartDevice("12", smartDeviceListener);
		}
  	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.smart_back:
			onBackPressed();
			break;
		case R.id.smart_add:
			showAddPopup();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Reached from both the add image and the adapter's add entry through adapterCallback.
	 */
	private void showAddPopup() {
		accPopWindow = new SmartAccPopWindow(this);
		accPopWindow.addListener(accPopListener);
		accPopWindow.showPopUpWindow(getPopAnchorView());
	}

	ReqListener<QrysmartdeviceResult> smartDeviceListener = new ReqListener<QrysmartdeviceResult>() {
		@Override
		public void onResult(ResponseEntity<QrysmartdeviceResult> result) {
			// A group is replaced only when the response carries it; a null group keeps its old
			// entries, so one of the three onResume queries cannot wipe groups filled by another.
			if (result!=null && result.Result!=null && result.Result.jddeviceinfos!=null) {
				jdDevices.clear();
				jdDevices.addAll(result.Result.jddeviceinfos);
			}
			if (result!=null && result.Result!=null && result.Result.mideviceinfos!=null) {
				miDevices.clear();
				miDevices.addAll(result.Result.mideviceinfos);
			}
			if (result!=null && result.Result!=null && result.Result.bodeviceinfos!=null) {
				boDevices.clear();
				boDevices.addAll(result.Result.bodeviceinfos);
			}
			if (result!=null && result.Result!=null && result.Result.sedeviceinfos!=null) {
				seDevices.clear();
				seDevices.addAll(result.Result.sedeviceinfos);
			}
			if (result!=null && result.Result!=null && result.Result.broadlinkdeviceinfos!=null) {
				broadlinkDevices.clear();
				broadlinkDevices.addAll(result.Result.broadlinkdeviceinfos);
			}
			if (result!=null && result.Result!=null && result.Result.kohlerdeviceinfos!=null) {
				kohlerDevices.clear();
				kohlerDevices.addAll(result.Result.kohlerdeviceinfos);
			}
			if (result!=null && result.Result!=null && result.Result.hongyideviceinfos!=null) {
				hongyiDevices.clear();
				hongyiDevices.addAll(result.Result.hongyideviceinfos);
			}
			// When connected, the three cloud requests are sent and mideaTimeoutTask limits the
			// wait to 5000 ms, and the category query then comes from onMideaDeviceResult or from
			// the timeout; otherwise the category query is sent at once.
			if (CloudCmdManager.getInstance().isDesConnected()) {
				CloudCmdManager.getInstance().addListener(smartHomeCmdListener);
				CloudCmdManager.getInstance().getMideaDevice();
				CloudCmdManager.getInstance().getHuePhilipsLightsCmd();
				CloudCmdManager.getInstance().getMiBandDevice();
				handler.removeCallbacks(mideaTimeoutTask);
				handler.postDelayed(mideaTimeoutTask, 5000);
			}else{
				reqManager.qryCateForSale(categoryListener);
			}
		}

		@Override
		public void onFail(ResponseEntity<QrysmartdeviceResult> result) {
			// Continues as onResult does but leaves the lists untouched, so a failed device query
			// still reaches the category query and closes the dialog.
			if (CloudCmdManager.getInstance().isDesConnected()) {
				CloudCmdManager.getInstance().addListener(smartHomeCmdListener);
				CloudCmdManager.getInstance().getMideaDevice();
				CloudCmdManager.getInstance().getHuePhilipsLightsCmd();
				CloudCmdManager.getInstance().getMiBandDevice();
				handler.removeCallbacks(mideaTimeoutTask);
				handler.postDelayed(mideaTimeoutTask, 5000);
			}else{
				reqManager.qryCateForSale(categoryListener);
			}
		}

		@Override
		public void onError(VolleyError ex) {
			// The toast is shown before continuing as onFail does.
			ToastUtil.toast(R.string.request_net_error);
			if (CloudCmdManager.getInstance().isDesConnected()) {
				CloudCmdManager.getInstance().addListener(smartHomeCmdListener);
				CloudCmdManager.getInstance().getMideaDevice();
				CloudCmdManager.getInstance().getHuePhilipsLightsCmd();
				CloudCmdManager.getInstance().getMiBandDevice();
				handler.removeCallbacks(mideaTimeoutTask);
				handler.postDelayed(mideaTimeoutTask, 5000);
			}else{
				reqManager.qryCateForSale(categoryListener);
			}
		}
	};
	/**
	 * Receives the image query sent for philipsLights: it writes the URLs through
	 * applyProductImgs, then ends the refresh and redraws the list.
	 */
	ReqListener<QryProductimgResult> productImgListener = new ReqListener<QryProductimgResult>() {

		@Override
		public void onResult(ResponseEntity<QryProductimgResult> result) {
			if (result!=null && result.Result!=null && result.Result.productimgs!=null) {
                 applyProductImgs(result.Result.productimgs);
				 // An adapter is built and attached here only when none exists, for example after
				 // onDestroy has cleared it.
				 if(deviceAdapter == null) {
					 deviceAdapter = new DeviceListAdapter2(SmartHomeActivity.this, jdDevices, mideaDevices, miDevices, miBandDevices, philipsLights, procategories,boDevices,seDevices,
							 broadlinkDevices,kohlerDevices,hongyiDevices);
					 ((SwipeMenuListView) deviceListView.getRefreshableView()).setAdapter(deviceAdapter);
				 }
			}
			// The list is refreshed even when the response carried no images. If onDestroy has
			// already set the adapter to null, there is nothing to notify.
			deviceListView.onRefreshComplete();
			if (deviceAdapter != null) {
				deviceAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onFail(ResponseEntity<QryProductimgResult> result) {
		}

		@Override
		public void onError(VolleyError ex) {
		}
	};
	/**
	 * Receives the image queries sent for mideaDevices and for the first miBandDevices entry, and
	 * handles them the same way as productImgListener.
	 */
	ReqListener<QryProductimgResult> productImgAdapterListener = new ReqListener<QryProductimgResult>() {

		@Override
		public void onResult(ResponseEntity<QryProductimgResult> result) {
			if (result!=null && result.Result!=null && result.Result.productimgs!=null) {
				applyProductImgs(result.Result.productimgs);
				if(deviceAdapter == null){
					deviceAdapter = new DeviceListAdapter2(SmartHomeActivity.this, jdDevices, mideaDevices, miDevices, miBandDevices, philipsLights,procategories,boDevices,seDevices,
							broadlinkDevices,kohlerDevices,hongyiDevices);
					((SwipeMenuListView) deviceListView.getRefreshableView()).setAdapter(deviceAdapter);
				}
			}
			deviceListView.onRefreshComplete();
			if (deviceAdapter != null) {
				deviceAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onFail(ResponseEntity<QryProductimgResult> result) {
		}

		@Override
		public void onError(VolleyError ex) {
		}
	};
	ReqListener<QrycateforsaleResult> categoryListener = new ReqListener<QrycateforsaleResult>() {
		@Override
		public void onResult(ResponseEntity<QrycateforsaleResult> result) {
			// The old list is cleared and the field is then pointed at the response list, so
			// adapters built earlier still hold the cleared list; a new adapter is built below so
			// it sees the new one.
			procategories.clear();
			if (result!=null && result.Result!=null && result.Result.procategoryinfo!=null) {
				procategories = result.Result.procategoryinfo;
			}
			// Success, failure and network error all build a fresh adapter over the current lists,
			// set adapterCallback and close the waiting dialog, so the screen shows whatever
			// devices are loaded even when the category query fails.
			deviceAdapter = new DeviceListAdapter2(SmartHomeActivity.this, jdDevices, mideaDevices, miDevices, miBandDevices, philipsLights,procategories,boDevices,seDevices,
					broadlinkDevices,kohlerDevices,hongyiDevices);
			((SwipeMenuListView) deviceListView.getRefreshableView()).setAdapter(deviceAdapter);
			deviceAdapter.setListener(adapterCallback);
			dismissWaitingDialog();
		}

		@Override
		public void onFail(ResponseEntity<QrycateforsaleResult> result) {
			deviceAdapter = new DeviceListAdapter2(SmartHomeActivity.this, jdDevices, mideaDevices, miDevices, miBandDevices, philipsLights,procategories,boDevices,seDevices,
					broadlinkDevices,kohlerDevices,hongyiDevices);
			((SwipeMenuListView) deviceListView.getRefreshableView()).setAdapter(deviceAdapter);
			deviceAdapter.setListener(adapterCallback);
			dismissWaitingDialog();
		}

		@Override
		public void onError(VolleyError ex) {
			deviceAdapter = new DeviceListAdapter2(SmartHomeActivity.this, jdDevices, mideaDevices, miDevices, miBandDevices, philipsLights,procategories,boDevices,seDevices,
					broadlinkDevices,kohlerDevices,hongyiDevices);
			((SwipeMenuListView) deviceListView.getRefreshableView()).setAdapter(deviceAdapter);
			deviceAdapter.setListener(adapterCallback);
			dismissWaitingDialog();
		}
	};
	/**
	 * Lets the adapter's add entry open the same popup as the add image.
	 */
	private DeviceListAdapter2.OnAddVboxClickListener adapterCallback = new DeviceListAdapter2.OnAddVboxClickListener() {
		@Override
		public void onAddVboxClick() {
			showAddPopup();
		}
	};
	/**
	 * Clicks follow one of two patterns: account-based entries store a code in pendingAddSource
	 * and ask for bound accounts, while device-based entries first check phone network, device
	 * connection and sleep state.
	 */
	private SmartAccPopWindow.SmartAccPopListener accPopListener = new SmartAccPopWindow.SmartAccPopListener() {
		@Override
		public void clickWeilian() {
			// The waiting dialog opened here is closed by each of accBindListener's callbacks.
			showWaitingDialog(0);
			pendingAddSource = "4";
			reqManager.qryBindAccs(accBindListener);
		}

		@Override
		public void ClickMidea() {
			// The checks run in order, phone network first, then the device connection, then the
			// version and sleep check, and only the first failing one shows a toast.
			if(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()){
				ToastUtil.toast(R.string.phone_net_unlinked);
			}else if(!CloudCmdManager.getInstance().isDesConnected()){
				ToastUtil.toast(SmartHomeActivity.this.getString(R.string.vbox_offline_forbiden));
			}else{
				String vboxVersion = ApplicationPrefsManager.getInstance().getVboxVersion();
				// A blank version skips this check; otherwise the sleep toast appears only when
				// the number taken from the version by Util.getNumFromString is below 305311 and
				// mVboxIsSleep is set.
				if (StringUtil.isNotBlank(vboxVersion) && Integer.parseInt(Util.getNumFromString(vboxVersion)) < 305311 && CloudCmdManager.getInstance().mVboxIsSleep) {
					ToastUtil.toast(SmartHomeActivity.this.getString(R.string.vbox_offline_sleep));
				}else {
					// The flag makes onMideaBindResult act on the reply that getMideaLoginState
					// leads to.
					mideaBindPending = true;
					CloudCmdManager.getInstance().getMideaLoginState();
				}
			}
		}

		@Override
		public void ClickMiBand() {
			if(!NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect()){
				ToastUtil.toast(R.string.phone_net_unlinked);
			}else if(!CloudCmdManager.getInstance().isDesConnected()){
				ToastUtil.toast(SmartHomeActivity.this.getString(R.string.vbox_offline_forbiden));
			}else{
				String vboxVersion = ApplicationPrefsManager.getInstance().getVboxVersion();
				if (StringUtil.isNotBlank(vboxVersion) && Integer.parseInt(Util.getNumFromString(vboxVersion)) < 305311 && CloudCmdManager.getInstance().mVboxIsSleep) {
					ToastUtil.toast(SmartHomeActivity.this.getString(R.string.vbox_offline_sleep));
				}else {
					// miBandBound reflects whether any earlier onMiBandDeviceResult carried
					// entries; if none did, the tip screen with add_type_miband opens.
					if (miBandBound) {
						openMiBandApp();
					} else {
						Intent intent = new Intent(SmartHomeActivity.this, WeilianAddDeviceTipActivity.class);
						intent.putExtra("add_type", "add_type_miband");
						startActivity(intent);
					}
				}
			}
		}

		@Override
		public void ClickMiHome() {
			showWaitingDialog(0);
			pendingAddSource = "6";
			reqManager.qryBindAccs(accBindListener);
		}

		@Override
		public void ClickHue() {
			// Only mVboxIsSleep is checked here, not network or connection, and finish() closes
			// this screen once the bridge search has started.
			if(CloudCmdManager.getInstance().mVboxIsSleep) {
				ToastUtil.toast(SmartHomeActivity.this.getString(R.string.vbox_offline_sleep));
			}else {
				Intent in = new Intent(SmartHomeActivity.this, HueSearchBridgeActivity.class);
				startActivity(in);
				finish();
			}
		}

		@Override
		public void ClickHaier() {
		}

		@Override
		public void ClickBosch() {
			showWaitingDialog(0);
			pendingAddSource = "9";
			reqManager.qryBindAccs(accBindListener);


		}

		@Override
		public void ClickBroadLink() {
			showWaitingDialog(0);
			pendingAddSource = "11";
			reqManager.qryBindAccs(accBindListener);
		}

		@Override
		public void ClickKohler() {
			showWaitingDialog(0);
			pendingAddSource = "15";
			reqManager.qryBindAccs(accBindListener);
		}

		@Override
		public void ClickSonos() {
			// Opens its screen directly, with no account or device checks.
			startActivity(new Intent(SmartHomeActivity.this, SonosOfMyRoomActivity.class));
		}

		@Override
		public void ClickYaoKan() {
			showWaitingDialog(0);
			pendingAddSource = "16";
			reqManager.qryBindAccs(accBindListener);
		}
	};
	ReqListener<AccRegisterResult> accBindListener = new ReqListener<AccRegisterResult>() {
		@Override
		public void onResult(ResponseEntity<AccRegisterResult> result) {
			dismissWaitingDialog();
			boolean bindResult = false;
			// The outcome rests only on whether some profile's opentype equals pendingAddSource.
			if (result!=null && result.Result!=null && result.Result.userprofiles!=null) {
				// Only the profile list is read here. A null userprofiles counts as no bound
				// account.
				for (UserProfile userProfile : result.Result.userprofiles) {
					// The match is exact and case-sensitive, and the first matching profile ends
					// the scan.
					if (pendingAddSource.equals(userProfile.opentype)) {
						bindResult = true;
						break;
					}
				}
			}
			// pendingAddSource chooses both the app opener here and the add_type extra for the tip
			// screen below, so a new code needs a branch in each chain.
			if (bindResult) {
				if ("4".equalsIgnoreCase(pendingAddSource)) {
					openJdApp();
				}else if ("6".equalsIgnoreCase(pendingAddSource)) {
					openMiHomeApp();
				}else if("9".equals(pendingAddSource)){
					openBroadlinkApp();
				}else if("11".equals(pendingAddSource)){
					openBroadlinkEcontrolApp();
				}else if("15".equals(pendingAddSource)){
					openKohlerApp();
				}else if("16".equals(pendingAddSource)){
					openYaoKanApp();
				}
			} else {
				Intent intent = new Intent(SmartHomeActivity.this, WeilianAddDeviceTipActivity.class);
				if ("4".equalsIgnoreCase(pendingAddSource)) {
					intent.putExtra("add_type", "add_type_weilian");
				}else if ("6".equalsIgnoreCase(pendingAddSource)) {
					intent.putExtra("add_type", "add_type_mihome");
				}else if("9".equalsIgnoreCase(pendingAddSource)){
					intent.putExtra("add_type", "add_type_bosch");
				}else if("11".equalsIgnoreCase(pendingAddSource)){
					intent.putExtra("add_type", "add_type_broad_link");
				}else if("15".equalsIgnoreCase(pendingAddSource)){
					intent.putExtra("add_type", "add_type_kohler");
				}else if("16".equals(pendingAddSource)){
					intent.putExtra("add_type","add_type_YAO_Kan");
				}
				startActivity(intent);
			}
		}

		@Override
		public void onFail(ResponseEntity<AccRegisterResult> result) {
			dismissWaitingDialog();
			// Without a Returndesc the dialog closes with no message.
			if (result!=null && result.Base!=null && result.Base.Returndesc!=null) {
				ToastUtil.toast(result.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError ex) {
			dismissWaitingDialog();
			ToastUtil.toast(R.string.request_net_error);
		}
	};

	ReqListener<AccRegisterResult> accRegisterListener = new ReqListener<AccRegisterResult>() {
		@Override
		public void onResult(ResponseEntity<AccRegisterResult> result) {
			dismissWaitingDialog();
			if (result!=null && result.Result!=null && result.Result.userprofile!=null) {
				openJdApp();
			}
		}

		@Override
		public void onFail(ResponseEntity<AccRegisterResult> result) {
			dismissWaitingDialog();
			if (result!=null && result.Base!=null && result.Base.Returndesc!=null) {
				ToastUtil.toast(result.Base.Returndesc);
			}
		}

		@Override
		public void onError(VolleyError ex) {
			dismissWaitingDialog();
			ToastUtil.toast(R.string.request_net_error);
		}
	};

	/**
	 * Launches the package when isAppInstalled finds it; otherwise it opens a web page through
	 * ACTION_VIEW, where the other openers below show a toast.
	 */
	private void openJdApp() {
		if(isAppInstalled("com.jd.smart")){
			startActivity(getPackageManager().getLaunchIntentForPackage("com.jd.smart"));
		}else{
			Uri uri = Uri.parse("http://smartcloud.jd.com/app/download");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}


	/**
	 * Like each opener below, this uses the package's launch intent when the package is installed
	 * and shows a specific toast when it is not.
	 */
	private void openMiHomeApp(){
		if(isAppInstalled("com.xiaomi.smarthome")){
			startActivity(getPackageManager().getLaunchIntentForPackage("com.xiaomi.smarthome"));
		}else{
			ToastUtil.toast(getString(R.string.uninstall_mihome_tip));
		}
	}


	private void openBroadlinkApp(){
		if(isAppInstalled("com.broadlink.remotecontrol")){
			startActivity(getPackageManager().getLaunchIntentForPackage("com.broadlink.remotecontrol"));
		}else{
			ToastUtil.toast(getString(R.string.uninstall_bosch_tip));
		}
	}

	//博联控制
    private void openBroadlinkEcontrolApp(){
		if(isAppInstalled("cn.com.broadlink.econtrol.plus")){
			startActivity(getPackageManager().getLaunchIntentForPackage("cn.com.broadlink.econtrol.plus"));
		}else{
			ToastUtil.toast(getString(R.string.uninstall_broad_link_tip));
		}
	}

    //科勒控制
	private void openKohlerApp(){
		if(isAppInstalled("com.kohlerIOT.test")){
			startActivity(getPackageManager().getLaunchIntentForPackage("com.kohlerIOT.test"));
		}else{
			ToastUtil.toast(getString(R.string.unistall_kohler_tip));
		}
	}

	//遥看控制包名
	private void openYaoKanApp(){
		if(isAppInstalled("com.hytlife.com")){
			startActivity(getPackageManager().getLaunchIntentForPackage("com.hytlife.com"));
		}else{
			ToastUtil.toast(getString(R.string.uninstall_yaokan_tip));
		}
	}
	
	private void openMideaApp() {
		if (isAppInstalled("com.midea.ai.appliances")) {
			startActivity(getPackageManager().getLaunchIntentForPackage("com.midea.ai.appliances"));
		} else {
			ToastUtil.toast(R.string.uninstall_midea_app);
		}
	}

	private void openMiBandApp() {
		if (isAppInstalled("com.xiaomi.hm.health"))	{
			startActivity(getPackageManager().getLaunchIntentForPackage("com.xiaomi.hm.health"));
		} else {
			ToastUtil.toast(R.string.uninstall_miband_app);
		}
	}
	
	/**
	 * Scans getInstalledPackages(0) in order and compares names ignoring case, returning at the
	 * first match and false when nothing matches; every package name scanned is logged under
	 * "appcheck".
	 */
	private boolean isAppInstalled(String packagenName){
		List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
		for(int i = 0; i < pinfo.size(); i++){
			LogUtil.v("appcheck", pinfo.get(i).packageName);
			if(packagenName.equalsIgnoreCase(pinfo.get(i).packageName))
				return true;
		}
		return false;
	}
	
	private View getPopAnchorView() {
		// The casts require the decor view's first child to be a LinearLayout; the popup is
		// anchored to that layout's first child.
		return ((LinearLayout) ((ViewGroup) getWindow().getDecorView()).getChildAt(0)).getChildAt(0);
	}
	
	@Override
	protected void onDestroy() {
		// The cloud listener and pending timeout are removed so no late callback touches this
		// screen. The bind flag is cleared, and the adapter is detached and nulled, which the
		// image listeners check before notifying.
		super.onDestroy();
		CloudCmdManager.getInstance().removeListener(smartHomeCmdListener);
		handler.removeCallbacks(mideaTimeoutTask);
		mideaBindPending = false;
		deviceListView.setAdapter(null);
		deviceAdapter = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2309 is handled, by opening the companion app through openMideaApp;
		// other codes are ignored.
		if (resultCode == 2309) {
			openMideaApp();
		}
	}

	/**
	 * Bound in initViews to the smarthome_webview view; the client below refers to it when making
	 * the view visible.
	 */
	private ExtendedWebView webView;
	private WebViewClient webViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A URL with the auth marker is not loaded; its "code" query parameter is sent through
			// sendMiBandAuthBind, and Uri.getQueryParameter yields null when that parameter is
			// absent.
			if (url.contains("auth.speaker.example/?code")) {
				// 小米手环第三方授权绑定
				Uri uri = Uri.parse(url);
				String authCode = uri.getQueryParameter("code");
				CloudCmdManager.getInstance().sendMiBandAuthBind(authCode);
			} else if (url.contains("weibo2note-fail")) {
			} else {
				// Any other URL makes the WebView visible and loads in the same view; returning
				// true for every URL means the WebView never handles a navigation itself.
				webView.setVisibility(View.VISIBLE);
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Every SSL error cancels the load, so a page with a certificate error is never shown.
			handler.cancel();
		}
	};
}
