/*
 * Builds a config request from the area saved in ApplicationPrefsManager and posts it encrypted
 * through RequestController. When a reply carries a non-blank BaseUrl, that host is saved and
 * UrlConfig is told to update. Every failure path (a refusal by the back end, a gateway failure or
 * a Volley error) leaves the saved host untouched, so the host already in use keeps working. One
 * shared instance serves all callers and holds no state of its own.
 */
package com.iflytek.vbox.embedded.network.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.utils.string.StringUtil;
import com.iflytek.vbox.embedded.common.ApplicationPrefsManager;
import com.iflytek.vbox.embedded.common.UrlConfig;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.iflytek.vbox.embedded.network.http.entity.request.ConfigInfoParam;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.request.UseAreaInfoParam;
import com.iflytek.vbox.embedded.network.http.entity.response.ConfigInfoResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;

/**
 * Asks the server for the run configuration of the user's area (getrunconfig) at start, and makes
 * the API host it names the host of the encrypted requests.
 */
public class RunConfigMgr {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final RunConfigMgr instance = new RunConfigMgr();

    public static RunConfigMgr getInstance() {
        return instance;
    }

    /** @param url the host to ask, or null for the current encrypted host */
    public void startRunConfigInfo(String url) {
        ApplicationPrefsManager prefs = ApplicationPrefsManager.getInstance();
        // Only the first three area values come from saved prefs; the last two are always sent as
        // empty strings.
        UseAreaInfoParam area = new UseAreaInfoParam(prefs.getLal(), prefs.getVboxProvince(), prefs.getVboxCity(), "", "");
        RequestEntity<ConfigInfoParam> entity = new RequestEntity<ConfigInfoParam>(new ConfigInfoParam(area));
        // The type token passed last names the ResponseEntity<ConfigInfoResult> shape that the
        // decrypted reply is read into.
        RequestController.postRequest(new JsonRequestEncrypt<ConfigInfoResult>(UrlConfig.getConfigInfoUrl(url), entity,
                new DefaultEncryptResponseDelivery<ConfigInfoResult>(new DefaultEncryptResponseDelivery.ResponseListener<ResponseEntity<ConfigInfoResult>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<ConfigInfoResult> response) {
                        // A null Result or a blank BaseUrl such as "  " is ignored, so a partial
                        // reply never replaces a working host with nothing.
                        if (response.Result != null && StringUtil.isNotBlank(response.Result.BaseUrl)) {
                            ApplicationPrefsManager.getInstance().saveEncryptBaseUrl(response.Result.BaseUrl);
                            UrlConfig.updateApiBaseUrl();
                        }
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<ConfigInfoResult> response) {
                        // The hosts in use stay.
                    }

                    @Override
                    public void onGatewayError(String failMessage) {
                    }
                }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The hosts in use stay.
            }
        }, ConfigInfoResult.getTypeToken()));
    }
}
