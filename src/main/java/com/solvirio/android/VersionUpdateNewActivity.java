/*
 * Shows the app's version and the connected vbox's version, checks both for updates, and drives
 * each target's update button and progress bar. initData registers listeners with CloudCmdManager,
 * DownloadMgr and UpdateManager, and onDestroy removes them. A connect only sets
 * pendingUpdateCheck, and the next vbox info reply runs that check. The firmware version is shown
 * when QueryVboxDeviceInfoMgr reports vboxIsDoctor. The check-update row hides once either
 * progress starts. When both update texts are enabled, one combined UpdateADialog opens.
 */
package com.solvirio.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.vbox.android.util.DownloadMgr;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.ToastUtil;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.dialog.DefaultUpdateListener;
import com.iflytek.vbox.dialog.TipADialog;
import com.iflytek.vbox.dialog.UpdateADialog;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.cloudcmd.DefaultICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.ICloundCmdListener;
import com.iflytek.vbox.embedded.cloudcmd.UpgradLoadResult;
import com.iflytek.vbox.embedded.cloudcmd.VboxInfo;

import org.droidparts.util.AppUtils;

/**
 *  新版本信息activity
 */
public class VersionUpdateNewActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;

	private TextView vboxVersionText, phoneVersionText;
	private TextView vboxUpdateText, phoneUpdateText;
	private LinearLayout checkUpdateLayout;
	private ProgressBar vboxProgressBar, phoneProgressBar;

	/**
	 * Last accepted click time, shared by the three clickable controls; it starts at 0, so the
	 * first click passes.
	 */
	private long lastClickTime;
	/**
	 * A progress report sets this, and this class never clears it, so check results stop changing
	 * the vbox row from then on.
	 */
	private boolean upgrading = false;//vbox正在升级中
	private boolean pendingUpdateCheck = false;//是否有未执行完毕的检查版本操作

	/**
	 * Arms a single deferred version check on connect; disconnects and bind results change
	 * nothing.
	 */
	CloudCmdManager.ILinkStateObserver linkStateObserver = new CloudCmdManager.ILinkStateObserver() {

		@Override
		public void onLinkStateChange(boolean connected) {
			if (connected) {
				//在连接后才检测版本更新
				pendingUpdateCheck = true;
			}
		}

		@Override
		public void onBindSuccess(boolean bindResult) {

		}
	};
	// 监听小灵童获取信息回调
	private ICloundCmdListener cloudCmdListener = new DefaultICloundCmdListener() {

		@Override
		public void onVboxInfo(final VboxInfo info) {
			super.onVboxInfo(info);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					vboxVersionText.setVisibility(View.VISIBLE);

					// The device kind decides the field: firmware version when vboxIsDoctor is
					// true, vbox version otherwise.
					if (QueryVboxDeviceInfoMgr.getInstance().vboxIsDoctor()) {

						vboxVersionText.setText(info.getFirmwareVersion());
					} else {
						vboxVersionText.setText(info.getVboxVersion() + "");
					}

				}
			});

			// Reset first, so one connection triggers at most one check, however many info replies
			// follow.
			if (pendingUpdateCheck) {
				pendingUpdateCheck = false;
				UpdateManager.getInstance().checkUpdate(updateListener);
			}
		}

		// VBOX升级进度
		@Override
		public void onUpgradResult(final UpgradLoadResult result) {
			super.onUpgradResult(result);
			// Dropping zero-total reports avoids a division by zero in the percentage below.
			if (0 == result.total) {
				return;
			}

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					upgrading = true;

					// For example, current 600 of total 800 gives 60000 / 800 = 75, shown as
					// "75%".
					int percent = (int) (result.current * 100 / result.total);

					vboxProgressBar.setProgress(percent);
					vboxUpdateText.setEnabled(false);
					// Hidden for the rest of the upgrade; nothing in this class shows it again, so
					// the combined dialogs cannot be reopened from here.
					checkUpdateLayout.setVisibility(View.GONE);
					vboxUpdateText.setText(percent + "%");

					if (percent == 100) {
						ToastUtil.toast(getString(R.string.vbox_upgrad_tip));
					}
				}
			});
		}

		@Override
		public void onStartUpdate() {
			// Disables the vbox row before any progress arrives, but upgrading stays false until
			// the first progress report.
			super.onStartUpdate();

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					//VBOX升级前，需要下载升级包到VBOX，VBOX再进行升级
					vboxUpdateText.setEnabled(false);
					vboxUpdateText.setText(getString(R.string.updating));
				}
			});
		}
	};

	/**
	 * 版本检查监听
	 */
	private UpdateManager.UpdateListener updateListener = new DefaultUpdateListener() {

		@Override
		public void vboxNoUpdate() {

			// Skipped during an upgrade, so the percentage text stays.
			if (upgrading) {
				return;
			}
			//vbox已经绑定成功才有vbox版本号
			if (View.VISIBLE == vboxVersionText.getVisibility() &&
					!TextUtils.isEmpty(vboxVersionText.getText())) {
				vboxUpdateText.setEnabled(false);
				vboxUpdateText.setText(getString(R.string.already_newest_version));
			}
		}

		@Override
		public void vboxIsNeedUpdate() {

			if (upgrading) {
				return;
			}
			//vbox已经绑定成功才有vbox版本号
			if (View.VISIBLE == vboxVersionText.getVisibility()) {
				vboxUpdateText.setEnabled(true);
				vboxUpdateText.setText(getString(R.string.find_new_version));
			}

		}

		@Override
		public void phoneNoUpdate() {

			// During a phone download, onLoading owns the row, so check results are dropped.
			if (DownloadMgr.getInstance().isDownloading()) {
				return;
			}

			phoneUpdateText.setEnabled(false);
			phoneUpdateText.setText(getString(R.string.already_newest_version));
		}

		@Override
		public void phoneIsNeedUpdate() {

			if (DownloadMgr.getInstance().isDownloading()) {
				return;
			}

			phoneUpdateText.setEnabled(true);
			phoneUpdateText.setText(getString(R.string.find_new_version));
		}
	};

	//手机端下载状态监听
	private DownloadMgr.IDownloadListener downloadListener = new DownloadMgr.IDownloadListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onLoading(long total, long current) {

			// Truncating long division: 1 of 3 gives 100 / 3 = 33.
			int percent = (int) (current * 100 / total);
			phoneProgressBar.setProgress(percent);
			phoneUpdateText.setEnabled(false);
			// Hidden for the rest of the download, as the vbox upgrade does; neither path shows
			// the row again.
			checkUpdateLayout.setVisibility(View.GONE);
			phoneUpdateText.setText(percent + "%");
		}

		@Override
		public void onMd5VerifyFail() {

		}

		@Override
		public void onError() {

			// The row keeps its last percentage text and stays disabled.
			ToastUtil.toast(getString(R.string.download_error));
		}

		@Override
		public void onSuccess() {

			// The install label with an enabled row lets a click open the phone tip dialog.
			phoneUpdateText.setEnabled(true);
			phoneUpdateText.setText(getString(R.string.install));
		}

		@Override
		public void onCanceled() {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Views are bound before initData, which uses them.
		setContentView(R.layout.version_update_new_layout);
		initViews();
		initData();
	}

	private void initViews() {

		backButton = (ImageView) findViewById(R.id.version_update_back);
		vboxVersionText = (TextView) findViewById(R.id.vbox_version);
		phoneVersionText = (TextView) findViewById(R.id.phone_version);
		vboxUpdateText = (TextView) findViewById(R.id.update_vbox_text);
		phoneUpdateText = (TextView) findViewById(R.id.update_phone_text);
		vboxProgressBar = (ProgressBar) findViewById(R.id.vbox_progressbar);
		phoneProgressBar = (ProgressBar) findViewById(R.id.phone_progressbar);

		backButton.setOnClickListener(this);
		vboxUpdateText.setOnClickListener(this);
		phoneUpdateText.setOnClickListener(this);

		checkUpdateLayout = (LinearLayout) findViewById(R.id.ll_check_update);
		checkUpdateLayout.setOnClickListener(this);
	}

	private void initData() {

		// INVISIBLE until a version arrives; vboxNoUpdate and vboxIsNeedUpdate both test this
		// visibility.
		vboxVersionText.setVisibility(View.INVISIBLE);
		CloudCmdManager.getInstance().addListener(cloudCmdListener);
		CloudCmdManager.getInstance().addLinkStateListener(linkStateObserver);
		// Requested after the listeners are added, so the reply reaches them.
		CloudCmdManager.getInstance().requestVboxInfo();

		//显示手机版本
		phoneVersionText.setText(AppUtils.getVersionName(this, false));

		DownloadMgr.getInstance().addListener(downloadListener);

		// Runs once right away; a later check comes only through pendingUpdateCheck.
		UpdateManager.getInstance().checkUpdate(updateListener);

		// 如果是蓝牙设备直接显示不升级VBOX
		if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {

			// A selected Bluetooth headset hides the vbox rows.
			findViewById(R.id.update_vbox).setVisibility(View.GONE);
			findViewById(R.id.vbox_version_name).setVisibility(View.GONE);
			findViewById(R.id.vbox_version).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {

		// 开放统计 移动数据统计分析
		super.onResume();
		// Statistics session start, paired with onPause.
		FlowerCollector.onResume(this);
	}

	@Override
	protected void onPause() {

		// 开放统计 移动数据统计分析
		super.onPause();
		FlowerCollector.onPause(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Removes the three listeners that initData added.
		DownloadMgr.getInstance().removeListener(downloadListener);
		CloudCmdManager.getInstance().removeListener(cloudCmdListener);
		CloudCmdManager.getInstance().removeLinkStateListener(linkStateObserver);
	}

	//back键也销毁当前activity
	@Override
	public void onBackPressed() {

		// Uses the same result code as the back button.
		setResult(1377843);
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.version_update_back:
				setResult(1377843);
				finish();
				break;

			case R.id.update_vbox_text:

				// Accepted clicks on any of the three controls must be more than 1000 ms apart; a
				// click 800 ms after the last accepted one is ignored.
				if (System.currentTimeMillis() - lastClickTime > 1000) {
					lastClickTime = System.currentTimeMillis();
					showVboxTipDialog();
				}
				break;

			case R.id.update_phone_text:
				if (System.currentTimeMillis() - lastClickTime > 1000) {
					lastClickTime = System.currentTimeMillis();
					showPhoneTipDialog();
				}
				break;

			case R.id.ll_check_update:
				if (System.currentTimeMillis() - lastClickTime > 1000) {
					lastClickTime = System.currentTimeMillis();

					// Both enabled opens one combined UpdateADialog; a single enabled row opens
					// its own tip dialog, and none enabled only toasts.
					if (phoneUpdateText.isEnabled() && vboxUpdateText.isEnabled()) {

						showUpdateDialog();

					} else if (phoneUpdateText.isEnabled()) {

						showPhoneTipDialog();

					} else if (vboxUpdateText.isEnabled()) {

						showVboxTipDialog();

					} else {

						ToastUtil.toast(getString(R.string.already_newest_version));

					}
				}
				break;

			default:
				break;
		}
	}

	//vbox升级提示窗口
	private void showVboxTipDialog() {

		// Launched from the application context, which needs FLAG_ACTIVITY_NEW_TASK; the type
		// extra selects the vbox target.
		Intent it = new Intent(ChatApplication.globalContext(), TipADialog.class);
		Bundle bd = new Bundle();
		bd.putString("tip_title", getString(R.string.find_vbox_newversion));
		bd.putSerializable("tip_type", TipADialog.TipType.vbox);
		it.putExtras(bd);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ChatApplication.globalContext().startActivity(it);
	}

	//客户端升级提示窗口
	private void showPhoneTipDialog() {

		// Like showVboxTipDialog, but with the phone title and type.
		Intent it = new Intent(ChatApplication.globalContext(), TipADialog.class);
		Bundle bd = new Bundle();
		bd.putString("tip_title", getString(R.string.find_phone_newversion));
		bd.putSerializable("tip_type", TipADialog.TipType.phone);
		it.putExtras(bd);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ChatApplication.globalContext().startActivity(it);
	}

	//vbox和客户端升级提示
	private void showUpdateDialog() {

		// Carries only the update_title extra and no type, unlike the tip dialogs.
		Intent it = new Intent(ChatApplication.globalContext(), UpdateADialog.class);
		it.putExtra("update_title", ChatApplication.globalContext().getString(R.string.find_phonevbox_newversion));
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ChatApplication.globalContext().startActivity(it);
	}
}
