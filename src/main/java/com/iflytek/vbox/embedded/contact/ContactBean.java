/*
 * Holds one address-book entry as plain public fields, filled by the constructor and read or
 * written by Gson under the same JSON names.
 */
package com.iflytek.vbox.embedded.contact;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A contact read from the phone's address book.
 */
public class ContactBean {

    @SerializedName("contactId")
    @Expose
    public int contactId;

    @SerializedName("contactName")
    @Expose
    public String contactName;

    @SerializedName("phoneNum")
    @Expose
    public String phoneNum;

    @SerializedName("sortKey")
    @Expose
    public String sortKey;

    @SerializedName("phoneType")
    @Expose
    public String phoneType;

    public ContactBean(int contactId, String contactName, String phoneNum, String sortKey, String phoneType) {
        this.contactId = contactId;
        this.contactName = contactName;
        this.phoneNum = phoneNum;
        this.sortKey = sortKey;
        this.phoneType = phoneType;
    }
}
