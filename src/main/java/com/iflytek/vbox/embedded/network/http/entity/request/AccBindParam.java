/*
 * A Gson request body that holds the fields of two kinds of bind, each kind filled by its own
 * constructors; any field a constructor skips stays null. Every field is marked @Expose, so it is
 * written when the Gson in use honours only exposed fields. Whether null fields appear on the wire
 * depends on that Gson's serializeNulls setting.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Binds an account: a third-party or phone account (type, thirdid...), or a speaker account by phone and
 * password with the device's details.
 */
public class AccBindParam {
    @SerializedName("type")
    @Expose
    public String type;

    @SerializedName("thirdid")
    @Expose
    public String thirdid;

    @SerializedName("nickname")
    @Expose
    public String nickname;

    @SerializedName("headiconurl")
    @Expose
    public String headiconurl;

    @SerializedName("telno")
    @Expose
    public String telno;

    @SerializedName("vcode")
    @Expose
    public String vcode;

    @SerializedName("pwd")
    @Expose
    public String pwd;

    /**
     * phone and password are separate keys from telno and pwd; only the speaker-bind constructor
     * fills them.
     */
    @SerializedName("phone")
    @Expose
    public String phone;

    @SerializedName("password")
    @Expose
    public String password;

    @SerializedName("devsn")
    @Expose
    public String devsn;

    @SerializedName("sessionticket")
    @Expose
    public String sessionticket;

    @SerializedName("acctype")
    @Expose
    public String acctype;

    @SerializedName("devclass")
    @Expose
    public String devclass;

    @SerializedName("devmode")
    @Expose
    public String devmode;

    @SerializedName("imei")
    @Expose
    public String imei;

    @SerializedName("devname")
    @Expose
    public String devname;

    @SerializedName("bluetoothmac")
    @Expose
    public String bluetoothmac;

    @SerializedName("province")
    @Expose
    public String province;

    /**
     * Fills the seven account fields in their declared order; every device field from phone onward
     * stays null.
     */
    public AccBindParam(String type, String thirdid, String nickname, String headiconurl, String telno, String vcode, String pwd) {
        this.type = type;
        this.thirdid = thirdid;
        this.nickname = nickname;
        this.headiconurl = headiconurl;
        this.telno = telno;
        this.vcode = vcode;
        this.pwd = pwd;
    }

    /**
     * Short form of the account bind that sets only type, thirdid and vcode; nickname,
     * headiconurl, telno and pwd stay null.
     */
    public AccBindParam(String type, String thirdid, String vcode) {
        this.type = type;
        this.thirdid = thirdid;
        this.vcode = vcode;
    }

    /**
     * Speaker bind: sets phone, password and the device's details but none of the first seven
     * fields, so type and thirdid stay null.
     */
    public AccBindParam(String phone, String password, String devsn, String sessionticket, String acctype, String devclass, String devmode, String imei, String devname, String bluetoothmac, String province) {
        this.phone = phone;
        this.password = password;
        this.devsn = devsn;
        this.sessionticket = sessionticket;
        this.acctype = acctype;
        this.devclass = devclass;
        this.devmode = devmode;
        this.imei = imei;
        this.devname = devname;
        this.bluetoothmac = bluetoothmac;
        this.province = province;
    }
}
