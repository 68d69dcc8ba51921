/*
 * Decides, on launch, which screen the app opens next, and reports device details on the way.
 * onCreate sets the splash image and starts startSplashFlow at once, or only after
 * READ_PHONE_STATE is granted when neither IMEI nor IMSI can be read. startSplashFlow may finish
 * early, route a VIEW link, or post two delayed tasks; the one at 3 s calls checkLogin. checkLogin
 * resolves a user id through UserAccountMgr, or falls back to the bound-accounts request. It then
 * requests the device list, whose listener opens the main screen or a device setup screen. The
 * destroyed flag stops dialogs and navigation once the activity is gone.
 */
package com.solvirio.android;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.PhoneInfoMgr;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.Util;
import com.iflytek.vbox.android.util.VboxSplashMgr;
import com.iflytek.vbox.dialog.CommitDialog;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcmd.CloudCmdManager;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.RunConfigMgr;
import com.iflytek.vbox.embedded.network.http.entity.request.UserProfile;
import com.iflytek.vbox.embedded.network.http.entity.response.AccRegisterResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UserVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;

import com.solvirio.android.init.AppInitializer;
import com.solvirio.android.data.StatsReporter;
import com.solvirio.android.permission.PermissionHelper;
import com.solvirio.android.permission.PermissionMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.droidparts.util.AppUtils;

public class StartActivity extends BaseActivity {

	private ImageView splashBackground = null;
	private ReqManager reqManager;
	/**
	 * Created only when startSplashFlow reaches its delayed tasks, so it stays null when the flow
	 * finishes early or is still waiting for permission.
	 */
	private Handler handler = null;
	/**
	 * Set in onDestroy and read by showNetworkError and by userVboxListener's empty-result branch,
	 * so no dialog or screen change starts from a dead activity.
	 */
	private boolean destroyed = false;

	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes the first BACK press (repeat count 0), so the network error dialog cannot
			// be dismissed with back; repeated key events return false and pass on.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ApplicationPrefsManager.getInstance().saveXwTip(true);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);

