/*
 * Gson body with columnno and env, plus an optional flag.
 */
package com.iflytek.vbox.embedded.network.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ColumnNoParam {
    @SerializedName("columnno")
    @Expose
    public String columnno;

    @SerializedName("env")
    @Expose
    public String env;

    @SerializedName("flag")
    @Expose
    public String flag;

    /**
     * The two-argument form leaves flag null, so the body carries only columnno and env when nulls
     * are not serialized.
     */
    public ColumnNoParam(String columnno, String env) {
        this.columnno = columnno;
        this.env = env;
    }

    public ColumnNoParam(String columnno, String env, String flag) {
        this.columnno = columnno;
        this.env = env;
        this.flag = flag;
    }
}
