/*
 * Drives a phone-call voice dialogue: startCall picks a branch from the semantic slot type, either
 * stopping the AIUI agent or speaking prompts through VoiceController. When recording is wanted,
 * it schedules repeated re-prompts through repeatRunnable until a count runs out, and then an exit
 * prompt is spoken. The Handler is created in onStateResume, so resumeState must run before
 * startCall, playOrPause or playRepeatInfo, which use it with no null check. mRepeatPending
 * records whether repeatRunnable is posted, so onStatePause can cancel it and onStateResume can
 * post it again.
 */
package com.iflytek.vbox.state;

import android.os.Handler;
import android.util.Log;

import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.aiui.AiuiController;
import com.iflytek.vbox.embedded.controller.VoiceController;
import com.iflytek.vbox.embedded.voice.msc.IconInfo;
import com.iflytek.vbox.embedded.voice.msc.QaSemanticSlots;
import com.iflytek.vbox.embedded.voice.msc.RepeatConfig;
import com.iflytek.vbox.embedded.voice.msc.VaInfo;
import com.iflytek.vbox.embedded.voice.msc.VapInfo;

import java.util.ArrayList;
import java.util.List;

public class CallState extends AbsState {
    /**
     * Created lazily on the first onStateResume and bound to that thread's Looper; every runnable
     * below runs there.
     */
    private Handler mHandler;
    /**
     * Armed by the first playOrPause press. A second press within 5 seconds exits; otherwise
     * hangUpRunnable clears it.
     */
    private boolean mIsStop = false;
    /**
     * Set once the dialogue is already ending (agent stopped, no recording). Key presses then only
     * stop the current voice task instead of calling exitCallState.
     */
    private boolean mIsNeedExit = false;
    private QaSemanticSlots mSlots;
    private List<String> mPlayContent;
    private List<String> mExitContent;
    /**
     * Delay in milliseconds between re-prompts, taken from RepeatConfig.durationtime.
     */
    private int mRepeatTime;
    /**
     * Re-prompts still allowed, taken from maxtimes and decremented after each one is spoken.
     */
    private int mRepeatCount;
    /**
     * True while repeatRunnable is posted or should be posted again on resume.
     */
    private boolean mRepeatPending = false;
    @Override
    void onStateResume() {
        if(mHandler == null)
            mHandler = new Handler();
        // removeCallbacks first keeps at most one copy queued. The delay restarts from the full
        // mRepeatTime, not from the time left when the state was paused.
        if(mRepeatPending){
            mHandler.removeCallbacks(repeatRunnable);
            mHandler.postDelayed(repeatRunnable, mRepeatTime);
        }
        Log.v("call_flow","进入打电话");
    }

    @Override
    void onStatePause(Runnable run) {
        Log.v("call_flow","暂停打电话");
        VoiceController.getInstance().stopTask();
        if(mHandler != null && mRepeatPending)
            mHandler.removeCallbacks(repeatRunnable);
        // The callback runs at once, after TTS is stopped and the re-prompt is cancelled.
        run.run();
    }

    @Override
    public void playOrPause() {
        if(mIsNeedExit){
            VoiceController.getInstance().stopTask();
        } else {
            if(mIsStop){
                mIsStop = false;
                exitCallState();
            } else {
                mIsStop = true;
                mHandler.removeCallbacks(hangUpRunnable);
                // Any earlier timer is cancelled first, so the 5000 ms window counts from this
                // press.
                mHandler.postDelayed(hangUpRunnable, 5000);
            }
        }
    }

    /**
     * Same rule as a PTT key: exits at once, with no two-press window.
     */
    public void doubleClick(){
        if (mIsNeedExit) {
            VoiceController.getInstance().stopTask();
        } else {
            exitCallState();
        }
    }

    /**
     * Closes the two-press window opened by playOrPause.
     */
    private Runnable hangUpRunnable = new Runnable() {
        @Override
        public void run() {
            mIsStop = false;
        }
    };

    private void startPlayTip(String content){
        // Cruise is off while the tip plays and is turned back on in the third callback.
        AiuiController.getInstance().setIsCruise(false);
        AiuiController.getInstance().setFirst(false);
        VoiceController.getInstance().startTask(content, new Runnable() {
            @Override
            public void run() {
                AiuiController.getInstance().clearAiuiTimeout();
            }
        }, new Runnable() {
            @Override
            public void run() {
                AiuiController.getInstance().resetTime();
            }
        }, new Runnable() {
            @Override
            public void run() {
                AiuiController.getInstance().setIsCruise(true);
            }
        },true, VoiceController.VoiceType.VOICE_SERACH_RESULT);
    }

