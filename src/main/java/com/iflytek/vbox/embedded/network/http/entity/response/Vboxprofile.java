/*
 * One speaker's id with its nickname, an entry of VboxNicknameBatchResult.vboxprofiles.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Vboxprofile {
    @Expose
    @SerializedName("vboxid")
    public String vboxid;
    @Expose
    @SerializedName("nickname")
    public String nickname;
}
