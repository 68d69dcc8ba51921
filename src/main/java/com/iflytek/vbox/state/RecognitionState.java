/*
 * Turns speech-recognition results into device actions and spoken replies. Results come either
 * from the normal recognizer through mRecognizerListener.onVoiceSearchSuccess or from the AIUI
 * agent through mAiuiResultListener. The AIUI listener feeds its JSON into that same method and
 * then acts on the integer code it returns. onVoiceSearchSuccess parses the payload and branches
 * on its varectype: some results go straight to IRecognitionListener, and the rest go through
 * getVoiceCmd, which maps the semantic predicate and slots to playback controls, song lists, radio
 * requests and time replies. Radio lookups run asynchronously through ReqManager and finish in the
 * play* methods. startVoiceRecognizer must run first, because it picks the engine and resets the
 * per-session fields.
 */
package com.iflytek.vbox.state;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.iflytek.log.Logger;
import com.iflytek.utils.json.JsonUtil;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.aiui.AiuiController;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.bluetooth.BlueConnectController;
import com.iflytek.vbox.embedded.controller.VoiceController;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.FengRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.GetCompetitiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.HimalayaRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.LiveRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OtherRadioResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.RadioResInfos;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.SongSearchVboxResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Songbaseinfo;
import com.iflytek.vbox.embedded.player.ExoCachePlayerController;
import com.iflytek.vbox.embedded.player.model.RemoteSong;
import com.iflytek.vbox.embedded.player.model.SongEntity;
import com.iflytek.vbox.embedded.player.model.SongListEntity;
import com.iflytek.vbox.embedded.player.playmodel.PlayModeFactory;
import com.iflytek.vbox.embedded.player.songlist.AbstractPlayList;
import com.iflytek.vbox.embedded.player.songlist.UserRadioPlayList;
import com.iflytek.vbox.embedded.player.songlist.VoicePlayList;
import com.iflytek.vbox.embedded.utils.SongEntityExchange;
import com.iflytek.vbox.embedded.voice.msc.CallRequslt;
import com.iflytek.vbox.embedded.voice.msc.HimaRadioInfo;
import com.iflytek.vbox.embedded.voice.msc.IconInfo;
import com.iflytek.vbox.embedded.voice.msc.MscVaResultInfo;
import com.iflytek.vbox.embedded.voice.msc.NlpInfo;
import com.iflytek.vbox.embedded.voice.msc.OpenBizInfo;
import com.iflytek.vbox.embedded.voice.msc.QaSemantic;
import com.iflytek.vbox.embedded.voice.msc.QaSemanticSlots;
import com.iflytek.vbox.embedded.voice.msc.RepeatConfig;
import com.iflytek.vbox.embedded.voice.msc.ShoperInfo;
import com.iflytek.vbox.embedded.voice.msc.TTSConfig;
import com.iflytek.vbox.embedded.voice.msc.VaInfo;
import com.iflytek.vbox.embedded.voice.msc.VapInfo;
import com.iflytek.vbox.embedded.voice.msc.VboxAction;
import com.iflytek.voice.msc.MscVoiceSearchController;
import com.solvirio.android.ChatApplication;
import com.solvirio.android.R;
import com.solvirio.utils.ble.BluetoothLeController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One state of the AbsState machine. The fields below hold one recognition session: mMscMode
 * records which engine started it, mStateType is what handleFunctionCode reports, mPreRecMode
 * marks a pending follow-up question, and mIsFirst is the latest first-turn flag from the AIUI
 * listener.
 */
public class RecognitionState extends AbsState {

    /**
     * Values of the result's varectype field. onVoiceSearchSuccess compares them with equals, so
     * matching is exact and case-sensitive. A null or unlisted type falls through to getVoiceCmd,
     * and so does a listed type whose payload object is null, such as SMHOME without smdrstinfo.
     */
    public static final String SMHOME = "SMHOME";
    public static final String TSMHOME = "TSMHOME";
    public static final String MQASONG = "MQASONG";
    public static final String REMINDER = "REMINDER";
    public static final String CQA = "CQA";//有问必答
    public static final String XFTV = "XFTV";
    public static final String HIMARADIO = "HIMARADIO";
    public static final String OPENBIZ = "OPENBIZ";
    public static final String TELEPHONE = "TELEPHONE";
    /**
     * Set to 0 by startVoiceRecognizer and to 1 by the default branch of handleVoiceSearchFailed;
     * handleFunctionCode returns it.
     */
    private int mStateType;

    private IRecognitionListener mRecognitionListener;
    private MscVoiceSearchController mMscController;

    /**
     * The two engine modes accepted by startVoiceRecognizer, which evaluate to 256 and 257. Any
     * other value is still stored in mMscMode but starts neither engine.
     */
    public static final int MSC_AIUI = 1 << 8;
    public static final int MSC_NORMAL = (1 << 8) + 1;
    private int mMscMode;

    /**
     * Writes to a file; onVoiceSearchSuccess logs each raw payload here at verbose level, except
     * while a phone call is flagged.
     */
    private Logger logger = Logger.log2File("RecognitionState");

    //区分第一次语音识别状态
    private boolean mIsFirst;
    /**
     * Becomes 1 when an OPENBIZ result has status "ask" or a TELEPHONE result arrives, and 0 for a
     * non-ask OPENBIZ result. startVoiceRecognizer resets it to 0, and onStatePause is the only
     * reader.
     */
    private int mPreRecMode;

    private boolean mCallFirst = false;

    private AiuiController mAiuiController;

    /**
     * Registers mRecognizerListener with the shared recognizer singleton and stores the activity
     * on the shared AiuiController, replacing whatever activity that controller held. The AIUI
     * result listener is not attached here; startVoiceRecognizer attaches it when AIUI mode
     * starts.
     */
    public RecognitionState(IRecognitionListener listener, Activity activity) {
        mRecognitionListener = listener;
        mMscController = MscVoiceSearchController.getInstance();
        mMscController.setIRecognizerListener(mRecognizerListener);
        mFunctionCodes = IFunctionCode.PTT_CODE;
        mAiuiController = AiuiController.getInstance();

        mAiuiController.mActivity = activity;
    }

    @Override
    void onStateResume() {
    }


    private static final String TAG = "blueheaset";

    @Override
    void onStatePause(Runnable disposition) {
        // The recognizer listener is cleared before any running session is cancelled, so this
        // state stops receiving results once it is paused. startVoiceRecognizer re-attaches the
        // listener for MSC_NORMAL.
        mMscController.setIRecognizerListener(null);
        if (mMscController.isRecognizer()) {
            mMscController.cancelRecognizer();
        }
        // Both branches run disposition, so the caller's continuation always runs whatever mode
        // and pre-recognition flag are set.
        if (mMscMode == MSC_AIUI || mPreRecMode == 1) {
            disposition.run();
        } else {
            disposition.run();
        }
    }

    @Override
    public void stopVoiceRecognizer() {
        // The base class does its part first; the recognizer is stopped only when a session is
        // active, so calling this while idle just runs the base behaviour.
        super.stopVoiceRecognizer();
        if (mMscController.isRecognizer()) {
            mMscController.stopRecognizer();
        }
    }

    @Override
    public void startVoiceRecognizer(int mscMode) {
        // Each start begins a new session: mPreRecMode and mStateType go back to 0, so an earlier
        // failure or follow-up flag does not carry into this session's handleFunctionCode or
        // onStatePause.
        super.startVoiceRecognizer(mscMode);
        LogUtil.d(TAG, "RecognitionState startVoiceRecognizer");
        mMscMode = mscMode;
        mPreRecMode = 0;
        mStateType = 0;
        // In MSC_NORMAL mode any session still running is cancelled so that startRecognizer begins
        // from scratch. The listener is then attached again, because onStatePause sets it to null.
        // In AIUI mode, results arrive instead through mAiuiResultListener, which is registered
        // before the agent starts.
        if (mMscMode == MSC_NORMAL) {
            if (mMscController.isRecognizer())
                mMscController.cancelRecognizer();
            mMscController.startRecognizer();
            mMscController.setIRecognizerListener(mRecognizerListener);
        } else if (mMscMode == MSC_AIUI) {
            mAiuiController.setAiuiResultListener(mAiuiResultListener);
            mAiuiController.startAiuiAgent();
        }
    }

