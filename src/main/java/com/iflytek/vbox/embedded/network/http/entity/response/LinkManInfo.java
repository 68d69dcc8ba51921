/*
 * Contacts are either read by Gson or built by the app with the constructor. The constructor
 * leaves uid null, and with no setter for it, only Gson fills uid.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A contact of the speaker's address book.
 */
public class LinkManInfo implements Serializable {
    @Expose
    @SerializedName("uid")
    public String uid;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("photo")
    public String photo;
    @Expose
    @SerializedName("telNum")
    public List<TelPhoneInfo> telNum;

    /**
     * Has no no-argument counterpart, so Gson creates instances without running this constructor
     * and sets the fields directly.
     */
    public LinkManInfo(String name, List<TelPhoneInfo> telNum, String photo) {
        this.name = name;
        this.telNum = telNum;
        this.photo = photo;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Only the name changes after construction; telNum keeps the very list passed in, which is not
     * copied.
     */
    public void setName(String name) {
        this.name = name;
    }
}
