/*
 * Gson model for a song group: its id and name under "sgid" and "sgname", plus two more strings
 * under "sgrids" and "sgrnames". All four are set once in the constructor.
 */
package com.solvirio.android.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SongGroupInfo {

    @Expose
    @SerializedName(value = "sgid")
    private String groupId = "";
    @Expose
    @SerializedName(value = "sgname")
    private String groupName = "";
    /**
     * groupIds and groupNames are each a single string, not a list.
     */
    @Expose
    @SerializedName(value = "sgrids")
    private String groupIds = "";
    @Expose
    @SerializedName(value = "sgrnames")
    private String groupNames = "";

    public SongGroupInfo(String groupId, String groupName, String groupIds, String groupNames) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.groupIds = groupIds;
        this.groupNames = groupNames;
    }
}
