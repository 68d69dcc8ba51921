/*
 * Builds the JSON envelope for a call. Every constructor chains to RequestEntity(T param), which
 * takes the shared ReqBaseParam without changing its user or token and stores the param. The other
 * constructors then add a paging window, a user id and token, a speaker id or a speaker detail.
 * Fields that a constructor does not set stay null.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;

/**
 * The body of a back-end request: the shared base, the paging window of a list request (absent
 * otherwise) and the call's param. A few calls put their data beside an empty param: a user id
 * and a second value (a token, an operation type, or a service type and keyword), a speaker id,
 * or a speaker's details.
 */
public class RequestEntity<T> {
    @SerializedName("base")
    @Expose
    public ReqBaseParam Base;

    @SerializedName("querybase")
    @Expose
    public ReqQryBaseParam QueryBase;

    @SerializedName("param")
    @Expose
    public T Param;

    @SerializedName("userid")
    @Expose
    public String UserId;

    @SerializedName("token")
    @Expose
    public String Token;

    @SerializedName("vboxid")
    @Expose
    public String VboxId;

    @SerializedName("vboxdetail")
    @Expose
    public VboxDetaiList VboxDetail;

    /**
     * Passing null twice refreshes the app id and IMEI but keeps the stored user and token; Base
     * is the shared object itself, not a copy.
     */
    public RequestEntity(T param) {
        this.Base = ReqBaseParam.getInstanceAndUpdate(null, null);
        this.Param = param;
    }

    public RequestEntity(T param, int start, int limit) {
        // Same as the ordered form with an order of "".
        this(param, start, limit, "");
    }

    public RequestEntity(T param, int start, int limit, String order) {
        this(param);
        this.QueryBase = new ReqQryBaseParam(start, limit, order);
    }

    /**
     * A null order becomes "". For example, (p, 0, 20, ASC) gives start 0, limit 20 and order
     * "asc".
     */
    public RequestEntity(T param, int start, int limit, ReqQryBaseParam.ORDERTYPE order) {
        this(param, start, limit, order == null ? "" : order.name().toLowerCase());
    }

    /**
     * Sets the top-level userid and token of this body only; the shared base keeps its own values.
     */
    public RequestEntity(T param, String userId, String token) {
        this(param);
        this.UserId = userId;
        this.Token = token;
    }

    public RequestEntity(T param, String vboxId) {
        this(param);
        this.VboxId = vboxId;
    }

    public RequestEntity(T param, VboxDetaiList vboxDetail) {
        this(param);
        this.VboxDetail = vboxDetail;
    }
}
