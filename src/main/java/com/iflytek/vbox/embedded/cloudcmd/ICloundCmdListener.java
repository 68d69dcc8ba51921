/*
 * An implementer must provide every method, so a listener that cares about only a few results
 * still writes empty bodies for the rest. Most callbacks hand over a record from this package that
 * is already parsed, such as MusicPlaylist or TFSongList. Others pass a bare result code with a
 * message in the (int result, String msg) shape, which the login, bind, Bluetooth and delete
 * results share. Adding a method here breaks every implementer until it adds that method too.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.iflytek.vbox.android.util.TimeWake;
import com.iflytek.vbox.embedded.network.http.entity.response.QaClassItem;

import java.util.List;
import java.util.Map;

/**
 * What CloudCmdManager tells its listeners: one callback for each kind of result or notice the
 * speaker sends back; onDefaultMsg gets commands no other callback takes. Callbacks run on the main
 * thread, except onVboxState, onWakeTime, onLocalList, onUpgradResult, onSoundFile and
 * onStartUpdate, which run on the thread the message arrived on.
 */
public interface ICloundCmdListener {

    /**
     * Runs off the main thread, so any view work here has to be posted back.
     */
    void onVboxState(VboxState vboxState);

    void onVboxInfo(VboxInfo vboxInfo);

    void onSleepTime(SleepTime sleepTime);

    void onWakeTime(TimeWake wakeTime);

    void onSoundFile(int data);

    /**
     * The songs are in the playlist's musicItem list, which is null when the key was missing.
     */
    void onRecentlyList(MusicPlaylist entity);

    void onNowPlayList(MusicPlaylist playlist);

    /**
     * Gets bare strings rather than MusicItem records.
     */
    void onLocalList(List<String> list);

    void onWakeWord(WakeWord wakeword);

    /**
     * Progress is current / total: 512 of 2048 bytes is 25%. A total of 0 needs a guard before
     * dividing.
     */
    void onUpgradResult(UpgradLoadResult uLoadResult);

    void onStartUpdate();

    /**
     * Each entry's actype tells whether it was added (1), changed (2) or deleted (3).
     */
    void onGetRemindList(List<RemindEntity> remindList);

    void onGetDevSettingList(List<DeveloperItem> developerItems);

    void onNotifyChange(ChangeState changeEntity);

    void onQueryState(String mPlayStates);

    void onWifiList(WifiSsids wifiSsids);

    void onNotification(Notification notification);

    void onAlarmList(List<AlarmEntity> alarmList);

    /**
     * Gets a boolean rather than the raw number; EvaluationOnOffResponse.isEvaluationOn turns a
     * reply into that form.
     */
    void onEvaluationOnOff(boolean isEvaluationOn);

    /**
     * Radio entries share MusicItem with songs, and restype tells them apart.
     */
    void onRecentlyRadioList(List<MusicItem> radioList);

    /**
     * The list carries its own returncode and the start offset of the page, besides the songs.
     */
    void onTFSongList(TFSongList tfSongList);

    /**
     * The response declares no fields, so the call itself is the whole news.
     */
    void onDeleteTFSong(DeleteTFSongResponce response);

    /**
     * A value of "-1" marks a setting the speaker lacks, and it is matched as text.
     */
    void onGetSettingInfo(List<SettingItem> settingItems);

    void onModifySettingInfo(BaseResult result);

    void onClearRecentlyPlayRecord(int result);

    void onRecentlyPlayCount(List<Integer> countList);

    void onSetTTSinfoResult(int result, String msg);

    void onGetTTSinfoResult(TTSInfoList ttsInfoList);

    void onSetThirdLoginResult(int result, String msg);

    void onGetThirdLoginMsg(ThirdLoginMsg msg);

    void onNotifyThirdTokenRefreshResult(ThirdLoginMsg msg);

    void onNotifyTokenExpiredResult(ThirdLoginMsg msg);

    void onMideaLoginResult(int result, String msg);

    void onMideaBindResult(int result, String msg);

    /**
     * Devices arrive as untyped maps, the same shape as MideaScanResult.list, so each value must
     * be cast.
     */
    void onMideaScanResult(String scanResult, String scanStatus, List<Map<String, Object>> midea);

    void onMideaDeviceResult(List<MideaDeviceInfo> mideaList);

    void unBindMideaResult(int result, String msg);

    /**
     * The third argument is an untyped Object, which the receiver must cast itself.
     */
    void onXiaomiLoginResult(int result, String msg, Object object);

    void onMiBandBindResult(int result, String msg);

    void onMiBandDeviceResult(List<MibandEntity> mibandList);

    void unBindMiBandResult(int result, String msg);

    void onDelRecentlyRadioResult(int result, String msg);

    void onDelRecentlyBroadcastResult(int result, String msg);

    void onBluetoothIsEnabled(BluetoothState bluetoothState);

    void onBluetoothDetailState(BluetoothDetailState bluetoothState);

    void onBluetoothDeviceListChange(BluetoothDeviceInfoList list);

    void onBluetoothDeviceList(BluetoothDeviceInfoList list);

    void onBluetoothDeviceListFinish(BluetoothDeviceInfoList list);

    void onBluetoothConnectStateChange(BluetoothDeviceInfoList list);

    void onBluetoothOpenResult(int result, String msg);

    void onBluetoothCloseResult(int result, String msg);

    void onBluetoothConnectResult(int result, String msg);

    void onBluetoothDisConnectResult(int result, String msg);

    void onIflytekTVScanList(List<IflytekTVInfo> tvList);

    void onIflytekTVScanFinishList(List<IflytekTVInfo> tvList);

    void onIPtvstbBindResult(int result, int bindType, String info);

    void onHueSearchPhilipsBridgeResult(SearchBridgeResult bridgeResult);

    /**
     * Each light's online state is a string, not a boolean.
     */
    void onGetPhilipsLightsResult(List<PhilipsLight> lights);

    void onQryVoicePrintResult(List<VoiceprintEntity> list);

    void onVoiceProgress(VoiceprintRegisterProgressEntityResult progress);

    void onVoiceRegister(int resultCode, String info);

    void onCustomWakeWord(CustomWakeupNotification notification);

    void onGetCustomWakeWord(CustomWakeupWord wakeupWord);

    /**
     * Each entry carries its own countdown in timeM and timeS.
     */
    void onGetSleepPeriodInfo(List<SleepPeriodInfo> infos);

    void onSetSleepPeriod(SleepPeriodInfo info);

    void onNotifySongDetailInfoResult(SongDetailInfo info);

    void onVBoxResult(int resultCode, String info);

    void onGetCountdownResult(List<CountdownEntity> entityList);

    void onGetXWPidResult(XWPidEntity entity);

    void onGetSearchContentByVboxResult(List<QaClassItem> qaClassItemList);

    /**
     * The entity holds the default device name and the full device list.
     */
    void onGetSonosListResult(SonosEntity entity);

    void onUpgradLoadState(UpgradLoadState state);

    /**
     * cmd and msg come unparsed, so the implementer decodes msg itself.
     */
    void onDefaultMsg(String cmd, String msg, boolean isCloud);
}
