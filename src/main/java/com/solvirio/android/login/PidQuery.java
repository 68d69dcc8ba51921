/*
 * Gson-mapped holder for a single "pid" string, empty by default.
 */
package com.solvirio.android.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PidQuery {
    @Expose()
    @SerializedName("pid")
    public String pid = "";
}
