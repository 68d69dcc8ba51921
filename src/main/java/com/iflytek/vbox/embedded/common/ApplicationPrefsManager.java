/*
 * Persists the app's settings, cached server links, device and account state, and two recent-entry
 * histories as key-value pairs, using the save, get and remove helpers inherited from
 * CusApplicationPrefsManager. Every caller shares one lazily created instance, built on the global
 * application context and reached through getInstance. Most values live under fixed key constants,
 * but some keys are built at call time from the current user id or the device serial number, so
 * the same method reads a different slot once the user or device changes. Wi-Fi data is
 * DES-encrypted and Base64-encoded before it is stored, and the two history lists are
 * Java-serialized and Base64-encoded. The read paths reverse these steps and fall back to empty
 * values when decoding fails.
 */
package com.iflytek.vbox.embedded.common;

import android.content.Context;
import android.util.Base64;

import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.phone.PhoneInfoMgr;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.account.UserAccountMgr;
import com.iflytek.vbox.android.pojo.UserLoginInfo;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcommand.DesEncrypter;
import com.iflytek.vbox.embedded.voice.imr.MD5Helper;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.data.DeviceUserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * @function 保存一些使用数据的方法
 */
public class ApplicationPrefsManager extends CusApplicationPrefsManager {

    /**
     * Key names for stored values. Reads look up only the exact key string, so renaming any
     * constant leaves data already written under the old name unreachable.
     */
    private static final String BASE_URL = "base_url";
    private static final String IMG_BASE_URL = "img_base_url";
    private static final String USER_RIGHT = "user_right";
    private static final String LOCAL_WIFI_STR_NAME = "wifi";
    private static final String DEVICE_NAME = "device_name";
    private static final String CITY = "city";
    private static final String LAL = "lal";
    /**
     * The key for the recorded-ring temporary path, written by saveRecordRingPath and read back
     * with an empty-string default.
     */
    private static final String RECORD_RING_TEMP = "record_ring_temp_file";
    private static final String VBOXTTSVERSION = "vbox_tts_version";
    private static final String DOCTOR_BLUETOOTH_HELP = "doctor_Bluetooth_helper";
    private static final String VIDEO_DEVICE_ID = "video_device_id";
    /**
     * The bssid key, written only through saveVobxBssid, which refuses null or empty input.
     */
    private static final String VBOX_BSSID = "bssid";

    /**
     * Video-call keys. VIDEO_CALL_RECORD is only a prefix, and getVideoCallRecordKey appends the
     * current user id to it. CAPTAIN_CALL_ACCESS is used as a suffix after the user id.
     */
    private static final String VIDEO_CALL_OPEN = "video_call_open";
    private static final String VIDEO_VALL_MAP_ID = "video_call_map_id";
    private static final String VIDEO_CALL_RECORD = "video_call_record";
    private static final String CAPTAIN_CALL_ACCESS = "captain_callPhone_acess";

    //用来存储最后一次连接的小V机
    private static final String NOW_LINK_VBOX_ID = "now_link_vbox_id";
    /**
     * NOW_LINK_VBOX_NAME is also the slot that saveIdentification and getIdentification use when
     * their flag is true, so both paths share one value.
     */
    private static final String NOW_LINK_VBOX_NAME = "now_link_vbox_name";
    private static final String LINK_TYPE = "link_type";
    /**
     * VBOX_MAPPING_APPID is declared here, but saveMapAppid and getMapAppid key their value by the
     * user id instead of by this constant.
     */
    private static final String VBOX_MAPPING_APPID = "VBOX_MAPPING_APPID";
    private static final String VBOXIDS = "vboxids";
    private static final String VBOXID_MAPPEDID = "vboxidMappedId";
    /**
     * The key holding the leave-message token's validity time as a long. The token itself is
     * stored under the box id.
     */
    private static final String LEAVE_MESSSAGE_VILIDTIME = "leaveMessageVilidtime";
    private static final String IS_ANGRY_PRIVACY_POLICY = "isAngryPrivacyPolicy";
    private static final String QQ_OPENID = "qq_openid";
    private static final String QQ_INFO = "qq_info";
    /**
     * Keys for account-linked data. WX_MAPPID is a prefix that getXwMappId and saveXwMappId
     * complete with the device serial number.
     */
    private static final String CD_KEY = "cd_key";
    private static final String CD_CODE = "cd_code";
    private static final String WX_MAPPID = "wx_mappid";
    private static final String XW_SECRETKEY = "xw_secretkey";
    private static final String QQ_VIP = "qq_vip";
    private static final String XW_TIP = "xw_tip";
    private static final String XW_FIND = "xw_find";
    private static final String XW_VIP_IS_EXPIRED = "xw_vip_is_expired";
    private static final String IS_NEED_SHOW_BASE_VIP_INFO = "is_need_show_base_vip_info";
    /**
     * Both membership flags are stored as strings, not booleans, so callers compare the text they
     * wrote earlier.
     */
    private static final String BASE_QQ_VIP = "base_qq_vip"; //判断是否是贝勒会员
    private static final String MIGU_BASE_VIP = "migu_base_vip"; //判断是否是咪咕基础会员
    // 服务详情
    private static final String SERVICE_VBOX_POI = "service_vbox_poi";
    /**
     * Service-detail location strings, stored and returned as given, with no parsing.
     */
    private static final String SERVICE_COMPANY_POI = "service_company_poi";
    private static final String IS_FIRST_ADD_WEILIAN = "is_first_add_weilian";
    // 判断手机号是普通登陆还是辅助登陆
    private static final String IS_PHONE_LOGIN = "is_phone_login";
    /**
     * The last phone number entered, kept as plain text. The bound phone under VBOX_BIND_PHONE
     * goes through MD5Helper instead.
     */
    private static final String LAST_PHONE = "last_phone";
    private static final String IS_SHOW_CAPTAIN_VBOX = "is_show_captain_vbox";
    private static final String IS_SHOW_MIGU_TIP = "is_show_migu_tip";
    private static final String IS_NEED_REFRESH_MUSIC_RES = "is_need_refresh_music_res";
    private static final String DOCTOR_VIDEO_URL = "doctor_video_url";
    private static final String RECENTLY_BLUEHEASET_BROADCAST = "recently_blueheaset_broadcast";
    private static final String LOCAL_INFO = "local_info";
    private static final String MUSIC_URL = "MUSIC_URL";
    private static final String BROADCAST_TTSINFO = "broadcast_ttsinfo";

    /**
     * Keys for Bluetooth headset state: broadcast count, device address, chosen voice, recent
     * media, location, last MAC, the OTA flag, and per-voice TTS info blobs.
     */
    private static final String BLUEHEASET_COUNT = "blueheaset_count";
    private static final String BLUEHEASET_DEVICE = "blueheaset_device";
    private static final String TTS_BLUEHEASET = "tts_blueheaset";
    private static final String RECENTLY_BLUEHEASET = "recently_blueheaset";
    private static final String RECENTLY_BLUEHEASET_RADIO = "recently_blueheaset_radio";
    private static final String LOC_BLUEHEASET = "loc_blueheaset";
    private static final String LAST_CONNECT_MAC = "last_connect_mac";
    private static final String BLUEHEASET_MUST_OTA = "blueheadset_ota";
    private static final String BLUEHEASET_TTSINFO = "blueheadset_ttsinfo";
    private static final String BLUEHEASET_TTSINFO_XIAOYUAN = "blueheadset_ttsinfo_xiaoyuan";
    private static final String BLUEHEASET_TTSINFO_YIFENG = "blueheadset_ttsinfo_yifeng";
    private static final String BLUEHEASET_TTSINFO_XIAOSHI = "blueheadset_ttsinfo_xiaoshi";
    private static final String BLUEHEASET_TTSINFO_CATHERINE = "blueheadset_ttsinfo_catherine";
    //京东
    private static final String IS_BIND_JD = "isBindJD";
    /**
     * JD-related flags. All default to false when never written.
     */
    private static final String IS_JD_MIGU = "isJDMigu";
    private static final String IS_JD_TOKEN_FAILURE = "isJdTokenFailure";
    private static final String IS_NEED_SHOW_JD_TIP = "is_need_show_jd_tip";
    /**
     * IPTV keys. Unlike the others, these are read and written directly through getPreferences()
     * rather than through saveString and getString.
     */
    private static final String IPTV_CHANNELID ="iptv_channelid";
    private static final String IPTV_SHOULD_BIND ="iptv_shouldbind";
    private static final String IPTV_HELP_URL ="iptv_helpurl";

    /**
     * Returns whatever saveString reports, so callers can tell whether the write succeeded.
     */
    public boolean saveDoctorBluetoothHelpUrl(String url) {
        return saveString(DOCTOR_BLUETOOTH_HELP, url);
    }

    /**
     * Reads the same key that saveDoctorBluetoothHelpUrl writes, and yields an empty string when
     * nothing is stored.
     */
    public String getDocotrBluetoothHelpUrl() {
        return getString(DOCTOR_BLUETOOTH_HELP, "");
    }


    /**
     * 保存小V机的bssid
     *
     * @param bssid
     * @return
     */
    public boolean saveVobxBssid(String bssid) {

        // Null or empty input is rejected with false, and any bssid stored earlier stays in place.
        if (bssid == null || bssid.length() == 0) {
            return false;
        }

        // Concatenating with an empty string leaves the already-non-null value unchanged, so the
        // stored text equals the argument.
        return saveString(VBOX_BSSID, "" + bssid);
    }

    /**
     * Returns the last accepted bssid, or an empty string if none was ever stored.
     */
    public String getVboxBssid() {
        return getString(VBOX_BSSID, "");
    }

    public boolean saveRecordRingPath(String url) {
        return saveString(RECORD_RING_TEMP, url);
    }

    public String getRecordRingPath() {
        return getString(RECORD_RING_TEMP, "");
    }

