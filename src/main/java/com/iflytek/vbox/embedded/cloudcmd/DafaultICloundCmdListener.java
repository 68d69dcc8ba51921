package com.iflytek.vbox.embedded.cloudcmd;

import com.iflytek.vbox.android.util.TimeWake;

import java.util.List;

/**
 * No-op implementation of every listener callback, so a subclass overrides only the events it
 * cares about.
 */
public class DafaultICloundCmdListener implements ICloundCmdListener {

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

    @Override
    public void onLocalList(List<String> list) {

    }

    @Override
    public void onWakeWord(WakeWord wakeword) {

    }

    @Override
    public void onUpgradResult(UpgradLoadResult uLoadResult) {

    }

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

    @Override
    public void onNotifyChange(ChangeState changeEntity) {

    }

    @Override
    public void onQueryState(String mPlayStates) {

    }

    @Override
    public void onWifiList(WifiSsids wifiSsids) {

    }

    @Override
    public void onNotification(Notification notification) {

    }

    @Override
    public void onAlarmList(List<AlarmEntity> alarmList) {

    }

    @Override
    public void onEvaluationOnOff(boolean isEvaluationOn) {

    }

}
