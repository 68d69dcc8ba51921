/*
 * Base for the controller states: a subclass supplies handleFunctionCode and the resume/pause
 * hooks, and outside callers use the final resumeState and pauseState, which record whether the
 * state is active before delegating. The shared slot methods (play, next, favorite and the rest)
 * by default only log and stop the running voice task through VoiceController, so a subclass
 * overrides the ones it reacts to. The function codes a state supports are kept as a bit mask in
 * mFunctionCodes and tested with isSupportHandle.
 */
package com.iflytek.vbox.state;

import com.iflytek.log.Logger;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.android.util.NetWorkTypeObservable;
import com.iflytek.vbox.embedded.controller.VoiceController;
import com.iflytek.vbox.embedded.network.http.entity.response.NoeTransinfo;
import com.iflytek.vbox.embedded.network.http.entity.request.NoeRes;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.voice.msc.BookInfo;

import java.util.List;

public abstract class AbsState {

    public static interface STATE_TYPE {
        int INIT_STATE = 0;
        int TTS_STATE = 1;
    }

    public static interface REC_STATE {
        int NORMAL_STATE = 0;
        int OPEN_STATE = 1;
    }


    /** 语音点击功能码 */
    public static interface IFunctionCode {
        /** 唤醒 */
        int PTT_CODE = 1;
        /** 使能蓝牙 */
        int ENABLE_BT = 2;
        /** 睡眠 */
        int SLEEP_CLICK = 4;
        /** 暂停 继续 */
        int PAUSE_CLICK = 8;
    }


    /**
     * Bit mask of IFunctionCode values this state handles. Each code is a distinct power of two,
     * so ENABLE_BT|SLEEP_CLICK = 6 holds both. It is zero unless a subclass constructor sets it,
     * as MusicState does.
     */
    protected int mFunctionCodes;


    final static private String TAG = "bluetoothdemo";

    static Logger logger = Logger.log2File("TopControllerState");

    /**
     * Short class name for log lines: the regex strips every word-plus-dot prefix, so
     * com.iflytek.vbox.state.CallState becomes CallState.
     */
    final private String className = this.getClass().getName().replaceAll("\\w+\\.+", "");

    protected void log(String msg) {
        logger.d(className + " msg: " + msg);
    }


    /** 是否是恢复状态 */
    protected boolean mIsStateResume;


    /** 处理功能码 */
    abstract public int handleFunctionCode(int functionCode);

    /** 恢复该状态 */
    abstract void onStateResume();

    /** 暂停该状态 */
    abstract void onStatePause(Runnable run);


    /** 恢复该状态（供外部调用） */
    public final void resumeState() {
        log("call resumeState");
        // Set before the hook runs, so onStateResume already sees the state as active.
        mIsStateResume = true;
        onStateResume();
    }

    /** 暂停该状态（供外部调用） */
    public final void  pauseState(Runnable run) {
        log("call pauseState");
        // Cleared before the hook runs; the callback goes to onStatePause unchanged, and the
        // subclass decides when to invoke it.
        mIsStateResume = false;
        onStatePause(run);
    }

    /** 中断TTS */
    protected void interruptTts() {
        // pause tts
        VoiceController.getInstance().stopTask();
    }


/*=================================== SLOT 操作方法 =====================================*/

    public void play () {
        // Default slot behaviour only logs and stops the current voice task; subclasses override
        // it to act.
        log("call play");
        interruptTts();
    }

    public void pause () {
        log("call pause");
        interruptTts();
    }

    public void playOrPause () {
        log("call playOrPause");
        interruptTts();
    }

    public void prev (boolean isClickBtn) {
        log("call prev");
        interruptTts();
    }

    public void next (boolean isClickBtn) {
        log("call next");
        interruptTts();
    }

    public void rePlay () {
        log("call replay");
        interruptTts();
    }

    public void startLinker () {
        log("call startLinker");
        interruptTts();
    }

    public void startVoiceRecognizer (int mode) {
        log("call startVoiceRecognizer");
        LogUtil.d("blueheaset","RecognitionState startVoiceRecognizer");
        interruptTts();
        LogUtil.d("blueheaset","RecognitionState startVoiceRecognizer end");
    }
    
    public void startHemmingRecognizer () {
        log("call startHemmingRecognizer");
        interruptTts();
    }
    
    /**
     * Unlike the other slot methods, this default does nothing at all, not even stopping TTS.
     */
    public void stopVoiceRecognizer () {
    }

    public void startNoeDailyTask(List<NoeRes> queue) {
        log("call startNoeDailyTask");
        interruptTts();
    }

    public void startNoeLearnWithVbox(BookInfo bookinfo) {
        log("call startNoeLearnWithVbox");
        interruptTts();
    }

    public void startAskMode(NoeTransinfo info) {
        log("call startASKMode");
        interruptTts();
    }

    public void startNoePractiseres () {
        log("call startNoePractiseres");
        interruptTts();
    }

    public void switchPlayList (SongListEntity songListEntity, SongEntity curSong) {
        log("call switchPlayList");
        interruptTts();
    }

    public void favorite () {
        log("call favorite");
        interruptTts();
    }

    /**
     * Stops TTS like the other defaults but writes no log line.
     */
    public void cancelCollection() {
        interruptTts();
    }

    /** 判断网络状态 */
    protected boolean isNetworkConnect() {
        return NetWorkTypeObservable.getNetWorkInstance().isNetWorkConnect();
    }


    /** 是否支持功能码操作 */
    public boolean isSupportHandle(int functionCode) {
        // True only when every bit of functionCode is set in the mask. With mask 2,
        // isSupportHandle(2) is true, isSupportHandle(3) is false since 2&3 = 2, and
        // isSupportHandle(0) is always true.
        return (mFunctionCodes & functionCode) == functionCode;
    }

}
