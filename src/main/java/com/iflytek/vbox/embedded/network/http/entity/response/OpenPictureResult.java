/*
 * Only the small logo address is read; Gson skips the other keys in the pics JSON.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Pictures of a service, kept as JSON in its pics field.
 */
public class OpenPictureResult {
    @Expose
    @SerializedName("logo_id_small_url")
    public String logo_id_small_url;
}
