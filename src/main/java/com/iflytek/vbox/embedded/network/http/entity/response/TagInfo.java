/*
 * A category tag with its name and type; the getter and setter reach tagtype, while tagname is
 * read directly.
 */
package com.iflytek.vbox.embedded.network.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TagInfo implements Serializable {
    @Expose
    @SerializedName("tagname")
    public String tagname;
    @Expose
    @SerializedName("tagtype")
    public String tagtype;

    public String getTagType() {
        return tagtype;
    }

    public void setTagType(String tagtype) {
        this.tagtype = tagtype;
    }
}
