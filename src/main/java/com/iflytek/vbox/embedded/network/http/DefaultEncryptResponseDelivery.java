/*
 * Routes each decoded ResponseEntity that Volley delivers to a ResponseListener's failure or
 * success callback. When the entity carries a non-blank rc but no Base, a failed Base is built
 * from rc and attached before delivery; otherwise Base.Status decides. onGatewayError is declared
 * for listeners but is not invoked by this class.
 */
package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.network.http.entity.response.RespBaseResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

public class DefaultEncryptResponseDelivery<T> implements Response.Listener<ResponseEntity<T>> {
    public interface ResponseListener<T> {
        void onResponseFailed(T response);

        void onResponseSuccess(T response);

        void onGatewayError(String failMessage);//网关错误回调
    }

    private ResponseListener<ResponseEntity<T>> mResponseListener;

    public DefaultEncryptResponseDelivery(final ResponseListener<ResponseEntity<T>> listener) {
        mResponseListener = listener;
    }

    @Override
    public void onResponse(final ResponseEntity<T> response) {
        // Example: rc "1004" with Base null yields Base{Status=false, Returncode="1004",
        // Returndesc set}, then onResponseFailed; any other non-blank rc gets no description.
        if (StringUtil.isNotBlank(response.rc) && response.Base == null) {
            RespBaseResult base = new RespBaseResult();
            if ("1004".equals(response.rc)) {
                base.Returndesc = "时间戳错误";
            }
            base.Status = false;
            base.Returncode = response.rc;
            response.Base = base;
            // Failure is delivered whenever the code is non-blank; this branch sets a description
            // only for "1004".
            if (StringUtil.isNotBlank(base.Returncode)) {
                mResponseListener.onResponseFailed(response);
            }
        } else if (response.Base == null || !response.Base.Status) {
            mResponseListener.onResponseFailed(response);
        } else {
            mResponseListener.onResponseSuccess(response);
        }
    }
}
