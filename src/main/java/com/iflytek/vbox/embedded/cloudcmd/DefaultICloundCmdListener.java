/*
 * Every method has an empty body and keeps no state, so one instance can stand in for any number
 * of listeners and calls in any order have no effect. The parameters are the parsed results of
 * speaker messages, such as the alarm, countdown and Bluetooth types in this package, or plain
 * result codes with a message.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.iflytek.vbox.android.util.TimeWake;
import com.iflytek.vbox.embedded.network.http.entity.response.QaClassItem;

import java.util.List;
import java.util.Map;

/**
 * No-op implementation of every listener callback, so a subclass overrides only the events it
 * cares about.
 */
public class DefaultICloundCmdListener implements ICloundCmdListener {

    /**
     * Every callback here is deliberately empty; an event with no override is silently dropped,
     * not an error.
     */
    @Override
    public void onVboxState(VboxState cpuState) {
    }

    @Override
    public void onVboxInfo(VboxInfo vboxInfo) {
    }

    @Override
    public void onSleepTime(SleepTime sleepTime) {
    }

    @Override
    public void onWakeTime(TimeWake wakeTime) {
    }

    @Override
    public void onSoundFile(int data) {

    }

    @Override
    public void onRecentlyList(MusicPlaylist entity) {

    }

    @Override
    public void onNowPlayList(MusicPlaylist playlist) {

    }

    /**
     * The list holds plain strings rather than parsed entries.
     */
    @Override
    public void onLocalList(List<String> list) {

    }

    @Override
    public void onWakeWord(WakeWord wakeword) {

    }

    @Override
    public void onUpgradResult(UpgradLoadResult uLoadResult) {

    }

    /**
     * Takes no argument: the call itself is the whole event.
     */
    @Override
    public void onStartUpdate() {

    }

    // remind
    @Override
    public void onGetRemindList(List<RemindEntity> remindList) {

    }

    @Override
    public void onGetDevSettingList(List<DeveloperItem> developerItems) {

    }

    /**
     * Receives a ChangeState whose issleep is 0 once the speaker has gone to sleep and 1 once it
     * is awake.
     */
    @Override
    public void onNotifyChange(ChangeState changeEntity) {

    }

    /**
     * The play state arrives as an unparsed string.
     */
    @Override
    public void onQueryState(String mPlayStates) {

    }

    @Override
    public void onWifiList(WifiSsids wifiSsids) {

    }

    @Override
    public void onNotification(Notification notification) {

    }

    /**
     * Each AlarmEntity arrives as Gson built it, so its alarmId is the one in the JSON, not the
     * clock value its constructor set.
     */
    @Override
    public void onAlarmList(List<AlarmEntity> alarmList) {

    }

    @Override
    public void onEvaluationOnOff(boolean isEvaluationOn) {

    }

    @Override
    public void onRecentlyRadioList(List<MusicItem> radioList) {
    }

    @Override
    public void onTFSongList(TFSongList tfSongList) {
    }

    @Override
    public void onDeleteTFSong(DeleteTFSongResponce response) {
    }

    @Override
    public void onGetSettingInfo(List<SettingItem> settingItems) {
    }

    /**
     * The BaseResult's returncode is 0 when the change went through; body is untyped.
     */
    @Override
    public void onModifySettingInfo(BaseResult result) {
    }

    /**
     * Only an int result, with no message, unlike the result-and-message callbacks further down.
     */
    @Override
    public void onClearRecentlyPlayRecord(int result) {
    }

    @Override
    public void onRecentlyPlayCount(List<Integer> countList) {
    }

    @Override
    public void onSetTTSinfoResult(int result, String msg) {
    }

    @Override
    public void onGetTTSinfoResult(TTSInfoList ttsInfoList) {
    }

    @Override
    public void onSetThirdLoginResult(int result, String msg) {
    }

    @Override
    public void onGetThirdLoginMsg(ThirdLoginMsg msg) {
    }

    @Override
    public void onNotifyThirdTokenRefreshResult(ThirdLoginMsg msg) {
    }

    @Override
    public void onNotifyTokenExpiredResult(ThirdLoginMsg msg) {
    }

    @Override
    public void onMideaLoginResult(int result, String msg) {
    }

    @Override
    public void onMideaBindResult(int result, String msg) {
    }

    @Override
    public void onMideaScanResult(String scanResult, String scanStatus, List<Map<String, Object>> midea) {
    }

