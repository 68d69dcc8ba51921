/*
 * Singleton hub between the phone app and one selected speaker. It holds a cloud connector and a
 * LAN connector to the same device, serializes commands as JSON BaseCmd objects, and sends each
 * one over the LAN socket when that is connected, otherwise over the cloud. Replies from either
 * link reach handlerMessage, which matches the "cmd" field, parses the typed result and hands it
 * to registered listeners, mostly on the main looper. LAN discovery caches UDP broadcasts by
 * serial and filters them by the current Wi-Fi BSSID. connectCloud must run first to set the
 * serial, cloud id and open id that the later steps read, and the state from both links is merged
 * into mDstConnectState.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.iflytek.log.Logger;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.android.util.QueryVboxDeviceInfoMgr;
import com.iflytek.vbox.android.util.TimeWake;
import com.iflytek.vbox.android.util.Tools;
import com.iflytek.vbox.android.util.TtsInfo;
import com.iflytek.vbox.android.util.UpdateManager;
import com.iflytek.vbox.android.util.WifiInfo;
import com.iflytek.vbox.dialog.DefaultUpdateListener;
import com.iflytek.vbox.dialog.HintInformationADialog;
import com.iflytek.vbox.dialog.InformationADialog;
import com.iflytek.vbox.dialog.SwitchADialog;
import com.iflytek.vbox.dialog.UpdateADialog;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.cloudcommand.CloudConnector;
import com.iflytek.vbox.embedded.cloudcommand.PushInfoMessage;
import com.iflytek.vbox.embedded.cloudcommand.RetransMessage;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.local.LocalConnector;
import com.iflytek.vbox.embedded.local.UdpBindSuccessEntity;
import com.iflytek.vbox.embedded.local.UdpBroadcastEntity;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.request.UseAreaInfoParam;
import com.iflytek.vbox.embedded.network.http.entity.response.CaptainQrCodeResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeBookInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeTransinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.QaClassItem;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.model.SwitchLocalListEntity;
import com.iflytek.vbox.embedded.player.model.UpdateInfoEntity;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.vbox.embedded.player.songlist.RemotePlayList;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.LoginNewActivity;
import com.solvirio.android.R;
import com.solvirio.android.bean.CloudCommand;
import com.solvirio.android.bean.PlayListInfo;
import com.solvirio.android.bean.PushEvent;
import com.solvirio.android.data.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two roles come from the interfaces. As a network observer it restarts or tears down the LAN side
 * on Wi-Fi changes. As the cloud connector's listener it receives cloud replies, bind results,
 * random codes and push notices. LAN-side callbacks do not arrive here; they come through the
 * mLocalListener field instead.
 */
