/*
 * Serializable, so Java serialization can carry it as well as Gson JSON.
 */
package com.iflytek.vbox.embedded.cloudcmd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An exclusive alarm ring chosen by name.
 */
public class JBLRingEntity implements Serializable {

    /**
     * Fixed at 1; changing it makes copies serialized earlier fail to read.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("id")
    @Expose
    public String id;

    /**
     * Gson uses this constructor when it builds parsed instances.
     */
    public JBLRingEntity() {
    }

    public JBLRingEntity(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
