/*
 * Both Serializable and Gson-mapped, so the same object can move by Java serialization or be sent
 * as JSON.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A reminder on the speaker; actype says what the command does with it (1 add, 2 change, 3 delete).
 */
public class RemindEntity implements Serializable {

    /**
     * Fixed at 1; changing it breaks reading copies serialized earlier.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    @Expose
    public long id;

    @SerializedName("msg")
    @Expose
    public String msg;

    /**
     * date and time are kept as separate strings, and nothing here checks their format.
     */
    @SerializedName("date")
    @Expose
    public String date;

    @SerializedName("time")
    @Expose
    public String time;

    @SerializedName("ring")
    @Expose
    public String ring;

    @SerializedName("ringN")
    @Expose
    public String ringN;

    @SerializedName("actype")
    @Expose
    public int actype;
}
