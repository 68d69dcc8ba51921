/*
 * Holds a search hit of any class, with song or radio ids and names, and turns its other list into
 * one display string of singers.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A search hit; other holds its singers (songs) or tags.
 */
public class QaClassItem {
    @Expose
    @SerializedName("songid")
    public String songid;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("radiono")
    public String radiono;
    @Expose
    @SerializedName("radioname")
    public String radioname;
    @Expose
    @SerializedName("resourcename")
    public String resourcename;
    @Expose
    @SerializedName("other")
    public List<String> other;

    /**
     * The singers joined with a full-width comma, as the search screens show them.
     */
    public String getSingerName() {
        // Example: other ["A", "B"] gives "A，B"; the separator is added before every name except
        // the first, decided by whether the builder is still empty.
        StringBuilder sb = new StringBuilder();
        // A null or empty other yields "" rather than null.
        if (other != null) {
            for (String singer : other) {
                if (sb.length() > 0) {
                    sb.append("，");
                }
                sb.append(singer);
            }
        }
        return sb.toString();
    }
}
