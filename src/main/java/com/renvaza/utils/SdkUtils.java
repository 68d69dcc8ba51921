/*
 * Collects device and app identity for the SDK. getSdkOptions gathers a derived device ID, the
 * app's version name, the SDK version string and the URL-encoded device model into one SdkOptions
 * value with platform "android". The device-ID, app-version and model steps catch their failures
 * and fall back to the placeholders "null", "-1" and "Unknow" instead of throwing. So callers
 * always get an SdkOptions object, but some of its fields may be placeholders.
 */
package com.renvaza.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 设备与版本信息获取工具类
 */
public class SdkUtils {

    /**
     * Plain holder with public mutable fields; the constructor stores each value exactly as given.
     */
    public static class SdkOptions {

        public String platform;
        public String deviceId;
        public String clientVersion;
        public String sdkVersion;
        public String devModel;

        public SdkOptions(String platform, String deviceId, String clientVersion,
                          String sdkVersion, String devModel) {
            this.platform = platform;
            this.deviceId = deviceId;
            this.clientVersion = clientVersion;
            this.sdkVersion = sdkVersion;
            this.devModel = devModel;
        }
    }

    public static SdkOptions getSdkOptions(Context ctx) {
        String did = SdkUtils.getDeviceId(ctx);
        String version = SdkUtils.getAppVersion(ctx);
        String sdkVersion = SdkUtils.getSdkVersion();

        // Kept only if UTF-8 encoding fails. Encoding makes the model safe for a URL query, so
        // "Pixel 3" becomes "Pixel+3".
        String devModel = "Unknow";
        try {
            devModel = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SdkOptions("android", did, version, sdkVersion, devModel);
    }

    /**
     * 获取应用版本号
     *
     * @return 应用版本号
     */
    public static String getAppVersion(Context context) {
        // Stays "-1" when the package lookup throws NameNotFoundException.
        String result = "-1";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // 版本名
            result = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取手机设备的唯一标识
     */
    public static String getDeviceId(Context context) {
        // The literal string "null" is returned when any step throws. Examples are a missing
        // TelephonyManager (NullPointerException) or a denied phone-state permission
        // (SecurityException).
        String serial = "null";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(context.TELEPHONY_SERVICE);
            String tmDevice, tmSerial, androidId;
            // Concatenating with "" turns a null result into the text "null", so the hashCode
            // calls below cannot throw.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = ""
                    + android.provider.Settings.Secure.getString(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            // The Android ID hash fills the high 64 bits. The device ID hash, shifted left 32 bits
            // and OR'd with the SIM serial hash, fills the low 64 bits. Because of this, the same
            // three inputs give the same UUID on every call.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            serial = deviceUuid.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;

    }

    /**
     * Fixed string returned unchanged; getSdkOptions copies it into SdkOptions.sdkVersion.
     */
    public static String getSdkVersion()
    {
        return "2.6.4";
    }

    public static String getSdkBuildTime() {
        return "2018-05-25 11:05";
    }

}
