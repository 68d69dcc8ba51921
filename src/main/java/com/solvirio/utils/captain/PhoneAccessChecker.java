/*
 * Checks whether the bound phone number has call access and records it or asks for it to be
 * opened. checkCaptainAccess does nothing once the access flag is saved in preferences. Otherwise,
 * with a bound phone, it queries allowancesearch: an isopen of "1" saves the flag, and any other
 * value calls openPersonalAccess, which only logs its outcome. Failures and errors are logged
 * without saving anything, so the next call queries again.
 */
package com.solvirio.utils.captain;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.iflytek.vbox.android.util.LogUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.network.http.ReqManager;
import com.iflytek.vbox.embedded.network.http.entity.response.AllowancesearchResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

public class PhoneAccessChecker {

    public void checkCaptainAccess() {
        // The saved flag is set only when the server reports isopen "1"; a successful open request
        // does not set it.
        if (!ApplicationPrefsManager.getInstance().getCaptainCallAccess()) {
            ReqManager mReqManager = new ReqManager();
            String appid = ApplicationPrefsManager.getInstance().getMapAppid();
            String bindPhone = ApplicationPrefsManager.getInstance().getBindPhone();
            // A null or empty bound phone skips the query entirely.
            if (!TextUtils.isEmpty(bindPhone)) {
                LogUtil.i("checckPhoneAccess", "tel:" + bindPhone);
                mReqManager.allowancesearch(appid, bindPhone, new ReqManager.ReqListener<AllowancesearchResponse>() {
                    @Override
                    public void onResult(ResponseEntity<AllowancesearchResponse> result) {
                        LogUtil.i("checckPhoneAccess", "onResult:" + result);
                        // A null response or payload changes neither the flag nor the server
                        // state.
                        if (result != null && result.Result != null) {
                            if ("1".equals(result.Result.isopen)) {
                                ApplicationPrefsManager.getInstance().saveCaptainCallAccess(true);
                            } else {
                                // For example, isopen "0" or null sends the open request, and the
                                // flag stays false, so a later check queries again.
                                openPersonalAccess();
                            }
                        }
                    }

                    @Override
                    public void onFail(ResponseEntity<AllowancesearchResponse> result) {
                        LogUtil.i("checckPhoneAccess", "onFail:" + result);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        LogUtil.i("checckPhoneAccess", "error:" + volleyError);
                    }
                });
            }
        }
    }

    public void openPersonalAccess() {
        ReqManager mReqManager = new ReqManager();
        String appid = ApplicationPrefsManager.getInstance().getMapAppid();
        mReqManager.openpersonacc(appid, new ReqManager.ReqListener<NullResult>() {
            @Override
            public void onResult(ResponseEntity<NullResult> result) {
                LogUtil.i("checckPhoneAccess", "onResult:" + result);
            }

            @Override
            public void onFail(ResponseEntity<NullResult> result) {
                LogUtil.i("checckPhoneAccess", "onFail:" + result);
            }

            @Override
            public void onError(VolleyError volleyError) {
                LogUtil.i("checckPhoneAccess", "error:" + volleyError);
            }
        });
    }
}
