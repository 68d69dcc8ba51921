/*
 * Unlike NoeDailyTaskResult, it reads errno and the task list as top-level fields with no
 * ResponseEntity wrapper.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.vbox.embedded.network.http.entity.request.NoeRes;

import java.util.List;

/**
 * The day's tasks as the function page reads the day-task answer (the tasks under "noeres", as in
 * NoeDailyTaskResult); errno 0 with data means they arrived.
 */
public class DayTaskResponse {
    /**
     * A missing errno also reads as 0, so a null data must still be checked.
     */
    @Expose
    @SerializedName("errno")
    public int errno;
    @Expose
    @SerializedName("noeres")
    public List<NoeRes> data;
}
