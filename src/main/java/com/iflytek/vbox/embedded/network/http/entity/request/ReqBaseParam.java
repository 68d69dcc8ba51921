/*
 * Keeps one process-wide request base that every RequestEntity points at. getInstanceAndUpdate
 * creates it lazily and refreshes the app id on each call. It fills the IMEI the first time a
 * context is available, and replaces the user id or token only when given a non-null value.
 * Callers keep the returned object itself, so later updates show up in every entity already built.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.app.BaseApplication;
import com.iflytek.utils.phone.PhoneInfoMgr;
import com.iflytek.vbox.embedded.common.CommonConfig;

/**
 * The base every request carries: the app id, the phone's IMEI and the signed-in user. One shared
 * instance; logging out clears the user with getInstanceAndUpdate("", "").
 */
public class ReqBaseParam {
    /**
     * Created on first use inside the synchronized getter and never reset, so the user and token
     * last until overwritten.
     */
    private static ReqBaseParam sInstance;

    @SerializedName("appid")
    @Expose
    public String AppId = "";

    /**
     * Starts empty so the isEmpty check can run before any fetch; once filled, it is not fetched
     * again.
     */
    @SerializedName("imei")
    @Expose
    public String IMEI = "";

    @SerializedName("userid")
    @Expose
    public String UserId = "";

    @SerializedName("token")
    @Expose
    public String Token = "";

    /**
     * Returns the shared base with the app id brought up to date (and the IMEI, once the app is
     * up); a non-null userId or token replaces the one it holds.
     */
    public static synchronized ReqBaseParam getInstanceAndUpdate(String userId, String token) {
        if (sInstance == null) {
            sInstance = new ReqBaseParam();
        }
        // Read afresh on every call, so a changed app id in the config reaches the next request.
        sInstance.AppId = CommonConfig.globalInstance().getAppId();
        Context context = BaseApplication.globalContext();
        // The context can be null early in start-up; the IMEI then stays empty and a later call
        // tries again.
        if (sInstance.IMEI.isEmpty() && context != null) {
            sInstance.IMEI = PhoneInfoMgr.getInstance(context).getIMEI();
        }
        // Null leaves the stored value as it is. RequestEntity relies on this when it calls with
        // (null, null) without touching the user.
        if (userId != null) {
            sInstance.UserId = userId;
        }
        if (token != null) {
            sInstance.Token = token;
        }
        return sInstance;
    }
}
