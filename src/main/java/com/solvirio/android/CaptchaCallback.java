/*
 * Declares a ResponseCallback for CaptchaResponse whose constructor takes a LoginActivity and
 * keeps nothing.
 */
package com.solvirio.android;

import com.iflytek.vbox.embedded.network.http.HttpRequester;
import com.iflytek.vbox.embedded.network.http.entity.response.CaptchaResponse;

/** LoginActivity's captcha answer from the back end; no request of the screen sends it. */
class CaptchaCallback implements HttpRequester.ResponseCallback<CaptchaResponse> {

    CaptchaCallback(LoginActivity activity) {
    }
}
