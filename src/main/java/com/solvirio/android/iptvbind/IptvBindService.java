/*
 * Sends three JSON requests to the IPTV platform through one private post helper. The helper
 * appends the endpoint name to the stored base address and reports through a ResponseListener.
 * queryBindStatus remembers the sn it was given and bind sends that remembered sn, so bind needs
 * an earlier query on the same instance. unbind takes its sn directly. A network error counts as a
 * failure and arrives with a null response.
 */
package com.solvirio.android.iptvbind;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.common.CommonConfig;
import com.iflytek.vbox.embedded.network.http.DefaultResponseDelivery;
import com.iflytek.vbox.embedded.network.http.JsonRequest;
import com.iflytek.vbox.embedded.network.http.entity.request.RequestEntity;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.ResponseEntity;
import com.iflytek.vbox.embedded.controller.RequestController;
import com.solvirio.android.iptvbind.helper.IptvBindData;

/**
 * The IPTV binding of the speaker (its sn) to a set-top box, kept by the IPTV platform at the address of
 * the setting iptv_url: which box is bound, binding the box whose QR code was scanned, unbinding it.
 * Answers come on the main thread.
 */
public class IptvBindService {

    public interface IptvBindView {
        void onBindDataChanged(IptvBindData bindData);
    }

    public interface BindCallback {
        void onBindSuccess();

        void onBindFail(String errorCode);
    }

    public interface UnbindCallback {
        void onUnbindResult(boolean success);
    }

    /**
     * Static, so all instances share one address. It stays null until init runs, and post calls
     * init on first use.
     */
    private static String iptvUrl;
    /**
     * Set only by queryBindStatus and read by bind, so a bind on an instance never queried sends a
     * null sn.
     */
    private String sn;

    /** Reads the IPTV platform's address from the settings. */
    public static void init() {
        iptvUrl = CommonConfig.getInstance().getIptvUrl();
    }

    /** Asks which box the speaker is bound to; the view gets it, or null when none is. */
    public void queryBindStatus(String sn, final IptvBindView view) {
        this.sn = sn;
        JsonObject param = new JsonObject();
        param.addProperty("sn", sn);
        post("querybindstatus", param, new TypeToken<ResponseEntity<IptvBindData>>() {
        }, new DefaultResponseDelivery.ResponseListener<ResponseEntity<IptvBindData>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<IptvBindData> response) {
                view.onBindDataChanged(response.Result);
            }

            // Failures are dropped here: the view gets no call and keeps whatever it last showed.
            @Override
            public void onResponseFailed(ResponseEntity<IptvBindData> response) {
            }
        });
    }

    /** Binds the box of the scanned QR code to the speaker last queried; post is the encrypted bind request. */
    public void bind(String post, String qrResult, final BindCallback callback) {
        JsonObject param = new JsonObject();
        param.addProperty("sn", sn);
        param.addProperty("content", post);
        param.addProperty("qrcode", qrResult);
        post("bindstb", param, NullResult.getTypeToken(), new DefaultResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                callback.onBindSuccess();
            }

            @Override
            public void onResponseFailed(ResponseEntity<NullResult> response) {
                // The code comes from Base.Returncode. A network error arrives as a null response,
                // so the callback then gets a null code.
                callback.onBindFail(response == null || response.Base == null ? null : response.Base.Returncode);
            }
        });
    }

    public void unbind(String sn, String channelId, String dvsId, String dvsChannelId, final UnbindCallback callback) {
        JsonObject param = new JsonObject();
        param.addProperty("sn", sn);
        param.addProperty("channel_id", channelId);
        param.addProperty("dvs_id", dvsId);
        param.addProperty("dvs_channel_id", dvsChannelId);
        post("unbindstb", param, NullResult.getTypeToken(), new DefaultResponseDelivery.ResponseListener<ResponseEntity<NullResult>>() {
            @Override
            public void onResponseSuccess(ResponseEntity<NullResult> response) {
                callback.onUnbindResult(true);
            }

            @Override
            public void onResponseFailed(ResponseEntity<NullResult> response) {
                // Any failure, a network error included, is reported as false with no code.
                callback.onUnbindResult(false);
            }
        });
    }

    /** A plain JSON request to the platform; a network error is a failure with no answer. */
    private <T> void post(String endpoint, JsonObject param, TypeToken<ResponseEntity<T>> type,
                          final DefaultResponseDelivery.ResponseListener<ResponseEntity<T>> listener) {
        // Reads the address lazily, so callers need not call init themselves.
        if (iptvUrl == null) {
            init();
        }
        // No separator is added, so the base address followed by the endpoint name is the whole
        // request URL.
        RequestController.postRequest(new JsonRequest<T>(iptvUrl + endpoint, new RequestEntity<JsonObject>(param),
                new DefaultResponseDelivery<T>(listener), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors carry no response entity, so every listener's failure branch must
                // accept null.
                listener.onResponseFailed(null);
            }
        }, type, false, false, false));
    }
}