public class CloudCmdManager implements NetWorkTypeObservable.NetWorkTypeObserver,
        CloudConnector.ICloudRetransMessageListener {
    private static final String TAG = "LocalConnector";

    /**
     * Command names. Each one is sent as the cmd field of a BaseCmd and matched against the cmd
     * field of replies in handlerMessage. Names that handlerMessage does not match are lowercased
     * in dispatchMsg, and that lowercased name is what reaches the listeners' onDefaultMsg.
     */
    private static final String VBOX_WAKEUP = "vbox_wakeup";
    private static final String GET_PLAYLIST = "getplaylist";
    private static final String GET_RECENTLY_list = "getrecentlylist";
    private static final String GET_RECENTLY_RADIO_list = "getrecentlyradio";
    private static final String GET_SLEEP_TIME = "getsleeptime";
    private static final String GET_WAKE_TIME = "getwaketime";
    private static final String UPGRADEING = "upgradeing";
    private static final String NOTIFYCHANGE = "notifychange";
    private static final String GET_SONG_SOUND = "getsound";
    private static final String GET_WAKE_WORDS = "getwakewords";
    private static final String GETLOCALIST = "getlocalsonglist";
    private static final String GET_VBOX_INFO = "getvboxinfo";
    private static final String GET_VBOX_STATE = "getcurrentvboxstate";
    private static final String STOP_GET_VBOX_STATE = "stopgetvboxstate";
    private static final String QUERYSTATE = "querystate";
    private static final String ONREMINDTIME = "onremindtime";
    private static final String GETSSIDS = "getssids";
    private static final String NOTIFICATION = "notification";
    private static final String EVALUATIONFLAG = "evaluation_on_off";
    private static final String CLEARDATA = "cleardata";
    private static final String ADD_WIFI = "connectwifi";
    private static final String SET_VOLUME = "setvolume";
    private static final String INCREASE_VOLUME = "volumeup";
    private static final String DECREASE_VOLUME = "volumedown";
    private static final String SET_SEEK = "seek";
    private static final String SET_PLAYMODE = "setplaymode";
    private static final String SWITCH_SOUND = "switchsound";
    private static final String SWITCH_WAKE_WORD = "switchwakewords";
    private static final String PLAY = "play";
    private static final String PAUSE = "pause";
    private static final String PREV = "prev";
    private static final String NEXT = "next";
    private static final String PLAY_SONG = "playsong";
    private static final String PLAY_ALL_SONG = "playallsong";
    private static final String SETREMINDTIME = "setremindtime";
    private static final String GETREMINDTIME = "getremindtime";
    private static final String SETALARM = "setalarm";
    private static final String GETALARM = "getalarm";
    private static final String SETDEVSETTING = "setdevsetting";
    private static final String GETDEVSETTING = "getdevsetting";
    private static final String GETLOCALTFSONGLIST = "getlocaltfsonglist";
    private static final String DOWNLOAD_UPDATE = "downloadupdate";
    private static final String SET_LOCATION_INFO = "setlocationinfo";
    private static final String START_UPDATE = "startupdate";
    private static final String SWITCH_PLAYLIST = "switchplaylist";
    private static final String PLAY_RECENTLY_RADIO = "playrecentlyradio";
    private static final String NOEDAILYTASK = "noedailytask";
    private static final String NOETRANSLARION = "noetranslation";
    private static final String NOEFOLLOWME = "noefollowme";
    private static final String SETSLEEPMODE = "setsleepmode";
    private static final String SYNC_CACHE = "synccache";
    private static final String SET_TTS_INFO = "set_tts_info";
    private static final String GET_TTS_INFO = "get_tts_info";
    public static final String CAPTAIN_BIND = "captain_bind";
    private static final String ALARM_SOUND_DOWNLOADING = "alarm_sound_downloading";
    public static final String SET_COUNTDOWN = "set_countdown";
    public static final String GET_COUNTDOWN = "get_countdown";
    private static final String CLEAR_PLAY_RECORD = "clearplayrecord";
    private static final String GET_RECENTLY_PLAY_COUNT = "getlistcount";
    private static final String PLAY_TTS_CONTENT = "play_tts_content";
    private static final String GET_MIDEA_LOGIN_STATE = "getmidealogin";
    private static final String UNBIND_MIDEA_ACCOUNT = "unbind_midea_account";
    private static final String MIDEA_ACCOUNT = "midea_user";
    private static final String MIDEA_SCAN = "mideascan";
    private static final String GET_MIDEADEVICE = "getmideadevice";
    private static final String REGIST_VOICEPRINT = "regist_voiceprint";
    private static final String DELETELOCALTFSONG = "deletelocaltfsong";
    private static final String GET_VOICEPRINT_LIST = "get_voiceprint_list";
    private static final String REREGISTER_VOICEPRINT = "reregister_voiceprint";
    private static final String UPDATE_VOICEPRINT = "update_voiceprint";
    private static final String DELETE_VOICEPRINT = "delete_voiceprint";
    private static final String CANCEL_REGISTER_VOICEPRINT = "cancel_register_voiceprint";
    private static final String VOICEPRINT_REGISTER_PROCESS = "voiceprint_register_process";
    private static final String DELETE_RECENTLY_RADIO = "deleterecentlyradio";
    private static final String CLEAR_BROADCASE = "clearrecentlybroadcast";
    private static final String BLUETOOTH_OPEN = "bluetooth_open";
    private static final String BLUETOOTH_CLOSE = "bluetooth_close";
    private static final String BLUETOOTH_START_DISCOVERY = "bluetooth_start_discovery";
    private static final String BLUETOOTH_CANCEL_DISCOVERY = "bluetooth_cancel_discovery";
    private static final String BLUETOOTH_IS_ENABLED = "bluetooth_is_enabled";
    private static final String BLUETOOTH_ON_DEVICE_LIST_CHANGE = "bluetooth_on_device_list_change";
    private static final String BLUETOOTH_ON_CONNECT_STATE_CHANGE = "bluetooth_on_connect_state_change";
    private static final String BLUETOOTH_CONNECT = "bluetooth_connect";
    private static final String BLUETOOTH_REMOVE_BOND = "bluetooth_remove_bond";
    private static final String BLUETOOTH_GET_DETAIL_STATE = "bluetooth_get_detail_state";
    private static final String BLUETOOTH_GET_DEVICE_LIST = "bluetooth_get_device_list";
    private static final String BLUETOOTH_STATE_CHANGED = "bluetooth_state_changed";
    private static final String BLUETOOTH_DISCOVERY_FINISHED = "bluetooth_discovery_finished";
    private static final String BLUETOOTH_DISCONNECT = "bluetooth_disconnect";
    private static final String IFLYTEK_STOP_SCAN_TV = "stop_scan_tv";
    private static final String IFLYTEK_START_SCAN_TV = "start_scan_tv";
    private static final String IFLYTEK_RESULT_SCAN_TV = "result_scan_tv";
    private static final String IFLYTEK_SCAN_TV_FINISH = "scan_tv_finish";
    private static final String IFLYTEK_SELECT_TV = "select_tv";
    private static final String CUSTOM_WAKE_WORD_NOTIFICATION = "custom_wakeupword_notification";
    private static final String SET_CUSTOM_WAKE_WORD = "set_custom_wakeupword";
    private static final String GET_CUSTOM_WAKE_WORD = "get_custom_wakeupword";
    private static final String SET_SLEEP_TIME = "timesleep";
    private static final String SET_WAKE_TIME = "timewake";
    private static final String GET_SLEEP_SETTING = "get_sleep_setting";
    private static final String SLEEP_SETTING = "sleep_setting";
    private static final String GET_SONG_DETAIL_INFO = "get_song_detail_info";
    private static final String GET_PHILIPS_LIGHTS = "get_philips_lights";
    private static final String XW_COLLECTION = "collection";
    private static final String XW_CANCEL_COLLECTION = "cancel_collection";
    private static final String SEARCH_PHILIPS_BRIDGE = "search_philips_bridge";
    public static final String BIND_SUCCESS = "bindsuccess";
    private static final String NOTIFY_TOKEN_EXPIRED = "notify_token_expired";
    private static final String GET_THIRD_LOGIN_MSG = "get_third_login_msg";
    private static final String NOTIFY_THIRD_TOKEN_REFRESH = "notify_third_token_refresh";
    private static final String SET_THIRD_LOGIN_MSG = "set_third_login_msg";
    private static final String GET_SETTING_INFO = "getsettinginfo";
    public static final String AUDITION_STOP = "alarm_sound_playstate";
    private static final String SET_SONOS_DEFAULT = "set_sonos_default";
    private static final String SONG_SEARCH_BY_VBOX = "song_search_by_vbox";
    private static final String GET_SONOS_LIST = "get_sonos_list";
    private static final String DELETE_RECENTLY_BROADCAST = "deleterecentlybroadcast";
    private static final String AUTHORIZATION_MIBAND = "authorization_miband";
    private static final String GET_MIBAND_AUTHORIZATION_STATE = "get_miband_authorization_state";
    private static final String UNBIND_MIBAND = "unbind_miband";
    private static final String SET_IPTV_BIND = "set_iptvstb_bind";
    private static final String SET_IPTV_UNBIND = "set_iptvstb_unbind";
    private static final String GET_XW_PID = "get_xw_pid";
    private static final String MODIFY_SETTING_INFO = "modifysettinginfo";
    private static final String BINDFROMPHONE = "bindfromphone";
    private static final String MODIFY_TTS = "modify_tts";
    private static final String AUDITION_TTS = "audition_tts";
    private static final String GET_MIBAND_LIST = "get_miband_list";
    private static final String PLAY_ALARM_DEFAULT_RING = "audition";
    private static final String STOP_ALARM_DEFAULT_RING = "stopaudition";
    private static final String ALARM_SAVE_RECOR = "alarm_sound_save";
    private static final String GET_TIME_FREE_SETTING = "get_time_free_setting";
    private static final String SET_TIME_FREE_SETTING = "set_time_free_setting";

    private static final String MIGU_SEARCH_ERROR_MSG = "migu_search_error_msg";

    private static final String PHILIPS_BRIDGE_STATE = "philips_bridge_state";
    /**
     * Lazy cache built by getTimezoonHashMap. Each key is the GMT part of a timezone entry, and
     * each value is the text that comes before it.
     */
    private HashMap<String, String> mTimezoonMap;
    /**
     * Set by connectCloud when the caller asks for a bind notice. Whichever link reports Connected
     * first sends BINDFROMPHONE carrying mBindSn and then clears this flag and mBindSn, so the
     * notice goes out once per request.
     */
    private boolean mIsNeedSendBindSuccess;
    private String mBindSn;
    /**
     * Null until connectCloud or queryRandomCode creates it. It is replaced when the open id
     * changes and set to null by disConnect. Every send path checks it for null before using it.
     */
    private CloudConnector mCloudConnector;
    /**
     * Cloud-side id of the selected speaker. connectCloud falls back to the serial number when the
     * cloud id it is given is blank.
     */
    private String mCloudVboxid;
    /**
     * Serial from the last accepted LAN bind broadcast. notifyBindSuccess passes it to
     * StateListener.onlineChanged when a bind came over the LAN.
     */
    private String mLocalBindSn;
    public boolean mIsAddNewVbox = false;
    /**
     * When true, a GET_VBOX_INFO reply cancels the scheduled update check and runs one itself. It
     * also lets handlerMessage hold back one kind of GET_SETTING_INFO reply.
     */
    public boolean mIsShowUpdate = true;
    /**
     * Sleep flag with several writers. notifyVboxState and notifyQueryState set it for state 6 and
     * clear it otherwise. notifyChange clears it when issleep is 1 and sets it for any other
     * value.
     */
    public boolean mVboxIsSleep = false;
    /**
     * Set to true by popSwitchDig each time it opens the switch dialog.
     */
    public boolean mIsPopInformationADialog = false;
    /**
     * Volume from the last VboxState passed to notifyVboxState; it stays 0 until the first state
     * reply arrives.
     */
    public int mVoice = 0;
    /**
     * Copied from the typeversion of the last VboxInfo handed to notifyVboxInfo, before listeners
     * are called.
     */
    public String mTypeversion = "";
    /**
     * Version strings filled from matching GET_VBOX_INFO replies (which also save them to
     * ApplicationPrefsManager) or through the public setters. Each starts as an empty string.
     */
    private String mVboxVersion = "";
    private String mVboxRingVersion = "";
    private String mVboxTTSVersion = "";
    private String mVboxRomVersion = "";
    /**
     * Receives codes from onRandomCode. Both setQueryRandomCodeListener and queryRandomCode
     * overwrite it, so only the listener set last is called.
     */
    private IQueryRandomCodeListener mCodeListener = null;

    /**
     * Kept so that a connector created later in connectCloud can be given the same listener, even
     * if setSocketConnectListener ran while no connector existed.
     */
    private CloudConnector.SocketConnectListener mSocketConnectListener;
    /**
     * Merged link state reported to ILinkStateObserver objects. Both onDstConnetState callbacks
     * keep it Connected while either the cloud route to the speaker or the LAN socket is up.
     */
    private CloudConnector.ConnectState mDstConnectState;

    /**
     * Makes the next onDstConnetState from either link notify observers even when the state did
     * not change. It is set right after queryDstConnState so that a re-query always gets an
     * answer, and cleared by whichever callback handles it first.
     */
    private boolean mIsNeedQueryState;
    /**
     * Result list reused by availableSNList. The same instance is cleared and refilled on every
     * call, so a caller holding an earlier result sees its contents change.
     */
    private List<UdpBroadcastEntity> mUdpSNList;

    private LocalConnector mLocalConnector;

    /**
     * Cloud id from the last accepted LAN bind broadcast. Each new broadcast is compared with it,
     * so the same device on the same Wi-Fi triggers notifyBindSuccess once. setDstIdInfo with an
     * empty id resets it, which allows the next broadcast to be reported again.
     */
    private String mLocalBindVboxid;
    /**
     * Open id of the current connector. connectCloud compares the incoming open id with this value
     * to decide whether to reuse the connector or rebuild it, and updates it only at the very end.
     */
    private String mOpenId;
    /**
     * Serial of the selected speaker. linkLocal and onUdpMessage use it to find or recognise that
     * speaker's cached UDP broadcast.
     */
    private String mSnNo;

    private String mCurSongId = "";

    /**
     * BSSID of the phone's current Wi-Fi. UDP broadcasts, LAN bind notices and the LAN info inside
     * VboxState are acted on only when their BSSID matches it through Tools.isSameWifi. Network
     * loss blanks it.
     */
    private String mCurBssid;

    /**
     * Raw state mode from the last VboxState. isPopMode and isConversation test it against fixed
     * values.
     */
    public int mVboxState;

    /**
     * Items from the last GET_SETTING_INFO reply whose value is "-1". The list is cleared and
     * rebuilt on every such reply.
     */
    public List<SettingItem> mSettingItems;

    /**
     * UDP broadcast entries keyed by serial, taken only from broadcasts on the current Wi-Fi. A
     * newer broadcast for a serial replaces the older one. The map is cleared on network loss or
     * on any non-Wi-Fi network change.
     */
    private HashMap<String, UdpBroadcastEntity> mUdpEntity;
    private List<ILinkStateObserver> mObserverList;
    private List<ICloundCmdListener> mListeners;
    /**
     * Copy-on-write list. notifyVboxState and notifyAuthSuccess can iterate it while listeners are
     * added or removed on other threads without a ConcurrentModificationException.
     */
    private final List<PlayStateListener> mPlayStateListeners = new CopyOnWriteArrayList<PlayStateListener>();
    /**
     * Serials whose GET_VBOX_INFO reply has already started an update check. Each serial therefore
     * triggers at most one check while this instance lives.
     */
    private List<String> mSNList;
    /**
     * Handler on the main looper. Most notify methods post through it, so listener callbacks run
     * on the UI thread after the caller returns.
     */
    private Handler mHandler;

    private static CloudCmdManager mInstance;


    public static Logger mLogger = Logger.log2File("LinkNetLog");

    /**
     * LAN connector callbacks: UDP discovery, LAN bind broadcasts, replies arriving over the LAN
     * socket, and LAN socket state changes.
     */
    private LocalConnector.ILocalRetransMessageListener mLocalListener = new LocalConnector.ILocalRetransMessageListener() {

        @Override
        public void onUdpMessage(UdpBroadcastEntity entity) {
            // Broadcasts from the phone's current Wi-Fi are cached by serial. If the broadcast is
            // from the selected speaker, the LAN socket connects at once using the broadcast's IP,
            // port and SSL flag, without waiting for linkLocal.
            if (entity != null) {
                if (Tools.isSameWifi(entity.mBssid, mCurBssid)) {
                    mUdpEntity.put(entity.mSn, entity);
                    if (StringUtil.isNotEmpty(mSnNo) && mSnNo.equals(entity.mSn)) {
                        mLocalConnector.connect(entity.mIp, entity.getNeedConnectPort(), entity.isSsl());
                    }
                } else {
                    // On a BSSID mismatch the broadcast is dropped and the cached BSSID is
                    // refreshed. If the phone has moved networks, the next broadcast is compared
                    // with the new value.
                    mCurBssid = Tools.getWifiBSSID();
                }
            }
        }

        @Override
        public void onBindSuccess(UdpBindSuccessEntity entity) {
            LogUtil.d(TAG, "local onBindSuccess 1 msg = " + entity);
            // A broadcast that carries a user id is accepted only for the logged-in user on the
            // same Wi-Fi. A broadcast without one, from a manual bind, needs only the same Wi-Fi.
            if (entity != null) {
                if (StringUtil.isNotBlank(entity.mUserId)) {
                    // 是属于云端账号的udp广播消息

                    LogUtil.d(TAG, ApplicationPrefsManager.getInstance().getUserId() + " = " + entity.mUserId + " , " + mCurBssid + " = " + entity.mBssid);
                    if (ApplicationPrefsManager.getInstance().getUserId().equals(entity.mUserId)
                            && Tools.isSameWifi(entity.mBssid, mCurBssid)) {

                        // Dedupe step: notifyBindSuccess(false) fires only when the broadcast's
                        // cloud id differs from the last one recorded. Repeated broadcasts with
                        // cloud id A notify once; a later broadcast with id B notifies again and
                        // replaces the stored serial and id.
                        if (StringUtil.isEmpty(mLocalBindVboxid) || !mLocalBindVboxid.equals(entity.mVboxid)) {

                            mLocalBindSn = entity.mSn;
                            mLocalBindVboxid = entity.mVboxid;

                            notifyBindSuccess(false);
                        }
                        // 同一wifi，同一设备仅仅通知一次
                    }
                } else {
                    // 是手动绑定的udp广播消息
                    // 判断wifi是否相同
                    LogUtil.d(TAG, "local onBindSuccess 5 " + entity.mBssid + " : " + mCurBssid);
                    if (Tools.isSameWifi(entity.mBssid, mCurBssid)) {
                        // 是否已经通知绑定成功

                        LogUtil.d(TAG, "local onBindSuccess 6 " + mLocalBindVboxid + " : " + entity.mVboxid);
                        // Same dedupe as the account branch. Both branches share mLocalBindVboxid,
                        // so a device already reported through one branch is not reported again
                        // through the other.
                        if (StringUtil.isEmpty(mLocalBindVboxid) || !mLocalBindVboxid.equals(entity.mVboxid)) {
                            mLocalBindSn = entity.mSn;
                            mLocalBindVboxid = entity.mVboxid;
                            notifyBindSuccess(false);
                        }
                        // 同一wifi，同一设备仅仅通知一次
                    }
                }
            }

        }

        @Override
        public void onRetransMessage(RetransMessage message) {
            // LAN replies share the parser with cloud replies. The false flag lets the parser
            // ignore cloud copies of some replies while the LAN link is up.
            handlerMessage(message, false);
        }

        @Override
        public void onDstConnetState(CloudConnector.ConnectState state) {
            LogUtil.d("linkState", "link_local_onDstConnetState=" + state);
            // Acts only on a real change of state or when a re-query is pending, so repeated
            // identical reports from the LAN connector are ignored.
            if (mDstConnectState != state || mIsNeedQueryState) {
                mIsNeedQueryState = false;

                // A LAN connect always wins. Speaker info and settings are requested one second
                // later, and any pending request is cancelled first so that rapid reconnects send
                // one request. Play-state listeners get onAuthSuccess(1).
                if (state == CloudConnector.ConnectState.Connected) {
                    // 链接成功
                    mDstConnectState = state;
                    mHandler.removeCallbacks(requestVboxInfoRunnable);
                    mHandler.postDelayed(requestVboxInfoRunnable, 1000);
                    notifyAuthSuccess(1);

                    // A bind notice requested in connectCloud goes out over whichever link
                    // connects first, and is then cleared so the other link does not send it
                    // again.
                    if (mIsNeedSendBindSuccess) {
                        sendCmdToVbox(new BaseCmd(BINDFROMPHONE, "", mBindSn));
                        mIsNeedSendBindSuccess = false;
                        mBindSn = "";
                    }
                } else {

                    // On a LAN disconnect the merged state stays Connected while the cloud reports
                    // the speaker reachable. Only when the cloud is down too does the LAN state
                    // become the merged state.
                    if (mCloudConnector != null && mCloudConnector.getDstConnectState() == CloudConnector.ConnectState.Connected) {
                        // 与外网链接成功
                        if (mDstConnectState != mCloudConnector.getDstConnectState()) {
                            // 已经通知过的不再通知
                            mDstConnectState = mCloudConnector.getDstConnectState();

                        }
                    } else {

                        // 与外网链接失败
                        mDstConnectState = state;

                    }
                }

                // Observers get the merged state, not the raw LAN state, so losing LAN while the
                // cloud route is up reports true.
                notifyConnectStateChange(mDstConnectState);

            }
        }
    };

    /**
     * Created on the first call. The constructor reads ChatApplication.globalContext(), so that
     * context must already exist when this is first called.
     */
    public static CloudCmdManager getInstance() {
        if (mInstance == null) {
            mInstance = new CloudCmdManager();
        }
        return mInstance;
    }

    /**
     * Sets up the collections and the main-looper handler, creates the LAN connector wired to
     * mLocalListener, and registers for network callbacks.
     */
    private CloudCmdManager() {
        mUdpEntity = new HashMap<String, UdpBroadcastEntity>();
        mObserverList = new ArrayList<ILinkStateObserver>();
        mListeners = new ArrayList<ICloundCmdListener>();
        mSNList = new ArrayList<>();
        mHandler = new Handler(ChatApplication.globalContext().getMainLooper());
        mLocalConnector = new LocalConnector(mHandler, mLocalListener);

        // UDP listening starts here only if Wi-Fi is already connected. Otherwise onNetWorkChange
        // starts it once a Wi-Fi change arrives.
        NetWorkTypeObservable.getNetWorkInstance().add(this);
        if (NetWorkTypeObservable.getNetWorkInstance().isWifiConnected()) {
            mLocalConnector.startListen();
            mCurBssid = Tools.getWifiBSSID();
        }
    }

    /**
     * 断开局域网链接。
     */
    public void stopLocalLink() {
        // Drops only the LAN TCP socket. UDP listening and the cached broadcasts stay, so a later
        // linkLocal can reconnect to the same speaker.
        if (mLocalConnector != null) {


            mLocalConnector.disConnectTcpSocket();
        }
    }

    /**
     * Schedules updateRunnable after the given delay in milliseconds. A GET_VBOX_INFO reply with
     * mIsShowUpdate set cancels it and runs the check itself, once per serial.
     */
    public void startCheckUpdate(final long time) {
        mHandler.postDelayed(updateRunnable, time);
    }

    /**
     * Plain accessors for the version strings. The getters return whatever the last matching
     * GET_VBOX_INFO reply or setter stored, and an empty string before that.
     */
    public String getVboxVersion() {
        return mVboxVersion;
    }

    public void setVboxVersion(String version) {
        mVboxVersion = version;
    }

    public String getVboxRingVersion() {
        return mVboxRingVersion;
    }

    public void setVboxRingVersion(String version) {
        mVboxRingVersion = version;
    }

    public String getVboxTTSVersion() {
        return mVboxTTSVersion;
    }

    public void setVboxTTSVersion(String version) {
        mVboxTTSVersion = version;
    }

    public String getVboxRomVersion() {
        return mVboxRomVersion;
    }

    /**
     * Builds the map once from the timezone string array of the first activity passed in. Later
     * calls return the cache and ignore their argument. When two entries share a GMT part, the
     * later one overwrites the earlier one.
     */
    public HashMap<String, String> getTimezoonHashMap(Activity activity) {
        if (mTimezoonMap == null) {
            String[] timezoonStrings = activity.getResources().getStringArray(R.array.timezone);
            mTimezoonMap = new HashMap<>();
            for (String timezone : timezoonStrings) {
                String[] timezones = subTimezoon(timezone);
                mTimezoonMap.put(timezones[1], timezones[0]);
            }
        }
        return mTimezoonMap;
    }

    public void setVboxRomVersion(String version) {
        mVboxRomVersion = version;
    }

    /**
     * Connects the LAN socket when a broadcast for the selected serial is cached and Wi-Fi is up.
     * Otherwise it disconnects any LAN TCP socket, so calling it after changing mSnNo also drops a
     * link to the previous speaker.
     */
    public void linkLocal() {
        UdpBroadcastEntity udpBroadcastEntity = mUdpEntity.get(mSnNo);
        if (udpBroadcastEntity != null && NetWorkTypeObservable.getNetWorkInstance().isWifiConnected()) {
            LogUtil.v(TAG, "linkLocal = " + udpBroadcastEntity.mIp + ", " + udpBroadcastEntity.getNeedConnectPort() + "," + udpBroadcastEntity.isSsl());
            mLocalConnector.connect(udpBroadcastEntity.mIp, udpBroadcastEntity.getNeedConnectPort(), udpBroadcastEntity.isSsl());
        } else {
            LogUtil.v(TAG, "linkLocal = null");
            mLocalConnector.disConnectTcpSocket();
        }
    }

    /**
     * The listener is stored for connectors created later. It is added to a connector right away
     * only if one already exists.
     */
    public void setSocketConnectListener(CloudConnector.SocketConnectListener socketConnectListener) {
        mSocketConnectListener = socketConnectListener;
        if (mCloudConnector != null) {
            mCloudConnector.addSocketConnectListener(mSocketConnectListener);
        }
    }

    /**
     * 是否与当前选中的vbox设备联通（云端或局域网任一联通即可）。
     */
    public boolean isDesConnected() {
        // True when the cloud reports the speaker reachable or the LAN socket is connected.
        // Without a cloud connector, only the LAN socket counts.
        boolean state = false;
        if (mCloudConnector != null) {
            if (mCloudConnector.getDstConnectState() == CloudConnector.ConnectState.Connected || mLocalConnector.getSocketState() == CloudConnector.ConnectState.Connected) {
                state = true;
            }
        } else {
            state = mLocalConnector.getSocketState() == CloudConnector.ConnectState.Connected;
        }
        return state;
    }

    /**
     * Reports only the LAN socket. sendMsg uses the same test when it chooses the LAN route over
     * the cloud.
     */
    public boolean isLocalConnector() {
        if (mLocalConnector != null && mLocalConnector.getSocketState() == CloudConnector.ConnectState.Connected) {
            return true;
        }
        return false;
    }

    // ----------------------------------
    // 连接与主动状态查询
    // ----------------------------------

    /**
     * 连接操作
     *
     * @param isNeedSendBindSuccess 是否在连接成功后发送BINDFROMPHONE通知
     */
    public void connectCloud(String snNo, String cloudVboxId, String openId, boolean isNeedSendBindSuccess) {
        // Records whether BINDFROMPHONE must be sent after the next successful link. Passing false
        // also cancels any notice that is still pending from an earlier call.
        if (isNeedSendBindSuccess) {
            mIsNeedSendBindSuccess = true;
            mBindSn = snNo;
        } else {
            mIsNeedSendBindSuccess = false;
            mBindSn = "";
        }

        this.mSnNo = snNo;

        // A blank cloud id falls back to the serial. For example, connectCloud("SN1", "", id,
        // false) targets "SN1" on the cloud side.
        if (StringUtil.isNotBlank(cloudVboxId)) {
            this.mCloudVboxid = cloudVboxId;
        } else {
            this.mCloudVboxid = snNo;
        }

        // The LAN link is tried first, using any cached broadcast for the new serial, before the
        // cloud connector is touched.
        linkLocal();

        // Three cases. With no connector yet, one is built and connected. With the same open id,
        // the existing connector is retargeted and asked to re-query the speaker's state. With a
        // new open id, the connector is torn down and rebuilt. The comparison uses the previous
        // open id, because mOpenId is only updated at the end.
        if (this.mCloudConnector == null) {
            mCloudConnector = new CloudConnector(false, this);
            mCloudConnector.addSocketConnectListener(mSocketConnectListener);
            mCloudConnector.setDstIdInfo(1, mCloudVboxid);
            mCloudConnector.setSrcIdInfo(2, openId);
            mCloudConnector.connect();
        } else {
            if (StringUtil.isNotEmpty(mOpenId) && mOpenId.equalsIgnoreCase(openId)) {
                // openId未变
                mCloudConnector.setDstIdInfo(1, mCloudVboxid);
                mCloudConnector.setSrcIdInfo(2, openId);
                mCloudConnector.queryDstConnState();

                // The re-query may report an unchanged state, and this flag makes the cloud
                // onDstConnetState notify observers anyway.
                mIsNeedQueryState = true;
            } else {
                // A different open id needs a fresh connector. disConnect disconnects the old one
                // and nulls the field before the new one is created.
                disConnect();

                mCloudConnector = new CloudConnector(false, this);
                mCloudConnector.addSocketConnectListener(mSocketConnectListener);

                mCloudConnector.setDstIdInfo(1, mCloudVboxid);
                mCloudConnector.setSrcIdInfo(2, openId);
                mCloudConnector.connect();
            }
        }

        this.mOpenId = openId;
    }

    /**
     * 连接操作
     */
    public void setDstIdInfo(String cloudVboxId) {

        // An empty id also resets the LAN bind dedupe, so the next LAN bind broadcast is reported
        // again.
        if (StringUtil.isEmpty(cloudVboxId)) {
            mLocalBindVboxid = "";
        }

        // Retargets and re-queries only an existing connector. With no connector, the call has no
        // effect beyond the dedupe reset above.
        if (mCloudConnector != null) {
            mCloudConnector.setDstIdInfo(1, cloudVboxId);
            mCloudConnector.queryDstConnState();

            mIsNeedQueryState = true;
        }
    }

    /**
     * 向控制器中添加Vbox操作结果监听器
     */
    public void addListener(ICloundCmdListener l) {
        // Adding the same listener twice has no effect, so each listener is called once per
        // notification.
        if (!mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void removeListener(ICloundCmdListener l) {
        mListeners.remove(l);
    }

    /**
     * Same duplicate guard as addListener, applied to the copy-on-write list of play-state
     * listeners.
     */
    public void addPlayStateListener(PlayStateListener l) {
        if (!mPlayStateListeners.contains(l)) {
            mPlayStateListeners.add(l);
        }
    }

    public void removePlayStateListener(PlayStateListener l) {
        mPlayStateListeners.remove(l);
    }

    /**
     * type is 0 when the cloud link connects and 1 when the LAN link connects, as passed by the
     * two onDstConnetState callbacks.
     */
    private void notifyAuthSuccess(final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayStateListener l : mPlayStateListeners) {
                    l.onAuthSuccess(type);
                }
            }
        });
    }

    /**
     * 向控制器中添加连接状态监听器
     */
    public void addLinkStateListener(ILinkStateObserver observer) {
        // A newly added observer is told the current merged state straight away rather than
        // waiting for the next change. Re-adding an observer neither duplicates it nor repeats
        // this call, and a null observer is not called here.
        if (!mObserverList.contains(observer)) {
            mObserverList.add(observer);

            if (observer != null) {
                observer.onLinkStateChange(mDstConnectState == CloudConnector.ConnectState.Connected);
            }
        }
    }

    public void removeLinkStateListener(ILinkStateObserver observer) {
        mObserverList.remove(observer);
    }

    /**
     * 获取云端socket链接状态
     */
    public CloudConnector.ConnectState getCloudSocketConnectState() {
        // Reports the connector's own socket state, not the reachability of the speaker that
        // isDesConnected checks. It returns Disconnected when no connector exists.
        return mCloudConnector == null ? CloudConnector.ConnectState.Disconnected : mCloudConnector.getSocketConnectState();
    }

    // ------------------------
    // 向音箱端发送的命令
    // ------------------------

    public void sendEvaluationOnOff(int evaluationOnOff) {
        // The switch is sent as its decimal string, for example 1 becomes "1".
        sendCmdToVbox(new BaseCmd(EVALUATIONFLAG, "", String.valueOf(evaluationOnOff)));
    }

    public void sendMideaAccount(String userName, String password) {
        // The credentials are wrapped in a JSON object and sent as content. The reply comes back
        // through the account-login branch of handlerMessage, which reports -1 with a
        // parameter-error text when the reply has no result.
        String content = JsonUtil.toJson(new MideaAccount(userName, password));
        sendCmdToVbox(new BaseCmd(MIDEA_ACCOUNT, "", content));
    }

    public void getMideaDevice() {
        sendCmdToVbox(new BaseCmd(GET_MIDEADEVICE, "", ""));
    }

    public void getMiBandDevice() {
        sendCmdToVbox(new BaseCmd(GET_MIBAND_LIST, "", ""));
    }

    public void scanMideaDevice() {
        sendCmdToVbox(new BaseCmd(MIDEA_SCAN, "", ""));
    }

    /**
     * A null info sends nothing. Otherwise the object is serialized with JsonUtil and sent as the
     * content of the save command.
     */
    public void sendSaveSoundCmd(AlarmSoundDownloadInfo info) {
        if (info != null) {
            String content = JsonUtil.toJson(info);
            sendCmdToVbox(new BaseCmd(ALARM_SAVE_RECOR, "", content));
        }
    }


    public void sendPlayCmd() {
        sendCmdToVbox(new BaseCmd(PLAY));
    }

    public void sendPauseCmd() {
        sendCmdToVbox(new BaseCmd(PAUSE));
    }

    public void sendPrevSongCmd() {
        sendCmdToVbox(new BaseCmd(PREV));
    }

    public void sendNextSongCmd() {
        sendCmdToVbox(new BaseCmd(NEXT));
    }


    /**
     * Passes null as content, where most other senders pass an empty string.
     */
    public void sendSyncCacheCmd() {
        sendCmdToVbox(new BaseCmd(SYNC_CACHE, "", null));
    }

    /**
     * The update info object is serialized whole. The matching START_UPDATE command is sent
     * separately by sendStartUpdateInfo.
     */
    public void sendUpdateInfoCmd(UpdateInfoEntity info) {
        if (info != null) {
            String content = JsonUtil.toJson(info);
            sendCmdToVbox(new BaseCmd(DOWNLOAD_UPDATE, "", content));
        }
    }

    public void sendLocationInfo(UseAreaInfoParam info) {
        if (info != null) {
            String content = JsonUtil.toJson(info);
            sendCmdToVbox(new BaseCmd(SET_LOCATION_INFO, "", content));
        }
    }

    public void sendStartUpdateInfo() {
        sendCmdToVbox(new BaseCmd(START_UPDATE, "", ""));
    }


    /**
     * Sent only when the switch entity carries a song list entity. Otherwise nothing is sent.
     */
    public void sendSwitchPlayListCmd(SwitchLocalListEntity switchlist) {
        if (switchlist != null && switchlist.mSongListEntity != null) {
            String content = JsonUtil.toJson(switchlist);
            sendCmdToVbox(new BaseCmd(SWITCH_PLAYLIST, "", content));
        }
    }

    public void sendSwitchRecentRadioCmd(MusicItem entity) {
        if (entity != null) {
            String content = JsonUtil.toJson(entity);
            sendCmdToVbox(new BaseCmd(PLAY_RECENTLY_RADIO, "", content));
        }
    }

    public void sendWifiInfoCmd(WifiInfo info) {
        if (info != null) {
            String content = JsonUtil.toJson(info);
            sendCmdToVbox(new BaseCmd(ADD_WIFI, "", content));
        }
    }

    public void sendAdjustVolumeCmd(boolean increase) {
        if (increase) {
            sendCmdToVbox(new BaseCmd(INCREASE_VOLUME));
        } else {
            sendCmdToVbox(new BaseCmd(DECREASE_VOLUME));
        }
    }

    /**
     * The volume goes out as a decimal string, for example 35 becomes "35".
     */
    public void sendSetVolumeCmd(int volume) {
        String content = String.valueOf(volume);
        sendCmdToVbox(new BaseCmd(SET_VOLUME, "", content));
    }

    public void sendSetRemind(RemindEntity entity) {

        if (entity != null) {
            String content = JsonUtil.toJson(entity);
            sendCmdToVbox(new BaseCmd(SETREMINDTIME, "", content));
        }
    }

    public void sendSetDevSetting(DeveloperItem item) {
        if (item != null) {
            String content = JsonUtil.toJson(item);
            sendCmdToVbox(new BaseCmd(SETDEVSETTING, "", content));
        }
    }

    public void sentSetAlarm(AlarmEntity entity) {
        if (entity != null) {
            String content = JsonUtil.toJson(entity);
            sendCmdToVbox(new BaseCmd(SETALARM, "", content));
        }
    }

    public void sendSetPlayModeCmd(int modeCode) {
        String content = String.valueOf(modeCode);
        sendCmdToVbox(new BaseCmd(SET_PLAYMODE, "", content));
    }

    /**
     * The position goes through String.valueOf(float). For example, 12.5f becomes "12.5" and 3f
     * becomes "3.0".
     */
    public void sendSetSeekCmd(float seek) {
        String content = String.valueOf(seek);
        sendCmdToVbox(new BaseCmd(SET_SEEK, "", content));
    }


    /**
     * Minutes are sent as a decimal string under the timesleep command, for example 30 becomes
     * "30".
     */
    public void sendSleepTime(int minute) {
        String content = String.valueOf(minute);
        sendCmdToVbox(new BaseCmd(SET_SLEEP_TIME, "", content));
    }


    public void sendSleepMode(int mode) {
        String content = String.valueOf(mode);
        sendCmdToVbox(new BaseCmd(SETSLEEPMODE, "", content));
    }


    /**
     * Reports a play-start event to StatsReporter, then sends the whole playlist compressed, with
     * the start index as the second BaseCmd field. A null or empty list sends nothing and reports
     * nothing.
     */
    public void sendPlayListCmd(RemotePlayList playList, int index, Context context) {
        if (playList != null && playList.getCount() != 0) {
            HashMap<String, String> map = new HashMap<String, String>();
            String resourceName = "";
            String resourceNo = "";
            String type = "";
            String url = "";
            // A one-song list is reported as that song, using its name, id and uri. The type code
            // is "1" for music lists and "4" for radio lists, "5" for FM, and left empty for other
            // list types.
            if (playList.getCount() == 1) {
                // 播放的是一首歌
                resourceName = playList.mSongItemList.get(0).songName;

                resourceNo = playList.mSongItemList.get(0).songId;

                url = playList.mSongItemList.get(0).uri;
                switch (playList.mSongListEntity.columntype) {
                    case AbstractPlayList.LIST_TYPE.MUSIC_LIST:
                    case AbstractPlayList.LIST_TYPE.USER_MUSIC_LIST:
                        type = "1";
                        break;
                    case AbstractPlayList.LIST_TYPE.RECENTLY_RADIO_LIST:
                    case AbstractPlayList.LIST_TYPE.RADIO_FH_LIST:
                    case AbstractPlayList.LIST_TYPE.RADIO_XM_LIST:
                        type = "4";
                        break;
                    case AbstractPlayList.LIST_TYPE.FM_LIST:
                        type = "5";
                        break;
                    default:
                        break;
                }
            } else {
                // A longer list is reported as its column, using its name and number with an empty
                // url. The type code is "2" for music lists and "3" for radio lists, "5" for FM,
                // and left empty for other types.
                resourceName = playList.mSongListEntity.columnname;
                resourceNo = playList.mSongListEntity.columnno;
                switch (playList.mSongListEntity.columntype) {
                    case AbstractPlayList.LIST_TYPE.MUSIC_LIST:
                    case AbstractPlayList.LIST_TYPE.USER_MUSIC_LIST:
                        type = "2";
                        break;
                    case AbstractPlayList.LIST_TYPE.RECENTLY_RADIO_LIST:
                    case AbstractPlayList.LIST_TYPE.RADIO_FH_LIST:
                    case AbstractPlayList.LIST_TYPE.RADIO_XM_LIST:
                        type = "3";
                        break;
                    case AbstractPlayList.LIST_TYPE.FM_LIST:
                        type = "5";
                        break;
                    default:
                        break;
                }
            }
            map.put("resourceName", resourceName);
            map.put("resourceNo", resourceNo);
            map.put("type", type);
            map.put("url", url);
            StatsReporter.getInstance().reportPlayStart(map, context);
            // The full playlist JSON goes through the compressed path, unlike most commands, which
            // use the plain sendMsg route.
            String content = JsonUtil.toJson(playList);
            sendZipCmdToVbox(new BaseCmd(PLAY_SONG, String.valueOf(index), content));
        }
    }

    /**
     * Reports like the multi-song case of sendPlayListCmd, always with an empty url, then sends
     * the list entity compressed.
     */
    public void sendPlayAllListCmd(SongListEntity songListEntity, Context context) {
        if (songListEntity != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            String type = "";
            String url = "";
            map.put("resourceName", songListEntity.columnname);
            map.put("resourceNo", songListEntity.columnno);
            switch (songListEntity.columntype) {
                case AbstractPlayList.LIST_TYPE.MUSIC_LIST:
                case AbstractPlayList.LIST_TYPE.USER_MUSIC_LIST:
                    type = "2";
                    break;
                case AbstractPlayList.LIST_TYPE.RECENTLY_RADIO_LIST:
                case AbstractPlayList.LIST_TYPE.RADIO_FH_LIST:
                case AbstractPlayList.LIST_TYPE.RADIO_XM_LIST:
                    type = "3";
                    break;
                case AbstractPlayList.LIST_TYPE.FM_LIST:
                    type = "5";
                    break;
                default:
                    break;
            }
            map.put("type", type);
            map.put("url", url);
            StatsReporter.getInstance().reportPlayStart(map, context);
            String content = JsonUtil.toJson(songListEntity);
            // The index field is fixed at "1" for the play-all command.
            sendZipCmdToVbox(new BaseCmd(PLAY_ALL_SONG, String.valueOf(1), content));
        }
    }

    public void sendNoeDailyTaskCmd() {
        sendCmdToVbox(new BaseCmd(NOEDAILYTASK));
    }

    public void sendNoeTranslationCmd(NoeTransinfo transinfo) {
        if (transinfo != null) {
            String content = JsonUtil.toJson(transinfo);
            sendCmdToVbox(new BaseCmd(NOETRANSLARION, "", content));
        }
    }

    public void sendNoeFollowMeCmd(NoeBookInfo bookInfo) {
        if (bookInfo != null) {
            String content = JsonUtil.toJson(bookInfo);
            sendCmdToVbox(new BaseCmd(NOEFOLLOWME, "", content));
        }
    }


    /**
     * The second field is fixed at "1", and the requested count goes as content, for example 20
     * becomes "20".
     */
    public void requestRecentlyDetail(int requestCount) {
        sendCmdToVbox(new BaseCmd(GET_RECENTLY_list, String.valueOf(1),
                String.valueOf(requestCount)));
    }

    public void requestRecentlyRadioDetail() {
        sendCmdToVbox(new BaseCmd(GET_RECENTLY_RADIO_list));
    }

    public void clearRecentlyPlayRecord(int type) {
        sendCmdToVbox(new BaseCmd(CLEAR_PLAY_RECORD, "", String.valueOf(type)));
    }

    /**
     * The type list is sent as a JSON array. The reply's counts reach listeners through
     * onRecentlyPlayCount.
     */
    public void requestRecentlyPlayCount(List<Integer> typeList) {
        if (typeList != null) {
            String content = JsonUtil.toJson(typeList);
            sendCmdToVbox(new BaseCmd(GET_RECENTLY_PLAY_COUNT, "", content));
        }
    }

    public void requestVboxState() {
        sendCmdToVbox(new BaseCmd(GET_VBOX_STATE));
    }

    public void requestQueryState() {
        sendCmdToVbox(new BaseCmd(QUERYSTATE));
    }

    public void requestNowPlaylist() {
        sendCmdToVbox(new BaseCmd(GET_PLAYLIST));
    }

    public void requestClearData() {
        // The cached broadcast for the current serial is removed before the command is sent, so
        // linkLocal will not reconnect to this speaker until it broadcasts again.
        mUdpEntity.remove(mSnNo);
        sendCmdToVbox(new BaseCmd(CLEARDATA));
    }

    /**
     * Clears the selected serial both in memory and in the saved identification.
     */
    public void clearLocalmSnNo() {
        this.mSnNo = "";
        ApplicationPrefsManager.getInstance().saveIdentification("", false);
    }

    public void requestLocallist() {
        sendCmdToVbox(new BaseCmd(GETLOCALIST));
    }

    public void stopGetVboxState() {
        sendCmdToVbox(new BaseCmd(STOP_GET_VBOX_STATE));
    }

    /**
     * The reply reaches listeners only when its serial matches the one QueryVboxDeviceInfoMgr
     * reports. Replies for any other serial are dropped in handlerMessage.
     */
    public void requestVboxInfo() {
        sendCmdToVbox(new BaseCmd(GET_VBOX_INFO));

    }

    public void requestVboxSound() {
        sendCmdToVbox(new BaseCmd(GET_SONG_SOUND));
    }

    public void requestVboxWakeWord() {
        sendCmdToVbox(new BaseCmd(GET_WAKE_WORDS));
    }

    public void sendSwitchSound(String sound) {
        sendCmdToVbox(new BaseCmd(SWITCH_SOUND, "", sound));
    }

    public void sendSwitchWakeWord(String word) {
        sendCmdToVbox(new BaseCmd(SWITCH_WAKE_WORD, "", word));
    }


    /**
     * The custom word is sent as JSON. The speaker's progress comes back as a custom-wake-word
     * notification, and the current word comes back through GET_CUSTOM_WAKE_WORD.
     */
    public void sendCustomWakeWord(CustomWakeupWord word) {
        if (word != null) {
            String content = JsonUtil.toJson(word);
            sendCmdToVbox(new BaseCmd(SET_CUSTOM_WAKE_WORD, "", content));
        }
    }


    public void getCustomWakeWord(String word) {
        sendCmdToVbox(new BaseCmd(GET_CUSTOM_WAKE_WORD, "", word));
    }

    public void setSleepPeriod(SleepPeriodInfo word) {
        if (word != null) {
            String content = JsonUtil.toJson(word);
            sendCmdToVbox(new BaseCmd(SLEEP_SETTING, "", content));
        }
    }

    public void getSleepPeriodInfo() {
        sendCmdToVbox(new BaseCmd(GET_SLEEP_SETTING));
    }

    public void getSongDetailInfo() {
        sendCmdToVbox(new BaseCmd(GET_SONG_DETAIL_INFO));
    }

    public void sendXwCollection() {
        sendCmdToVbox(new BaseCmd(XW_COLLECTION));
    }

    public void sendXwCancelCollection() {
        sendCmdToVbox(new BaseCmd(XW_CANCEL_COLLECTION));
    }

    public void setThirdLoginMsg(ThirdLoginMsg thirdLoginMsg) {
        if (thirdLoginMsg != null) {
            String content = JsonUtil.toJson(thirdLoginMsg);
            sendCmdToVbox(new BaseCmd(SET_THIRD_LOGIN_MSG, "", content));
        }
    }

    public void getThirdLoginMsg() {
        sendCmdToVbox(new BaseCmd(GET_THIRD_LOGIN_MSG));
    }

    public void requestVboxSleepTime() {
        sendCmdToVbox(new BaseCmd(GET_SLEEP_TIME));
    }

    public void requestVboxWakeTime() {
        sendCmdToVbox(new BaseCmd(GET_WAKE_TIME));
    }

    public void requestRemindList() {
        sendCmdToVbox(new BaseCmd(GETREMINDTIME));
    }

    public void requestAlarmList() {
        sendCmdToVbox(new BaseCmd(GETALARM));
    }

    public void requestDevSettingList() {
        sendCmdToVbox(new BaseCmd(GETDEVSETTING));
    }

    public void requestGetWifiListCmd() {
        sendCmdToVbox(new BaseCmd(GETSSIDS));
    }

    public void requestGetTFSongList(QryBaseParam param) {
        if (param != null) {
            String content = JsonUtil.toJson(param);
            sendCmdToVbox(new BaseCmd(GETLOCALTFSONGLIST, "", content));
        }
    }

    /**
     * The requested setting names are sent as a JSON array. The reply is filtered and may be held
     * back in the GET_SETTING_INFO branch of handlerMessage.
     */
    public void requestGetSettingInfo(List<String> list) {
        if (list != null) {
            String content = JsonUtil.toJson(list);
            sendCmdToVbox(new BaseCmd(GET_SETTING_INFO, "", content));
        }
    }

    /**
     * Sends the changed items as a JSON array. The speaker's reply is passed on through
     * onModifySettingInfo.
     */
    public void sendModifySettingInfo(List<SettingItem> list) {
        if (list != null) {
            String content = JsonUtil.toJson(list);
            sendCmdToVbox(new BaseCmd(MODIFY_SETTING_INFO, "", content));
        }
    }

    public void getMideaLoginState() {
        sendCmdToVbox(new BaseCmd(GET_MIDEA_LOGIN_STATE));
    }

    public void sendUnBindMidea() {
        sendCmdToVbox(new BaseCmd(UNBIND_MIDEA_ACCOUNT));
    }

    public void sendUnBindMiBand(String mac) {
        sendCmdToVbox(new BaseCmd(UNBIND_MIBAND, "", mac));
    }

    public void sendMiBandAuthBind(String authCode) {
        sendCmdToVbox(new BaseCmd(AUTHORIZATION_MIBAND, "", authCode));
    }

    public void getMiBandLoginState() {
        sendCmdToVbox(new BaseCmd(GET_MIBAND_AUTHORIZATION_STATE));
    }

    /**
     * The bind type is appended to an empty string, so for example 1 is sent as "1".
     */
    public void sendIptvBind(int bundType) {
        sendCmdToVbox(new BaseCmd(SET_IPTV_BIND, "", bundType + ""));
    }


    public void sendIptvUnBind(int bundType) {
        sendCmdToVbox(new BaseCmd(SET_IPTV_UNBIND));
    }

    /**
     * bindType 1 为绑定，0 为解绑
     *
     * @param resultCode -1 失败
     */
    public void notifyIptvstbBindResult(final int resultCode, final int bindType, final String info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onIPtvstbBindResult(resultCode, bindType, info);
                }
            }
        });
    }

    public void sendDeleteLocalTFSong(String fileName) {
        sendCmdToVbox(new BaseCmd(DELETELOCALTFSONG, "", fileName));
    }

    public void sendClearBroadcat() {
        sendCmdToVbox(new BaseCmd(CLEAR_BROADCASE));
    }

    public void sendSetWakeTime(TimeWake time) {
        if (time != null) {
            String content = JsonUtil.toJson(time);
            sendCmdToVbox(new BaseCmd(SET_WAKE_TIME, "", content));
        }
    }


    public void playAlarmDefaultRing(AuditionItem pc) {
        if (pc != null) {
            String content = JsonUtil.toJson(pc);
            sendCmdToVbox(new BaseCmd(PLAY_ALARM_DEFAULT_RING, "", content));
        }
    }

    /**
     * A scene value of 0 sends nothing. Any other value is wrapped in a Notification object and
     * sent as JSON.
     */
    public void sendLeaveMessageNotification(int voiceScene) {
        if (voiceScene != 0) {
            String content = JsonUtil.toJson(new Notification(voiceScene));
            sendCmdToVbox(new BaseCmd(NOTIFICATION, "", content));
        }
    }

    public void stopAlarmDefaultRing(AuditionItem pc) {
        if (pc != null) {
            String content = JsonUtil.toJson(pc);
            sendCmdToVbox(new BaseCmd(STOP_ALARM_DEFAULT_RING, "", content));
        }
    }

    public void sendSetTimeFreeSetting(SleepPeriodInfo info) {
        if (info != null) {
            String content = JsonUtil.toJson(info);
            sendCmdToVbox(new BaseCmd(SET_TIME_FREE_SETTING, "", content));
        }
    }

    public void getTimeFreeSetting() {
        sendCmdToVbox(new BaseCmd(GET_TIME_FREE_SETTING));
    }

    public void getXWPid() {
        sendCmdToVbox(new BaseCmd(GET_XW_PID));
    }

    public void getSongSearchContentByVbox(SongSearchKeyEntity songSearchKeyEntity) {
        if (songSearchKeyEntity != null) {
            String content = JsonUtil.toJson(songSearchKeyEntity);
            sendCmdToVbox(new BaseCmd(SONG_SEARCH_BY_VBOX, "", content));
        }
    }

    public void getSonosDevices() {
        sendCmdToVbox(new BaseCmd(GET_SONOS_LIST));
    }

    public void setDefaultSonos(String defaultSoundName) {
        sendCmdToVbox(new BaseCmd(SET_SONOS_DEFAULT, "", defaultSoundName));
    }

    // -----------------------------------
    // 通知客户端的命令
    // -----------------------------------

    public void notifyEvaluationOnOff(final boolean isEvaluationOnOff) {
        // Posting to the main-looper handler means listeners run on the UI thread after this
        // method returns. The list is read when the runnable runs, so a listener added in between
        // is included. Most notify methods below follow this pattern.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onEvaluationOnOff(isEvaluationOnOff);
                }
            }
        });
    }

    public void notifyMideaLoginResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onMideaLoginResult(result, msg);
                }
            }
        });
    }

    public void notifyDelRecentlyRadioResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onDelRecentlyRadioResult(result, msg);
                }
            }
        });
    }

    public void notifyDelRecentlyBroadcastResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onDelRecentlyBroadcastResult(result, msg);
                }
            }
        });
    }

    public void notifyMideaBindResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onMideaBindResult(result, msg);
                }
            }
        });
    }

    public void notifyXiaomiBindResult(final int result, final String msg, final Object object) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onXiaomiLoginResult(result, msg, object);
                }
            }
        });
    }

    public void notifyMiBandBindResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onMiBandBindResult(result, msg);
                }
            }
        });
    }

    public void notifyUnbindMideaResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).unBindMideaResult(result, msg);
                }
            }
        });
    }

    public void notifyUnbindMiBandResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).unBindMiBandResult(result, msg);
                }
            }
        });
    }

    public void notifyMideaScanResult(final String scanResult, final String scanStatus, final List<Map<String, Object>> midea) {

        mHandler.post(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onMideaScanResult(scanResult, scanStatus, midea);
                }
            }
        });
    }


    public void notifyMideaDeviceResult(final List<MideaDeviceInfo> miedaList) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onMideaDeviceResult(miedaList);
                }
            }
        });
    }

    public void notifyMiBandDeviceResult(final List<MibandEntity> mibandList) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onMiBandDeviceResult(mibandList);
                }
            }
        });
    }

    public void notifyRecentlyList(final MusicPlaylist musicPlaylist) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onRecentlyList(musicPlaylist);
                }
            }
        });
    }

    public void notifyRecentlyRadioList(final List<MusicItem> mRadioList) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onRecentlyRadioList(mRadioList);
                }
            }
        });
    }

    public void notifyNowPlaylist(final MusicPlaylist playList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onNowPlayList(playList);
                }
            }
        });
    }


    public void notifyVboxInfo(final VboxInfo info) {
        // mTypeversion is updated on the calling thread, before the listeners run later on the
        // main thread.
        mTypeversion = info.typeversion;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onVboxInfo(info);
                }
            }
        });
    }

    /**
     * Unlike most notify methods, this calls listeners synchronously on the calling thread. It
     * also updates the volume, the state mode and the sleep flag first, so listeners see fresh
     * values.
     */
    public void notifyVboxState(final VboxState vboxState) {
        if (vboxState != null) {

            mVoice = vboxState.getVolume();

            mVboxState = vboxState.getStatemode();
            // 状态 6 为睡眠模式
            if (vboxState.getStatemode() == 6) {
                mVboxIsSleep = true;
            } else {
                mVboxIsSleep = false;
            }
            for (int i = 0; i < mListeners.size(); i++) {
                mListeners.get(i).onVboxState(vboxState);
            }
            for (PlayStateListener l : mPlayStateListeners) {
                // Play state 3 calls onCloudPlaying and play state 2 calls onCloudPause. Any other
                // value calls neither.
                if (vboxState.getPlaystate() == 3) {
                    l.onCloudPlaying();
                } else if (vboxState.getPlaystate() == 2) {
                    l.onCloudPause();
                }
            }
            // 与音箱处于同一wifi时建立局域网连接
            if (vboxState.getLocalInfo() != null && Tools.isSameWifi(vboxState.getLocalInfo().mBssid, mCurBssid)) {
                mLocalConnector.connect(vboxState.getLocalInfo().mIp, vboxState.getLocalInfo().getNeedConnectPort(), vboxState.getLocalInfo().isSsl());
            }
        }
    }

    /**
     * Runs on the caller's thread without posting, as do notifyLocalList, notifyUpgradResult,
     * notifySoundFile and notifyStartUpdate.
     */
    public void notifyWakeTime(TimeWake timeWake) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onWakeTime(timeWake);
        }
    }

    public void notifyLocalList(List<String> list) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onLocalList(list);
        }
    }


    public void notifySleepTime(final SleepTime sleepTime) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onSleepTime(sleepTime);
                }
            }
        });
    }

    public void notifyWifiList(final WifiSsids ssids) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onWifiList(ssids);
                }
            }
        });
    }

    public void notifyNoyification(final Notification notification) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onNotification(notification);
                }
            }
        });
    }

    public void notifyChange(final ChangeState change) {
        // issleep equal to 1 clears the sleep flag, and any other value sets it. Only then are the
        // listeners notified on the main thread.
        if (change.issleep == 1) {
            mVboxIsSleep = false;
        } else {
            mVboxIsSleep = true;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onNotifyChange(change);
                }
            }
        });
    }

    public void notifyQueryState(final String state) {
        // State "6", in any case, sets the sleep flag and everything else clears it, matching the
        // state-mode test in notifyVboxState.
        if (state.equalsIgnoreCase("6")) {
            mVboxIsSleep = true;
        } else {
            mVboxIsSleep = false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onQueryState(state);
                }
            }
        });
    }

    public void notifyUpgradResult(UpgradLoadResult result) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onUpgradResult(result);
        }
    }

    public void notifySoundFile(int soundFile) {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onSoundFile(soundFile);
        }
    }

    public void notifyStartUpdate() {
        for (int i = 0; i < mListeners.size(); i++) {
            mListeners.get(i).onStartUpdate();
        }
    }

    public void notifyRemindList(final List<RemindEntity> reminds) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onGetRemindList(reminds);
                }
            }
        });
    }

    public void notifyAlarmList(final List<AlarmEntity> alarmEntities) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onAlarmList(alarmEntities);
                }
            }
        });
    }

    public void notifyDevSettingList(final List<DeveloperItem> developerItems) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onGetDevSettingList(developerItems);
                }
            }
        });
    }

    public void notifyWakeWord(final WakeWord wakeWord) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onWakeWord(wakeWord);
                }
            }
        });
    }

    public void notifyTFSongList(final TFSongList tfSongList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onTFSongList(tfSongList);
                }
            }
        });
    }

    public void notifyDeleteTFSong(final DeleteTFSongResponce response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onDeleteTFSong(response);
                }
            }
        });
    }

    public void notifyGetSettingInfo(final List<SettingItem> response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onGetSettingInfo(response);
                }
            }
        });
    }

    public void notifyModifySettingInfo(final BaseResult response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onModifySettingInfo(response);
                }
            }
        });
    }

    public void notifyClearRecentlyPlayRecord(final int result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onClearRecentlyPlayRecord(result);
                }
            }
        });
    }

    public void notifyRecentlyPlayCount(final List<Integer> countList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onRecentlyPlayCount(countList);
                }
            }
        });
    }

    public void notifySetTTSinfoResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onSetTTSinfoResult(result, msg);
                }
            }
        });
    }


    public void notifySetThirdLoginResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onSetThirdLoginResult(result, msg);
                }
            }
        });
    }

    public void notifyGetTTSinfoResult(final TTSInfoList ttsInfoList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onGetTTSinfoResult(ttsInfoList);
                }
            }
        });
    }

    /**
     * Synchronized, and it does nothing at all while BlueConnectController reports a selected
     * Bluetooth headset. Otherwise each observer gets true only for Connected and false for any
     * other state.
     */
    public synchronized void notifyConnectStateChange(final CloudConnector.ConnectState state) {
        if(!BlueConnectController.getInstance().mIsSelectBlueHeadset){

            LogUtil.v(TAG, "notifyDDConnectStateChange6  state = " + state);

            LoginNewActivity.logger.d("getSocketConnectState = " + getCloudSocketConnectState()
                    + "        notifyConnectStateChange = " + state);

            LogUtil.e("YANGYANG3","getSocketConnectState = " + getCloudSocketConnectState());
            LogUtil.e("YANGYANG3","notifyConnectStateChange = " + state);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mObserverList.size(); i++) {
                        mObserverList.get(i).onLinkStateChange(state == CloudConnector.ConnectState.Connected);
                    }
                }
            });
        }

    }

    /**
     * Observers get the isCloud flag. StateListener instances among the command listeners also get
     * onlineChanged, with mSnNo for cloud binds or mLocalBindSn for LAN binds, and both fields are
     * read when the runnable runs.
     */
    public synchronized void notifyBindSuccess(final boolean isCloud) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mObserverList.size(); i++) {
                    LogUtil.d(TAG, "cloudcmdManger onBindSuccess isCloud = " + isCloud);
                    mObserverList.get(i).onBindSuccess(isCloud);
                }
                // Iterates over a copy, so a listener can remove itself from inside onlineChanged
                // without disturbing the loop.
                for (ICloundCmdListener l : new ArrayList<ICloundCmdListener>(mListeners)) {
                    if (l instanceof StateListener) {
                        ((StateListener) l).onlineChanged(isCloud ? mSnNo : mLocalBindSn, true);
                    }
                }
            }
        });
    }

    public void notifyBluetoothIsEnabledResult(final BluetoothState bluetoothState) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBluetoothIsEnabled(bluetoothState);
                }
            }
        });
    }

    public void notifyBluetoothDetailStateResult(final BluetoothDetailState bluetoothState) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBluetoothDetailState(bluetoothState);
                }
            }
        });
    }

    public void notifyBluetoothDeviceListChangeResult(final BluetoothDeviceInfoList bluetoothInfoList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBluetoothDeviceListChange(bluetoothInfoList);
                }
            }
        });
    }

    public void notifyBluetoothDeviceListResult(final BluetoothDeviceInfoList bluetoothInfoList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBluetoothDeviceList(bluetoothInfoList);
                }
            }
        });
    }

    public void notifyBluetoothDeviceListFinishResult(final BluetoothDeviceInfoList bluetoothInfoList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBluetoothDeviceListFinish(bluetoothInfoList);
                }
            }
        });
    }

    public void notifyBluetoothConnectStateChangeResult(final BluetoothDeviceInfoList bluetoothInfoList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBluetoothConnectStateChange(bluetoothInfoList);
                }
            }
        });
    }

    public void notifyBluetoothOpenResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBluetoothOpenResult(result, msg);
                }
            }
        });
    }

    public void notifyBluetoothConnectResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBluetoothConnectResult(result, msg);
                }
            }
        });
    }

    public void notifyBluetoothDisConnectResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBluetoothDisConnectResult(result, msg);
                }
            }
        });
    }

    public void notifyBluetoothCloseResult(final int result, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBluetoothCloseResult(result, msg);
                }
            }
        });
    }

    public void notifyonIflytekTVScanListResult(final List<IflytekTVInfo> iflytekTvInfoList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onIflytekTVScanList(iflytekTvInfoList);
                }
            }
        });
    }

    public void notifyonIflytekTVScanFinishListResult(final List<IflytekTVInfo> iflytekTvInfoList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onIflytekTVScanFinishList(iflytekTvInfoList);
                }
            }
        });
    }

    public void notifyHueSearchPhilipsBridgeResult(final SearchBridgeResult bridgeResult) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onHueSearchPhilipsBridgeResult(bridgeResult);
                }
            }
        });
    }

    public void notifyGetPhilipsLightsResult(final List<PhilipsLight> philipsLightList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onGetPhilipsLightsResult(philipsLightList);
                }
            }
        });
    }

    public void notifyQryVoicePrintResultResult(final List<VoiceprintEntity> list) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onQryVoicePrintResult(list);
                }
            }
        });
    }

    public void notifyQryVoiceProgressResult(final VoiceprintRegisterProgressEntityResult voiceprintResult) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onVoiceProgress(voiceprintResult);
                }
            }
        });
    }


    public void notifyCustomWakeWordResult(final CustomWakeupNotification notification) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onCustomWakeWord(notification);
                }
            }
        });
    }

    public void notifyVoiceRegisterResult(final int resultCode, final String info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onVoiceRegister(resultCode, info);
                }
            }
        });
    }


    public void notifyVboxResult(final int resultCode, final String info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onVBoxResult(resultCode, info);
                }
            }
        });
    }


    public void notifyGetCustomWakeWordResult(final CustomWakeupWord wakeupWord) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onGetCustomWakeWord(wakeupWord);
                }
            }
        });
    }

    public void notifyGetSleepPeriodInfoResult(final List<SleepPeriodInfo> infos) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onGetSleepPeriodInfo(infos);
                }
            }
        });
    }

    public void notifyGetThirdLoginMsgResult(final ThirdLoginMsg infos) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onGetThirdLoginMsg(infos);
                }
            }
        });
    }

    // 第三方登录信息更新
    public void notifyThirdTokenRefreshResult(final ThirdLoginMsg infos) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onNotifyThirdTokenRefreshResult(infos);
                }
            }
        });
    }

    // token过期通知
    public void notifyTokenExpiredResult(final ThirdLoginMsg infos) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onNotifyTokenExpiredResult(infos);
                }
            }
        });
    }


    public void notifySongDetailInfoResult(final SongDetailInfo infos) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onNotifySongDetailInfoResult(infos);
                }
            }
        });
    }

    public void notifySetSleepPeriodResult(final SleepPeriodInfo infos) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onSetSleepPeriod(infos);
                }
            }
        });
    }


    public void notifyCountdownResult(final List<CountdownEntity> entityList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onGetCountdownResult(entityList);
                }
            }
        });
    }

    public void notifyXWPidResult(final XWPidEntity entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onGetXWPidResult(entity);
                }
            }
        });
    }

    public void notifySongSearchContentByVboxResult(final List<QaClassItem> qaClassItemList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onGetSearchContentByVboxResult(qaClassItemList);
                }
            }
        });
    }

    /**
     * Reached from the GET_SONOS_LIST branch of handlerMessage; listeners get the entity on the
     * main thread.
     */
    private void notifyGetSonosListResult(final SonosEntity entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onGetSonosListResult(entity);
                }
            }
        });
    }

    /**
     * errorMsg holds its own JSON string. It is parsed on the calling thread, and no listener is
     * informed either way.
     */
    private void notifyMiguSeachErrorMsg(MiGuSearchErrorMsg errorMsg){
        String msg = errorMsg.errorMsg;

        if(StringUtil.isNotEmpty(msg)){
            MiGuSearchErrorMsg.JDOpenMiguMusicErrorMsg fromJson = JsonUtil.fromJson(msg, MiGuSearchErrorMsg.JDOpenMiguMusicErrorMsg.class);

            // When resCode equals "700002", ignoring case, a token-failure flag is saved in
            // ApplicationPrefsManager. Any other code leaves it unchanged.
            if(StringUtil.equalsIgnoreCase(fromJson.resCode, "700002")){
                ApplicationPrefsManager.getInstance().saveJdTokenFailure(true);
            }
        }


    }



    /**
     * 向某个Vbox发送命令
     */
    private void sendCmdToVbox(BaseCmd cmd) {
        // A null command sends nothing. Otherwise the whole BaseCmd is serialized with JsonUtil
        // and passed to sendMsg, which picks the link.
        if (cmd != null) {
            String content = JsonUtil.toJson(cmd);
            sendMsg(content);
        }
    }

    /**
     * Same as sendCmdToVbox but routed through sendZipMsg. The playlist senders use it for their
     * large payloads.
     */
    private void sendZipCmdToVbox(BaseCmd cmd) {
        if (cmd != null) {
            String content = JsonUtil.toJson(cmd);
            sendZipMsg(content);
        }
    }


    /**
     * Synchronized, so concurrent commands are handed to a connector one at a time. When the LAN
     * link is down and no cloud connector exists, the message is dropped without any report.
     */
    synchronized private void sendMsg(String msg) {
        // 局域网已连接时优先走局域网，否则走云端
        if (mLocalConnector.getSocketState() == CloudConnector.ConnectState.Connected) {
            mLocalConnector.retrans(msg);
            LogUtil.v(TAG, "手机命令local：" + msg);
        } else {
            if (mCloudConnector != null) {
                LogUtil.v(TAG, "手机命令cloud：" + msg);
                mCloudConnector.retrans(msg);
            }
        }
    }

    /**
     * The compressed counterpart of sendMsg, with the same preference for the LAN link and the
     * same silent drop when neither link is available.
     */
    synchronized public void sendZipMsg(String msg) {
        if (mLocalConnector.getSocketState() == CloudConnector.ConnectState.Connected) {
            mLocalConnector.retransZip(msg);
            LogUtil.v("lucheng", "手机命令压缩发送local：" + msg);
        } else {
            if (mCloudConnector != null) {
                LogUtil.v("lucheng", "手机命令压缩发送cloud：" + msg);
                mCloudConnector.retransZip(msg);
            }
        }
    }

    /**
     * Cloud-side counterpart of the LAN state callback. It merges the cloud report with the LAN
     * socket state into mDstConnectState.
     */
    @Override
    public void onDstConnetState(CloudConnector.ConnectState dstConnectState) {
        LogUtil.d("linkState", "link_cloud_onDstConnetState=" + dstConnectState);
        // Like the LAN callback, it acts only on a change or a pending re-query, and clears the
        // re-query flag once handled.
        if (mDstConnectState != dstConnectState || mIsNeedQueryState) {
            mIsNeedQueryState = false;

            // A cloud connect requests speaker info and settings one second later, replacing any
            // pending request, and play-state listeners get onAuthSuccess(0).
            if (dstConnectState == CloudConnector.ConnectState.Connected) {
                mHandler.removeCallbacks(requestVboxInfoRunnable);
                mHandler.postDelayed(requestVboxInfoRunnable, 1000);
                mDstConnectState = dstConnectState;
                notifyAuthSuccess(0);

                // The bind notice goes through sendMsg, which may still choose the LAN link if
                // that is already up.
                if (mIsNeedSendBindSuccess) {
                    sendCmdToVbox(new BaseCmd(BINDFROMPHONE, "", mBindSn));
                    mIsNeedSendBindSuccess = false;
                    mBindSn = "";
                }
            } else if (mLocalConnector.getSocketState() == CloudConnector.ConnectState.Connected) {
                // 云端断开但局域网仍连通时沿用局域网状态
                if (mDstConnectState != mLocalConnector.getSocketState()) {
                    // Cloud down but LAN socket up: the merged state keeps the LAN socket's
                    // Connected state.
                    mDstConnectState = mLocalConnector.getSocketState();
                }
            } else {
                // Only when both links are down does the cloud state become the merged state.
                mDstConnectState = dstConnectState;
            }

            // Observers get the merged state, so a cloud drop while LAN is connected still reports
            // true.
            notifyConnectStateChange(mDstConnectState);
        }
    }

    @Override
    public void onRetransMessage(RetransMessage msg) {
        // Cloud replies go through the same parser as LAN replies, with true marking their origin.
        handlerMessage(msg, true);
    }

    /**
     * Disconnects the cloud connector and nulls the field. The send paths then skip the cloud, and
     * connectCloud or queryRandomCode will build a new connector.
     */
    private void disConnect() {
        if (mCloudConnector != null) {
            mCloudConnector.disconnect();
            mCloudConnector = null;
        }
    }

    /**
     * Synchronized. Starts SwitchADialog from the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK because there is no activity task to join.
     */
    private synchronized void popSwitchDig() {
        mIsPopInformationADialog = true;
        Intent pushInt = new Intent(ChatApplication.globalContext(), SwitchADialog.class);
        pushInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ChatApplication.globalContext().startActivity(pushInt);
    }

    /**
     * Parses one reply from either link. The cmd field picks the branch, each branch parses its
     * typed result through a Gson TypeToken, and the matching notify method fans the result out.
     * isCloud tells the branches that care which link the reply came from.
     */
    private void handlerMessage(RetransMessage msg, boolean isCloud) {
        if (msg != null) {
            LogUtil.v(TAG, "音箱命令：isCloud=" + isCloud + "," + msg.getMsgAsString());
            try {
                String str = msg.getMsgAsString();
                JSONObject jsonObject = new JSONObject(str);
                // getString throws JSONException when the cmd key is missing, and the catch at the
                // end then drops the message.
                String command = jsonObject.getString("cmd");
                // One branch per known reply, tried in order. Most compare the name ignoring case,
                // but GET_XW_PID and SONG_SEARCH_BY_VBOX need an exact match. Unmatched names go
                // to dispatchMsg.
                if (GET_RECENTLY_list.equalsIgnoreCase(command)) {
                    // 近期播放
                    BaseResultResponse<MusicPlaylist> recentlyDetail = JsonUtil.fromJson(str, MusicPlaylist.getTypeToken());
                    // Like most branches, a reply without a result is dropped and no listener is
                    // told.
                    if (recentlyDetail != null && recentlyDetail.result != null) {
                        notifyRecentlyList(recentlyDetail.result);
                    }
                } else if (GET_RECENTLY_RADIO_list.equalsIgnoreCase(command)) {
                    // An anonymous TypeToken subclass keeps the generic list type available to
                    // Gson at runtime, so the items parse as MusicItem rather than as maps.
                    BaseResultResponse<List<MusicItem>> radioListResponse = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<List<MusicItem>>>() {
                    });
                    if (radioListResponse != null && radioListResponse.result != null) {
                        notifyRecentlyRadioList(radioListResponse.result);
                    }
                } else if (GET_PLAYLIST.equalsIgnoreCase(command)) { //  当前播放列表
                    BaseResultResponse<MusicPlaylist> nowPlayList = JsonUtil.fromJson(str, MusicPlaylist.getTypeToken());
                    if (nowPlayList != null && nowPlayList.result != null) {
                        notifyNowPlaylist(nowPlayList.result);
                    }
                } else if (GET_SLEEP_TIME.equalsIgnoreCase(command)) {
                    // 休眠时间
                    BaseResultResponse<SleepTime> sleepTime = JsonUtil.fromJson(str, SleepTime.getTypeToken());
                    if (sleepTime != null && sleepTime.result != null) {
                        notifySleepTime(sleepTime.result);
                    }
                } else if (GET_SONG_SOUND.equalsIgnoreCase(command)) {
                    //   提示音配置
                    BaseResultResponse<Integer> soundFileResponse = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<Integer>>() {
                    });
                    if (soundFileResponse != null) {
                        notifySoundFile(soundFileResponse.result);
                    }
                } else if (GET_VBOX_INFO.equalsIgnoreCase(command)) {
                    LogUtil.d("gys","CloudCmdManager getvboxinfo："+str);
                    //   读取音箱信息
                    BaseResultResponse<VboxInfo> vboxInfo = JsonUtil.fromJson(str, VboxInfo.getTypeToken());
                    if (vboxInfo != null && vboxInfo.result != null) {
                        // 只有序列号相同的音箱才回调
                        if (StringUtil.isNotBlank(vboxInfo.mSn)
                                && StringUtil.equalsIgnoreCase(vboxInfo.mSn,
                                QueryVboxDeviceInfoMgr.getInstance().getSn())) {

                            // Firmware, speaker, ring and TTS versions are each saved to
                            // preferences and kept in the fields behind the getters.
                            ApplicationPrefsManager.getInstance().saveNowVersion(vboxInfo.result.getFirmwareVersion());
                            mVboxRomVersion = vboxInfo.result.getFirmwareVersion();

                            LogUtil.d("gys","CloudCmdManager 音箱版本号："+vboxInfo.result.getVboxVersion());
                            ApplicationPrefsManager.getInstance().saveVboxVersion(vboxInfo.result.getVboxVersion());
                            mVboxVersion = vboxInfo.result.getVboxVersion();

                            ApplicationPrefsManager.getInstance().saveVboxRingVersion(vboxInfo.result.getRingversion());
                            mVboxRingVersion = vboxInfo.result.getRingversion();

                            ApplicationPrefsManager.getInstance().saveVboxTTSVersion(vboxInfo.result.getTtsversion());
                            mVboxTTSVersion = vboxInfo.result.getTtsversion();

                            // The speaker's Wi-Fi name is saved to preferences for every matching
                            // reply.
                            ApplicationPrefsManager.getInstance().saveVBOXNet(vboxInfo.result.ssid);

                            UseAreaInfoParam localInfo = vboxInfo.result.getUseareainfo();
                            // The province is written under one key only when none is stored yet.
                            // The info province and the city are overwritten on every matching
                            // reply that carries location data.
                            if (StringUtil.isEmpty(ApplicationPrefsManager.getInstance().getVboxProvince()) && localInfo != null && StringUtil.isNotBlank(localInfo.Province)) {
                                ApplicationPrefsManager.getInstance().saveVboxProvince(localInfo.Province);
                            }

                            if (localInfo != null) {
                                ApplicationPrefsManager.getInstance().saveVboxInfoProvince(localInfo.Province);
                                ApplicationPrefsManager.getInstance().saveVboxCity(localInfo.City);
                            }

                            // With update prompts on, the delayed check from startCheckUpdate is
                            // cancelled and a check runs at most once per serial. Two replies from
                            // the same speaker start one check, and a reply from a second speaker
                            // starts another.
                            if (mIsShowUpdate) {
                                mHandler.removeCallbacks(updateRunnable);
                                if (mSNList != null) {
                                    if (!mSNList.contains(vboxInfo.mSn)) {
                                        mSNList.add(vboxInfo.mSn);
                                        UpdateManager.getInstance().checkUpdate(updateListener);
                                    }
                                } else {
                                    mSNList = new ArrayList<String>();
                                    mSNList.add(vboxInfo.mSn);
                                    UpdateManager.getInstance().checkUpdate(updateListener);
                                }
                            }

                            // Listeners are notified only for the matching serial, after every
                            // stored value has been updated.
                            notifyVboxInfo(vboxInfo.result);
                        }
                    }
                } else if (GET_VBOX_STATE.equalsIgnoreCase(command)) {
                    // 局域网已连接时忽略云端返回的状态
                    if (isCloud && mLocalConnector.getSocketState() == CloudConnector.ConnectState.Connected) {
                    } else {
                        //  读取音箱状态
                        BaseResultResponse<VboxState> vboxState = JsonUtil.fromJson(str, VboxState.getTypeToken());
                        // Reached only when the reply came over the LAN, or came from the cloud
                        // while the LAN socket is down. This stops the two links from reporting
                        // the same state twice.
                        if (vboxState != null && vboxState.result != null) {
                            notifyVboxState(vboxState.result);
                        }
                    }

                } else if (GET_WAKE_TIME.equalsIgnoreCase(command)) {
                    //   自动唤醒时间
                    BaseResultResponse<TimeWake> timeWake = JsonUtil.fromJson(str, TimeWake.getTypeToken());
                    if (timeWake != null && timeWake.result != null) {
                        notifyWakeTime(timeWake.result);
                    }
                } else if (GETLOCALIST.equalsIgnoreCase(command)) {
                    //   本地歌曲列表
                    BaseResultResponse<String> localList = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<String>>() {
                    });
                    if (localList != null && localList.result != null) {
                        // The result is itself a JSON array string, parsed a second time into an
                        // untyped List.
                        notifyLocalList(JsonUtil.fromJson(localList.result, List.class));
                    }
                } else if (GET_WAKE_WORDS.equalsIgnoreCase(command)) {
                    //   唤醒词
                    BaseResultResponse<WakeWord> wakeWord = JsonUtil.fromJson(str, WakeWord.getTypeToken());
                    if (wakeWord != null && wakeWord.result != null) {

                        if ("1".equalsIgnoreCase(wakeWord.result.getType())) {
                            ApplicationPrefsManager.getInstance().saveVBOXWake(wakeWord.result.getCurrent() + wakeWord.result.getCurrent());
                        } else {
                            ApplicationPrefsManager.getInstance().saveVBOXWake(wakeWord.result.getCurrent());
                        }

                        notifyWakeWord(wakeWord.result);
                    }
                } else if (NOTIFYCHANGE.equalsIgnoreCase(command)) {
                    //   音箱状态变化通知
                    BaseResultResponse<ChangeState> changeState = JsonUtil.fromJson(str, ChangeState.getTypeToken());
                    if (changeState != null && changeState.result != null) {
                        notifyChange(changeState.result);
                    }

                } else if (QUERYSTATE.equalsIgnoreCase(command)) {
                    // 音箱状态通知
                    BaseResultResponse<String> queryState = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<String>>() {
                    });

                    if (queryState != null && queryState.result != null) {
                        notifyQueryState(queryState.result);
                    }
                } else if (UPGRADEING.equalsIgnoreCase(command)) {
                    // 音箱升级相关的通知
                    BaseResultResponse<UpgradLoadResult> upgrad = JsonUtil.fromJson(str, UpgradLoadResult.getTypeToken());
                    if (upgrad != null && upgrad.result != null) {
                        notifyUpgradResult(upgrad.result);
                    }

                } else if (START_UPDATE.equalsIgnoreCase(command)) {
                    notifyStartUpdate();

                } else if (GETREMINDTIME.equalsIgnoreCase(command)) {
                    // Listeners get null when the reply has no result, as in the GETDEVSETTING
                    // branch below. Most other branches stay silent in that case.
                    BaseResultResponse<List<RemindEntity>> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<List<RemindEntity>>>() {
                    });
                    if (response != null && response.result != null) {
                        notifyRemindList(response.result);
                    } else {
                        notifyRemindList(null);
                    }
                } else if (GETDEVSETTING.equalsIgnoreCase(command)) {
                    //   获取开发者设置
                    BaseResultResponse<List<DeveloperItem>> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<List<DeveloperItem>>>() {
                    });
                    if (response != null && response.result != null) {
                        notifyDevSettingList(response.result);
                    } else {
                        notifyDevSettingList(null);
                    }
                } else if (GETSSIDS.equalsIgnoreCase(command)) {
                    //   获取WiFi热点列表
                    BaseResultResponse<WifiSsids> wifiList = JsonUtil.fromJson(str, WifiSsids.getTypeToken());
                    notifyWifiList(wifiList.result);
                } else if (NOTIFICATION.equalsIgnoreCase(command)) {
                    BaseResultResponse<Notification> response = JsonUtil.fromJson(str, Notification.getTypeToken());
                    if (response != null) {
                        notifyNoyification(response.result);
                    }
                } else if (GETALARM.equalsIgnoreCase(command)) {
                    BaseResultResponse<List<AlarmEntity>> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<List<AlarmEntity>>>() {
                    });
                    notifyAlarmList(response.result);
                } else if (EVALUATIONFLAG.equalsIgnoreCase(command)) {
                    // 获取评价开关命令结果
                    EvaluationOnOffResponse response = JsonUtil.fromJson(str, EvaluationOnOffResponse.class);
                    notifyEvaluationOnOff(response.isEvaluationOn());
                } else if (MIDEA_ACCOUNT.equalsIgnoreCase(command)) {
                    // 美的账号绑定
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyMideaLoginResult(response.result.returncode, response.result.returndesc);
                    } else {
                        // A missing result is reported as code -1 with the localized
                        // parameter-error text. The neighbouring account branches use this pattern
                        // too, some with the failed text instead.
                        notifyMideaLoginResult(-1, ChatApplication.globalContext().getString(R.string.param_error));
                    }
                } else if (GET_MIDEA_LOGIN_STATE.equalsIgnoreCase(command)) {
                    // 美的是否绑定
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyMideaBindResult(response.result.returncode, response.result.returndesc);
                    } else {
                        notifyMideaBindResult(-1, ChatApplication.globalContext().getString(R.string.param_error));
                    }
                } else if (UNBIND_MIDEA_ACCOUNT.equalsIgnoreCase(command)) {
                    // 美的解绑
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyUnbindMideaResult(response.result.returncode, response.result.returndesc);
                    } else {
                        notifyUnbindMideaResult(-1, ChatApplication.globalContext().getString(R.string.failed));
                    }
                } else if (UNBIND_MIBAND.equalsIgnoreCase(command)) {
                    // 手环解绑
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyUnbindMiBandResult(response.result.returncode, response.result.returndesc);
                    } else {
                        notifyUnbindMiBandResult(-1, ChatApplication.globalContext().getString(R.string.failed));
                    }
                } else if (AUTHORIZATION_MIBAND.equalsIgnoreCase(command)) {
                    // 手环授权绑定
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyXiaomiBindResult(response.result.returncode, response.result.returndesc, response.result.body);
                    } else {
                        notifyXiaomiBindResult(-1, ChatApplication.globalContext().getString(R.string.param_error),"");
                    }
                } else if (GET_MIBAND_AUTHORIZATION_STATE.equalsIgnoreCase(command)) {
                    // 手环授权状态
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyMiBandBindResult(response.result.returncode, response.result.returndesc);
                    } else {
                        notifyMiBandBindResult(-1, ChatApplication.globalContext().getString(R.string.param_error));
                    }
                } else if (MIDEA_SCAN.equalsIgnoreCase(command)) {
                    // 美的扫描
                    BaseResultResponse<MideaScanResult> response = JsonUtil.fromJson(str, MideaScanResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyMideaScanResult(response.result.code, response.result.msg, response.result.list);
                    } else {
                        // A missing scan result is reported through the login-result callback with
                        // -1, not through the scan callback.
                        notifyMideaLoginResult(-1, ChatApplication.globalContext().getString(R.string.param_error));
                    }
                } else if (GET_MIDEADEVICE.equalsIgnoreCase(command)) {
                    // 美的设备列表
                    BaseResultResponse<List<MideaDeviceInfo>> response = JsonUtil.fromJson(str,
                            new TypeToken<BaseResultResponse<List<MideaDeviceInfo>>>() {
                            });
                    if (response != null && response.result != null) {
                        notifyMideaDeviceResult(response.result);
                    } else {
                        notifyMideaLoginResult(-1, ChatApplication.globalContext().getString(R.string.param_error));
                    }
                } else if (GET_MIBAND_LIST.equalsIgnoreCase(command)) {
                    // 手环设备列表
                    BaseResultResponse<List<MibandEntity>> response = JsonUtil.fromJson(str,
                            new TypeToken<BaseResultResponse<List<MibandEntity>>>() {
                            });
                    if (response != null && response.result != null) {
                        notifyMiBandDeviceResult(response.result);
                    } else {
                        notifyXiaomiBindResult(-1, ChatApplication.globalContext().getString(R.string.param_error),"");
                    }
                } else if (GETLOCALTFSONGLIST.equalsIgnoreCase(command)) {
                    BaseResultResponse<TFSongList> response = JsonUtil.fromJson(str, TFSongList.getTypeToken());
                    notifyTFSongList(response.result);
                } else if (DELETELOCALTFSONG.equalsIgnoreCase(command)) {
                    BaseResultResponse<DeleteTFSongResponce> response = JsonUtil.fromJson(str, DeleteTFSongResponce.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyDeleteTFSong(response.result);
                    }
                } else if (CLEAR_PLAY_RECORD.equalsIgnoreCase(command)) {
                    // Reuses the evaluation response type, and its mflag field is passed on as the
                    // clear result.
                    EvaluationOnOffResponse response = JsonUtil.fromJson(str, EvaluationOnOffResponse.class);
                    if (response != null) {
                        notifyClearRecentlyPlayRecord(response.mflag);
                    }
                } else if (GET_RECENTLY_PLAY_COUNT.equalsIgnoreCase(command)) {
                    BaseResultResponse<List<Integer>> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<List<Integer>>>() {
                    });
                    if (response != null && response.result != null) {
                        notifyRecentlyPlayCount(response.result);
                    }
                } else if (GET_SETTING_INFO.equalsIgnoreCase(command)) {
                    BaseResultResponse<List<SettingItem>> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<List<SettingItem>>>() {
                    });
                    if (response != null && response.result != null) {
                        // The list is reused across replies. Only items whose value is "-1" are
                        // kept, and the loop notes whether boot_autoplay is among them.
                        if (mSettingItems == null) {
                            mSettingItems = new ArrayList<SettingItem>();
                        }
                        mSettingItems.clear();
                        boolean isHasmRenewal = false;
                        for (SettingItem settingItem : response.result) {
                            if ("-1".equalsIgnoreCase(settingItem.value)) {
                                mSettingItems.add(settingItem);
                                if ("boot_autoplay".equals(settingItem.name)) {
                                    isHasmRenewal = true;
                                }
                            }
                        }

                        // The reply is held back only when update prompts are on, boot_autoplay is
                        // among the kept items, the reply came from the cloud and the LAN link is
                        // up. In every other case listeners get the full, unfiltered result list.
                        if (!(mIsShowUpdate && isHasmRenewal && isCloud && mLocalConnector.getSocketState() == CloudConnector.ConnectState.Connected)) {
                            // More than 10 kept items opens InformationADialog, so 11 items opens
                            // it and 10 does not.
                            if (mSettingItems.size() > 10) {
                                Intent pushInt = new Intent(ChatApplication.globalContext(), InformationADialog.class);
                                pushInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ChatApplication.globalContext().startActivity(pushInt);
                            }
                            notifyGetSettingInfo(response.result);
                        }
                    }
                } else if (MODIFY_SETTING_INFO.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyModifySettingInfo(response.result);
                    }
                } else if (SET_TTS_INFO.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifySetTTSinfoResult(response.result.returncode, response.result.returndesc);
                    } else {
                        notifySetTTSinfoResult(-1, ChatApplication.globalContext().getString(R.string.failed));
                    }
                } else if (SET_THIRD_LOGIN_MSG.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifySetThirdLoginResult(response.result.returncode, response.result.returndesc);
                    } else {
                        notifySetThirdLoginResult(-1, ChatApplication.globalContext().getString(R.string.failed));
                    }
                } else if (GET_TTS_INFO.equalsIgnoreCase(command)) {
                    BaseResultResponse<TTSInfoList> response = JsonUtil.fromJson(str, TTSInfoList.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyGetTTSinfoResult(response.result);
                    }
                } else if (DELETE_RECENTLY_RADIO.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyDelRecentlyRadioResult(response.result.returncode, response.result.returndesc);
                    }
                } else if (DELETE_RECENTLY_BROADCAST.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyDelRecentlyBroadcastResult(response.result.returncode, response.result.returndesc);
                    }
                } else if (BLUETOOTH_OPEN.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyBluetoothOpenResult(response.result.returncode, response.result.returndesc);
                    }
                } else if (BLUETOOTH_CONNECT.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyBluetoothConnectResult(response.result.returncode, response.result.returndesc);
                    }
                } else if (BLUETOOTH_DISCONNECT.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyBluetoothDisConnectResult(response.result.returncode, response.result.returndesc);
                    }
                } else if (BLUETOOTH_CLOSE.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyBluetoothCloseResult(response.result.returncode, response.result.returndesc);
                    }
                } else if (BLUETOOTH_START_DISCOVERY.equalsIgnoreCase(command)) {
                    // Discovery start and cancel replies are parsed, but nobody is notified.
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                    }
                } else if (BLUETOOTH_CANCEL_DISCOVERY.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                    }
                } else if (BLUETOOTH_IS_ENABLED.equalsIgnoreCase(command) || BLUETOOTH_STATE_CHANGED.equalsIgnoreCase(command)) {
                    BaseResultResponse<BluetoothState> response = JsonUtil.fromJson(str, BluetoothState.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyBluetoothIsEnabledResult(response.result);
                    }
                } else if (BLUETOOTH_ON_DEVICE_LIST_CHANGE.equalsIgnoreCase(command)) {
                    // Device-list pushes are forwarded even when the result is null, unlike the
                    // state branches, which require one.
                    BaseResultResponse<BluetoothDeviceInfoList> response = JsonUtil.fromJson(str, BluetoothDeviceInfoList.getTypeToken());
                    if (response != null) {
                        notifyBluetoothDeviceListChangeResult(response.result);
                    }
                } else if (BLUETOOTH_DISCOVERY_FINISHED.equalsIgnoreCase(command)) {
                    BaseResultResponse<BluetoothDeviceInfoList> response = JsonUtil.fromJson(str, BluetoothDeviceInfoList.getTypeToken());
                    if (response != null) {
                        notifyBluetoothDeviceListFinishResult(response.result);
                    }
                } else if (BLUETOOTH_GET_DEVICE_LIST.equalsIgnoreCase(command)) {
                    BaseResultResponse<BluetoothDeviceInfoList> response = JsonUtil.fromJson(str, BluetoothDeviceInfoList.getTypeToken());
                    if (response != null) {
                        notifyBluetoothDeviceListResult(response.result);
                    }
                } else if (BLUETOOTH_GET_DETAIL_STATE.equalsIgnoreCase(command)) {
                    BaseResultResponse<BluetoothDetailState> response = JsonUtil.fromJson(str, BluetoothDetailState.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyBluetoothDetailStateResult(response.result);
                    }
                } else if (BLUETOOTH_ON_CONNECT_STATE_CHANGE.equalsIgnoreCase(command)) {
                    BaseResultResponse<BluetoothDeviceInfoList> response = JsonUtil.fromJson(str, BluetoothDeviceInfoList.getTypeToken());
                    if (response != null) {
                        notifyBluetoothConnectStateChangeResult(response.result);
                    }
                } else if (IFLYTEK_RESULT_SCAN_TV.equalsIgnoreCase(command)) {
                    BaseResultResponse<List<IflytekTVInfo>> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<List<IflytekTVInfo>>>() {
                    });
                    if (response != null) {
                        notifyonIflytekTVScanListResult(response.result);
                    }
                } else if (IFLYTEK_SCAN_TV_FINISH.equalsIgnoreCase(command)) {
                    BaseResultResponse<List<IflytekTVInfo>> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<List<IflytekTVInfo>>>() {
                    });
                    if (response != null) {
                        notifyonIflytekTVScanFinishListResult(response.result);
                    }
                } else if (IFLYTEK_SELECT_TV.equalsIgnoreCase(command)) {
                    // 选择电视的回执不做处理
                } else if (PHILIPS_BRIDGE_STATE.equalsIgnoreCase(command)) {
                    LogUtil.v("hue", "音箱命令：isCloud = " + isCloud + " , localstate = " + mLocalConnector.getSocketState() + ", msg = " + msg.getMsgAsString());
                    // As in the GET_VBOX_STATE branch, the cloud copy is ignored while the LAN
                    // socket is connected. Otherwise the result is forwarded even if it is null.
                    if (isCloud && mLocalConnector.getSocketState() == CloudConnector.ConnectState.Connected) {
                    } else {
                        BaseResultResponse<SearchBridgeResult> response = JsonUtil.fromJson(str, SearchBridgeResult.getTypeToken());
                        if (response != null) {
                            notifyHueSearchPhilipsBridgeResult(response.result);
                        }
                    }
                } else if (GET_PHILIPS_LIGHTS.equalsIgnoreCase(command)) {
                    BaseResultResponse<List<PhilipsLight>> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<List<PhilipsLight>>>() {
                    });
                    if (response != null) {
                        notifyGetPhilipsLightsResult(response.result);
                    }
                } else if (GET_VOICEPRINT_LIST.equalsIgnoreCase(command)) {
                    BaseResultResponse<List<VoiceprintEntity>> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<List<VoiceprintEntity>>>() {
                    });
                    if (response != null) {
                        notifyQryVoicePrintResultResult(response.result);
                    }
                } else if (VOICEPRINT_REGISTER_PROCESS.equalsIgnoreCase(command)) {
                    BaseResultResponse<VoiceprintRegisterProgressEntityResult> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<VoiceprintRegisterProgressEntityResult>>() {
                    });
                    if (response != null) {
                        notifyQryVoiceProgressResult(response.result);
                    }

                } else if (REGIST_VOICEPRINT.equalsIgnoreCase(command)
                        || REREGISTER_VOICEPRINT.equalsIgnoreCase(command)) {
                    // Registration and re-registration replies share onVoiceRegister, so listeners
                    // cannot tell which request it answers.
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyVoiceRegisterResult(response.result.returncode, response.result.returndesc);
                    }
                } else if (CUSTOM_WAKE_WORD_NOTIFICATION.equalsIgnoreCase(command)) {
                    BaseResultResponse<CustomWakeupNotification> response = JsonUtil.fromJson(str, CustomWakeupNotification.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyCustomWakeWordResult(response.result);
                    }
                } else if (GET_CUSTOM_WAKE_WORD.equalsIgnoreCase(command)) {
                    BaseResultResponse<CustomWakeupWord> response = JsonUtil.fromJson(str, CustomWakeupWord.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyGetCustomWakeWordResult(response.result);
                    }
                } else if (GET_SLEEP_SETTING.equalsIgnoreCase(command) || GET_TIME_FREE_SETTING.equalsIgnoreCase(command)) {
                    BaseResultResponse<List<SleepPeriodInfo>> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<List<SleepPeriodInfo>>>() {
                    });
                    if (response != null && response.result != null) {
                        notifyGetSleepPeriodInfoResult(response.result);
                    }
                } else if (GET_THIRD_LOGIN_MSG.equalsIgnoreCase(command)) {
                    BaseResultResponse<ThirdLoginMsg> response = JsonUtil.fromJson(str, ThirdLoginMsg.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyGetThirdLoginMsgResult(response.result);
                    }
                } else if (NOTIFY_THIRD_TOKEN_REFRESH.equalsIgnoreCase(command)) {
                    BaseResultResponse<ThirdLoginMsg> response = JsonUtil.fromJson(str, ThirdLoginMsg.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyThirdTokenRefreshResult(response.result);
                    }
                } else if (NOTIFY_TOKEN_EXPIRED.equalsIgnoreCase(command)) {
                    BaseResultResponse<ThirdLoginMsg> response = JsonUtil.fromJson(str, ThirdLoginMsg.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyTokenExpiredResult(response.result);
                    }
                } else if (GET_SONG_DETAIL_INFO.equalsIgnoreCase(command)) {
                    BaseResultResponse<SongDetailInfo> response = JsonUtil.fromJson(str, SongDetailInfo.getTypeToken());
                    if (response != null && response.result != null) {
                        notifySongDetailInfoResult(response.result);
                    }
                } else if (SLEEP_SETTING.equalsIgnoreCase(command)) {
                    BaseResultResponse<SleepPeriodInfo> response = JsonUtil.fromJson(str, SleepPeriodInfo.getTypeToken());
                    if (response != null && response.result != null) {
                        notifySetSleepPeriodResult(response.result);
                    }
                } else if (XW_COLLECTION.equalsIgnoreCase(command)) {
                    // Collect and cancel-collect replies both reach onVBoxResult, carrying the
                    // reply's code and description.
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyVboxResult(response.result.returncode, response.result.returndesc);
                    }
                } else if (XW_CANCEL_COLLECTION.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyVboxResult(response.result.returncode, response.result.returndesc);
                    }
                } else if (GET_COUNTDOWN.equalsIgnoreCase(command)) {
                    BaseResultResponse<List<CountdownEntity>> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<List<CountdownEntity>>>() {
                    });
                    if (response != null && response.result != null) {
                        notifyCountdownResult(response.result);
                    }
                } else if (GET_XW_PID.equals(command)) {
                    BaseResultResponse<XWPidEntity> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<XWPidEntity>>() {
                    });
                    if (response != null && response.result != null) {
                        notifyXWPidResult(response.result);
                    }
                } else if (SONG_SEARCH_BY_VBOX.equals(command)) {
                    BaseResultResponse<SongSearchContentResult> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<SongSearchContentResult>>() {
                    });
                    if (response != null && response.result != null) {
                        notifySongSearchContentByVboxResult(response.result.qaClassItem);
                    }
                } else if (GET_SONOS_LIST.equalsIgnoreCase(command)) {
                    BaseResultResponse<SonosEntity> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<SonosEntity>>() {
                    });
                    if (response != null && response.result != null) {
                        notifyGetSonosListResult(response.result);
                    }
                } else if (MIGU_SEARCH_ERROR_MSG.equalsIgnoreCase(command)) {
                    BaseResultResponse<MiGuSearchErrorMsg> response =
                            JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<MiGuSearchErrorMsg>>() {});
                    if (response != null && response.result != null) {
                        notifyMiguSeachErrorMsg(response.result);
                    }
                } else if (SET_IPTV_BIND.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        // bindType 1 marks a bind reply and 0 an unbind reply. A missing result
                        // gives code -1 with the parameter-error text.
                        notifyIptvstbBindResult(response.result.returncode, 1, response.result.returndesc);
                    } else {
                        notifyIptvstbBindResult(-1, 1, ChatApplication.globalContext().getString(R.string.param_error));
                    }
                } else if (SET_IPTV_UNBIND.equalsIgnoreCase(command)) {
                    BaseResultResponse<BaseResult> response = JsonUtil.fromJson(str, BaseResult.getTypeToken());
                    if (response != null && response.result != null) {
                        notifyIptvstbBindResult(response.result.returncode, 0, response.result.returndesc);
                    } else {
                        notifyIptvstbBindResult(-1, 0, ChatApplication.globalContext().getString(R.string.param_error));
                    }
                } else {
                    // Anything not matched above goes to dispatchMsg with the raw JSON and the
                    // link flag.
                    dispatchMsg(command, str, msg, isCloud);
                }

            } catch (JSONException e) {
                // Only JSONException is caught here. The message is dropped after the stack trace
                // is printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Two-step dispatch. The lowercased name maps to a code, -1 by default, and the code picks the
     * handler. An empty or null name is ignored.
     */
    private void dispatchMsg(String command, String str, RetransMessage msg, boolean isCloud) {
        if (TextUtils.isEmpty(command)) {
            return;
        }
        // Lowercasing lets mixed-case names match. For example, "Alarm_Sound_Downloading" reaches
        // the alarm handler, and "Foo_Bar" reaches listeners as "foo_bar".
        String lowerCaseCmd = command.toLowerCase();
        int code = -1;
        try {
            switch (lowerCaseCmd) {
                case ALARM_SOUND_DOWNLOADING: {
                    code = 0;
                    break;
                }
            }
            // Code 0 is the download-progress handler, and every other command goes to
            // onDefaultMsg. Any exception from either one is caught and printed.
            switch (code) {
                case 0: {
                    alarmDownLoadingMsg(str, isCloud);
                    break;
                }
                default: {
                    onDefaultMsg(lowerCaseCmd, str, msg, isCloud);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners get the lowercased command, the raw JSON and the link flag. The RetransMessage
     * itself is not passed on.
     */
    private void onDefaultMsg(final String cmd, final String strMsg, final RetransMessage msg, final boolean isCloud) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onDefaultMsg(cmd, strMsg, isCloud);
                }
            }
        });
    }

    /**
     * Parsed on the calling thread. Listeners then get the result on the main thread through
     * onUpgradLoadState.
     */
    private void alarmDownLoadingMsg(String str, boolean isCloud) {
        final BaseResultResponse<UpgradLoadState> response = JsonUtil.fromJson(str, new TypeToken<BaseResultResponse<UpgradLoadState>>() {
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onUpgradLoadState(response.result);
                }
            }
        });
    }

    /**
     * Splits a timezone entry into {text before "GMT", "GMT" plus the rest}. getTimezoonHashMap
     * uses the second part as the key and the first as the value.
     */
    private String[] subTimezoon(String timezoon) {
        String[] hours = new String[2];
        // A null string, or one without "GMT", gives two empty strings. All such entries then
        // share one key in the map.
        if (timezoon == null || !timezoon.contains("GMT")) {
            hours[0] = "";
            hours[1] = "";
        } else {
            // "Tokyo GMT+9" splits into ["Tokyo ", "+9"], giving value "Tokyo " and key "GMT+9".
            // split drops trailing empty parts, so "Tokyo GMT" gives one part and the key becomes
            // plain "GMT". Any text after a second "GMT" is not used.
            String[] gmts = timezoon.split("GMT");
            hours[0] = gmts[0];
            if (gmts.length < 2) {
                hours[1] = "GMT";
            } else {
                hours[1] = "GMT" + gmts[1];
            }
        }
        return hours;
    }


    /** Set by the sound-wave, access-point and dance link pages while they are shown. */
    public boolean isSoundWaveLinking = false;
    public boolean linkPageActive = false;
    public boolean danceGuideShowing = false;
    public boolean soundWaveSearching = false;

    /** A command listener (addListener) that is told when the speaker being linked comes online. */
    public static abstract class StateListener extends DefaultICloundCmdListener {
        /**
         * Default no-op. notifyBindSuccess calls it with online set to true for each StateListener
         * it finds.
         */
        public void onlineChanged(String serial, boolean online) {
        }
    }

    /** A command listener (addListener), under the name the sound-wave search page uses. */
    public static abstract class CloudListener extends StateListener {
    }

    /** A page's command listener (addListener) of the older pages: also told what the cloud pushes. */
    public static abstract class CmdListener extends StateListener {
        /**
         * Default no-ops. Subclasses override only the callbacks they need.
         */
        public void onPlayListInfo(PlayListInfo info) {
        }

        public void onPushEvent(PushEvent event) {
        }

        public void onCloudCommand(CloudCommand command) {
        }
    }

    /** Sends the speaker a command with its content. */
    public void sendCommand(String cmd, String content) {
        sendCmdToVbox(new BaseCmd(cmd, "", content));
    }

    /**
     * 链接状态监听器
     */
    public interface ILinkStateObserver {
        /**
         * 链接绑定成功
         *
         * @param isCloud 是否来自云端（否则来自局域网）
         */
        void onBindSuccess(boolean isCloud);

        /**
         * 链接状态变更
         *
         * @param isLink 是否已链接
         */
        void onLinkStateChange(boolean isLink);
    }


    /**
     * Scheduled by startCheckUpdate. A matching GET_VBOX_INFO reply with prompts on removes it
     * before it runs.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            UpdateManager.getInstance().checkUpdate(updateListener);
        }
    };

    /**
     * 软件更新监听器
     */
    private UpdateManager.UpdateListener updateListener = new DefaultUpdateListener() {
        // Each outcome runs the default handling, then opens UpdateADialog with the title for
        // phone-only, speaker-only or both. FLAG_ACTIVITY_NEW_TASK is required because the dialog
        // is started from the application context.
        @Override
        public void onlyPhoneUpdate() {
            super.onlyPhoneUpdate();
            Intent pushInt = new Intent(ChatApplication.globalContext(), UpdateADialog.class);
            pushInt.putExtra("update_title", ChatApplication.globalContext().getString(R.string.find_phone_newversion));
            pushInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ChatApplication.globalContext().startActivity(pushInt);
        }

        @Override
        public void onlyVboxUpdate() {
            super.onlyVboxUpdate();
            Intent pushInt = new Intent(ChatApplication.globalContext(), UpdateADialog.class);
            pushInt.putExtra("update_title", ChatApplication.globalContext().getString(R.string.find_vbox_newversion));
            pushInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ChatApplication.globalContext().startActivity(pushInt);
        }

        @Override
        public void PhoneVboxUpdate() {
            super.PhoneVboxUpdate();
            Intent pushInt = new Intent(ChatApplication.globalContext(), UpdateADialog.class);
            pushInt.putExtra("update_title", ChatApplication.globalContext().getString(R.string.find_phonevbox_newversion));
            pushInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ChatApplication.globalContext().startActivity(pushInt);
        }
    };


    /**
     * Posted one second after either link connects. It asks for speaker info and four settings,
     * and boot_autoplay is the entry the GET_SETTING_INFO branch checks before deciding whether to
     * hold a reply back.
     */
    Runnable requestVboxInfoRunnable = new Runnable() {

        @Override
        public void run() {
            requestVboxInfo();

            List<String> settingList = new ArrayList<String>();
            settingList.add("boot_autoplay");
            settingList.add("playtips");
            settingList.add("aiui");
            settingList.add("aiui_timeout");
            requestGetSettingInfo(settingList);
        }
    };


    /**
     * Callback for queryRandomCode. onRandomCode calls it with the code the cloud connector
     * delivers.
     */
    public interface IQueryRandomCodeListener {
        void randomCode(String code);
    }

    public void setQueryRandomCodeListener(IQueryRandomCodeListener codeListener) {
        mCodeListener = codeListener;
    }

    public String getVboxSnNo() {
        return mSnNo;
    }

    public String getCloudVboxId() {
        return mCloudVboxid;
    }

    public String getLocalBindSn() {
        return mLocalBindSn;
    }

    public String getLocalBindVboxid() {
        return mLocalBindVboxid;
    }

    /**
     * Cloud bind result. Serials starting with "BCSS1" are unbound on the server instead, and
     * every other serial becomes the selected speaker.
     */
    @Override
    public void onBindSuccess(String snNo, String cloudVboxid, CloudConnector.ConnectState connectState) {
        LogUtil.d("linkState", "onBindSuccess  snNo = " + snNo + "  link state =" + connectState);

        if (snNo.startsWith("BCSS1")) {
            // BCSS1 开头的设备直接解绑
            deleteToppersVbox(snNo, cloudVboxid);
        } else {
            // Reports the networking bind. The edit report is sent only while
            // ChatApplication.enableFlag is set, and the flag is then cleared so the report goes
            // out once.
            StatsReporter.getInstance().reportVboxNetworkingBind(ChatApplication.globalContext(), snNo);
            if (ChatApplication.enableFlag) {
                StatsReporter.getInstance().reportVboxEdit(ChatApplication.globalContext(), "1", "", "1", "", snNo);
                ChatApplication.enableFlag = false;
            }
            // The bound speaker becomes the selected one and the LAN link is tried right away
            // using any cached broadcast.
            this.mSnNo = snNo;
            this.mCloudVboxid = cloudVboxid;
            // 绑定成功就尝试链接
            linkLocal();

            // The connector's state is taken as the merged state directly, without the either-link
            // merge, and any pending re-query is cancelled.
            mDstConnectState = connectState;
            mIsNeedQueryState = false;
            notifyBindSuccess(true);

            notifyConnectStateChange(mDstConnectState);
        }
    }

    /**
     * Asks the server to unbind through ReqManager.accUnbind. Success, failure and network error
     * are each only logged, and nothing else is notified.
     */
    private void deleteToppersVbox(String snNo, String cloudVboxid) {
        ReqManager reqManager = new ReqManager();
        ReqManager.ReqListener<NullResult> listener = new ReqManager.ReqListener<NullResult>() {

            @Override
            public void onResult(ResponseEntity<NullResult> entity) {
                LogUtil.d("afanty_link_", "删除成功");
            }

            @Override
            public void onFail(ResponseEntity<NullResult> entity) {
                LogUtil.d("afanty_link_", "删除失败");
            }

            @Override
            public void onError(VolleyError error) {
                LogUtil.d("afanty_link_", "删除错误");
            }
        };

        reqManager.accUnbind(listener, snNo, cloudVboxid);
    }

    @Override
    public void onError(int resultCode) {

    }

    // 获取Vbox随机码
    public void queryRandomCode(IQueryRandomCodeListener codeListener) {
        // With no connector, it creates and connects one aimed at the stored cloud id with the
        // logged-in user id, and does not ask for the code. Otherwise it retargets the connector,
        // re-queries the speaker state and asks for the code, which comes back through
        // onRandomCode.
        this.mCodeListener = codeListener;
        if (mCloudConnector == null) {
            mCloudConnector = new CloudConnector(false, this);
            mCloudConnector.setDstIdInfo(1, mCloudVboxid);
            mCloudConnector.setSrcIdInfo(2, ApplicationPrefsManager.getInstance().getUserId());
            mCloudConnector.connect();
        } else {
            mCloudConnector.setDstIdInfo(1, mCloudVboxid);
            mCloudConnector.setSrcIdInfo(2, ApplicationPrefsManager.getInstance().getUserId());
            mCloudConnector.queryDstConnState();
            mCloudConnector.queryRandomCode();
        }
    }

    @Override
    public void onRandomCode(String code) {
        // Forwards the code to the listener set last. The code is dropped when none is set.
        if (mCodeListener != null) {
            mCodeListener.randomCode(code);
        }
    }


