/*
 * Runs the last step of adding a speaker to the network. It plays a looping tone, starts an
 * EasylinkConnector provisioning run on a worker thread with the Wi-Fi password from the launching
 * intent, and drives a once-a-second progress timer on the main Handler. When provisioning returns
 * device info, the speaker's LAN IP is read from it and the user id is sent to the speaker over
 * HTTP. The bind result then comes back through linkStateObserver and leads to the success page.
 * If the timer runs out or the device info is empty, showLinkFailed stops the tone, timer and
 * connector and shows the failure panel; onDestroy undoes the CloudCmdManager state set in
 * initConnection.
 */
package com.solvirio.android;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.androidwiimusdk.library.smartlinkver2.EasylinkConnector;
import com.androidwiimusdk.library.smartlinkver2.EzlinkLog;
import com.androidwiimusdk.library.smartlinkver2.IProvisionCallback;
import com.androidwiimusdk.library.smartlinkver2.matcheasylink.bc18983.ProductType;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.TonePlayer;
import com.iflytek.vbox.android.view.ProgressWheel;
import com.iflytek.vbox.customDialog.BaseCustomDialog;
import com.iflytek.vbox.customDialog.CustomDialog;
import com.iflytek.vbox.customDialog.ViewConvertListener;
import com.iflytek.vbox.customDialog.ViewHolder;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.controller.RequestController;

import org.json.JSONException;
import org.json.JSONObject;

public class EdifierLinkNetThree extends BaseActivity implements View.OnClickListener {

	private TextView relinkButton;
	private TextView videoButton;
	private TextView questionButton;
	private TextView changeButton;
	private LinearLayout linkFailedLayout;
	/**
	 * Read from the "wifiPassw" extra in initConnection; getExtras() is used without a null check,
	 * so the launching intent must carry extras.
	 */
	private String wifiPassword;
	/**
	 * Created in initConnection on the main thread; it runs progressTask and brings the empty-info
	 * failure back from the provisioning callback.
	 */
	private Handler handler;
	private ImageView backButton;
	
	//wifi设置帮助
	private TextView helpButton;
	
