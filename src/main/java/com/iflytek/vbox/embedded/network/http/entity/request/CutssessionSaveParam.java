/*
 * Gson body describing a session by its id, type, name and example, with an optional sessionvalue.
 * Every field is a String, and the two constructors differ only in whether sessionvalue is set.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CutssessionSaveParam {
    @SerializedName("sessionid")
    @Expose
    public String sessionid;

    @SerializedName("sessiontype")
    @Expose
    public String sessiontype;

    @SerializedName("sessionname")
    @Expose
    public String sessionname;

    @SerializedName("sessionexample")
    @Expose
    public String sessionexample;

    @SerializedName("sessionvalue")
    @Expose
    public String sessionvalue;

    /**
     * The four-argument form leaves sessionvalue null; when nulls are not serialized, that key is
     * then left out of the body.
     */
    public CutssessionSaveParam(String sessionid, String sessiontype, String sessionname, String sessionexample) {
        this.sessionid = sessionid;
        this.sessiontype = sessiontype;
        this.sessionname = sessionname;
        this.sessionexample = sessionexample;
    }

    /**
     * Same as the four-argument form with sessionvalue added last; arguments follow the declared
     * field order.
     */
    public CutssessionSaveParam(String sessionid, String sessiontype, String sessionname, String sessionexample, String sessionvalue) {
        this.sessionid = sessionid;
        this.sessiontype = sessiontype;
        this.sessionname = sessionname;
        this.sessionexample = sessionexample;
        this.sessionvalue = sessionvalue;
    }
}
