/*
 * Gson target that reads the "songinfogroup" JSON array into a list of SongInfoListResult; the
 * list stays null when the key is absent.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.response.SongInfoListResult;

import java.util.List;

public class SongInfoGroupResult {
    @SerializedName("songinfogroup")
    @Expose
    public List<SongInfoListResult> songinfogroup;

}
