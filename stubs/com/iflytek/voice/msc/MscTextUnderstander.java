/* Stand-in for the iFlytek speech SDK's text search helper: hands the text and its "doit" to TextUnderstander
 * (see there). */
package com.iflytek.voice.msc;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.TextUnderstanderListener;

public class MscTextUnderstander {
    private static final MscTextUnderstander INSTANCE = new MscTextUnderstander();

    public static MscTextUnderstander getInstance() {
        return INSTANCE;
    }

    public void startUnderstander(String text, String doit, TextUnderstanderListener listener) {
        TextUnderstander understander = TextUnderstander.createTextUnderstander(null, null);
        understander.setParameter(SpeechConstant.PARAMS, null);
        understander.setParameter(SpeechConstant.PARAMS, "doit=" + doit);
        understander.understandText(text, listener);
    }
}
