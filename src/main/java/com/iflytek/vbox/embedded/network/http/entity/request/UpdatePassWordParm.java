/*
 * Request body of four strings: physicaladdress plus oldpassword, newpassword and repeatpassword;
 * this class does not compare newpassword with repeatpassword, and both are sent as given.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdatePassWordParm {

    @SerializedName("physicaladdress")
    @Expose
    public String physicaladdress;


    @SerializedName("oldpassword")
    @Expose
    public String oldpassword;

    @SerializedName("newpassword")
    @Expose
    public String newpassword;

    @SerializedName("repeatpassword")
    @Expose
    public String repeatpassword;


    /**
     * The arguments map one to one, in order, to physicaladdress, oldpassword, newpassword and
     * repeatpassword.
     */
    public UpdatePassWordParm(String physicaladdress, String oldpassword, String newpassword, String repeatpassword) {
        this.physicaladdress = physicaladdress;
        this.oldpassword = oldpassword;
        this.newpassword = newpassword;
        this.repeatpassword = repeatpassword;

    }
}