    /**
     * Stores the video-call map id as given. The getter below returns an empty string if it was
     * never saved.
     */
    public boolean saveVideoCallMapId(String data) {
        return saveString(VIDEO_VALL_MAP_ID, data);
    }

    public String getVideoCallMapId() {
        return getString(VIDEO_VALL_MAP_ID, "");
    }

    /**
     * Builds a per-user key so each signed-in user keeps a separate call record. For example, user
     * id "u1" gives the key "video_call_record_u1".
     */
    private String getVideoCallRecordKey() {
        return VIDEO_CALL_RECORD + "_" + getUserId();
    }

    /**
     * The call open type is a single global value and is not split per user, unlike the call
     * record.
     */
    public boolean saveCallOpenType(String type) {
        return saveString(VIDEO_CALL_OPEN, type);
    }

    public String getCallOpenType() {
        return getString(VIDEO_CALL_OPEN, "");
    }

    /**
     * The key is computed at write time, so a record saved under one user is not visible after
     * setUserId changes the id.
     */
    public boolean saveVideoCallRecord(String data) {
        return saveString(getVideoCallRecordKey(), data);
    }

    /**
     * Uses the same derived key as saveVideoCallRecord, so it reads only the current user's
     * record.
     */
    public String getVideoCallRecord() {
        return getString(getVideoCallRecordKey(), "");
    }

    /**
     * The key is the device serial number followed by the suffix, so each device keeps its own
     * count. For example, serial "ABC" gives the key "ABCvbox_record_count". The count defaults to
     * 0.
     */
    public int getRecordAlarmCount() {
        return getInt(QueryVboxDeviceInfoMgr.getInstance().getSn() + RECORD_VBOX_COUNT, 0);
    }

    // 按小V机序列号区分的录音闹钟计数
    private static final String RECORD_VBOX_COUNT = "vbox_record_count";

    public boolean saveRecordAlarmCount(int count) {
        // Negative counts are clamped, so -3 is stored as 0 and the getter never returns a
        // negative value written through this method.
        if (count < 0) {
            count = 0;
        }
        // Must build the same serial-plus-suffix key as getRecordAlarmCount, or the two would
        // address different slots.
        return saveInt(QueryVboxDeviceInfoMgr.getInstance().getSn() + RECORD_VBOX_COUNT, count);
    }

    /**
     * The shared instance, created on first use by getInstance and kept for the rest of the
     * process.
     */
    private static ApplicationPrefsManager instance = null;

    /**
     * Private, so getInstance is the only way to build the object. The second argument is passed
     * unchanged to the parent constructor.
     */
    private ApplicationPrefsManager(Context context) {
        super(context, 1);
    }

    public static ApplicationPrefsManager getInstance() {
        // The first call constructs the instance from ChatApplication.globalContext(), and every
        // later call returns that same object.
        if (instance == null) {
            instance = new ApplicationPrefsManager(ChatApplication.globalContext());
        }
        return instance;
    }

    /**
     * 保存小V机的绝对地址
     *
     * @param url
     * @return
     */
    public boolean saveBaseUrl(String url) {
        // Empty input deletes the key instead of storing an empty value, so getBaseUrl then falls
        // back to its null default.
        if (StringUtil.isEmpty(url)) {
            return remove(BASE_URL);
        }

        return saveString(BASE_URL, url);
    }

    /**
     * The key is the user id followed by the suffix, so each user keeps their own access flag.
     */
    public boolean saveCaptainCallAccess(boolean isTrue) {
        // For user id "u1" the key is "u1captain_callPhone_acess".
        return saveBoolean(getUserId() + CAPTAIN_CALL_ACCESS, isTrue);
    }

    /**
     * Builds the same user-keyed name as saveCaptainCallAccess and returns false when that user
     * has no stored flag.
     */
    public boolean getCaptainCallAccess() {
        return getBoolean(getUserId() + CAPTAIN_CALL_ACCESS, false);
    }


    public String getVideoDeviceId() {
        return getString(VIDEO_DEVICE_ID, "");
    }

    /**
     * Stores the video device id as given, with no empty check, unlike the base URL setters.
     */
    public boolean saveVideoDeviceId(String dataString) {
        return saveString(VIDEO_DEVICE_ID, dataString);
    }

    /**
     * Returns null, not an empty string, when no base URL is stored or after saveBaseUrl removed
     * it, so callers must check for null.
     */
    public String getBaseUrl() {
        return getString(BASE_URL, null);
    }

    public boolean saveImgBaseUrl(String url) {
        // Same remove-on-empty rule as saveBaseUrl, so getImgBaseUrl returns null after an empty
        // save.
        if (StringUtil.isEmpty(url)) {
            return remove(IMG_BASE_URL);
        }
        return saveString(IMG_BASE_URL, url);
    }

    /**
     * Returns null when the image base URL is absent, matching getBaseUrl.
     */
    public String getImgBaseUrl() {
        return getString(IMG_BASE_URL, null);
    }

    /**
     * Stores the local Wi-Fi string unencrypted. The encrypted Wi-Fi list is kept separately under
     * WIFI_SSID_LIST.
     */
    public boolean saveLocalWifiStr(String locWifiStr) {
        return saveString(LOCAL_WIFI_STR_NAME, locWifiStr);
    }

    public String getLocalWifiStr() {
        return getString(LOCAL_WIFI_STR_NAME, "");
    }

    public boolean saveDeviceName(String deviceName) {
        // Empty names remove the key, so getDeviceName falls back to "VBOX" instead of returning
        // an empty string.
        if (StringUtil.isEmpty(deviceName)) {
            return remove(DEVICE_NAME);
        }
        return saveString(DEVICE_NAME, deviceName);
    }

    /**
     * Returns the stored name, or "VBOX" when none is set.
     */
    public String getDeviceName() {
        return getString(DEVICE_NAME, "VBOX");
    }

    /**
     * 是否已上传硬件信息
     *
     * @return
     */
    private static final String HARDWAREINFO = "HardwareInfo";

    public boolean setUploadHardwareInfo(boolean isTure) {
        return saveBoolean(HARDWAREINFO, isTure);
    }

    public boolean isUploadHardwareInfo() {
        return getBoolean(HARDWAREINFO, false);
    }


    /**
     * 是否禁用京东app配网
     *
     * @return
     */
    private static final String FORBID_JDAPP = "forbid_JDApp";

    /**
     * The result of saveString is discarded, so callers cannot tell whether the write succeeded.
     */
    public void saveForbidJDAPP(String type) {
        saveString(FORBID_JDAPP, type);
    }

    public String getForbidJDAPP() {
        return getString(FORBID_JDAPP, "");
    }

    /**
     * Key for the search history list, stored as a Base64 string of a serialized List. Used by
     * saveHistory and getHistory.
     */
    private static final String HISTROYASSOCIATE = "History_AssociateUtil";

    /**
     * Key for the second history list, read and written by the App-prefixed history methods with
     * the same encoding.
     */
    private static final String HISTROYAPPLICATION = "History_application";

    //保存城市名称
    public boolean saveCity(String city) {
        return saveString(CITY, city);
    }

    //获取城市名称
    public String getCity() {
        return getString(CITY, "");
    }

    //保存经纬度
    public boolean saveLal(String lal) {
        return saveString(LAL, lal);
    }

    //获取经纬度
    public String getLal() {
        return getString(LAL, "");
    }

    /**
     * A global flag, not tied to any user, that defaults to false.
     */
    public boolean saveUserRight(boolean isRight) {
        return saveBoolean(USER_RIGHT, isRight);
    }

    public boolean getUserRight() {
        return getBoolean(USER_RIGHT, false);
    }

    private static final String NOW_DOWNLOAD_URL = "downurl";

    /**
     * Stores the current download URL. The APK download URL is kept separately under
     * NOW_APK_DOWNLOAD_URL.
     */
    public boolean saveDownurl(String downurl) {
        return saveString(NOW_DOWNLOAD_URL, downurl);
    }

    public String getDownurl() {
        return getString(NOW_DOWNLOAD_URL, "");
    }

    private static final String SLEEP_TIME = "sleep_time";

    /**
     * Returns 10 when no sleep time has been saved.
     */
    public int getSleepTime() {
        return getInt(SLEEP_TIME, 10);
    }

    public boolean saveSleepTime(int sleepTime) {
        return saveInt(SLEEP_TIME, sleepTime);
    }

    private static final String NOW_APK_DOWNLOAD_URL = "apkdownurl";

    public boolean saveApkDownurl(String downurl) {
        return saveString(NOW_APK_DOWNLOAD_URL, downurl);
    }

    public String getApkDownurl() {
        return getString(NOW_APK_DOWNLOAD_URL, "");
    }

    //保存apk的尺寸
    private static final String UPDATE_APK_FILE_SIZE = "update_apk_file_size";

    /**
     * The APK size is stored as a string exactly as supplied, with no numeric parsing.
     */
    public boolean saveUpdateApkFileSize(String size) {
        return saveString(UPDATE_APK_FILE_SIZE, size);
    }

    public String getUpdateApkFileSize() {
        return getString(UPDATE_APK_FILE_SIZE, "");
    }


    private static final String NOW_VERSION = "now_vresion";

    /**
     * The now_vresion key spelling must stay as it is to keep reading values already saved.
     */
    public boolean saveNowVersion(String version) {
        return saveString(NOW_VERSION, version);
    }

    public String getNowVersion() {
        return getString(NOW_VERSION, "");
    }

    //当前小V机
    public boolean saveNowVboxId(String boxid) {
        return saveString(NOW_LINK_VBOX_ID, boxid);
    }

    /**
     * Reads the id stored by saveNowVboxId, or an empty string if none is saved.
     */
    public String getNowNormalVboxId() {
        return getString(NOW_LINK_VBOX_ID, "");
    }

    private static final String YOUTH_NOW_VERSION = "youth_now_vresion";

    public boolean saveYouthNowVersion(String version) {
        return saveString(YOUTH_NOW_VERSION, version);
    }

