/*
 * Gson model holding an old and a new name, serialized under "oldname" and "newname".
 */
package com.solvirio.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RenamePair {

    @Expose
    @SerializedName("oldname")
    private String oldName;
    @Expose
    @SerializedName("newname")
    private String newName;

    public RenamePair(String oldName, String newName) {
        // The two empty strings are overwritten by the next lines, so the fields end up holding
        // whatever was passed, null included.
        this.oldName = "";
        this.newName = "";
        this.oldName = oldName;
        this.newName = newName;
    }
}
