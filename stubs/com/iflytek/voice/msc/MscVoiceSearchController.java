/* Stand-in for the iFlytek speech SDK's voice search (recorder + speech recognizer). There is no microphone
 * here: what it would hear is handed in with hear(words), a test's or the start runner's own call. While a
 * recognition runs, heard words end it and go to the speech service as a "voicesearch" (see
 * com.iflytek.cloud.TextUnderstander); its answer reaches the listener as onVoiceSearchSuccess, a refusal as
 * onVoiceSearchFailed. A recognition that hears nothing ends with no result. */
package com.iflytek.voice.msc;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;
import com.iflytek.cloud.UnderstanderResult;

public class MscVoiceSearchController {

    public interface IRecognizerResultListener {
        int onVoiceSearchSuccess(String result, boolean isVoiceSearch, String searchTime, boolean isEnd);

        void onVoiceSearchFailed(String requestId, String content, String url, int errorCode);

        void onVoiceSearchFailedMsg(String replaceInfo);
    }

    private static final MscVoiceSearchController INSTANCE = new MscVoiceSearchController();
    private final TextUnderstander recognizer = new TextUnderstander();
    private IRecognizerResultListener listener;
    private boolean recognizing;
    private long startTime;

    public static MscVoiceSearchController getInstance() {
        return INSTANCE;
    }

    public void setIRecognizerListener(IRecognizerResultListener listener) {
        this.listener = listener;
    }

    public void startRecognizer() {
        recognizing = true;
        startTime = System.currentTimeMillis();
    }

    public void stopRecognizer() {
        recognizing = false;
    }

    public void cancelRecognizer() {
        recognizing = false;
        recognizer.cancel();
    }

    public boolean isRecognizer() {
        return recognizing;
    }

    /** Audio from a Bluetooth remote; nothing recognizes it here. */
    public void onReadBufferByte(byte[] buffer, int length) {
    }

    /** What the microphone hears; ignored while no recognition runs. */
    public void hear(String words) {
        if (!recognizing) {
            return;
        }
        recognizing = false;
        final String searchTime = String.valueOf(System.currentTimeMillis() - startTime);
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        recognizer.setParameter(SpeechConstant.PARAMS, "doit=voicesearch");
        recognizer.understandText(words, new TextUnderstanderListener() {
            @Override
            public void onResult(UnderstanderResult result) {
                if (listener != null) {
                    listener.onVoiceSearchSuccess(result.getResultString(), true, searchTime, true);
                }
            }

            @Override
            public void onError(SpeechError error) {
                if (listener != null) {
                    listener.onVoiceSearchFailed("", error.getErrorDescription(), "", error.getErrorCode());
                }
            }
        });
    }
}