    public String getYouthNowVersion() {
        return getString(YOUTH_NOW_VERSION, "");
    }

    private static final String FILE_MD5 = "file_md5";

    /**
     * Stores whatever digest string the caller supplies. No hashing happens here.
     */
    public boolean saveFileMd5(String filemd5) {
        return saveString(FILE_MD5, filemd5);
    }

    public String getFileMd5() {
        return getString(FILE_MD5, "");
    }

    private static final String IDENTIFICATION = "Identification";

    /**
     * The flag chooses the slot: true writes to NOW_LINK_VBOX_NAME, and false writes to the
     * Identification key. A value saved with one flag cannot be read with the other.
     */
    public boolean saveIdentification(String identification, boolean is_cathe) {
        if (is_cathe) {
            return saveString(NOW_LINK_VBOX_NAME, identification);
        } else {
            return saveString(IDENTIFICATION, identification);
        }
    }

    /**
     * Reads the slot that matches saveIdentification's flag. getFlowerUserID always reads the
     * false slot.
     */
    public String getIdentification(boolean is_cathe) {
        if (is_cathe) {
            return getString(NOW_LINK_VBOX_NAME, "");
        } else {
            return getString(IDENTIFICATION, "");
        }
    }


    /**
     * Keys for cached login, third-party binding, splash and Wi-Fi list data. Only WIFI_SSID_LIST
     * holds encrypted content.
     */
    private static final String USERLOGININFO = "user_login_info";
    private static final String THIRDLOGININFOJSON = "third_login_info_json";
    private static final String USERLOGININFOJSON = "user_login_info_json";
    private static final String SPLASHINFO = "splash_info";
    private static final String WIFI_SSID_LIST = "wifi_ssid_list";

    /**
     * Stores the string unchanged, despite the parameter name. It is read back by
     * getDecodeUserInfo.
     */
    public void saveUserLoginList(String decode) {
        saveString(USERLOGININFO, decode);
    }

    public String getDecodeUserInfo() {
        return getString(USERLOGININFO, "");
    }

    /**
     * Stores the login JSON text unchanged under USERLOGININFOJSON.
     */
    public void saveUserLoginJsonStr(String decode) {
        saveString(USERLOGININFOJSON, decode);
    }

    public String getUserLoginJsonStr() {
        return getString(USERLOGININFOJSON, "");
    }

    public void saveUserWifiJsonStr(String decode) {
        try {
            // Blank input saves nothing and leaves any earlier encrypted list in place.
            if (StringUtil.isNotBlank(decode)) {

                //加密wifi数据
                String transformation = "DES/ECB/PKCS7Padding";
                // The first eight characters of the transformation string are used as the key
                // bytes for DesEncrypter, and getUserWifiJsonStr derives the same bytes. Changing
                // either string breaks decryption of stored data.
                String algorithem = transformation.substring(0, 8);
                // The plaintext is turned into bytes with the platform default charset, matching
                // the new String(...) call in getUserWifiJsonStr.
                byte[] encryedData_wifi = DesEncrypter.desEncrypt(decode.getBytes(), algorithem.getBytes());
                // A null or empty encryption result is not stored, so the previously saved list
                // survives.
                if (null != encryedData_wifi && encryedData_wifi.length > 0) {
                    // Base64 makes the ciphertext storable as a string. DEFAULT mode may insert
                    // line breaks, and the decoder in the getter accepts them.
                    decode = Base64.encodeToString(encryedData_wifi, Base64.DEFAULT);
                    saveString(WIFI_SSID_LIST, decode);
                }
            }
        } catch (Exception e) {
            // 加密失败时不保存
        }
    }

    /**
     * Reverses saveUserWifiJsonStr: Base64-decode, DES-decrypt with the same derived key bytes,
     * then build a string with the default charset. It returns an empty string when nothing is
     * stored or any step fails.
     */
    public String getUserWifiJsonStr() {
        String decodeStr = "";
        try {
            String savedStr = getString(WIFI_SSID_LIST, "");
            if (StringUtil.isNotBlank(savedStr)) {   //解密wifi数据

                String transformation = "DES/ECB/PKCS7Padding";
                // The key bytes must match the ones used by saveUserWifiJsonStr, or decryption
                // yields nothing usable.
                String algorithem = transformation.substring(0, 8);
                byte[] encryedData = Base64.decode(savedStr, Base64.DEFAULT);
                byte[] unEncryedData = DesEncrypter.desDecrypt(encryedData, algorithem.getBytes());

                // A null or empty decryption result becomes an empty string rather than null.
                if (null != unEncryedData && unEncryedData.length > 0) {
                    decodeStr = new String(unEncryedData);
                } else {
                    decodeStr = "";
                }
            } else {
                decodeStr = "";
            }
        } catch (Exception e) {
            // 解密失败时返回空字符串
        }

        return decodeStr;
    }

    /**
     * Stores the third-party binding JSON text unchanged.
     */
    public void saveThirdBindJsonStr(String decode) {
        saveString(THIRDLOGININFOJSON, decode);
    }

    public String getThirdBindJsonStr() {
        return getString(THIRDLOGININFOJSON, "");
    }

    /**
     * Stores the splash data string unchanged. The getter returns an empty string when it is
     * absent.
     */
    public void saveSplashList(String decode) {
        saveString(SPLASHINFO, decode);
    }

    public String getSplashList() {
        return getString(SPLASHINFO, "");
    }

