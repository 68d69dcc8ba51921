package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.request.NoeRes;

import java.util.List;

/**
 * errno 0 with data means the day's tasks arrived.
 */
public class DayTaskResponse {
    @Expose
    @SerializedName("errno")
    public int errno;
    @Expose
    @SerializedName("data")
    public List<NoeRes> data;
}
