/*
 * Declares a voice search and the listener it reports to, which receives the recognised words, a
 * failure code, or the newer full search answer as text.
 */
package com.iflytek.vbox.embedded.voice;

/**
 * A voice search; its listener hears the recognised words, the search answer, or an error code.
 */
public interface IVoiceSearchService {

    interface OnVoiceSearchListener {
        void onVoiceSearchSuccess(IVoiceSearchService context, String searchWords);

        void onVoiceSearchFailed(IVoiceSearchService context, int errorCode);

        void onVoiceSearchSuccessNew(IVoiceSearchService context, String searchResult);
    }
}