    /**
     * 保存搜索列表
     *
     * @param list
     */
    public boolean saveHistory(List<String> list) {
        // Serializes the whole list with ObjectOutputStream, Base64-encodes the bytes and stores
        // them as one string. It returns false if serialization throws, in which case nothing is
        // written.
        boolean isOk = false;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // Every element must be serializable. Strings are, so a List<String> writes cleanly as
            // long as the list implementation itself is serializable.
            oos.writeObject(list);
            // The Base64 output is ASCII, so building a String from it with the default charset
            // keeps the text intact.
            String personListString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            isOk = saveString(HISTROYASSOCIATE, personListString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * Same encoding as saveHistory, but writes to the HISTROYAPPLICATION key.
     */
    public boolean saveAppHistory(List<String> list) {
        boolean isOk = false;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(list);
            String personListString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            isOk = saveString(HISTROYAPPLICATION, personListString);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isOk;
    }

    /**
     * 获取保存的搜索列表
     *
     * @return
     */
    public List<String> getHistory() {

        // Starts with an empty list so a missing key or a failed decode still returns an empty
        // list, not null.
        List<String> mHistoryList = new ArrayList<String>();

        String personListString = getString(HISTROYASSOCIATE, "");
        // A blank stored value skips decoding entirely.
        if (!StringUtil.isBlank(personListString)) {
            byte[] mobileBytes = Base64.decode(personListString, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                // The stored object is cast to List<String> without checking its elements. It must
                // have been written by saveHistory.
                mHistoryList = (List<String>) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {

                e.printStackTrace();
            }
        }
        // When the read succeeds, this is the deserialized list object itself, not a copy.
        return mHistoryList;
    }

    /**
     * Mirrors getHistory for the HISTROYAPPLICATION key, with the same empty-list fallback on a
     * missing key or decode failure.
     */
    public List<String> getAppHistory() {

        List<String> mHistoryList = new ArrayList<String>();

        String personListString = getString(HISTROYAPPLICATION, "");
        if (!StringUtil.isBlank(personListString)) {
            byte[] mobileBytes = Base64.decode(personListString, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
            try {
                ObjectInputStream ois = new ObjectInputStream(bais);
                // The cast relies on saveAppHistory having written a serialized List<String> under
                // this key.
                mHistoryList = (List<String>) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {

                e.printStackTrace();
            }
        }
        return mHistoryList;
    }

    /**
     * 获取包含某个关键字的历史记录
     *
     * @return
     */
    public List<String> getHistoryFromKey(String key) {
        // Returns the search-history entries containing key as a substring, keeping their
        // most-recent-first order. An empty key matches every entry, and a null key throws
        // NullPointerException from String.contains.
        List<String> keyHistory = new ArrayList<String>();
        List<String> allHistory = getHistory();
        if (allHistory != null) {
            for (String item : allHistory) {
                // A plain substring test, so it is case-sensitive. For example, key "ab" matches
                // "cab" and "abc" but not "AB".
                if (item.contains(key)) {
                    keyHistory.add(item);
                }
            }
        }
        return keyHistory;
    }

    /**
     * 存储一个搜索记录
     */
    public void saveOneHistory(String history) {
        // Keeps the list most-recent-first. A new entry goes to index 0, and an existing entry is
        // moved there.
        List<String> historyList = getHistory();
        if (historyList != null) {
            if (!historyList.contains(history)) {
               // The cap applies only to new entries. With 10 stored, the last (oldest) one is
               // dropped before the insert, so the size stays at 10.
               if (historyList.size() >= 10) {
                    historyList.remove(historyList.size() - 1);
                }
                // For example, with ["b","c"] stored, saving "a" gives ["a","b","c"].
                historyList.add(0, history);
            } else {
                // remove(Object) takes out the first equal string, so with ["b","a","c"], saving
                // "a" gives ["a","b","c"] and no duplicate appears.
                historyList.remove(history);
                historyList.add(0, history);
            }
        } else {
            historyList = new ArrayList<String>();
            historyList.add(0, history);
        }

        // Writes the whole list back. If saveHistory fails, the stored list stays as it was.
        saveHistory(historyList);
    }

    /**
     * Same most-recent-first, 10-entry logic as saveOneHistory, applied to the application history
     * key.
     */
    public void saveOneAppHistory(String history) {
        List<String> historyList = getAppHistory();
        if (historyList != null) {
            if (!historyList.contains(history)) {
                // Only a new entry can push the list past the cap, so the oldest is dropped just
                // in that case.
                if (historyList.size() >= 10) {
                    historyList.remove(historyList.size() - 1);
                }
                historyList.add(0, history);
            } else {
                historyList.remove(history);
                historyList.add(0, history);
            }
        } else {
            historyList = new ArrayList<String>();
            historyList.add(0, history);
        }

        saveAppHistory(historyList);
    }

    /**
     * Rewrites the list only when the entry is present. For an absent entry nothing is written.
     */
    public void deleteOneHistory(String history) {
        List<String> historyList = getHistory();
        if (historyList != null) {
            if (historyList.contains(history)) {
                // remove(Object) deletes a single occurrence, which is enough because
                // saveOneHistory never stores duplicates.
                historyList.remove(history);
                saveHistory(historyList);
            }
        }
    }

    /**
     * Application-history version of deleteOneHistory, with the same write-only-if-present rule.
     */
    public void delOneAppHistory(String history) {
        List<String> historyList = getAppHistory();
        if (historyList != null) {
            if (historyList.contains(history)) {
                historyList.remove(history);
                saveAppHistory(historyList);
            }
        }
    }

    /**
     * 删除所有搜索记录
     */
    public void deleteAllHistory() {
        // Stores an empty serialized list rather than removing the key, so getHistory decodes it
        // to an empty list. The application history is not touched.
        saveHistory(new ArrayList<String>());
    }


    /**
     * 保存截图的地址
     */
    private static final String SCREAMPIC_PATH = "screampic_path";

    /**
     * Stores the screenshot path as given.
     */
    public void saveScreampic(String picPath) {
        saveString(SCREAMPIC_PATH, picPath);
    }

    public String getScreampic() {
        return getString(SCREAMPIC_PATH, "");
    }

    private static final String VIP = "vip";

    /**
     * Returns the saveBoolean result. isVip defaults to false.
     */
    public boolean setVip(boolean isVip) {
        return saveBoolean(VIP, isVip);
    }

    public boolean isVip() {
        return getBoolean(VIP, false);
    }

    /**
     * 保存是否是第一次进入播放器
     *
     * @param isFirst
     */
    private static final String FIRSTINPALYER = "first_into_player";

    /**
     * Callers write false after the first visit. Until then isFirstIntoPlayer reports true.
     */
    public void saveIsFirstIntoPlayer(boolean isFirst) {
        saveBoolean(FIRSTINPALYER, isFirst);
    }

    /**
     * Defaults to true, so a fresh install or cleared data counts as a first visit.
     */
    public boolean isFirstIntoPlayer() {
        return getBoolean(FIRSTINPALYER, true);
    }

    private static final String SAVEWIFINAME = "the_wifi_name";

    /**
     * 保存wifi名称
     */
    public void saveWIFIName(String wifiname) {
        // Stores the Wi-Fi name in plain text, separate from the encrypted list and from
        // LOCAL_WIFI_STR_NAME.
        saveString(SAVEWIFINAME, wifiname);
    }

    public String getWIFIName() {
        return getString(SAVEWIFINAME, "");
    }

    /**
     * 保存存储下载回调Id
     */
    public void saveDownloadId(long downloadId) {
        // Uses a literal key rather than a constant, so the getter must repeat the exact same
        // string.
        saveLong("get_download_id", downloadId);
    }

    /**
     * Returns -1 when no download id has been saved.
     */
    public long getDownloadId() {
        return getLong("get_download_id", -1);
    }

    private static final String VBOXVERSION = "vbox_version";

    /**
     * Box, youth, phone, ring and TTS versions each have their own key and are stored as plain
     * strings.
     */
    public void saveVboxVersion(String version) {
        saveString(VBOXVERSION, version);
    }

    public String getVboxVersion() {
        return getString(VBOXVERSION, "");
    }


    private static final String YOUTHVBOXVERSION = "youth_vbox_version";

    public void saveYouthVersion(String version) {
        saveString(YOUTHVBOXVERSION, version);
    }

    public String getYouthVersion() {
        return getString(YOUTHVBOXVERSION, "");
    }


    private static final String PHONEVERSION = "phone_version";

    public void savePhoneVersion(String version) {
        saveString(PHONEVERSION, version);
    }

    public String getPhoneVersion() {
        return getString(PHONEVERSION, "");
    }


    private static final String VBOXRINGVERSION = "vbox_ring_version";

    public void saveVboxRingVersion(String version) {
        saveString(VBOXRINGVERSION, version);
    }

    public String getVboxRingVersion() {
        return getString(VBOXRINGVERSION, "");
    }


    /**
     * Uses the VBOXTTSVERSION constant declared in the top key block.
     */
    public void saveVboxTTSVersion(String version) {
        saveString(VBOXTTSVERSION, version);
    }

    public String getVboxTTSVersion() {
        return getString(VBOXTTSVERSION, "");
    }

    private static final String VBOXAREAPROVINCE = "vbox_area_province";

    /**
     * Province and city codes are stored as strings under separate keys. The vboxinfo province key
     * is distinct from the plain vbox province key.
     */
    public void saveVboxProvince(String code) {
        saveString(VBOXAREAPROVINCE, code);
    }

    public String getVboxProvince() {
        return getString(VBOXAREAPROVINCE, "");
    }

    private static final String VBOXAREACITY = "vbox_area_city";

    public void saveVboxCity(String code) {
        saveString(VBOXAREACITY, code);
    }

    public String getVboxCity() {
        return getString(VBOXAREACITY, "");
    }

    private static final String VBOXINFOAREAPROVINCE = "vboxinfo_area_province";

    public void saveVboxInfoProvince(String code) {
        saveString(VBOXINFOAREAPROVINCE, code);
    }

    public String getVboxInfoProvince() {
        return getString(VBOXINFOAREAPROVINCE, "");
    }

    private static final String RADIOISFIRSTCOLLECT = "radio_isfirst_collect";

    /**
     * Takes no argument and always writes false, clearing the first-collect flag for good until
     * data is cleared.
     */
    public void saveRadioIsFirstCollect() {
        saveBoolean(RADIOISFIRSTCOLLECT, false);
    }

    /**
     * Returns true until saveRadioIsFirstCollect has been called once.
     */
    public boolean radioIsFirstCollect() {
        return getBoolean(RADIOISFIRSTCOLLECT, true);
    }

    private static final String GETJDUSERID = "get_jd_userid";


    /**
     * Writes the key that getUserId reads. The per-user keys for call records, captain access and
     * the mapped appid all change with this value.
     */
    public void setUserId(String userId) {
        saveString(GETJDUSERID, userId);
    }

    /**
     * Returns an empty string when no user id is saved.
     */
    public String getUserId() {
        return getString(GETJDUSERID, "");
    }

    /** The user id, stored under the JD user-id key. */
    public String getJDUserId() {
        // Reads the same stored value as getUserId.
        return getUserId();
    }

    /**
     * Delegates to the inherited clear(), which affects every key this class manages, including
     * the histories and the per-user and per-device slots.
     */
    public void clearData() {
        clear();
    }

    /**
     * Builds a JSON description of the device and user from several sources, with the account name
     * taken from the first entry in the login list. context is used only to fetch the IMEI.
     */
    public String getFlowerUserID(Context context) {
        String userAccount = "";
        // 判断是不是绑定了账号
        if (UserAccountMgr.getInstance().getUserLoginInfoList() != null && !UserAccountMgr.getInstance().getUserLoginInfoList().isEmpty()) {
            // 目前显示第一个
            UserLoginInfo user = UserAccountMgr.getInstance().getUserLoginInfoList().get(0);
            userAccount = user.getUserAccount();
        }

        DeviceUserInfo mDeviceUserInfo;
        mDeviceUserInfo = new DeviceUserInfo();
        mDeviceUserInfo.userId = getUserId();
        // Always reads the non-cached identification slot, that is, the value saved with
        // saveIdentification(x, false).
        mDeviceUserInfo.vboxId = getIdentification(false);
        mDeviceUserInfo.imei = PhoneInfoMgr.getInstance(context).getIMEI();
        mDeviceUserInfo.userName = userAccount;   //当前登录用户的userName,可能为空
        // The type comes from getVboxType, which defaults to "01" when none is saved.
        mDeviceUserInfo.type = getVboxType();   //配置小羚羊机型

        // The returned string is JsonUtil's serialization of the filled DeviceUserInfo.
        return JsonUtil.toJson(mDeviceUserInfo);
    }

    private static final String CFGFURNISHINGURL = "cfg_furnishing_url";//装修效果图

    /**
     * The configuration URL pairs below store server-supplied links unchanged, and each getter
     * returns an empty string when the link is absent.
     */
    public void saveFurnishingUrl(String url) {
        saveString(CFGFURNISHINGURL, url);
    }

    public String getFurnishingUrl() {
        return getString(CFGFURNISHINGURL, "");
    }


    private static final String CFGHELPURL = "cfg_help_url";  //帮助

    public void saveHelpUrl(String url) {
        saveString(CFGHELPURL, url);
    }

    public String getHelpUrl() {
        return getString(CFGHELPURL, "");
    }


    private static final String CFGABOUTURL = "cfg_about_url";   //关于

    public void saveAboutUrl(String url) {
        saveString(CFGABOUTURL, url);
    }

    public String getAboutUrl() {
        return getString(CFGABOUTURL, "");
    }


    private static final String CFGAPISAVI = "cfg_ap_avi";//悠然是否存在蓝牙配网

    public void saveAPAvi(String avi) {
        saveString(CFGAPISAVI, avi);
    }

    /**
     * Defaults to the string "0" when not saved. Callers compare these availability flags as
     * strings.
     */
    public String getAPAvi() {
        return getString(CFGAPISAVI, "0");
    }


    private static final String CFGYOUTHISAVI = "cfg_youth_avi"; //演示版是否展示langlong

    public void saveYouthAvi(String avi) {
        saveString(CFGYOUTHISAVI, avi);
    }

    public String getYouthAvi() {
        // Returns "1" without reading CFGYOUTHISAVI, so the value written by saveYouthAvi does not
        // change the result.
        return "1";     // 默认展示
    }


    private static final String CFGHL01ISAVI = "cfg_hl01_avi";//旧版是否存在蓝牙配网

    public void saveHL01Avi(String avi) {
        saveString(CFGHL01ISAVI, avi);
    }

    public String getHL01Avi() {
        // Same string-flag pattern as getAPAvi, with a "0" default.
        return getString(CFGHL01ISAVI, "0");
    }

    private static final String CFGPHILIPSISAVI = "cfg_philips_avi";//是否支持演示版展示影视

    public void savePhilipsAvi(String avi) {
        saveString(CFGPHILIPSISAVI, avi);
    }

    public String getPhilipsAvi() {
        // Returns "0" until savePhilipsAvi stores another value.
        return getString(CFGPHILIPSISAVI, "0");
    }


    private static final String CFGMIGUH5 = "cfg_migu_h5";//演示版是否播放h5影视

    public void saveMiguh5(String h5) {
        saveString(CFGMIGUH5, h5);
    }

    public String getMiguh5() {
        // The H5 flag also defaults to "0".
        return getString(CFGMIGUH5, "0");
    }


    private static final String CFGULTRAURL = "cfg_ultra_url";  //穿戴链接

    public void saveUltraUrl(String url) {
        saveString(CFGULTRAURL, url);
    }

    public String getUltraUrl() {
        return getString(CFGULTRAURL, "");
    }


    private static final String CFGMUTUALURL = "cfg_mutual_url";  //老版互动链接

    public void saveMutualUrl(String url) {
        saveString(CFGMUTUALURL, url);
    }

    public String getMutualUrl() {
        return getString(CFGMUTUALURL, "");
    }


    private static final String CFGAPURL = "cfg_ap_url";  //新版互动链接

    public void saveAPUrl(String url) {
        saveString(CFGAPURL, url);
    }

    public String getAPUrl() {
        return getString(CFGAPURL, "");
    }

    private static final String CFGWIFIHELPURL = "cfg_wifi_help_url"; //wifi配网帮助链接

    /**
     * Stores the Wi-Fi setup help link unchanged.
     */
    public void saveWifiHelpUrl(String url) {
        saveString(CFGWIFIHELPURL, url);
    }

    public String getWifiHelpUrl() {
        return getString(CFGWIFIHELPURL, "");
    }

    private static final String CFGDANCEURL = "cfg_dance_url";//课桌

    public void saveDanceUrl(String url) {
        saveString(CFGDANCEURL, url);
    }

    public String getDanceUrl() {
        return getString(CFGDANCEURL, "");
    }


    private static final String CFGYOUTHURL = "cfg_youth_url";  //演示版课桌

    public void saveYouthUrl(String url) {
        saveString(CFGYOUTHURL, url);
    }

    public String getYouthUrl() {
        return getString(CFGYOUTHURL, "");
    }


    private static final String CFGSMARTURL = "cfg_smart_url";   //演示版设备链接

    public void saveSmartUrl(String url) {
        saveString(CFGSMARTURL, url);
    }

    public String getSmartUrl() {
        return getString(CFGSMARTURL, "");
    }


    private static final String IMPORTSONGLIST = "cfg_import_song_list";   //用户导入歌单

    public void saveImportSongList(String importsonglist) {
        saveString(IMPORTSONGLIST, importsonglist);
    }

    public String getImportsonglist() {
        // Defaults to "0", unlike the URL getters around it, which default to an empty string.
        return getString(IMPORTSONGLIST, "0");
    }


    private static final String PRIVACY_POLICY_URL = "cfg_privacy_policy_url";   //隐私政策

    public void savePrivacyPolicyUrl(String url) {
        saveString(PRIVACY_POLICY_URL, url);
    }

    public String getPrivacyPolicyUrl() {
        return getString(PRIVACY_POLICY_URL, "");
    }


    private static final String SERVICE_PROTOCOL = "user_servise_protocol";   //服务协议

    public void saveServiceProtocolUrl(String url) {
        saveString(SERVICE_PROTOCOL, url);
    }

    public String getServiceProtocolUrl() {
        return getString(SERVICE_PROTOCOL, "");
    }


    private static final String COPYRIGHT_STATEMENT_URL = "cfg_copyright_statement_url";   //版权声明

    public void saveCopyrightNoticeUrl(String url) {
        saveString(COPYRIGHT_STATEMENT_URL, url);
    }

    public String getCopyrightNoticeUrl() {
        return getString(COPYRIGHT_STATEMENT_URL, "");
    }

    private static final String CFGSHAREURL = "cfg_share_url";   //分享链接

    public void saveShareUrl(String url) {
        saveString(CFGSHAREURL, url);
    }

    public String getShareUrl() {
        return getString(CFGSHAREURL, "");
    }



    private static final String CFGHL01VIDEOURL = "cfg_hl01_video_url";   //海姆达尔

    /**
     * Device-model video links each use their own key and return an empty string until saved.
     */
    public void saveHL01Url(String url) {
        saveString(CFGHL01VIDEOURL, url);
    }

    public String getHL01Url() {
        return getString(CFGHL01VIDEOURL, "");
    }


    private static final String CFGOL01VIDEOURL = "cfg_ol01_video_url";  //奥罗拉01

    public void saveOL01Url(String url) {
        saveString(CFGOL01VIDEOURL, url);
    }

    public String getOL01Url() {
        return getString(CFGOL01VIDEOURL, "");
    }


    private static final String CFGCL01VIDEOURL = "cfg_cl01_video_url";  //克里苏斯

    public void saveCL01Url(String url) {
        saveString(CFGCL01VIDEOURL, url);
    }

    public String getCL01Url() {
        return getString(CFGCL01VIDEOURL, "");
    }


    private static final String CFGNEWAPVIDEOURL = "cfg_new_ap_video_url";   //新配网

    public void saveNewAPUrl(String url) {
        saveString(CFGNEWAPVIDEOURL, url);
    }

    public String getNewAPUrl() {
        return getString(CFGNEWAPVIDEOURL, "");
    }

    private static final String CFGVOICECONTROLURL = "cfg_voice_ap_control_url";   //夜光版语音唤醒

    public void saveVoiceHelpUrl(String url) {
        saveString(CFGVOICECONTROLURL, url);
    }

    public String getVoiceHelpUrl() {
        return getString(CFGVOICECONTROLURL, "");
    }



    private static final String COPYRIGHTSTATEMENT = "cfg_copyrightstatement_url";   //播放版权声明
    /**
     * Uses a different key from saveCopyrightNoticeUrl, so playback and notice links are stored
     * independently.
     */
    public void saveCopyrightStatementUrl(String url) {
        saveString(COPYRIGHTSTATEMENT, url);
    }
    public String getCopyrightStatementUrl() {
        return getString(COPYRIGHTSTATEMENT, "");
    }



    private static final String CFGMIGUH5URL = "cfg_miguh5_url";   //咪咕H5链接
    public void saveMiGuH5Url(String url) {
        saveString(CFGMIGUH5URL, url);
    }
    public String getMiGuH5Url() {
        return getString(CFGMIGUH5URL, "");
    }


    private static final String CFGBATMANVIDEOURL = "cfg_batman_video_url";   //智仁版
    public void saveBatmanVideoUrl(String url) {
        saveString(CFGBATMANVIDEOURL, url);
    }
    public String getBatmanVideoUrl() {
        return getString(CFGBATMANVIDEOURL, "");
    }

    //是否显示智能版的子菜单
    private static final String CFGSHOWBATMANLINKNET = "cfg_show_batman_linknet";   //智仁版
    /**
     * A boolean flag that defaults to false when never written.
     */
    public void saveShowBatmanLinkNet(boolean isShow) {
        saveBoolean(CFGSHOWBATMANLINKNET, isShow);
    }
    public boolean isShowBatmanLinkNet() {
        return getBoolean(CFGSHOWBATMANLINKNET, false);
    }



    private static final String CFGHL02VIDEOURL = "cfg_hl02_video_url";   //HL02视频链接
    /**
     * The HL02, Edifier, Edifier 2000, Sony and A3 video links follow the same save-as-given,
     * empty-default pattern.
     */
    public void saveHL02VideoUrl(String url) {
        saveString(CFGHL02VIDEOURL, url);
    }
    public String getHL02VideoUrl() {
        return getString(CFGHL02VIDEOURL, "");
    }


    private static final String CFGEDIFIERVIDEOURL = "cfg_edifier_video_url";   //视频链接
    public void saveEdifierVideoUrl(String url) {
        saveString(CFGEDIFIERVIDEOURL, url);
    }
    public String getEdifierVideoUrl() {
        return getString(CFGEDIFIERVIDEOURL, "");
    }

    private static final String CFGEDIFIER2000VIDEOURL = "cfg_edifier_2000_video_url";   //视频链接
    public void saveEdifier2000VideoUrl(String url) {
        saveString(CFGEDIFIER2000VIDEOURL, url);
    }
    public String getEdifier2000VideoUrl() {
        return getString(CFGEDIFIER2000VIDEOURL, "");
    }


    private static final String CFGSONYVIDEOURL = "cfg_sony_video_url";   //视频链接
    public void saveSonyVideoUrl(String url) {
        saveString(CFGSONYVIDEOURL, url);
    }
    public String getSonyVideoUrl() {
        return getString(CFGSONYVIDEOURL, "");
    }

    private static final String CFGA3VIDEOURL = "cfg_a3_video_url";   //A3视频链接
    public void saveA3VideoUrl(String url) {
        saveString(CFGA3VIDEOURL, url);
    }
    public String getA3VideoUrl() {
        return getString(CFGA3VIDEOURL, "");
    }



    /**
     * 网络连接配置
     */

    private static final String VBOXNETINFO = "vbox_net_info";

    /**
     * Network, wake and TTS info for the box are stored as opaque strings, with no parsing here.
     */
    public void saveVBOXNet(String netinfo) {
        saveString(VBOXNETINFO, netinfo);
    }

    public String getVBOXNet() {
        return getString(VBOXNETINFO, "");
    }

    private static final String VBOXWAKEINFO = "vbox_wake_info";

    public void saveVBOXWake(String wakeinfo) {
        saveString(VBOXWAKEINFO, wakeinfo);
    }

    public String getVBOXWake() {
        return getString(VBOXWAKEINFO, "");
    }

    private static final String VBOXTTSINFO = "vbox_tts_info";

    public void saveVBOXTts(String ttsinfo) {
        saveString(VBOXTTSINFO, ttsinfo);
    }

    public String getVBOXTts() {
        return getString(VBOXTTSINFO, "");
    }


    private static final String CLOUDIP = "cloud_ip";   //ip地址

    /**
     * Cloud endpoint parts are kept separately. IP, port and key are strings, and the SSL flag is
     * a boolean.
     */
    public void saveCloudIp(String cloudIp) {
        saveString(CLOUDIP, cloudIp);
    }

    public String getCloudIp() {
        return getString(CLOUDIP, "");
    }


    private static final String CLOUDPORT = "cloud_port";

    public void saveCloudPort(String cloudPort) {
        // The port is stored as a string, so callers must parse it themselves.
        saveString(CLOUDPORT, cloudPort);
    }

    public String getCloudPort() {
        return getString(CLOUDPORT, "");
    }


    private static final String CLOUDKEY = "cloud_key";

    public void saveCloudKey(String cloudKey) {
        saveString(CLOUDKEY, cloudKey);
    }

    public String getCloudKey() {
        return getString(CLOUDKEY, "");
    }

    private static final String CLOUDISSSL = "cloud_is_ssl";   //默认为false 如果为true 则为https请求 其他为http请求

    public void saveCloudIsSsl(boolean cloudIsSsl) {
        saveBoolean(CLOUDISSSL, cloudIsSsl);
    }

    /**
     * Returns false when unset, which per the field comment means the plain-HTTP scheme.
     */
    public boolean getCloudIsSsl() {
        return getBoolean(CLOUDISSSL, false);
    }



    private static final String VBOX_APPID = "vbox_appid";   //appid

    public void saveAppid(String appid) {
        saveString(VBOX_APPID, appid);
    }

    public String getAppid() {
        // Returns the built-in id "AM0001" when no appid has been saved.
        return getString(VBOX_APPID, "AM0001");
    }

    private static final String VBOX_BIZID = "vbox_bizid";   //bizid

    /**
     * The parameter name aside, this stores the bizid value under VBOX_BIZID.
     */
    public void saveBizid(String cloudKey) {
        saveString(VBOX_BIZID, cloudKey);
    }

    public String getBizid() {
        // Falls back to "B0001" when nothing is saved.
        return getString(VBOX_BIZID, "B0001");
    }

    private static final String VBOX_TYPE = "vbox_type";   //机型

    public void saveVboxType(String type) {
        saveString(VBOX_TYPE, type);
    }

    public String getVboxType() {
        // Falls back to "01" when no box type is saved. getFlowerUserID sends this value.
        return getString(VBOX_TYPE, "01");
    }


    private static final String PHONE_STATE_HEIGHT = "phone_state_height";


    public void savePhoneStateHeight(int stateHeight) {
        saveInt(PHONE_STATE_HEIGHT, stateHeight);
    }

    /**
     * Returns a boxed Integer that is never null, because getInt supplies 0 when unset.
     */
    public Integer getPhoneStateHeight() {
        return getInt(PHONE_STATE_HEIGHT, 0);
    }


    private static final String MESSAGE_STATE = "message_type";

    public void saveMessageSwitch(boolean flag) {
        saveBoolean(MESSAGE_STATE, flag);
    }

    public boolean getMessageSwitch() {
        // The message switch and the setting switches below all default to false.
        return getBoolean(MESSAGE_STATE, false);
    }

    private static final String SETTINGITEM_AIUI = "setting_item_aiui";

    public void saveItemAiuiSwitch(boolean flag) {
        saveBoolean(SETTINGITEM_AIUI, flag);
    }

    public boolean getItemAiuiSwitch() {
        return getBoolean(SETTINGITEM_AIUI, false);
    }


    private static final String SETING_AIUI_TIMEOUT = "setting_item_aiui_timeout";

    public void saveItemAiuiTimeout(int time) {
        saveInt(SETING_AIUI_TIMEOUT, time);
    }

    public int getItemAiuiTimeout() {
        // Returns -1 when no timeout is saved, so callers can tell an unset value from a real one.
        return getInt(SETING_AIUI_TIMEOUT, -1);
    }
    

    private static final String SETING_ALARMVOLUM = "seting_alarmvolum";

    /**
     * The alarm volume is written here and read by getAlarmVolum, which defaults to -1.
     */
    public void saveAlarmVolum(int alarmvolum) {
        saveInt(SETING_ALARMVOLUM, alarmvolum);
    }

    private static final String SETING_IDLE_TIME = "seting_idle_time";

    /**
     * 待机关机时间
     * @return
     */
    public int getIdleShutdownTime() {
        // Returns -1 when no idle shutdown time has been saved.
        return getInt(SETING_IDLE_TIME, -1);
    }

    public void saveIdleShutdownTime(int minute) {
        // Stores the value as given, with no range check.
        saveInt(SETING_IDLE_TIME, minute);
    }

    public int getAlarmVolum() {
        // Shares the -1 unset marker used by the other integer settings.
        return getInt(SETING_ALARMVOLUM, -1);
    }

    private static final String SETTINGITEM_PLAYTIPS = "setting_item_playtips";

    /**
     * The play-tips, TV and auto-stop switches each default to false.
     */
    public void saveItemPlaytipsSwitch(boolean flag) {
        saveBoolean(SETTINGITEM_PLAYTIPS, flag);
    }

    public boolean getItemPlaytipsSwitch() {
        return getBoolean(SETTINGITEM_PLAYTIPS, false);
    }

    private static final String SETTINGITEM_IFLYTEKTV = "setting_item_Iflytektv";

    public void saveItemIflytekTvSwitch(boolean flag) {
        saveBoolean(SETTINGITEM_IFLYTEKTV, flag);
    }

    public boolean getItemIflytekTvSwitch() {
        return getBoolean(SETTINGITEM_IFLYTEKTV, false);
    }

    private static final String SETTINGITEM_AUTOSTOP = "setting_item_autostop";

    public void saveItemAutoStoptipsSwitch(boolean flag) {
        saveBoolean(SETTINGITEM_AUTOSTOP, flag);
    }

    public boolean getItemAutoStoptipsSwitch() {
        return getBoolean(SETTINGITEM_AUTOSTOP, false);
    }

    private static final String SETTINGITEM_STARTRECOM = "setting_item_startrecom";

    /**
     * Saves the start-recommendation switch under its own key.
     */
    public void saveItemStartrecomSwitch(boolean flag) {
        saveBoolean(SETTINGITEM_STARTRECOM, flag);
    }

    public boolean getItemStartrecomSwitch() {
        return getBoolean(SETTINGITEM_STARTRECOM, false);
    }

    // 保存手机号是否是普通登陆
    public void setIsPhoneLogin(boolean is_phone_login) {
        // Records which login mode was used for the phone number. It defaults to false.
        saveBoolean(IS_PHONE_LOGIN, is_phone_login);
    }

    public boolean getIsPhoneLogin() {
        return getBoolean(IS_PHONE_LOGIN, false);
    }

    /**
     * Both location setters return the saveString result.
     */
    public boolean saveVboxPoi(String vboxPoi) {
        return saveString(SERVICE_VBOX_POI, vboxPoi);
    }

    public String getVboxPoi() {
        return getString(SERVICE_VBOX_POI, "");
    }

    public boolean saveCompanyPoi(String companyPoi) {
        return saveString(SERVICE_COMPANY_POI, companyPoi);
    }

    public String getCompanyPoi() {
        return getString(SERVICE_COMPANY_POI, "");
    }

    /**
     * The first-add flag defaults to true and also serves as the default for
     * isNeedShowBaseVipInfo.
     */
    public boolean saveIsFirstAddWeilian(boolean isFirstAddWeilian) {
        return saveBoolean(IS_FIRST_ADD_WEILIAN, isFirstAddWeilian);
    }

    public boolean isFirstAddWeilian() {
        return getBoolean(IS_FIRST_ADD_WEILIAN, true);
    }

    /**
     * Stores the phone number in plain text, separately from the MD5Helper-processed bind phone.
     */
    public boolean saveLastPhone(String lastPhone) {
        return saveString(LAST_PHONE, lastPhone);
    }

    public String getLastPhone() {
        return getString(LAST_PHONE, "");
    }


    private static final String LOGFILE_UPLOADTIME = "logfileuploadtime";

    /**
     * Returns 0 when no upload time is saved. The stored value is a long chosen by the caller.
     */
    public long getLogFileUploadTime() {
        return getLong(LOGFILE_UPLOADTIME, 0);
    }

    public boolean saveLogFileUploadTime(long uploadtime) {
        return saveLong(LOGFILE_UPLOADTIME, uploadtime);
    }


    private static final String VBOX_TYPE_LINK_NET = "vbox_type_link_net";
    /**
     * Stores the link-net type as an int. getVboxLinkNet returns -1 when it is unset.
     */
    public void saveVboxLinkNet(int type) {

        saveInt(VBOX_TYPE_LINK_NET, type);
    }

    public int getVboxLinkNet() {
        return getInt(VBOX_TYPE_LINK_NET, -1);
    }

    // 按当前用户id保存渠道编号
    public void saveMapAppid(String appid) {
        // The key is the current user id itself, so each user gets their own entry. This depends
        // on the user id having been saved first through setUserId.
        saveString(getInstance().getUserId(), appid);
    }

    // 根据当前用户id，获取到对应的渠道编号
    public String getMapAppid() {
        // Reads the entry keyed by the current user id and returns an empty string if that user
        // has none.
        return getString(getInstance().getUserId(), "");
    }

    public void saveBindPhone(String mobile) {
        // The number passes through MD5Helper.encrypt before storage, and getBindPhone reverses it
        // with MD5Helper.decrypt, so the two must stay paired.
        saveString(VBOX_BIND_PHONE, MD5Helper.encrypt(mobile));
    }


    public String getBindPhone() {
        // Reads the stored string, or an empty string when absent, and passes it through
        // MD5Helper.decrypt.
        return MD5Helper.decrypt(getString(VBOX_BIND_PHONE, ""));
    }

    private static final String VBOX_BIND_PHONE = "VBOX_BIND_PHONE";

    private static final String TTS_CONTROL = "TTS_CONTROL";

    /**
     * The TTS command JSON is stored as text. The getter returns an empty string when it is
     * absent.
     */
    public void saveTtsCommand(String json) {
        saveString(TTS_CONTROL, json);
    }

    public String getTtsCommand() {
        return getString(TTS_CONTROL, "");
    }

    // 保存加密的地址
    private static final String ENCRYPT_BASE_URL = "encrypt_base_url";

    public boolean saveEncryptBaseUrl(String url) {
        // Same remove-on-empty rule as saveBaseUrl, so the getter returns null afterwards.
        if (StringUtil.isEmpty(url)) {
            return remove(ENCRYPT_BASE_URL);
        }
        return saveString(ENCRYPT_BASE_URL, url);
    }

    public String getEncryptBaseUrl() {
        // Returns null when no encrypted base URL is stored.
        return getString(ENCRYPT_BASE_URL, null);
    }

    // 保存当前是否有电话
    private static final String AFANTY_CALL_STATE = "AFANTY_CALL_STATE";

    /**
     * A global call-state flag that defaults to false.
     */
    public void saveCallState(boolean flag) {
        saveBoolean(AFANTY_CALL_STATE, flag);
    }

    public boolean getCallState() {
        return getBoolean(AFANTY_CALL_STATE, false);
    }

    // 保存telecom wap页说明地址
    private static final String CALL_EXPLAIN_URL = "call_explain_url";

    /**
     * The call and voiceprint explanation links are stored unchanged.
     */
    public void saveCallExplainUrl(String url) {
        saveString(CALL_EXPLAIN_URL, url);
    }

    public String getCallExplainUrl() {
        return getString(CALL_EXPLAIN_URL, "");
    }


    // 保存声纹wap页说明地址
    private static final String VOICEPRINT_EXPLAIN_URL = "voiceprint_explain_url";

    public void saveVoicePrintExplainUrl(String url) {
        saveString(VOICEPRINT_EXPLAIN_URL, url);
    }

    public String getVoicePrintExplainUrl() {
        return getString(VOICEPRINT_EXPLAIN_URL, "");
    }


    private static final String DZ_MRZZ = "dz_mrzz";

    /**
     * Stores the mrzz string unchanged. The getter returns an empty string when it is absent.
     */
    public void saveMrzz(String mrzz) {
        saveString(DZ_MRZZ, mrzz);
    }

    public String getMrzz() {
        return getString(DZ_MRZZ, "");
    }


    /**
     * The link type is paired with getLinkType further down, and both use LINK_TYPE.
     */
    public void saveLinkType(String type) {
        saveString(LINK_TYPE, type);
    }


    /**
     * Stores the box id list as one string under the vboxids key.
     */
    public void saveVboxID(String vboxid) {
        saveString(VBOXIDS, vboxid);
    }

    public String getVboxIds() {
        return getString(VBOXIDS, "");
    }


    /**
     * Stores a single mapped id under a fixed key, separate from the per-box mapped ids saved
     * through saveVboxIdAndMappedId.
     */
    public void saveVboxIdMappedId(String id) {
        saveString(VBOXID_MAPPEDID, id);
    }

    public String getVboxIdMappedId() {
        return getString(VBOXID_MAPPEDID, "");
    }

    /**
     * @param millTimes 有效时间节点
     */
    public void saveLeaveMessageTokenVilidtime(long millTimes) {
        // Stores the caller-supplied time as a long. The getter returns 0 when none is saved.
        saveLong(LEAVE_MESSSAGE_VILIDTIME, millTimes);
    }

    public long getLeaveMessageTokenVilidtime() {
        return getLong(LEAVE_MESSSAGE_VILIDTIME, 0);
    }

    public void saveLeaveMessageToken(String boxid, String token) {
        // The box id itself is the key. This is the same slot that saveVboxIdAndMappedId uses for
        // that box, so whichever write comes last is what both getters return.
        saveString(boxid, token);
    }

    // 保存小V机对应的凭证
    public void saveVboxIdAndMappedId(String boxid, String mappedId) {
        // Keyed by the box id, sharing the slot with saveLeaveMessageToken for the same box.
        saveString(boxid, mappedId);
    }

    public String getVboxMappedId(String boxid) {
        // Returns the value stored under the box id, or an empty string if none is stored.
        return getString(boxid, "");
    }


    public String getLeaveMessageToken(String boxid) {
        // Reads the same box-id key as getVboxMappedId, so both return the same value.
        return getString(boxid, "");
    }


    public String getLinkType() {
        return getString(LINK_TYPE, "");
    }

    /**
     * A privacy-policy flag that defaults to false.
     */
    public void saveIsAngryPrivacyPolicy(boolean isAngry) {
        saveBoolean(IS_ANGRY_PRIVACY_POLICY, isAngry);
    }

    public boolean isAngryPrivacyPolicy() {
        return getBoolean(IS_ANGRY_PRIVACY_POLICY, false);
    }

    /**
     * QQ info and openid are stored as strings with empty defaults.
     */
    public String getQQInfo() {
        return getString(QQ_INFO, "");
    }

    public void saveQQInfo(String json) {
        saveString(QQ_INFO, json);
    }

    public String getQQOpeId() {
        return getString(QQ_OPENID, "");
    }

    public void saveQQOpeId(String opeId) {
        saveString(QQ_OPENID, opeId);
    }

    /**
     * The cd key and cd code are stored separately as plain strings.
     */
    public String getCdKey() {
        return getString(CD_KEY, "");
    }

    public void saveCdKey(String key) {
        saveString(CD_KEY, key);
    }

    public String getCdCode() {
        return getString(CD_CODE, "");
    }

    public void saveCdCode(String code) {
        saveString(CD_CODE, code);
    }

    public String getXwMappId() {
        // The key is the prefix followed by the device serial number. For example, serial "ABC"
        // gives "wx_mappidABC", so each device keeps its own mapping.
        return getString(WX_MAPPID + QueryVboxDeviceInfoMgr.getInstance().getSn(), "");
    }

    public void saveXwMappId(String mappId) {
        // Must build the same prefix-plus-serial key as getXwMappId, or the value would be
        // unreadable.
        saveString(WX_MAPPID + QueryVboxDeviceInfoMgr.getInstance().getSn(), mappId);
    }

    public String getXwSecretkey() {
        return getString(XW_SECRETKEY, "");
    }

    /**
     * The secret key is stored as given, under a single global key.
     */
    public void saveXwSecretkey(String secretkey) {
        saveString(XW_SECRETKEY, secretkey);
    }

    public String getQQVip() {
        return getString(QQ_VIP, "");
    }

    public void saveQQVip(String vipData) {
        saveString(QQ_VIP, vipData);
    }

    /**
     * The tip and find flags return the saveBoolean result and default to false.
     */
    public boolean saveXwTip(boolean isTip) {
        return saveBoolean(XW_TIP, isTip);
    }

    public boolean getXwTip() {
        return getBoolean(XW_TIP, false);
    }

    public boolean saveXwFind(boolean isFind) {
        return saveBoolean(XW_FIND, isFind);
    }

    public boolean getXwFind() {
        return getBoolean(XW_FIND, false);
    }

    /**
     * The expiry flag defaults to false when never written.
     */
    public void saveVipIsExpired(boolean isExpired) {
        saveBoolean(XW_VIP_IS_EXPIRED, isExpired);
    }

    public boolean getVipIsExpired() {
        return getBoolean(XW_VIP_IS_EXPIRED, false);
    }

    // 判断首次服务弹窗提示是否需要展示
    public void saveIsNeedShowBaseVipInfo(boolean is) {
        saveBoolean(IS_NEED_SHOW_BASE_VIP_INFO, is);
    }

    public boolean isNeedShowBaseVipInfo() {
        // Until this flag is written, the result follows isFirstAddWeilian, which itself defaults
        // to true. With neither saved, the result is true.
        return getBoolean(IS_NEED_SHOW_BASE_VIP_INFO, isFirstAddWeilian());
    }


    // 判断是否是基础会员
    public void saveBaseVipFlag(String vipFlag) {
        // The membership flag is stored as a string. An empty string means nothing has been saved.
        saveString(BASE_QQ_VIP, vipFlag);
    }

    public String getBaseVipFlag() {
        return getString(BASE_QQ_VIP, "");
    }


    // 判断是否是咪咕基础会员
    public void saveMiguBaseVipFlag(String vipFlag) {
        saveString(MIGU_BASE_VIP, vipFlag);
    }

    public String getMiguBaseVipFlag() {
        return getString(MIGU_BASE_VIP, "");
    }

    private static final String IS_SHOW_DOCTOR_VBOX = "is_show_doctor_vbox";

    /**
     * The show-flags for the doctor, captain and migu tip are strings with empty defaults.
     */
    public void saveIsShowDoctorVbox(String isShow) {
        saveString(IS_SHOW_DOCTOR_VBOX, isShow);
    }

    public String getIsShowDoctorVbox() {
        return getString(IS_SHOW_DOCTOR_VBOX, "");
    }


    public void saveIsShowCaptainVbox(String isShow) {
        saveString(IS_SHOW_CAPTAIN_VBOX, isShow);
    }

    public String getIsShowCaptainVbox() {
        return getString(IS_SHOW_CAPTAIN_VBOX, "");
    }

    public void saveIsShowMiguTio(String isShow) {
        saveString(IS_SHOW_MIGU_TIP, isShow);
    }

    public String getIsShowMiguTip() {
        return getString(IS_SHOW_MIGU_TIP, "");
    }


    /**
     * The refresh flag defaults to false, so no refresh is requested until it is set.
     */
    public void saveIsNeedRefreshMusicRes(boolean need) {
        saveBoolean(IS_NEED_REFRESH_MUSIC_RES, need);
    }

    public boolean isNeedRefreshMusicRes() {
        return getBoolean(IS_NEED_REFRESH_MUSIC_RES, false);
    }

    public void saveDoctorVideoUrl(String url) {
        saveString(DOCTOR_VIDEO_URL, url);
    }

    public String getDoctorVideoUrl() {
        return getString(DOCTOR_VIDEO_URL, "");
    }

    // 记录蓝牙耳机播报次数
    public boolean saveBlueHeadsetBroadcastCount(int count) {
        // Stores the count as given. The getter returns 0 when none is stored.
        return saveInt(BLUEHEASET_COUNT, count);
    }

    public int getBlueHeadsetBroadcastCount() {
        return getInt(BLUEHEASET_COUNT, 0);
    }

    public boolean saveLocalInfo(String info) {
        return saveString(LOCAL_INFO, info);
    }

    public String getLocalInfo() {
        return getString(LOCAL_INFO, "");
    }

    public boolean saveMusicUrl(String musicUrl) {
        return saveString(MUSIC_URL, musicUrl);
    }

    public String getMusicUrl() {
        return getString(MUSIC_URL, "");
    }

    public boolean saveBroadcastTtsinfo(String info) {
        return saveString(BROADCAST_TTSINFO, info);
    }

    public String getBroadcastTtsinfo() {
        return getString(BROADCAST_TTSINFO, "");
    }

    // 保存蓝牙耳机设备地址
    public boolean saveBlueHeadsetDevice(String address) {
        // Stores the headset address as given, separately from LAST_CONNECT_MAC.
        return saveString(BLUEHEASET_DEVICE, address);
    }

    public String getBlueHeadsetDevice() {
        return getString(BLUEHEASET_DEVICE, "");
    }

    private static final String QUIT_IS_BLUEHEASET = "quit_is_blueheaset";

    /**
     * Reads only the stored flag and does not consult BlueConnectController.
     */
    public  boolean getQuitIsBlueHeadset() {
        return getBoolean(QUIT_IS_BLUEHEASET, false);
    }

    public  void saveQuitIsBlueHeadset(boolean mIsSelectBlueHeadset) {
        // The log line records every call with the new flag value.
        LogUtil.e("encry", "=============saveQuitIsBlueHeadset============" + mIsSelectBlueHeadset);
        // The controller's in-memory flag is set first, and that same field is then persisted, so
        // memory and storage end up with the same value.
        BlueConnectController.getInstance().mIsSelectBlueHeadset = mIsSelectBlueHeadset;
        saveBoolean(QUIT_IS_BLUEHEASET, BlueConnectController.getInstance().mIsSelectBlueHeadset);
    }

    public boolean saveBlueHeadsetTts(String tts) {
        return saveString(TTS_BLUEHEASET, tts);
    }

    public String getBlueHeadsetTts() {
        // Returns "xiaoyuan" when no headset voice has been chosen.
        return getString(TTS_BLUEHEASET, "xiaoyuan");
    }

    /**
     * Recent music, radio and broadcast for the headset each use their own key.
     */
    public boolean saveBlueHeadsetRecentyMusic(String music) {
        return saveString(RECENTLY_BLUEHEASET, music);
    }

    public String getBlueHeadsetRecentyMusic() {
        return getString(RECENTLY_BLUEHEASET, "");
    }

    public boolean saveBlueHeadsetRecentyRadio(String radio) {
        return saveString(RECENTLY_BLUEHEASET_RADIO, radio);
    }

    public String getBlueHeadsetRecentyRadio() {
        return getString(RECENTLY_BLUEHEASET_RADIO, "");
    }

    public boolean saveBlueHeadsetRecentyBroadcast(String broadcast) {
        return saveString(RECENTLY_BLUEHEASET_BROADCAST, broadcast);
    }

    public String getBlueHeadsetRecentyBroadcast() {
        return getString(RECENTLY_BLUEHEASET_BROADCAST, "");
    }


    public boolean saveBlueHeadsetLoc(String loc) {
        return saveString(LOC_BLUEHEASET, loc);
    }

    public String getBlueHeadsetLoc() {
        return getString(LOC_BLUEHEASET, "");
    }

    /**
     * Stores the last connected address as given. The getter returns an empty string when none is
     * saved.
     */
    public boolean saveLastConnectMac(String lastConnectAddress) {
        return saveString(LAST_CONNECT_MAC, lastConnectAddress);
    }

    public String getLastConnectMac() {
        return getString(LAST_CONNECT_MAC, "");
    }

    /**
     * The OTA flag defaults to false when never written.
     */
    public void saveBlueHeadsetMustOTA(boolean isNeedOta) {
        saveBoolean(BLUEHEASET_MUST_OTA, isNeedOta);
    }

    public boolean isBlueHeadsetMustOT() {
        return getBoolean(BLUEHEASET_MUST_OTA, false);
    }

    /**
     * The general TTS info blob is kept separately from the per-voice blobs below.
     */
    public boolean saveBlueHeadsetTTSInfo(String ttsinfo) {
        return saveString(BLUEHEASET_TTSINFO, ttsinfo);
    }

    public String getBlueHeadsetTTSInfo() {
        return getString(BLUEHEASET_TTSINFO, "");
    }


    /**
     * Each voice's TTS info has its own key, so saving one voice does not change another.
     */
    public boolean saveBlueHeadsetTTSInfo_xiaoyuan(String ttsinfo) {
        return saveString(BLUEHEASET_TTSINFO_XIAOYUAN, ttsinfo);
    }

    public String getBlueHeadsetTTSInfo_xiaoyuan() {
        return getString(BLUEHEASET_TTSINFO_XIAOYUAN, "");
    }

    public boolean saveBlueHeadsetTTSInfo_xiaoshi(String ttsinfo) {
        return saveString(BLUEHEASET_TTSINFO_XIAOSHI, ttsinfo);
    }

    public String getBlueHeadsetTTSInfo_xiaoshi() {
        return getString(BLUEHEASET_TTSINFO_XIAOSHI, "");
    }

    public boolean saveBlueHeadsetTTSInfo_yifeng(String ttsinfo) {
        return saveString(BLUEHEASET_TTSINFO_YIFENG, ttsinfo);
    }

    public String getBlueHeadsetTTSInfo_yifeng() {
        return getString(BLUEHEASET_TTSINFO_YIFENG, "");
    }

    public boolean saveBlueHeadsetTTSInfo_Catherine(String ttsinfo) {
        return saveString(BLUEHEASET_TTSINFO_CATHERINE, ttsinfo);
    }

    public String getBlueHeadsetTTSInfo_Catherine() {
        return getString(BLUEHEASET_TTSINFO_CATHERINE, "");
    }

    // 是否绑定京东账号
    public void saveIsBindJd(boolean isBind) {
        // The JD binding, migu, token-failure and tip flags all default to false.
        saveBoolean(IS_BIND_JD, isBind);
    }

    public boolean isBindJD() {
        return getBoolean(IS_BIND_JD, false);
    }

    // 是否是咪咕用户
    public void saveIsJDMigu(boolean isJDMigu) {
        saveBoolean(IS_JD_MIGU, isJDMigu);
    }

    public boolean isJDMigu() {
        return getBoolean(IS_JD_MIGU, false);
    }


    public void saveJdTokenFailure(boolean isFailure) {
        saveBoolean(IS_JD_TOKEN_FAILURE, isFailure);
    }

    public boolean isJdTokenFailure() {
        return getBoolean(IS_JD_TOKEN_FAILURE, false);
    }


    // 记录是否需要显示京东弹窗提示
    public void saveIsNeedShowJdTip(boolean isNeed) {
        saveBoolean(IS_NEED_SHOW_JD_TIP, isNeed);
    }

    public boolean isNeedShowJdTip() {
        return getBoolean(IS_NEED_SHOW_JD_TIP, false);
    }


    /**
     *  电视频道 id
     */
    public String getIPtvChannelId() {
        // Reads straight from the preferences object rather than through getString, returning an
        // empty string when absent.
        return getPreferences().getString(IPTV_CHANNELID, "");
    }

    /**
     *  账号绑定辅助帮助链接
     */
    public String getIptvHelpUrl() {
        // Read directly from the preferences, with an empty-string default.
        return getPreferences().getString(IPTV_HELP_URL, "");
    }


    public void setIptvChannelId(String channelId) {
        // apply() updates the in-memory preferences at once and writes to disk in the background
        // without returning a result.
        getPreferences().edit().putString(IPTV_CHANNELID, channelId).apply();
    }

    /**
     * 是否已绑账号
     */
    public void setIptvShouldShowBind(boolean shouldShowBind){
        // Written under IPTV_SHOULD_BIND, the key that getIptvShouldBind reads.
        getPreferences().edit().putBoolean(IPTV_SHOULD_BIND, shouldShowBind).apply();
    }

    /**
     * 控制绑账号弹窗展示，true 不需要展示，false 需要展示
     */
    public boolean getIptvShouldBind(){
        // Returns false when the key was never written, which per the comment above means the bind
        // dialog is shown.
        return getPreferences().getBoolean(IPTV_SHOULD_BIND, false);
    }

    /**
     * 账号绑定辅助帮助链接
     */
    public void setIptvHelpurl(String helpurl){
        // Like the other IPTV setters, this uses apply(), so the write is not confirmed to the
        // caller.
        getPreferences().edit().putString(IPTV_HELP_URL, helpurl).apply();
    }


}
