/*
 * Starts a bridge search as soon as it opens and waits for the device's answer, then moves to
 * another screen and finishes itself. startBridgeSearch arms a 30-second timeout message on
 * timeoutHandler, registers bridgeListener with the shared CloudCmdManager and sends the scan
 * command. Whichever arrives first, the timeout or a new result code, decides the next screen. The
 * listener is removed in onPause and added again in onResume. onDestroy cancels the pending
 * timeout, so it cannot fire after the screen is gone.
 */
package com.solvirio.android;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.SearchBridgeResult;

public class HueSearchBridgeActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView searchingAnimView;
	private AnimationDrawable searchAnim;
	private ImageView backView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hue_search_bridge_layout);
		initViews();
		startBridgeSearch();
	}

	/**
	 * The timeout is queued before the command is sent, so even an immediate reply finds it armed.
	 * The value 53 only ties this send to the handler case and to the removal in onDestroy.
	 */
	private void startBridgeSearch() {
		timeoutHandler.sendEmptyMessageDelayed(53, 30 * 1000);
		CloudCmdManager.getInstance().addListener(bridgeListener);
		CloudCmdManager.getInstance().sendHueStartScanCmd();
	}

	@Override
	public void onWindowFocusChanged(boolean focuse) {
		super.onWindowFocusChanged(focuse);
		searchingAnimView.setImageResource(R.drawable.hue_search_anim);
		searchAnim = (AnimationDrawable) searchingAnimView.getDrawable();
		searchAnim.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timeoutHandler.removeMessages(53);
		CloudCmdManager.getInstance().removeListener(bridgeListener);
	}

	private void initViews() {
		searchingAnimView = (ImageView) findViewById(R.id.hue_searching_anim);
		backView = (ImageView) findViewById(R.id.hue_back);
		backView.setOnClickListener(this);
	}
	
	@Override
	public void startActivity(Intent intent) {
		if (hideSoftInputExceptViews()) {
			super.startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CloudCmdManager.getInstance().addListener(bridgeListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CloudCmdManager.getInstance().removeListener(bridgeListener);
	}

	/**
	 * Holds the last result code acted on. A result whose code matches it, ignoring case, is
	 * skipped, so a repeated report does not launch a second screen.
	 */
	private String currentCode = "";

	private Handler timeoutHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// When no result arrives within 30 seconds, the search counts as failed and the
			// search-fail screen opens.
			case 53:
				Intent failIntent = new Intent(HueSearchBridgeActivity.this, HueSearchBridgeFailActivity.class);
				startActivity(failIntent);
				finish();
				break;
			default:
				break;
			}
			return false;
		}
	});

	private ICloundCmdListener bridgeListener = new DefaultICloundCmdListener() {
		@Override
		public void onHueSearchPhilipsBridgeResult(SearchBridgeResult result) {
			dismissWaitingDialogById(0);
			if (result != null) {
				String currentCurrentCode = result.code;
				if (!StringUtil.equalsIgnoreCase(currentCode,
						currentCurrentCode)) {
					currentCode = currentCurrentCode;
					LogUtil.v("hue", "HueSearchBridgeActivity code = "
							+ currentCode);
					LogUtil.i("Solvirio", "HueSearchBridgeActivity:"
							+ currentCode);
					// Code 1 opens the matching screen, code 2 the search-fail screen and code 4
					// the success screen. Codes 3, 5 and 6 all open the match-fail screen. Any
					// other code is logged and stored but changes nothing.
					if ("1".equals(currentCode)) {
						Intent intent = new Intent(
								HueSearchBridgeActivity.this,
								HueMatchBridgeActivity.class);
						startActivity(intent);
						finish();
					} else if ("2".equals(currentCode)) {
						Intent intent = new Intent(
								HueSearchBridgeActivity.this,
								HueSearchBridgeFailActivity.class);
						startActivity(intent);
						finish();
					} else if ("3".equals(currentCode)) {
						Intent intent = new Intent(
								HueSearchBridgeActivity.this,
								HueMatchFailActivity.class);
						startActivity(intent);
						finish();
					} else if ("4".equals(currentCode)) {
						Intent intent = new Intent(
								HueSearchBridgeActivity.this,
								HueMatchSuccessActivity.class);
						startActivity(intent);
						finish();
					} else if ("5".equals(currentCode)) {
						Intent intent = new Intent(
								HueSearchBridgeActivity.this,
								HueMatchFailActivity.class);
						startActivity(intent);
						finish();
					}else if("6".equals(currentCode)){
						Intent intent = new Intent(
								HueSearchBridgeActivity.this,
								HueMatchFailActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hue_back:
			goToSmartHome();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		goToSmartHome();
	}
	
	/**
	 * 去智能家居控制页面
	 */
	private void goToSmartHome() {
		Intent toSmartHomeIntent = new Intent(this, SmartHomeActivity.class);
		startActivity(toSmartHomeIntent);
		finish();
	}
}