    public void  startCall(VaInfo data, QaSemanticSlots slots, final boolean isNeedRecord, final RepeatConfig repeatConfig, IconInfo icon){
        // Repeat state from any earlier dialogue is reset before branching. slots must be
        // non-null, since slots.type is read right away.
        mHandler.removeCallbacks(repeatRunnable);
        mRepeatPending = false;
        mIsNeedExit = false;
        mSlots = slots;
        // For begin, the agent is only stopped and nothing is spoken.
        if("begin".equals(slots.type)) {
            Log.v("call_flow","关闭AIUI h");
            AiuiController.getInstance().stopAiuiAgent(false, "打电话不需要录音了");
        } else if("call".equals(slots.type) || "end".equals(slots.type) || "who".equals(slots.type) || "findPhone".equals(slots.type)) {
            // A FIND_PHONE icon takes precedence: the find-phone prompts are spoken and the method
            // returns without scheduling repeats.
            if(icon !=  null && StringUtil.isNotBlank(icon.mIconType) && "FIND_PHONE".equals(icon.mIconType)){
                mIsNeedExit = true;
                Log.v("call_flow","关闭AIUI g");
                AiuiController.getInstance().stopAiuiAgent(false, "找电话不需要录音了");
                excuteFindHome(data);
                return ;
            }
            mPlayContent = new ArrayList<>();
            // Prompts come from data.vapinfos when present, otherwise from the single slot
            // question; if both are absent, the list stays empty.
            if(data != null && data.vapinfos != null){
                List<VapInfo> vas = data.vapinfos;
                if(vas != null){
                    for(VapInfo tmp : vas){
                        mPlayContent.add(tmp.content);
                    }
                }
            }else if(slots != null && StringUtil.isNotBlank(slots.ask)){
                mPlayContent.add(slots.ask);
            }
            // With recording, a non-empty prompt list sets the abandon flag on the AIUI
            // controller. Without recording, the agent is stopped and the dialogue is marked for
            // exit.
            if(isNeedRecord){
                if(mPlayContent.size() > 0){
                    AiuiController.getInstance().setIsNeedAbandon(true);
                }
            } else {
                mIsNeedExit = true;
                Log.v("call_flow","关闭AIUI f");
                AiuiController.getInstance().stopAiuiAgent(false, "打电话不需要录音了");
                if("findPhone".equals(slots.type)){

                }
            }
            // Cruise is off while the prompts play.
            AiuiController.getInstance().setIsCruise(false);
            AiuiController.getInstance().setFirst(false);
            VoiceController.getInstance().startTaskList(mPlayContent, new Runnable() {
                @Override
                public void run() {
                    AiuiController.getInstance().clearAiuiTimeout();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    if(!isNeedRecord){

                    }
                }
            }, new Runnable() {
                // Third callback: cruise comes back on, and the re-prompt cycle starts only when
                // recording was asked for.
                @Override
                public void run() {
                    AiuiController.getInstance().setIsCruise(true);
                    if(isNeedRecord){
                        playRepeatInfo(repeatConfig);
                    }
                }
            }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
        } else {
            // Any other slot type is unsupported: the agent is stopped and a fixed tip is spoken.
            mIsNeedExit = true;
            Log.v("call_trace","aiui e");
            AiuiController.getInstance().stopAiuiAgent(false, "不支持此功能");
            startPlayTip("暂不支持此功能");
        }
    }


    private void playRepeatInfo(RepeatConfig repeatConfig){
        // Any pending re-prompt is cancelled, so a new config never runs alongside an old one.
        mHandler.removeCallbacks(repeatRunnable);
        mRepeatPending = false;
        // Without a config there are no repeats; the AIUI timer is just reset.
        if(repeatConfig != null){
            Log.v("call_trace","开始执行反问");
            if(mExitContent == null)
                mExitContent = new ArrayList<>();
            else
                mExitContent.clear();
            // The exit prompt falls back to a fixed phrase when the config has none.
            if(repeatConfig.exitprompt != null) {
                mExitContent.add(repeatConfig.exitprompt.content);
            } else {
                mExitContent.add("已退出");
            }
            // Config prompts replace mPlayContent only when the config has entries; otherwise the
            // prompts just spoken are reused.
            if(repeatConfig.vapinfos != null && repeatConfig.vapinfos.size() > 0){
                mPlayContent = new ArrayList<>();
                for(VapInfo tmp:repeatConfig.vapinfos){
                    mPlayContent.add(tmp.content);
                }
            }
            // Both values are stored for repeatRunnable, which reads them on each run.
            mRepeatTime = repeatConfig.durationtime;
            mRepeatCount = repeatConfig.maxtimes;
            mRepeatPending = true;
            mHandler.postDelayed(repeatRunnable, mRepeatTime);
        } else
            AiuiController.getInstance().resetTime();
    }

    private Runnable repeatRunnable = new Runnable() {
        @Override
        public void run() {
            Log.v("call_trace", "播TTS : " + mRepeatCount);
            mRepeatPending = false;
            // Example: with maxtimes 2, the prompts are spoken at count 2 and at count 1, and the
            // count drops after each. The third run finds 0, enters this branch, stops the agent
            // and speaks the exit prompt. Each run comes mRepeatTime ms after the previous one.
            if(mRepeatCount <= 0) {
                mHandler.removeCallbacks(repeatRunnable);
                Log.v("call_flow", "关闭AIUI aa");
                AiuiController.getInstance().stopAiuiAgent("开放平台反问次数到了");
                AiuiController.getInstance().setIsCruise(false);
                VoiceController.getInstance().startTaskList(mExitContent, new Runnable() {
                    @Override
                    public void run() {

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        AiuiController.getInstance().setIsCruise(true);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        AiuiController.getInstance().setIsCruise(true);
                    }
                }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
            }
            else {
                // Cruise is off while the re-prompt plays and is restored in the third callback.
                AiuiController.getInstance().setIsCruise(false);
                VoiceController.getInstance().startTaskList(mPlayContent, new Runnable() {
                    @Override
                    public void run() {
                        AiuiController.getInstance().clearAiuiTimeout();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        Log.v("call_trace", "播TTS结束");
                        // The count drops and the runnable is posted again only after playback
                        // ends, so the delay counts from the end of speech.
                        if(mRepeatCount > 0){
                            mRepeatCount--;
                            mRepeatPending = true;
                            mHandler.postDelayed(repeatRunnable,mRepeatTime);
                        }
                        AiuiController.getInstance().setIsCruise(true);
                    }
                }, VoiceController.VoiceType.VOICE_SERACH_RESULT);
            }
        }
    };

    /**
     * data must be non-null. Its prompts play with the extra true flag, as in startPlayTip, and no
     * repeats follow.
     */
    private void excuteFindHome(VaInfo data){
        AiuiController.getInstance().setIsCruise(false);
        AiuiController.getInstance().setFirst(false);
        List<String> mContents = new ArrayList<>();
        List<VapInfo> vas = data.vapinfos;
        if(vas != null){
            for(VapInfo tmp : vas){
                mContents.add(tmp.content);
            }
        }
        VoiceController.getInstance().startTaskList(mContents, new Runnable() {
            @Override
            public void run() {
                AiuiController.getInstance().clearAiuiTimeout();
            }
        }, new Runnable() {
            @Override
            public void run() {
                AiuiController.getInstance().resetTime();
            }
        }, new Runnable() {
            @Override
            public void run() {
                AiuiController.getInstance().setIsCruise(true);
            }
        },true, VoiceController.VoiceType.VOICE_SERACH_RESULT);
    }

    /**
     * When AIUI stops, any pending re-prompt is cancelled and mRepeatPending is cleared, as long
     * as the Handler exists.
     */
    private AiuiController.IAiuiStopListener mStopListener = new AiuiController.IAiuiStopListener(){
        @Override
        public void aiuiStop() {
            if(mHandler != null){
                mHandler.removeCallbacks(repeatRunnable);
                mRepeatPending = false;
                if(mSlots == null || "findPhone".equals(mSlots.type) || "begin".equals(mSlots.type)){

                } else {

                }
            }
        }
    };

    @Override
    public int handleFunctionCode(int functionCode) {
        // Only PTT_CODE is acted on, with the same rule as doubleClick; every code returns 0.
        switch (functionCode) {
            case IFunctionCode.PTT_CODE:
                if(mIsNeedExit)
                    VoiceController.getInstance().stopTask();
                else
                    exitCallState();
                break;
        }
        return 0;
    }

    /**
     * Repeat state is cleared before the agent stops, so no re-prompt fires after exit. The null
     * check allows this call before any resume.
     */
    private void exitCallState(){
        mRepeatPending = false;
        if(mHandler != null)
            mHandler.removeCallbacks(repeatRunnable);
        AiuiController.getInstance().stopAiuiAgent("按键退出打电话");
    }
}