    /**
     * Single entry point for both engines' successful results. The int it returns is one of the
     * MSC_RECOGNIZE_* codes, except for REMINDER results, which return mMscMode. onGetResult
     * switches on this value.
     */
    private MscVoiceSearchController.IRecognizerResultListener mRecognizerListener
            = new MscVoiceSearchController.IRecognizerResultListener() {

        @Override
        public int onVoiceSearchSuccess(String replaceInfo, boolean isVoiceSearch, String searchTime, boolean isEnd) {
            LogUtil.w("ttsdebug", "onVoiceSearchSuccessTTS——————1 " + BlueConnectController.getInstance().mIsPhoneX);
            LogUtil.w("btdebug", "onVoiceSearchSuccessTTS——————1 " + BlueConnectController.getInstance().mIsPhoneX);
            BluetoothLeController.getInstance().sendVersionRequest();
            if (!BlueConnectController.getInstance().mIsPhoneX) {
                Log.d("MusicIntentReceiver", "onVoiceSearchSuccess startA2DP");
                Log.d("btdebug", "startA2DP 6");
                BlueConnectController.getInstance().startA2DP();
            }
            LogUtil.e("dadianhua", "onVoiceSearchSuccess = " + BlueConnectController.getInstance().mIsPhone);
            int returnValue;
            if (BlueConnectController.getInstance().mIsPhone) {
                returnValue = MSC_RECOGNIZE_FAILED;
            } else {
                LogUtil.e("dadianhua", "onVoiceSearchSuccess");
                LogUtil.d(TAG, "rec报文 : " + replaceInfo);
                logger.v(replaceInfo);
                if (mMscMode != RecognitionState.MSC_AIUI) {
                }
                LogUtil.d(TAG, "--------1------- ");
                // An unparsable payload or a missing respparam counts as failure. In MSC_NORMAL
                // mode this goes through handleVoiceSearchFailed(10006), which returns
                // MSC_RECOGNIZE_SUCCESS because that code takes its default branch. In AIUI mode,
                // MSC_RECOGNIZE_FAILED is returned and nothing is spoken.
                SongSearchVboxResult searchResult = JsonUtil.fromJson(replaceInfo, SongSearchVboxResult.class);
                LogUtil.w(TAG, "respparam = " + (searchResult != null ? searchResult.respparam : null));
                LogUtil.w("ttsdebug", "onVoiceSearchSuccessTTS——————2");
                if (searchResult == null || searchResult.respparam == null) {
                    LogUtil.w(TAG, "respparam = 2");
                    if (mMscMode != MSC_AIUI) {
                        LogUtil.w(TAG, "respparam = 3");
                        returnValue = handleVoiceSearchFailed(10006);
                    } else {
                        returnValue = MSC_RECOGNIZE_FAILED;
                    }
                } else {
                    LogUtil.w(TAG, "respparam = 1");
                    MscVaResultInfo result = searchResult.respparam;
                    String mssessionid = searchResult.respbase.mssessionid;
                    String qareccontent = result.qareccontent;
                    String transcontent = result.transcontent;
                    int voicetype = result.voicetype;
                    String varectype = result.varectype;

                    LogUtil.d(TAG, "varectype = " + varectype);

                    String reorder = result.reorder;
                    String sessionstatus = result.sessionstatus;
                    RepeatConfig repeatconfig = result.repeatconfig;
                    VboxAction vboxaction = result.vboxaction;


                    // One parser per result carries the session id, recognised text, translated
                    // text, search time and voice type to every handler below. When qasemantic is
                    // null, the parser's predicate is "" and its slots are null, so every
                    // isContain* check returns false.
                    QaContentParser mQaParser = new QaContentParser(result.qasemantic);
                    mQaParser.mMssessionid = mssessionid;
                    mQaParser.mQureContent = qareccontent;
                    mQaParser.mTransContant = transcontent;
                    mQaParser.mSearchTime = searchTime;
                    mQaParser.mSearchType = voicetype;

                    int returnSize = 0;
                    int recordSize = 0;

                    // The sizes are parsed only when both strings are non-blank. Parsing is
                    // sequential, so if size parses and allsize does not, returnSize keeps its
                    // value and recordSize stays 0; for example, "10" and "x" give 10 and 0.
                    // Either failure is logged and does not abort handling.
                    try {
                        if (StringUtil.isNotBlank(result.size)
                                && StringUtil.isNotBlank(result.allsize)) {
                            returnSize = Integer.parseInt(result.size);
                            recordSize = Integer.parseInt(result.allsize);
                        }
                    } catch (NumberFormatException e) {
                        LogUtil.d(TAG, "Exception  = " + e.toString());
                        e.printStackTrace();
                    }
                    LogUtil.w("ttsdebug", "onVoiceSearchSuccessTTS——————3");
                    // For CQA, the code of the first vapinfo decides the outcome: "01" and "02"
                    // are failure variants, while any other code, or an empty list in MSC_NORMAL
                    // mode, falls through to delivering vainfo and returning MSC_RECOGNIZE_TTS.
                    if (CQA.equals(varectype)//有问必答
                            && result.vainfo != null) {
                        LogUtil.w(TAG, "respparam = CQA");
                        LogUtil.w("ttsdebug", "onVoiceSearchSuccessTTS——————4");
                        List<VapInfo> apis = result.vainfo.vapinfos;
                        if (apis != null && !apis.isEmpty()) {
                            LogUtil.w("ttsdebug", "onVoiceSearchSuccessTTS——————5");
                            // With code "01" in MSC_NORMAL mode, handleVoiceSearchFailed(10010)
                            // runs notifiComplete and returns MSC_RECOGNIZE_FAILED. AIUI mode
                            // returns that same code directly and speaks nothing.
                            if ("01".equalsIgnoreCase(apis.get(0).mCode)) {
                                if (mMscMode != RecognitionState.MSC_AIUI) {
                                    return handleVoiceSearchFailed(10010);
                                } else {
                                    if (!BlueConnectController.getInstance().mIsPhone) {
                                    }
                                    return MSC_RECOGNIZE_FAILED;
                                }
                            } else if ("02".equalsIgnoreCase(apis.get(0).mCode)) {
                                LogUtil.w("ttsdebug", "onVoiceSearchSuccessTTS——————6");
                                // With code "02" in AIUI mode while isEnd is false, the server
                                // text is shown through onResultFailed unless a phone call is
                                // active, and MSC_RECOGNIZE_FAILED is returned. onGetResult passes
                                // its isFirst flag in as isEnd. Every other "02" case goes through
                                // handleVoiceSearchFailed(10009), which sets mStateType to 1 and
                                // returns MSC_RECOGNIZE_SUCCESS.
                                if (mMscMode == RecognitionState.MSC_AIUI && !isEnd) {
                                    if (apis.size() > 0
                                            && StringUtil.isNotBlank(apis.get(0).content)) {
                                        if (!BlueConnectController.getInstance().mIsPhone) {
                                            mRecognitionListener.onResultFailed(apis.get(0).content);
                                        }
                                    }
                                    return MSC_RECOGNIZE_FAILED;
                                } else {
                                    return handleVoiceSearchFailed(10009);
                                }
                            }
                        } else if (mMscMode == MSC_AIUI) {
                            return MSC_RECOGNIZE_FAILED;
                        }
                        LogUtil.w("ttsdebug", "onVoiceSearchSuccessTTS——————7");
                        if (mRecognitionListener != null
                                && isNeedHandle()) {
                            checkState();
                            // A "news" predicate overwrites vainfo.service with "ll_news" before
                            // delivery, so the listener sees that service name instead of the one
                            // the server sent. This line reads vainfo without a null check, but
                            // the enclosing branch has already required vainfo to be non-null.
                            if (result.qasemantic != null &&
                                    "news".equalsIgnoreCase(result.qasemantic.predicate)) {
                                result.vainfo.service = "ll_news";
                            }
                            mRecognitionListener.onRecognitionVaSuccess(result.vainfo, result.mTtsConfig,
                                    null, mMscMode, mIsFirst, sessionstatus, repeatconfig, vboxaction);
                        }
                        returnValue = MSC_RECOGNIZE_TTS;
                    } else if (SMHOME.equals(varectype) && result.smdrstinfo != null) {
                        LogUtil.w("ttsdebug", "onVoiceSearchSuccessTTS——————8");
                        LogUtil.w(TAG, "respparam = SMHOME");
                        checkSessionStatus(sessionstatus);

                        VoicPlayControlEnum controlInstruction = null;
                        String mVboxAction = result.smdrstinfo.mVboxAction;
                        if (StringUtil.isNotBlank(mVboxAction)) {
                            if (mVboxAction.trim().equals(VoicPlayControlEnum.sleep.name())) {
                                controlInstruction = VoicPlayControlEnum.sleep;
                            } else if (mVboxAction.trim().equals(VoicPlayControlEnum.pause.name())) {
                                controlInstruction = VoicPlayControlEnum.pause;
                            }
                        }
                        LogUtil.w("ttsdebug", "onVoiceSearchSuccessTTS——————9");
                        if (mRecognitionListener != null && isNeedHandle()) {

                            checkState();
                            LogUtil.w("ttsdebug", "onVoiceSearchSuccessTTS——————10");
                            mRecognitionListener.onRecognitionVaSuccess(result.smdrstinfo, result.mTtsConfig,
                                    controlInstruction, mMscMode, mIsFirst, sessionstatus, repeatconfig, vboxaction);
                            returnValue = MSC_RECOGNIZE_TTS;
                        } else {
                            returnValue = MSC_RECOGNIZE_SUCCESS;
                        }
                    } else if (TSMHOME.equals(varectype) && result.mShoperInfos != null) {
                        LogUtil.w(TAG, "respparam = TSMHOME");
                        checkSessionStatus(sessionstatus);
                        List<ShoperInfo> shoperInfos = result.mShoperInfos;
                        // For TSMHOME there are three outcomes. If the first shopper info reports
                        // isMibandDevice and its first item's opvalue is "steps",
                        // onRecognitionMiBand is called. If it reports isMibandDevice with any
                        // other opvalue, nothing is called. An empty list or a non-matching device
                        // goes to onRecognitionTSMSuccess. All three return MSC_RECOGNIZE_SUCCESS.
                        if (!shoperInfos.isEmpty() && shoperInfos.get(0).isMibandDevice()) {
                            List<ShoperInfo.ShoperItem> shoperItems = shoperInfos.get(0).shoperitems;
                            if (shoperItems != null && !shoperItems.isEmpty() && "steps".equals(shoperItems.get(0).opvalue)) {
                                mRecognitionListener.onRecognitionMiBand();
                            }
                        } else {
                            if (mRecognitionListener != null && isNeedHandle())
                                mRecognitionListener.onRecognitionTSMSuccess(result.mShoperInfos, mQaParser);
                        }
                        returnValue = MSC_RECOGNIZE_SUCCESS;
                    } else if (MQASONG.equals(varectype) && searchResult.getSongBaseInfo() != null) {
                        LogUtil.w(TAG, "respparam = MQASONG");
                        LogUtil.e(TAG, "MQASONG.equals(mVarectype)");
                        checkSessionStatus(sessionstatus);
                        // ismatch becomes true only for "1", and null or any other value gives
                        // false. reorder becomes true for every value except "0", including null;
                        // getPlayList uses it to shuffle predicate-driven lists.
                        getPlayList(mQaParser, searchResult.getSongBaseInfo(), returnSize, qareccontent, transcontent,
                                recordSize, result.ismatch == null ? false : "1".equals(result.ismatch), "0".equals(reorder) ? false : true, searchTime, voicetype);
                        returnValue = MSC_RECOGNIZE_TTS;
                    } else if (REMINDER.equals(varectype) && result.reminderinfo != null) {
                        //闹钟
                        checkSessionStatus(sessionstatus);
                        checkState();
                        if (mRecognitionListener != null)
                            mRecognitionListener.onNotSupportResult("您好，暂不支持该功能哦");
                        // Returns mMscMode (256 or 257) rather than an MSC_RECOGNIZE_* code. That
                        // matches no case in onGetResult's switch, so the AIUI path takes no
                        // follow-up action after the not-supported reply.
                        returnValue = mMscMode;
                    } else if (HIMARADIO.equals(varectype)
                            && result.mHimaRadioInfos != null
                            && !result.mHimaRadioInfos.isEmpty()) {
                        //喜马拉雅
                        checkSessionStatus(sessionstatus);
                        checkState();
                        // Only the first radio entry is used, and needIndex defaults to 0 when
                        // qasemantic is absent. The request is asynchronous, so
                        // MSC_RECOGNIZE_SUCCESS is returned before the radio has loaded.
                        requestHimaRaidoRes(mQaParser, result.mHimaRadioInfos.get(0),
                                result.qasemantic != null ? result.qasemantic.needIndex : 0);
                        returnValue = MSC_RECOGNIZE_SUCCESS;
                    } else if (XFTV.equals(varectype)) {
                        checkSessionStatus(sessionstatus);
                        // For XFTV, only completion is reported, through notifiComplete, after the
                        // session status check.
                        notifiComplete.run();
                        returnValue = MSC_RECOGNIZE_SUCCESS;
                    } else if (OPENBIZ.equals(varectype)
                            && result.mOpenBizInfo != null) {
                        // An "ask" status means the service expects another utterance. mPreRecMode
                        // records that, and MSC_RECOGNIZE_NOOPERA keeps onGetResult from acting
                        // while the exchange continues.
                        boolean isAsk = "ask".equals(result.mOpenBizInfo.mStatus);
                        if (isAsk) {
                            if (mMscMode == MSC_NORMAL) {
                            }
                            mPreRecMode = 1;
                        } else {
                            mPreRecMode = 0;
                        }
                        if (mRecognitionListener != null)
                            mRecognitionListener.onRecognitionOpenBizInfo(result.mOpenBizInfo, isAsk,
                                    mMscMode, repeatconfig);
                        returnValue = MSC_RECOGNIZE_NOOPERA;
                    } else if (TELEPHONE.equals(varectype)) {
                        LogUtil.v("calldebug", "startCallState d");
                        // If the AIUI agent is open, it is stopped before the call flow starts.
                        // isPreaks is true only when sessionstatus is exactly "ask", and
                        // mPreRecMode is set to 1 for every TELEPHONE result.
                        if (AiuiController.getInstance().isAiuiOpen()) {
                            AiuiController.getInstance().stopAiuiAgent(false, "");
                        }
                        boolean isPreaks = "ask".equals(sessionstatus);
                        mPreRecMode = 1;
                        if(mCallFirst) {
                            mCallFirst = false;
                        }
                        if (mRecognitionListener != null)
                            mRecognitionListener.startCallState(result.vainfo,
                                    result.qasemantic.slots, isPreaks, repeatconfig, result.mIconinfo);

                        returnValue = MSC_RECOGNIZE_NOOPERA;
                    } else {
                        // Catch-all for every other varectype, including listed types whose
                        // payload was missing; the result code then comes from getVoiceCmd.
                        LogUtil.w(TAG, "respparam = else");
                        checkSessionStatus(sessionstatus);
                        checkState();
                        returnValue = getVoiceCmd(mQaParser, qareccontent);
                    }
                }
            }
            return returnValue;
        }

        @Override
        public void onVoiceSearchFailed(String requestId, String content, String url, int errorCode) {
            // Failure handling runs in a fixed order: handleVoiceSearchFailed first, then the
            // search flag is cleared and a version request is sent. The heartbeat follows 100 ms
            // later on handler rather than together with the request. Finally the "don't
            // understand" tip is spoken, and its completion runnable notifies the headset player.
            handleVoiceSearchFailed(errorCode);
            LogUtil.e("=============", "==================================onVoiceSearchFailed====" + content);

            VoiceController.getInstance().isSearchSuccess = false;
            BluetoothLeController.getInstance().sendVersionRequest();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothLeController.getInstance().sendHeartbeat();
                }
            }, 100);
            // mPlayContent is shared by both failure callbacks and is cleared before each use, so
            // the tip list holds exactly one entry.
            mPlayContent.clear();
            mPlayContent.add(ChatApplication.getAppInstance().getString(R.string.dont_understand));
            VoiceController.getInstance().startTaskList(mPlayContent, new Runnable() {
                @Override
                public void run() {
                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                }
            }, VoiceController.VoiceType.TIP);

        }

        @Override
        public void onVoiceSearchFailedMsg(String replaceInfo) {
            LogUtil.e("=============", "==================================onVoiceSearchFailedMsg====" + replaceInfo);
            if (mRecognitionListener != null) {
                mRecognitionListener.onSerchResultFailMsg(replaceInfo);
            }
            VoiceController.getInstance().isSearchSuccess = false;
            BluetoothLeController.getInstance().sendVersionRequest();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BluetoothLeController.getInstance().sendHeartbeat();
                }
            }, 100);
            mPlayContent.clear();
            mPlayContent.add(ChatApplication.getAppInstance().getString(R.string.dont_understand));
            VoiceController.getInstance().startTaskList(mPlayContent, new Runnable() {
                @Override
                public void run() {
                    ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
                }
            }, VoiceController.VoiceType.TIP);
        }
    };

    /**
     * new Handler() binds to the Looper of the thread that builds this object, so RecognitionState
     * must be constructed on a thread with a Looper. The delayed heartbeats run on that thread.
     */
    Handler handler = new Handler();

    /**
     * Reports completion to the listener. It is run directly for XFTV results and for failure
     * codes 10008 and 10010, and it is passed as the completion of the play-mode tip in
     * getVoiceCmd.
     */
    Runnable notifiComplete = new Runnable() {
        @Override
        public void run() {
            if (mRecognitionListener != null && isNeedHandle()) mRecognitionListener.onRecognitionComplete();
        }
    };

    /**
     * Result codes read by onGetResult: FAILED and NOOPERA cause no action, SUCCESS calls
     * aiuiRecognitionSeccess, TTS resets the AIUI timer, and XDF stops the agent. NIGHT_LIGHT,
     * returned by getVoiceCmd, has no case in that switch and so gets no follow-up.
     */
    private static final int MSC_RECOGNIZE_FAILED = -1;
    private static final int MSC_RECOGNIZE_SUCCESS = 1;
    private static final int MSC_RECOGNIZE_TTS = 2;
    private static final int MSC_RECOGNIZE_XDF = 3;
    private static final int MSC_RECOGNIZE_NOOPERA = 4;//交互没有结束不做操作
    private static final int MSC_RECOGNIZE_NIGHT_LIGHT = 5;

    /**
     * Registered by startVoiceRecognizer every time AIUI mode starts. Its onGetResult routes AIUI
     * results through mRecognizerListener so that both engines share the same parsing.
     */
    private AiuiController.AiuiResultListener mAiuiResultListener = new AiuiController.AiuiResultListener() {

        @Override
        public void onTimeOut() {
        }

        @Override
        public void onGetResult(String result, boolean isFirst) {
            Log.e("blueheaset", "onGetResult " + result);
            mIsFirst = isFirst;
            switch (mRecognizerListener.onVoiceSearchSuccess(result, false, "", isFirst)) {
                case MSC_RECOGNIZE_FAILED:

                    break;
                case MSC_RECOGNIZE_SUCCESS:
                    aiuiRecognitionSeccess(isFirst);
                    break;
                case MSC_RECOGNIZE_TTS:
                    mAiuiController.resetTime();
                    break;
                case MSC_RECOGNIZE_XDF:
                    Log.v("calldebug", "关闭AIUI bb");
                    mAiuiController.stopAiuiAgent("新东方状态");
                    break;
                case MSC_RECOGNIZE_NOOPERA:

                    break;
            }
        }

        //这个是电话时走的回调
        @Override
        public void CallStateResult(String result, boolean isFirst) {
            LogUtil.d("dadianhua", "CallStateResult = " + result);
            CallRequslt callRequslt = JsonUtil.fromJson(result, CallRequslt.class);

            Log.d("MusicIntentReceiver", "CallStateResult startA2DP");
            Log.d("btdebug", "startA2DP 7");
            BlueConnectController.getInstance().startA2DP();


            if (callRequslt == null || null == callRequslt.intent) return;
            NlpInfo callinfo = callRequslt.intent;
            if (mRecognitionListener != null && callinfo.answer != null && callinfo.answer.text != null) {
                if (callinfo.demand_semantic == null) {
                    LogUtil.e("dadianhua", "onCallPre");
                    mRecognitionListener.onCallPre(callinfo.answer.text, "");
                } else {
                    LogUtil.e("dadianhua", "onCallPre");
                    mRecognitionListener.onCallPre(callinfo.answer.text, callinfo.demand_semantic.name);
                }
            } else if (mRecognitionListener != null && StringUtil.isNotBlank(callinfo.text)) {
                if (BlueConnectController.getInstance().mIsPhone) {
                    LogUtil.e("dadianhua", "onCallComfrim");
                    mRecognitionListener.onCallComfrim(callinfo.text);
                }
            }
        }

        @Override
        public void NlpResult(String result) {
            // A payload that does not parse, or has no intent, is ignored.
            CallRequslt nlpRequslt = JsonUtil.fromJson(result, CallRequslt.class);
            if (nlpRequslt == null || nlpRequslt.intent == null) return;
            // Acts only when no call is flagged and mIsvalid is set. A blank text prompts "请在说一遍"
            // just once, because mIsvalid is cleared and later results are skipped until it is set
            // true again. A non-blank text sets mnlpContent, so a later blank text in the same
            // window does not prompt.
            if (!BlueConnectController.getInstance().mIsPhone && BlueConnectController.getInstance().mIsvalid) {
                if (StringUtil.isBlank(nlpRequslt.intent.text)) {
                    if (!BlueConnectController.getInstance().mnlpContent) {
                        BlueConnectController.getInstance().mIsvalid = false;
                        BlueConnectController.getInstance().mnlpContent = false;
                        mRecognitionListener.onCQAResultFailed("请在说一遍");
                    }
                } else {
                    BlueConnectController.getInstance().mnlpContent = true;
                }
            }
        }
    };

    /**
     * Resets the AIUI timer and then sets cruise mode to false and back to true. Both branches of
     * isFirst set true, so cruise always ends enabled.
     */
    private void aiuiRecognitionSeccess(boolean isFirst) {
        mAiuiController.resetTime();
        AiuiController.getInstance().setIsCruise(false);
        if (isFirst) {
            AiuiController.getInstance().setIsCruise(true);
        } else {
            AiuiController.getInstance().setIsCruise(true);
        }
    }

    /**
     * Builds a VoicePlayList from the song results and delivers it. The singer list is joined with
     * commas, so ["A","B"] gives "A,B", and a null list gives "". The predicate then picks how the
     * list is extended or reordered. An empty or null song list fails with 10003, and the listener
     * hears nothing else.
     */
    private void getPlayList(QaContentParser mQaParser, List<Songbaseinfo> songbaseList, int size,
                             String qarecstr, String text, int recordsize, boolean ismatch, boolean reorder, String searchTime, int voicetype) {
        LogUtil.e(TAG, "getPlayList");
        StringBuffer mSinger = new StringBuffer();
        String singer = "";
        if (mQaParser.mSemanticSlots != null) {
            List<String> mSingerList = mQaParser.mSemanticSlots.singer;
            if (mSingerList != null) {
                for (String singers : mSingerList) {
                    if (StringUtil.isEmpty(mSinger)) {
                        mSinger.append(singers);
                    } else {
                        mSinger.append("," + singers);
                    }
                }
            }
            singer = mSinger.toString();
        }

        if (songbaseList == null || songbaseList.isEmpty()) {
            LogUtil.e(TAG, "handleVoiceSearchFailed");
            handleVoiceSearchFailed(10003);
        } else {
            List<String> playContent = new ArrayList<>();
            boolean isAutoReload = false;
            boolean isLoadMore = false;
            boolean isShuffle = false;
            boolean isNeedSort = false;
            String filterText = "";
            // For "sing", the filled slots choose one mode: singer plus song loads more songs,
            // singer alone shuffles, and song alone auto-reloads. If neither slot is filled, no
            // mode is set and the list plays as returned.
            if ("sing".equals(mQaParser.mPredicate)) {
                String song = "";
                if (mQaParser.mSemanticSlots != null) {
                    song = mQaParser.mSemanticSlots.song;
                }
                if (StringUtil.isNotEmpty(singer) && StringUtil.isNotEmpty(song)) {
                    isLoadMore = true;
                } else if (StringUtil.isNotEmpty(singer)) {
                    isShuffle = true;
                } else if (StringUtil.isNotEmpty(song)) {
                    isAutoReload = true;
                }
            } else if ("onlySingerName".equals(mQaParser.mPredicate)) {
                isNeedSort = true;
            } else if ("belongTags".equals(mQaParser.mPredicate)) {
                isNeedSort = true;
                if (mQaParser.mSemanticSlots != null) {
                    // The tag gets a leading space in filterText and is formatted again for the
                    // tip, so tag "X" gives filterText " X" and the tip "  X,". With null slots,
                    // filterText stays "" and the tip is " ,".
                    filterText = String.format(" %s", mQaParser.mSemanticSlots.tag);
                }
                playContent.add(String.format(" %s,", filterText));
            } else if ("albumHasSong".equals(mQaParser.mPredicate)) {
                isNeedSort = true;
                if (mQaParser.mSemanticSlots != null) {
                    // The album name gets a leading space in filterText, and the tip appends a
                    // comma, so album "X" gives the tip " X,". With null slots, the tip is just
                    // ",".
                    filterText = String.format(" %s", mQaParser.mSemanticSlots.album);
                }
                playContent.add(String.format("%s,", filterText));
            } else if ("hasThemeSong".equals(mQaParser.mPredicate)) {
                String themeText = "";
                if (mQaParser.mSemanticSlots != null) {
                    // For theme songs, the tip is the film name followed by "的影视原声", and
                    // filterText is the bare film name. With null slots, an empty tip string is
                    // still added to the list.
                    themeText = String.format("%s的影视原声", mQaParser.mSemanticSlots.film);
                    filterText = mQaParser.mSemanticSlots.film;
                }
                playContent.add(themeText);
            }


            // filterText becomes the list title inside getPlayListNew. The "sing" and
            // "onlySingerName" predicates leave it "", so those lists get the default title.
            VoicePlayList playList = getPlayListNew(songbaseList, size, qarecstr, text, recordsize, filterText);
            // Auto-reload applies only when more than one song came back; a single-song list gets
            // no search method here, but getPlayListNew has already marked it as needing
            // recommendations.
            if (isAutoReload && playList.getCount() > 1) {
                playList.setSearchMethod(VoicePlayList.SEARCH_BY_SONG_NAME);
                playList.setIsAutoReLoad(true);
                //当第一条歌曲播放错误后，执行自动播放下一首
                playList.setIsRefreshAutoNext(true);
            } else if (isLoadMore) {
                playList.setSearchMethod(VoicePlayList.SEARCH_BY_SINGER_SONG);
                playList.setIsNeedRecommend(true);
                // Singer-plus-song lists with three songs or fewer fetch more at once; for
                // example, 3 results trigger loadMore and 4 do not.
                if (playList.getCount() <= 3) {
                    playList.loadMore();
                }
            } else if (isShuffle) {
                playList.setSearchMethod(VoicePlayList.SEARCH_BY_SINGER_NAME);
                // The count is taken before shuffling. More songs are requested only while fewer
                // than 50 are held and the list reports that loading is incomplete.
                int mSize = playList.getCount();
                playList.shuffle();
                if (mSize < 50 && !playList.isLoadComplete()) {
                    playList.loadMore();
                }
            }

            // isNeedSort is set only by the onlySingerName, belongTags and albumHasSong
            // predicates, so the server's reorder flag has no effect on "sing" or theme lists.
            if (isNeedSort && reorder) {
                Collections.shuffle(playList.mSongItemList);
            }
            if (isAutoReload && mQaParser.mSemanticSlots != null) {
            }

            // Runs after any shuffle, so the order it leaves is the one the listener receives.
            playList.updateTopThreeAfterBlackQuickSort();
            for (SongEntity tmp : playList.mSongItemList) {
            }

            // The listener receives the whole list with its tip before the current entry is
            // initialised and before onSerchResult is called.
            if (mRecognitionListener != null && isNeedHandle()) {
                checkState();
                LogUtil.e(TAG, "onRecognitionMusicSuccess");
                mRecognitionListener.onRecognitionMusicSuccess(
                        playContent, VoiceController.VoiceType.SONG_NAME, playList);
            }

            // onSerchResult is called only for a non-empty list, after initCurrentEntity has
            // picked the starting song.
            if (playList.mSongItemList != null && !playList.mSongItemList.isEmpty()) {

                playList.initCurrentEntity();
                LogUtil.d(TAG, "歌曲 ：" + playList.mSongItemList.get(0).uri);
                LogUtil.e(TAG, "onSerchResult");
                mRecognitionListener.onSerchResult(playList.mSongItemList);

            }
        }
    }

    // 拼出歌手与歌名的播报文本，合唱人数较多时简写
    private String getTextByRemote(RemoteSong remoteSong, String singer) {
        String playText;
        if (remoteSong != null) {
            String songName = remoteSong.songName;
            if (StringUtil.isNotEmpty(remoteSong.singerName)) {
                // Rebuilds the spoken text from the song's comma-separated singer field. The
                // requested singer string is used only when the song has more than one singer.
                String[] singerNames = remoteSong.singerName.split(",");
                if (StringUtil.isNotEmpty(singer) && singerNames.length > 1) {
                    String[] singers = singer.split(",");
                    if (singers.length != 1) {
                        // The digits in %1s, %2s and %3s are minimum widths, not argument indexes,
                        // so the four arguments are used in order. For example, requested singers
                        // "A,B,C" and song "S" give "A,B 等3人合唱，S", while "A,B" gives "A,B,S".
                        return singers.length == 2 ? singer + "," + songName
                                : String.format("%1s,%2s 等%d人合唱，%3s", singers[0], singers[1], singers.length, songName);
                    }
                    // A single requested singer is moved to the front of the song's singer list.
                    // For example, singerName "X,A" with singer "A" becomes "A," + "X" = "A,X".
                    // The field on remoteSong itself is rewritten.
                    if (!singer.equals(singerNames[0])) {
                        remoteSong.singerName = singer + "," + remoteSong.singerName.replace("," + singer, "");
                        singerNames = remoteSong.singerName.split(",");
                    }
                }


                // More than three singers are shortened to the first two plus a count; for
                // example, "A,B,C,D" with song "S" gives "A,B 等4人合唱，S". Three or fewer are read
                // out in full as the name list, a comma and the song name.
                if (singerNames.length > 3) {
                    return String.format("%1s,%2s 等%d人合唱，%3s", singerNames[0], singerNames[1], singerNames.length, songName);
                }
            }
            playText = remoteSong.singerName + "," + songName;
        } else {
            playText = "";
        }
        return playText;
    }

    /**
     * Tests equality with the single type slot, not containment, and returns false when slots are
     * null. The argument is the receiver of equals, so it must not be null. The three helpers
     * below follow the same pattern for listenRadio, param and colour.
     */
    private boolean isContainType(QaContentParser mQaParser, String type) {
        if (mQaParser.mSemanticSlots != null) {
            return type.equals(mQaParser.mSemanticSlots.type);
        }
        return false;
    }

    private boolean isContainRadio(QaContentParser mQaParser, String radiotype) {
        if (mQaParser.mSemanticSlots != null) {
            return radiotype.equals(mQaParser.mSemanticSlots.listenRadio);
        }
        return false;
    }

    private boolean isContainParam(QaContentParser mQaParser, String param) {
        if (mQaParser.mSemanticSlots != null) {
            return param.equals(mQaParser.mSemanticSlots.param);
        }
        return false;
    }

    private boolean isContainColour(QaContentParser mQaParser, String colour) {
        if (mQaParser.mSemanticSlots != null) {
            return colour.equals((mQaParser.mSemanticSlots.colour));
        }
        return false;
    }

    /**
     * 是否含有顺播和曲目标记
     */
    private boolean isNeedTrack(QaContentParser mQaParser) {
        if (mQaParser.mQaSemantic != null) {
            return QaContentParser.HIMALAYA_TRACK.equals(mQaParser.mQaSemantic.suggest);
        }
        return false;
    }

    /**
     * Confirms an alarm request as speech text built from the hour, minute, day and am/pm slots.
     * It proceeds only when the type slot equals PARAMS_HOUR; otherwise, or when a number does not
     * parse, it goes to searchFaild.
     */
    private void setClock(QaContentParser mQaParser) {
        int hour = 0;
        int minute = 0;
        String day = "";
        String dayNoun = "";
        if (isContainType(mQaParser, QaContentParser.PARAMS_HOUR)) {
            String hourStr = "";
            if (mQaParser.mSemanticSlots != null)
                hourStr = mQaParser.mSemanticSlots.hour;
            try {
                // The Chinese numerals are converted before parsing. For example, "十一" becomes
                // "11" and "八" becomes "8", while a blank or null slot becomes "", which throws
                // and is caught below.
                hourStr = replacechinesenum(hourStr);
                hour = Integer.parseInt(hourStr);
                // Values over 100 are reduced by 90. replacechinesenum already turns "十二" into
                // "12" and "二十" into "20".
                if (hour > 100)
                    hour = hour - 90;
                if (isContainType(mQaParser, QaContentParser.PARAMS_MINUTE)) {
                    String minuteStr = "";
                    if (mQaParser.mSemanticSlots != null)
                        minuteStr = mQaParser.mSemanticSlots.minute;
                    minuteStr = replacechinesenum(minuteStr);
                    minute = Integer.parseInt(minuteStr);
                    if (minute > 100)
                        minute = minute - 90;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                searchFaild();
                return;
            }
            if (isContainType(mQaParser, QaContentParser.PARAMS_TOMORROW)) {
                if (mQaParser.mSemanticSlots != null)
                    day = mQaParser.mSemanticSlots.tomorrow;
            } else if (isContainType(mQaParser, QaContentParser.PARAMS_TODAY)) {
                if (mQaParser.mSemanticSlots != null)
                    day = mQaParser.mSemanticSlots.today;
            } else if (isContainType(mQaParser, QaContentParser.PARAMS_EVERYDAY)) {
                if (mQaParser.mSemanticSlots != null)
                    day = mQaParser.mSemanticSlots.everyday;
            }
            if (isContainType(mQaParser, QaContentParser.PARAMS_AM)) {
                if (mQaParser.mSemanticSlots != null)
                    dayNoun = mQaParser.mSemanticSlots.am;
            } else if (isContainType(mQaParser, QaContentParser.PARAMS_PM)) {
                if (mQaParser.mSemanticSlots != null)
                    dayNoun = mQaParser.mSemanticSlots.pm;
                // In the afternoon, hours below 12 move forward by 12, so 3 becomes 15 and 12
                // stays 12.
                if (hour < 12)
                    hour = hour + 12;

            }

            List<String> playContent = new ArrayList<>();
            // A zero minute is phrased as "点钟". Otherwise the minute is zero-padded to two digits,
            // so hour 15 and minute 5 give "15:05分".
            if (minute == 0)
                playContent.add("好的" + day + dayNoun + "," + hour + "点钟,我会按时提醒您的");
            else {
                String minStr = String.format("%02d", minute);
                playContent.add("好的" + day + dayNoun + "," + hour + ":" + minStr + "分,我会按时提醒您的");
            }
        } else {
            searchFaild();
        }
    }

    /**
     * When the station name slot is empty, it is filled from getRadio(). A non-blank name then
     * replaces the type, province and city filters with "", so only the name is searched; without
     * a name, the three filters are sent instead.
     */
    private void getBroadcastList(QaContentParser mQaParser, String qarecstr, String radioType) {
        String radioName = "";
        String type = "";
        String province = "";
        String city = "";
        if (mQaParser.mSemanticSlots != null) {
            radioName = mQaParser.mSemanticSlots.raidoname;
            type = mQaParser.mSemanticSlots.type;
            province = mQaParser.mSemanticSlots.province;
            city = mQaParser.mSemanticSlots.city;
            if (StringUtil.isEmpty(radioName))
                radioName = mQaParser.mSemanticSlots.getRadio();
        }
        if (StringUtil.isNotBlank(radioName)) {
            getBroadcastList(mQaParser, radioName, "", "", "", qarecstr, radioType);
        } else {
            getBroadcastList(mQaParser, radioName, type, province, city, qarecstr, radioType);
        }
    }

    /**
     * Speaks the time, date or weekday, depending on the param slot. The time and date use the
     * default locale and time zone, while the weekday is read from a calendar set to GMT+8.
     * DAY_OF_WEEK runs from 1 for Sunday, mapped to "天", up to 7 for Saturday, mapped to "六". If
     * no param matches, an empty string is still delivered.
     */
    private void speakTime(QaContentParser mQaParser) {
        String richContent = "";
        if (isContainParam(mQaParser, QaContentParser.PARAMS_TIME)) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",Locale.getDefault());
            richContent = "现在是" + sdf.format(new Date(System.currentTimeMillis()));
        } else if (isContainParam(mQaParser, QaContentParser.PARAMS_DAY)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日  ", Locale.getDefault());
            richContent = "今天是" + sdf.format(new Date(System.currentTimeMillis()));
        } else if (isContainParam(mQaParser, QaContentParser.PARAMS_WEEK)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            String s = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
            if ("1".equals(s)) {
                s = "天";
            } else if ("2".equals(s)) {
                s = "一";
            } else if ("3".equals(s)) {
                s = "二";
            } else if ("4".equals(s)) {
                s = "三";
            } else if ("5".equals(s)) {
                s = "四";
            } else if ("6".equals(s)) {
                s = "五";
            } else if ("7".equals(s)) {
                s = "六";
            }
            richContent = "今天是星期" + s;

        }
        if (mRecognitionListener != null)
            mRecognitionListener.onRecognitionTimeSuccess(richContent);
        return;
    }

    /**
     * Converts the hour, minute and second slots into a sleep confirmation. For example, hour "一"
     * and minute "三十" give 1 and 30 and the text "好的1小时30分钟后,我将进入休眠". Blank slots count as 0. A
     * total of zero, or any unparsable slot, returns before the headset player is notified.
     */
    private void sleepLater(QaContentParser mQaParser) {
        String houer = "0";
        String second = "0";
        String minute = "0";
        try {
            if (mQaParser.mSemanticSlots != null) {
                houer = mQaParser.mSemanticSlots.hour;
                second = mQaParser.mSemanticSlots.second;
                minute = mQaParser.mSemanticSlots.minute;
            }
            int lh = 0;
            if (StringUtil.isNotBlank(houer)) {
                houer = replacechinesenum(houer);
                lh = Integer.parseInt(houer);
            }
            int ls = 0;
            if (StringUtil.isNotBlank(second)) {
                second = replacechinesenum(second);
                ls = Integer.parseInt(second);
            }

            int lm = 0;
            if (StringUtil.isNotBlank(minute)) {
                minute = replacechinesenum(minute);
                lm = Integer.parseInt(minute);
            }
            int allminute = lh * 60 + lm;
            if (allminute == 0 && ls == 0) {
                List<String> str = new ArrayList<>();
                return;
            }
            List<String> str = new ArrayList<>();
            String stringTime = "好的";
            if (lh != 0) {
                stringTime += lh + "小时";
            }
            if (lm != 0) {
                stringTime += lm + "分钟";
            }

            if (ls != 0) {
                stringTime += ls + "秒";
            }
            stringTime += "后,我将进入休眠";
            str.add(stringTime);
            LogUtil.e("===========", "====================RecognitionState====================NotifyPlay2");
            ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();

        } catch (NumberFormatException e) {
            List<String> str = new ArrayList<>();
            return;
        }
    }

    /**
     * Computes an offset in seconds as (hours × 60 + minutes) × 60 + seconds and hands it to the
     * listener as the jump with the given instruction. For example, minute "一" and second "三十"
     * give (0 + 1) × 60 + 30 = 90. Blank slots count as 0, and an unparsable or negative value
     * returns without calling the listener.
     */
    private void speedOrRewind(QaContentParser mQaParser, VoicPlayControlEnum instruction) {
        String houer = "0";
        String second = "0";
        String minute = "0";
        try {
            if (mQaParser.mSemanticSlots != null) {
                houer = mQaParser.mSemanticSlots.hour;
                second = mQaParser.mSemanticSlots.second;
                minute = mQaParser.mSemanticSlots.minute;
            }
            int lh = 0;

            if (StringUtil.isNotBlank(houer)) {
                houer = replacechinesenum(houer);
                lh = Integer.parseInt(houer);
            }

            int ls = 0;
            if (StringUtil.isNotBlank(second)) {
                second = replacechinesenum(second);
                ls = Integer.parseInt(second);
            }

            int lm = 0;
            if (StringUtil.isNotBlank(minute)) {
                minute = replacechinesenum(minute);
                lm = Integer.parseInt(minute);
            }
            int allminute = lh * 60 + lm;
            if (allminute < 0 || ls < 0) {
                List<String> str = new ArrayList<>();
                return;
            }
            int allSecond = allminute * 60 + ls;
            if (mRecognitionListener != null)
                mRecognitionListener.onRecognitionControlSuccess(instruction, allSecond,
                        mQaParser.mMssessionid, mQaParser.mTransContant);


        } catch (NumberFormatException e) {
            List<String> str = new ArrayList<>();
            return;
        }
    }


    /**
     * Reusable tip list for the two failure callbacks; each of them clears it before adding its
     * entry.
     */
    private List<String> mPlayContent = new ArrayList<>();

    /**
     * Maps a generic result to an action by predicate and slots, checking in order so that the
     * first match wins. Plain playback controls only set mControlInstruction, and they are all
     * delivered by a single onRecognitionControlSuccess call at the end with jump 0. Other cases
     * call the listener themselves, and some return early.
     */
    private int getVoiceCmd(QaContentParser mQaParser, String qarecstr) {
        int value;
        VoicPlayControlEnum mControlInstruction = null;
        LogUtil.d("tiaoshi", "getVoiceCmd");
        if (QaContentParser.PREDICATE_INSTRUCTION.equals(mQaParser.mPredicate)) {
            if (isContainType(mQaParser, QaContentParser.ALARM_CLOCK_ON)) {
                setClock(mQaParser);
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainRadio(mQaParser, QaContentParser.TYPE_BROADCASR_QINGTING)
                    || isContainParam(mQaParser, QaContentParser.TYPE_BROADCAST_HIMA)) {
                // 播放整个广播专辑时传递广播名称
                ExoCachePlayerController.getInstance().mType = 2;
                getBroadcastList(mQaParser, qarecstr, "1");
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainRadio(mQaParser, QaContentParser.TYPE_BROADCAST_ARCHIMEDES)) {
                // 播放整个广播专辑时传递广播名称
                ExoCachePlayerController.getInstance().mType = 1;
                getBroadcastList(mQaParser, qarecstr, "2");
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_PAST)) {
                mControlInstruction = VoicPlayControlEnum.past;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_NEXT)) {
                mControlInstruction = VoicPlayControlEnum.next;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_REPEAT)) {
                mControlInstruction = VoicPlayControlEnum.repeat;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_PAUSE)
                    || qarecstr.contains("shutdownnow")) {
                mControlInstruction = VoicPlayControlEnum.pause;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_PLAY)) {
                // Each named play mode gets its own tip and player mode code, and the change is
                // sent through sendMsg before the tip is spoken with notifiComplete. A plain
                // "play" with a listener returns early as a play control. Without a listener, it
                // reaches sendMsg with an empty tip list.
                List<String> playContent = new ArrayList<>();
                if (isContainParam(mQaParser, QaContentParser.PARAMS_RANDOM)) {
                    playContent.add("随机播放");
                    ExoCachePlayerController.getInstance().mCurrPlaymode = 5;
                } else if (isContainParam(mQaParser, QaContentParser.PARAMS_ORDER)) {
                    playContent.add("列表循环");
                    ExoCachePlayerController.getInstance().mCurrPlaymode = 4;
                } else if (isContainParam(mQaParser, QaContentParser.PARAMS_CYCLE)) {
                    playContent.add("单曲循环");
                    ExoCachePlayerController.getInstance().mCurrPlaymode = 2;
                } else {
                    if (mRecognitionListener != null) {
                        LogUtil.d("tiaoshi", "VoicPlayControlEnum.play");
                        mRecognitionListener.onRecognitionControlSuccess(VoicPlayControlEnum.play, 0,
                                mQaParser.mMssessionid, mQaParser.mTransContant);
                        return MSC_RECOGNIZE_SUCCESS;
                    }
                }
                ExoCachePlayerController.getInstance().sendMsg();
                VoiceController.getInstance().startTaskList(playContent, notifiComplete, VoiceController.VoiceType.TIP);
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_VOLUME_PLUS)) {
                mControlInstruction = VoicPlayControlEnum.volume_plus;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_VOLUME_MINUS)) {
                mControlInstruction = VoicPlayControlEnum.volume_minus;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_VOLUME_MAX)) {
                mControlInstruction = VoicPlayControlEnum.volume_max;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_VOLUME_MIN)) {
                mControlInstruction = VoicPlayControlEnum.volume_min;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_VOLUME_MID)) {
                if (mRecognitionListener != null) {
                    LogUtil.d("tiaoshi", "VoicPlayControlEnum.volume_mid");
                    mRecognitionListener.onRecognitionControlWithParams(VoicPlayControlEnum.volume_mid,
                            mQaParser.mMssessionid, mQaParser.mTransContant, "");
                    return MSC_RECOGNIZE_SUCCESS;
                }
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_VOLUME_SELECT)) {
                String percent = "";
                String series = "";
                if (mQaParser.mSemanticSlots != null) {
                    percent = mQaParser.mSemanticSlots.percent;
                    series = mQaParser.mSemanticSlots.series;
                }

                // 音量特殊处理
                int volume;

                // There are three volume cases. With no series, the percent is scaled by
                // mPhoneVolum; for example, "五十" with mPhoneVolum 15 gives 50 × 15 / 100 = 7.5,
                // rounded to 8. With a series and a percent, the percent is divided by 10, so 80
                // gives 8. With only a series, its number is used as is. Any parse failure returns
                // the result of handleVoiceSearchFailed(10011).
                if (StringUtil.isBlank(series)) {
                    try {
                        volume = Math.round(Integer.parseInt(replacechinesenum(percent)) *
                                BlueConnectController.getInstance().mPhoneVolum / 100.0f);
                    } catch (Exception e) {
                        return handleVoiceSearchFailed(10011);
                    }
                } else if (StringUtil.isNotEmpty(percent)) {
                    try {
                        volume = Math.round(Integer.parseInt(replacechinesenum(percent)) / 10.0f);
                    } catch (Exception e) {
                        return handleVoiceSearchFailed(10011);
                    }
                } else if (StringUtil.isNotEmpty(series)) {
                    try {
                        volume = Integer.parseInt(replacechinesenum(series));
                    } catch (Exception e) {
                        return handleVoiceSearchFailed(10011);
                    }
                } else {
                    volume = -1;
                }

                if (volume != -1) {
                    if (mRecognitionListener != null) {
                        mRecognitionListener.onRecognitionControlWithParams(VoicPlayControlEnum.volume_select,
                                mQaParser.mMssessionid, mQaParser.mTransContant, "" + volume);
                    }
                } else {
                    handleVoiceSearchFailed(10011);
                }
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_COLLECTION)) {
                mControlInstruction = VoicPlayControlEnum.collection;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_CANCEL_COLLECTION)) {
                mControlInstruction = VoicPlayControlEnum.cancel_collection;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_BROADCASTSINGER)) {
                mControlInstruction = VoicPlayControlEnum.broadcastsinger;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_BROADCAST)) {
                mControlInstruction = VoicPlayControlEnum.broadcast;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_SLEEPLATER)) {
                LogUtil.d("tiaoshi", "sleepLater");
                sleepLater(mQaParser);
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_SLEEPCANCEL)) {
                List<String> str = new ArrayList<>();
                str.add("好的，取消定时休眠");
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_SLEEP)) {
                mControlInstruction = VoicPlayControlEnum.sleep;
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_QUERY)) {
                // Query requests map the param slot to one of the speak_* or USB instructions. An
                // unmatched param fails with 10011, but the method still returns
                // MSC_RECOGNIZE_SUCCESS.
                if (isContainParam(mQaParser, QaContentParser.PARAMS_EDITION)) {
                    mControlInstruction = VoicPlayControlEnum.speak_version;
                    value = MSC_RECOGNIZE_SUCCESS;
                } else if (isContainParam(mQaParser, QaContentParser.PARAMS_NICKNAME)) {
                    mControlInstruction = VoicPlayControlEnum.speak_name;
                    value = MSC_RECOGNIZE_SUCCESS;
                } else if (isContainParam(mQaParser, QaContentParser.PARAMS_WIFINAME)) {
                    mControlInstruction = VoicPlayControlEnum.speak_ssid;
                    value = MSC_RECOGNIZE_SUCCESS;
                } else if (isContainParam(mQaParser, QaContentParser.PARAMS_ACCOUNT)) {
                    mControlInstruction = VoicPlayControlEnum.speak_jdname;
                    value = MSC_RECOGNIZE_SUCCESS;
                } else if (isContainParam(mQaParser, QaContentParser.PARAMS_MAC)) {
                    mControlInstruction = VoicPlayControlEnum.speak_mac;
                    value = MSC_RECOGNIZE_SUCCESS;
                } else if (isContainParam(mQaParser, QaContentParser.PARAMS_CLOSE_USB)) {
                    mControlInstruction = VoicPlayControlEnum.close_usb;
                    value = MSC_RECOGNIZE_SUCCESS;
                } else if (isContainParam(mQaParser, QaContentParser.PARAMS_USB)) {
                    mControlInstruction = VoicPlayControlEnum.open_usb;
                    value = MSC_RECOGNIZE_SUCCESS;
                } else if (isContainParam(mQaParser, QaContentParser.PARAMS_PLAYMODE)) {
                    mControlInstruction = VoicPlayControlEnum.speak_playmodel;
                    value = MSC_RECOGNIZE_SUCCESS;
                } else {
                    handleVoiceSearchFailed(10011);
                    value = MSC_RECOGNIZE_SUCCESS;
                }
            } else if (isContainType(mQaParser, QaContentParser.TYPE_SPEED)) {
                speedOrRewind(mQaParser, VoicPlayControlEnum.onFaward);
                value = MSC_RECOGNIZE_NOOPERA;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_REWIND)) {
                speedOrRewind(mQaParser, VoicPlayControlEnum.onBackWard);
                value = MSC_RECOGNIZE_NOOPERA;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_JUMP)) {
                speedOrRewind(mQaParser, VoicPlayControlEnum.onFawardTo);
                value = MSC_RECOGNIZE_NOOPERA;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_PLAY_COLLECTION)) {
                // Playing favourites switches to the user list named "喜欢" with id "like".
                switchToPlayList("喜欢", "like");
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_VOICE_TIPS)) {
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_NIGHT_LIGHT)) {
                // Opening the light, or a colour request (biz equal to BIZ_COLOUR), returns
                // MSC_RECOGNIZE_NIGHT_LIGHT, while closing it returns MSC_RECOGNIZE_SUCCESS. All
                // three first report completion. Any other light request fails with 10011.
                if (isContainParam(mQaParser, QaContentParser.PARAMS_OPEN)) {
                    mRecognitionListener.onRecognitionComplete();
                    value = MSC_RECOGNIZE_NIGHT_LIGHT;
                } else if (isContainParam(mQaParser, QaContentParser.PARAMS_CLOSE)) {
                    mRecognitionListener.onRecognitionComplete();
                    value = MSC_RECOGNIZE_SUCCESS;
                } else if (mQaParser.mSemanticSlots != null &&
                        QaContentParser.BIZ_COLOUR.equals(mQaParser.mSemanticSlots.biz)) {
                    mRecognitionListener.onRecognitionComplete();
                    value = MSC_RECOGNIZE_NIGHT_LIGHT;
                } else {
                    handleVoiceSearchFailed(10011);
                    value = MSC_RECOGNIZE_SUCCESS;
                }
            } else {
                handleVoiceSearchFailed(10011);
                value = MSC_RECOGNIZE_SUCCESS;
            }
            // The single delivery point for every case that only set mControlInstruction. Cases
            // that returned early never reach this line.
            if (mControlInstruction != null) {
                if (mRecognitionListener != null) {
                    LogUtil.d("tiaoshi", mControlInstruction.name() + " , " + mControlInstruction.toString());
                    mRecognitionListener.onRecognitionControlSuccess(mControlInstruction, 0,
                            mQaParser.mMssessionid, mQaParser.mTransContant);
                }
            }
        } else if (QaContentParser.PREDICATE_HIMALAYA.equals(mQaParser.mPredicate)) {
            LogUtil.d("tiaoshi", "getVoiceCmd 2");
            String categoryMain = "";
            String categorySub = "";
            // Artists are joined with "|" rather than commas, so ["A","B"] gives "A|B". The main
            // category, sub category, artists and name are then sent together to
            // getCompetitiveRadio.
            StringBuffer mArtistBuf = new StringBuffer();
            String artists = "";
            String name = "";
            if (mQaParser.mSemanticSlots != null) {
                categoryMain = mQaParser.mSemanticSlots.typeMain;
                categorySub = mQaParser.mSemanticSlots.typeSub;
                List<String> mArtistList = mQaParser.mSemanticSlots.artist;
                if (mArtistList != null) {
                    for (String artist : mArtistList) {
                        if (StringUtil.isEmpty(mArtistBuf)) {
                            mArtistBuf.append(artist);
                        } else {
                            mArtistBuf.append("|" + artist);
                        }
                    }
                }
                artists = mArtistBuf.toString();
                name = mQaParser.mSemanticSlots.name;
            }
            getCompetitiveRadio(mQaParser, categoryMain, categorySub, artists, name);
            value = MSC_RECOGNIZE_SUCCESS;
        } else if (QaContentParser.PREDICATE_WHATTIME.equals(mQaParser.mPredicate)) {
            speakTime(mQaParser);
            value = MSC_RECOGNIZE_SUCCESS;
        } else if (QaContentParser.PREDICATE_BLUETOOT.equals(mQaParser.mPredicate)) {
            if (isContainType(mQaParser, QaContentParser.TYPE_LAUNCH)) {
                if (mRecognitionListener != null) {
                    mRecognitionListener.onRecognitionControlSuccess(VoicPlayControlEnum.bluetooth_open, 0,
                            mQaParser.mMssessionid, mQaParser.mTransContant);
                    value = MSC_RECOGNIZE_SUCCESS;
                }
                value = MSC_RECOGNIZE_SUCCESS;
            } else if (isContainType(mQaParser, QaContentParser.TYPE_CLOSE)) {
                if (mRecognitionListener != null) {
                    mRecognitionListener.onRecognitionControlSuccess(VoicPlayControlEnum.bluetooth_close, 0,
                            mQaParser.mMssessionid, mQaParser.mTransContant);
                    value = MSC_RECOGNIZE_SUCCESS;
                }
                value = MSC_RECOGNIZE_SUCCESS;
            } else {
                value = MSC_RECOGNIZE_SUCCESS;
            }
        } else if (QaContentParser.PREDICATE_PAOPAOENGLISH.equals(mQaParser.mPredicate)) {
            // This code makes onGetResult stop the AIUI agent.
            value = MSC_RECOGNIZE_XDF;
        } else if (StringUtil.isNotBlank(qarecstr) && qarecstr.contains("listenRadio")) {
            String radioName = "";
            if (mQaParser.mSemanticSlots != null) {
                radioName = mQaParser.mSemanticSlots.raidoname;
            }
            getOtherRadioInfoList(mQaParser, radioName, qarecstr);
            value = MSC_RECOGNIZE_SUCCESS;
        } else if (QaContentParser.PREDICATE_USERSONGLIST.equals(mQaParser.mPredicate)) {
            LogUtil.d("tiaoshi", "获取用户歌单");

            String songlistName = "";
            String songlistNo = "";
            if (mQaParser.mSemanticSlots != null) {
                songlistName = mQaParser.mSemanticSlots.songlist;
                songlistNo = mQaParser.mSemanticSlots.songlistno;
            }
            switchToPlayList(songlistName, songlistNo);

            value = MSC_RECOGNIZE_SUCCESS;
        } else {
            List<String> content = new ArrayList<>();
            value = MSC_RECOGNIZE_SUCCESS;
        }
        return value;
    }

    /**
     * totalCount is written by the broadcast response in getBroadcastList and read by
     * playLiveRadio to decide whether to speak the station title.
     */
    private ReqManager mReqManager = new ReqManager();
    private int totalCount = 0;

    private void getOtherRadioInfoList(final QaContentParser mQaParser,
                                       String radioname, final String qarecstr) {
        // The response groups are checked in a fixed order, and the first non-null group is used.
        // Live radio plays directly. An info-only group starts a second request using its first
        // RadionName. A resource group plays as radio type 3 (fengradioresinfos) or 4
        // (himalayaradioresinfos). If no group is present, or the request fails, the result is
        // handleVoiceSearchFailed(10007).
        mReqManager.getOtherRadioInfoList(radioname, "", "", "", 0,
                qarecstr, new ReqManager.ReqListener<OtherRadioResult>() {
            @Override
            public void onResult(ResponseEntity<OtherRadioResult> response) {
                if (null == response.Result) {
                    return;
                }
                if (response.Result.liveradioinfos != null && response.Result.liveradioinfos.liveradioinfo != null) {
                    List<LiveRadioInfo> mLiveRadioInfoes = response.Result.liveradioinfos.liveradioinfo;
                    playLiveRadio(mQaParser, mLiveRadioInfoes, radioname, "", "", "");
                } else if (response.Result.fengradioinfos != null && response.Result.fengradioinfos.radioinfo != null) {
                    List<RadioInfoResult> radioInfoResults = response.Result.fengradioinfos.radioinfo;
                    if (radioInfoResults.size() > 0)
                        getRadioInfoList(mQaParser, radioInfoResults.get(0).RadionName);
                } else if (response.Result.fengradioresinfos != null && response.Result.fengradioresinfos.radioress != null) {
                    List<RadioResInfos> radioResInfoses = response.Result.fengradioresinfos.radioress;
                    playRadioRes(mQaParser, "", false, 0, radioResInfoses, radioname,
                            3, "", true, 0, false);
                } else if (response.Result.himalayaradioinfos != null && response.Result.himalayaradioinfos.radioinfo != null) {
                    List<RadioInfoResult> radioInfoResults = response.Result.himalayaradioinfos.radioinfo;
                    if (radioInfoResults.size() > 0)
                        getHimalayaRadioInfoList(mQaParser, "", radioInfoResults.get(0).RadionName);
                } else if (response.Result.himalayaradioresinfos != null && response.Result.himalayaradioresinfos.radioress != null) {
                    List<RadioResInfos> radioResInfoses = response.Result.himalayaradioresinfos.radioress;
                    playRadioRes(mQaParser, "", false, 0, radioResInfoses, radioname,
                            4, "", true, 0, false);
                } else {
                    handleVoiceSearchFailed(10007);
                }

            }

            @Override
            public void onFail(ResponseEntity<OtherRadioResult> response) {
                handleVoiceSearchFailed(10007);
                if (response != null && response.Base != null) {
                }
            }

            @Override
            public void onError(VolleyError error) {
                handleVoiceSearchFailed(10007);
            }
        });

    }

    private void getCompetitiveRadio(QaContentParser mQaParser, String categoryMain, String
            categorySub, String artist, String name) {
        // The response's isAlbum flag goes to playBoutiqueRadio along with the search terms. A
        // missing result group, a failure or a transport error all end in
        // handleVoiceSearchFailed(10007).
        mReqManager.getCompetitiveRadio(categoryMain, categorySub, artist, name, 0, new
                ReqManager.ReqListener<GetCompetitiveRadioResult>() {
                    @Override
                    public void onResult(ResponseEntity<GetCompetitiveRadioResult> response) {
                        if (null != response.Result &&
                                response.Result.himalayaradioresinfos != null
                                && response.Result.himalayaradioresinfos.radioress != null) {
                            List<RadioResInfos> radioResInfoses
                                    = response.Result.himalayaradioresinfos.radioress;
                            playBoutiqueRadio(mQaParser,
                                    radioResInfoses, categoryMain, categorySub, artist, name,
                                    response.Result.himalayaradioresinfos.isAlbum());
                        } else {
                            handleVoiceSearchFailed(10007);
                            if (response != null && response.Base != null) {
                                String content = response.Base.Returndesc;
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseEntity<GetCompetitiveRadioResult> response) {
                        handleVoiceSearchFailed(10007);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        handleVoiceSearchFailed(10007);
                    }
                });
    }

    private void getHimalayaRadioInfoList(final QaContentParser mQaParser,
                                          String qarecstr, String radioname) {
        // The only caller passes "" as qarecstr and the station name as radioname. The name also
        // serves as the fallback title when a resource has no radioname, and resources play as
        // radio type 4.
        mReqManager.getHimalayaRadioInfoList(qarecstr, radioname,
                "", "", "", 0, new ReqManager.ReqListener<HimalayaRadioResult>() {
                    @Override
                    public void onResult(ResponseEntity<HimalayaRadioResult> response) {
                        if (null != response.Result && response.Result.himalayaradioresinfos != null
                                && response.Result.himalayaradioresinfos.radioress != null) {
                            List<RadioResInfos> mRadioResInfoses = response.Result.himalayaradioresinfos.radioress;
                            playRadioRes(mQaParser, "", false, 0, mRadioResInfoses, radioname,
                                    4, qarecstr, true, 0, false);
                        } else {
                            handleVoiceSearchFailed(10007);
                            if (response != null && response.Base != null) {
                                String content = response.Base.Returndesc;
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseEntity<HimalayaRadioResult> response) {
                        handleVoiceSearchFailed(10007);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        handleVoiceSearchFailed(10007);
                    }
                }, null);
    }

    private void getHimaRadioByNo(final QaContentParser mQaParser, String radioNo,
                                  final boolean needTrack, final int needIndex,
                                  final String resourceid, final String radioName) {
        // The only request path that passes loadData true. The response's QueryBase.Start becomes
        // the first item's start index in the play list, and resourceid lets playRadioRes pick a
        // specific track when needTrack is set.
        mReqManager.getHimaradioByNo(radioNo, resourceid, 0, 20,
                new ReqManager.ReqListener<HimalayaRadioResult>() {
                    @Override
                    public void onResult(ResponseEntity<HimalayaRadioResult> response) {
                        if (null != response.Result && response.Result.himalayaradioresinfos != null
                                && response.Result.himalayaradioresinfos.radioress != null) {
                            List<RadioResInfos> mRadioResInfoses = response.Result.himalayaradioresinfos.radioress;
                            playRadioRes(mQaParser, resourceid, needTrack, needIndex, mRadioResInfoses,
                                    radioName, 4, "", false, response.QueryBase.Start, true);
                        } else {
                            handleVoiceSearchFailed(10007);
                            if (response != null && response.Base != null) {
                                String content = response.Base.Returndesc;
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseEntity<HimalayaRadioResult> response) {
                        handleVoiceSearchFailed(10007);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        handleVoiceSearchFailed(10007);
                    }
                }, null);
    }


    private void getBroadcastList(final QaContentParser mQaParser,
                                  String radioname, String type, String province,
                                  String city, String qarecstr, String radioType) {
        mReqManager.getBroadcastRes(radioname, type, province, city, qarecstr, radioType, 0,
                new ReqManager.ReqListener<LiveRadioResult>() {
                    @Override
                    public void onResult(ResponseEntity<LiveRadioResult> response) {
                        // Total is stored before the result is checked, so totalCount changes even
                        // when this response then fails with 10007.
                        if (response.QueryBase != null) {
                            totalCount = response.QueryBase.Total;
                        }
                        if (null != response.Result && response.Result.liveradioinfos != null
                                && response.Result.liveradioinfos.liveradioinfo != null) {
                            List<LiveRadioInfo> mLiveRadioInfoes = response.Result.liveradioinfos.liveradioinfo;
                            playLiveRadio(mQaParser, mLiveRadioInfoes, radioname, type, province, city);
                        } else {
                            handleVoiceSearchFailed(10007);
                            if (response != null && response.Base != null) {
                                String content = response.Base.Returndesc;
                            }
                        }

                    }

                    @Override
                    public void onFail(ResponseEntity<LiveRadioResult> response) {
                        handleVoiceSearchFailed(10007);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        handleVoiceSearchFailed(10007);
                    }
                });
    }

    private void getRadioInfoList(final QaContentParser mQaParser, final String radioname) {
        // Resources from this lookup play as radio type 3, and the requested name is used as the
        // fallback title.
        mReqManager.getRadioInfoList(radioname, "",
                "", "", 0, new ReqManager.ReqListener<FengRadioResult>() {
                    @Override
                    public void onResult(ResponseEntity<FengRadioResult> response) {
                        if (null != response.Result && response.Result.fengradioresinfos != null
                                && response.Result.fengradioresinfos.radioress != null) {
                            List<RadioResInfos> mRadioResInfoses = response.Result.fengradioresinfos.radioress;
                            playRadioRes(mQaParser, "", false, 0, mRadioResInfoses, radioname,
                                    3, "", true, 0, false);
                        } else {
                            handleVoiceSearchFailed(10007);
                            if (response != null && response.Base != null) {
                                String content = response.Base.Returndesc;
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseEntity<FengRadioResult> response) {
                        handleVoiceSearchFailed(10007);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        handleVoiceSearchFailed(10007);
                    }
                });
    }

    private void playLiveRadio(QaContentParser mQaParser,
                               List<LiveRadioInfo> mLiveRadioInfoes,
                               String radioName, String mRadioType,
                               String mProvince, String mCity) {
        // The list is built from all live stations, but its id comes from the first station, and
        // the first station's name is the tip. Example with totalCount 5 and no station name: if a
        // province, city or type filter is set, nothing is spoken; with no filters, the title is
        // spoken. A named search always speaks it.
        if (mLiveRadioInfoes.size() > 0) {
            UserRadioPlayList playList = new UserRadioPlayList(mLiveRadioInfoes.get(0).radiono,
                    radioName, mRadioType, mProvince, mCity, AbstractPlayList.LIST_TYPE.FM_LIST, "");
            playList.loadLiveRadio(mLiveRadioInfoes);
            playList.initCurrentEntity();
            List<String> playContent = new ArrayList<>();
            String typeContent = "";
            String radioTitle = mLiveRadioInfoes.get(0).radioname;
            if (!StringUtil.isEmpty(mRadioType)) {
                typeContent = mRadioType + "类型";
            }
            if (totalCount > 1 && StringUtil.isBlank(radioName)) {
                if (StringUtil.isNotBlank(mProvince) || StringUtil.isNotBlank(mCity) ||
                        StringUtil.isNotBlank(typeContent)) {

                } else {
                    playContent.add(radioTitle);
                }
            } else {
                playContent.add(radioTitle);
            }
            if (mRecognitionListener != null) {
                ExoCachePlayerController.getInstance().mType = 2;
                mRecognitionListener.onRecognitionRadioSuccess(playContent,
                        VoiceController.VoiceType.SONG_NAME, playList, 0);
            }
        } else {
            handleVoiceSearchFailed(10007);
        }
    }

    private void requestHimaRaidoRes(QaContentParser mQaParser, HimaRadioInfo mHimaRadioInfo, int needIndex) {
        // needTrack is true when the semantic's suggest field equals "track"; the station number,
        // resource id and name then go to getHimaRadioByNo. A null info fails with 10007.
        if (mHimaRadioInfo != null) {
            String resourceId = mHimaRadioInfo.mResourceId;
            boolean needTrack = isNeedTrack(mQaParser);
            getHimaRadioByNo(mQaParser, mHimaRadioInfo.mRadioNo, needTrack, needIndex, resourceId,
                    mHimaRadioInfo.mRadioName);
        } else {
            handleVoiceSearchFailed(10007);
        }
    }

    private void playBoutiqueRadio(final QaContentParser mQaParser,
                                   List<RadioResInfos> radioResInfoses,
                                   String categoryMain, String categorySub,
                                   String artist, String name, boolean isAlbum) {
        // The list title takes the first non-empty value of main category, sub category, name and
        // artist; artist is used even if it is empty too.
        String playText = "";
        if (!TextUtils.isEmpty(categoryMain)) {
            playText = categoryMain;
        } else if (!TextUtils.isEmpty(categorySub)) {
            playText = categorySub;
        } else if (!TextUtils.isEmpty(name)) {
            playText = name;
        } else {
            playText = artist;
        }
        if (radioResInfoses != null && !radioResInfoses.isEmpty()) {
            RadioResInfos radioResInfos = radioResInfoses.get(0);
            ArrayList<String> playContent = new ArrayList<>();

            // The tip list is left empty, so nothing is spoken before playback. Auto-reload is
            // enabled, and the player type is set to 1 only when the listener is notified.
            UserRadioPlayList playList = new UserRadioPlayList(
                    playText, "", AbstractPlayList.LIST_TYPE.BOUTIQUE_LIST);
            playList.setBoutiqueRadioParams(categoryMain, categorySub, artist, name);
            playList.loadRadioRes(radioResInfoses, 2);
            playList.setIsAutoReLoad(true);

            if (mRecognitionListener != null && isNeedHandle()) {
                ExoCachePlayerController.getInstance().mType = 1;
                mRecognitionListener.onRecognitionRadioSuccess(playContent,
                        VoiceController.VoiceType.SONG_NAME, playList, 0);
            }
        } else {
            handleVoiceSearchFailed(10007);
        }
    }

    private void playRadioRes(final QaContentParser mQaParser,
                              String resourceid, final boolean needTrack, final int needIndex,
                              List<RadioResInfos> mRadioResInfoses,
                              String radioName, int radioType, final String qarecstr, boolean
                                      isAutoPlay,
                              int start, boolean loadData) {
        // The radio type is mapped to a resource type: 3 stays 3, 4 becomes 2, 5 becomes 4, and
        // anything else becomes -1. The same value is used when loading resources and when setting
        // the current item.
        if (mRadioResInfoses.size() > 0) {
            RadioResInfos mRadioResInfos = mRadioResInfoses.get(0);
            int type = -1;
            if (radioType == 3) {
                type = 3;
            } else if (radioType == 4) {
                type = 2;
            } else if (radioType == 5) {
                type = 4;
            }
            RadioResInfos tmpResinfos = null;
            // A specific track is chosen only when needTrack is set and resourceid is not blank.
            // The first resource with an equal resourceid wins; if none matches, the current item
            // is left as the list set it.
            if (needTrack) {
                if (StringUtil.isNotBlank(resourceid)) {
                    for (RadioResInfos resInfos : mRadioResInfoses) {
                        if (resourceid.equals(resInfos.resourceid)) {
                            tmpResinfos = resInfos;
                            break;
                        }
                    }
                }
            }

            List<String> playContent = new ArrayList<>();
            UserRadioPlayList playList =
                    new UserRadioPlayList(mRadioResInfos.radiono, StringUtil.isEmpty(mRadioResInfos.radioname) ?
                            radioName : mRadioResInfos.radioname, "", "", "", radioType, qarecstr);
            playList.loadRadioRes(mRadioResInfoses, type);

            playList.setFirstItemStartIndex(start, loadData);
            // When an index was asked for without track mode, the tip "没找到您想要的，为您播放" is spoken
            // before playback.
            if (!needTrack && needIndex > 0) {
                playContent.add("没找到您想要的，为您播放");
            }
            if (tmpResinfos != null) {
                playList.setCurRadioInfo(tmpResinfos, type);
            }
            if (mRecognitionListener != null && isNeedHandle()) {
                ExoCachePlayerController.getInstance().mType = 1;
                mRecognitionListener.onRecognitionRadioSuccess(playContent,
                        VoiceController.VoiceType.SONG_NAME, playList, 0);
            }
        } else {
            handleVoiceSearchFailed(10007);
        }
    }

    /**
     * The listener is always told first, with an empty message. Codes 10008 and 10010 report
     * completion and return MSC_RECOGNIZE_FAILED. Every other code sets mStateType to 1 and
     * returns MSC_RECOGNIZE_SUCCESS, which is what onGetResult and the getVoiceCmd callers then
     * act on.
     */
    private int handleVoiceSearchFailed(int errorcode) {
        int returnValue = MSC_RECOGNIZE_SUCCESS;
        LogUtil.e(TAG, "handleVoiceSearchFailed");
        List<String> mFailTip = new ArrayList<>();
        if (mRecognitionListener != null) {
            mRecognitionListener.onHandleVoiceSearchFailed("");
        }

        switch (errorcode) {
            case 10008:
            case 10010:
                notifiComplete.run();
                returnValue = MSC_RECOGNIZE_FAILED;
                break;
            default:
                mStateType = 1;
                checkState();
                break;
        }
        return returnValue;
    }

    private VoicePlayList getPlayListNew(List<Songbaseinfo> resultlist, int returnSize,
                                         String qarecstr, String text, int recordsize, String filterText) {
        // The title is the default "语音搜歌" unless a filter text was given. The play mode is looked
        // up for value 4, with single-loop or null replaced by sequence loop, so a search list
        // never starts in single-loop mode.
        String title = StringUtil.isBlank(filterText) ? "语音搜歌" : filterText;
        PlayModeFactory.PlayMode playMode = PlayModeFactory.PlayMode.getModeByValue(4);
        if (playMode == null || playMode == PlayModeFactory.PlayMode.PlayMode_SingleLoop)
            playMode = PlayModeFactory.PlayMode.PlayMode_SequenceLoop;
        VoicePlayList playList = new VoicePlayList("search_list",
                title, returnSize, qarecstr, recordsize, playMode);
        for (Songbaseinfo baseinfo : resultlist) {
            playList.add(SongEntityExchange.exchanegSongBaseInfo(baseinfo));
        }
        // A search that returns exactly one song is marked as needing recommendations, so the list
        // does not end after one track.
        if (playList.getCount() == 1) {
            playList.setIsNeedRecommend(true);
        }
        return playList;
    }

    /**
     * Replacements run in order, so digit rules fire before the 刻 rules, and "刻钟" is reduced to
     * "刻" first. "一刻" has already become "1刻" and matches "1刻"; "十" is read by position, so
     * "十五" gives "15" and "二十五" gives "25". Empty or null input yields "", which fails parseInt.
     */
    private String replacechinesenum(String s) {
        // More traces: "两点半" becomes "2点30", "五十五" becomes "5十5" and then "55", and "三刻钟" becomes
        // "3刻钟", then "3刻", then "45". Characters without a rule, such as "百", stay in the string,
        // so "一百" becomes "1百" and the caller's parseInt throws.
        if (StringUtil.isNotEmpty(s))
            return s.replace("一", "1")
                    .replace("二", "2")
                    .replace("两", "2")
                    .replace("三", "3")
                    .replace("四", "4")
                    .replace("五", "5")
                    .replace("六", "6")
                    .replace("七", "7")
                    .replace("八", "8")
                    .replace("九", "9")
                    .replaceAll("(\\d)十(\\d)", "$1$2")
                    .replaceAll("(\\d)十", "$10")
                    .replaceAll("十(\\d)", "1$1")
                    .replace("十", "10")
                    .replace("半", "30")
                    .replace("刻钟", "刻")
                    .replace("1刻", "15")
                    .replace("一刻", "15")
                    .replace("2刻", "30")
                    .replace("两刻", "30")
                    .replace("3刻", "45")
                    .replace("三刻", "45")
                    .replace("4刻", "60")
                    .replace("四刻", "60")
                    .replace("一刻钟", "15")
                    .replace("两刻钟", "30")
                    .replace("2刻钟", "30")
                    .replace("二刻钟", "30")
                    .replace("三刻钟", "45")
                    .replace("3刻钟", "45")
                    .replace("四刻钟", "60")
                    .replace("4刻钟", "60");
        return "";
    }

    private void searchFaild() {
        List<String> str = new ArrayList<>();
        return;
    }

    /**
     * Expects text in yyyy-MM-dd form and speaks it as year, month and day. Calendar months start
     * at 0, hence the +1, and values are not zero-padded, so a month written "03" is spoken as 3.
     * SimpleDateFormat is lenient by default, so month 13 rolls into January of the next year.
     * Empty or unparsable input gives "".
     */
    private String dateToTTs(String date) {
        String s = "";
        if (StringUtil.isNotEmpty(date)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d;
            try {
                d = sdf.parse(date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                int month = cal.get(Calendar.MONTH) + 1;
                s = cal.get(Calendar.YEAR) + "年" + month + "月" + cal.get(Calendar.DATE) + "日";
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * Builds a user-music SongListEntity from the id and name and hands it to the listener. With
     * no listener, nothing happens.
     */
    private void switchToPlayList(String songlistName, String id) {
        if (mRecognitionListener != null) {
            String voiceTip = "为您切换到歌单：" + songlistName;
            SongListEntity songList = new SongListEntity(id, songlistName, AbstractPlayList.LIST_TYPE.USER_MUSIC_LIST);
            mRecognitionListener.onRecognitionUserMusicSuccess(songList);
        }
    }

    @Override
    public int handleFunctionCode(int functionCode) {
        if (mStateType != 1) {
            return mStateType;
        }
        return 1;
    }

    private boolean isNeedHandle() {
        return true;
    }

    private void checkState() {
        if ((!mIsStateResume) && mMscMode == MSC_AIUI) {
            Log.e("aiai", "checkState switchState(INIT)");
        }
    }

    private void checkSessionStatus(String sessionstatus) {
        if (!"ask".equals(sessionstatus)) {
        }
    }

    /**
     * Wraps one result's semantic so that handlers share the predicate, slots and session data.
     * The class is not static, so each instance needs an enclosing RecognitionState. The constants
     * are the strings the server sends and are compared with equals against the predicate or the
     * type, param and listenRadio slots.
     */
    public class QaContentParser {

        private QaSemanticSlots mSemanticSlots;
        private String mPredicate = "";
        private QaSemantic mQaSemantic;
        public String mSearchTime;
        public int mSearchType;
        public String mMssessionid;
        public String mQureContent;
        public String mTransContant;

        public static final String PREDICATE_INSTRUCTION = "instruction";
        public static final String PREDICATE_HIMALAYA = "radioHimalaya";
        public static final String PREDICATE_WHATTIME = "whatTime";
        public static final String PREDICATE_PAOPAOENGLISH = "PaoPaoEnglish";
        public static final String PREDICATE_SING = "sing";
        public static final String PREDICATE_LISTENSONG = "listensong";
        public static final String PREDICATE_NEWS = "news";
        public static final String PREDICATE_BLUETOOT = "bluetoothContol";
        public static final String PREDICATE_TELEPHONE = "telephone";//打电话
        public static final String PREDICATE_USERSONGLIST = "userSonglist";
        // 按照什么歌做什么的听
        public static final String PREDICATE_BELONGTAGS = "belongTags";
        // 按照专辑做什么的听
        public static final String PREDICATE_ALBUM = "albumHasSong";
        // 按照电影电视剧做什么的听
        public static final String PREDICATE_THEME = "hasThemeSong";
        // 按照某一歌手的歌来做什么的听
        public static final String PREDICATE_ONLYSINGER = "onlySingerName";

        public static final String TYPE_PAST = "past";//上一首、
        public static final String TYPE_NEXT = "next";//下一首、
        public static final String TYPE_REPEAT = "repeat";//重复上一条
        public static final String TYPE_PAUSE = "pause";//停止、关闭
        public static final String TYPE_PLAY = "play";//播放、开启
        public static final String TYPE_VOLUME_PLUS = "volume_plus";//调高音量、增大音量
        public static final String TYPE_VOLUME_MINUS = "volume_minus";//调小音量、减小音量、调低音量
        public static final String TYPE_VOLUME_MAX = "volume_max";//最大音量
        public static final String TYPE_VOLUME_MIN = "volume_min";//最小音量
        public static final String TYPE_VOLUME_MID = "volume_mid";//音量调到中间
        public static final String TYPE_VOLUME_SELECT = "volume_select";//音量调节
        public static final String TYPE_COLLECTION = "collection";
        public static final String TYPE_CANCEL_COLLECTION = "collection_cancel";
        public static final String TYPE_BROADCAST = "broadcast";
        public static final String TYPE_BROADCASTSINGER = "broadcastsinger";
        public static final String TYPE_LAUNCH = "launch";
        public static final String TYPE_CLOSE = "close";
        public static final String TYPE_SLEEPLATER = "sleeplater";
        public static final String TYPE_SLEEPCANCEL = "sleepcancel";
        public static final String TYPE_SLEEP = "sleep";
        public static final String TYPE_QUERY = "query";
        public static final String TYPE_DAY_TASK = "每日任务";
        public static final String TYPE_HOMEWORK = "今天作业";
        public static final String TYPE_STUDY = "跟我学";
        public static final String TYPE_VOICE_TIPS = "tips";
        public static final String TYPE_QA = "有问必答";
        public static final String TYPE_PLAY_COLLECTION = "collection_play";
        public static final String TYPE_SPEED = "speed";
        public static final String TYPE_REWIND = "rewind";
        public static final String TYPE_JUMP = "jump";
        public static final String TYPE_NIGHT_LIGHT = "nightLight";

        public static final String PARAMS_TIME = "time";
        public static final String PARAMS_DAY = "day";
        public static final String PARAMS_WEEK = "week";
        public static final String ALARM_CLOCK_ON = "migu:alarmclockon";

        public static final String TYPE_BROADCAST_ARCHIMEDES = "阿基米德";
        public static final String TYPE_BROADCAST_HIMA = "喜马拉雅";
        public static final String HIMALAYA_TRACK = "track";
        public static final String TYPE_BROADCASR_QINGTING = "蜻蜓";
        public static final String PARAMS_HOUR = "hour";
        public static final String PARAMS_MINUTE = "minute";
        public static final String PARAMS_TOMORROW = "tomorrow";
        public static final String PARAMS_TODAY = "today";
        public static final String PARAMS_SECOND = "second";
        public static final String PARAMS_OPEN = "open";
        public static final String PARAMS_CLOSE = "close";
        public static final String PARAMS_TAG = "tag";
        public static final String PARAMS_EVERYDAY = "everyday";
        public static final String PARAMS_AM = "am";
        public static final String PARAMS_PM = "pm";
        public static final String PARAMS_ALBUM = "album";
        public static final String PARAMS_FILM = "film";
        public static final String PARAMS_SINGER = "singer";
        public static final String PARAMS_SONG = "song";
        public static final String PARAMS_SERIES = "series";//音量20-100
        public static final String PARAMS_PERCENT = "percent";//20%-100%
        public static final String PARAMS_RANDOM = "random";
        public static final String PARAMS_ORDER = "order";
        public static final String PARAMS_CYCLE = "cycle";
        public static final String PARAMS_USB = "usb";
        public static final String PARAMS_CLOSE_USB = "closeusb";
        public static final String PARAMS_SONGLIST = "songlist";
        public static final String PARAMS_SONGLISTNO = "songlistno";
        public static final String PARAMS_PLAYMODE = "playmode";
        public static final String PARAMS_EDITION = "edition";
        public static final String PARAMS_NICKNAME = "nickname";
        public static final String PARAMS_WIFINAME = "wifiname";
        public static final String PARAMS_ACCOUNT = "account";
        public static final String PARAMS_MAC = "mac";

        public static final String COLOUR_RED = "red";
        public static final String COLOUR_YELLOW = "yellow";
        public static final String COLOUR_ORANGE = "orange";
        public static final String COLOUR_GREEN = "green";
        public static final String COLOUR_CYAN = "cyan";
        public static final String COLOUR_BLUE = "blue";
        public static final String COLOUR_PURPLE = "purple";
        public static final String COLOUR_WHITE = "white";
        public static final String COLOUR_RANDOM = "random";

        public static final String BIZ_COLOUR = "colour";

        /**
         * A null semantic leaves the predicate at "" and the slots null. When a semantic is
         * present, its predicate is taken as is and may be null; this is harmless because every
         * comparison calls equals on a constant.
         */
        public QaContentParser(QaSemantic mQaSemantic) {
            this.mQaSemantic = mQaSemantic;
            if (mQaSemantic != null) {
                mPredicate = mQaSemantic.predicate;
                this.mSemanticSlots = mQaSemantic.slots;
            }
        }
    }

    /**
     * A case-insensitive match on "SCHEDULEX_CLOCK" resumes headset playback and returns true; any
     * other content, including null, returns false.
     */
    private boolean FilterCommand(String content) {


        if (StringUtil.equalsIgnoreCase(content, "SCHEDULEX_CLOCK")) {
            LogUtil.e("===========", "====================RecognitionState====================NotifyPlay1");
            ExoCachePlayerController.getInstance().notifyBlueHeadsetPlay();
            return true;
        }
        return false;
    }

    /**
     * Callbacks through which this state hands results to its owner: song and radio lists with
     * their spoken tips, playback controls, structured service results, call-flow steps and
     * failures.
     */
    public interface IRecognitionListener {

        void onResultFailed(String title);

        void onCQAResultFailed(String text);

        void onRecognitionMusicSuccess(List<String> playContent, VoiceController.VoiceType voiceType,
                                       AbstractPlayList<RemoteSong> remoteSongs);

        void onRecognitionRadioSuccess(List<String> playContent, VoiceController.VoiceType
                voiceType, AbstractPlayList<RemoteSong> remoteSongs, float score);

        void onRecognitionControlSuccess(VoicPlayControlEnum instruction, int jump, String mssessionid, String trasnscontent);

        void onRecognitionControlWithParams(VoicPlayControlEnum instruction, String mssessionid, String trasnscontent, String params);

        // 回调VA结果
        void onRecognitionVaSuccess(VaInfo vaInfo, TTSConfig ttsconfig, VoicPlayControlEnum controlInstruction, int mMscMode, boolean isFirst, String sessionstatus, RepeatConfig repeatconfig, VboxAction vboxAction);

        void onRecognitionUserMusicSuccess(SongListEntity songlist);

        void onRecognitionTSMSuccess(List<ShoperInfo> shoperInfos, QaContentParser parser);

        void onRecognitionMiBand();

        void onRecognitionOpenBizInfo(OpenBizInfo openBizInfo, boolean isPreask, int mMscMode, RepeatConfig repeatconfig);

        void onRecognitionTimeSuccess(String richContent);


        void onRecognitionComplete();

        void onSerchResult(List<RemoteSong> playList);

        void onSerchResultFailMsg(String content);


        void onHandleVoiceSearchFailed(String content);

        void onNotSupportResult(String content);

        void startCallState(VaInfo vaInfo, QaSemanticSlots slots, boolean isPerask, RepeatConfig repeatconfig, IconInfo iconinfo);

        void onCallPre(String content, String name);

        void onCallComfrim(String content);
    }

    /**
     * Instructions passed to onRecognitionControlSuccess and onRecognitionControlWithParams. For
     * the seek values onFaward, onBackWard and onFawardTo, the int argument carries seconds
     * computed by speedOrRewind; the other instructions are sent with 0, or with a string
     * parameter in the volume cases.
     */
    public enum VoicPlayControlEnum {
        past,//上一首、
        next,//下一首、
        repeat,//重复上一条
        pause,//停止、关闭
        play,//播放、开启
        volume_plus,//调高音量、增大音量
        volume_minus,//调小音量、减小音量、调低音量
        volume_max,//最大音量
        volume_min,//最小音量
        volume,//声音控制
        collection,
        cancel_collection,
        broadcast,//广播
        broadcastsinger,//广播
        bluetooth_open,//蓝牙开
        bluetooth_close,//蓝牙关
        sleep,
        volume_mid,//音量调到中间
        volume_select,//音量调节
        speak_version,//播报版本号
        speak_name,//播报昵称
        speak_jdname,//播报账号
        speak_ssid,//播报网络
        speak_mac,//播报设备mac
        speak_playmodel,//播报当前播放模式
        open_usb,//播放USB内容
        close_usb,//关闭播放USB内容
        onFaward,
        onBackWard,
        onFawardTo,
        onBackWardTo
    }

}