    @Override
    public void onMideaDeviceResult(List<MideaDeviceInfo> mideaList) {
    }

    @Override
    public void unBindMideaResult(int result, String msg) {
    }

    @Override
    public void onXiaomiLoginResult(int result, String msg, Object object) {
    }

    @Override
    public void onMiBandBindResult(int result, String msg) {
    }

    @Override
    public void onMiBandDeviceResult(List<MibandEntity> mibandList) {
    }

    @Override
    public void unBindMiBandResult(int result, String msg) {
    }

    @Override
    public void onDelRecentlyRadioResult(int result, String msg) {
    }

    @Override
    public void onDelRecentlyBroadcastResult(int result, String msg) {
    }

    /**
     * BluetoothState with state 0 meaning off.
     */
    @Override
    public void onBluetoothIsEnabled(BluetoothState bluetoothState) {
    }

    /**
     * BluetoothDetailState declares no fields, so the argument carries nothing beyond its arrival.
     */
    @Override
    public void onBluetoothDetailState(BluetoothDetailState bluetoothState) {
    }

    /**
     * Four callbacks share BluetoothDeviceInfoList; which one fires tells a list change, a list, a
     * finished list or a connection change apart, while the payload type stays the same.
     */
    @Override
    public void onBluetoothDeviceListChange(BluetoothDeviceInfoList list) {
    }

    @Override
    public void onBluetoothDeviceList(BluetoothDeviceInfoList list) {
    }

    @Override
    public void onBluetoothDeviceListFinish(BluetoothDeviceInfoList list) {
    }

    @Override
    public void onBluetoothConnectStateChange(BluetoothDeviceInfoList list) {
    }

    /**
     * Result code and message pairs: the same shape serves open, close, connect and disconnect.
     */
    @Override
    public void onBluetoothOpenResult(int result, String msg) {
    }

    @Override
    public void onBluetoothCloseResult(int result, String msg) {
    }

    @Override
    public void onBluetoothConnectResult(int result, String msg) {
    }

    @Override
    public void onBluetoothDisConnectResult(int result, String msg) {
    }

    @Override
    public void onIflytekTVScanList(List<IflytekTVInfo> tvList) {
    }

    @Override
    public void onIflytekTVScanFinishList(List<IflytekTVInfo> tvList) {
    }

    /**
     * Carries bindType beside the result code, the only result callback with a second int.
     */
    @Override
    public void onIPtvstbBindResult(int result, int bindType, String info) {
    }

    @Override
    public void onHueSearchPhilipsBridgeResult(SearchBridgeResult bridgeResult) {
    }

    @Override
    public void onGetPhilipsLightsResult(List<PhilipsLight> lights) {
    }

    @Override
    public void onQryVoicePrintResult(List<VoiceprintEntity> list) {
    }

    @Override
    public void onVoiceProgress(VoiceprintRegisterProgressEntityResult progress) {
    }

    @Override
    public void onVoiceRegister(int resultCode, String info) {
    }

    /**
     * CustomWakeupNotification carries code and desc as strings.
     */
    @Override
    public void onCustomWakeWord(CustomWakeupNotification notification) {
    }

    /**
     * A CustomWakeupWord parsed from the reply, read through its getters or fields.
     */
    @Override
    public void onGetCustomWakeWord(CustomWakeupWord wakeupWord) {
    }

    @Override
    public void onGetSleepPeriodInfo(List<SleepPeriodInfo> infos) {
    }

    @Override
    public void onSetSleepPeriod(SleepPeriodInfo info) {
    }

    @Override
    public void onNotifySongDetailInfoResult(SongDetailInfo info) {
    }

    /**
     * A general result code with its info text.
     */
    @Override
    public void onVBoxResult(int resultCode, String info) {
    }

    /**
     * Each CountdownEntity gives total and remain in seconds.
     */
    @Override
    public void onGetCountdownResult(List<CountdownEntity> entityList) {
    }

    @Override
    public void onGetXWPidResult(XWPidEntity entity) {
    }

    @Override
    public void onGetSearchContentByVboxResult(List<QaClassItem> qaClassItemList) {
    }

    @Override
    public void onGetSonosListResult(SonosEntity entity) {
    }

    @Override
    public void onUpgradLoadState(UpgradLoadState state) {
    }

    /**
     * Takes the command name and message as plain strings rather than a parsed type, plus the
     * isCloud flag.
     */
    @Override
    public void onDefaultMsg(String cmd, String msg, boolean isCloud) {
    }

}
