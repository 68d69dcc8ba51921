/*
 * Gson reads the day's tasks from noeres inside ResponseEntity. DayTaskResponse reads the same
 * key, so a change to NoeRes affects both answers.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.vbox.embedded.network.http.entity.request.NoeRes;

import java.util.List;

public class NoeDailyTaskResult {
    @Expose
    @SerializedName("noeres")
    public List<NoeRes> noeres;

    public static final TypeToken<ResponseEntity<NoeDailyTaskResult>> getTypeToken() {
        return new TypeToken<ResponseEntity<NoeDailyTaskResult>>() {
        };
    }
}