	private ProgressWheel progressWheel;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.youth_link_net_three_layout);
		initView();
		initConnection();
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		initFailedViews();
		backButton = (ImageView) findViewById(R.id.soundwave_back);
		backButton.setOnClickListener(this);
		helpButton=(TextView)findViewById(R.id.soundwave_three_help);
		helpButton.setOnClickListener(this);
		progressWheel=(ProgressWheel)findViewById(R.id.progressBarTwo);
	}
	
	/**
	 * 初始化easylink参数
	 */
	private void initConnection() {
		setKeyControlEnabled(false);
		// Marks that a new speaker is being added; onAccountBindSuccess and onDestroy rely on this flag.
		CloudCmdManager.getInstance().mIsAddNewVbox = true;
		CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
		// Clears the destination id while linking; onDestroy sets it back to the cloud speaker id.
		CloudCmdManager.getInstance().setDstIdInfo("");
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		wifiPassword = extras.getString("wifiPassw");
		handler = new Handler();
		// Stops and drops any earlier connector before a new one replaces it, so two provisioning
		// runs never share this page.
		if(connector != null){
			connector.stopConnection();
			connector = null;
		}
		connector = new EasylinkConnector(this);
		startLinking();
	}
	
	/**
	 * 开始联网
	 */
	private void startLinking(){
		linkFailedLayout.setVisibility(View.GONE);
		// The tone is started on its own thread and mediaPlayer is assigned there, so if
		// showLinkFailed or onDestroy runs first the field is still null and no release happens.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mediaPlayer = TonePlayer.loopPlay(ChatApplication.getAppInstance().getApplicationContext(),"sound/shengbo.mp3");
			}
		}).start();
		startEasylink(wifiPassword);
		// The first tick runs right away; progressTask then reschedules itself every second.
		handler.post(progressTask);
	}
	
	/**
	 * 初始化失败界面
	 */
	private void initFailedViews(){
		linkFailedLayout = (LinearLayout) findViewById(R.id.link_failed);
		relinkButton = (TextView) findViewById(R.id.link_failed_relink);
		questionButton=(TextView)findViewById(R.id.link_failed_question);
		videoButton = (TextView) findViewById(R.id.link_failed_video);
		changeButton = (TextView) findViewById(R.id.link_failed_change);
		relinkButton.setOnClickListener(this);
		questionButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		// The change button is relabelled as the customer service entry; its click opens the call
		// dialog in onClick.
		changeButton.setText(getString(R.string.contact_service));
	}
	/**
	 * Set in initConnection, stopped on failure, and stopped and cleared in onDestroy.
	 */
	private EasylinkConnector connector;
	
	private MediaPlayer mediaPlayer = null;

	/**
	 * Bind results from CloudCmdManager: a cloud bind opens the success page, a local one is tied to
	 * the account through the base bindAccount with the locally stored sn and id.
	 */
	CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {
		
		@Override
		public void onLinkStateChange(boolean linked) {
			
		}
		
		@Override
		public void onBindSuccess(boolean bindSuccess) {
			if(bindSuccess){
				openSuccessPage();
			}else{
				bindAccount(CloudCmdManager.getInstance().getLocalBindSn(),CloudCmdManager.getInstance().getLocalBindVboxid());
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(EdifierLinkNetThree.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(EdifierLinkNetThree.this);
	}
	private void openSuccessPage(){
		// Saves the current speaker serial before leaving, then opens SuccessTipActivity with
		// success_vbox_type 7 and finishes so back does not return to the linking screen.
		ApplicationPrefsManager.getInstance().saveIdentification(CloudCmdManager.getInstance().getVboxSnNo(), false);
		Intent intent = new Intent(EdifierLinkNetThree.this, SuccessTipActivity.class);
		intent.putExtra("success_vbox_type", 7);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onAccountBindSuccess(String sn, String vboxId) {
		super.onAccountBindSuccess(sn, vboxId);
		// Acts only while this page is adding a new speaker; after onDestroy clears the flag, bind
		// results are ignored here.
		if(CloudCmdManager.getInstance().mIsAddNewVbox){
			CloudCmdManager.getInstance().connectCloud(sn, vboxId,ApplicationPrefsManager.getInstance().getUserId(), false);
			openSuccessPage();
		}
	}
	
	@Override
	public void onClick(View v){
		Intent intent;
		switch(v.getId()){
		case R.id.link_failed_relink:
			// Retry goes back to the first setup page and finishes this one, so linking restarts
			// from the beginning instead of calling startLinking again.
			intent = new Intent(this, EdifierLinkNetOne.class);
			startActivity(intent);
			finish();
			break;
		case R.id.link_failed_question:
		case R.id.soundwave_three_help:
			// The help page opens only when a help URL is stored; for a stored URL U and link type
			// L it loads U?type=3&publishver=L.
			if(StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getWifiHelpUrl())){
				intent = new Intent(EdifierLinkNetThree.this, WifiHelpAvtivity.class);
				intent.putExtra("html_url", ApplicationPrefsManager.getInstance().getWifiHelpUrl()+"?type=3&publishver="+ApplicationPrefsManager.getInstance().getLinkType());
				startActivity(intent);
			}
			break;
		case R.id.link_failed_video:
			openVideoUrl(ApplicationPrefsManager.getInstance().getEdifierVideoUrl());
			break;
			
		case R.id.link_failed_change:
			// Two-button dialog: cancel just dismisses, call opens the dialer with the service
			// number filled in and then dismisses.
			CustomDialog.init().setLayoutId(R.layout.dialog_content_with_two_button_layout).setConvertListener(new ViewConvertListener() {
				@Override
				public void convertView(ViewHolder holder, final BaseCustomDialog dialog) {
					holder.setText(R.id.btn_cancel, getString(R.string.cancel));
					holder.setTextColor(R.id.btn_cancel, getResources().getColor(R.color.color_1481fd));
					holder.setText(R.id.btn_ok, getResources().getString(R.string.call));
					holder.setTextColor(R.id.btn_ok, getResources().getColor(R.color.color_1481fd));
					holder.setText(R.id.tv_content, getResources().getString(R.string.edifier_service_phone));
					holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.DIAL");
							intent.setData(Uri.parse("tel:4000000000"));
							startActivity(intent);
							dialog.dismiss();
						}
					});
					holder.setOnClickListener(R.id.btn_cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
                }
			}).show(getSupportFragmentManager());
			break;
		case R.id.soundwave_back:
			onBackPressed();
			break;
		}
	}
	
	private void openVideoUrl(String videoUrl){
		// Blank or null URLs are ignored; otherwise the URL is handed to whatever app handles
		// ACTION_VIEW.
		if(StringUtil.isNotBlank(videoUrl)){
			Uri webpage = Uri.parse(videoUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
			startActivity(intent);
		}
	}

	/**
	 * Tick counter for progressTask; showLinkFailed resets it to 0.
	 */
	int millSeond = 0;
	/**
	 * Progress per tick: at tick n the wheel is set to 6*n, so it reaches 360 at tick 60.
	 */
	float sec=6;
	Runnable progressTask = new Runnable() {

		@Override
		public void run() {
			millSeond++;
			progressWheel.setProgress((int)(sec*millSeond));
			// Ticks 1 to 59 schedule the next tick one second later; tick 60, about 59 seconds
			// after the start, ends the attempt as a failure.
			if (millSeond < 60) {
				handler.postDelayed(progressTask, 1000);
			} else {
                showLinkFailed();
			}
		}
	};

	private void showLinkFailed(){
		// The timer is stopped first so no later tick runs once the failure panel is showing.
		handler.removeCallbacks(progressTask);
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
		progressWheel.setVisibility(View.GONE);
		progressWheel.resetCount();
		millSeond = 0;
		linkFailedLayout.setVisibility(View.VISIBLE);
		// The connector is stopped but kept; onDestroy stops it again and clears it.
		if(connector != null){
			connector.stopConnection();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending ticks so progressTask does not touch views after the page is destroyed.
		handler.removeCallbacks(progressTask);
		if(mediaPlayer != null){
			mediaPlayer.release();
		}
		CloudCmdManager.getInstance().mIsAddNewVbox = false;
		CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
		// Restores the destination id that initConnection cleared.
		CloudCmdManager.getInstance().setDstIdInfo(CloudCmdManager.getInstance().getCloudVboxId());
		if(connector != null){
			connector.stopConnection();
			connector = null;
		}
	}
	private void startEasylink(final String password){
		new Thread(){
			@Override
			public void run() {
				EzlinkLog.setLogEnable(true);
				connector.setProductType(ProductType.LOCAL_TESTER);
				connector.setProvisionCallback(new IProvisionCallback() {
					@Override
					public void success(String deviceInfo) {
						// Empty device info counts as failure; showLinkFailed is posted to the
						// handler so it runs on the main thread.
						if(TextUtils.isEmpty(deviceInfo)){
							handler.post(new Runnable() {
								@Override
								public void run() {
									showLinkFailed();
								}
							});
						}else{
							try {
								// deviceInfo must be JSON with an "IP" field; a parse error is
								// only printed, and the timer later ends the attempt unless a bind
								// result arrives first.
								JSONObject jsonObject = new JSONObject(deviceInfo);
								String lanIp = jsonObject.getString("IP");
								sendUserId(lanIp);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void fail(String failMsg) {

					}
				});
				connector.startConnection(password);
			}
		}.start();
	}
	private void sendUserId(String lanip){
		String url="http://"+lanip+"/httpapi.asp?command=setJDUserID:" + ApplicationPrefsManager.getInstance().getUserId();
		StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>(){
			@Override
			public void onResponse(String s) {
				handleResponse(s);
			}
			public void handleResponse(String response) {
				// Only the exact body "Success" counts as sent; either way the result is only
				// logged and the page does not change.
				if("Success".equals(response)){
					LogUtil.d("EdifierLinkNetThree","发送userid成功...");
				}else{
					LogUtil.d("EdifierLinkNetThree","发送userid失败...");
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				LogUtil.d("EdifierLinkNetThree","发送userid失败...");
			}
		});
		// The tag lets queued requests be cancelled as a group by this name.
		request.setTag("SEND_UUID");
		RequestController.postRequest(request);
	}
}
