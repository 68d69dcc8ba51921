/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): receives a text understanding's answer. */
package com.iflytek.cloud;

public interface TextUnderstanderListener {
    void onResult(UnderstanderResult result);

    void onError(SpeechError error);
}
