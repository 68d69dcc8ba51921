/*
 * Checks for updates through encrypted Volley requests sent with RequestController. checkUpdate
 * sends the phone app's version first, and only from inside that answer sends the speaker's saved
 * version. So finish always sees both results before it builds updateLog and chooses the summary
 * callbacks. Every answer is written to the singleton's public fields, which screens read after
 * the callbacks. Failed requests arrive as a null result, which counts as no update.
 * checkUpdate_OTA makes a separate single request for headset firmware, and checkAPKComplete
 * compares a downloaded package against the fileMD5 stored by the last phone check.
 */
package com.iflytek.vbox.android.util;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.iflytek.app.BaseApplication;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.DefaultEncryptResponseDelivery;
import com.iflytek.vbox.embedded.network.http.JsonRequestEncrypt;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.request.UpdateInfoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.UseAreaInfoParam;
import com.iflytek.vbox.embedded.network.http.entity.response.NewVerionInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.UpdateInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.VersionCheckResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Asks the back end (UrlConfig.getUpdateUrl, UpdateInfoParam -> VersionCheckResult) whether the
 * phone app, the speaker or a Bluetooth headset has a newer version, keeps what it answered (logs,
 * the app package's address and MD5, whether the update is forced) and tells an UpdateListener;
 * checks and installs the downloaded app package.
 * versionFlag of the request: "1" the phone app, "2" the speaker, "3" a headset's firmware.
 * updateflag of the answer: 0 none, 1 an update, 2 a forced update.
 */
public class UpdateManager {
	private static final String FLAG_PHONE = "1";
	private static final String FLAG_VBOX = "2";
	private static final String FLAG_OTA = "3";
	/**
	 * The value of UpdateFlag that marks a forced update. Any value above 0 means some update
	 * exists.
	 */
	private static final int MUST_UPDATE = 2;

	public interface UpdateListener {
		void vboxIsNeedUpdate();

		void phoneIsNeedUpdate();

		void vboxNoUpdate();

		void phoneNoUpdate();

		void onlyPhoneUpdate();

		void onlyVboxUpdate();

		void PhoneVboxUpdate();

		void needUpdate();

		void noUpdate();

		void needOTAUpdate(NewVerionInfo verionInfo);

		void noOTAUpdate();

		void needMustOTAUpdate(NewVerionInfo verionInfo);
	}

	/**
	 * Created lazily and shared, so every screen sees the fields set by the last check.
	 */
	private static UpdateManager instance;

	/** The phone app has a newer version. */
	public boolean haveUpdate;
	/**
	 * Always set to the same value as haveUpdate.
	 */
	public boolean hasNewVersion;
	public boolean isVboxNeedUpdate;
	/** The app's update is forced: refusing it ends the app. */
	public boolean isMustUpdate;
	public boolean isUpdating;
	public String phoneUpdateLog = "";
	public String vboxUpdateLog = "";
	/** What the update dialog shows: the logs of whatever has a newer version. */
	public String updateLog = "";
	/** Where the app's new package is, and its MD5. */
	public String downloadUrl;
	public String fileMD5;

	/**
	 * Synchronized, so two threads calling it first at once still get the same object.
	 */
	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/**
	 * Gives every route through request one way in: either a parsed result or null.
	 */
	private interface Answer {
		void onAnswer(VersionCheckResult result);
	}

	/** Asks about the phone app and the speaker; tells listener about each and then both. */
	public void checkUpdate(final UpdateListener listener) {
		final Context context = BaseApplication.globalContext();
		request(appVersion(context), FLAG_PHONE, new Answer() {
			@Override
			public void onAnswer(VersionCheckResult phone) {
				UpdateInfoResult info = phone == null ? null : phone.UpdateInfo;
				// An UpdateFlag of 1 or 2 counts as an update. A null answer, such as a network
				// error, gives false for both flags and "" for the log.
				haveUpdate = phone != null && phone.UpdateFlag > 0;
				hasNewVersion = haveUpdate;
				isMustUpdate = phone != null && phone.UpdateFlag == MUST_UPDATE;
				phoneUpdateLog = info == null ? "" : info.Descinfo;
				// The address and MD5 come from the first file in the list. When there is no
				// update, or the list is empty, both keep whatever an earlier check stored.
				if (haveUpdate && info != null && info.UpdateFileList != null && !info.UpdateFileList.isEmpty()) {
					downloadUrl = info.UpdateFileList.get(0).UpdateUrl;
					fileMD5 = info.UpdateFileList.get(0).FileMd5;
				}
				// A null listener is allowed. The fields are still updated and the speaker check
				// still runs.
				if (listener != null) {
					if (haveUpdate) {
						listener.phoneIsNeedUpdate();
					} else {
						listener.phoneNoUpdate();
					}
				}
				String vboxVersion = ApplicationPrefsManager.getInstance().getVboxVersion();
				// With no speaker version saved, no second request is sent. The speaker counts as
				// up to date, and finish runs at once.
				if (StringUtil.isBlank(vboxVersion)) {
					isVboxNeedUpdate = false;
					vboxUpdateLog = "";
					finish(listener);
					return;
				}
				// Sent only after the phone answer has arrived. Because of this order, haveUpdate
				// is already set when finish runs.
				request(vboxVersion, FLAG_VBOX, new Answer() {
					@Override
					public void onAnswer(VersionCheckResult vbox) {
						isVboxNeedUpdate = vbox != null && vbox.UpdateFlag > 0;
						vboxUpdateLog = vbox == null || vbox.UpdateInfo == null ? "" : vbox.UpdateInfo.Descinfo;
						if (listener != null) {
							if (isVboxNeedUpdate) {
								listener.vboxIsNeedUpdate();
							} else {
								listener.vboxNoUpdate();
							}
						}
						finish(listener);
					}
				});
			}
		});
	}

	/**
	 * Runs once per checkUpdate, after both answers. For example, with both updates it calls
	 * PhoneVboxUpdate and then needUpdate. With neither, it calls only noUpdate.
	 */
	private void finish(UpdateListener listener) {
		if (haveUpdate && isVboxNeedUpdate) {
			// When both have updates, the phone log comes first, a newline, then the speaker log.
			// With only one, that one's log is used, and with none the result is "".
			updateLog = phoneUpdateLog + "\n" + vboxUpdateLog;
		} else {
			updateLog = haveUpdate ? phoneUpdateLog : isVboxNeedUpdate ? vboxUpdateLog : "";
		}
		// The fields are filled even when nobody is told.
		if (listener == null) {
			return;
		}
		if (haveUpdate && isVboxNeedUpdate) {
			listener.PhoneVboxUpdate();
		} else if (haveUpdate) {
			listener.onlyPhoneUpdate();
		} else if (isVboxNeedUpdate) {
			listener.onlyVboxUpdate();
		}
		if (haveUpdate || isVboxNeedUpdate) {
			listener.needUpdate();
		} else {
			listener.noUpdate();
		}
	}

	/** Asks about a Bluetooth headset's firmware of the given version. */
	public void checkUpdate_OTA(String headsetVersion, final UpdateListener listener) {
		request(headsetVersion, FLAG_OTA, new Answer() {
			@Override
			public void onAnswer(VersionCheckResult result) {
				UpdateInfoResult info = result == null ? null : result.UpdateInfo;
				// A null answer, a flag of 0 or below, or a missing or empty file list all count
				// as no update.
				if (result == null || result.UpdateFlag <= 0 || info == null || info.UpdateFileList == null
						|| info.UpdateFileList.isEmpty()) {
					listener.noOTAUpdate();
					return;
				}
				// Overwrites updateLog, which was shared with checkUpdate, with the firmware's
				// notes.
				updateLog = info.Descinfo;
				NewVerionInfo verionInfo = new NewVerionInfo();
				// Only the address of the first file is handed on in NewVerionInfo.
				verionInfo.path = info.UpdateFileList.get(0).UpdateUrl;
				if (result.UpdateFlag == MUST_UPDATE) {
					listener.needMustOTAUpdate(verionInfo);
				} else {
					listener.needOTAUpdate(verionInfo);
				}
			}
		});
	}

	/**
	 * Builds one UpdateInfoParam request with the device identification, the version and its flag,
	 * and the speaker's saved location. The location is sent as lal, province and city plus two
	 * empty strings. answer is called once, whichever way the request ends.
	 */
	private void request(String version, String versionFlag, final Answer answer) {
		ApplicationPrefsManager prefs = ApplicationPrefsManager.getInstance();
		UseAreaInfoParam area = new UseAreaInfoParam(prefs.getLal(), prefs.getVboxProvince(), prefs.getVboxCity(), "", "");
		RequestEntity<UpdateInfoParam> entity = new RequestEntity<UpdateInfoParam>(
				new UpdateInfoParam(prefs.getIdentification(false), version, versionFlag, area));
		JsonRequestEncrypt<VersionCheckResult> request = new JsonRequestEncrypt<VersionCheckResult>(UrlConfig.getUpdateUrl(),
				entity, new DefaultEncryptResponseDelivery<VersionCheckResult>(
						new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<VersionCheckResult>>() {
							@Override
							public void onResponseSuccess(ResponseEntity<VersionCheckResult> response) {
								// A success with no body also comes through as null.
								answer.onAnswer(response == null ? null : response.Result);
							}

							@Override
							public void onResponseFailed(ResponseEntity<VersionCheckResult> response) {
								answer.onAnswer(null);
							}

							@Override
							public void onGatewayError(String failMessage) {
								answer.onAnswer(null);
							}
						}), new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						answer.onAnswer(null);
					}
				}, new TypeToken<ResponseEntity<VersionCheckResult>>() {
				});
		RequestController.postRequest(request);
	}

	/**
	 * If the package info can't be read, the version sent is "".
	 */
	private static String appVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Whether the file at path is the whole new package: it exists and has the expected MD5. */
	public boolean checkAPKComplete(String path) {
		File file = new File(path);
		// A missing file, or no MD5 from a phone check, returns false without reading anything.
		if (!file.isFile() || StringUtil.isBlank(fileMD5)) {
			return false;
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				md5.update(buf, 0, n);
			}
			in.close();
			// %032x keeps leading zeros, so a digest that starts with 0x0f is printed as "0f..."
			// and its length stays 32 digits. The hex is compared ignoring case, so upper-case
			// MD5s from the server still match.
			return fileMD5.equalsIgnoreCase(String.format("%032x", new BigInteger(1, md5.digest())));
		} catch (Exception e) {
			// A read error counts as an incomplete package.
			return false;
		}
	}

	/** Hands the package at path to the system installer. */
	public void installApk(String path) {
		Context context = BaseApplication.globalContext();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Tools.getUri(context, new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the start comes from the application context, not an
		// activity. The read grant lets the installer open the FileProvider URI that Tools.getUri
		// returns on newer Android.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
