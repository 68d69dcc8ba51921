/*
 * Generic so one class serves every reply; T is fixed through each type's getTypeToken.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A message from the speaker with its result. */
public class BaseResultResponse<T> extends BaseResponse {

    @SerializedName("result")
    @Expose
    public T result;
}