/*-- 功能性方法 --*/

    public boolean isPopMode() {
        // Tests the raw mode from the last state reply against 8, 9, 10 and 11.
        return mVboxState == 8 || mVboxState == 9 ||
                mVboxState == 10 || mVboxState == 11;
    }

    /**
     * True only for modes 26 and 19 from the last state reply.
     */
    public boolean isConversation() {
        return mVboxState == 26 || mVboxState == 19;
    }

    /**
     * Returns the live map rather than a copy, so callers see later broadcasts and any changes
     * they make reach the cache.
     */
    public HashMap<String, UdpBroadcastEntity> getUdpVboxMap() {
        return mUdpEntity;
    }

    /**
     * 含有有效信息的udp的SNlist
     */
    public List<UdpBroadcastEntity> availableSNList() {
        // Lists cached speakers that are not bound to the account, were heard within the last
        // minute and carry a cloud id. Serials starting with "BCSS1" are excluded.
        if (mUdpSNList == null) {
            mUdpSNList = new ArrayList<UdpBroadcastEntity>();
        } else {
            mUdpSNList.clear();
        }

        HashMap<String, UdpBroadcastEntity> udpSnList = getUdpVboxMap();
        // The window is 60 * 1000 = 60000 ms. With now at 100000, an entry received at 50000 is
        // kept and one received at 39000 is dropped.
        long nowTime = System.currentTimeMillis();

        Iterator iter = udpSnList.entrySet().iterator();
        // The bound-device list is read once per call. A null list means no cached speaker counts
        // as bound.
        List<VboxDetaiList> vboxDeviceList = QueryVboxDeviceInfoMgr.getInstance().getDetaiLists();

        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();

            UdpBroadcastEntity value = (UdpBroadcastEntity) entry.getValue();

            boolean isVboxBinded = false;
            if (vboxDeviceList != null) {
                for (VboxDetaiList vboxDeviceDetail : vboxDeviceList) {
                    // A cached serial counts as bound when any device in the list has the same
                    // vbox value, compared case-sensitively.
                    if (vboxDeviceDetail.vbox.equals(key)) {
                        isVboxBinded = true;
                        break;
                    }
                }
            }

            //只需搜索60S内的保证信息时效性
            if (!isVboxBinded && value.mReceiveTime > nowTime - 60 * 1000 && StringUtil.isNotBlank(value.mVboxid)) {
                // 未绑定的，在线的，有效设备才在列表中展示
                if (!value.mSn.startsWith("BCSS1")) {
                    // BCSS1 开头的设备不在此处添加
                    mUdpSNList.add(value);
                }
            }
        }
        return mUdpSNList;
    }


    @Override
    public void onNetInterruption() {
        // Stops the LAN side and forgets every cached broadcast and the BSSID. The cloud connector
        // is left untouched here.
        mLocalConnector.stop();
        mUdpEntity.clear();
        mCurBssid = "";
    }

    @Override
    public void onNetWorkChange(int netWorkType) {

        // Type 5 refreshes the BSSID, restarts UDP listening and retries the LAN link. Any other
        // type clears the broadcast cache, stops the LAN side and blanks the BSSID.
        if (netWorkType == 5) {

            mCurBssid = Tools.getWifiBSSID();
            LoginNewActivity.logger.d("onNetWorkChange : " + mCurBssid);
            mLocalConnector.startListen();
            linkLocal();

        } else {
            // 断开现在的链接
            mUdpEntity.clear();
            mLocalConnector.stop();
            mCurBssid = "";
        }

        // In both cases the cloud socket is stopped whenever a connector exists.
        if (mCloudConnector != null) {
            mCloudConnector.stopSocket();
        }
    }

    @Override
    public void onNetWorkException() {

    }

    @Override
    public void onNetWorkConnectError() {

    }

    /**
     * 重新链接
     */
    public void connectCloud() {
        // Saves the cloud id as the current device, then reconnects with the stored serial, cloud
        // id and open id without a bind notice. It relies on an earlier connectCloud call having
        // filled those fields.
        ApplicationPrefsManager.getInstance().saveNowVboxId(mCloudVboxid);
        connectCloud(mSnNo, mCloudVboxid, mOpenId, false);
    }

    public void sendGetTTSInfoCmd() {
        sendCmdToVbox(new BaseCmd(GET_TTS_INFO, "", ""));
    }

    public void sendSetTTSInfoCmd(TtsInfo ttsInfo) {
        if (ttsInfo != null) {
            String content = JsonUtil.toJson(ttsInfo);
            sendCmdToVbox(new BaseCmd(SET_TTS_INFO, "", content));
        }
    }

    public void sendBindCaptainState(CaptainQrCodeResponse captainQrCodeResponse) {
        if (captainQrCodeResponse != null) {
            String content = JsonUtil.toJson(captainQrCodeResponse);
            // Serialized twice: the response becomes the content string, then the whole command
            // becomes the message. It goes only to the cloud, even when the LAN link is up.
            sendCloudMsg(JsonUtil.toJson(new BaseCmd(CAPTAIN_BIND, "", content)));
        }
    }

    /**
     * Cloud-only send that skips sendMsg's LAN preference. An empty message or a missing connector
     * sends nothing.
     */
    private void sendCloudMsg(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (mCloudConnector != null) {
                LogUtil.v(TAG, "手机命令cloud：" + msg);
                mCloudConnector.retrans(msg);
            }
        }
    }

    public void sendSetCountdown(CountdownEntity entity) {
        if (entity != null) {
            String content = JsonUtil.toJson(entity);
            sendCmdToVbox(new BaseCmd(SET_COUNTDOWN, "", content));
        }
    }

    public void qryCountdown() {
        sendCmdToVbox(new BaseCmd(GET_COUNTDOWN));
    }

    public void sendTTSModifyInfoCmd(TtsInfo ttsInfo) {
        if (ttsInfo != null) {
            String content = JsonUtil.toJson(ttsInfo);
            sendCmdToVbox(new BaseCmd(MODIFY_TTS, "", content));
        }
    }

    /**
     * The text is sent as raw content, not wrapped in a JSON object.
     */
    public void sendPlayTTSCmd(String content) {
        sendCmdToVbox(new BaseCmd(PLAY_TTS_CONTENT, "", content));
    }

    public void sendTTsWake() {
        sendCmdToVbox(new BaseCmd(VBOX_WAKEUP));
    }

    public void qryVoicePrint() {
        sendCmdToVbox(new BaseCmd(GET_VOICEPRINT_LIST));
    }

    public void regVoicePrint(VoiceprintEntity entity) {
        if (entity != null) {
            String content = JsonUtil.toJson(entity);
            sendCmdToVbox(new BaseCmd(REGIST_VOICEPRINT, "", content));
        }
    }

    public void reRegVoicePrint(VoiceprintEntity entity) {
        if (entity != null) {
            String content = JsonUtil.toJson(entity);
            sendCmdToVbox(new BaseCmd(REREGISTER_VOICEPRINT, "", content));
        }
    }

    public void updateVoicePrint(VoiceprintEntity entity) {
        if (entity != null) {
            String content = JsonUtil.toJson(entity);
            sendCmdToVbox(new BaseCmd(UPDATE_VOICEPRINT, "", content));
        }
    }

    public void delVoicePrint(VoiceprintEntity entity) {
        if (entity != null) {
            String content = JsonUtil.toJson(entity);
            sendCmdToVbox(new BaseCmd(DELETE_VOICEPRINT, "", content));
        }
    }

    public void cancelVoicePrint() {
        sendCmdToVbox(new BaseCmd(CANCEL_REGISTER_VOICEPRINT));
    }

    /**
     * The string is sent unchanged. The reply comes back through the DELETE_RECENTLY_RADIO branch
     * to onDelRecentlyRadioResult.
     */
    public void sendDelRecentlyRadioCmd(String radios) {
        sendCmdToVbox(new BaseCmd(DELETE_RECENTLY_RADIO, "", radios));
    }

    public void sendDelRecentlyBroadcastCmd(String radios) {
        sendCmdToVbox(new BaseCmd(DELETE_RECENTLY_BROADCAST, "", radios));
    }

    public void sendBluetoothOpenCmd() {
        sendCmdToVbox(new BaseCmd(BLUETOOTH_OPEN, ""));
    }

    public void sendBluetoothCloseCmd() {
        sendCmdToVbox(new BaseCmd(BLUETOOTH_CLOSE, ""));
    }

    public void sendBluetoothStartDiscoveryCmd() {
        sendCmdToVbox(new BaseCmd(BLUETOOTH_START_DISCOVERY, ""));
    }

    public void sendBluetoothCancelDiscoveryCmd() {
        sendCmdToVbox(new BaseCmd(BLUETOOTH_CANCEL_DISCOVERY, ""));
    }

    public void sendBluetoothIsEnabledCmd() {
        sendCmdToVbox(new BaseCmd(BLUETOOTH_IS_ENABLED, ""));
    }

    public void sendBluetoothOnDeviceListChangeCmd() {
        sendCmdToVbox(new BaseCmd(BLUETOOTH_ON_DEVICE_LIST_CHANGE, ""));
    }

    public void sendBluetoothOnConnectStateChangeCmd() {
        sendCmdToVbox(new BaseCmd(BLUETOOTH_ON_CONNECT_STATE_CHANGE, ""));
    }

    public void sendBluetoothConnectCmd(BluetoothDeviceInfo bluetoothDeviceInfo) {
        if (bluetoothDeviceInfo != null) {
            String content = JsonUtil.toJson(bluetoothDeviceInfo);
            sendCmdToVbox(new BaseCmd(BLUETOOTH_CONNECT, "", content));
        }
    }

    public void sendBluetoothRemoveCmd(BluetoothDeviceInfo bluetoothDeviceInfo) {
        if (bluetoothDeviceInfo != null) {
            String content = JsonUtil.toJson(bluetoothDeviceInfo);
            sendCmdToVbox(new BaseCmd(BLUETOOTH_REMOVE_BOND, "", content));
        }
    }

    public void sendBluetoothGetDetailStateCmd() {
        sendCmdToVbox(new BaseCmd(BLUETOOTH_GET_DETAIL_STATE, ""));
    }

    public void sendBluetoothGetDeviceListCmd() {
        sendCmdToVbox(new BaseCmd(BLUETOOTH_GET_DEVICE_LIST, ""));
    }

    public void sendBluetoothDisconnectCmd(BluetoothDeviceInfo bluetoothDeviceInfo) {
        if (bluetoothDeviceInfo != null) {
            String content = JsonUtil.toJson(bluetoothDeviceInfo);
            sendCmdToVbox(new BaseCmd(BLUETOOTH_DISCONNECT, "", content));
        }
    }

    /**
     * Sends the chosen TV as JSON. The speaker's reply to this command is received and
     * deliberately not handled in handlerMessage.
     */
    public void sendIflytekConnectCmd(IflytekTVInfo iflytekTVInfo) {
        if (iflytekTVInfo != null) {
            String content = JsonUtil.toJson(iflytekTVInfo);
            sendCmdToVbox(new BaseCmd(IFLYTEK_SELECT_TV, "", content));
        }
    }

    public void sendHueStartScanCmd() {
        sendCmdToVbox(new BaseCmd(SEARCH_PHILIPS_BRIDGE, ""));
    }

    public void getHuePhilipsLightsCmd() {
        sendCmdToVbox(new BaseCmd(GET_PHILIPS_LIGHTS, ""));
    }

    public void sendIflytekStartScanCmd() {
        sendCmdToVbox(new BaseCmd(IFLYTEK_START_SCAN_TV, ""));
    }

    public void sendIflytekResultScanCmd() {
        sendCmdToVbox(new BaseCmd(IFLYTEK_RESULT_SCAN_TV, ""));
    }

    public void sendIflytekScanFinishCmd() {
        sendCmdToVbox(new BaseCmd(IFLYTEK_SCAN_TV_FINISH, ""));
    }

    public void sendIflytekStopScanCmd() {
        sendCmdToVbox(new BaseCmd(IFLYTEK_STOP_SCAN_TV, ""));
    }

    public void sendAuditionCmd(TtsInfo ttsInfo) {
        if (ttsInfo != null) {
            String content = JsonUtil.toJson(ttsInfo);
            sendCmdToVbox(new BaseCmd(AUDITION_TTS, "", content));
        }
    }

    @Override
    public void onPushMsg(PushInfoMessage pushInfoMessage) {
        // Notice types 5 and 10 open HintInformationADialog from the application context, and type
        // 7 runs ChatApplication's cleanup. Any other type is only logged.
        if (pushInfoMessage != null) {
            LogUtil.d("gys","" + pushInfoMessage.getNoticeType());
            switch (pushInfoMessage.getNoticeType()) {

                case 5:
                case 10:
                    Intent pushInt = new Intent(ChatApplication.globalContext(), HintInformationADialog.class);
                    pushInt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ChatApplication.globalContext().startActivity(pushInt);
                    break;
                case 7:  // 后台清理数据
                    ChatApplication.instance.runCleanup();
                    break;
            }

        }
    }

}