		String imei = PhoneInfoMgr.getInstance(this).getIMEI();
		String imsi = PhoneInfoMgr.getInstance(this).getIMSI();
		LogUtil.d("gys", "imei = " + imei + "   imsi = " + imsi);
		// Both IDs empty is taken to mean phone-state permission is missing; the permission
		// callback calls startSplashFlow once it is granted.
		if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(imsi)) {
			requestPhonePermission();
		} else {
			startSplashFlow();
		}

		// Assigned after startSplashFlow, but its delayed tasks run no sooner than 1300 ms, so
		// this view is set before they use it.
		splashBackground = (ImageView) findViewById(R.id.splash_backgroud);
		Display display = getWindowManager().getDefaultDisplay();
		double display_h = display.getHeight();
		double display_w = display.getWidth();
		LogUtil.d("splash","height = " + display_h + "    width = " + display_w);

		// The default 1.78f is used when either size is 0. Example: 1920x1080 gives 1.7778, then
		// *100 = 177.78, rounded to 178, /100 = 1.78, which is not > 1.78, so splash is shown.
		// 2340x1080 gives 2.17, so splash2 is shown.
		float per = 1.78f;
		if (display_h != 0 && display_w != 0) {
			per = Math.round(display_h / display_w * 100) / 100f;
			LogUtil.d("splash","per = " + per);
		}
		if (per > 1.78) {
			LogUtil.d("splash","2");
			splashBackground.setImageResource(R.drawable.splash2);
		} else {
			LogUtil.d("splash","1");
			splashBackground.setImageResource(R.drawable.splash);
		}

		// Moves old preference values into the database only while the old XML store still exists.
		if (ApplicationPrefsManager.getInstance().isXmlParmExist())
			ApplicationPrefsManager.getInstance().moveSpToDb();

		// Runs on every creation, whether or not the splash flow has started yet.
		AppInitializer.init(getApplication());
	}

	private void startSplashFlow() {
		Intent intentTemp = getIntent();
		// The mIsFirst flag is reset every time the flow runs. The activity finishes without
		// navigating when the launch flags match the fixed values tested here, either together
		// with a live main activity or through the single bit check.
		int flag = intentTemp.getFlags();
		ExoCachePlayerController.getInstance().mIsFirst = true;
		if ((VBOXMainActivity.sIsAlive && 268959744 == flag)
				|| (flag != 272629760 && (flag & 0x400000) != 0)) {
			finish();
		} else {
			String action = intentTemp.getAction();
			// A VIEW intent stores its "url" query parameter, URL-decoded as UTF-8, in
			// UserAccountMgr. A decoding failure only prints the stack trace and leaves the stored
			// URL unchanged.
			if (Intent.ACTION_VIEW.equals(action)) {
				UserAccountMgr.getInstance().mIsHtmlStartApp = true;
				Uri uri = intentTemp.getData();
				String htmlURL = uri.getQueryParameter("url");
				try {
					if (htmlURL != null)
						UserAccountMgr.getInstance().mHtmlStartAppURL = URLDecoder.decode(htmlURL, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// With the main activity alive, the launcher task is brought up and
				// BackPasswordActivity opens the URL with back disabled. Otherwise the first
				// active screen is resumed, in order: login, device search, network link. If none
				// is active, the normal delayed flow continues and the stored URL stays set.
				if (VBOXMainActivity.sIsAlive) {
					// 回到 StartActivity
					Intent intent = new Intent(this, StartActivity.class);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setAction(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(intent);
					// 启动一个 BackPasswordActivity ，传入html地址
					Intent intent2 = new Intent(this, BackPasswordActivity.class);
					intent2.putExtra("html_url", UserAccountMgr.getInstance().mHtmlStartAppURL);
					intent2.putExtra("html_canback", false);
					intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent2);
					finish();
					return;
				} else {
					// 有登录页面
					if (PhoneAndJDLoginNewActivity.created) {
						// 切换到登录页面
						Intent intent3 = new Intent(this, PhoneAndJDLoginNewActivity.class);
						intent3.putExtra("login_type", "phone");
						startActivity(intent3);
						finish();
						return;
					} else if (FindVboxActivity.sFindingVbox) {
						Intent intent4 = new Intent(this, FindVboxActivity.class);
						intent4.putExtra("canback", false);
						startActivity(intent4);
						finish();
						return;
					} else if (YouthLinkNetStart.linkNetActive) {
						// 切换到连接wifi页面
						startActivity(new Intent(this, YouthLinkNetStart.class));
						finish();
						return;
					}
				}
			}
			// Two timed steps follow: at 1300 ms the time-based splash bitmap, when there is one,
			// and the run-config request; at 3000 ms the cloud connection and checkLogin, which
			// starts all further navigation.
			reqManager = new ReqManager();
			handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// 设置背景图片
					Bitmap bitmap = VboxSplashMgr.getInstance().getTimeBitmap(System.currentTimeMillis());
					if (bitmap != null) {
						splashBackground.setImageBitmap(bitmap);
					}
					RunConfigMgr.getInstance().startRunConfigInfo(null);
				}
			}, 1300);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 判断是否已经登录（有userId）
					String token = ApplicationPrefsManager.getInstance().getUserId();
					// Connects to the cloud only when a user id is saved; checkLogin runs in
					// either case.
					if (StringUtil.isNotBlank(token)) {
						String nowVboxId = ApplicationPrefsManager.getInstance().getIdentification(false);
						String nowVboxType = ApplicationPrefsManager.getInstance().getNowNormalVboxId();
						CloudCmdManager.getInstance().connectCloud(nowVboxId, nowVboxType, token, false);
					}
					checkLogin();
				}
			}, 3 * 1000);
		}
	}

	/**
	 * Has three outcomes: granted starts the splash flow; refused with showTip shows the revoke
	 * dialog; otherwise a dialog offers to ask again by calling this method, or to finish.
	 */
	private void requestPhonePermission() {
		PermissionHelper.requestPermissions(this,
				// 所申请的权限
				new String[]{Manifest.permission.READ_PHONE_STATE}).setListener(new PermissionHelper.PermissionResultListener() {
			// 申请回调：
			@Override
			public void onPermissionResult(boolean granted, boolean showTip) {
				if (granted) {
					LogUtil.d("AndPermission", "0");
					// 允许，走起
					startSplashFlow();
				} else if (showTip) {
					LogUtil.d("AndPermission", "1");
					// 弹tip
					PermissionHelper.showRevokeDialog(PermissionMessages.imeiPhoneTip, getSupportFragmentManager(), new PermissionHelper.RevokeListener() {

						@Override
						public void onRevokeResult(boolean success) {
							LogUtil.d("AndPermission", "2");
							// A successful revoke result only sets permissionGranted, and onResume
							// re-requests the permission when the screen comes back.
							if (!success) {
								// 离开
								finish();
								LogUtil.d("AndPermission", "3");
							} else {
								// 回到页面时重新申请权限
								permissionGranted = true;
								LogUtil.d("AndPermission", "4");
							}
						}
					});
				} else {
					LogUtil.d("AndPermission", "5");
					// The flag is cleared here, so a pending re-request from the revoke path is
					// dropped.
					permissionGranted = false;
					// 禁止，弹框提示
					PermissionHelper.showPermissionDialog(PermissionMessages.deniedTip, getSupportFragmentManager(), new PermissionHelper.PermissionDialogListener() {
						@Override
						public void onAuthorize() {
							// 再次授权
							requestPhonePermission();
						}

						@Override
						public void onCancel() {
							// 取消授权

							finish();
						}
					});
				}
			}
		});
	}

	/**
	 * One-shot flag: set only by the revoke dialog, then consumed and cleared in onResume.
	 */
	private boolean permissionGranted = false;

	@Override
	protected void onResume() {
		super.onResume();
		FlowerCollector.onResume(this);

		// The version is compared case-insensitively. On a change, the old and new values are
		// reported and the new one is saved, so each change is reported once.
		String nowPhoneVersion = Util.getNumFromString(AppUtils.getVersionName(ChatApplication.globalContext(), false));
		// 之前保存的手机版本
		String phoneVersion = ApplicationPrefsManager.getInstance().getPhoneVersion();
		// 如果不相等
		if (!nowPhoneVersion.equalsIgnoreCase(phoneVersion)) {
			// 上报版本变化并记录新的手机版本
			StatsReporter.getInstance().reportSystemUpdate(this, ApplicationPrefsManager.getInstance().getPhoneVersion(), nowPhoneVersion);
			ApplicationPrefsManager.getInstance().savePhoneVersion(nowPhoneVersion);
		}

		// 如果硬件信息没有上传，就上传硬件信息
		if (!ApplicationPrefsManager.getInstance().isUploadHardwareInfo()) {
			// Sent once: the uploaded flag is set right after this call, whatever the report does.
			// The second argument is always an empty string.
			StatsReporter.getInstance().reportHardwareInfo(this, getCpuModel(), "", String.valueOf(getCpuCoreCount()), getCpuMaxFreq(), String.valueOf(getTotalMemoryMb(this)), String.valueOf(getDataStorageSize()), getScreenResolution());
			// 设置已经上传
			ApplicationPrefsManager.getInstance().setUploadHardwareInfo(true);
		}

		// Cleared before the request so one revoke success causes exactly one re-request.
		if (permissionGranted) {
			permissionGranted = false;
			requestPhonePermission();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPause(this);
	}

	/**
	 * 检查 已登录用户
	 */
	private void checkLogin() {
		LogUtil.d("xiaowei", "lginIdentification ");
		String token = ApplicationPrefsManager.getInstance().getUserId();
		// No saved user id sends the user to phone login. Otherwise the listener is registered
		// before getLoginUser so it is in place for the result.
		if (StringUtil.isBlank(token)) {
			Intent intent = new Intent(this, PhoneAndJDLoginNewActivity.class);
			intent.putExtra("login_type", "phone");
			startActivity(intent);
			finish();
		} else {

			UserAccountMgr.getInstance().addListener(new UserAccountMgr.DecodeListener() {

				@Override
				public void decodeFailed() {
					// When the local account cannot be decoded, the bound accounts are fetched
					// from the server instead.
					reqManager.qryBindAccs(accountRegisterListener);
				}

				@Override
				public void userInfoList(List<UserLoginInfo> userLoginInfoList) {

					// A null or empty list leads to login. Otherwise the first entry's id is saved
					// and the device list is requested.
					if (userLoginInfoList == null
							|| userLoginInfoList.isEmpty()) {
						// 没有用户信息
						Intent intent = new Intent(StartActivity.this,
								PhoneAndJDLoginNewActivity.class);
						intent.putExtra("login_type", "phone");
						startActivity(intent);
						finish();
						return;
					}

					// 获取 用户id
					String userId = userLoginInfoList.get(0).getUserId();
					ApplicationPrefsManager.getInstance().setUserId(userId);
					reqManager.getUserVboxList(userVboxListener);
				}
			});
			UserAccountMgr.getInstance().getLoginUser();
		}
	}

	/**
	 * Handles the bound-accounts response: the first profile becomes the local account and its id
	 * is saved, then the device list is requested.
	 */
	ReqManager.ReqListener<AccRegisterResult> accountRegisterListener = new ReqManager.ReqListener<AccRegisterResult>() {

		@Override
		public void onResult(ResponseEntity<AccRegisterResult> result) {
			// A missing result or no profiles means there is no account to restore, so login
			// opens.
			if (result == null || result.Result == null
					|| result.Result.userprofiles == null
					|| result.Result.userprofiles.isEmpty()) {
				Intent intent = new Intent(StartActivity.this,
						PhoneAndJDLoginNewActivity.class);
				intent.putExtra("login_type", "phone");
				startActivity(intent);
				finish();
				return;
			}
			UserProfile mUserProfile = result.Result.userprofiles.get(0);
			String userid = mUserProfile.userid;
			UserLoginInfo loginInfo = new UserLoginInfo();

			loginInfo.setLoginAccount(mUserProfile.openid);
			loginInfo.setUserAccount(mUserProfile.nickname);
			loginInfo.setHeadImg(mUserProfile.imgurl);
			loginInfo.setUserId(userid);
			UserAccountMgr.getInstance().addUserAccount(loginInfo);
			// 登录成功，保存登录id
			ApplicationPrefsManager.getInstance().setUserId(userid);
			// Sent before the loop below saves its preferences, so those values are written while
			// the request is in flight.
			reqManager.getUserVboxList(userVboxListener);
			boolean isQQ = false;
			boolean isJD = false;
			// A profile with opentype "3" has its JSON saved; with several, the last one wins. Any
			// profile with opentype "4" sets the bind flag.
			for (int i = 0; i < result.Result.userprofiles.size(); i++) {
				if (StringUtil.equalsIgnoreCase(
						result.Result.userprofiles.get(i).opentype, "3")) {
					isQQ = true;
					String userProfile = JsonUtil
							.toJson(result.Result.userprofiles.get(i));
					ApplicationPrefsManager.getInstance()
							.saveQQInfo(userProfile);
				}
				isJD = isJD || StringUtil.equalsIgnoreCase(
						result.Result.userprofiles.get(i).opentype, "4");
			}
			ApplicationPrefsManager.getInstance().saveIsBindJd(isJD);
			// Clears the base VIP flag to "" when no opentype "3" profile was found.
			if (!isQQ) {
				ApplicationPrefsManager.getInstance().saveBaseVipFlag("");
			}
		}

		@Override
		public void onFail(ResponseEntity<AccRegisterResult> result) {
			// With no available SN the network link screen opens and this activity finishes.
			// Otherwise device search opens and this activity stays in the back stack.
			if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
				Intent intent = new Intent(StartActivity.this,
						YouthLinkNetStart.class);
				intent.putExtra(YouthLinkNetStart.loginExtraKey, true);
				startActivity(intent);
				finish();
			} else {
				CloudCmdManager.getInstance().mIsShowUpdate = false;
				Intent intent = new Intent(StartActivity.this,
						FindVboxActivity.class);
				intent.putExtra("canback", false);
				startActivity(intent);
			}
		}

		@Override
		public void onError(VolleyError result) {
			showNetworkError();
		}
	};

	ReqManager.ReqListener<UserVboxResult> userVboxListener = new ReqManager.ReqListener<UserVboxResult>() {

		@Override
		public void onResult(ResponseEntity<UserVboxResult> result) {
			// Checked before the result is looked at, so a remembered headset session goes
			// straight to the main screen even on an empty list.
			if (ApplicationPrefsManager.getInstance()
							.getQuitIsBlueHeadset()
					&& BlueConnectController.getInstance().isLatelyConnBlueHeadset()) {
				Intent mainIntent = new Intent(StartActivity.this,
						VBOXMainActivity.class);
				startActivity(mainIntent);
				finish();
			} else if (result != null && result.Result != null
					&& result.Result.detail != null
					&& !result.Result.detail.isEmpty()) {
				List<VboxDetaiList> detail = result.Result.detail; // 设备列表
				List<String> mVboxlist = new ArrayList<String>(); // vboxIsAfanty 的设备 id 列表
				VboxDetaiList mNowDeviceDetailList = null; // 当前选中的设备
				String msn = ApplicationPrefsManager.getInstance()
						.getIdentification(false);// 取出当前设备的sn号
				// The saved headset device is appended to the response's own list, so it takes
				// part in the matching below.
				if(StringUtil.isNotBlank(ApplicationPrefsManager.getInstance().getBlueHeadsetDevice())){
					
					detail.add(BlueConnectController.getInstance().mBlueHeadsetDevice);
				}
				// A device matches when vboxid and vbox are non-blank and vbox equals the saved
				// SN, ignoring case; the last match wins. Each entry's appid and bizid are set
				// just before its publishver is checked.
				for (int j = 0; j < detail.size(); j++) {
					VboxDetaiList mVboxDetaiList = detail.get(j);
					if (StringUtil.isNotBlank(mVboxDetaiList.vboxid)
							&& StringUtil.isNotBlank(mVboxDetaiList.vbox)
							&& mVboxDetaiList.vbox.equalsIgnoreCase(msn)) { // 当前设备在账户设备列表里
						mNowDeviceDetailList = mVboxDetaiList;
					}
					QueryVboxDeviceInfoMgr.getInstance().setAppIdAndBizid(
							mVboxDetaiList.appid, mVboxDetaiList.bizid);
					if (QueryVboxDeviceInfoMgr.getInstance()
							.vboxIsAfanty(mVboxDetaiList.publishver))
						mVboxlist.add(mVboxDetaiList.vboxid);
				}
				// With no match, the first device becomes the current one and its SN and id are
				// saved.
				if (mNowDeviceDetailList == null) { // 当前设备在你的账户设备列表不存在
					mNowDeviceDetailList = detail.get(0);
					ApplicationPrefsManager.getInstance().saveIdentification(
							mNowDeviceDetailList.vbox, false);
					ApplicationPrefsManager.getInstance().saveNowVboxId(
							mNowDeviceDetailList.vboxid);
					QueryVboxDeviceInfoMgr.getInstance().setDetaiList(
							mNowDeviceDetailList);
				} else {
					QueryVboxDeviceInfoMgr.getInstance().setDetaiList(
							mNowDeviceDetailList);
				}
				// Joins the ids with "|", e.g. ["a","b","c"] becomes "a|b|c". With no ids the
				// saved value is left unchanged.
				if (mVboxlist.size() > 0) {
					StringBuffer mNewString = new StringBuffer();
					for (int i = 0; i < mVboxlist.size(); i++) {
						if (i == mVboxlist.size() - 1)
							mNewString.append(mVboxlist.get(i));
						else
							mNewString.append(mVboxlist.get(i)).append("|");
					}
					LogUtil.d("gys",
							"StartActivity--- mVboxId = "
									+ mNewString.toString());
					ApplicationPrefsManager.getInstance().saveVboxID(
							mNewString.toString());
				}
				// 跳转到首页
				Intent intent = new Intent(StartActivity.this,
						VBOXMainActivity.class);
				startActivity(intent);
				finish();
			} else if (!destroyed) {
				if (BlueConnectController.getInstance().mIsSelectBlueHeadset) {
					Intent mainIntent = new Intent(StartActivity.this,
							VBOXMainActivity.class);
					startActivity(mainIntent);
					finish();
				} else {
					if (CloudCmdManager.getInstance().availableSNList()
							.size() < 1) {
						Intent intent = new Intent(StartActivity.this,
								YouthLinkNetStart.class);
						intent.putExtra(YouthLinkNetStart.loginExtraKey,
								true);
						startActivity(intent);
						finish();
					} else {
						CloudCmdManager.getInstance().mIsShowUpdate = false;
						Intent intent = new Intent(StartActivity.this,
								FindVboxActivity.class);
						intent.putExtra("canback", false);
						startActivity(intent);
					}
				}
			}
		}

		@Override
		public void onFail(ResponseEntity<UserVboxResult> result) {
			// Same routing as the account onFail: network link and finish when there is no SN,
			// otherwise device search without finishing.
			if (CloudCmdManager.getInstance().availableSNList().size() < 1) {
				Intent intent = new Intent(StartActivity.this,
						YouthLinkNetStart.class);
				intent.putExtra(YouthLinkNetStart.loginExtraKey, true);
				startActivity(intent);
				finish();
			} else {
				CloudCmdManager.getInstance().mIsShowUpdate = false;
				Intent intent = new Intent(StartActivity.this,
						FindVboxActivity.class);
				intent.putExtra("canback", false);
				startActivity(intent);
			}
		}

		@Override
		public void onError(VolleyError result) {
			showNetworkError();
		}
	};

	/**
	 * Shared by both listeners' onError. Commit finishes the activity, and outside touches and the
	 * first back press are blocked, so commit is the only way out.
	 */
	private void showNetworkError() {
		if (!destroyed) {
			CommitDialog dlg = new CommitDialog(StartActivity.this,
					getString(R.string.request_net_error),
					getString(R.string.submit));
			dlg.addListener(new CommitDialog.CommitDialogListener() {

				@Override
				public void clickCommit() {
					finish();
				}
			});
			dlg.show();
			// Applied after show on the same dialog instance.
			dlg.setCanceledOnTouchOutside(false);
			dlg.setOnKeyListener(keyListener);
		}
	}

	@Override
	protected boolean shouldRedirectOnRestore() {
		return false;
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also drops the listener added in checkLogin, so late account callbacks do not start
		// screens from this finished activity.
		destroyed = true;
		UserAccountMgr.getInstance().removeListener();
	}

	/**
	 * Reads only the first line of /proc/cpuinfo and returns the text after its first colon and
	 * whitespace, e.g. "Processor\t: ARMv7 rev 1" gives "ARMv7 rev 1". Returns null on any
	 * exception, including a line without a colon.
	 */
	private String getCpuModel() {
		String model = null;
		try {
			FileReader fis = new FileReader("/proc/cpuinfo");
			BufferedReader reader = new BufferedReader(fis);
			String line1 = reader.readLine();
			String[] strs = line1.split(":\\s+", 2);
			model = strs[1];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Gets the number of cores available in this device, across all processors.
	 * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
	 * 
	 * @return The number of cores, or 1 if failed to get result
	 */
	private int getCpuCoreCount() {
		// Private Class to display only CPU devices in the directory listing
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a single digit number
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}

		// Stays 1 when the listing throws, e.g. when listFiles returns null. The pattern matches
		// cpu plus one digit, so only cpu0 to cpu9 are counted.
		int coreCount = 1;
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// Return the number of cores (virtual CPU devices)
			coreCount = files.length;
		} catch (Exception e) {
			// Print exception
			e.printStackTrace();
		}

		return coreCount;
	}

	/**
	 * Reads the output of cat in 24-byte chunks and trims the joined text. Any exception gives
	 * "N/A".
	 */
	public String getCpuMaxFreq() {
		String property = "";
		try {
			String[] args = {"/system/bin/cat",
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
			ProcessBuilder cmd = new ProcessBuilder(args);

			Process process = cmd.start();

			InputStream in = process.getInputStream();
			byte[] re = new byte[24];
			while (in.read(re) != -1) {
				property = property + new String(re);
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			property = "N/A";
		}
		return property.trim();
	}

	private long getTotalMemoryMb(Context context) {
		long initial_memory = 0;
		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8 * 1024);
			String result = localBufferedReader.readLine();
			String[] seguments = result.split("\\s+");
			for (String s : seguments) {
				LogUtil.i(result, s + "\t");
			}
			// The first line looks like "MemTotal:  3809240 kB", which splits into [MemTotal:,
			// 3809240, kB]. 3809240 * 1024 bytes / 1048576 gives 3719 MB. Any failure leaves 0.
			initial_memory = Integer.valueOf(seguments[1]).intValue() * 1024L;
			localBufferedReader.close();
		} catch (Exception e) {
		}

		return initial_memory / (1024 * 1024);
	}

	/**
	 * Total size of the data partition in bytes, block count times block size, e.g. 1,000,000 x
	 * 4096 = 4,096,000,000. Returns -1 on failure.
	 */
	public long getDataStorageSize() {
		long size = -1;
		try {
			File file = Environment.getDataDirectory();
			StatFs statFs = new StatFs(file.getPath());
			long blockSize = statFs.getBlockSize();
			long totalBlocks = statFs.getBlockCount();
			size = totalBlocks * blockSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	private String getScreenResolution() {
		String result = "";
		try {
			WindowManager wm = getWindowManager();
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);

			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// Produces text such as "1080 * 2340"; returns an empty string on failure.
			result = width + " * " + height;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
